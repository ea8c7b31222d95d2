package mivovik.androidapps.callerinfo.holdersViews;

import mivovik.androidapps.callerinfo.model.ContactHeaderData;

/**
 * Date header of the call log list; the date text is the header label.
 */
public class CallLogHeader extends ContactHeaderData {
    private String date;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
