/*
 * Keeps a static reference to itself for getInstance and runs one-time setup in onCreate: theme
 * selection, cloud manager initialization, vector drawable support and Glide's view tag id.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;
import android.support.v7.app.AppCompatDelegate;

import mivovik.androidapps.callerinfo.R;
import mivovik.androidapps.callerinfo.cloud.CloudManager;
import mivovik.androidapps.callerinfo.utils.FirebaseEvents;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.bumptech.glide.request.target.ViewTarget;

public class IndianCallerApplication extends Application {

    /**
     * Log cat reference
     */
    public static final String TAG = "IndianCallerApplication";

    private static IndianCallerApplication mInstance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first in onCreate; getInstance returns null before this runs.
        mInstance = this;
        Utils.selectTheme(this.getApplicationContext());
        CloudManager.createInstance(getApplicationContext()).initialize();

        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);

        ViewTarget.setTagId(R.id.glide_tag);
    }

    @Override
    protected void attachBaseContext(Context context) {
        super.attachBaseContext(context);
        // Runs in attachBaseContext, before onCreate, so classes in secondary dex files can load
        // during setup.
        MultiDex.install(this);
    }

    public static synchronized IndianCallerApplication getInstance() {
        return mInstance;
    }

    public void trackEvent(String category, String action, String label) {
        FirebaseEvents.trackEvent(this, category, category, action, label);
    }
}
