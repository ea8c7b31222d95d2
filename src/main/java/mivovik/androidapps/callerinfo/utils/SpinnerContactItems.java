package mivovik.androidapps.callerinfo.utils;

/**
 * One entry of the toolbar spinner: a title and its icon.
 */
public class SpinnerContactItems {
    private final String title;
    private final int icon;

    public SpinnerContactItems(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
