/*
 * Groups a list of QuickNumberActionsData entries with a long id, a number to call, a package-name
 * string and an int icon. Every field is set through a setter after the no-argument constructor
 * runs.
 */
package mivovik.androidapps.callerinfo.model;

import java.util.List;

public class NumberHeaderData {
    /**
     * Null until setmListOptions runs, and stored by reference, so getmListOptions may return null
     * and hands out the same list the caller supplied.
     */
    private List<QuickNumberActionsData> mListOptions;
    /**
     * _id and app_icon start at 0; the String fields start null.
     */
    private long _id;
    private String numberToCall;
    private String pkg_name;
    private int app_icon;

    public NumberHeaderData() {

    }

    public List<QuickNumberActionsData> getmListOptions() {
        return mListOptions;
    }

    public void setmListOptions(List<QuickNumberActionsData> mListOptions) {
        this.mListOptions = mListOptions;
    }

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getNumberToCall() {
        return numberToCall;
    }

    public void setNumberToCall(String numberToCall) {
        this.numberToCall = numberToCall;
    }

    public String getPkg_name() {
        return pkg_name;
    }

    public void setPkg_name(String pkg_name) {
        this.pkg_name = pkg_name;
    }

    public int getApp_icon() {
        return app_icon;
    }

    public void setApp_icon(int app_icon) {
        this.app_icon = app_icon;
    }
}
