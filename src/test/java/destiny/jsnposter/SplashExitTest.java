/*
 * Robolectric tests of the start and exit screens. They check navigation by the intents that
 * clicks start, read through the inherited next helper, and do not run the screens those intents
 * name. The screens share static state: AdHelper.moreAppsUrl says where the more-apps list comes
 * from, and Splash.moreApps and Splash.exitApps hold the result that Exit_Activity shows. For that
 * reason each test opens and idles Splash before it opens the exit screen.
 */
package destiny.jsnposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import moreapps.MoreAppsServer;

public class SplashExitTest extends AppTest {

    @Test
    public void splashOpensChoosePosterMyCreationsAndOnBackExit() {
        Splash splash = open(Splash.class);
        splash.findViewById(R.id.btnStart).performClick();
        assertEquals(ChoosePoster.class.getName(), next(splash).getComponent().getClassName());
        splash.findViewById(R.id.btnMyCreation).performClick();
        assertEquals(MyCreationActivity.class.getName(), next(splash).getComponent().getClassName());
        // Back on the start screen is expected to start Exit_Activity, not just close Splash.
        splash.onBackPressed();
        assertEquals(Exit_Activity.class.getName(), next(splash).getComponent().getClassName());
    }

    @Test
    public void moreAppsFromTheServerFillTheExitGridWhoseRowsOpenTheirLinks() throws Exception {
        MoreAppsServer server = new MoreAppsServer();
        // Set before Splash opens, because Splash reads it when it loads the list; the server
        // lists four apps, which is why each count below is 4.
        AdHelper.moreAppsUrl = server.url();
        try {
            open(Splash.class);
            idle();
            assertEquals(4, Splash.moreApps.size());
            assertEquals(4, Splash.exitApps.size());

            Exit_Activity exit = open(Exit_Activity.class);
            GridView grid = (GridView) exit.findViewById(R.id.list_exit);
            assertEquals(View.GONE, exit.findViewById(R.id.iv_exit).getVisibility());
            assertEquals(4, grid.getAdapter().getCount());
            // Builds row 2 straight from the adapter with no recycled view, so no layout pass is
            // needed to get the row.
            View row = grid.getAdapter().getView(2, null, grid);
            assertEquals(Splash.exitApps.get(2).get(Splash.nameKey), ((TextView) row.findViewById(R.id.appname)).getText());
            ImageView icon = (ImageView) row.findViewById(R.id.appicon);
            // The icon may arrive after the row is built, so this polls up to 50 rounds; each
            // round is a 50 ms sleep plus 200 ms of main-looper time, at most 2.5 s of real sleep
            // in all.
            for (int k = 0; k < 50 && icon.getDrawable() == null; k++) {
                Thread.sleep(50);
                ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
            }
            assertNotNull(icon.getDrawable());

            grid.performItemClick(row, 2, 2);
            Intent link = next(exit);
            assertEquals(Intent.ACTION_VIEW, link.getAction());
            assertEquals(Splash.exitApps.get(2).get(Splash.linkKey), link.getDataString());
        } finally {
            // Stops the server even when an assertion throws, so no listener stays open after the
            // test.
            server.stop();
        }
    }

    @Test
    public void exitWithoutAListShowsItsIconAndRatesOnlyWithANetwork() {
        // With nothing loaded, the exit screen is expected to show iv_exit in place of the grid.
        open(Splash.class);
        idle();
        assertTrue(Splash.moreApps.isEmpty());
        Exit_Activity exit = open(Exit_Activity.class);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.iv_exit).getVisibility());
        assertEquals(View.GONE, exit.findViewById(R.id.list_exit).getVisibility());

        // Robolectric starts with an active network, so Rate opens AdHelper.playStoreUrl; after
        // the shadow clears the network, the same button only shows a toast.
        exit.findViewById(R.id.btnrate).performClick();
        assertEquals(AdHelper.playStoreUrl, next(exit).getDataString());
        ConnectivityManager connectivity = (ConnectivityManager) exit.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        exit.findViewById(R.id.btnrate).performClick();
        assertEquals("No Internet Conection Available", ShadowToast.getTextOfLatestToast());

        exit.findViewById(R.id.btnno).performClick();
        assertTrue(exit.isFinishing());
        // No has already finished the first exit screen, so Yes is tried on a new one.
        Exit_Activity closing = open(Exit_Activity.class);
        closing.findViewById(R.id.btnyes).performClick();
        assertTrue(closing.isFinishing());
    }
}
