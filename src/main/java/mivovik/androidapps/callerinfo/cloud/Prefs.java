/*
 * Wraps a private SharedPreferences file that stores ints, strings and Gson-encoded JSON maps.
 * initialize has to run before any get or set, because mPrefs stays null until then. Writes use
 * apply(), which updates the in-memory values at once and writes to disk in the background.
 */
package mivovik.androidapps.callerinfo.cloud;

import android.content.Context;
import android.content.SharedPreferences;

import mivovik.androidapps.callerinfo.model.User;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.Map;

class Prefs {
    static final String PREFS_FILE = "cloud_prefs";
    Context mContext;
    SharedPreferences mPrefs;

    public Prefs(Context context) {
        mContext = context;
    }

    public void initialize() {
        mPrefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public void setInt(String key, int value) {
        mPrefs.edit().putInt(key, value).apply();
    }

    public void setString(String key, String value) {
        mPrefs.edit().putString(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return mPrefs.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return mPrefs.getString(key, defValue);
    }

    public Map<String, Object> getMap(String key) {
        String jsonString = getString(key, "");
        // Gson returns null for an empty string, so a missing key gives a new empty map; numbers
        // inside the map come back as Double.
        Map<String, Object> map = new Gson().fromJson(jsonString, new TypeToken<HashMap<String, Object>>() {}.getType());
        if (map == null)
            return new HashMap<>();
        return map;
    }
    
    public void setMap(String key, Map<String, Object> map) {
        setString(key, new Gson().toJson(map));
    }


    public User getLocalUserProfile(String key) {
        String jsonString = mPrefs.getString(key, "");
        Map <String, Object> profile = new Gson().fromJson(jsonString, new TypeToken<HashMap<String, Object>>() {}.getType());
        // This uses the same parsing as getMap, but a missing key gives null instead of an empty
        // profile.
        if (profile != null)
            return new User(profile);
        else
            return null;
    }
}
