/*
 * Click handler for a promotion dialog shown over CallLogTtsSettings. It saves promo_count as -1
 * in the private "promotion" preferences, the same file and key the settings screen reads on
 * resume, then opens a store page with ACTION_VIEW and dismisses the dialog.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

class PromoRateClickListener implements View.OnClickListener {


	final Dialog dialog;
	final CallLogTtsSettings activity;
	PromoRateClickListener(CallLogTtsSettings activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		long promotion_count = 0;
		SharedPreferences prefs = activity.getApplication().getSharedPreferences("promotion", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		promotion_count = -1;
		editor.putLong("promo_count", promotion_count);
		// commit writes synchronously, so the value is stored before the activity hands off to the
		// viewer.
		editor.commit();
		
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.voiceapp"));
		activity.startActivity(browserIntent);
		dialog.dismiss();
	}
}
