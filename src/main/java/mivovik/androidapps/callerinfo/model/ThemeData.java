/*
 * Holds a theme's name, primary and accent colour codes as ints, and a selected flag.
 */
package mivovik.androidapps.callerinfo.model;

/**
 * ThemeData Model Object
 *
 */

public class ThemeData {

    /**
     * Both colour codes are plain ints stored without checks, and both start at 0.
     */
    private int mPrimaryColorCode;
    private int mAccentColorCode;
    private String themeName;
    /**
     * Starts false; nothing here keeps only one ThemeData selected, so callers must clear the
     * others in a list when they select one.
     */
    private boolean themeSel;

    public int getmPrimaryColorCode() {
        return mPrimaryColorCode;
    }

    public void setmPrimaryColorCode(int mPrimaryColorCode) {
        this.mPrimaryColorCode = mPrimaryColorCode;
    }

    public int getmAccentColorCode() {
        return mAccentColorCode;
    }

    public void setmAccentColorCode(int mAccentColorCode) {
        this.mAccentColorCode = mAccentColorCode;
    }

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public boolean isThemeSel() {
        return themeSel;
    }

    public void setThemeSel(boolean themeSel) {
        this.themeSel = themeSel;
    }
}
