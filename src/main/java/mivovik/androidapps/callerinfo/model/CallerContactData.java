/*
 * Holds one contact's details as Strings, plus favourite and archived flags that start false.
 * Every String field starts as an empty string. Seven setters (name, type, operator, group, email,
 * location, address) replace a null argument with "", so their getters never return null.
 * setContact_number, setContact_photouri and setContact_association store whatever they are given,
 * including null.
 */
package mivovik.androidapps.callerinfo.model;

public class CallerContactData {
    /**
     * These empty-string defaults mean a freshly built object returns "" rather than null from
     * every getter until a setter stores null in one of the three unguarded fields.
     */
    private String contact_name = "";
    private String contact_number = "";
    private String contact_type = "";
    private String contact_operator = "";
    private String contact_loc = "";
    private String contact_group = "";
    private boolean contact_fav = false;
    private String contact_email = "";
    private String contact_addr = "";
    private boolean contact_archived = false;
    private String contact_association = "";
    private String contact_photouri = "";

    public CallerContactData() {
    }

    public String getContact_name() {
        return contact_name;
    }

    public void setContact_name(String contact_name) {
        // Example: setContact_name(null) leaves getContact_name returning "", not null;
        // setContact_name("Ann") stores "Ann" unchanged.
        if (contact_name == null)
            this.contact_name = "";
        else
            this.contact_name = contact_name;
    }

    public String getContact_photouri() {
        return contact_photouri;
    }

    public void setContact_photouri(String contact_photouri) {
        // No null guard here, unlike setContact_name, so passing null makes getContact_photouri
        // return null despite the empty default.
        this.contact_photouri = contact_photouri;
    }

    public String getContact_number() {
        return contact_number;
    }

    public void setContact_number(String contact_number) {
        // Stores the argument as given; a null number replaces the "" default and is returned as
        // null.
        this.contact_number = contact_number;
    }

    public String getContact_type() {
        return contact_type;
    }

    public void setContact_type(String contact_type) {
        if (contact_type == null)
            this.contact_type = "";
        else
            this.contact_type = contact_type;
    }

    public String getContact_operator() {
        return contact_operator;
    }

    public void setContact_operator(String contact_operator) {
        if (contact_operator == null)
            this.contact_operator = "";
        else
            this.contact_operator = contact_operator;
    }

    public String getContact_group() {
        return contact_group;
    }

    public void setContact_group(String contact_group) {
        if (contact_group == null)
            this.contact_group = "";
        else
            this.contact_group = contact_group;
    }

    public boolean isContact_fav() {
        return contact_fav;
    }

    public void setContact_fav(boolean contact_fav) {
        this.contact_fav = contact_fav;
    }

    public String getContact_email() {
        return contact_email;
    }

    public void setContact_email(String contact_email) {
        if (contact_email == null)
            this.contact_email = "";
        else
            this.contact_email = contact_email;
    }

    public boolean isContact_archived() {
        return contact_archived;
    }

    public void setContact_archived(boolean contact_archived) {
        this.contact_archived = contact_archived;
    }

    public String getContact_loc() {
        return contact_loc;
    }

    public void setContact_loc(String contact_loc) {
        if (contact_loc == null)
            this.contact_loc = "";
        else
            this.contact_loc = contact_loc;
    }

    public String getContact_addr() {
        return contact_addr;
    }

    public void setContact_addr(String contact_addr) {
        if (contact_addr == null)
            this.contact_addr = "";
        else
            this.contact_addr = contact_addr;
    }

    public String getContact_association() {
        return contact_association;
    }

    public void setContact_association(String contact_association) {
        // Also unguarded, so null passes straight through to getContact_association.
        this.contact_association = contact_association;
    }
}
