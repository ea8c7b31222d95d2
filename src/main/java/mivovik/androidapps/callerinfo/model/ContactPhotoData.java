/*
 * Plain mutable bean: both fields start null with the empty constructor, and the setters overwrite
 * them without any check.
 */
package mivovik.androidapps.callerinfo.model;

/**
 * Name and photo url found for a number.
 */
public class ContactPhotoData {
    private String name;
    private String photoUrl;

    public ContactPhotoData() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
