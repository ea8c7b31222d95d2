/*
 * Holds an int mRes with a text string and a number string, all unset until their setters run.
 */
package mivovik.androidapps.callerinfo.model;

public class StatusData {
    /**
     * mRes starts at 0; val_text and val_number start null.
     */
    private int mRes;
    private String val_text;
    private String val_number;


    public String getVal_text() {
        return val_text;
    }

    public void setVal_text(String val_text) {
        this.val_text = val_text;
    }

    public int getmRes() {
        return mRes;
    }

    public void setmRes(int mRes) {
        this.mRes = mRes;
    }

    public String getVal_number() {
        return val_number;
    }

    public void setVal_number(String val_number) {
        this.val_number = val_number;
    }
}
