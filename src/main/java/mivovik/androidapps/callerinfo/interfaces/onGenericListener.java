/*
 * Click and long-press callbacks, each identified by the item's position.
 */
package mivovik.androidapps.callerinfo.interfaces;

public interface onGenericListener {
    public void onItemClicked(int position);
    public void onItemLongPressed(int position);
}
