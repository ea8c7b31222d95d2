package mivovik.androidapps.callerinfo;

import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.facebook.internal.FacebookInitProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import mivovik.androidapps.callerinfo.cloud.CloudManager;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.Utils;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a new app process has on a phone, for the app Robolectric starts for each test in one JVM:
 * the app's once-per-process singletons and storage path made for this app, the Facebook SDK's
 * init provider run (Robolectric installs no manifest providers), cloud files in their own folder.
 */
final class AppState {

    static void fresh(File storage) throws Exception {
        clear(CloudManager.class, "sInstance");
        clear(SharedPreference.class, "mSelf");
        CloudManager.createInstance(RuntimeEnvironment.getApplication()).initialize();
        Utils.ENV_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
        System.setProperty("stub.storage.dir", storage.getAbsolutePath());
        Robolectric.setupContentProvider(FacebookInitProvider.class,
                RuntimeEnvironment.getApplication().getPackageName() + ".FacebookInitProvider");
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next service the app started of this type (the served libraries start their own too). */
    static Intent nextStartedService(Class<?> type) {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null && type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
