/*
 * Runs a two-step password reset: the first step validates an email address and passes it to the
 * host's listener, and the second step collects a reset code and a new password. The host activity
 * must implement ResetPasswordListener; onAttach takes it as mListener and onDetach clears it. The
 * host switches to the second step by calling confirmPasswordCode once the view exists. Typing in
 * the email field clears both the field error and the error text that onUIError shows.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.api.Result;
import mivovik.androidapps.callerinfo.utils.ErrorHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.callerinfo.views.UIHandler;

public class ResetPasswordFrag extends Fragment implements UIHandler, TextWatcher {

    private TextInputLayout mResetEdView;
    private EditText mNewPassword;
    private EditText mResetCode;
    /**
     * Set in onAttach and null after onDetach; resetInfo and confirmInfo call it without a null
     * check, so they rely on the fragment being attached.
     */
    private ResetPasswordListener mListener;
    private LinearLayout mResetPassLay;
    private LinearLayout mConfirmPassLay;
    private Button mResetButton;
    private Button mConfirmButton;
    private TextView mErrorText;

    public ResetPasswordFrag() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.reset_password_layout, container, false);
        mResetEdView = (TextInputLayout) view.findViewById(R.id.reset_email);
        mNewPassword = (EditText) view.findViewById(R.id.new_password);
        mErrorText = (TextView) view.findViewById(R.id.error_txt);
        mResetCode = (EditText) view.findViewById(R.id.reset_code);
        mResetPassLay = (LinearLayout) view.findViewById(R.id.reset_passLay);
        mConfirmPassLay = (LinearLayout) view.findViewById(R.id.confirm_passLay);
        mResetButton = (Button) view.findViewById(R.id.reset_button);
        mResetButton.setBackgroundResource(Utils.sButtonDrawable);
        mConfirmButton = (Button) view.findViewById(R.id.sendnew_button);
        mResetButton.setEnabled(true);
        mResetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoftKeyboard();
                resetInfo();
            }
        });
        // Only the email field is watched, so edits to the code or password fields leave an error
        // shown by onUIError in place.
        mResetEdView.getEditText().addTextChangedListener(this);
        return view;
    }

    /**
     * getActivity() or getCurrentFocus() can be null, for example when no view holds focus; the
     * catch lets the click handler go on to submit anyway.
     */
    private void hideSoftKeyboard() {
        try {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getActivity().getCurrentFocus().
                            getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        } catch (Exception ex) {
        }

    }


    /**
     * Only looks for an '@', so "a@" passes and "abc" fails.
     */
    private boolean isEmailValid(String email) {
        return email.contains("@");
    }


    private void confirmInfo() {
        hideSoftKeyboard();
        // Code and password are passed exactly as typed, including empty strings.
        mListener.onConfirmPasswordReset(mResetCode.getText().toString(), mNewPassword.getText().toString());
    }

    private void resetInfo() {

        // Empty text gets the "required" error; non-empty text without '@' gets the "invalid"
        // error; only text passing both reaches the listener.
        String emailStr = mResetEdView.getEditText().getText().toString();
        View focusView = null;
        boolean cancel = false;
        if (TextUtils.isEmpty(emailStr)) {
            mResetEdView.setError(getString(R.string.error_field_required));
            focusView = mResetEdView;
            cancel = true;
        } else if (!TextUtils.isEmpty(emailStr) && !isEmailValid(emailStr)) {
            mResetEdView.setError(getString(R.string.error_invalid_email));
            focusView = mResetEdView;
            cancel = true;
        }

        if (cancel) {

            focusView.requestFocus();
        } else {
            hideSoftKeyboard();
            // Clears any earlier field error before the request goes out.
            mResetEdView.setErrorEnabled(false);
            mListener.onResetPassword(emailStr);
        }
    }

    /**
     * Uses views bound in onCreateView, so it must not be called before the view is created; it
     * hides the email step and wires the confirm button to confirmInfo.
     */
    public void confirmPasswordCode() {
        mResetPassLay.setVisibility(View.GONE);
        mConfirmPassLay.setVisibility(View.VISIBLE);
        mConfirmButton.setBackgroundResource(Utils.sButtonDrawable);
        mConfirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirmInfo();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host without the listener fails immediately rather than later at the
        // first button press.
        if (context instanceof ResetPasswordListener) {
            mListener = (ResetPasswordListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement BasicInfoListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onUIError(Result.Code code) {
        // Stays visible until the next edit of the email field triggers afterTextChanged.
        mErrorText.setVisibility(View.VISIBLE);
        mErrorText.setText(ErrorHelper.getErrorString(code));
    }

    @Override
    public void onUIRefresh() {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (mErrorText.getVisibility() == View.VISIBLE) {
            mErrorText.setVisibility(View.GONE);
        }
        mResetEdView.setErrorEnabled(false);
    }

    public interface ResetPasswordListener {

        void onResetPassword(String email);

        void onConfirmPasswordReset(String code,String password);
    }
}
