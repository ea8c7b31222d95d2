package mivovik.androidapps.callerinfo.views;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import mivovik.androidapps.callerinfo.prefs.PasswordSettingFragement;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Hosts the app-lock settings, opened by AutheticationActivity after a correct PIN.
 */
public class CallLockScreenActivity extends AppCompatActivity {

    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.setTheme(Utils.sThemeSelected);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pref_frame_layout);
        mAdView = (AdView) findViewById(R.id.google_add);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_view);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        // The fragment manager restores the tagged fragment on recreation.
        if (savedInstanceState == null) {
            Fragment frag = getSupportFragmentManager().findFragmentByTag(PasswordSettingFragement.FRAGMENT_TAG);
            if (frag == null) {
                frag = new PasswordSettingFragement();
            }
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, frag, PasswordSettingFragement.FRAGMENT_TAG).commit();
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
