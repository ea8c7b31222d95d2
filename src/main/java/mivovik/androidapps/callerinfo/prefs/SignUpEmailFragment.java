/*
 * Collects sign-up details, checks them in a fixed order that stops at the first failure,
 * normalises phone and city, then passes everything to SignupEmailListener.onSignUp on the hosting
 * activity. onCreateView binds the views, fills the city field's suggestions from a string-array
 * resource, and registers the fragment as text watcher on five inputs. A missing or short city
 * never blocks sign-up; it is sent as null. Errors reported through onUIError show in a separate
 * line that the next edit to any watched field hides, along with all field errors.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.api.Result;
import mivovik.androidapps.callerinfo.utils.ErrorHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.callerinfo.views.UIHandler;

/**
 * This fragment is used as Email SignUp fragment. It will collect email,
 * password, name, phone number and city from the user. Email, name and phone
 * number are mandatory; an invalid city is dropped.
 *
 */
public class SignUpEmailFragment extends Fragment implements UIHandler, TextWatcher {
    private SignupEmailListener mListener;

    private TextInputLayout mEmailView;
    private TextInputLayout mPasswordView;
    private Button mNewSignUp;
    private TextInputLayout mNameView;
    private TextInputLayout mPhoneView;
    /**
     * Autocomplete field the city value is read from; watcher registration and error clearing go
     * through mCityText instead.
     */
    private AutoCompleteTextView mCityView;
    private TextInputLayout mCityText;
    private TextView mErrorText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.basicinfo_email_layout, container, false);
        mEmailView=(TextInputLayout)view.findViewById(R.id.email);
        mPasswordView=(TextInputLayout)view.findViewById(R.id.password);
        mNewSignUp=(Button)view.findViewById(R.id.email_sign_up_button);
        mNameView=(TextInputLayout)view.findViewById(R.id.userName);
        mPhoneView=(TextInputLayout)view.findViewById(R.id.userPhone);
        mCityText=(TextInputLayout)view.findViewById(R.id.userCity);
        mErrorText=(TextView)view.findViewById(R.id.error_txt);
        mNewSignUp.setBackgroundResource(Utils.sButtonDrawable);
        mCityView=(AutoCompleteTextView)view.findViewById(R.id.userCityview);
        // Runs in onCreateView because it needs resources and the activity, both available once
        // the fragment is attached.
        populateCities();
        mEmailView.getEditText().addTextChangedListener(this);
        mPasswordView.getEditText().addTextChangedListener(this);
        mNameView.getEditText().addTextChangedListener(this);
        mPhoneView.getEditText().addTextChangedListener(this);
        mCityText.getEditText().addTextChangedListener(this);
        mNewSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String email=mEmailView.getEditText().getText().toString();
                final String password=mPasswordView.getEditText().getText().toString();
                final String name=mNameView.getEditText().getText().toString();
                final String phone=mPhoneView.getEditText().getText().toString();
                String city = mCityView.getText().toString();
                boolean cancel=false;
                View focusView = null;

                // Order of checks: a non-empty password of 6 characters or fewer, empty email,
                // email without "@", empty name, empty phone, then an invalid phone. An empty
                // password passes every check and is sent as "". Example: password "abc" is
                // reported first even when the email is also empty.
                if(!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
                    mPasswordView.setError(getString(R.string.error_invalid_password));
                    focusView = mPasswordView;
                    cancel = true;
                }else if(TextUtils.isEmpty(email)) {
                    mEmailView.setError(getString(R.string.error_field_required));
                    focusView = mEmailView;
                    cancel = true;
                }else if(!isEmailValid(email)) {
                    mEmailView.setError(getString(R.string.error_invalid_email));
                    focusView = mEmailView;
                    cancel = true;
                }else if(TextUtils.isEmpty(name)) {
                    mNameView.setError(getString(R.string.error_field_required));
                    focusView = mNameView;
                    cancel = true;
                }else if(TextUtils.isEmpty(phone)) {
                    mPhoneView.setError(getString(R.string.error_field_required));
                    focusView = mPhoneView;
                    cancel = true;
                }else if(!TextUtils.isEmpty(phone) && !isPhoneNumberValid(phone)){
                    mPhoneView.setError(getString(R.string.error_invalid_phone));
                    focusView = mPhoneView;
                    cancel = true;
                }else if((!TextUtils.isEmpty(city))&& !isCityValid(city)){
                    city = null;
                }else if(TextUtils.isEmpty(city)){
                    city = null;
                }
                if(cancel) {
                    // There was an error; don't attempt login and focus the first
                    // form field with an error.
                    focusView.requestFocus();
                } else {
                    // Clears every field error before calling the listener so that none stays
                    // visible while the sign-up runs.
                    mEmailView.setErrorEnabled(false);
                    mPasswordView.setErrorEnabled(false);
                    mNameView.setErrorEnabled(false);
                    mPhoneView.setErrorEnabled(false);
                    mCityText.setErrorEnabled(false);
                    hideSoftKeyboard();
                    // The country code is added to a number given without one: d...d is sent as "+91d...d".
                    String includeCountryPhone=phone.startsWith("+")?phone:"+91"+phone;
                    mListener.onSignUp(email, password, name, includeCountryPhone, city);
                }
            }
        });
        return view;
    }

    /**
     * Best-effort keyboard hiding; a missing focused view or activity throws, and the catch
     * swallows it so the sign-up call still happens.
     */
    private void hideSoftKeyboard() {
        try {
            InputMethodManager inputMethodManager= (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }catch (Exception e){}
    }

    /**
     * Needs more than 4 characters; this is a length check only, so a name that is not in the
     * suggestion list still passes.
     */
    private boolean isCityValid(String mCityName){
        if((mCityName != null) && (mCityName.length()>4)){
            return true;
        }
        return false;
    }

    private void populateCities() {
        String[] arrCities = getResources().getStringArray(R.array.indiancity_names);
        // Supplies the resource's city names as dropdown suggestions that the adapter filters
        // while the user types.
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, arrCities);
        mCityView.setAdapter(adapter);
    }

    private boolean isEmailValid(String email) {
        //TODO: Replace this with your own logic
        return email.contains("@");
    }

    private boolean isPasswordValid(String password) {
        //TODO: Replace this with your own logic
        return password.length()>6;
    }

    /**
     * Needs more than 9 characters and a full match against Android's Patterns.PHONE; null returns
     * false.
     */
    private boolean isPhoneNumberValid(String phone){
        if((phone != null) && phone.length()>9 && Patterns.PHONE.matcher(phone).matches()) {
            return true;
        }
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if(context instanceof SignupEmailListener){
            mListener=(SignupEmailListener)context;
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
        mErrorText.setVisibility(View.VISIBLE);
        mErrorText.setText(ErrorHelper.getErrorString(errorCode));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Runs after any edit to the five watched fields and clears the errors on all of them, not
     * only the one being edited.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mErrorText.getVisibility() == View.VISIBLE) {
            mErrorText.setVisibility(View.GONE);
        }
        mEmailView.setErrorEnabled(false);
        mPasswordView.setErrorEnabled(false);
        mNameView.setErrorEnabled(false);
        mPhoneView.setErrorEnabled(false);
        mCityText.setErrorEnabled(false);
    }


    /**
     * phoneNumber always starts with "+", and city is either a name longer than 4 characters or
     * null.
     */
    public interface SignupEmailListener {
        void onSignUp(final String email, final String password, final String userName,
                            final String phoneNumber, final String city);
    }
}
