/*
 * Walks the app from its launcher activity through the screens it opens by itself, on a fake phone
 * with contacts, calls and messages and every permission the manifest requests granted. Each pass
 * builds the activity named by the previous screen's intent, clicks the start button when it
 * shows, lets StartFlowTest.next run the screen to its next intent, and saves PNGs through the two
 * save methods. The walk ends at the first screen that opens nothing, or after eight screens.
 */
package mivovik.androidapps.callerinfo;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (README): opens the launcher activity that the manifest declares, lets it open
 * the screens it opens by itself, prints each screen reached and saves a PNG of it under
 * target/screens. Run with: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // A phone with a few contacts, calls and messages, and the permissions granted when asked.
        long now = System.currentTimeMillis();
        PhoneData.install();
        PhoneData.contact(1, "Asha Verma", "+91 98100 12345");
        PhoneData.contact(2, "Ravi Kumar", "9811123456");
        // Call times lie one, two, 25 and 50 hours back; the messages lie 10 minutes and about 28
        // hours back.
        PhoneData.call("+919810012345", 1, now - 3600000, 125);
        PhoneData.call("9811123456", 2, now - 7200000, 48);
        PhoneData.call("07838212345", 3, now - 90000000, 0);
        PhoneData.call("01123456789", 5, now - 180000000, 0);
        PhoneData.sms("9811123456", 1, now - 600000);
        PhoneData.sms("+919810012345", 2, now - 100000000);
        AppState.installProviders();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Grants every permission the manifest requests, so permission checks in the app succeed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(pkg, PackageManager.GET_PERMISSIONS).requestedPermissions);
        // The launcher is resolved from the manifest, so the walk starts wherever the manifest
        // points.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
        Intent next = new Intent(Intent.ACTION_MAIN).setClassName(pkg, launcher.activityInfo.name);
        File dir = new File("target/screens");
        // Created before any save, as FileOutputStream fails when the directory is missing.
        dir.mkdirs();
        // n numbers the screens and their files; the cap of 8 ends a flow that keeps opening
        // screens.
        for (int n = 1; next != null && n <= 8; n++) {
            // asSubclass throws ClassCastException if the intent names a class that is not an
            // Activity.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next).setup();
            Activity activity = controller.get();
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            View begin = activity.findViewById(R.id.letsbeginsplash);
            // The start button shows only on the first-run screen; that state is saved first with
            // the terms suffix and then clicked so the flow can go on.
            if (begin != null && begin.getVisibility() == View.VISIBLE) {
                save(activity, n, "terms");
                begin.performClick();
            }
            // Runs the screen (and its background work) until it opens the next one, or for some seconds.
            next = StartFlowTest.next(activity);
            save(activity, n, null);
        }
    }

    private static void save(Activity activity, int n, String state) throws Exception {
        // For example, screen 1 of an activity class Foo in state terms is saved as
        // target/screens/1-Foo-terms.png.
        File png = new File("target/screens", n + "-" + activity.getClass().getSimpleName() + (state != null ? "-" + state : "") + ".png");
        save(activity.getWindow().getDecorView(), png);
        System.out.println("Screen " + n + ": " + activity.getClass().getName() + (state != null ? " (" + state + ")" : "") + " -> " + png.getPath());
    }

    private static void save(View view, File png) throws Exception {
        // A view never laid out has zero size, and createBitmap rejects a zero dimension, so 480
        // by 800 is used instead.
        int w = view.getWidth() > 0 ? view.getWidth() : 480, h = view.getHeight() > 0 ? view.getHeight() : 800;
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality argument 100 has no effect for this format.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
