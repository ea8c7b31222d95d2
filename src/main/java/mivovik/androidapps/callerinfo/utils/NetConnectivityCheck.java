/*
 * Reports whether any network is connected. When none is, it shows an alert that cannot be
 * cancelled and whose only button finishes the given activity. The dialog does not block, so
 * checkNet returns false at once, and the caller must stop its own work on that result.
 */
package mivovik.androidapps.callerinfo.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.KeyEvent;

import mivovik.androidapps.callerinfo.views.R;

public class NetConnectivityCheck {
	
	public static boolean checkNet(Context ctx,
			final Activity act) {
		boolean isAvbl = false;
		isAvbl = isNetworkAvailable(ctx.getApplicationContext());
		
		if (!isAvbl) {
			String alert = ctx.getResources().getString(
					R.string.alert_no_data_connection);
			String title = ctx.getResources().getString(
					R.string.alert_no_data_connection_title);
			String close = ctx.getResources().getString(
					R.string.alert_no_data_connection_close);
	
			AlertDialog.Builder builder = new AlertDialog.Builder(act);
			builder.setMessage(alert).setCancelable(false)
					.setNeutralButton(close, new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int id) {
									act.finish();
								}
							});
			AlertDialog alertDialog = builder.create();
			alertDialog.setTitle(title);
			alertDialog.show();
			// Consumes the search key while the dialog is open and lets every other key through.
			// Because setCancelable(false) is set, back does not dismiss the dialog.
			alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_SEARCH) {
					return true;
				}
				return false;
				}
			});
		}
		return isAvbl;
	}

	/**
	 * Scans every NetworkInfo from getAllNetworkInfo and returns true at the first one that is
	 * CONNECTED. A null service or a null array gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivity != null) {
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null)
				for (int i = 0; i < info.length; i++)
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
		}
		return false;
	}
	
}
