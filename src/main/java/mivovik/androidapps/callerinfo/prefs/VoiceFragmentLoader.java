/*
 * Shows a preference screen loaded from the ttspreferences XML resource, whose volume_settings
 * entry opens a dialog with a seek bar for choosing a volume from 0 to 15. onCreate binds the
 * activity and the shared preference store, onStart attaches showVolumeDialog to that entry's
 * click, and the dialog writes the chosen value back as a string only when Ok is pressed.
 * mProgressPercent carries the bar's current value from the change listener to the Ok handler.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.views.R;

public class VoiceFragmentLoader extends PreferenceFragmentCompat {
    public static final String FRAGMENT_TAG = "VoiceFragmentLoader";
    /**
     * Serves both as the key of the preference looked up in onStart and as the key under which the
     * volume string is stored.
     */
    public final String CHANGE_VOLUME_DATA = "volume_settings";
    Context mContext;
    SharedPreference mSharePref;
    /**
     * Null until showVolumeDialog first runs, which resets it to the stored volume each time the
     * dialog opens.
     */
    String mProgressPercent = null;

    public VoiceFragmentLoader() {
    }

    /**
     * A fragment the framework recreates comes through the no-argument constructor; onCreate then
     * sets mContext and mSharePref from its activity.
     */
    public VoiceFragmentLoader(Context cont) {
        mContext=cont;
        mSharePref = SharedPreference.GetInstance(mContext);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Overwrites whatever the constructor set, so from here on mContext is the hosting
        // activity.
        mContext = getActivity();
        mSharePref = SharedPreference.GetInstance(mContext);
        // The screen is filled here, which is why onCreatePreferences can stay empty.
        addPreferencesFromResource(R.xml.ttspreferences);
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setBackgroundColor(ContextCompat.getColor(getContext(), com.facebook.login.R.color.background_material_light));
    }

    @Override
    public void onStart() {
        super.onStart();

        Preference customPref;
        //custom preference clicked
        customPref = findPreference(CHANGE_VOLUME_DATA);

        // Runs on every onStart and replaces the previous listener; returning true marks the click
        // as handled.
        customPref.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
       @Override
       public boolean onPreferenceClick(Preference preference) {

         showVolumeDialog();
         return true;
       }
    });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    protected void showVolumeDialog() {
        LayoutInflater li;
        try {

            li = LayoutInflater.from(mContext);
        }
        catch (Exception ex)
        {
            // Without an inflater the dialog is simply not shown.
            return;
        }

        View promptsView = li.inflate(R.layout.progress_dialogonly2, null);
        SeekBar seek_bar = (SeekBar) promptsView.findViewById(R.id.slider_callerpos);

        final TextView tv = (TextView) promptsView.findViewById(R.id.percenttext);

        // stored volume, 10 when missing (as the sound test plays it), 0 when not a number
        final String storedVolume = mSharePref.getSettingsStringDefault(CHANGE_VOLUME_DATA, "10");
        int volume = 0;
        try {
            if (storedVolume != null)
                volume = Integer.parseInt(storedVolume);
        }
        catch (Exception e){

        }
        // The max is set before the progress so a stored value such as 12 lands within 0..15.
        seek_bar.setMax(15);
        seek_bar.setProgress(volume);
        tv.setText(volume+"");
        // Seeding this means Ok without touching the bar re-saves the stored value, e.g. "10"
        // stays "10".
        mProgressPercent = Integer.toString(volume);

        seek_bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Called for programmatic and user changes alike, so the label and the saved value
                // always follow the bar.
                mProgressPercent = Integer.toString(progress);
                tv.setText( mProgressPercent+ "");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        AlertDialog.Builder builder;

            builder = new AlertDialog.Builder(mContext, R.style.dialog);

        builder.setView(promptsView);
        builder.setTitle("Set The Volume");

// save the selected volume on button
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                mSharePref.saveSettingsString(CHANGE_VOLUME_DATA, "" + mProgressPercent);
            }
        });
        // Cancel writes nothing, so a moved bar is discarded and the stored value stays as it was.
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.create();
        builder.show();
    }
}
