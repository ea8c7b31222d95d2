/*
 * Pairs a location string with an operator string; both start null and are set only through the
 * setters.
 */
package mivovik.androidapps.callerinfo.model;

public class LocOpData {

    private String loc;
    private String oper;

    public LocOpData() {
    }

    public String getLoc() {
        return loc;
    }

    public void setLoc(String loc) {
        this.loc = loc;
    }

    public String getOper() {
        return oper;
    }

    public void setOper(String oper) {
        this.oper = oper;
    }
}
