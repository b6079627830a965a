/*
 * Robolectric tests for Edit_Activity, which is opened each time on a 60x60 preview of one known
 * colour placed in AdHelper.previewBitmap. Most actions go through menu, which taps the save icon
 * to show the menu dialog, taps one of its buttons and drains the main looper. Stickers are read
 * back as children of canvasLayout. Effects and adjustments are checked through the bitmap that
 * finalImage shows, often at its centre pixel.
 */
package destiny.jsnposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class EditActivityTest extends AppTest {

    static final int PREVIEW = Color.rgb(100, 150, 200);
    ActivityController<Edit_Activity> editor;
    Edit_Activity edit;
    Bitmap preview;

    @Before
    public void openEditor() {
        preview = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        preview.eraseColor(PREVIEW);
        // This is set before the activity is built; the effect_none check later expects this very
        // object back.
        AdHelper.previewBitmap = preview;
        editor = Robolectric.buildActivity(Edit_Activity.class).setup();
        edit = editor.get();
    }

    /** Opens the editor's menu and taps one of its buttons. */
    void menu(int buttonId) {
        // The menu opens from the ivsave icon, and the same id also names the save button inside
        // the menu, which the save tests tap.
        edit.findViewById(R.id.ivsave).performClick();
        edit.menuDialog.findViewById(buttonId).performClick();
        idle();
    }

    Bitmap shown() {
        // finalImage must hold a BitmapDrawable; the cast fails otherwise.
        return ((BitmapDrawable) edit.finalImage.getDrawable()).getBitmap();
    }

    int center() {
        return shown().getPixel(shown().getWidth() / 2, shown().getHeight() / 2);
    }

    static void touch(View view, int action, float rawX, float rawY) {
        // With no offset applied, getRawX and getRawY equal the given x and y, so a view that
        // tracks raw positions sees exactly these numbers.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, rawX, rawY, 0));
    }

    static void collect(View view, List<SeekBar> bars) {
        // The walk is depth-first in child order, so bars are collected in layout order; the
        // colour test takes the first three as red, green and blue.
        if (view instanceof SeekBar)
            bars.add((SeekBar) view);
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++)
            collect(((ViewGroup) view).getChildAt(k), bars);
    }

    ClipartView addSticker(int position) {
        menu(R.id.ivEmoji);
        assertEquals(View.VISIBLE, edit.emojiGallery.getVisibility());
        edit.emojiGallery.performItemClick(null, position, position);
        idle();
        // New stickers are appended, so the last child is the one just added.
        return (ClipartView) edit.canvasLayout.getChildAt(edit.canvasLayout.getChildCount() - 1);
    }

    @Test
    public void aStickerIsAddedDraggedScaledRotatedAndDeleted() {
        ClipartView sticker = addSticker(3);
        Bitmap picture = ((BitmapDrawable) sticker.clipartImage.getDrawable()).getBitmap();
        assertTrue(picture.sameAs(BitmapFactory.decodeResource(edit.getResources(), AdHelper.stickerIds[3])));
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sticker.getLayoutParams();

        // A drag of (30, 20) in raw coordinates moves both margins from 0 by the same amount.
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        touch(sticker, MotionEvent.ACTION_MOVE, 130, 120);
        assertEquals(30, params.leftMargin);
        assertEquals(20, params.topMargin);

        int width = sticker.getWidth();
        // Moving the scale handle 50 to the right grows the width by 100 and moves leftMargin back
        // by 50, from 30 to -20, so the sticker grows evenly about its centre.
        touch(sticker.scaleButton, MotionEvent.ACTION_DOWN, 0, 0);
        touch(sticker.scaleButton, MotionEvent.ACTION_MOVE, 50, 0);
        assertEquals(width + 100, params.width);
        assertEquals(30 - 50, params.leftMargin);

        // Lays out the new size so that getWidth and the on-screen location below reflect it.
        idle();
        int[] parent = new int[2];
        edit.canvasLayout.getLocationOnScreen(parent);
        int centerX = parent[0] + params.leftMargin + sticker.getWidth() / 2;
        int centerY = parent[1] + params.topMargin + sticker.getHeight() / 2;
        // The touch goes from 100 px right of the centre to 100 px below it, a quarter turn
        // clockwise on screen, so the rotation becomes 90 degrees.
        touch(sticker.rotateButton, MotionEvent.ACTION_DOWN, centerX + 100, centerY);
        touch(sticker.rotateButton, MotionEvent.ACTION_MOVE, centerX, centerY + 100);
        assertEquals(90f, sticker.getRotation(), 0.01f);

        // Tapping the canvas hides the delete button, yet performClick still runs its listener, so
        // the sticker is removed even while the button is invisible.
        edit.canvasLayout.performClick();
        assertEquals(View.INVISIBLE, sticker.deleteButton.getVisibility());
        sticker.deleteButton.performClick();
        assertEquals(0, edit.canvasLayout.getChildCount());
    }

    @Test
    public void eachStickerKeepsItsOwnPictureAndTint() {
        ClipartView first = addSticker(1);
        // The gallery is still showing, so a second item click adds another sticker without
        // reopening the menu.
        edit.emojiGallery.performItemClick(null, 2, 2);
        ClipartView second = (ClipartView) edit.canvasLayout.getChildAt(1);
        first.setColor(Color.RED);
        ImageView firstImage = (ImageView) first.findViewById(R.id.clipart);
        // The tint is kept in the image view's tag, and an untinted sticker's tag is 0. The check
        // below shows that setColor leaves the decoded picture itself unchanged.
        assertEquals(Color.RED, firstImage.getTag());
        assertEquals(0, ((ImageView) second.findViewById(R.id.clipart)).getTag());
        assertTrue(((BitmapDrawable) firstImage.getDrawable()).getBitmap().sameAs(
                BitmapFactory.decodeResource(edit.getResources(), AdHelper.stickerIds[1])));
    }

    @Test
    public void stickerMovesKeepAThirdInsideAndScalingStopsAt150() {
        ClipartView sticker = addSticker(0);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) sticker.getLayoutParams();
        touch(sticker, MotionEvent.ACTION_DOWN, 100, 100);
        // The first move goes 1 px past two thirds of the size both left and up. It is refused on
        // both axes, and the margins stay at 0 rather than being clamped to the limit.
        touch(sticker, MotionEvent.ACTION_MOVE, 99 - sticker.getWidth() * 2 / 3, 99 - sticker.getHeight() * 2 / 3);
        assertEquals(0, params.leftMargin);
        assertEquals(0, params.topMargin);
        // Offsets count from the touch-down point, since the first move was refused. One pixel
        // inside the limit is accepted horizontally, while a move down by the canvas height is
        // refused vertically.
        touch(sticker, MotionEvent.ACTION_MOVE, 101 - sticker.getWidth() * 2 / 3, 100 + edit.canvasLayout.getHeight());
        assertEquals(-sticker.getWidth() * 2 / 3 + 1, params.leftMargin);
        assertEquals(0, params.topMargin);

        idle();
        int width = sticker.getWidth();
        touch(sticker.scaleButton, MotionEvent.ACTION_DOWN, 0, 0);
        // A move left by (width - 150) / 2 would shrink the sticker to about 150, and the
        // unchanged width shows that the shrink is refused.
        touch(sticker.scaleButton, MotionEvent.ACTION_MOVE, -(width - 150) / 2, 0);
        assertEquals(width, sticker.getLayoutParams().width);
    }

    @Test
    public void everyEffectButtonShowsItsEffect() {
        menu(R.id.ivEffect);
        assertEquals(View.VISIBLE, edit.effectScroll.getVisibility());
        ViewGroup buttons = (ViewGroup) edit.effectScroll.getChildAt(0);
        // Every button in the effect row is tapped in turn, and effect_none must bring back the
        // very preview object, whatever was shown before.
        for (int k = 0; k < buttons.getChildCount(); k++) {
            View button = buttons.getChildAt(k);
            button.performClick();
            idle();
            if (button.getId() == R.id.effect_none) {
                assertSame(preview, shown());
                continue;
            }
            assertNotSame(preview, shown());
            assertEquals(60, shown().getWidth());
            // For watermark, only a new bitmap of the same width is required; every other effect
            // must also change some pixel.
            assertTrue(button.getId() == R.id.effect_watermark || !shown().sameAs(preview));
        }
        edit.findViewById(R.id.effect_grayscale).performClick();
        idle();
        // Grayscale writes the same value to all three channels, so one pixel is enough to check.
        int gray = shown().getPixel(30, 30);
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
    }

    @Test
    public void theTextDialogAddsTextInThePickedFontAndColour() {
        menu(R.id.ivText);
        Dialog textDialog = dialog();
        ((EditText) textDialog.findViewById(R.id.edtText)).setText("Hi");
        // The colour button opens an AlertDialog whose three SeekBars are found by walking its
        // view tree.
        textDialog.findViewById(R.id.bcolor).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        List<SeekBar> bars = new ArrayList<SeekBar>();
        collect(picker.getWindow().getDecorView(), bars);
        // The bars' progress values become the red, green and blue of the text colour once the
        // positive button is pressed.
        bars.get(0).setProgress(10);
        bars.get(1).setProgress(200);
        bars.get(2).setProgress(30);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        int color = Color.rgb(10, 200, 30);
        assertEquals(color, edit.textInput.getCurrentTextColor());

        ListView fonts = (ListView) textDialog.findViewById(R.id.list);
        assertEquals(14, fonts.getAdapter().getCount());
        // A real row view is built from the adapter for the click. Picking a font closes the
        // dialog and adds the text as one sticker.
        fonts.performItemClick(fonts.getAdapter().getView(4, null, fonts), 4, 4);
        assertFalse(textDialog.isShowing());
        assertEquals(1, edit.canvasLayout.getChildCount());
        Bitmap text = ((BitmapDrawable) ((ClipartView) edit.canvasLayout.getChildAt(0)).clipartImage.getDrawable())
                .getBitmap();
        boolean inColour = false;
        // Anti-aliasing blends the edge pixels, so the test only asks that at least one pixel has
        // exactly the chosen colour.
        for (int x = 0; x < text.getWidth(); x++)
            for (int y = 0; y < text.getHeight(); y++)
                inColour |= text.getPixel(x, y) == color;
        assertTrue(inColour);

        // A second font pick, with no new text set, leaves the sticker count at one.
        menu(R.id.ivText);
        ((ListView) dialog().findViewById(R.id.list)).performItemClick(null, 0, 0);
        assertEquals(1, edit.canvasLayout.getChildCount());
    }

    @Test
    public void brightnessAndSaturationBarsChangeTheSecondPostersPictureFromItsBase() {
        // A first poster is brightened and its editor closed; the app's statics stay as it left them.
        menu(R.id.ivBrightness);
        edit.brightnessSeek.setProgress(10);
        // Progress 10 on rgb(100, 150, 200) adds 60 to each channel, and blue is clamped at 255.
        assertEquals(Color.rgb(160, 210, 255), center());
        // The first editor goes through pause, stop and destroy, so whatever it keeps in statics
        // carries into the second.
        editor.pause().stop().destroy();
        AdHelper.previewBitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
        AdHelper.previewBitmap.eraseColor(Color.rgb(60, 90, 120));
        edit = open(Edit_Activity.class);

        menu(R.id.ivBrightness);
        assertEquals(View.VISIBLE, edit.brightnessSeek.getVisibility());
        edit.brightnessSeek.setProgress(10);
        // On the new base rgb(60, 90, 120), progress 10 again adds 60, so none of the first
        // poster's brightness carries over.
        assertEquals(Color.rgb(120, 150, 180), center());
        // Progress 5 adds 30, which counts from the base and not from the picture shown before, at
        // 6 per step.
        edit.brightnessSeek.setProgress(5);
        assertEquals(Color.rgb(90, 120, 150), center());

        menu(R.id.ivSaturation);
        assertEquals(View.GONE, edit.brightnessSeek.getVisibility());
        SeekBar saturation = edit.saturationSeek;
        assertEquals(View.VISIBLE, saturation.getVisibility());
        // A tap at x 0 moves the bar to its minimum, 0, which removes all saturation.
        touch(saturation, MotionEvent.ACTION_DOWN, 0, saturation.getHeight() / 2);
        touch(saturation, MotionEvent.ACTION_UP, 0, saturation.getHeight() / 2);
        assertEquals(0, saturation.getProgress());
        int gray = center();
        assertTrue(Color.red(gray) == Color.green(gray) && Color.green(gray) == Color.blue(gray));
        // Back to the middle, 256, gives the picture as it was before the first move.
        float middle = saturation.getPaddingLeft()
                + (saturation.getWidth() - saturation.getPaddingLeft() - saturation.getPaddingRight()) / 2f;
        touch(saturation, MotionEvent.ACTION_DOWN, middle, saturation.getHeight() / 2);
        touch(saturation, MotionEvent.ACTION_UP, middle, saturation.getHeight() / 2);
        // 256 is the midpoint of the track, so the bar's maximum is 512.
        assertEquals(256, saturation.getProgress());
        // The result is the base colour and not the brightened 90, 120, 150, so the saturation bar
        // works on the picture without the brightness change.
        assertEquals(Color.rgb(60, 90, 120), center());
    }

    @Test
    public void theOverlayAndStickersAreSavedAndShared() {
        menu(R.id.ivOverlay);
        edit.overlayGallery.performItemClick(null, 5, 5);
        ImageView overlay = (ImageView) edit.findViewById(R.id.iv_effectImg);
        // The overlay is drawn at 130 of 255 opacity, and the blend check below uses the same
        // weights.
        assertEquals(130, overlay.getImageAlpha());
        Bitmap overlayPicture = BitmapFactory.decodeResource(edit.getResources(), AdHelper.overlayIds[5]);
        assertTrue(((BitmapDrawable) overlay.getDrawable()).getBitmap().sameAs(overlayPicture));
        // The file is written on a thread of its own, as on a phone; the views are drawn on the UI thread.
        boolean[] drawnOffTheUiThread = {false};
        // A blank child records whether it is ever drawn on a thread other than main; saving must
        // render the layout on the UI thread.
        edit.canvasLayout.addView(new View(edit) {
            @Override
            protected void onDraw(Canvas canvas) {
                drawnOffTheUiThread[0] |= Looper.myLooper() != Looper.getMainLooper();
            }
        });
        ClipartView sticker = addSticker(0);
        // The sticker picture's pixel at (48, 48) is the colour expected at the sticker's centre
        // in the saved file.
        int stickerColor = BitmapFactory.decodeResource(edit.getResources(), AdHelper.stickerIds[0]).getPixel(48, 48);
        // From here, AsyncTask work runs on a new thread that is joined before execute returns, so
        // the file is written off the main thread yet is finished when menu returns.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            Thread writer = new Thread(task);
            writer.start();
            try {
                writer.join();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        });

        menu(R.id.ivsave);
        assertFalse(drawnOffTheUiThread[0]);
        assertEquals(Share_Activity.class.getName(), next(edit).getComponent().getClassName());
        // Exactly one screen is started by the save.
        assertNull(next(edit));
        File saved = new File(AdHelper.shareText);
        // The poster goes into a folder named AdHelper.appName at the root of external storage.
        assertEquals(new File(Environment.getExternalStorageDirectory(), AdHelper.appName), saved.getParentFile());
        Bitmap poster = BitmapFactory.decodeFile(saved.getPath());
        int[] canvas = new int[2], clipart = new int[2];
        edit.saveLayout.getLocationInWindow(canvas);
        sticker.clipartImage.getLocationInWindow(clipart);
        // Window locations relative to saveLayout turn the sticker's centre into a position in the
        // saved picture, which is read at saveLayout's pixel scale.
        assertEquals(stickerColor, poster.getPixel(clipart[0] - canvas[0] + sticker.clipartImage.getWidth() / 2,
                clipart[1] - canvas[1] + sticker.clipartImage.getHeight() / 2));
        // A pixel two in from the bottom-right corner, away from the sticker, holds only the
        // preview and the overlay.
        int blend = poster.getPixel(poster.getWidth() - 2, poster.getHeight() - 2);
        int over = overlayPicture.getPixel(0, 0);
        // The preview weighs 255 - 130 = 125. For example, red 100 under an overlay red of 0 gives
        // 12500 / 255 ≈ 49; a tolerance of 2 allows for rounding.
        assertEquals((Color.red(PREVIEW) * 125 + Color.red(over) * 130) / 255f, Color.red(blend), 2f);
        assertEquals((Color.blue(PREVIEW) * 125 + Color.blue(over) * 130) / 255f, Color.blue(blend), 2f);
        assertSharesFile(saved);
    }

    @Test
    public void aSaveThatCannotBeWrittenOpensNoShare() throws IOException {
        // A plain file where the save folder should be makes the folder, and so the write, fail.
        assertTrue(new File(Environment.getExternalStorageDirectory(), AdHelper.appName).createNewFile());
        menu(R.id.ivsave);
        assertNull(next(edit));
        // The failure shows a toast and dismisses saveDialog instead of opening Share_Activity.
        assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.saveDialog.isShowing());
    }

    @Test
    public void backClosesTheOpenPanelBeforeTheScreen() {
        menu(R.id.ivOverlay);
        // The first Back only hides the open overlay gallery; the second, with no panel open,
        // finishes the screen.
        edit.onBackPressed();
        assertEquals(View.GONE, edit.overlayGallery.getVisibility());
        assertFalse(edit.isFinishing());
        edit.onBackPressed();
        assertTrue(edit.isFinishing());
    }
}
