/*
 * Click handler that stores promo_count as 1 in the private "promotion" preferences, where the
 * rate handler stores -1, and then calls Utils.decAdsCounter as the settings screen's exit paths
 * do.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import mivovik.androidapps.callerinfo.utils.Utils;

class PromoSkipClickListener implements View.OnClickListener {

	final CallLogTtsSettings activity;
	PromoSkipClickListener(CallLogTtsSettings activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long promotion_count = 0;
		SharedPreferences prefs = activity.getApplication().getSharedPreferences("promotion", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		promotion_count = 1;
		editor.putLong("promo_count", promotion_count);
		editor.commit();
		Utils.decAdsCounter();
	}
}
