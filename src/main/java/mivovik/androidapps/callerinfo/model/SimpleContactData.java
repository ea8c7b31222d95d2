/*
 * Holds a contact's name, photo, initial, association and group strings, plus archived and
 * favourite flags. The String fields start as empty strings and the booleans as false. Unlike
 * CallerContactData, no setter guards against null, so any getter can return null after its setter
 * is given null.
 */
package mivovik.androidapps.callerinfo.model;

public class SimpleContactData {
    private String contact_name = "";
    private String contact_photo = "";
    /**
     * Set separately from contact_name; nothing here derives the initial from the name.
     */
    private String contact_initial = "";
    private String contact_association = "";
    private boolean contact_archived = false;
    private boolean contact_fav = false;
    private String contact_group = "";

    public SimpleContactData() {
    }

    public String getContact_initial() {
        return contact_initial;
    }

    public void setContact_initial(String contact_initial) {
        this.contact_initial = contact_initial;
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        // No null check: setContact_name(null) makes getContact_name return null despite the
        // empty-string default.
        this.contact_name = contact_name;
    }

    public String getContact_photo() {
        return contact_photo;
    }

    public void setContact_photo(String contact_photo) {
        this.contact_photo = contact_photo;
    }

    public String getContact_association() {
        return contact_association;
    }

    public void setContact_association(String contact_association) {
        this.contact_association = contact_association;
    }

    public boolean isContact_archived() {
        return contact_archived;
    }

    public void setContact_archived(boolean contact_archived) {
        this.contact_archived = contact_archived;
    }

    public boolean isContact_fav() {
        return contact_fav;
    }

    public void setContact_fav(boolean contact_fav) {
        this.contact_fav = contact_fav;
    }

    public String getContact_group() {
        return contact_group;
    }

    /**
     * Stores a single group string, whereas CallLogData keeps groups as a list.
     */
    public void setContact_group(String contact_group) {
        this.contact_group = contact_group;
    }
}
