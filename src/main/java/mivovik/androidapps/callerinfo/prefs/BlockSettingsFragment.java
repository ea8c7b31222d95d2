/*
 * Block-calls preference screen that loads blockcalls_prefs in onCreate and paints its view with a
 * light material background colour.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.View;

import mivovik.androidapps.callerinfo.views.R;

public class BlockSettingsFragment extends PreferenceFragmentCompat
{
	public static final String FRAGMENT_TAG="BlockSettingsFragment";

	/**
	 * The Context argument is ignored; when the framework recreates the fragment, it uses the
	 * no-argument constructor below.
	 */
	public BlockSettingsFragment(Context context){}
	public BlockSettingsFragment(){}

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
		addPreferencesFromResource(R.xml.blockcalls_prefs);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);
		view.setBackgroundColor(ContextCompat.getColor(getContext() , com.facebook.login.R.color.background_material_light) );
	}
}
