/*
 * Information settings screen loaded from the preferences XML in onCreate, with one entry,
 * advanced_toast, tied to the draw-over-other-apps permission. onStart finds that entry and sets
 * its summary from the permission state on Android M and above, or hides it on older versions. It
 * also makes a click on the entry open a dialog that leads to the system permission screen.
 * onActivityResult refreshes the summary when the user comes back with the permission granted.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;

import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;

public class InfoSettingsFragment extends PreferenceFragmentCompat
{
	public static final String FRAGMENT_TAG = "InfoSettingsFragment";

	SharedPreference mSharePref;
	/**
	 * Captured in onCreate; the permission checks and the dialog use it, so they rely on onCreate
	 * having run.
	 */
	Context         mContext;

	private Preference mAdvanced;

	@Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{

	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		mContext = getActivity();

		mSharePref = SharedPreference.GetInstance(mContext);
	}

	@Override public void onStart()
	{
		super.onStart();

		// Looked up on every start because the permission can change while the screen is away.
		mAdvanced = findPreference("advanced_toast");

		// Settings.canDrawOverlays exists only from API 23, so older versions skip the check and
		// hide the entry.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			if(!Settings.canDrawOverlays(mContext))
			{
				mAdvanced.setSummary(R.string.enabled_per_missing);
			}
			else
				mAdvanced.setSummary(R.string.enabled_per);
		}
		else
			mAdvanced.setVisible(false);

		mAdvanced.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener()
		{
			@Override public boolean onPreferenceClick(Preference preference)
			{
				showOverlayPermissionDialog();
				return true;
			}
		});
	}

	/**
	 * Opens a non-cancelable dialog whose only button leads to this package's overlay permission
	 * screen. The result returns with request code Utils.OVERLAY_PERMISSION_REQ_CODE.
	 */
	public void showOverlayPermissionDialog()
	{
		// Below Android M this method shows nothing.
		if(Utils.SDK_VERSION >= Build.VERSION_CODES.M)
		{
			final AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			builder.setCancelable(false).setPositiveButton("Enable", new DialogInterface.OnClickListener()
			{
				@Override @TargetApi(Build.VERSION_CODES.M) public void onClick(DialogInterface dialog, int id)
				{
					Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + mContext.getPackageName()));
					startActivityForResult(intent, Utils.OVERLAY_PERMISSION_REQ_CODE);
				}
			});

			final AlertDialog alertDialog = builder.create();
			alertDialog.setOnShowListener(new DialogInterface.OnShowListener()
			{
				@Override public void onShow(DialogInterface dialogInterface)
				{
					alertDialog.getButton(AlertDialog.BUTTON_POSITIVE);
				}
			});

			alertDialog.setMessage(getString(R.string.permission_msg));
			alertDialog.setTitle(getString(R.string.per_title));
			alertDialog.show();
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// The request code is the one showOverlayPermissionDialog uses. The summary is updated here
		// only when the permission was granted; onStart covers a later revoke.
		if(requestCode == Utils.OVERLAY_PERMISSION_REQ_CODE)
		{
			// No version check is made here; the dialog that starts this request is shown only on
			// Android M and above.
			if(Settings.canDrawOverlays(mContext))
			{
				mAdvanced.setSummary(R.string.enabled_per);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
