package mivovik.androidapps.callerinfo.views;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import mivovik.androidapps.callerinfo.prefs.ThemeSettingFragment;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Hosts the theme settings. When the saved theme_select differs from the one at entry, the screen
 * finishes with RESULT_OK so that Settings restarts the app in the new theme.
 */
public class CallerInfoThemeSettings extends AppCompatActivity {

    private AdView mAdView;
    private String mThemeAtStart;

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

        mThemeAtStart = savedInstanceState != null ? savedInstanceState.getString("theme_at_start") : currentTheme();
        // The fragment manager restores the tagged fragment on recreation.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,
                    new ThemeSettingFragment(this), ThemeSettingFragment.FRAGMENT_TAG).commit();
        }
    }

    private String currentTheme() {
        return SharedPreference.GetInstance(getApplicationContext())
                .getSettingsStringDefault(SharedPreference.SELECT_THEME, Utils.sThemeAvaliable[0]);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("theme_at_start", mThemeAtStart);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mAdView.loadAd(new AdRequest.Builder().addNetworkExtras(Utils.getAdMobExtras()).build());
    }

    @Override
    public void finish() {
        if (!currentTheme().equals(mThemeAtStart)) {
            setResult(RESULT_OK);
        }
        super.finish();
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
