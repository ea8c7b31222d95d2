/*
 * Builds the settings screen: it themes the panels, wires one click listener per option, and
 * starts the activity for each option. The theme, caller-id and usage-stats options can show an
 * interstitial ad first. In that case mSelection records the choice, and the ad's close callback
 * starts the activity and loads a new interstitial. A banner slot tries a Facebook banner and
 * falls back to an AdMob banner on error. Fragment visibility and the lifecycle pause, resume and
 * destroy the banner. An overlay-permission row appears only while the permission is missing, and
 * it is rechecked when the system settings screen returns.
 */
package mivovik.androidapps.callerinfo.prefs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import mivovik.androidapps.callerinfo.cloud.CloudManager;
import mivovik.androidapps.callerinfo.interfaces.AppBarInteface;
import mivovik.androidapps.callerinfo.utils.ThemeHelper;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.AboutUs;
import mivovik.androidapps.callerinfo.views.BackUpNRestoreActivity;
import mivovik.androidapps.callerinfo.views.CallLogSettingActivity;
import mivovik.androidapps.callerinfo.views.CallLogStaticsPhone;
import mivovik.androidapps.callerinfo.views.CallLogTtsSettings;
import mivovik.androidapps.callerinfo.views.CallerGeneralSettings;
import mivovik.androidapps.callerinfo.views.CallerInfoLauncher;
import mivovik.androidapps.callerinfo.views.CallerInfoThemeSettings;
import mivovik.androidapps.callerinfo.views.IndianCallerApplication;
import mivovik.androidapps.callerinfo.views.LoginScreenActivity;
import mivovik.androidapps.callerinfo.views.R;
import mivovik.androidapps.callerinfo.views.SpeedDailActivity;

import com.facebook.FacebookSdk;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class Settings extends Fragment {
    /**
     * Request code for the theme screen; onActivityResult matches it to apply the theme and
     * restart the launcher.
     */
    public static final int THEME_CHANGE_CALLED = 992;
    /**
     * Static, so it is shared by every instance and outlives a recreated fragment; onHiddenChanged
     * writes it and onResume reads it to skip ad work while hidden.
     */
    private static boolean mIsFragHidden;
    private View mView;
    private AppBarInteface mListener;
    private com.facebook.ads.AdView mFaceAdView;
    private LinearLayout mAdLayout;
    /**
     * -1 means nothing chosen; the click handlers set 2 (theme), 3 (caller-id settings) or 4
     * (usage stats), and onAdClosed reads it to pick the screen to open after the interstitial.
     */
    private int mSelection = -1;
    /**
     * If the layout contains google_add, this is non-null from the start, so onResume resumes it
     * instead of calling initAdMobXML; adFallBack replaces it with a banner built in code.
     */
    private AdView mAdView;
    private InterstitialAd mInterstitialAds;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.setting_layout, container, false);
        mView.findViewById(R.id.settings_top_layout).setBackgroundResource(ThemeHelper.sBackgroundColor);
        mView.findViewById(R.id.app_info).setBackgroundResource(ThemeHelper.sBackgroundViewColor);
        mView.findViewById(R.id.options_to_lay).setBackgroundResource(ThemeHelper.sBackgroundViewColor);
        mView.findViewById(R.id.permission_info).setBackgroundResource(ThemeHelper.sBackgroundViewColor);
        mAdLayout = (LinearLayout) mView.findViewById(R.id.adlayout);
        mAdView = (AdView) mView.findViewById(R.id.google_add);
        mInterstitialAds = new InterstitialAd(getActivity());
        mInterstitialAds.setAdUnitId(getString(R.string.admob_interstitial));
        mInterstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Mirrors the direct branches of the click handlers, so a choice leads to the same
                // screen whether or not an ad was shown.
                if (mSelection == 2) {
                    Intent intent = new Intent(getActivity(), CallerInfoThemeSettings.class);
                    startActivityForResult(intent, THEME_CHANGE_CALLED);
                } else if (mSelection == 3) {
                    Intent intent = new Intent(getActivity(), CallLogSettingActivity.class);
                    startActivity(intent);
                } else if (mSelection == 4) {
                    Intent intent = new Intent(getActivity(), CallLogStaticsPhone.class);
                    startActivity(intent);
                }
                // An interstitial can be shown only once per load, so a new one is requested after
                // each close.
                requestNewInterstitial();
            }
        });
        // Loading right away gives isLoaded() a chance to be true by the first click.
        requestNewInterstitial();

        initView();
        if (Utils.DEBUG) {
            Log.e(Utils.S_CALLERLOG, "Showing Fragment: Settings");
        }
        return mView;
    }

    /**
     * Called when a transaction shows or hides this fragment. Showing resumes an existing AdMob
     * banner or builds a banner if there is none, and hiding pauses it.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        mIsFragHidden = hidden;
        if (!hidden) {

            if (mAdView != null) {
                mAdView.resume();
            } else if (mFaceAdView == null && mAdView == null) {
                initAdMobXML();
            }

        } else {
            if (mAdView != null) {
                mAdView.pause();
            }
        }
    }

    @Override
    public void onDestroy() {
        // Both banner kinds are released here because either one may be in the layout.
        if (mAdView != null) {
            mAdView.destroy();
        }
        if (mFaceAdView != null) {
            mFaceAdView.destroy();
            mFaceAdView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips ad work and the subtitle reset while another fragment is on top.
        if (!mIsFragHidden) {
            if (mAdView == null) {
                initAdMobXML();
            } else {
                mAdView.resume();
            }
            if (Utils.DEBUG) {
                Log.e(Utils.S_CALLERLOG, "Showing Fragment:: Settings : On Resume is Called");
            }
            if (getActivity() != null) {
                try {
                    ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(null);
                } catch (Exception e) {
                    if (Utils.DEBUG) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mAdView != null) {
            mAdView.pause();
        }
    }

    /**
     * Clears the subtitle, then, with a network connection, shows the ad container and puts a
     * Facebook banner into mAdLayout. On error it falls back to adFallBack, and on load it shows
     * the layout. Without a network connection both ad containers are hidden.
     */
    private void initAdMobXML() {
        if (getActivity() != null) {
            try {
                ((AppCompatActivity) getActivity()).getSupportActionBar().setSubtitle(null);
            } catch (Exception e) {
                if (Utils.DEBUG) {
                    e.printStackTrace();
                }
            }
        }
        if (Utils.haveNetworkConnection(getActivity())) {
            mView.findViewById(R.id.adlayout_top).setVisibility(View.VISIBLE);
            mFaceAdView = new com.facebook.ads.AdView(getActivity(), getActivity().getResources().getString(R.string.quick_banner), AdSize.BANNER_HEIGHT_50);
            mFaceAdView.loadAd();
            if (mAdLayout != null) {
                mAdLayout.removeAllViews();
            }
            mAdLayout.addView(mFaceAdView);
            mFaceAdView.setAdListener(new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    adFallBack();
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    mAdLayout.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAdClicked(Ad ad) {

                }

                @Override
                public void onLoggingImpression(Ad ad) {

                }
            });
        } else {
            mView.findViewById(R.id.adlayout_top).setVisibility(View.GONE);
            mAdLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Destroys any existing AdMob banner, including one from the layout XML. It then builds a new
     * standard banner and makes it the only child of mAdLayout. A failed load hides both ad
     * containers, and a loaded ad shows mAdLayout. Without a network connection only mAdLayout is
     * hidden.
     */
    private void adFallBack() {
        if (Utils.haveNetworkConnection(getActivity())) {
            if (mAdView != null) {
                mAdView.destroy();
            }
            mAdView = null;
            mAdView = new AdView(getActivity());
            mAdView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
            mAdView.setAdUnitId(getActivity().getResources().getString(R.string.admob_unit_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            if (mAdLayout != null) {
                mAdLayout.removeAllViews();
            }
            mAdLayout.addView(mAdView);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    mAdLayout.setVisibility(View.GONE);
                    mView.findViewById(R.id.adlayout_top).setVisibility(View.GONE);

                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdLayout.setVisibility(View.VISIBLE);

                }
            });
        } else {
            mAdLayout.setVisibility(View.GONE);
        }
    }

    private void requestNewInterstitial() {
        AdRequest.Builder builder = new AdRequest.Builder();
        mInterstitialAds.loadAd(builder.build());
    }

    /**
     * Settings.canDrawOverlays exists only from API 23, so below that the row is always hidden;
     * from API 23 it is shown while overlays are not allowed.
     */
    private void checkPermissionOverlay() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!android.provider.Settings.canDrawOverlays(FacebookSdk.getApplicationContext())) {
                mView.findViewById(R.id.permission_info).setVisibility(View.VISIBLE);
            } else {
                mView.findViewById(R.id.permission_info).setVisibility(View.GONE);
            }
        } else {
            mView.findViewById(R.id.permission_info).setVisibility(View.GONE);
        }
    }

    private void initView() {
        checkPermissionOverlay();
        mView.findViewById(R.id.permission_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The "package:" URI opens the overlay page for this app; a device with no
                    // activity for the action throws ActivityNotFoundException and gets a toast.
                    Intent myIntent = new Intent(android.provider.Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + FacebookSdk.getApplicationContext().getPackageName()));
                    // The request code is matched in onActivityResult to recheck the overlay
                    // grant.
                    startActivityForResult(myIntent, Utils.OVERLAY_PERMISSION_REQ_CODE);
                } catch (ActivityNotFoundException e) {
                    try {
                        Toast.makeText(FacebookSdk.getApplicationContext(), "Sorry device doesnt support overlay permission Call. Please check device settings", Toast.LENGTH_LONG).show();
                    } catch (WindowManager.BadTokenException e1) {
                    }
                }
            }
        });
        mView.findViewById(R.id.backup_cloud).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CloudManager cloudManager = CloudManager.getInstance();
                if (Utils.haveNetworkConnection(getActivity())) {
                    Intent intent;
                    // Opens backup directly only for a logged-in user whose signup is neither
                    // SKIPPED nor INCOMPLETE. Otherwise it opens the login screen, and the
                    // "loadClass" extra names the backup screen to open after login.
                    if (cloudManager.isLoggedIn()
                            && cloudManager.getLoginHelper().getSignupStatus() != CloudManager.SignupStatus.SKIPPED
                            && cloudManager.getLoginHelper().getSignupStatus() != CloudManager.SignupStatus.INCOMPLETE) {
                        intent = new Intent(getActivity(), BackUpNRestoreActivity.class);
                    } else {
                        intent = new Intent(getActivity(), LoginScreenActivity.class);
                        intent.putExtra("loadClass", "mivovik.androidapps.callerinfo.views.BackUpNRestoreActivity");
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(FacebookSdk.getApplicationContext(), "No Internet Connection", Toast.LENGTH_LONG).show();
                }
                // Runs whether or not a network connection was found.
                Utils.decAdsCounter();
            }
        });
        mView.findViewById(R.id.change_theme).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelection = 2;
                // When the ad is shown, the theme screen opens from onAdClosed instead of here,
                // and decAdsCounter is not called on that path.
                if (mInterstitialAds != null && mInterstitialAds.isLoaded() && Utils.showAds()) {
                    mInterstitialAds.show();
                } else {
                    Intent intent = new Intent(getActivity(), CallerInfoThemeSettings.class);
                    startActivityForResult(intent, THEME_CHANGE_CALLED);
                    Utils.decAdsCounter();
                }

            }
        });
        mView.findViewById(R.id.caller_id_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelection = 3;
                if (mInterstitialAds != null && mInterstitialAds.isLoaded() && Utils.showAds()) {
                    mInterstitialAds.show();
                } else {
                    Intent intent = new Intent(getActivity(), CallLogSettingActivity.class);
                    startActivity(intent);
                    Utils.decAdsCounter();
                }

            }
        });
        mView.findViewById(R.id.app_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), AboutUs.class);
                startActivity(intent);
                Utils.decAdsCounter();
            }
        });
        mView.findViewById(R.id.general_set).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), CallerGeneralSettings.class);
                startActivity(intent);
                Utils.decAdsCounter();
            }
        });
        mView.findViewById(R.id.callusage_stats).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSelection = 4;

                if (mInterstitialAds != null && mInterstitialAds.isLoaded() && Utils.showAds()) {
                    mInterstitialAds.show();
                } else {
                    Intent intent = new Intent(getActivity(), CallLogStaticsPhone.class);
                    startActivity(intent);
                    Utils.decAdsCounter();
                }

            }
        });
        mView.findViewById(R.id.voice_settings_lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The counter is decremented before the screen starts, and a
                // "SETTINGS/VOICE_SETTINGS" event is tracked after it.
                Utils.decAdsCounter();
                Intent intent = new Intent(getActivity(), CallLogTtsSettings.class);
                startActivity(intent);
                IndianCallerApplication.getInstance().trackEvent("SETTINGS", "VOICE_SETTINGS", "Launched");
            }
        });

        mView.findViewById(R.id.speed_dails).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SpeedDailActivity.class);
                startActivity(intent);
                Utils.decAdsCounter();
            }
        });
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching to a host that doesn't implement AppBarInteface throws at once.
        if (context instanceof AppBarInteface) {
            mListener = (AppBarInteface) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement AppBarInterface");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == THEME_CHANGE_CALLED) {
            if (resultCode == Activity.RESULT_OK) {
                Utils.selectTheme(FacebookSdk.getApplicationContext());
                // finish() only schedules the teardown, so getActivity() still returns the host
                // for building the relaunch intent; the "fromThemes" extra marks the restart as
                // coming from a theme change.
                getActivity().finish();
                Intent intent = new Intent(getActivity(), CallerInfoLauncher.class);
                intent.putExtra("fromThemes", true);
                startActivity(intent);
            }
        } else if (requestCode == Utils.OVERLAY_PERMISSION_REQ_CODE) {
            // The row is visible only from API 23, so the permission screen is only opened there;
            // if overlays are still not allowed, the row stays shown.
            if (android.provider.Settings.canDrawOverlays(FacebookSdk.getApplicationContext())) {
                checkPermissionOverlay();
            }
        }
    }
}
