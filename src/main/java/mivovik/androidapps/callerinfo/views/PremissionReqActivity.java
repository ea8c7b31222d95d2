/*
 * Blocks the user until every permission in Utils.mImpReqPermissions is granted, then opens
 * CallLogListActivity and finishes. A button click starts checkAndRequestPermissions, which either
 * launches at once or asks the system, and the answer arrives in onRequestPermissionsResult. A
 * denial that may still be asked again gets an explanation dialog with a retry. A permission set
 * to never ask again leads to the app settings screen, and mFromSettingsPermission makes onResume
 * check again when the user returns.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.utils.Utils;

import java.util.ArrayList;

public class PremissionReqActivity extends AppCompatActivity implements
        View.OnClickListener {

    private Button allowPer;
    private TextView textMsg;
    /**
     * Set just before the app settings screen opens; onResume clears it and checks again once.
     */
    private boolean mFromSettingsPermission = false;
    private ArrayList<String> listPermissionsNeeded;
    private static final int REQUEST_ID_IMP_PERMISSIONS = 3000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the views inflated below use it.
        super.setTheme(Utils.sThemeSelected);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.permissionreq_lay);
        allowPer = (Button) findViewById(R.id.allow_permissions);
        textMsg = (TextView) findViewById(R.id.text_msg);

        allowPer.setBackgroundResource(Utils.sBeginDrawable);
        allowPer.setOnClickListener(this);

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFromSettingsPermission) {
            mFromSettingsPermission = false;
            // Any permission still missing is requested again, and the answer returns through
            // onRequestPermissionsResult.
            if (checkAndRequestPermissions()) {
                launchActivity();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (view == allowPer) {
            if (checkAndRequestPermissions()) {
                launchActivity();
            }
        }

    }

    /**
     * Builds a fresh list of missing permissions on each call and fills the shared Utils list on
     * first use. It returns true only when nothing is missing; otherwise it starts the system
     * request and returns false, and the result arrives later.
     */
    private boolean checkAndRequestPermissions() {
        listPermissionsNeeded = new ArrayList<>();
        if (Utils.mImpReqPermissions == null) Utils.setPermissionList();
        for (int i = 0; i < Utils.mImpReqPermissions.length; i++) {
            int permissionCheckPhone = ContextCompat.checkSelfPermission(PremissionReqActivity.this, Utils.mImpReqPermissions[i]);
            if (permissionCheckPhone != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Utils.mImpReqPermissions[i]);
            }
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), REQUEST_ID_IMP_PERMISSIONS);
            return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {

        if (Utils.DEBUG)
            Log.e(Utils.S_CALLERLOG, "onRequestPermissionsResult Is called");
        switch (requestCode) {
            case REQUEST_ID_IMP_PERMISSIONS: {

                // An empty permissions array means the request was interrupted, so nothing is done
                // and the button can be pressed again.
                if (permissions.length == 0) {
                    if (Utils.DEBUG)
                        Log.e(Utils.S_CALLERLOG, "permissions.length");
                    return;
                }

                boolean allPermissionsGranted = true;
                // An empty grantResults leaves the flag true, so the activity launches.
                if (grantResults.length > 0) {
                    for (int grantResult : grantResults) {
                        if (grantResult != PackageManager.PERMISSION_GRANTED) {
                            allPermissionsGranted = false;
                            break;
                        }
                    }
                }

                if (!allPermissionsGranted) {
                    boolean somePermissionsForeverDenied = false;
                    // set when a denied permission may still be asked for again
                    boolean rationaleNeeded = false;
                    for (String permission : permissions) {
                        // shouldShowRequestPermissionRationale is false both for granted
                        // permissions and for those set to never ask again, so the grant check
                        // below tells the two apart.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                            // user has checked "Never Ask Again"

                            if (ActivityCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
                                // You now have permission

                                if (Utils.DEBUG)
                                    Log.e(Utils.S_CALLERLOG, permission);
                            } else {
                                // permission denied
                                if (Utils.DEBUG)
                                    Log.e(Utils.S_CALLERLOG, "set to never ask again" + permission);
                                somePermissionsForeverDenied = true;
                                // go to app settings.
                            }
                        } else {
                            if (Utils.DEBUG)
                                Log.e(Utils.S_CALLERLOG, permission);
                            // The first permission that may still be asked for wins: the loop
                            // stops, and the retry dialog takes priority over the settings dialog.
                            // For example, with A granted and B set to never ask again, only B
                            // counts, and the settings dialog is shown.
                            rationaleNeeded = true;
                            break;
                        }

                    }

                    if (rationaleNeeded) {
                        showDialogOK("Some Permissions which are required for this app to work" +
                                        " properly are not enabled. Please check!.",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                checkAndRequestPermissions();
                                                break;
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                finish();
                                                break;
                                        }
                                    }
                                });
                    } else if (somePermissionsForeverDenied) {
                        // The dialog cannot be cancelled, so the user must choose between the
                        // settings screen and finishing the activity.
                        new AlertDialog.Builder(this)
                                .setTitle("Permissions Needed")
                                .setMessage("Sadly, Indian Caller info will not work without" +
                                        " the necessary required permissions. Please launch " +
                                        "settings, go to permissions and enable them to enable the" +
                                        " application functions.")
                                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                                Uri.fromParts("package", getPackageName(), null));
                                        // The settings screen runs in a new task, and
                                        // mFromSettingsPermission makes onResume check again when
                                        // this activity returns.
                                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                        startActivity(intent);
                                        mFromSettingsPermission = true;
                                    }
                                })
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                })
                                .setCancelable(false)
                                .create()
                                .show();
                    }
                    return;
                }

                // Every requested permission was granted in this round.
                launchActivity();

            }
        }
    }

    private void launchActivity() {
        startActivity(new Intent(PremissionReqActivity.this,
                CallLogListActivity.class));
        // Finished so back does not return to this screen.
        finish();
    }


    /**
     * Both buttons share one listener, which tells them apart by the which argument, as the retry
     * dialog above does.
     */
    private void showDialogOK(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setTitle(getString(R.string.permission_req))
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", okListener)
                .create()
                .show();
    }

}
