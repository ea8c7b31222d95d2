/*
 * General settings screen built from gen_settings_pref when the preference framework calls
 * onCreatePreferences.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.os.Bundle;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;

import mivovik.androidapps.callerinfo.views.R;

public class GeneralSettings extends PreferenceFragmentCompat
{
	public static final String FRAGMENT_TAG = "GeneralSettingsFragment";
	private PreferenceScreen    mCustomPref;

	/**
	 * addPreferencesFromResource adds the XML to the current screen and does not use rootKey to
	 * choose a sub-screen.
	 */
	@Override public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
		addPreferencesFromResource(R.xml.gen_settings_pref);
	}

	@Override public void onStart()
	{
		super.onStart();
	}
}
