/*
 * Login screen that turns taps on email, Google and Facebook sign-in into calls on the host's
 * SignupListener, which onAttach requires the host to implement. The Facebook button is wired in
 * onViewCreated, after onCreateView has found it. Its results reach the registered callback only
 * because onActivityResult forwards them to mCallbackManager. As a UIHandler, the fragment shows
 * errors the host reports back. When a Facebook login is rejected with ERR_AUTH_DISABLED, it
 * revokes the app's Facebook permissions and logs out.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.api.Result;
import mivovik.androidapps.callerinfo.utils.ErrorHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.callerinfo.views.UIHandler;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.SignInButton;

public class CredentialsFragment extends Fragment implements UIHandler
{
	private LoginButton         mFbLoginButton;
	private Button              mEmailLogin;
	private SignupListener      mListener;
	private CallbackManager     mCallbackManager;
	/**
	 * Reset each time the view is built and set only after a Facebook login succeeds; onUIError
	 * uses it to decide whether to undo the Facebook session.
	 */
	private boolean             isFaceBookLogin;
	private TextView            mErrorText;
	private SignInButton        mGSignInButton;

	/**
	 * Implemented by the host activity; the fragment only reports which login the user chose and
	 * leaves the sign-in work to the host.
	 */
	public interface SignupListener
	{
		public void onGoogleSignInClick();
		public void onEmailSignInClick();
		/**
		 * Receives the token string taken from the Facebook access token.
		 */
		public void onFacebookClick(String accessToken);
		public void onSkipLogin();
	}

	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		final View mLinkView = inflater.inflate(R.layout.loginscreen_layout, container, false);
		mEmailLogin = (Button)mLinkView.findViewById(R.id.sign_with_email);
		mGSignInButton = (SignInButton)mLinkView.findViewById(R.id.sign_in_button);
		mFbLoginButton = (LoginButton)mLinkView.findViewById(R.id.fblogin);
		mErrorText = (TextView)mLinkView.findViewById(R.id.error_txt);

		isFaceBookLogin = false;

		mEmailLogin.setBackgroundResource(Utils.sButtonDrawable);

		mGSignInButton.setSize(SignInButton.SIZE_WIDE);
		mGSignInButton.setColorScheme(SignInButton.COLOR_DARK);

		TextView skipLogin = (TextView)mLinkView.findViewById(R.id.skip_login);
		skipLogin.setBackgroundColor(Color.TRANSPARENT);
		// The skip link is hidden, so its listener only has an effect once the link is made
		// visible.
		skipLogin.setVisibility(View.GONE);
		skipLogin.setOnClickListener(new View.OnClickListener()
		{
			@Override public void onClick(View v)
			{
				// Each login action first hides any earlier error text, then delegates to the
				// host.
				mErrorText.setVisibility(View.GONE);
				mListener.onSkipLogin();
			}
		});

		mEmailLogin.setOnClickListener(new View.OnClickListener()	{
			@Override public void onClick(View v) {
				mErrorText.setVisibility(View.GONE);
				mListener.onEmailSignInClick();
			}
		});

		mGSignInButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v)
			{
				mErrorText.setVisibility(View.GONE);
				mListener.onGoogleSignInClick();
			}
		});

		return mLinkView;
	}

	@Override public void onViewCreated(View view, Bundle savedInstanceState)
	{
		super.onViewCreated(view, savedInstanceState);

		// Initialize Facebook Login button
		mCallbackManager = CallbackManager.Factory.create();
		// Asks for email and public_profile read access; setFragment makes the login activity's
		// result come back through this fragment's onActivityResult.
		mFbLoginButton.setReadPermissions("email", "public_profile");
		mFbLoginButton.setFragment(this);
		mFbLoginButton.registerCallback(mCallbackManager, new FacebookCallback<LoginResult>()
		{
			@Override
			public void onSuccess(LoginResult loginResult)
			{
				if(Utils.DEBUG)
					Log.d(Utils.S_CALLERLOG, "facebook:onSuccess:" + loginResult);
				// Only success is reported to the host; cancel and error are logged, and only in
				// debug builds.
				mListener.onFacebookClick(loginResult.getAccessToken().getToken());
				isFaceBookLogin = true;
			}

			@Override
			public void onCancel()
			{
				if(Utils.DEBUG)
					Log.d(Utils.S_CALLERLOG, "facebook:onCancel");
			}

			@Override
			public void onError(FacebookException error)
			{
				if(Utils.DEBUG)
					Log.d(Utils.S_CALLERLOG, "facebook:onError", error);
			}
		});
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// mCallbackManager is created in onViewCreated, so this forwarding needs the view to have
		// been created; it passes the Facebook result to the callback registered there.
		mCallbackManager.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override public void onAttach(Context context)
	{
		super.onAttach(context);

		if(context instanceof SignupListener)
			mListener = (SignupListener)context;
		else
		{
			throw new RuntimeException(context.toString()
					+ " must implement SignupListener");
		}
	}

	@Override public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	/**
	 * Does nothing when no Facebook token is current. Otherwise it sends an asynchronous DELETE to
	 * the user's permissions edge and logs out in the completion callback, which runs whether the
	 * request succeeded or failed.
	 */
	public void disconnectFromFacebook()
	{

		if(AccessToken.getCurrentAccessToken() == null)
		{
			return; // already logged out
		}

		new GraphRequest(AccessToken.getCurrentAccessToken(), "/"+AccessToken.getCurrentAccessToken().getUserId()+"/permissions", null, HttpMethod.DELETE, new GraphRequest
				.Callback()
		{
			@Override public void onCompleted(GraphResponse graphResponse)
			{
				LoginManager.getInstance().logOut();
			}
		}).executeAsync();
	}

	/**
	 * Shows the message ErrorHelper maps from the code; only a Facebook login rejected as
	 * ERR_AUTH_DISABLED also triggers the disconnect.
	 */
	@Override public void onUIError(Result.Code errCode)
	{
		mErrorText.setVisibility(View.VISIBLE);
		mErrorText.setText(ErrorHelper.getErrorString(errCode));
		if(isFaceBookLogin && errCode.equals(Result.Code.ERR_AUTH_DISABLED))
			disconnectFromFacebook();
	}

	@Override public void onUIRefresh()
	{
	}
}
