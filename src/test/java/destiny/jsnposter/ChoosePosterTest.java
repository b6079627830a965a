/*
 * Checks that ChoosePoster's pager and action-bar tabs stay in step, that each page's grid records
 * the tapped cell and opens that page's photo screen, and that Back returns to Splash.
 */
package destiny.jsnposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import org.junit.Test;

public class ChoosePosterTest extends AppTest {

    @Test
    public void eachTabShowsItsFrameSetWhoseCellsOpenTheirPhotoScreen() {
        ChoosePoster choose = open(ChoosePoster.class);
        ViewPager pager = (ViewPager) choose.findViewById(R.id.pager);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(3, choose.getActionBar().getTabCount());
        pager.setCurrentItem(1);
        assertEquals(1, choose.getActionBar().getSelectedNavigationIndex());
        Class<?>[] screens = {One_setPhoto.class, Two_setPhoto.class, Three_setPhoto.class};
        // Pages are visited from 2 down to 0, each selected through its tab and followed by an
        // idle so that the pager and fragments settle.
        for (int page = 2; page >= 0; page--) {
            choose.getActionBar().selectTab(choose.getActionBar().getTabAt(page));
            idle();
            assertEquals(page, pager.getCurrentItem());
            // FragmentPagerAdapter tags each page's fragment android:switcher:<pager
            // id>:<position>, which is how that page's grid is found.
            GridView grid = (GridView) choose.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.pager + ":" + page)
                    .getView().findViewById(R.id.grid_view1);
            assertEquals(8, grid.getAdapter().getCount());
            // The tapped cell is page + 3, that is 3, 4 or 5, so a selectedPosition left over from
            // the previous page would fail the check.
            grid.performItemClick(null, page + 3, page + 3);
            assertEquals(page + 3, AdHelper.selectedPosition);
            assertEquals(screens[page].getName(), next(choose).getComponent().getClassName());
        }
    }

    @Test
    public void backReturnsToSplash() {
        ChoosePoster choose = open(ChoosePoster.class);
        choose.onBackPressed();
        Intent home = next(choose);
        assertEquals(Splash.class.getName(), home.getComponent().getClassName());
        // CLEAR_TOP brings back the Splash below instead of stacking a new one, and the finished
        // ChoosePoster leaves the stack.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(choose.isFinishing());
    }
}
