/*
 * Saves and loads a list of QuickDialModel as one JSON string, using Gson, under the key
 * "PinnedObject" in a private SharedPreferences file. The constructor only keeps the Context.
 * initialize() must run before savePinnedContacts or reterivedPinnedContacts, because mPrefs stays
 * null until then and both methods use it. Each save replaces the whole stored list rather than
 * merging with it.
 */
package mivovik.androidapps.callerinfo.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

public class PinnedContactModelPref {

    static final String PREFS_FILE = "pin_contactModel";
    Context mContext;
    /**
     * Null until initialize() opens the prefs file; the save and retrieve methods depend on it.
     */
    SharedPreferences mPrefs;

    public PinnedContactModelPref(Context context) {
        this.mContext = context;
    }

    public void initialize() {
        mPrefs = mContext.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
    }

    public void savePinnedContacts(List<QuickDialModel> contactModels) {
        // Removes and commits the old entry first, then writes the new JSON in a second
        // synchronous commit, so the key never holds a mix of old and new lists.
        SharedPreferences.Editor delete = mPrefs.edit();
        delete.remove("PinnedObject");
        delete.commit();
        SharedPreferences.Editor editor = mPrefs.edit();
        Gson gson = new Gson();
        // Gson serialises each QuickDialModel by its field names, so those names become the JSON
        // keys read back later.
        String pinnedContacts = gson.toJson(contactModels);
        editor.putString("PinnedObject", pinnedContacts);
        editor.commit();
    }

    public List<QuickDialModel> reterivedPinnedContacts() {
        // The "" default is used only when nothing has been saved under the key yet.
        String pinnedContacts = mPrefs.getString("PinnedObject", "");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass captures the generic type List<QuickDialModel>, so Gson
        // builds QuickDialModel elements rather than generic maps.
        Type type = new TypeToken<List<QuickDialModel>>() {
        }.getType();
        List<QuickDialModel> pinnedList = gson.fromJson(pinnedContacts, type);
        return pinnedList;
    }
}
