/*
 * Hosts the block settings fragment on a screen with a toolbar and a banner ad. onCreate applies
 * the shared theme, installs the toolbar with up navigation, and adds the fragment only on a fresh
 * start. onResume requests a new ad each time the screen returns. Leaving by back or by up both
 * decrement the shared ads counter in Utils.
 */
package mivovik.androidapps.callerinfo.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import mivovik.androidapps.callerinfo.prefs.BlockSettingsFragment;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Block settings activity
 *
 */
public class CallLogBlockSettings extends AppCompatActivity {

    private AdView mAdView;
    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme has to be set before super.onCreate and setContentView, so the views inflate
        // with it.
        super.setTheme(Utils.sThemeSelected);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_frame_layout);

        // Look up the AdView as a resource; the ad is requested in onResume.
        mAdView = (AdView) this.findViewById(R.id.google_add);

        mToolbar = (Toolbar) findViewById(R.id.toolbar_view);
        // The getSupportActionBar calls below rely on this toolbar being installed as the action
        // bar first.
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would put a second copy in the container.
        if (savedInstanceState == null) {
            Fragment prefsFragment = getSupportFragmentManager().findFragmentByTag(
                    "BlockSettingsFragment");
            if (prefsFragment == null) {
                // This fragment takes the activity as a constructor argument.
                prefsFragment = new BlockSettingsFragment(CallLogBlockSettings.this);
            }
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragment_container, prefsFragment, "BlockSettingsFragment");
            transaction.commit();

        }
        
    }
    @Override
    protected void onResume() {
        super.onResume();
        initAdMobXML();
    }
    
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back decrements the counter here, and up does the same before finish, so each way out
        // adjusts it once.
        Utils.decAdsCounter();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home: {
                Utils.decAdsCounter();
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
