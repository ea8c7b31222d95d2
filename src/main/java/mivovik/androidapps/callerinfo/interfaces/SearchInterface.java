/*
 * Callbacks to submit a search query, clear it, or close search.
 */
package mivovik.androidapps.callerinfo.interfaces;

public interface SearchInterface {
    public void submitQuerry(String query);
    public void searchClosed();
    public void clearQuerry();
}
