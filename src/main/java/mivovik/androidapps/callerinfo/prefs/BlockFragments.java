/*
 * Builds the call-blocking settings screen: four switches mirror boolean settings in
 * SharedPreference, a row opens the blocked-numbers activity, and a banner and an interstitial ad
 * are loaded. onCreateView inflates the layout, fetches the SharedPreference singleton and the ad
 * containers, then calls initView and initAdMobXML in that order. The banner path first tries a
 * Facebook banner and falls back to an AdMob banner in adFallBack when that reports an error. The
 * lifecycle methods pause, resume or rebuild only the AdMob banner held in mAdView. The
 * interstitial is requested again after each close, so a later tap can show a fresh one.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import mivovik.androidapps.callerinfo.interfaces.AppBarInteface;
import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.CallLogSimpleBlock;
import mivovik.androidapps.callerinfo.views.IndianCallerApplication;
import mivovik.androidapps.callerinfo.views.R;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class BlockFragments extends Fragment
{
	private SwitchCompat mCustomerBlockSwitch;
	private View mBlockView;
	/**
	 * AdMob banner, created only by adFallBack after the Facebook banner errors; it stays null
	 * until then and is nulled in onDestroy, and onResume and onHiddenChanged rebuild the banners
	 * when it is null.
	 */
	private com.google.android.gms.ads.AdView mAdView;
	/**
	 * Facebook banner, replaced by a new one on every initAdMobXML call made while the device has
	 * a network connection.
	 */
	private com.facebook.ads.AdView mFaceAdView;
	private LinearLayout mAdLayout;
	/**
	 * Interstitial shown before opening the blocked-numbers list; its close listener opens the
	 * list and requests the next ad.
	 */
	private InterstitialAd mInterstitialAds;
	/**
	 * Static, so the flag set by onHiddenChanged is shared by every instance and outlives a single
	 * fragment; onResume reads it to skip ad work while the fragment is hidden.
	 */
	private static boolean mIsFragHidden=false;
	private SwitchCompat mBlockNumberHistorySwitch;
	private SwitchCompat mPhoneHistorySwitch;
	/**
	 * Host activity, which onAttach requires to implement AppBarInteface; it is cleared in
	 * onDetach.
	 */
	private AppBarInteface mListener;
	private SharedPreference mSharedPref;

	@Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
	{
		setHasOptionsMenu(true);
		// The fragment instance and its fields are kept across configuration changes, while the
		// view is inflated again in onCreateView each time.
		setRetainInstance(true);

		mBlockView = inflater.inflate(R.layout.block_settings_frag,container, false);
		mBlockView.findViewById(R.id.block_frag_lay).setBackgroundResource(ThemeHelper.sBackgroundColor);

		// Must be set before initView, because every switch reads its starting state from
		// mSharedPref and writes back to it.
		mSharedPref = SharedPreference.GetInstance(getActivity());

		mAdLayout = (LinearLayout) mBlockView.findViewById(R.id.adlayout);
		mAdView = (com.google.android.gms.ads.AdView)mBlockView.findViewById(R.id.google_add);

		initView();
		initAdMobXML();

		// The click handler in initView checks for null and isLoaded, so a tap that comes before
		// this ad has loaded opens the list directly.
		mInterstitialAds = new InterstitialAd(getActivity());
		mInterstitialAds.setAdUnitId(getString(R.string.admob_interstitial));

		mInterstitialAds.setAdListener(new AdListener()
		{
			@Override public void onAdClosed()
			{
				// Closing the ad is what opens the blocked-numbers list, so both the ad path and
				// the direct path end in CallLogSimpleBlock; only the direct path calls
				// Utils.decAdsCounter.
				Intent intent = new Intent(getActivity(), CallLogSimpleBlock.class);
				IndianCallerApplication.getInstance().trackEvent("MENU", "BLOCK_CONTACTS", "Launched");
				startActivity(intent);

				// Loads a new ad so the next tap on the row can show one again.
				requestNewInterstitial();
			}
		});
		requestNewInterstitial();

		return mBlockView;
	}

	/**
	 * Runs when a transaction shows or hides the fragment without removing it. It stores the state
	 * in the static flag. While hidden, the AdMob banner is paused. When shown again, that banner
	 * is resumed, or the banner chain is rebuilt if neither banner exists.
	 */
	@Override public void onHiddenChanged(boolean hidden)
	{
		super.onHiddenChanged(hidden);
		mIsFragHidden = hidden;
		if(!mIsFragHidden)
		{
			if(mAdView != null)
			{
				mAdView.resume();
			}
			else
			{
				if(mFaceAdView==null && mAdView==null)
					initAdMobXML();
			}
		}
		else
		{
			if(mAdView != null)
			{
				mAdView.pause();
			}
		}
	}

	/**
	 * Releases both banners and nulls their fields before the base class tears down the fragment.
	 */
	@Override public void onDestroy()
	{
		if(mAdView != null)
		{
			mAdView.destroy();
			mAdView = null;
		}

		if(mFaceAdView != null)
		{
			mFaceAdView.destroy();
			mFaceAdView = null;
		}

		super.onDestroy();
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);
		// The host must implement AppBarInteface; any other host makes attaching fail with a
		// RuntimeException.
		if(context instanceof AppBarInteface)
		{
			mListener = (AppBarInteface) context;
		}
		else
		{
			throw new RuntimeException(context.toString() + " must implement AppBarInterface");
		}
	}

	@Override public void onDetach()
	{
		super.onDetach();
		mListener = null;
	}

	@Override public void onResume()
	{
		super.onResume();
		// When visible and no AdMob banner exists, the banner chain is rebuilt. This is the usual
		// case after a successful Facebook load, so the first resume after onCreateView runs
		// initAdMobXML a second time and swaps in another Facebook banner.
		if(!mIsFragHidden)
		{
			if(mAdView == null)
				initAdMobXML();
			else
				mAdView.resume();
		}
	}

	@Override public void onPause()
	{
		// Only the AdMob banner is paused; the Facebook banner has no pause call here.
		super.onPause();
		if(mAdView != null)
		{
			mAdView.pause();
		}
	}

	/**
	 * Clears the action bar subtitle. With a network connection, it shows the ad area and loads a
	 * new Facebook banner into mAdLayout, replacing whatever that layout held, and hands any load
	 * error to adFallBack. Without a network connection, both ad containers are hidden.
	 */
	private void initAdMobXML()
	{
		if(getActivity() != null)
		{
			try
			{
				((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(null);
			}
			catch(Exception ignored) {}
		}

		if(Utils.haveNetworkConnection(getActivity()))
		{
			mBlockView.findViewById(R.id.adlayout_top).setVisibility(View.VISIBLE);
			mFaceAdView = new com.facebook.ads.AdView(getActivity(),getActivity().getResources().getString(R.string.face_banner), AdSize.BANNER_HEIGHT_50);
			mFaceAdView.loadAd();

			if (mAdLayout!=null)
			{
				mAdLayout.removeAllViews();
			}

			mAdLayout.addView(mFaceAdView);
			mFaceAdView.setAdListener(new com.facebook.ads.AdListener()
			{
				@Override
				public void onError(Ad ad, AdError error)
				{
					adFallBack();
				}

				@Override
				public void onAdLoaded(Ad ad)
				{
					// The ad layout becomes visible only once a banner has actually loaded.
					mAdLayout.setVisibility(View.VISIBLE);
				}

				@Override
				public void onAdClicked(Ad ad)
				{

				}

				@Override
				public void onLoggingImpression(Ad ad)
				{

				}
			});
		}
		else
		{
			mAdLayout.setVisibility(View.GONE);
			mBlockView.findViewById(R.id.adlayout_top).setVisibility(View.GONE);
		}
	}

	/**
	 * Fallback for a Facebook banner error. It destroys any earlier AdMob banner, builds a new one
	 * from the admob_unit_id string and swaps it into mAdLayout. If that banner also fails to
	 * load, the whole ad area is hidden; with no network, it is hidden at once.
	 */
	private void adFallBack()
	{
		if(Utils.haveNetworkConnection(getActivity()))
		{
			if(mAdView!=null)
			{
				mAdView.destroy();
			}

			mAdView = null;
			mAdView = new com.google.android.gms.ads.AdView(getActivity());
			mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
			mAdView.setAdUnitId(getActivity().getResources().getString(R.string.admob_unit_id));
			mAdView.loadAd(new AdRequest.Builder().build());

			if (mAdLayout != null)
			{
				mAdLayout.removeAllViews();
			}

			mAdLayout.addView(mAdView);
			mAdView.setAdListener(new com.google.android.gms.ads.AdListener()
			{
				@Override public void onAdFailedToLoad(int errorCode)
				{
					super.onAdFailedToLoad(errorCode);

					mAdLayout.setVisibility(View.GONE);
					mBlockView.findViewById(R.id.adlayout_top).setVisibility(View.GONE);
				}

				@Override public void onAdLoaded()
				{
					super.onAdLoaded();
					mAdLayout.setVisibility(View.VISIBLE);
				}
			});
		}
		else
		{
			mAdLayout.setVisibility(View.GONE);
			mBlockView.findViewById(R.id.adlayout_top).setVisibility(View.GONE);
		}
	}

	/**
	 * Builds a default request; it is called once in onCreateView and again after each
	 * interstitial is closed.
	 */
	private void requestNewInterstitial()
	{
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		mInterstitialAds.loadAd(adRequestBuilder.build());
	}

	private void initView()
	{
		mBlockView.findViewById(R.id.view_blocked_numbers).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The ad is shown only when it has loaded and Utils.showAds allows it. In every
				// other case the list opens at once and the ads counter is decremented, so a tap
				// before the first ad loads skips the ad.
				if (mInterstitialAds != null && mInterstitialAds.isLoaded() && Utils.showAds())
				{
					mInterstitialAds.show();
				}
				else
				{
					Intent intent = new Intent(getActivity(), CallLogSimpleBlock.class);
					Utils.decAdsCounter();
					IndianCallerApplication.getInstance().trackEvent("MENU", "BLOCK_CONTACTS", "Launched");
					startActivity(intent);
				}
			}
		});

		mCustomerBlockSwitch = (SwitchCompat) mBlockView.findViewById(R.id.block_customer_care_switch);
		// Each of the three dependent switches reads its key with a default of true, so it shows
		// as on until the user changes it, and saves the new value on every toggle.
		boolean mBlockCustomerCarechecked = mSharedPref.getDeafaultBoolean("block_customer_care", true);
		mCustomerBlockSwitch.setChecked(mBlockCustomerCarechecked);
		mCustomerBlockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				mSharedPref.saveSettingsBoolean("block_customer_care", b);
			}
		});

		mBlockNumberHistorySwitch = (SwitchCompat) mBlockView.findViewById(R.id.call_history_switch);
		boolean mBlockNumberHistoryChecked = mSharedPref.getDeafaultBoolean("call_history", true);
		mBlockNumberHistorySwitch.setChecked(mBlockNumberHistoryChecked);
		mBlockNumberHistorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				mSharedPref.saveSettingsBoolean("call_history", b);
			}
		});

		mPhoneHistorySwitch = (SwitchCompat) mBlockView.findViewById(R.id.no_phn_history_switch);
		boolean mPhoneHistoryChecked = mSharedPref.getDeafaultBoolean("no_phn_history", true);
		mPhoneHistorySwitch.setChecked(mPhoneHistoryChecked);
		mPhoneHistorySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				mSharedPref.saveSettingsBoolean("no_phn_history", b);
			}
		});

		// Master switch, also defaulting to true. The three switches above are enabled only while
		// it is on, both at startup and on each toggle; turning it off greys them out but leaves
		// their saved values unchanged.
		final SwitchCompat blockNumbersSwitch = (SwitchCompat)mBlockView.findViewById(R.id.block_numbers_switch);
		boolean blockNumbersChecked = mSharedPref.getDeafaultBoolean("block_numbers", true);

		mCustomerBlockSwitch.setEnabled(blockNumbersChecked);
		mBlockNumberHistorySwitch.setEnabled(blockNumbersChecked);
		mPhoneHistorySwitch.setEnabled(blockNumbersChecked);

		blockNumbersSwitch.setChecked(blockNumbersChecked);
		blockNumbersSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
		{
			@Override public void onCheckedChanged(CompoundButton compoundButton, boolean b)
			{
				mSharedPref.saveSettingsBoolean("block_numbers", b);

				mCustomerBlockSwitch.setEnabled(b);
				mBlockNumberHistorySwitch.setEnabled(b);
				mPhoneHistorySwitch.setEnabled(b);
			}
		});
	}
}
