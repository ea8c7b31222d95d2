/*
 * Describes one contact data entry: an int icon, MIME type, number, account type and contact id as
 * Strings, and a long data id. NumberHeaderData keeps a list of these.
 */
package mivovik.androidapps.callerinfo.model;

public class QuickNumberActionsData {
    private int data_icon;
    private String data_mimeType;
    private String data_number;
    private String data_accType;
    /**
     * contact_id is a String while data_id is a long, so callers convert between the two
     * themselves.
     */
    private String contact_id;
    /**
     * data_id and data_icon start at 0 and the String fields start null until their setters run.
     */
    private long data_id;


    public long getData_id() {
        return data_id;
    }

    public void setData_id(long data_id) {
        this.data_id = data_id;
    }

    public String getContact_id() {
        return contact_id;
    }

    public void setContact_id(String contact_id) {
        this.contact_id = contact_id;
    }

    public QuickNumberActionsData() {
    }

    public String getData_number() {
        return data_number;
    }

    public void setData_number(String data_number) {
        this.data_number = data_number;
    }

    public String getData_accType() {
        return data_accType;
    }

    public void setData_accType(String data_accType) {
        this.data_accType = data_accType;
    }

    public String getData_mimeType() {
        return data_mimeType;
    }

    public void setData_mimeType(String data_mimeType) {
        this.data_mimeType = data_mimeType;
    }

    public int getData_icon() {
        return data_icon;
    }

    public void setData_icon(int data_icon) {
        this.data_icon = data_icon;
    }
}
