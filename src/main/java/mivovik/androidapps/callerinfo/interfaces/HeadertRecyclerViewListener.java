/*
 * Single click callback that receives the item position and the clicked View.
 */
package mivovik.androidapps.callerinfo.interfaces;

import android.view.View;

public interface HeadertRecyclerViewListener {
    public void onItemClicked(int position, View view);
}
