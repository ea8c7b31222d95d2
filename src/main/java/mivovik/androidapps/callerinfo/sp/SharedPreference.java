/*
 * Wraps the app's default SharedPreferences in one lazily created instance, along with the key
 * names other classes use. Each save method takes a fresh editor, writes one value and commits
 * synchronously. Each getter returns a fixed default when the key is absent, and the defaults
 * differ between getters, so choosing a getter also chooses the default.
 */
package mivovik.androidapps.callerinfo.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.preference.PreferenceManager;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.provider.TestToDbAdapter;
import mivovik.androidapps.callerinfo.utils.Utils;

public class SharedPreference {
    public static final String IS_TERMS_ACCEPTED = "p_tos_accepted";
    /**
     * Built by appending to a prefix from TestToDbAdapter; changing that prefix changes which
     * stored value this key reads.
     */
    public static final String IS_ISTTIMELAUNCH_SET_KEY = TestToDbAdapter.PREF_KEY_APP_LAUNCH + "IS_ISTLAUNCH_SET_KEY_XTWO2";
    /**
     * Prefixed with BlockDBProvider.PREF_KEY_APP_BLOCK in the same way.
     */
    public static final String IS_ISTTIMELAUNCH_ANADB = BlockDBProvider.PREF_KEY_APP_BLOCK + "IS_mNewDbAnalysis";
    public static final String IS_OVERLAY_ALLOWED = "overlay_permission_pref";
    public static final String CHANGE_COLOR_KEY = "toast_color_bg";
    public static final String ENABLE_CALL_TALKER = "enable_tts_settings";
    public static final String CHANGE_TOAST_FONT_SIZE = "toast_font_size_key";

    public static final String CHANGE_TOAST_POS_KEY = "toastPosition";
    public static final String CHANGE_TOAST_POS_KEY_OUT = "toastPositionout";
    public static final String CHANGE_TEXT_COLOR_KEY = "toast_text_color";
    public static final String PLAY_IN_NORMAL = "play_Normal";
    public static final String PLAY_IN_VIBRATE = "play_vibrate";
    public static final String PLAY_IN_SILENT = "play_silent";
    public static final String DISPLAY_OPERATOR_LOGO = "display_calllog_logo";
    public final static String IS_CONTACTBACK_DONE = "con_backup";
    public static final String USER_NAME = "user_name_save";
    public static final String USER_EMAIL = "user_email_save";
    public static final String USER_NUMBER = "user_no_save";
    public final static String CON_RESTORE_DATE = "restore_date";
    public static final String SHOW_OP_LOGO = "logo_display_caller";
    public final static String CON_BACKUP_NUMBER = "backup_con_number";
    public final static String CON_BACKUP_DATE = "backup_date";
    public static final String BACKUP_FILE_SIZE = "file_size";
    public static final String PASSWORD_SET = "PASSWORD_SET_KEY";
    public static final String IS_LOGIN_PAGE_LAUNCHED = "login_launched";
    public static final String IS_APPINTRO_SHOWN = "show_app_intro";
    public final static String CHANGE_VOLUME_DATA = "volume_settings";
    public static final String SELECT_THEME = "theme_select";
    public static final String IS_PASSWORD_SET_KEY = "IS_PASSWORD_SET_KEY_X";
    public static final String SHOW_TAB_VIEW = "enable_tab_view";
    /**
     * Unlike the other keys this one is not final and can be reassigned at run time.
     */
    public static String PREF_KEY_CALL_ANALYZIER = TestToDbAdapter.PREF_KEY_APP_LAUNCH + "call_analyze";
    /**
     * Created by the first GetInstance call and kept for the life of the process.
     */
    private static SharedPreference mSelf = null;
    private SharedPreferences mConfigSettings;
    /**
     * Replaced by a fresh editor on every write or removal; nothing carries over between calls.
     */
    private SharedPreferences.Editor mConfigSettingsEditor;

    private SharedPreference(Context context) {
        mConfigSettings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The first caller's Context picks the preferences file; contexts passed later are ignored.
     */
    public static SharedPreference GetInstance(Context context) {
        if (mSelf == null) {
            mSelf = new SharedPreference(context);
        }

        return mSelf;
    }

    public void saveSettingsString(String Key, String val) {
        mConfigSettingsEditor = mConfigSettings.edit();
        mConfigSettingsEditor.putString(Key, val);
        // commit writes on the calling thread, and its success flag is dropped.
        mConfigSettingsEditor.commit();
    }

    public void saveistboolean(String key, boolean value) {
        mConfigSettingsEditor = mConfigSettings.edit();
        mConfigSettingsEditor.putBoolean(key, value);
        mConfigSettingsEditor.commit();
    }

    /**
     * Same as saveistboolean but boxed; a null value throws NullPointerException when unboxed.
     */
    public void saveSettingsBoolean(String key, Boolean value) {
        mConfigSettingsEditor = mConfigSettings.edit();
        mConfigSettingsEditor.putBoolean(key, value);
        mConfigSettingsEditor.commit();
    }

    public void saveIntVal(String key, int value) {
        mConfigSettingsEditor = mConfigSettings.edit();
        mConfigSettingsEditor.putInt(key, value);
        mConfigSettingsEditor.commit();

    }

    public int getIntVal(String key) {
        if (mConfigSettings != null) {

            return mConfigSettings.getInt(key, 0);

        } else {
            return 0;
        }
    }

    public int getIntValColor(String key) {
        if (mConfigSettings != null) {
            // An absent key gives -11 here instead of the 0 that getIntVal returns.
            return mConfigSettings.getInt(key, -11);
        } else {
            return -11;
        }
    }

    public Boolean getSettingsBoolean(String key) {
        Boolean response = false;

        if (mConfigSettings != null) {
            response = mConfigSettings.getBoolean(key, false);
        }

        return response;
    }

    public Boolean getDeafaultBoolean(String key, boolean defaultValue) {
        Boolean response = defaultValue;

        if (mConfigSettings != null) {
            response = mConfigSettings.getBoolean(key, defaultValue);
        }

        return response;
    }

    /**
     * The key plays no part in the default: any absent key yields "Material" from Lollipop on and
     * "ICS" before it.
     */
    public String getSettingsString(String key) {
        String response = null;

        if (mConfigSettings != null) {
            if (Utils.SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP)
                return mConfigSettings.getString(key, "Material");
            else
                return mConfigSettings.getString(key, "ICS");
        }

        return response;
    }

    public String getSettingsStringDefault(String key, String defaultValue) {
        String response = null;

        if (mConfigSettings != null) {
            response = mConfigSettings.getString(key, defaultValue);
        }

        return response;
    }

    public String getSettingsPosString(String key) {
        String response = null;

        if (mConfigSettings != null) {
            // An absent key gives "Center".
            response = mConfigSettings.getString(key, "Center");
        }

        return response;
    }

    public String getFontString(String key) {
        String response = null;
        if (mConfigSettings != null) {
            // The size is stored as text; an absent key gives "12".
            response = mConfigSettings.getString(key, "12");
        }
        return response;
    }

    public boolean getCallLogValue(String key) {
        boolean response = false;
        if (mConfigSettings != null) {
            // Defaults to true, so false comes back only for a stored false or when no preferences
            // object exists.
            response = mConfigSettings.getBoolean(key, true);
        }
        return response;
    }

    public boolean getistLaunch(String key) {
        boolean response = false;
        if (mConfigSettings != null) {
            // Same true default as getCallLogValue, so a key never written reads as true.
            response = mConfigSettings.getBoolean(key, true);
        }
        return response;
    }

    public void removeEntry(String Key) {
        mConfigSettingsEditor = mConfigSettings.edit();
        // Afterwards the getters fall back to their own defaults for this key.
        mConfigSettingsEditor.remove(Key);
        mConfigSettingsEditor.commit();
    }

}
