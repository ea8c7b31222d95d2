/*
 * Runs the sign-in flow by swapping fragments (credentials, email sign-in, sign-up, password
 * reset, basic info) in one container and passing their callbacks to the shared LoginHelper from
 * CloudManager. LoginHelper reports back through onStateChange and onError. Each busy state shows
 * a spinner the user cannot dismiss, each input state swaps in a fragment, and COMPLETE leads to
 * launchCallLogClass. Google sign-in runs as a separate activity, and its ID token goes to
 * LoginHelper when the result returns. On completion the activity opens either the class named by
 * the "loadClass" extra or CallLogListActivity, may start a contacts backup, and then finishes
 * itself.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.api.BackupMeta;
import mivovik.androidapps.callerinfo.api.Result;
import mivovik.androidapps.callerinfo.cloud.CloudManager;
import mivovik.androidapps.callerinfo.cloud.LoginHelper;
import mivovik.androidapps.callerinfo.model.User;
import mivovik.androidapps.callerinfo.prefs.BasicInfoFragment;
import mivovik.androidapps.callerinfo.prefs.CredentialsFragment;
import mivovik.androidapps.callerinfo.prefs.ResetPasswordFrag;
import mivovik.androidapps.callerinfo.prefs.SignInEmailFragment;
import mivovik.androidapps.callerinfo.prefs.SignUpEmailFragment;
import mivovik.androidapps.callerinfo.service.ContactAndCallLogSyncService;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.ErrorHelper;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

/**
 * Main activity controlling the building of the credentials, basic info fragments
 * and managing the actual sign up, login and skipping login process.
 */

public class LoginScreenActivity extends AppCompatActivity
        implements CredentialsFragment.SignupListener, BasicInfoFragment.BasicInfoListener,
        SignInEmailFragment.SignInEmailListener, ResetPasswordFrag.ResetPasswordListener,
        SignUpEmailFragment.SignupEmailListener, LoginHelper.Listener,
        GoogleApiClient.OnConnectionFailedListener {

    // Request code for the Google sign-in activity
    private static final int RC_SIGN_IN = 9001;

    public String mName = null;

    // Launch Class
    private Class<?> mLaunchClass = null;

    //SP
    private SharedPreference mSharePref;

    private RelativeLayout mLay;

    //Admob relative layout
    private RelativeLayout mAdLayout;

    //adview
    private AdView mAdView;

    // Global instance of the cloud manager
    private CloudManager mCloud;

    /**
     * Built in setupGoogleSignUp and used only to create the Google sign-in intent.
     */
    private GoogleApiClient mGoogleApiClient;

    private LoginHelper mLoginHelper;
    private ProgressDialog mProgress;
    /**
     * Fully qualified activity class name taken from the "loadClass" extra; null means
     * CallLogListActivity opens after login.
     */
    public String launchClass = null;
    /**
     * Last fragment passed to replaceFragment; it decides how back is handled and receives errors
     * and password-reset progress.
     */
    private Fragment mShowingFragment;
    /**
     * True only after the user picks email sign-in, so that NEED_LOGIN_OR_SIGNUP shows
     * SignInEmailFragment instead of CredentialsFragment and the user stays on the email form.
     * Google, Facebook and skip clear it again.
     */
    private boolean mEmailLogin = false;

    private void setupGoogleSignUp() {
        // Configure Google Sign In.  request server's profile configuration
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        // enableAutoManage ties the client's connection to this activity's lifecycle; connection
        // failures are delivered to onConnectionFailed.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .enableAutoManage(this, this  /* OnConnectionFailedListener */)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    private void googleSignIn() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The outcome returns in onActivityResult and is matched by RC_SIGN_IN.
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signup_holder);

        mAdView = (AdView) findViewById(R.id.google_add);
        mAdLayout = (RelativeLayout) findViewById(R.id.adlayout);


        IndianCallerApplication.getInstance().trackEvent("LoginScreen", "SignUp",
                "Start");


        // Reference to the loaded resources
        mLay = (RelativeLayout) findViewById(R.id.activity_signup);
        mLay.setBackgroundResource(Utils.sBgDrawable);


        mSharePref = SharedPreference.GetInstance(getApplicationContext());
        ErrorHelper.getInstance();


        setupGoogleSignUp();
        mEmailLogin = false;


        Intent i = getIntent();
        if (i != null)
            launchClass = i.getStringExtra("loadClass");

        // Created once here so that onError and onStateChange can call isShowing() before any busy
        // state has built a dialog.
        createProgressDialog();

        // Get and initialize the big instance :D
        mCloud = CloudManager.getInstance();

        // Get the login helper quick
        mLoginHelper = CloudManager.getInstance().getLoginHelper();

        //Login Helper Set Listener

        mLoginHelper.setListener(this);
        // The listener is set first so that any state change raised by start() is delivered to
        // onStateChange here.
        mLoginHelper.start();


    }


    //method to load admob
    private void initAdMobXML() {

        //Here we check if Internet is working or not in current devide
        if (Utils.haveNetworkConnection(this)) {
            // Ads load only when a network connection exists; otherwise the ad area is set to GONE
            // so it takes no layout space.
            mAdLayout.setVisibility(View.VISIBLE);
            final AdRequest adRequest = new AdRequest.Builder().addNetworkExtras(Utils.getAdMobExtras()).build();

            mAdView.loadAd(adRequest);
        } else {
            mAdLayout.setVisibility(View.GONE);

        }
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Toast.makeText(this, "Google Play Services error.", Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Checked again on every resume so the ad area follows changes in connectivity.
        initAdMobXML();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);

            // A cancelled or failed sign-in gives an unsuccessful result; if the intent yields no
            // result at all, the toast text ends in "null".
            if (result != null && result.isSuccess()) {
                // Signed in successfully, show authenticated UI.
                GoogleSignInAccount acct = result.getSignInAccount();
                // Only the ID token is passed on; it was requested with the web client id in
                // setupGoogleSignUp, and LoginHelper reports the outcome through onStateChange or
                // onError.
                mLoginHelper.loginWithGoogle(acct.getIdToken());
            } else {
                // Google Sign In failed, update UI appropriately
                Toast.makeText(this, "Google sign-in failed: "
                        + (result != null ? result.getStatus().getStatusMessage() : null),
                        Toast.LENGTH_LONG).show();
            }
        }
    }


    @Override
    public String getPrefetchedName() {
        // Besides returning the prefetched name, this stores it under "user_name_save" when both
        // the name and the preferences exist; null if nothing was prefetched.
        User prefetchedInfo = mLoginHelper.getPrefetchedUserInfo();

        if (prefetchedInfo != null) {

            String name = prefetchedInfo.getName();
            if (name != null && mSharePref != null) {
                mSharePref.saveSettingsString("user_name_save", name);
            }

        }

        return prefetchedInfo != null ? prefetchedInfo.getName() : null;
    }

    @Override
    public String getPrefetchedEmail() {
        // Same pattern as getPrefetchedName, storing the email under "user_email_save".
        User prefetchedInfo = mLoginHelper.getPrefetchedUserInfo();

        if (prefetchedInfo != null) {
            String mail = prefetchedInfo.getEmail();
            if (mail != null && mSharePref != null) {
                mSharePref.saveSettingsString("user_email_save", mail);
            }
        }

        return prefetchedInfo != null ? prefetchedInfo.getEmail() : null;
    }

    @Override
    public void onLogin(String email, String password) {
        mLoginHelper.login(email, password);
        IndianCallerApplication.getInstance().trackEvent("LoginScreen", "SignIn",
                "Email");
    }

    @Override
    public void onGoogleSignInClick() {
        IndianCallerApplication.getInstance().trackEvent("LoginScreen", "SignUp",
                "Google");


        googleSignIn();
        // Cleared so that a later NEED_LOGIN_OR_SIGNUP shows the general CredentialsFragment.
        mEmailLogin = false;
    }

    @Override
    public void onFacebookClick(String accessToken) {
        IndianCallerApplication.getInstance().trackEvent("LoginScreen", "SignUp",
                "Facebook");

        mLoginHelper.loginWithFacebook(accessToken);
        mEmailLogin = false;
    }

    @Override
    public void onEmailSignInClick() {
        replaceFragment(new SignInEmailFragment());
        // Read by onStateChange when the helper next asks for login.
        mEmailLogin = true;
    }

    @Override
    public void onSkipLogin() {
        mLoginHelper.skip();
        IndianCallerApplication.getInstance().trackEvent("LoginScreen", "SignUp",
                "Skipped");
        mEmailLogin = false;
    }

    @Override
    public void onSubmitBasicInfo(String full_name, String email,
                                  String phone_no, String city) {
        User mUser = new User();

        if (mSharePref != null) {
            if (full_name != null)
                mSharePref.saveSettingsString("user_name_save", full_name);
            if (phone_no != null)
                mSharePref.saveSettingsString("user_no_save", phone_no);
        }
        // The two branches differ only in setCity, so a null city leaves the user's city unset.
        // The join date is the current time in epoch milliseconds.
        if (city == null) {
            mUser.updateName(full_name).updateEmail(email).
                    updatePhoneNumber(phone_no).
                    setJoinDate(System.currentTimeMillis());

        } else {
            mUser.updateName(full_name).updateEmail(email).
                    updatePhoneNumber(phone_no).
                    setCity(city).
                    setJoinDate(System.currentTimeMillis());
        }
        // Progress and the result come back asynchronously through onStateChange or onError.
        mLoginHelper.updateBasicInfo(mUser);
        IndianCallerApplication.getInstance().trackEvent("LoginScreen", "SignUp",
                "Email");


    }

    @Override
    public void onSignUp(String email, String password, String name, String phone, String city) {
        User mUser = new User();

        if (mSharePref != null) {
            if (name != null)
                mSharePref.saveSettingsString("user_name_save", name);
            if (phone != null)
                mSharePref.saveSettingsString("user_no_save", phone);
        }
        if (city == null) {
            mUser.updateName(name).updateEmail(email).
                    updatePhoneNumber(phone).
                    setJoinDate(System.currentTimeMillis());

        } else {
            mUser.updateName(name).updateEmail(email).
                    updatePhoneNumber(phone).
                    setCity(city).
                    setJoinDate(System.currentTimeMillis());

        }
        // The same User built above goes with the credentials; progress comes back through
        // onStateChange or onError.
        mLoginHelper.signup(email, password, mUser);
        IndianCallerApplication.getInstance().trackEvent("LoginScreen", "SignUp",
                "Email");


    }

    @Override
    public void goLaunchEmailFrag() {
        replaceFragment(new SignUpEmailFragment());
    }

    @Override
    public void onForgetPasswordRequest() {
        replaceFragment(new ResetPasswordFrag());
    }

    @Override
    public void onSkipBasicInfo() {
        // Skipping basic info uses the same helper skip() as skipping login, but tracks a
        // different event label.
        mLoginHelper.skip();
        IndianCallerApplication.getInstance().trackEvent("LoginScreen", "SignUp",
                "BasicSkip");
    }

    @Override
    public void onResetPassword(String email) {
        mLoginHelper.sendPasswordResetEmail(email);
    }

    @Override
    public void onConfirmPasswordReset(String code, String password) {
        mLoginHelper.confirmPasswordReset(code, password);
    }

    /**
     * Runs on COMPLETE. It opens the next screen, decides whether a backup should start, and
     * always calls finish() so back does not return to login.
     */
    private void launchCallLogClass() {

        if(Utils.DEBUG)
        Log.e(Utils.S_CALLERLOG,"launchCallLogClass");

        // A requested launch class opens only for a logged-in user; after a skipped login nothing
        // opens here, yet the activity still finishes.
        if (launchClass != null) {
            if (mCloud.isLoggedIn()) {
                try {
                    IndianCallerApplication.getInstance().trackEvent("LoginScreen", "SignUp",
                            "Success");
                    // The class is resolved by name through reflection; an unknown name is caught
                    // and nothing opens.
                    mLaunchClass = Class.forName(launchClass);
                    startActivity(new Intent(this, mLaunchClass));
                } catch (ClassNotFoundException cnfe) {
                    // The requested launch class does not exist
                    if (Utils.DEBUG)
                        cnfe.printStackTrace();
                }
            }
        } else {
            if (mCloud.isLoggedIn()) {
                IndianCallerApplication.getInstance().trackEvent("LoginScreen", "SignUp",
                        "Success");
            }

            // With no launch class, the call log list opens whether or not the user logged in.
            startActivity(new Intent(this, CallLogListActivity.class));
        }


        if (mSharePref != null) {
            // The default is false, so a user with no stored flag counts as not yet backed up.
            boolean backed = mSharePref.getDeafaultBoolean("con_backup", false);

            if(Utils.DEBUG)
            Log.e(Utils.S_CALLERLOG,"LogScreen Backup preference value:"+backed);


            //backup not done by the user and the current user has been logged in
            if (!backed && mCloud.isLoggedIn()) {


                //If this is 1st time login, start the backup service right away
                if (mCloud.getLoginHelper().isFirstLogin() == 1) {

                    // Reached when isFirstLogin() returns exactly 1; any other value goes to
                    // checkBackups, which asks the server first.
                    if(Utils.DEBUG)
                    Log.e(Utils.S_CALLERLOG,"LogScreen Lauching the backup service as this is 1st time user");

                    Intent serviceIntent = new Intent(this, ContactAndCallLogSyncService.class);
                    // The same "backup_req" request with forceStart false that checkBackups sends
                    // when the server has no backup.
                    serviceIntent.setAction("backup_req");
                    serviceIntent.putExtra("forceStart", false);
                    startService(serviceIntent);

                } else {

                    // checkBackups is asynchronous, so finish() below runs before its callback.
                    // The callback still uses this activity as the context for preferences and
                    // startService.
                    checkBackups();

                    if(Utils.DEBUG)
                    Log.e(Utils.S_CALLERLOG,"LogScreen Check backuP for the current user");


                }
            } else if (Utils.DEBUG && !backed) {

                Log.e(Utils.S_CALLERLOG,"LogScreen User has not logged in");

            }
        }
        finish();

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSharePref != null) {
            // Runs on every pause, including the one that follows finish(), so the flag is set
            // once the login screen has been shown.
            mSharePref.saveistboolean("login_launched", true);
        }

    }

    /**
     * Fetches the contacts backup metadata from the server. A backup found there is copied into
     * preferences, and "con_backup" is set so that later logins skip this check.
     * ERR_STG_REMOTE_NOT_FOUND starts a new backup; any other error is only logged.
     */
    private void checkBackups() {
        if (mCloud.isLoggedIn()) {
            mCloud.getRemote().getContactsMetadata()
                    .addOnCompleteListener(new OnCompleteListener<Result<BackupMeta>>() {
                        @Override
                        public void onComplete(@NonNull Task<Result<BackupMeta>> task) {
                            // Both success and failure are read from the Result value, through
                            // isSuccessful() and getErrorCode().
                            Result<BackupMeta> result = task.getResult();

                            if (result.isSuccessful()) {
                                BackupMeta remote = result.getValue();
                                if (Utils.DEBUG)
                                    Log.i(Utils.S_CALLERLOG, "Backup is already done on server ");

                                if (mSharePref != null) {

                                    mSharePref.saveSettingsBoolean("con_backup", true);
                                    // Numbers and times are stored as strings, built by
                                    // concatenation; the size in KB, as the sync service stores it.
                                    mSharePref.saveSettingsString("backup_con_number", "" + remote.getItemCount());
                                    mSharePref.saveSettingsString("backup_date", "" + remote.getCreationTime());
                                    mSharePref.saveSettingsString("file_size", "" + remote.getFileSize() / 1024);


                                }
                            } else {
                                if (result.getErrorCode() == Result.Code.ERR_STG_REMOTE_NOT_FOUND) {
                                    if (Utils.DEBUG)
                                        Log.i(Utils.S_CALLERLOG, "Launching the backup service to do data backup");

                                    Intent serviceIntent = new Intent(LoginScreenActivity.this, ContactAndCallLogSyncService.class);
                                    serviceIntent.setAction("backup_req");
                                    serviceIntent.putExtra("forceStart", false);
                                    startService(serviceIntent);
                                } else {
                                    if (Utils.DEBUG)
                                        Log.e(Utils.S_CALLERLOG, "Error in Backup check on server");
                                }
                            }
                        }
                    });
        }
    }

    /**
     * Shown when back is pressed on CredentialsFragment. "SignUp" only dismisses the dialog and
     * leaves the user on the credentials screen. Cancel skips login through LoginHelper as
     * onSkipLogin does, but without clearing mEmailLogin.
     */
    protected void showSignUpBenefitsDialog() {

        android.support.v7.app.AlertDialog.Builder builder = new
                AlertDialog.Builder(this);
        builder.setMessage("SignUp with our application to Save Your Contacts on Cloud. Stay tuned " +
                "for more features ");
        builder.setTitle(
                "SignUp Benefits");
        builder.setPositiveButton("SignUp", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                IndianCallerApplication.getInstance().trackEvent("LoginScreen", "SignUp",
                        "Skipped");

                mLoginHelper.skip();
            }
        });
        builder.create();
        builder.show();

    }

    @Override
    public void onBackPressed() {
        // The credentials screen never closes directly on back. replaceFragment adds no back-stack
        // entries, so on other fragments the default handling closes the activity instead of
        // returning to an earlier fragment.
        if (mShowingFragment instanceof CredentialsFragment) {
            showSignUpBenefitsDialog();
        } else {
            super.onBackPressed();
        }
    }

    private void replaceFragment(Fragment f) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.fragment_container, f);
        // Recorded before the commit, which runs later, so for a moment this field can point to a
        // fragment that is not yet attached.
        mShowingFragment = f;
        // Allowing state loss keeps the transaction from throwing when a LoginHelper callback
        // arrives after the activity's state was saved.
        ft.commitAllowingStateLoss();
    }

    private void createProgressDialog() {
        mProgress = new ProgressDialog(this);
        mProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        mProgress.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // BACK is consumed so the spinner cannot be dismissed while an operation runs; all
                // other keys pass through.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onError(Result.Code code, LoginHelper.State state) {
        if (mProgress.isShowing()) {
            mProgress.dismiss();
        }

        // Every fragment placed by replaceFragment is expected to implement UIHandler; any other
        // fragment makes this cast throw ClassCastException.
        if (mShowingFragment != null) {
            ((UIHandler) mShowingFragment).onUIError(code);
        } else {
            if (Utils.DEBUG)
                Log.e(Utils.S_CALLERLOG, "Fragment is null!");
        }

        if (Utils.DEBUG)
            Log.e(Utils.S_CALLERLOG, "Error: " + code + "(State " + state + ")");
    }

    @Override
    public void onStateChange(LoginHelper.State state) {

        if (Utils.DEBUG)
            Log.i(Utils.S_CALLERLOG, "LoginHelper State: " + state);

        // Any earlier spinner is closed first, so afterwards a spinner shows only if one of the
        // busy states below opens it.
        if (mProgress.isShowing()) {
            mProgress.dismiss();
        }

        switch (state) {
            case NEED_LOGIN_OR_SIGNUP:

                if (!mEmailLogin) {
                    replaceFragment(new CredentialsFragment());
                } else {
                    replaceFragment(new SignInEmailFragment());
                }


                break;
            case SIGNING_UP:
                // Each busy state builds a fresh dialog and replaces the reference to the one just
                // dismissed.
                createProgressDialog();
                mProgress.setMessage("Signing up..");
                mProgress.show();
                break;
            case LOGGING_IN:
                createProgressDialog();
                mProgress.setMessage("Logging in..");
                mProgress.show();
                break;
            case CHECKING_BASIC_INFO:
                createProgressDialog();
                mProgress.setMessage("Checking basic info..");
                mProgress.show();
                break;
            case NEED_BASIC_INFO:
                replaceFragment(new BasicInfoFragment());
                break;
            case UPDATING_BASIC_INFO:
                createProgressDialog();
                mProgress.setMessage("Updating basic info..");
                mProgress.show();
                break;
            case SENDING_PASSWORD_RESET_EMAIL:
                createProgressDialog();
                mProgress.setMessage("Sending Password Reset email");
                mProgress.show();
                break;
            case SENT_PASSWORD_RESET_EMAIL:
                // Acts only while the reset fragment is still showing; the fragment is then told
                // to go on with confirmPasswordCode.
                if (mShowingFragment instanceof ResetPasswordFrag) {
                    ((ResetPasswordFrag) mShowingFragment).confirmPasswordCode();
                }
                break;
            case COMPLETE:
                // The final state: the next screen opens, a backup may start, and this activity
                // finishes.
                launchCallLogClass();
                break;
            default:
                break;
        }

    }
}
