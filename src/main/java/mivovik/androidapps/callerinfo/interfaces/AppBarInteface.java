/*
 * Callbacks to show or hide the app bar and run launchCloud.
 */
package mivovik.androidapps.callerinfo.interfaces;

public interface AppBarInteface {
    public void showAppbar();
    public void hideAppbar();
    public void launchCloud();
}
