/*
 * Supplies ViewPager pages from a list of StatusData. Each page is an inflated stats_save_view
 * that shows the item's text, number and background resource. The list is replaced as a whole
 * through updateDataList, and the pager then creates, matches and removes page views through the
 * overrides.
 */
package mivovik.androidapps.callerinfo.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.model.StatusData;
import mivovik.androidapps.callerinfo.views.R;

import java.util.ArrayList;
import java.util.List;

public class StatusSavePageAdapter extends PagerAdapter{

    List<StatusData> mList = null;
    public StatusSavePageAdapter() {
        mList = new ArrayList<>();
    }

    /**
     * Refills the same list instance rather than replacing it. A null argument empties the pager
     * instead of keeping the old items.
     */
    public void updateDataList(List<StatusData> list){
        mList.clear();
        if(list != null)
            mList.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return (mList!=null)?mList.size():0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Identity comparison works because instantiateItem returns the page view itself as the
        // pager's key object.
        return view == ((LinearLayout) object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.stats_save_view,container,false);
        TextView statsTextVw = (TextView) view.findViewById(R.id.stats_text);
        statsTextVw.setText(mList.get(position).getVal_text());

        TextView statusNumberTv =(TextView) view.findViewById(R.id.status_number);
        statusNumberTv.setText(mList.get(position).getVal_number());
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.status_data_lin_lay);
        linearLayout.setBackgroundResource(mList.get(position).getmRes());

        // The page is attached to the container here, and destroyItem detaches that same view.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((LinearLayout) object);
    }
}
