/*
 * Shows an email and password sign-in form and passes checked credentials to the hosting activity
 * through SignInEmailListener, which onAttach requires and onDetach clears. onCreateView binds the
 * views, registers the fragment as text watcher on both inputs, and wires three taps: sign in,
 * forgotten password and a sign-up link. The sign-in tap checks the fields in a fixed order and
 * stops at the first failure, so each tap sets at most one field error. Failures reported later
 * through onUIError appear in a separate error line, and any edit to either field hides that line
 * and clears the field errors.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.api.Result;
import mivovik.androidapps.callerinfo.utils.ErrorHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.callerinfo.views.UIHandler;

/**
 * This fragment is used as Email SignIn fragment. It will collect email and
 * password from the user. Both are mandatory.
 *
 */
public class SignInEmailFragment extends Fragment implements UIHandler, TextWatcher {
    /**
     * Set in onAttach and nulled in onDetach; the click handlers call it directly, so they rely on
     * the fragment being attached when a tap arrives.
     */
    private SignInEmailListener mListener;

    private TextInputLayout mEmailView;
    private TextInputLayout mPasswordView;
    private Button mSignInButton;
    private TextView mNewUserSignText;
    private TextView mForgetUserText;
    private TextView mErrorText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.signup_layout, container, false);
        mEmailView=(TextInputLayout)view.findViewById(R.id.email);
        mPasswordView=(TextInputLayout)view.findViewById(R.id.password);
        mSignInButton=(Button)view.findViewById(R.id.email_sign_in_button);
        mNewUserSignText=(TextView)view.findViewById(R.id.new_sign_up_text);
        mForgetUserText=(TextView)view.findViewById(R.id.forget_password_text);
        mSignInButton.setBackgroundResource(Utils.sButtonDrawable);
        mErrorText=(TextView)view.findViewById(R.id.error_txt);
        // Both inputs share this fragment as watcher, and afterTextChanged treats an edit to
        // either one the same way.
        mEmailView.getEditText().addTextChangedListener(this);
        mPasswordView.getEditText().addTextChangedListener(this);
        linkfyNewSignUp();
        mForgetUserText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                mListener.onForgetPasswordRequest();
            }
        });
        mSignInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String email=mEmailView.getEditText().getText().toString();
                final String password=mPasswordView.getEditText().getText().toString();
                boolean cancel=false;
                View focusView = null;

                // Checks run in this order: empty email, email without "@", non-empty password of
                // 6 characters or fewer, then empty password. Example: email "ab" fails at the
                // second check and the password is not looked at; email "a@b" with password
                // "abcdef" fails at the third.
                if(TextUtils.isEmpty(email)) {
                    mEmailView.setError(getString(R.string.error_field_required));
                    focusView = mEmailView;
                    cancel = true;
                }else if(!isEmailValid(email)) {
                    mEmailView.setError(getString(R.string.error_invalid_email));
                    focusView = mEmailView;
                    cancel = true;
                }else if(!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
                    mPasswordView.setError(getString(R.string.error_invalid_password));
                    focusView = mPasswordView;
                    cancel = true;
                }else if(TextUtils.isEmpty(password)){
                    mPasswordView.setError(getString(R.string.error_field_required));
                    focusView = mPasswordView;
                    cancel = true;
                }
                // Every failing branch sets focusView together with cancel, so focusView is never
                // null here.
                if(cancel) {
                    // There was an error; don't attempt login and focus the first
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    hideSoftKeyboard();
                    // Field errors are cleared before handing off so that no stale message stays
                    // on screen while the login runs.
                    mEmailView.setErrorEnabled(false);
                    mPasswordView.setErrorEnabled(false);
                    mListener.onLogin(email, password);
                }
            }
        });
        return view;
    }

    /**
     * Hides the keyboard on a best-effort basis: getCurrentFocus can return null when nothing has
     * focus, and any exception, such as the resulting NullPointerException, is swallowed so a tap
     * still reaches the listener.
     */
    private void hideSoftKeyboard() {
        try {
            InputMethodManager inputMethodManager= (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){}
    }

    /**
     * Any string containing "@" passes, even "@" alone.
     */
    private boolean isEmailValid(String email) {
        //TODO: Replace this with your own logic
        return email.contains("@");
    }

    /**
     * Needs strictly more than 6 characters: 7 passes and 6 fails.
     */
    private boolean isPasswordValid(String password) {
        //TODO: Replace this with your own logic
        return password.length()>6;
    }

    /**
     * Builds "Don't have an account? " followed by " Sign Up" and makes only the appended part
     * clickable. The span runs from the total length minus the link length to the end: 31 - 8 = 23
     * through 31.
     */
    private void linkfyNewSignUp() {
        SpannableStringBuilder spanStr=new SpannableStringBuilder("Don't have an account? ");
        CharSequence signUpLink=" Sign Up";
        spanStr.append(signUpLink);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // The same tap also posts the text view's own click below; dropping it opens the
                // sign-up form once, with the keyboard hidden as that listener does.
                widget.cancelPendingInputEvents();
                hideSoftKeyboard();
                mListener.goLaunchEmailFrag();
            }
        }, spanStr.length() - signUpLink.length(), spanStr.length(), 0);
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        mNewUserSignText.setMovementMethod(LinkMovementMethod.getInstance());
        mNewUserSignText.setText(spanStr, TextView.BufferType.SPANNABLE);
        // The whole text view is also clickable, so a tap outside the link opens the sign-up form
        // as well.
        mNewUserSignText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideSoftKeyboard();
                mListener.goLaunchEmailFrag();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof SignInEmailListener){
            mListener=(SignInEmailListener)context;
        }else{
            throw new RuntimeException(context.toString()+" must implement SignupListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener=null;
    }

    @Override
    public void onUIRefresh() {
        // nothing
    }

    @Override
    public void onUIError(Result.Code errorCode) {
        // The message stays visible until the next edit to either field hides it in
        // afterTextChanged.
        mErrorText.setVisibility(View.VISIBLE);
        mErrorText.setText(ErrorHelper.getErrorString(errorCode));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every change to either field, including the first character typed after an
        // error.
        if (mErrorText.getVisibility() == View.VISIBLE) {
            mErrorText.setVisibility(View.GONE);
        }
        mEmailView.setErrorEnabled(false);
        mPasswordView.setErrorEnabled(false);
    }

    /**
     * The host gets goLaunchEmailFrag from the link or its text view, onLogin only after every
     * check passes, and onForgetPasswordRequest from the forgotten-password text.
     */
    public interface SignInEmailListener {
        void goLaunchEmailFrag();
        void onLogin(final String email, final String password);
        void onForgetPasswordRequest();
    }
}
