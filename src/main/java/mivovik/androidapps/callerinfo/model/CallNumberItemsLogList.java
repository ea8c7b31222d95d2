/*
 * Plain holder for one call's date, duration and type, all kept as Strings that start as null.
 */
package mivovik.androidapps.callerinfo.model;

public class CallNumberItemsLogList {
    private String mCallerDate;
    private String mCallerDuration;
    private String mCallerType;

    /**
     * Leaves all three fields null; callers fill them in afterwards through the setters.
     */
    public CallNumberItemsLogList() {

    }

    public String getCallerDate() {
        return mCallerDate;
    }

    public void setCallerDate(String mCallerDate) {
        this.mCallerDate = mCallerDate;
    }

    public String getCallerDuration() {
        return mCallerDuration;
    }

    public void setCallerDuration(String mCallerDuration) {
        this.mCallerDuration = mCallerDuration;
    }

    public String getCallerType() {
        return mCallerType;
    }

    public void setCallerType(String mCallerType) {
        this.mCallerType = mCallerType;
    }
}
