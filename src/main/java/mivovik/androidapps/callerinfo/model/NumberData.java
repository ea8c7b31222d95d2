/*
 * Plain mutable bean for one stored number. All seven fields are Strings and stay null until set.
 * Each setter stores its argument unchanged, so checking the number or parsing the type code is
 * left to whoever fills or reads it.
 */
package mivovik.androidapps.callerinfo.model;

/**
 * One number of a contact, as stored in contactTable. Type is the Phone.TYPE code as a string.
 */
public class NumberData {
    private String number;
    private String operator;
    private String loc;
    private String type;
    private String name;
    private String photoUrl;
    private String id_assc;

    /**
     * Leaves every field null; callers fill the fields through the setters.
     */
    public NumberData() {
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    /**
     * Returns the stored string, so a caller comparing it with an int type code must parse it
     * first.
     */
    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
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

    public String getId_assc() {
        return id_assc;
    }

    public void setId_assc(String id_assc) {
        this.id_assc = id_assc;
    }
}
