/*
 * Password settings screen that loads passsettings_pref in onCreate and paints its view with a
 * light material background colour.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import mivovik.androidapps.callerinfo.views.R;

public class PasswordSettingFragement extends PreferenceFragmentCompat
{
	public static final String FRAGMENT_TAG="PasswordSettingFragement";

	/**
	 * The Context argument is ignored; when the framework recreates the fragment, it uses the
	 * no-argument constructor below.
	 */
	public PasswordSettingFragement(Context context){}
	public PasswordSettingFragement(){}

	/**
	 * Left empty because the preferences are added in onCreate instead.
	 */
	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.passsettings_pref);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		// The colour resource comes from the R class of the Facebook login library.
		view.setBackgroundColor(ContextCompat.getColor(getContext() , com.facebook.login.R.color.background_material_light) );
	}
}
