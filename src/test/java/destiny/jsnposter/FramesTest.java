/*
 * Drives the one-, two- and three-photo frame screens end to end under Robolectric. A slot click
 * opens the picker dialog, the chosen or captured picture goes through CropImage, and the cropped
 * result comes back to the screen as a CropPreviewView in that slot. Next then asks whether to
 * edit, which hands the poster to Edit_Activity, or to save, which writes it under the app folder
 * and opens Share_Activity. Helpers such as open, dialog, idle, next and pickFromGallery come from
 * AppTest. The static AdHelper fields hold state across screens, so each test sets
 * selectedPosition before it opens a screen.
 */
package destiny.jsnposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import destiny.jsnposter.simplecropimage.CropImage;

public class FramesTest extends AppTest {

    /**
     * There is one colour per slot index, so a sampled poster pixel shows which photo landed in
     * which slot.
     */
    static final int[] COLORS = {Color.RED, Color.GREEN, Color.BLUE};

    /** Runs the crop screen on the whole picture and hands its result back to the frame screen. */
    static void crop(Activity screen, ShadowActivity.IntentForResult cropping) {
        CropImage crop = Robolectric.buildActivity(CropImage.class, cropping.intent).setup().get();
        // Saves with the default crop area. The crop's result code and intent are then delivered
        // as if the frame screen's startActivityForResult had returned.
        crop.findViewById(R.id.save).performClick();
        shadowOf(screen).receiveResult(cropping.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    /** Taps the slot and takes a picture of that colour with the camera, which writes where it is told. */
    static ShadowActivity.IntentForResult shoot(Activity screen, View slot, int color) throws IOException {
        slot.performClick();
        // bcamera1 is the camera choice in the picker dialog that the slot click opened.
        dialog().findViewById(R.id.bcamera1).performClick();
        ShadowActivity.IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        // The screen uses request code 2 for the camera.
        assertEquals(2, shot.requestCode);
        Bitmap photo = Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888);
        photo.eraseColor(color);
        // The capture intent names its output Uri in EXTRA_OUTPUT, and writing the PNG there plays
        // the camera app's part.
        OutputStream out = screen.getContentResolver().openOutputStream(
                (Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        photo.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // A null data intent matches a camera that only writes to EXTRA_OUTPUT.
        shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
        // Once the photo arrives, the screen starts the crop screen, and that request is returned
        // for crop().
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /**
     * Fills every slot (the second from the camera when asked), then Next: Yes opens the editor
     * with the poster, No saves it with each photo in its slot and opens Share.
     */
    static void fillThenEditAndSave(Class<? extends Activity> screenClass, boolean camera, int... slotIds)
            throws IOException {
        // Position 0 selects the first frame layout on every screen.
        AdHelper.selectedPosition = 0;
        Activity screen = open(screenClass);
        for (int k = 0; k < slotIds.length; k++) {
            View slot = screen.findViewById(slotIds[k]);
            // When camera is set, only the second slot (k == 1) is shot; the other slots come from
            // the gallery.
            crop(screen, camera && k == 1 ? shoot(screen, slot, COLORS[k]) : pickFromGallery(screen, slot, COLORS[k]));
            // The cropped picture becomes the slot's first child, as a CropPreviewView.
            assertTrue(((ViewGroup) slot).getChildAt(0) instanceof CropPreviewView);
        }
        idle();
        // Clears the crop and picker launches, so next() afterwards sees only the activity that
        // Next opens.
        shadowOf(screen).clearNextStartedActivities();

        screen.findViewById(R.id.ivNext).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Edit_Activity.class.getName(), next(screen).getComponent().getClassName());
        // The Yes path leaves the composed poster in AdHelper.previewBitmap for the editor.
        assertNotNull(AdHelper.previewBitmap);

        screen.findViewById(R.id.ivNext).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Share_Activity.class.getName(), next(screen).getComponent().getClassName());
        // The No path saves into the app folder on external storage and passes the file path in
        // AdHelper.shareText.
        assertTrue(AdHelper.shareText.startsWith(Environment.getExternalStorageDirectory() + "/" + AdHelper.appName));
        Bitmap poster = BitmapFactory.decodeFile(AdHelper.shareText);
        // Subtracting the window location of rlMain from each slot's location maps slot centres
        // into poster coordinates. For example, a slot at window (100, 200) sized 80x60, with
        // rlMain at (20, 50), is sampled at poster pixel (120, 180).
        int[] main = new int[2], slot = new int[2];
        screen.findViewById(R.id.rlMain).getLocationInWindow(main);
        for (int k = 0; k < slotIds.length; k++) {
            View slotView = screen.findViewById(slotIds[k]);
            slotView.getLocationInWindow(slot);
            assertEquals(COLORS[k], poster.getPixel(slot[0] - main[0] + slotView.getWidth() / 2,
                    slot[1] - main[1] + slotView.getHeight() / 2));
        }
        // Finally, the share step is checked against the saved file.
        assertSharesFile(new File(AdHelper.shareText));
    }

    @Test
    public void onePhotoFrameIsFilledEditedAndSaved() throws IOException {
        fillThenEditAndSave(One_setPhoto.class, false, R.id.llinner);
    }

    @Test
    public void twoPhotoFrameIsFilledFromGalleryAndCameraEditedAndSaved() throws IOException {
        fillThenEditAndSave(Two_setPhoto.class, true, R.id.llinner, R.id.llinner1);
    }

    @Test
    public void threePhotoFrameIsFilledEditedAndSaved() throws IOException {
        fillThenEditAndSave(Three_setPhoto.class, false, R.id.llinner, R.id.llinner1, R.id.llinner2);
    }

    @Test
    public void aSecondPosterIsRefusedWhileASlotIsEmpty() throws IOException {
        AdHelper.selectedPosition = 0;
        Class<?>[] screens = {One_setPhoto.class, Two_setPhoto.class, Three_setPhoto.class};
        int[] slotIds = {R.id.llinner, R.id.llinner1, R.id.llinner2};
        for (int set = 1; set <= 3; set++) {
            // The first poster gets a photo in every slot, the second in all but its last.
            for (int poster = 1; poster <= 2; poster++) {
                Activity screen = open((Class<? extends Activity>) screens[set - 1]);
                // set + 1 - poster slots are filled. For example, set 3 fills three slots for the
                // first poster and two for the second, and set 1 fills none for the second.
                for (int k = 0; k < set + 1 - poster; k++)
                    crop(screen, pickFromGallery(screen, screen.findViewById(slotIds[k]), COLORS[k]));
                // The reset makes a missing toast read as null, so an older toast cannot pass the
                // check.
                ShadowToast.reset();
                screen.findViewById(R.id.ivNext).performClick();
                // A full frame moves on with no toast, while one empty slot is refused with this
                // text.
                assertEquals(poster == 1 ? null : "Insert Photo First", ShadowToast.getTextOfLatestToast());
            }
        }
    }

    @Test
    public void aPosterThatCannotBeWrittenIsNotShared() throws IOException {
        // A plain file takes the app folder's name, so the poster cannot be saved under it.
        // createNewFile returning true proves that nothing was there before.
        assertTrue(new File(Environment.getExternalStorageDirectory(), AdHelper.appName).createNewFile());
        AdHelper.selectedPosition = 0;
        Class<?>[] screens = {One_setPhoto.class, Two_setPhoto.class, Three_setPhoto.class};
        int[] slotIds = {R.id.llinner, R.id.llinner1, R.id.llinner2};
        for (int set = 1; set <= 3; set++) {
            Activity screen = open((Class<? extends Activity>) screens[set - 1]);
            for (int k = 0; k < set; k++)
                crop(screen, pickFromGallery(screen, screen.findViewById(slotIds[k]), COLORS[k]));
            shadowOf(screen).clearNextStartedActivities();
            screen.findViewById(R.id.ivNext).performClick();
            ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            idle();
            // On failure, no activity is started and only the toast reports it.
            assertNull(next(screen));
            assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void everyPositionShowsItsFrameAndEachSlotOpensThePicker() {
        Class<?>[] screens = {One_setPhoto.class, Two_setPhoto.class, Three_setPhoto.class};
        for (int set = 1; set <= 3; set++) {
            // Eight frame positions for each of the three screens make 24 layouts in all.
            for (int position = 0; position < 8; position++) {
                AdHelper.selectedPosition = position;
                Activity screen = open((Class<? extends Activity>) screens[set - 1]);
                View main = screen.findViewById(R.id.rlMain);
                int[] mainAt = new int[2], slotAt = new int[2];
                main.getLocationInWindow(mainAt);
                Bitmap frame = ((BitmapDrawable) ((ImageView) screen.findViewById(R.id.ivMain)).getDrawable()).getBitmap();
                // The expected drawable is frame_<photos>_<position + 1>; for example, set 2 at
                // position 0 expects frame_2_1.
                int frameId = screen.getResources().getIdentifier("frame_" + set + "_" + (position + 1),
                        "drawable", screen.getPackageName());
                assertTrue(frame.sameAs(BitmapFactory.decodeResource(screen.getResources(), frameId)));
                // The three-photo layout at position 5 has llMain1 as its first slot in place of
                // llinner2; every other layout uses the llinner ids in order.
                int[] slots = set == 1 ? new int[] {R.id.llinner} : set == 2 ? new int[] {R.id.llinner, R.id.llinner1}
                        : position == 5 ? new int[] {R.id.llMain1, R.id.llinner, R.id.llinner1}
                        : new int[] {R.id.llinner, R.id.llinner1, R.id.llinner2};
                for (int k = 0; k < slots.length; k++) {
                    View slot = screen.findViewById(slots[k]);
                    assertTrue(slot.isShown() && slot.getWidth() > 0);
                    // Each slot has its full size and lies wholly inside the poster area.
                    slot.getLocationInWindow(slotAt);
                    // A measured height equal to the layout height means the parent did not
                    // squeeze the slot.
                    assertEquals(slot.getLayoutParams().height, slot.getHeight());
                    assertTrue(slotAt[0] >= mainAt[0] && slotAt[0] + slot.getWidth() <= mainAt[0] + main.getWidth());
                    assertTrue(slotAt[1] >= mainAt[1] && slotAt[1] + slot.getHeight() <= mainAt[1] + main.getHeight());
                    slot.performClick();
                    // The click records the slot's 1-based index in AdHelper.lastIndex.
                    assertEquals(k + 1, AdHelper.lastIndex);
                    assertTrue(dialog().isShowing());
                    // The dialog is dismissed before the next slot is clicked, so each click is
                    // checked on its own dialog.
                    dialog().dismiss();
                }
            }
        }
    }
}
