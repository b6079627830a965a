/*
 * Base class for the Robolectric tests. host resets the statics that the screens pass data through
 * and sets up the device. The helpers open activities, drain the main looper, read started intents
 * and dialogs, write picture files, and check the share screen. JUnit runs a superclass's @Before
 * methods before a subclass's own, so subclasses build on this reset state. Native graphics mode
 * makes Bitmap pixels, compress and decode real, so getPixel and sameAs compare actual pixels.
 */
package destiny.jsnposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The host's part for the tests: a phone with a camera, real pixels, and AsyncTasks run in
 * order on the main thread. The statics that the screens share start empty in each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @Before
    public void host() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        // Runnable::run makes each AsyncTask's background work finish inside execute on the
        // calling thread. A test can swap in another executor after this.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AdHelper.previewBitmap = null;
        AdHelper.shareText = null;
        // The more-apps list is fetched from this machine, where nothing listens unless a test
        // starts the stand-in server.
        AdHelper.moreAppsUrl = "http://localhost:1/apps";
        // This is reset like the other statics so that nothing from an earlier test carries over.
        HttpHelper.lastResponse = null;
        Splash.moreApps.clear();
        Splash.exitApps.clear();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        // setup takes the activity through create, start, resume and visible, so its views are
        // attached when it is returned.
        return Robolectric.buildActivity(screen).setup().get();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call takes one started intent off the queue, so a second call returns null when only
     * one activity was started.
     */
    protected static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Taps the slot and picks a picture of that colour in the gallery: the screen copies it and
     * opens the crop screen, whose request this returns.
     */
    protected static ShadowActivity.IntentForResult pickFromGallery(Activity screen, View slot, int color)
            throws IOException {
        slot.performClick();
        // The slot's tap is expected to show a dialog whose bgallary1 button starts the pick.
        dialog().findViewById(R.id.bgallary1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The screen is expected to use request code 1 for the gallery pick and 3 for the crop.
        assertEquals(1, pick.requestCode);
        Uri picked = Uri.fromFile(picture("picked.png", 60, 80, color));
        // The result data is a file URI to a 60x80 PNG freshly written in the cache folder,
        // delivered as if the gallery had returned it.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult cropping = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(3, cropping.requestCode);
        return cropping;
    }

    /** A solid picture of that colour, written as a PNG file. */
    protected static File picture(String name, int width, int height, int color) throws IOException {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // eraseColor fills every pixel, and PNG stores them losslessly, so decoding gives the same
        // colour back.
        bitmap.eraseColor(color);
        return write(bitmap, new File(RuntimeEnvironment.getApplication().getCacheDir(), name));
    }

    protected static File write(Bitmap bitmap, File file) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return file;
    }

    /** Share_Activity shows the file its caller left and sends that file. */
    protected static void assertSharesFile(File file) {
        Share_Activity share = open(Share_Activity.class);
        Bitmap shown = ((BitmapDrawable) ((ImageView) share.findViewById(R.id.ivShare)).getDrawable()).getBitmap();
        // sameAs compares size, config and every pixel, so the file must decode to exactly the
        // bitmap that the screen shows.
        assertTrue(shown.sameAs(BitmapFactory.decodeFile(file.getPath())));
        share.findViewById(R.id.btnShare).performClick();
        Intent chooser = next(share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // createChooser wraps the send intent in EXTRA_INTENT, so it is unwrapped before its
        // action, type and stream are checked.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(Uri.fromFile(file), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
