/*
 * Checks that the launcher entry in the manifest resolves to CallerInfoLauncher, that on a first
 * run it starts the splash screen, and that the splash shows its terms panel. Of the panel's two
 * links, the second opens a dialog while online, and each shows a "No Internet Connection" toast
 * once the network is gone.
 */
package mivovik.androidapps.callerinfo;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import mivovik.androidapps.callerinfo.views.CallerInfoLauncher;
import mivovik.androidapps.callerinfo.views.CallerInfoSplashScreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void firstRunOpensTheSplashWithItsTermsPanelAndLinks() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Resolves the MAIN/LAUNCHER intent within the app's own package, which is how a home
        // screen finds the entry activity.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
        assertEquals(CallerInfoLauncher.class.getName(), launcher.activityInfo.name);

        CallerInfoLauncher start = Robolectric.buildActivity(CallerInfoLauncher.class).setup().get();
        // Advances the main looper by 200 ms, so a start that the launcher posts with a delay also
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(CallerInfoSplashScreen.class.getName(), next.getComponent().getClassName());

        CallerInfoSplashScreen splash = Robolectric.buildActivity(CallerInfoSplashScreen.class, next).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.accept_privacy_layout).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.letsbeginsplash).getVisibility());

        // The two links: offline a toast, online the page in a dialog.
        TextView terms = splash.findViewById(R.id.accept_text);
        // The terms text carries its links as ClickableSpan objects over the whole text, and
        // exactly two are expected.
        ClickableSpan[] links = ((Spanned) terms.getText()).getSpans(0, terms.getText().length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // While the network is up, the second link shows a dialog.
        links[1].onClick(terms);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Ui.offline();
        for (ClickableSpan link : links) {
            // Reset before each click, so the toast read afterwards comes from that click.
            ShadowToast.reset();
            link.onClick(terms);
            assertEquals("No Internet Connection", ShadowToast.getTextOfLatestToast());
        }
    }
}
