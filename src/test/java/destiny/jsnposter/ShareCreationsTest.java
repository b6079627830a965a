/*
 * Covers the saved-posters screen and its adapter. MyCreationActivity lists the image files in the
 * app folder on external storage, deletes one only after a confirming Yes, and opens
 * Share_Activity for a tapped poster. With no files the empty image shows, and with no network the
 * ad view is hidden. The adapter captions each row with its file name and deletes the file of any
 * path it removes.
 */
package destiny.jsnposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

public class ShareCreationsTest extends AppTest {

    /**
     * Writes a solid 30x40 poster into the folder the screen reads, creating the folder first.
     */
    static File creation(String name, int color) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), AdHelper.appName);
        folder.mkdirs();
        Bitmap poster = Bitmap.createBitmap(30, 40, Bitmap.Config.ARGB_8888);
        poster.eraseColor(color);
        return write(poster, new File(folder, name));
    }

    @Test
    public void myCreationsListsDeletesOnYesAndOpensShare() throws IOException {
        File first = creation("a.jpg", Color.RED);
        File second = creation("b.jpg", Color.BLUE);
        MyCreationActivity creations = open(MyCreationActivity.class);
        GridView grid = (GridView) creations.findViewById(R.id.grv_mycreation);
        // Both files are listed. With creations present the empty image is hidden, and with the
        // default network the ad shows.
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, creations.findViewById(R.id.img_mycreation).getVisibility());
        assertEquals(View.VISIBLE, creations.findViewById(R.id.adviewer).getVisibility());

        // The row is found through imagePaths, so the test does not depend on listing order.
        int row = creations.imagePaths.indexOf(first.getPath());
        View rowView = grid.getAdapter().getView(row, null, grid);
        rowView.findViewById(R.id.delete).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // No keeps the file.
        assertTrue(first.exists());
        rowView.findViewById(R.id.delete).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // Yes deletes the file and removes it from both imagePaths and the grid.
        assertFalse(first.exists());
        assertEquals(Arrays.asList(second.getPath()), creations.imagePaths);
        assertEquals(1, grid.getAdapter().getCount());

        // The remaining poster, now at row 0, opens Share with its own file.
        grid.performItemClick(null, 0, 0);
        assertEquals(Share_Activity.class.getName(), next(creations).getComponent().getClassName());
        assertSharesFile(second);

        // The floating button starts ChoosePoster so a new poster can be made.
        creations.findViewById(R.id.fab).performClick();
        assertEquals(ChoosePoster.class.getName(), next(creations).getComponent().getClassName());
    }

    @Test
    public void withoutCreationsOrNetworkTheEmptyTextShowsAndNoAd() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen behave as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        MyCreationActivity creations = open(MyCreationActivity.class);
        assertEquals(0, ((GridView) creations.findViewById(R.id.grv_mycreation)).getAdapter().getCount());
        // The empty folder shows the empty image, and being offline hides the ad view.
        assertEquals(View.VISIBLE, creations.findViewById(R.id.img_mycreation).getVisibility());
        assertEquals(View.GONE, creations.findViewById(R.id.adviewer).getVisibility());
    }

    @Test
    public void captionsAreFileNamesAndRemoveDeletesTheFile() throws IOException {
        File file = creation("poster 1.jpg", Color.RED);
        ArrayList<String> paths = new ArrayList<String>(Arrays.asList(file.getPath()));
        CreationListAdapter adapter = new CreationListAdapter(RuntimeEnvironment.getApplication(),
                R.layout.grid_mycreation_gridadpater, paths);
        // The caption is the file name alone, space included.
        assertEquals("poster 1.jpg", ((TextView) adapter.getView(0, null, null).findViewById(R.id.textview)).getText());
        adapter.remove(file.getPath());
        assertFalse(file.exists());
        // The list passed in is emptied as well, so the adapter works on that same list.
        assertTrue(paths.isEmpty());
    }
}
