/*
 * Collects name, email, phone and an optional city for the host activity, which must implement
 * BasicInfoListener. onAttach checks the host and onDetach releases it. Name and email are
 * prefilled from the host. Submit validates the fields one at a time and hands normalised values
 * to the host; Skip hands control back without data. Any edit clears every field error and the
 * error line that onUIError shows.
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
 * Asks a signed-in user for name, email, phone number and city (optional), prefilled with what
 * the login provider gave; the user may skip it.
 */
public class BasicInfoFragment extends Fragment implements UIHandler, TextWatcher {

    /**
     * Set in onAttach and cleared in onDetach. onCreateView and the click handlers read it without
     * a null check, so they depend on running while the fragment is attached.
     */
    private BasicInfoListener mListener;

    private TextInputLayout mNameView;
    private TextInputLayout mEmailView;
    private TextInputLayout mPhoneView;
    /**
     * Two handles on the city: the layout, used for its error state and its text watcher, and the
     * autocomplete field that submit reads the text from.
     */
    private TextInputLayout mCityText;
    private AutoCompleteTextView mCityView;
    /**
     * Shows the message passed to onUIError; the next edit or a tap on Skip hides it.
     */
    private TextView mErrorText;

    /**
     * The two getters supply prefill text, and the two callbacks receive the outcome of the form.
     */
    public interface BasicInfoListener {
        String getPrefetchedName();

        String getPrefetchedEmail();

        void onSubmitBasicInfo(String fullName, String email, String phoneNo, String city);

        void onSkipBasicInfo();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.basicinfo_email_layout, container, false);
        mNameView = (TextInputLayout) view.findViewById(R.id.userName);
        mEmailView = (TextInputLayout) view.findViewById(R.id.email);
        mPhoneView = (TextInputLayout) view.findViewById(R.id.userPhone);
        mCityText = (TextInputLayout) view.findViewById(R.id.userCity);
        mCityView = (AutoCompleteTextView) view.findViewById(R.id.userCityview);
        mErrorText = (TextView) view.findViewById(R.id.error_txt);
        // This form collects no password, so that field of the shared layout is hidden.
        view.findViewById(R.id.password).setVisibility(View.GONE);
        Button submit = (Button) view.findViewById(R.id.email_sign_up_button);
        submit.setBackgroundResource(Utils.sButtonDrawable);

        // Suggestions come from the indiancity_names array, but any typed city is still accepted.
        mCityView.setAdapter(new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, getResources().getStringArray(R.array.indiancity_names)));
        // The prefill runs before the watchers are added, so setting this text doesn't trigger
        // afterTextChanged.
        mNameView.getEditText().setText(mListener.getPrefetchedName());
        mEmailView.getEditText().setText(mListener.getPrefetchedEmail());
        // All four fields share this fragment as their TextWatcher, so an edit in any one of them
        // clears the errors on all of them.
        mNameView.getEditText().addTextChangedListener(this);
        mEmailView.getEditText().addTextChangedListener(this);
        mPhoneView.getEditText().addTextChangedListener(this);
        mCityText.getEditText().addTextChangedListener(this);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });

        // The layout's "Skip" link, which sign-up (the same layout) leaves hidden.
        View skip = view.findViewById(R.id.skip_basicinfo);
        skip.setVisibility(View.VISIBLE);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the error line before telling the host, so no stale message stays if the
                // form remains on screen.
                mErrorText.setVisibility(View.GONE);
                mListener.onSkipBasicInfo();
            }
        });
        return view;
    }

    /**
     * Checks name, then email, then phone, stopping at the first failure. A form with several
     * problems therefore shows them one at a time. City is never required.
     */
    private void submit() {
        String name = mNameView.getEditText().getText().toString();
        String email = mEmailView.getEditText().getText().toString();
        String phone = mPhoneView.getEditText().getText().toString();
        String city = mCityView.getText().toString();
        TextInputLayout errorView = null;
        if (TextUtils.isEmpty(name)) {
            errorView = mNameView;
            errorView.setError(getString(R.string.error_field_required));
        } else if (TextUtils.isEmpty(email)) {
            errorView = mEmailView;
            errorView.setError(getString(R.string.error_field_required));
        } else if (!email.contains("@")) {
            errorView = mEmailView;
            errorView.setError(getString(R.string.error_invalid_email));
        } else if (TextUtils.isEmpty(phone)) {
            errorView = mPhoneView;
            errorView.setError(getString(R.string.error_field_required));
        } else if (phone.length() <= 9 || !Patterns.PHONE.matcher(phone).matches()) {
            errorView = mPhoneView;
            errorView.setError(getString(R.string.error_invalid_phone));
        }
        // The failing field takes focus and nothing is sent to the host.
        if (errorView != null) {
            errorView.requestFocus();
            return;
        }
        // Like sign-up: a city of four characters or fewer is dropped, and "+91" is put before a
        // number given without a country code.
        if (city.length() <= 4) {
            city = null;
        }
        // "9876543210" is sent as "+919876543210", while a number already starting with "+" is
        // sent unchanged.
        mListener.onSubmitBasicInfo(name, email, phone.startsWith("+") ? phone : "+91" + phone, city);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time when the host lacks the interface, rather than with a null listener
        // later in onCreateView.
        if (context instanceof BasicInfoListener) {
            mListener = (BasicInfoListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement BasicInfoListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped so the fragment keeps no reference to the activity after it detaches.
        mListener = null;
    }

    @Override
    public void onUIRefresh() {
    }

    /**
     * The host reports a failed request here; the text shown comes from ErrorHelper for the given
     * code.
     */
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

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after each edit in any of the four fields.
        if (mErrorText.getVisibility() == View.VISIBLE) {
            mErrorText.setVisibility(View.GONE);
        }
        // setErrorEnabled(false) removes both the message and the space reserved for it, on all
        // four layouts and not just the edited one.
        mNameView.setErrorEnabled(false);
        mEmailView.setErrorEnabled(false);
        mPhoneView.setErrorEnabled(false);
        mCityText.setErrorEnabled(false);
    }
}
