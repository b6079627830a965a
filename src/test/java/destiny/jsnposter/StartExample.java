/*
 * Finds the launcher activity from the manifest rather than naming it, builds it through setup,
 * and polls until Splash.exitApps fills before it stops the server. Only after that wait does it
 * draw the decor view into a bitmap and walk the view tree to print its text, so both the picture
 * and the text are taken once the list has arrived or the wait has run out.
 */
package destiny.jsnposter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import moreapps.MoreAppsServer;

/**
 * The start, not a test: does the host's part and no more. A phone with a camera starts the
 * manifest's launcher activity, with the more-apps stand-in server on loopback and the app's
 * setting pointed at it; the screen is written to target/start.png and its words are printed.
 * Run only by the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

    @Test
    public void start() throws Exception {
        MoreAppsServer server = new MoreAppsServer();
        AdHelper.moreAppsUrl = server.url();
        PackageManager packages = RuntimeEnvironment.getApplication().getPackageManager();
        // Set before launch, so any code that checks for a camera at start sees one.
        shadowOf(packages).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // get(0) requires the package to declare at least one launcher activity; with none it
        // throws IndexOutOfBoundsException.
        ResolveInfo launcher = packages.queryIntentActivities(launch, 0).get(0);
        // setup runs create, start, post-create, resume and visible, so the window has a size by
        // the time it is drawn.
        Activity home = Robolectric.buildActivity(
                Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        // Up to 50 rounds of a 50 ms sleep plus 100 ms of main-looper time; if the list never
        // arrives, the run goes on and prints a count of 0.
        for (int k = 0; k < 50 && Splash.exitApps.isEmpty(); k++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
        // Requests made after this point get no answer, so icons not fetched by now stay empty in
        // the picture.
        server.stop();

        View screen = home.getWindow().getDecorView();
        // createBitmap throws if the decor view's width or height is 0, so this relies on the
        // layout that setup performed.
        Bitmap shot = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(shot));
        // The path is relative to the working directory, and FileOutputStream does not create a
        // missing target folder.
        File png = new File("target/start.png");
        FileOutputStream out = new FileOutputStream(png);
        shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Started " + launcher.activityInfo.name + "; screen written to " + png.getAbsolutePath());
        print(screen);
        System.out.println("More apps loaded for the exit screen: " + Splash.exitApps.size());
    }

    /**
     * Depth-first walk that goes into every child, hidden or not; isShown then skips any TextView,
     * buttons included, that is hidden or has a hidden ancestor.
     */
    static void print(View view) {
        if (view instanceof TextView && view.isShown())
            System.out.println("  shows: " + ((TextView) view).getText());
        for (int k = 0; view instanceof ViewGroup && k < ((ViewGroup) view).getChildCount(); k++)
            print(((ViewGroup) view).getChildAt(k));
    }
}
