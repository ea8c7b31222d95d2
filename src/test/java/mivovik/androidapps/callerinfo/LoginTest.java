/*
 * Walks LoginScreenActivity through email sign-up, sign-in, password reset, the basic info form,
 * skipping login, and the Google and Facebook buttons, all against FirebaseAuth. open builds the
 * screen and keeps both its controller and its activity in fields. The click helper idles the main
 * looper after each click, so asynchronous results and fragment changes land before the checks.
 * Tests that need an existing account create it with account and then sign out, so the screen
 * starts signed out. Results are read from the next started activity or service, the fragment in
 * fragment_container, the error text or the profile stored on the phone.
 */
package mivovik.androidapps.callerinfo;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import mivovik.androidapps.callerinfo.api.BackupMeta;
import mivovik.androidapps.callerinfo.cloud.CloudManager;
import mivovik.androidapps.callerinfo.model.User;
import mivovik.androidapps.callerinfo.prefs.BasicInfoFragment;
import mivovik.androidapps.callerinfo.prefs.CredentialsFragment;
import mivovik.androidapps.callerinfo.prefs.SignInEmailFragment;
import mivovik.androidapps.callerinfo.service.ContactAndCallLogSyncService;
import mivovik.androidapps.callerinfo.views.BackUpNRestoreActivity;
import mivovik.androidapps.callerinfo.views.CallLogListActivity;
import mivovik.androidapps.callerinfo.views.LoginScreenActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * Kept so a test can close the login screen through pause, stop and destroy.
     */
    private ActivityController<LoginScreenActivity> controller;
    private LoginScreenActivity login;

    @Test
    public void signUpKeepsTheProfileOnThePhoneOpensTheMainScreenAndStartsTheBackup() {
        // Without "loadClass" the screen goes on to the main screen once login is done.
        open(null);
        click(R.id.sign_with_email);
        click(R.id.new_sign_up_text);
        type(R.id.email, "asha@example.com");
        type(R.id.password, "secret123");
        type(R.id.userName, "Asha Rao");
        type(R.id.userPhone, "+919810012345");
        ((EditText) login.findViewById(R.id.userCityview)).setText("Delhi");
        click(R.id.email_sign_up_button);

        assertEquals(CallLogListActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Sign-up starts the sync service with the "backup_req" action.
        assertEquals("backup_req", AppState.nextStartedService(ContactAndCallLogSyncService.class).getAction());
        User profile = CloudManager.getInstance().getLoginHelper().getLocalData();
        assertEquals("Asha Rao", profile.getName());
        assertEquals("+919810012345", profile.getPhoneNumber());
        assertEquals("Delhi", profile.getCity());
    }

    @Test
    public void signUpRefusesAnEmptyEmail() {
        open(null);
        click(R.id.sign_with_email);
        click(R.id.new_sign_up_text);
        type(R.id.password, "secret123");
        click(R.id.email_sign_up_button);

        // The empty email gets the required-field error on its TextInputLayout, and nobody is
        // signed in.
        assertEquals("This field is required", ((TextInputLayout) login.findViewById(R.id.email)).getError().toString());
        assertFalse(CloudManager.getInstance().isLoggedIn());
    }

    @Test
    public void signInShowsWhyItFailsThenOpensLoadClassWhichShowsTheBackupFoundAfterClosing() throws Exception {
        account("ravi@example.com", "secret123");
        File backup = storage.newFile("backup.zip");
        // The file is 3072 zero bytes, which the backup screen reports below as 3 KB (3072 /
        // 1024).
        Files.write(backup.toPath(), new byte[3072]);
        CloudManager.getInstance().getRemote().uploadContactsFile(backup, new BackupMeta().setItemCount(4));
        CloudManager.getInstance().getLoginHelper().updateLocalUserData(new User().setName("Ravi").setPhoneNumber("+919811112222"));
        FirebaseAuth.getInstance().signOut();
        // loadClass names the activity that opens after a successful sign-in in place of the main
        // screen.
        open(BackUpNRestoreActivity.class.getName());
        click(R.id.sign_with_email);

        signIn("ravi@example.com", "wrongpass1");
        assertEquals("Wrong password", errorText());
        signIn("nobody@example.com", "secret123");
        assertEquals("No account found for this email", errorText());
        ConnectivityManager network = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = network.getActiveNetworkInfo();
        // With no active network, sign-in reports being offline instead of trying.
        shadowOf(network).setActiveNetworkInfo(null);
        signIn("ravi@example.com", "secret123");
        assertEquals("You are offline", errorText());

        shadowOf(network).setActiveNetworkInfo(online);
        login.findViewById(R.id.email_sign_in_button).performClick();
        // Tasks run one at a time until the screen finishes, and the cap of 100 makes a sign-in
        // that never ends fail at the next assertion instead of looping.
        for (int i = 0; i < 100 && !login.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(BackUpNRestoreActivity.class.getName(), next.getComponent().getClassName());
        // The login screen is destroyed and the looper idled before the backup screen is built, so
        // the info is read with login closed.
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        String info = ((TextView) Robolectric.buildActivity(BackUpNRestoreActivity.class, next).setup().get()
                .findViewById(R.id.backup_info)).getText().toString();
        // Item count 4 and the 3072-byte file come out as "Contacts: 4" and "Size: 3 KB" at the
        // end of the info.
        assertTrue(info, info.endsWith("Contacts: 4\nSize: 3 KB"));
    }

    @Test
    public void forgotPasswordSendsACodeWhoseFormSetsTheNewPassword() {
        account("mira@example.com", "secret123");
        FirebaseAuth.getInstance().signOut();
        open(null);
        click(R.id.sign_with_email);
        click(R.id.forget_password_text);
        type(R.id.reset_email, "mira@example.com");
        click(R.id.reset_button);
        // The new password form appears once the reset code has been sent.
        assertEquals(View.VISIBLE, login.findViewById(R.id.confirm_passLay).getVisibility());

        String code = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FirebaseAuth")) {
            // The loop keeps the last message logged under the FirebaseAuth tag and takes its text
            // after the final space as the code, and the code stays null if there is no such
            // message.
            code = item.msg.substring(item.msg.lastIndexOf(' ') + 1);
        }
        ((EditText) login.findViewById(R.id.reset_code)).setText(code);
        ((EditText) login.findViewById(R.id.new_password)).setText("newsecret9");
        click(R.id.sendnew_button);
        // A successful reset returns to the email sign-in form.
        assertTrue(shown() instanceof SignInEmailFragment);

        signIn("mira@example.com", "newsecret9");
        // Sign-in works with the new password and then shows the basic info form.
        assertTrue(shown() instanceof BasicInfoFragment);
    }

    @Test
    public void basicInfoFormSubmitsOrSkips() {
        account("kiran@example.com", "secret123");
        FirebaseAuth.getInstance().signOut();
        open(null);
        click(R.id.sign_with_email);
        signIn("kiran@example.com", "secret123");
        // The form comes filled with the signed-in account's email.
        assertEquals("kiran@example.com", ((TextInputLayout) login.findViewById(R.id.email)).getEditText().getText().toString());
        type(R.id.userName, "Kiran");
        type(R.id.userPhone, "9810012345");
        ((EditText) login.findViewById(R.id.userCityview)).setText("Mumbai");
        click(R.id.email_sign_up_button);
        assertEquals(CallLogListActivity.class.getName(), nextActivity().getComponent().getClassName());
        User profile = CloudManager.getInstance().getLoginHelper().getLocalData();
        assertEquals("Kiran", profile.getName());
        // A ten-digit number typed without a country code is stored with "+91" in front.
        assertEquals("+919810012345", profile.getPhoneNumber());
        assertEquals(CloudManager.SignupStatus.COMPLETE, CloudManager.getInstance().getSignupStatus());

        CloudManager.getInstance().logout();
        account("lata@example.com", "secret123");
        FirebaseAuth.getInstance().signOut();
        open(null);
        click(R.id.sign_with_email);
        signIn("lata@example.com", "secret123");
        View submit = login.findViewById(R.id.email_sign_up_button);
        ViewGroup form = (ViewGroup) submit.getParent();
        // The skip control has no id here, so it is found as the view right after the submit
        // button in the same parent.
        TextView skip = (TextView) form.getChildAt(form.indexOfChild(submit) + 1);
        assertEquals("Skip", skip.getText().toString());
        skip.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(CallLogListActivity.class.getName(), nextActivity().getComponent().getClassName());
        // Skipping the form marks sign-up SKIPPED rather than COMPLETE.
        assertEquals(CloudManager.SignupStatus.SKIPPED, CloudManager.getInstance().getSignupStatus());
    }

    @Test
    public void backThenCancelSkipsLoginToTheMainScreen() {
        open(null);
        login.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button of the back-press dialog leaves login for the main screen and starts
        // no backup.
        dialog.getButton(Dialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(CallLogListActivity.class.getName(), nextActivity().getComponent().getClassName());
        assertNull(AppState.nextStartedService(ContactAndCallLogSyncService.class));
        assertEquals(CloudManager.SignupStatus.SKIPPED, CloudManager.getInstance().getSignupStatus());
    }

    @Test
    public void googleAndFacebookButtonsEndInTheFailurePathWhereNoSuchServiceIs() {
        // With activity checks on, starting an activity that does not resolve fails, so these
        // clicks work only if the library activities resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        open(null);

        login.findViewById(R.id.fblogin).performClick();
        // After the Facebook activity returns, the credentials form stays and shows no error.
        finishInLibrary(FacebookActivity.class);
        assertTrue(shown() instanceof CredentialsFragment);
        assertEquals(View.GONE, login.findViewById(R.id.error_txt).getVisibility());

        ((ViewGroup) login.findViewById(R.id.sign_in_button)).getChildAt(0).performClick();
        finishInLibrary(SignInHubActivity.class);
        // A failed Google sign-in shows a toast and leaves the user signed out on the credentials
        // form.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Google sign-in failed"));
        assertTrue(shown() instanceof CredentialsFragment);
        assertFalse(CloudManager.getInstance().isLoggedIn());
    }

    /** Runs the library's activity the button started and hands its result back, as Android does. */
    private void finishInLibrary(Class<? extends Activity> type) {
        // Idling first lets the button's click finish starting the library activity.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), started.getComponent().getClassName());
        ActivityController<? extends Activity> library = Robolectric.buildActivity(type, started);
        // The caller is set before setup, so the library activity sees the login screen as the one
        // waiting for its result.
        shadowOf(library.get()).setCallingActivity(login.getComponentName());
        Activity activity = library.setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Hands the library's result code and data to the login screen, the way Android delivers
        // an activity result.
        shadowOf(login).receiveResult(started, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void account(String email, String password) {
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, password);
        // Creating the user finishes asynchronously, so the looper is idled before the test goes
        // on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void open(String loadClass) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoginScreenActivity.class);
        if (loadClass != null) {
            intent.putExtra("loadClass", loadClass);
        }
        // setup takes the screen through create, start and resume, and the idle after it lets the
        // work posted during start-up run.
        controller = Robolectric.buildActivity(LoginScreenActivity.class, intent).setup();
        login = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void signIn(String email, String password) {
        type(R.id.email, email);
        type(R.id.password, password);
        click(R.id.email_sign_in_button);
    }

    private void click(int id) {
        login.findViewById(id).performClick();
        // Every click is followed by an idle, so its asynchronous work is done before the next
        // step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void type(int id, String text) {
        ((TextInputLayout) login.findViewById(id)).getEditText().setText(text);
    }

    private String errorText() {
        TextView error = (TextView) login.findViewById(R.id.error_txt);
        // The error view has to be visible, so a hidden old message never passes a check.
        assertEquals(View.VISIBLE, error.getVisibility());
        return error.getText().toString();
    }

    private Fragment shown() {
        return login.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private Intent nextActivity() {
        // Each call takes the next started activity off Robolectric's queue, so a second call
        // returns the one after it.
        return shadowOf(login).getNextStartedActivity();
    }
}
