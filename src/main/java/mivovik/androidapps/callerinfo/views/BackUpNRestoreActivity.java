/*
 * Starts a backup or a restore by sending the matching action to ContactAndCallLogSyncService,
 * then follows its progress through local broadcasts that update a status line. The static mState
 * is shared with that service: startSync sets a busy value, and a final broadcast also returns it
 * to idle. While mState is not idle, updateView shows the progress view and disables both buttons.
 * Last backup and restore details come from the shared preferences the service writes. After
 * RESTORE_DONE, the vCard file under the restore path is offered to a contacts app.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.service.ContactAndCallLogSyncService;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.Utils;

import java.io.File;

/**
 * Contacts backup and restore: shows the last backup and restore, starts ContactAndCallLogSyncService
 * and follows its local broadcasts. A finished restore hands the restored vCard file to the contacts app.
 */
public class BackUpNRestoreActivity extends AdScreenActivity {

    /**
     * These are the values of mState. This class checks only idle versus not idle, so the two busy
     * values are never told apart here.
     */
    public static final int STATE_IDLE = 500;
    public static final int STATE_BACKUP = 600;
    public static final int STATE_RESTORE = 700;
    /**
     * 500 while idle; the sync service sets it back to 500 when a backup or restore finishes.
     */
    public static int mState = STATE_IDLE;

    /**
     * ACTIONS and MESSAGES are parallel arrays: the status text for ACTIONS[i] is MESSAGES[i], so
     * an entry added or moved in one must be matched in the other. ACTIONS also builds the
     * receiver's IntentFilter.
     */
    private static final String[] ACTIONS = {Utils.BACKUP_GEN_DATA, Utils.BACKUP_COM_DATA, Utils.BACKUP_ENC_DATA,
            Utils.BACKUP_UPLOAD_DATA, Utils.BACKUP_DONE, Utils.BACKUP_FAIL, Utils.RESTORE_DOWNLOAD_DATA,
            Utils.RESTORE_DENC_DATA, Utils.RESTORE_DCOM_DATA, Utils.RESTORE_DONE, Utils.RESTORE_FAIL};
    private static final int[] MESSAGES = {R.string.gen_backupdata, R.string.com_backupdata, R.string.enc_backupdata,
            R.string.upl_backupdata, R.string.backup_sucess, R.string.down_failed, R.string.download_backupdata,
            R.string.denc_backupdata, R.string.dcom_backupdata, R.string.restore_success, R.string.restore_falied};

    private TextView mBackupInfo, mRestoreInfo, mStatus;
    private View mProgress;
    private Button mBackup, mRestore;

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The receiver is registered only for ACTIONS, so each broadcast sets the status
            // message paired with its action.
            for (int i = 0; i < ACTIONS.length; i++) {
                if (ACTIONS[i].equals(action)) {
                    mStatus.setText(MESSAGES[i]);
                }
            }
            // The four final actions return mState to idle here as well, and updateView then
            // re-enables the buttons and refreshes the last backup and restore info.
            if (Utils.BACKUP_DONE.equals(action) || Utils.BACKUP_FAIL.equals(action)
                    || Utils.RESTORE_DONE.equals(action) || Utils.RESTORE_FAIL.equals(action)) {
                mState = STATE_IDLE;
                updateView();
            }
            // Only a successful restore opens the import; a failed one leaves just its status
            // text.
            if (Utils.RESTORE_DONE.equals(action)) {
                importContacts();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setScreen(R.layout.activity_backupnrestoreactivity);

        mBackupInfo = (TextView) findViewById(R.id.backup_info);
        mRestoreInfo = (TextView) findViewById(R.id.restore_info);
        mStatus = (TextView) findViewById(R.id.backup_status);
        mProgress = findViewById(R.id.backup_progress);
        mBackup = (Button) findViewById(R.id.backup_button);
        mRestore = (Button) findViewById(R.id.restore_button);
        mBackup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSync(Utils.BACKUP_ACTION, STATE_BACKUP, R.string.creating_contacts);
            }
        });
        mRestore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startSync(Utils.RESTORE_ACTION, STATE_RESTORE, R.string.diwnloading_contacts);
            }
        });

        IntentFilter filter = new IntentFilter();
        for (String action : ACTIONS) {
            filter.addAction(action);
        }
        // The receiver is registered in onCreate and removed in onDestroy, so broadcasts still
        // update the views while the screen is paused or stopped.
        LocalBroadcastManager.getInstance(this).registerReceiver(mReceiver, filter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes on each return, since the preferences and the static mState may have changed
        // while the screen was away.
        updateView();
    }

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    private void startSync(String action, int state, int message) {
        // The busy state is set and the buttons are disabled before the service starts, so a
        // second tap cannot send another request.
        mState = state;
        mStatus.setText(message);
        updateView();
        Intent intent = new Intent(this, ContactAndCallLogSyncService.class);
        intent.setAction(action);
        startService(intent);
    }

    /**
     * Fills the last backup and restore from the preferences the service writes, and shows the
     * progress while a request runs.
     */
    private void updateView() {
        SharedPreference pref = SharedPreference.GetInstance(getApplicationContext());
        if (pref.getSettingsBoolean(SharedPreference.IS_CONTACTBACK_DONE)) {
            mBackupInfo.setText("Last backup: "
                    + Utils.dateformatertoDate(pref.getSettingsStringDefault(SharedPreference.CON_BACKUP_DATE, ""), this)
                    + "\nContacts: " + pref.getSettingsStringDefault(SharedPreference.CON_BACKUP_NUMBER, "0")
                    + "\nSize: " + pref.getSettingsStringDefault(SharedPreference.BACKUP_FILE_SIZE, "0") + " KB");
        } else {
            mBackupInfo.setText("No backup yet");
        }
        // A null default marks that no restore has happened yet; the backup block relies on its
        // IS_CONTACTBACK_DONE flag instead.
        String restored = pref.getSettingsStringDefault(SharedPreference.CON_RESTORE_DATE, null);
        mRestoreInfo.setText(restored == null ? "Not restored yet" : "Last restore: " + Utils.dateformatertoDate(restored, this));

        boolean busy = mState != STATE_IDLE;
        mProgress.setVisibility(busy ? View.VISIBLE : View.GONE);
        mBackup.setEnabled(!busy);
        mRestore.setEnabled(!busy);
    }

    /**
     * Opens the restored vCard file in the phone's contacts import.
     */
    private void importContacts() {
        File file = new File(Utils.ENV_DIRECTORY + Utils.BASE_BACKUP_PATH + Utils.CON_RESTORE_PATH + Utils.CON_FILE_NAME);
        if (!file.exists()) {
            return;
        }
        Uri uri;
        try {
            // The authority is the package name plus ".fileprovider". getUriForFile throws if no
            // provider with that authority covers the file, and the plain file Uri is used in that
            // case.
            uri = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", file);
        } catch (Exception e) {
            uri = Uri.fromFile(file);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "text/x-vcard");
        // Lets the contacts app read the content Uri for this launch.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), R.string.contact_app_notfound, Toast.LENGTH_LONG).show();
        }
    }
}
