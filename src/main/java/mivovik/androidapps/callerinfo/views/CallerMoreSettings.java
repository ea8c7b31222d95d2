/*
 * Shows a four-row list of settings options, each with an icon and a title, and opens the matching
 * settings screen when a row is tapped, then finishes itself. onCreate builds an interstitial ad,
 * starts loading it and fills the list. Row taps reach selectItem, which switches on the row
 * position. The theme row is the only one that can show the ad; in that case the theme screen is
 * opened from the ad listener's onAdClosed instead of from selectItem.
 */
package mivovik.androidapps.callerinfo.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import mivovik.androidapps.callerinfo.R;
import mivovik.androidapps.callerinfo.utils.Utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity lists the settings screens of the application. Settings shown here are :
 * <ul>
 * <li>Caller info</li>
 * <li>Themes</li>
 * <li>App Password</li>
 * <li>Text to Speech</li>
 * </ul>
 */
public class CallerMoreSettings extends Activity {

    public static final String TAG = "CallerInfoActivity";

    private List<RowItem> rowItems;
    private ListView mListView;

    /**
     * Created once in onCreate and reloaded after each close, so a later tap on the theme row can
     * find a loaded ad.
     */
    private InterstitialAd mInterstitialAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.settings_options);
        mListView = (ListView) findViewById(R.id.moredrawer_options);

        mInterstitialAds = new InterstitialAd(this);
        mInterstitialAds.setAdUnitId(getString(R.string.admob_interstitial));
        // Closing the ad finishes the theme-row tap: selectItem starts nothing when it shows the
        // ad, so the theme screen is started here.
        mInterstitialAds.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();

                IndianCallerApplication.getInstance().trackEvent("SETTINGS",
                        "THEME_SETTINGS", "Launched");
                // Open the theme settings once the ad is dismissed.
                Intent intent = new Intent(CallerMoreSettings.this,
                        CallerInfoThemeSettings.class);

                startActivity(intent);
                finish();
            }
        });

        // The first load starts before the list exists; until the ad arrives, isLoaded is false
        // and the theme row opens its screen directly.
        requestNewInterstitial();
        fillListBox();
    }

    private void requestNewInterstitial() {
        AdRequest.Builder builder = new AdRequest.Builder();
        mInterstitialAds.loadAd(builder.build());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Utils.decAdsCounter();
    }

    private void fillListBox() {
        // preparing list data
        String values[] = {
                getString(R.string.info_settings),
                getString(R.string.theme_settings),
                getString(R.string.pass_settings),
                getString(R.string.voice_settings),
        };

        // Icons must follow the order of values and have at least as many entries, since the loop
        // indexes both arrays by i up to values.length; a shorter icon array throws
        // ArrayIndexOutOfBoundsException. This order also fixes the positions that selectItem
        // switches on.
        int images[] = {
                R.drawable.ic_settings_caller,
                R.drawable.ic_settings_theme,
                R.drawable.ic_quicksettings_pass,
                R.drawable.ic_voice_settings
        };
        rowItems = new ArrayList<CallerMoreSettings.RowItem>();
        for (int i = 0; i < values.length; i++) {
            RowItem item = new RowItem(images[i], values[i]);
            rowItems.add(item);
        }

        // getView inflates navigation_list_item itself and never calls the superclass, so the
        // layout id passed here is not used to build rows.
        CustomListViewAdapter adapter = new CustomListViewAdapter(this,
                R.layout.navigation_list_item, rowItems);

        mListView.setAdapter(adapter);

        // Capture ListView item click
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }

        });
    }

    public class RowItem {
        private int iconUsed;
        private String optionUsed;

        public RowItem(int iconUsed, String title) {
            this.iconUsed = iconUsed;
            this.optionUsed = title;
        }

        public int getImageId() {
            return iconUsed;
        }

        public void setImageId(int imageId) {
            this.iconUsed = imageId;
        }

        public String getTitle() {
            return optionUsed;
        }

        public void setTitle(String title) {
            this.optionUsed = title;
        }
    }

    public class CustomListViewAdapter extends ArrayAdapter<RowItem> {

        Context context;

        public CustomListViewAdapter(Context context, int resourceId,
                                     List<RowItem> items) {
            super(context, resourceId, items);
            this.context = context;
        }

        /* private view holder class */
        private class ViewHolder {
            ImageView imageView;
            TextView txtTitle;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            RowItem rowItem = getItem(position);

            LayoutInflater mInflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A null convertView means there is no recycled row, so one is inflated and its child
            // views are cached in a ViewHolder. Recycled rows read that holder back from the tag
            // and skip findViewById.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.navigation_list_item, null);
                holder = new ViewHolder();
                holder.txtTitle = (TextView) convertView.findViewById(R.id.item_name);
                holder.imageView = (ImageView) convertView.findViewById(R.id.icon);

                // The font is set only on API 21 and above, and only when a row is first inflated;
                // recycled rows keep it. Any exception is ignored and the default typeface stays.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    try {
                        Typeface roboto = Typeface.create("sans-serif-medium",
                                Typeface.NORMAL);
                        holder.txtTitle.setTypeface(roboto);
                    } catch (Exception e) {
                    }
                }

                convertView.setTag(holder);
            } else
                holder = (ViewHolder) convertView.getTag();

            // Title and icon are set on every call, so a recycled row never shows the previous
            // item's data.
            holder.txtTitle.setText(rowItem.getTitle());
            holder.imageView.setImageResource(rowItem.getImageId());

            return convertView;
        }
    }

    /**
     * Launches the settings screen for the selected option
     *
     * @param position index of the selected list item
     */
    private void selectItem(int position) {
        // Each handled case calls finish after starting its target, so back does not return here.
        // intent is declared in case 0, but the cases share one scope, and each later case assigns
        // it before use.
        switch (position) {
            case 0:
                Intent intent = new Intent(this,
                        CallLogSettingActivity.class);

                startActivity(intent);
                Utils.decAdsCounter();
                IndianCallerApplication.getInstance().trackEvent("SETTINGS",
                        "MAIN_SETTINGS", "Launched");
                finish();
                break;
            case 1:
                // When the ad is shown nothing starts here, and onAdClosed opens the theme screen.
                // Unlike cases 0, 2 and 3, this case never calls decAdsCounter.
                if (mInterstitialAds != null && mInterstitialAds.isLoaded() && Utils.showAds()) {
                    mInterstitialAds.show();
                } else {
                    intent = new Intent(this,
                            CallerInfoThemeSettings.class);

                    startActivity(intent);
                    IndianCallerApplication.getInstance().trackEvent("SETTINGS",
                            "THEME_SETTINGS", "Launched");
                    finish();
                }
                break;
            case 2:
                Utils.decAdsCounter();
                intent = new Intent(this,
                        AutheticationActivity.class);
                // The extra carries a fully qualified class name as a plain string, so it must
                // match CallLockScreenActivity's actual package and name.
                intent.putExtra("loadClass",
                        "mivovik.androidapps.callerinfo.views.CallLockScreenActivity");

                IndianCallerApplication.getInstance().trackEvent("SETTINGS",
                        "PASSWORD_SETTINGS", "Launched");
                startActivity(intent);
                finish();
                break;
            case 3:
                Utils.decAdsCounter();
                intent = new Intent(this,
                        CallLogTtsSettings.class);

                startActivity(intent);
                IndianCallerApplication.getInstance().trackEvent("SETTINGS",
                        "VOICE_SETTINGS", "Launched");
                finish();
                break;
            default:
                break;
        }
    }
}
