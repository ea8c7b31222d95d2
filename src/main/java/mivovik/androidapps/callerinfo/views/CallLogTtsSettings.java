/*
 * Hosts the voice settings screen: a VoiceFragmentLoader fragment inside pref_frame_layout under a
 * toolbar with up navigation, plus a banner ad loaded on every resume. The fragment is added only
 * on first creation, because after a recreation the fragment manager restores it. The back button
 * and the toolbar home button both call Utils.decAdsCounter before leaving.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import mivovik.androidapps.callerinfo.prefs.VoiceFragmentLoader;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Internal preferences for tts
 */
@SuppressWarnings("deprecation")
public class CallLogTtsSettings extends AppCompatActivity {


	private AdView mAdView;
	private Toolbar mToolbar;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.setTheme(Utils.sThemeSelected);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pref_frame_layout);

		mAdView = (AdView) this.findViewById(R.id.google_add);
		mToolbar = (Toolbar)findViewById(R.id.toolbar_view);
		setSupportActionBar(mToolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setDisplayShowHomeEnabled(true);
		// Display the fragment as the main content.
		if (savedInstanceState == null) {

			// Reuses a fragment already registered under the tag and otherwise creates one;
			// replacing with the same tag keeps a single instance in fragment_container.
			android.support.v4.app.Fragment frag =getSupportFragmentManager().findFragmentByTag("VoiceFragmentLoader");

			if(frag==null)
				frag = new VoiceFragmentLoader(this);


			android.support.v4.app.FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_container, frag, "VoiceFragmentLoader");
			// Complete the changes added above
			ft.commit();
		}
	}

	@Override
	protected void onResume(){
		super.onResume();

		long promotion_count = 0;
		SharedPreferences prefs = this.getApplication().getSharedPreferences("promotion", Context.MODE_PRIVATE);
		promotion_count = prefs.getLong("promo_count",0);

		initAdMobXML();
	}


	/**
	 * Reports whether the package manager knows the given package name; a NameNotFoundException
	 * from getPackageInfo maps to false.
	 */
	private boolean appInstalledOrNot(String uri) {
		PackageManager pm = getPackageManager();
		boolean app_installed = false;
		try {
			pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
			app_installed = true;
		}
		catch (PackageManager.NameNotFoundException e) {
			app_installed = false;
		}
		return app_installed ;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		Utils.decAdsCounter();
	}


	/** for option choose menus along with standard menus **/
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {

		case android.R.id.home :

			Utils.decAdsCounter();
			finish();
			return true;

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	private void initAdMobXML() {
		//Add Google Ad
		AdRequest adRequest = new AdRequest.Builder()
		.addNetworkExtras(Utils.getAdMobExtras())
		.build();

		// No network check is made here, unlike the statistics screen, so a request is sent on
		// each resume.
		mAdView.loadAd(adRequest);
	}
}
