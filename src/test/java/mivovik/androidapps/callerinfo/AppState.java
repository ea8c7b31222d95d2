package mivovik.androidapps.callerinfo;

import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.util.HashMap;

import mivovik.androidapps.callerinfo.cloud.CloudManager;
import mivovik.androidapps.callerinfo.receivers.IncomingCallReceiver;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.Utils;

import static org.robolectric.Shadows.shadowOf;

/**
 * What a new app process has on a phone, for the app Robolectric starts for each test in one JVM:
 * the app's and FileProvider's once-per-process state, the receiver's last call state and the
 * storage path made for this app; the manifest's providers (the Facebook SDK's init among them),
 * which Robolectric does not create; cloud files in their own folder.
 */
final class AppState {

    static void fresh(File storage) throws Exception {
        clear(CloudManager.class, "sInstance");
        clear(SharedPreference.class, "mSelf");
        ReflectionHelpers.setStaticField(IncomingCallReceiver.class, "mLastState", "");
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        CloudManager.createInstance(RuntimeEnvironment.getApplication()).initialize();
        Utils.ENV_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
        System.setProperty("stub.storage.dir", storage.getAbsolutePath());
        installProviders();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The content providers the manifest declares, created as Android creates them at the app's start. */
    static void installProviders() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        for (ProviderInfo provider : app.getPackageManager().getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS | PackageManager.GET_META_DATA).providers) {
            ContentProvider created = Robolectric.buildContentProvider(
                    Class.forName(provider.name).asSubclass(ContentProvider.class)).create(provider).get();
            ShadowContentResolver.registerProviderInternal(provider.authority, created);
        }
    }

    /** The next service the app started of this type (the served libraries start their own too). */
    static Intent nextStartedService(Class<?> type) {
        for (Intent intent; (intent = nextStartedService()) != null; ) {
            if (type.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** The next service of the app's that was started (not the Play services' ones the served libraries start). */
    static Intent nextStartedService() {
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (intent.getComponent() != null) {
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
