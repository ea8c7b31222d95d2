package mivovik.androidapps.callerinfo.api;

import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

/**
 * Reads the latest app version and the storage and login policies from Firebase Remote Config,
 * falling back to local defaults.
 */
class ConfigHandler {


    /**
     * Version code of this build of the app.
     */
    static final int VERSION_CURRENT = 117;

    /**
     * Key used to store the latest version of the full version app in
     * firebase remote configuration.
     */
    static final String KEY_VERSION_CODE = "app_version_code";

    /**
     * Set of all policies in the API. The {@value #KEY_VERSION_CODE} key is
     * excluded as it simply stores the code and does not represent a policy.
     */
    static final String KEY_STORE_LOCAL_ONLY = "policy_store_local_only";
    static final String KEY_LOGIN_POLICY = "policy_login_prompt";

    /**
     * Tag for logging purposes.
     */
    static final String TAG = ConfigHandler.class.getSimpleName();

    /**
     * Remote server handling request to this instance.
     */
    RemoteAPI mRemote;

    /**
     * Firebase instance used to fetch data.
     */
    FirebaseRemoteConfig mConfig;

    /**
     * Creates a new {@link ConfigHandler} object which forwards all read and
     * write requests to the given {@link RemoteAPI} object.
     *
     * @param remote Remote API server implementation.
     */
    ConfigHandler(RemoteAPI remote) {
        mRemote = remote;
    }

    /**
     * Initializes this config manager for use in reading or writing.
     */
    void initialize() {
        // Must run before any getter, otherwise mConfig is null.
        mConfig = FirebaseRemoteConfig.getInstance();
        // Defaults are set before fetching so the getters return them while the fetch is pending
        // or after it fails.
        mConfig.setDefaults(getDefaults());

        // Cache expires after one second.
        mConfig.fetch(1L).addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if (task.isSuccessful()) {
                    // Fetched values take effect only after activation, and only a successful
                    // fetch is activated. A failed fetch keeps whatever values were already
                    // active.
                    mConfig.activateFetched();
                }

                Log.i(TAG, "Fetch completed, successful: " + task.isSuccessful());
            }
        });
    }

    /**
     * Generates the default values as a map with the API policy name as the key
     * and the supplier object as the value. Note that any policy manually set
     * from the console will automatically take precedence over these values.
     *
     * @return A map of 'policy name to policy code' which has the default
     * policies.
     */
    private HashMap<String, Object> getDefaults() {
        HashMap<String, Object> defaults = new HashMap<>();

        // Set the current version as the latest version so that without
        // network access the application does not ask the user to update.
        defaults.put(KEY_VERSION_CODE, VERSION_CURRENT);

        // By default the user is not prompted to log in.
        defaults.put(KEY_LOGIN_POLICY, 0);

        // By default, data is stored locally on the device.
        defaults.put(KEY_STORE_LOCAL_ONLY, true);

        return defaults;
    }

    /**
     * Gets the current latest version of the full version app that exists on the
     * backend. If the remote configuration cannot be fetched, this returns
     * {@link #VERSION_CURRENT} hence avoiding any install prompt.
     *
     * @return Code of the latest version of the app.
     */
    int getLatestVersionCode() {
        // Without a fetched remote value, the default current version is
        // returned.
        return (int) mConfig.getLong(KEY_VERSION_CODE);
    }

    /**
     * Checks whether this app is the latest or current version among all that
     * are available for the current build. If the remote configuration could
     * not be fetched, it assumes that the version is up-to-date.
     *
     * @return True if this is the latest app, false otherwise.
     */
    boolean isLatestVersion() {
        // With VERSION_CURRENT at 117, a remote code of 118 returns false, while 117 or lower
        // returns true. An older remote value therefore never prompts an update.
        return getLatestVersionCode() <= VERSION_CURRENT;
    }

    /**
     * Gets the policy regarding prompts to log into Google account.
     *
     * @return Code of the user login prompt permission.
     */
    int getLoginPromptPolicy() {
        // Remote values are read as long and narrowed to int. The default is 0.
        return (int) mConfig.getLong(KEY_LOGIN_POLICY);
    }

    /**
     * Gets the policy regarding where the app data will be stored.
     *
     * @return True if data should be stored only locally, false otherwise.
     */
    boolean shouldStoreLocalOnly() {
        return mConfig.getBoolean(KEY_STORE_LOCAL_ONLY);
    }
}
