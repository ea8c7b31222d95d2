package mivovik.androidapps.callerinfo.interfaces;

/**
 * To show and hide the Toolbar.
 */

public interface ToolbarInterface {
    public void showToolbar();
    /**
     * The toolbar and the tab bar are shown and hidden independently of each other.
     */
    public void showTabbar();
    public void hideToolbar();
    public void hideTabbar();
}
