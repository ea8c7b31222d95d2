/*
 * Adds horizontal gaps between RecyclerView items: each item gets 1 pixel above and below and
 * verticalSpaceHeight on its right.
 */
package mivovik.androidapps.callerinfo.utils;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class VerticalSpaceItemDecoration extends RecyclerView.ItemDecoration {

    private final int verticalSpaceHeight;

    public VerticalSpaceItemDecoration(int verticalSpaceHeight) {
        this.verticalSpaceHeight = verticalSpaceHeight;
    }

    @Override
    public void getItemOffsets(Rect rect, View view, RecyclerView parent, RecyclerView.State state) {
        rect.bottom = 1;
        rect.right = verticalSpaceHeight;
        rect.top = 1;
        // Only the last adapter item gets 1 on its left; with 8 and three items, positions 0 and 1
        // get 8 and position 2 gets 1.
        if (parent.getChildAdapterPosition(view) != parent.getAdapter().getItemCount() - 1) {
            rect.left = verticalSpaceHeight;
        } else{
            rect.left = 1;
        }
    }
}
