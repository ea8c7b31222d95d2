/*
 * Feeds the banner pager from a private list that updateDataList refills. Each page is a TextView
 * built on demand from the StatusData at its position and added to the container. The view also
 * serves as the key the pager tracks, and destroyItem removes it again.
 */
package mivovik.androidapps.callerinfo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.model.StatusData;
import mivovik.androidapps.callerinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter of the call statistics banner: one page per StatusData, its icon beside its text.
 */
public class StatusBannerAdapter extends PagerAdapter {

    /**
     * Holds its own copy of the elements, so later changes to the caller's list don't reach the
     * pager until updateDataList runs again.
     */
    private final List<StatusData> mList = new ArrayList<>();

    /**
     * A null list empties the banner; notifyDataSetChanged must follow so the pager asks getCount
     * again and rebuilds its pages.
     */
    public void updateDataList(List<StatusData> list) {
        mList.clear();
        if (list != null)
            mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison is enough because instantiateItem returns the page view itself as
        // the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        TextView page = new TextView(container.getContext());
        page.setGravity(Gravity.CENTER);
        page.setCompoundDrawablesWithIntrinsicBounds(mList.get(position).getmRes(), 0, 0, 0);
        // An 8 dp gap between icon and text, converted to pixels for the current screen density.
        page.setCompoundDrawablePadding(Utils.dpToPx(container.getContext(), 8));
        page.setText(mList.get(position).getVal_text());
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
