/*
 * Callbacks from a list where click, remove and show-options events carry a position, a view type
 * and a number, while onShowDone takes only a position.
 */
package mivovik.androidapps.callerinfo.interfaces;

public interface onFavRecyclerListner {
    public void onClick(int position, int viewtype, String dailnumber);
    public void onShowOtherOptions(int position, int viewtype, String number);
    public void onShowDone(int postion);
    public void onRemoveClick(int position, int viewtype, String dailnumber);
}
