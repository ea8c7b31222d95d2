/*
 * Mutable bean for one speed dial slot: the slot key, an assigned flag, and the assigned contact's
 * name, number and photo url, all null or false until set.
 */
package mivovik.androidapps.callerinfo.model;

/**
 * One speed dial slot. sNo is the slot key kept in sdialtb.scontact_group; an unassigned slot
 * has no contact.
 */
public class SpeedDialData {
    private String sNo;
    /**
     * False by default. The setters don't tie it to the contact fields, so it stays consistent
     * with them only if callers set the flag and the contact fields together.
     */
    private boolean assigned;
    private String name;
    private String number;
    private String photoUrl;

    public SpeedDialData() {
    }

    public String getsNo() {
        return sNo;
    }

    public void setsNo(String sNo) {
        this.sNo = sNo;
    }

    public boolean isAssigned() {
        return assigned;
    }

    public void setAssigned(boolean assigned) {
        this.assigned = assigned;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
