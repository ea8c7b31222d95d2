package mivovik.androidapps.callerinfo.views;

import android.os.Bundle;

import mivovik.androidapps.callerinfo.prefs.ThemeSettingFragment;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.Utils;

/**
 * Hosts the theme settings. When the saved theme_select differs from the one at entry, the screen
 * finishes with RESULT_OK so that Settings restarts the app in the new theme.
 */
public class CallerInfoThemeSettings extends AdScreenActivity {

    private String mThemeAtStart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPrefScreen(savedInstanceState, new ThemeSettingFragment(this), ThemeSettingFragment.FRAGMENT_TAG);
        mThemeAtStart = savedInstanceState != null ? savedInstanceState.getString("theme_at_start") : currentTheme();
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
    public void finish() {
        if (!currentTheme().equals(mThemeAtStart)) {
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
