/*
 * Hosts the caller info settings fragment on a screen with a toolbar and a banner ad. onCreate
 * applies the shared theme before super.onCreate, installs the toolbar with up navigation, and
 * adds the fragment only when there is no saved state. onResume requests a fresh ad every time,
 * and onDestroy releases the ad view.
 */
package mivovik.androidapps.callerinfo.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import mivovik.androidapps.callerinfo.prefs.InfoSettingsFragment;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Hosts the caller info settings fragment.
 * 
 */
public class CallLogSettingActivity extends AppCompatActivity {

    public static final String CHANGE_TOAST_POS_KEY = "toastPosition";

    public static final String CHANGE_TOAST_POS_KEY_OUT = "toastPositionout";
    private AdView mAdView;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so the inflated layout uses it.
        super.setTheme(Utils.sThemeSelected);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_frame_layout);

        // Look up the AdView as a resource; the ad is requested in onResume.
        mAdView = (AdView) this.findViewById(R.id.google_add);


        mToolbar = (Toolbar) findViewById(R.id.toolbar_view);
        // The getSupportActionBar calls that follow depend on this toolbar being the action bar.
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // On recreation the fragment manager restores the tagged fragment itself, so adding it
        // again would give a duplicate.
        if (savedInstanceState == null) {
            Fragment prefsFragment = getSupportFragmentManager().findFragmentByTag(
                    "InfoSettingsFragment");
            if (prefsFragment == null) {
                prefsFragment = new InfoSettingsFragment();
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, prefsFragment, "InfoSettingsFragment");
            transaction.commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new ad request is sent on every resume, not only on first creation.
        initAdMobXML();
    }

    @Override
    protected void onDestroy() {
        // The ad view is destroyed before the activity's own teardown. The null check covers a
        // layout without the view.
        if (mAdView != null) {
            mAdView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                // Up only finishes the activity; unlike CallLogBlockSettings, it leaves the ads
                // counter unchanged.
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Request new Ad in background.
     */
    private void initAdMobXML() {
        mAdView.loadAd(new AdRequest.Builder().addNetworkExtras(Utils.getAdMobExtras()).build());
    }
}
