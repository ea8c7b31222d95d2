/*
 * Row callbacks for click, long press, check-state change, call button, group view and operations.
 * All but onItemLongPressed take an int named as a position; that one's parameter is named
 * viewtype.
 */
package mivovik.androidapps.callerinfo.interfaces;

public interface onGenericRecyclerViewListener {
    public void onItemClicked(int position);
    public void onItemLongPressed(int viewtype);
    public void onItemCheckState(boolean value, int position);
    public void onCallButtonClick(int postion);
    public void onGroupViewClick(int postion);
    public void onOperations(int position);
}
