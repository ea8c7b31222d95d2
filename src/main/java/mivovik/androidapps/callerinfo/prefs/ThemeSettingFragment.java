/*
 * Preference screen whose "theme_select" entry opens a dialog offering five themes. Each of the
 * dialog's five buttons records its theme name, shows only its own marker view and applies the
 * choice at once through changeSkin, which saves it, calls Utils.selectTheme, updates the entry's
 * summary and logs an event. The Done button only closes the dialog, since every tap has already
 * been saved. The context and SharedPreference come from the one-argument constructor or, when it
 * was not used, from the activity in onStart, which must run before any dialog opens.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceScreen;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.IndianCallerApplication;
import mivovik.androidapps.callerinfo.views.R;

/*
 * Theme Setting
 */

public class ThemeSettingFragment extends PreferenceFragmentCompat {

    /**
     * Tag a caller can use to find or add this fragment.
     */
    public static final String FRAGMENT_TAG = "ThemeSettingFragment";
    private SharedPreference mSharePref;
    /**
     * Theme name most recently picked in the dialog; changeSkin saves it.
     */
    private String mThemeSet;
    private PreferenceScreen mThemeChange;
    private PreferenceScreen mScreenSelect;
    private Context mContext;

    public ThemeSettingFragment() {
    }

    /**
     * Setting the context here means onStart keeps it and skips its activity fallback.
     */
    public ThemeSettingFragment(Context context)
    {
        mContext = context;
        mSharePref = SharedPreference.GetInstance(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Loading the preference XML in onCreate lets onStart find "theme_select"; the cast there
        // requires that entry to be a PreferenceScreen.
        addPreferencesFromResource(R.xml.themesettings);
    }

    /**
     * Left empty because the preferences are already added in onCreate.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Covers the no-argument constructor path by using the activity for preferences and
        // dialogs.
        if(null == mContext)
        {
            mContext = getActivity();
            mSharePref = SharedPreference.GetInstance(mContext);
        }

        // The listener is set again on each start; returning false lets the preference's default
        // click handling continue after the dialog opens.
        mThemeChange = (PreferenceScreen) findPreference("theme_select");
        mThemeChange.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                changeTheme();
                return false;
            }
        });

    }

    protected void changeTheme() {

        // Reset to the first theme each time the dialog opens; nothing is saved until a button is
        // tapped, so closing without a tap keeps the stored theme.
        mThemeSet = Utils.sThemeAvaliable[0];
        LayoutInflater factory = LayoutInflater
                .from(mContext);
        final View textEntryView = factory.inflate(
                R.layout.select_theme, null);

        // Button n and marker n correspond to Utils.sThemeAvaliable[n - 1], for n from 1 to 5.
        final View theme1Layout = textEntryView.findViewById(R.id.view_thm_1);
        final Button theme1Button = (Button)textEntryView.findViewById(R.id.theme_sel1);

        final View theme2Layout = textEntryView.findViewById(R.id.view_thm_2);
        final Button theme2Button = (Button)textEntryView.findViewById(R.id.theme_sel2);

        final View theme3Layout = textEntryView.findViewById(R.id.view_thm_3);
        final Button theme3Button = (Button)textEntryView.findViewById(R.id.theme_sel3);

        final View theme4Layout = textEntryView.findViewById(R.id.view_thm_4);
        final Button theme4Button = (Button)textEntryView.findViewById(R.id.theme_sel4);

        final View theme5Layout = textEntryView.findViewById(R.id.view_thm_5);
        final Button theme5Button = (Button)textEntryView.findViewById(R.id.theme_sel5);

        // Theme1
        theme1Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // INVISIBLE hides the other markers but keeps their layout space, so the dialog
                // does not resize when the selection changes.
                mThemeSet = Utils.sThemeAvaliable[0];
                theme1Layout.setVisibility(View.VISIBLE);
                theme2Layout.setVisibility(View.INVISIBLE);
                theme3Layout.setVisibility(View.INVISIBLE);
                theme4Layout.setVisibility(View.INVISIBLE);
                theme5Layout.setVisibility(View.INVISIBLE);
                changeSkin();
            }
        });

        // Theme2
        theme2Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                mThemeSet = Utils.sThemeAvaliable[1];
                theme2Layout.setVisibility(View.VISIBLE);
                theme1Layout.setVisibility(View.INVISIBLE);
                theme3Layout.setVisibility(View.INVISIBLE);
                theme4Layout.setVisibility(View.INVISIBLE);
                theme5Layout.setVisibility(View.INVISIBLE);
                changeSkin();
            }
        });

        // Theme3
        theme3Button.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                mThemeSet = Utils.sThemeAvaliable[2];
                theme3Layout.setVisibility(View.VISIBLE);
                theme1Layout.setVisibility(View.INVISIBLE);
                theme2Layout.setVisibility(View.INVISIBLE);
                theme4Layout.setVisibility(View.INVISIBLE);
                theme5Layout.setVisibility(View.INVISIBLE);
                changeSkin();
            }
        });

        // Theme4
        theme4Button.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                mThemeSet = Utils.sThemeAvaliable[3];
                theme4Layout.setVisibility(View.VISIBLE);
                theme1Layout.setVisibility(View.INVISIBLE);
                theme3Layout.setVisibility(View.INVISIBLE);
                theme2Layout.setVisibility(View.INVISIBLE);
                theme5Layout.setVisibility(View.INVISIBLE);
                changeSkin();
            }
        });

        // Theme5
        theme5Button.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View arg0) {
                mThemeSet = Utils.sThemeAvaliable[4];
                theme5Layout.setVisibility(View.VISIBLE);
                theme1Layout.setVisibility(View.INVISIBLE);
                theme3Layout.setVisibility(View.INVISIBLE);
                theme2Layout.setVisibility(View.INVISIBLE);
                theme4Layout.setVisibility(View.INVISIBLE);
                changeSkin();
            }
        });

        // The first marker shown reflects the saved choice, with the first theme as default; a
        // stored value matching none of the five leaves the markers as the layout defines them.
        String theme = mSharePref.getSettingsStringDefault("theme_select",Utils.sThemeAvaliable[0]);

        if(null != theme)
        {
            if(theme.equals(Utils.sThemeAvaliable[0]))
                theme1Layout.setVisibility(View.VISIBLE);
            else if(theme.equals(Utils.sThemeAvaliable[1]))
                theme2Layout.setVisibility(View.VISIBLE);
            else if(theme.equals(Utils.sThemeAvaliable[2]))
                theme3Layout.setVisibility(View.VISIBLE);
            else if(theme.equals(Utils.sThemeAvaliable[3]))
                theme4Layout.setVisibility(View.VISIBLE);
            else if(theme.equals(Utils.sThemeAvaliable[4]))
                theme5Layout.setVisibility(View.VISIBLE);

        }


        AlertDialog.Builder themeSetDialogBuilder;
        if(Utils.sAndroidGB)
            themeSetDialogBuilder = new AlertDialog.Builder(mContext);
        else
            themeSetDialogBuilder = new AlertDialog.Builder(mContext);

        themeSetDialogBuilder.setView(textEntryView);
        themeSetDialogBuilder.setTitle(R.string.select_thm);
        // The choice is already saved by changeSkin, so Done only has to close the dialog.
        themeSetDialogBuilder.setPositiveButton(R.string.done,
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();

                    }
                });

        themeSetDialogBuilder.create();

        // show() creates the dialog from the builder and displays it.
        themeSetDialogBuilder.show();

    }

    protected void changeSkin() {

        // Saved under the same key that changeTheme reads, so the next dialog opens with this
        // theme marked.
        mSharePref.saveSettingsString("theme_select", mThemeSet);
        Utils.selectTheme(mContext);
        mThemeChange.setSummary(mThemeSet);
        IndianCallerApplication.getInstance().trackEvent("THEMECHANGE", "CHOOSE_THEME", "THEME_USED: ");
    }

}
