package mivovik.androidapps.callerinfo.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import mivovik.androidapps.callerinfo.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * A screen in the chosen theme with its toolbar's up button and a banner asked for on each
 * resume, as the settings screens have them.
 */
public abstract class AdScreenActivity extends AppCompatActivity {

    protected AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the chosen theme applies to the inflated views.
        super.setTheme(Utils.sThemeSelected);
        super.onCreate(savedInstanceState);
    }

    /** Shows the layout, which holds toolbar_view and the google_add banner. */
    protected void setScreen(int layout) {
        setContentView(layout);
        mAdView = (AdView) findViewById(R.id.google_add);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar_view));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
    }

    /** Hosts a preference fragment; on recreation the fragment manager restores the tagged one. */
    protected void setPrefScreen(Bundle savedInstanceState, Fragment fragment, String tag) {
        setScreen(R.layout.pref_frame_layout);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, tag).commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.loadAd(new AdRequest.Builder().addNetworkExtras(Utils.getAdMobExtras()).build());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Utils.decAdsCounter();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
