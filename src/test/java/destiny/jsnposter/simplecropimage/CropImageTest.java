/*
 * Drives the crop screen with synthetic touches and checks what it writes back. Touch points are
 * given in picture pixels and mapped to view coordinates through CropImageView's offsetX, offsetY
 * and scale, so the expected pixels do not depend on the view's size. One test crops a known
 * gradient and compares pixels; the other starts cropping from a One_setPhoto slot and discards
 * it.
 */
package destiny.jsnposter.simplecropimage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import destiny.jsnposter.AdHelper;
import destiny.jsnposter.AppTest;
import destiny.jsnposter.CropPreviewView;
import destiny.jsnposter.One_setPhoto;
import destiny.jsnposter.R;

public class CropImageTest extends AppTest {

    /** Drags from one point of the picture to another, in picture pixels. */
    static void drag(CropImageView view, float fromX, float fromY, float toX, float toY) {
        // Down, one move and up at the end point: each drag reaches the view as a single step with
        // no points in between.
        touch(view, MotionEvent.ACTION_DOWN, fromX, fromY);
        touch(view, MotionEvent.ACTION_MOVE, toX, toY);
        touch(view, MotionEvent.ACTION_UP, toX, toY);
    }

    static void touch(CropImageView view, int action, float x, float y) {
        // View point = offset + picture point × scale; for example, with scale 2 and offsetX 10,
        // picture x 5 lands at view x 20.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action,
                view.offsetX + x * view.scale, view.offsetY + y * view.scale, 0));
    }

    @Test
    public void theCornersChooseTheRegionWrittenBackAndMovesStayInsideThePicture() throws IOException {
        Bitmap source = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Red is 6·x and green 8·y, both below 256 for x up to 39 and y up to 29, so no two pixels
        // match and a crop shifted by one pixel is caught.
        for (int x = 0; x < 40; x++)
            for (int y = 0; y < 30; y++)
                source.setPixel(x, y, Color.rgb(x * 6, y * 8, 100));
        File file = write(source, new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png"));
        CropImage crop = Robolectric.buildActivity(CropImage.class,
                new Intent().putExtra("image-path", file.getPath())).setup().get();
        CropImageView view = (CropImageView) crop.findViewById(R.id.image);
        // Top-left corner from (0,0) to (10,5): the region becomes (10,5)–(40,30).
        drag(view, 0, 0, 10, 5);
        // Bottom-right corner from (40,30) to (30,25): the region becomes (10,5)–(30,25), which is
        // 20 by 20.
        drag(view, 40, 30, 30, 25);
        // Drags from the centre far to the left; the region is expected to stop at the picture's
        // left edge, (0,5)–(20,25).
        drag(view, 20, 15, -100, 15);
        crop.findViewById(R.id.save).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        assertEquals(file.getPath(), shadowOf(crop).getResultIntent().getStringExtra("image-path"));
        // Save is expected to write the crop over the same file, so the file is read back here.
        Bitmap cropped = BitmapFactory.decodeFile(file.getPath());
        assertEquals(20, cropped.getWidth());
        assertEquals(20, cropped.getHeight());
        for (int x = 0; x < 20; x++)
            for (int y = 0; y < 20; y++)
                assertEquals(source.getPixel(x, y + 5), cropped.getPixel(x, y));
    }

    @Test
    public void cancelLeavesTheFileAndTheSlotAsTheyWere() throws IOException {
        One_setPhoto screen = open(One_setPhoto.class);
        ViewGroup slot = (ViewGroup) screen.findViewById(R.id.llinner);
        // The returned request is the intent One_setPhoto started for a result; its image-path
        // extra names the photo the crop would overwrite.
        ShadowActivity.IntentForResult cropping = pickFromGallery(screen, slot, Color.RED);
        File photo = new File(cropping.intent.getStringExtra("image-path"));
        // The file's bytes before cropping, compared after Discard to show that nothing was
        // written.
        byte[] before = Files.readAllBytes(photo.toPath());
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropping.intent).setup().get();
        drag((CropImageView) crop.findViewById(R.id.image), 0, 0, 20, 20);
        crop.findViewById(R.id.discard).performClick();

        assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
        assertArrayEquals(before, Files.readAllBytes(photo.toPath()));
        // Robolectric does not pass one activity's result to another by itself, so the cancel is
        // handed to One_setPhoto here.
        shadowOf(screen).receiveResult(cropping.intent, Activity.RESULT_CANCELED, null);
        assertNull(AdHelper.slot1Bitmap);
        assertFalse(slot.getChildAt(0) instanceof CropPreviewView);
    }
}
