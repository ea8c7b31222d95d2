/*
 * Keeps a user profile in a HashMap from fixed keys (name, photoURL, joinDate, city, email, phone)
 * to Object values. The set methods always overwrite the value and return this for chaining. The
 * update methods write only when the argument is non-empty and the key is absent or mapped to
 * null, so an existing value is never replaced. The getters cast the stored Object back to its
 * type. getProfile returns the live map, so writes through it show up in the getters.
 */
package mivovik.androidapps.callerinfo.model;

import java.util.HashMap;
import java.util.Map;

public class User {
    static final String KEY_NAME = "name";
    static final String KEY_PHOTO_URL = "photoURL";
    static final String KEY_JOIN_DATE = "joinDate";
    static final String KEY_CITY = "city";
    static final String KEY_EMAIL = "email";
    static final String KEY_PHONE_NUMBER = "phone";

    /**
     * The map returned by getProfile is this same instance, not a copy.
     */
    private HashMap<String, Object> mProfile;

    public User() {
        mProfile = new HashMap<>();
    }

    public User(Map<String, Object> data) {
        // Runs the no-argument constructor first so mProfile exists before copying. A null data
        // map leaves the profile empty, and later entries in data overwrite nothing since the map
        // starts empty.
        this();
        if (data != null)
            mProfile.putAll(data);
    }

    public Map<String, Object> getProfile() {
        return mProfile;
    }

    public String getName() {
        // Casts the stored Object, so a non-String value put under the key through getProfile
        // throws ClassCastException; a missing key returns null.
        return (String) mProfile.get(KEY_NAME);
    }

    public String getPhotoURL() {
        return (String) mProfile.get(KEY_PHOTO_URL);
    }

    public long getJoinDate() {
        // Requires a join date to be present: with the key missing, unboxing null throws
        // NullPointerException. setJoinDate autoboxes its long to Long, so values it stores read
        // back correctly.
        return (Long) mProfile.get(KEY_JOIN_DATE);
    }

    public String getCity() {
        return (String) mProfile.get(KEY_CITY);
    }

    public String getEmail() {
        return (String) mProfile.get(KEY_EMAIL);
    }

    public String getPhoneNumber() {
        return (String) mProfile.get(KEY_PHONE_NUMBER);
    }

    public User setName(String name) {
        mProfile.put(KEY_NAME, name);
        return this;
    }

    public User updateName(String name) {
        // Example: with no name stored, updateName("Ann") stores it; a later updateName("Bob") is
        // ignored because the key now holds "Ann"; updateName("") never writes.
        if (name != null && !name.isEmpty())
            if (!mProfile.containsKey(KEY_NAME) || mProfile.get(KEY_NAME) == null)
                setName(name);
        return this;
    }

    public User setEmail(String email) {
        mProfile.put(KEY_EMAIL, email);
        return this;
    }

    public User updateEmail(String email) {
        // Same rule as updateName: only a non-empty email fills an absent or null entry, and an
        // existing email is kept.
        if (email != null && !email.isEmpty())
            if (!mProfile.containsKey(KEY_EMAIL) || mProfile.get(KEY_EMAIL) == null)
                setEmail(email);
        return this;
    }

    public User setPhotoURL(String photoURL) {
        mProfile.put(KEY_PHOTO_URL, photoURL);
        return this;
    }

    public User setJoinDate(long joinDate) {
        mProfile.put(KEY_JOIN_DATE, joinDate);
        return this;
    }

    public User setCity(String city) {
        mProfile.put(KEY_CITY, city);
        return this;
    }

    public User setPhoneNumber(String phoneNumber) {
        mProfile.put(KEY_PHONE_NUMBER, phoneNumber);
        return this;
    }

    public User updatePhoneNumber(String phoneNumber) {
        // Same rule for the phone key: non-empty input fills only an absent or null entry.
        if (phoneNumber != null && !phoneNumber.isEmpty())
            if (!mProfile.containsKey(KEY_PHONE_NUMBER) || mProfile.get(KEY_PHONE_NUMBER) == null)
                setPhoneNumber(phoneNumber);
        return this;
    }
    public boolean hasBasicInfo(){
        // Checks key presence only, so a key mapped to null, for example after setName(null),
        // still counts as present.
        return mProfile.containsKey(KEY_NAME) && mProfile.containsKey(KEY_PHONE_NUMBER);
    }
    public boolean isEmprty(){
        // True only when the map has no keys; a key mapped to null makes this false.
        return mProfile.isEmpty();
    }
}
