package mivovik.androidapps.callerinfo;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import mivovik.androidapps.callerinfo.views.CallerInfoLauncher;
import mivovik.androidapps.callerinfo.views.CallerInfoSplashScreen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTest {

    @Test
    public void firstRunOpensTheSplashWithItsTermsPanel() {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg), 0);
        assertEquals(CallerInfoLauncher.class.getName(), launcher.activityInfo.name);

        CallerInfoLauncher start = Robolectric.buildActivity(CallerInfoLauncher.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(CallerInfoSplashScreen.class.getName(), next.getComponent().getClassName());

        CallerInfoSplashScreen splash = Robolectric.buildActivity(CallerInfoSplashScreen.class, next).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.accept_privacy_layout).getVisibility());
        assertEquals(View.VISIBLE, splash.findViewById(R.id.letsbeginsplash).getVisibility());
    }
}
