/*
 * Preference screen inflated from the what_to_speak XML, rooted at rootKey so that a nested screen
 * can be shown on its own.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;

import mivovik.androidapps.callerinfo.views.R;

public class CallLogVolumeLoader extends PreferenceFragmentCompat
{
	public static final String FRAGMENT_TAG = "volume_fragment";
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		setPreferencesFromResource(R.xml.what_to_speak, rootKey);
	}
}
