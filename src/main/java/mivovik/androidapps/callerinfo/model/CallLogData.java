/*
 * Mutable holder for one call-log entry. It keeps text fields such as name, number, photo, date,
 * notes, duration, location, SIM slot, call type and operator as Strings, plus two int fields, a
 * list of group strings and a deletion-check flag. Each field has a plain getter and setter with
 * no validation or null handling, so the values a caller reads are exactly what was last stored.
 */
package mivovik.androidapps.callerinfo.model;

import java.util.List;

public class CallLogData {
    /**
     * Every String field starts as null, unlike CallerContactData whose String fields start empty,
     * so callers must null-check these getters before using the results.
     */
    private String log_name;
    private String log_number;
    private String log_photo;
    private String log_association;
    private String log_date;
    private String log_notes;
    private String log_usage;
    private String log_loc;
    private String log_calltype;
    private String log_simslot;
    private String log_dur;
    private String log_operator;
    /**
     * Assigned by reference in setLog_group and returned by reference in getLog_group, so later
     * changes to the caller's list show up here, and changes to the returned list change this
     * entry's list.
     */
    private List<String> log_group;

    public String getLog_operator() {
        return log_operator;
    }

    public void setLog_operator(String log_operator) {
        this.log_operator = log_operator;
    }

    /**
     * Both int fields start at 0 until set; their setters store any int unchecked.
     */
    private int log_read;
    private int log_type;
    /**
     * Starts false and changes only through setmCheckDelete; it is read with ismCheckDelete.
     */
    private boolean mCheckDelete;

    public boolean ismCheckDelete() {
        return mCheckDelete;
    }

    public void setmCheckDelete(boolean mCheckDelete) {
        this.mCheckDelete = mCheckDelete;
    }

    public String getLog_name() {
        return log_name;
    }

    public void setLog_name(String log_name) {
        this.log_name = log_name;
    }

    public String getLog_number() {
        return log_number;
    }

    public void setLog_number(String log_number) {
        this.log_number = log_number;
    }

    public String getLog_photo() {
        return log_photo;
    }

    public void setLog_photo(String log_photo) {
        this.log_photo = log_photo;
    }

    public String getLog_association() {
        return log_association;
    }

    public void setLog_association(String log_association) {
        this.log_association = log_association;
    }

    public String getLog_date() {
        return log_date;
    }

    public void setLog_date(String log_date) {
        this.log_date = log_date;
    }

    public String getLog_usage() {
        return log_usage;
    }

    public void setLog_usage(String log_usage) {
        this.log_usage = log_usage;
    }

    public String getLog_loc() {
        return log_loc;
    }

    public void setLog_loc(String log_loc) {
        this.log_loc = log_loc;
    }

    public String getLog_calltype() {
        return log_calltype;
    }

    public void setLog_calltype(String log_calltype) {
        this.log_calltype = log_calltype;
    }

    public String getLog_simslot() {
        return log_simslot;
    }

    public void setLog_simslot(String log_simslot) {
        this.log_simslot = log_simslot;
    }

    public String getLog_dur() {
        return log_dur;
    }

    public void setLog_dur(String log_dur) {
        this.log_dur = log_dur;
    }

    public int getLog_read() {
        return log_read;
    }

    public void setLog_read(int log_read) {
        this.log_read = log_read;
    }

    public int getLog_type() {
        return log_type;
    }

    public void setLog_type(int log_type) {
        this.log_type = log_type;
    }

    public List<String> getLog_group() {
        return log_group;
    }

    public void setLog_group(List<String> log_group) {
        this.log_group = log_group;
    }

    public String getLog_notes() {
        return log_notes;
    }

    public void setLog_notes(String log_notes) {
        this.log_notes = log_notes;
    }
}
