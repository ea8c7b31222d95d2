/*
 * Callbacks for a row click and for the pin, block and SMS views, each given the row position.
 */
package mivovik.androidapps.callerinfo.interfaces;

public interface onNumberViewListener {
    public void onItemClicked(int position);
    public void onPinViewClicked(int pos);
    public void onBlockViewClicked(int pos);
    public void onSmsViewClicked(int pos);
}
