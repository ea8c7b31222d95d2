/*
 * Shows one saved contact's details from the app's own database: a collapsing header with name and
 * photo, optional address and email cards, and a list of the contact's numbers with call, SMS, pin
 * and block actions. onCreate builds the views, then loadContacts reads every row sharing the
 * contact_association id on a worker thread, filling the name, photo, email and address fields and
 * the number list. Its completion listener then binds those values on the main thread and swaps in
 * an adapter over that list. Row actions arrive through the onNumberViewListener callbacks as
 * positions into mListNumber. Meanwhile a Facebook native ad is requested; on error or render
 * failure an AdMob banner takes the same container, with its lifecycle forwarded from onResume,
 * onPause and onDestroy.
 */
package mivovik.androidapps.callerinfo.views;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mivovik.androidapps.GlideApp;
import mivovik.androidapps.callerinfo.R;
import mivovik.androidapps.callerinfo.adapter.NumberAdapter;
import mivovik.androidapps.callerinfo.helper.BlockNumberHelper;
import mivovik.androidapps.callerinfo.interfaces.onNumberViewListener;
import mivovik.androidapps.callerinfo.model.NumberData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.utils.FirebaseEvents;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.libraries.CircleImageView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeAdViewAttributes;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.ArrayList;
import java.util.List;

import org.solovyev.android.views.llm.LinearLayoutManager;

/**
 * Receives number-row actions from NumberAdapter through onNumberViewListener; every callback
 * indexes mListNumber by position, which matches the rows because the adapter swapped in after
 * loading wraps that same list.
 */
public class CallerContactViewActivity extends AppCompatActivity implements onNumberViewListener {
    /**
     * Contact-level values, written by the loader thread from the first row with a non-empty value
     * for each. They are then read on the main thread by the completion listener and the
     * collapsing-title listener, and any of them may stay null when no row supplies it.
     */
    private String mName=null,mPhotoUrl=null,mAddress=null,mEmail=null;

    private RecyclerView mNumberRecycler;

    private CircleImageView mContactProfileImage;
    private ImageView mContactBackDrop;
    private TextView mContactProfileName;


    private NumberAdapter mNumberAdapter;
    /**
     * Filled only by the loader thread; the main thread reads it after the load task completes,
     * both to build the final adapter and in the row callbacks.
     */
    private List<NumberData> mListNumber;
    /**
     * Taken from the contact_id intent extra and matched against contact_association to select
     * this contact's rows.
     */
    private String mContactID;
    private CardView mAddressCardView,mEmailCardView;
    private TextView mAddressTxtView;
    private ImageView mAddressImg,mEmailImg;
    private Context mContext;
    private Toolbar mToolbar;

    /**
     * Reference to this activity for the anonymous listeners, where a plain this would mean the
     * listener itself.
     */
    private CallerContactViewActivity mActivity;

    private NativeAd mFacebookNativeAd;
    /**
     * Created only in the AdMob fallback, so it stays null while the Facebook ad is shown, and the
     * lifecycle methods check for that.
     */
    private AdView mAdView;
    private CardView mAdLayoutCard;
    private LinearLayout mAdLayout;

    private NativeExpressAdView mNativeExpressAdView;
    /**
     * Single slot shared by both ad networks; each one clears it before adding its own view.
     */
    private LinearLayout nativeAdContainer;
    private LinearLayout mEmailRelativeView;
    /**
     * Holds the load start time in debug builds, then is overwritten with the elapsed milliseconds
     * once loading completes.
     */
    private long timeElpased;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The theme is set before super.onCreate and setContentView so the inflated layout uses
        // the collapsing-toolbar theme.
        super.setTheme(Utils.sThemeCollaspe);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.singcontactview_layout);
        mToolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        // Enabling Back navigation on Action Bar icon
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        mListNumber=new ArrayList<>();
        mContext=getApplicationContext();
        mActivity=this;
        // Read before loadContacts starts, because the worker thread queries with it.
        mContactID = getIntent().getStringExtra("contact_id");
        mEmail=null;mAddress=null;mPhotoUrl=null;mName=null;
        mNumberRecycler = (RecyclerView) findViewById(R.id.numberrcy);
        mContactProfileImage=findViewById(R.id.contact_pic);
        mContactBackDrop=findViewById(R.id.backdrop);
        mContactProfileName=findViewById(R.id.contact_name);
        mAddressCardView=findViewById(R.id.loc_card);
        mEmailCardView=findViewById(R.id.email_card);
        mAddressImg=findViewById(R.id.addr_loc_img);
        mEmailImg=findViewById(R.id.email_img);
        nativeAdContainer=findViewById(R.id.fl_adplaceholder);
        mAdLayoutCard=findViewById(R.id.mAdLayout_card);
        mAdLayout=findViewById(R.id.mAdLayout);
        mAddressTxtView=findViewById(R.id.addr_loc);
        mEmailRelativeView=findViewById(R.id.email_layout);

        // The adapter starts on an empty list of its own so the recycler has something to lay out
        // while the contact rows load into mListNumber in the background.
        mNumberAdapter = new NumberAdapter(new ArrayList<NumberData>());
        mNumberAdapter.setNumberListener(this);
        mNumberRecycler.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mNumberRecycler.setLayoutManager(layoutManager);
        initCollapsingToolbar();
        mNumberRecycler.setAdapter(mNumberAdapter);
        if(Utils.DEBUG) {
            timeElpased = System.currentTimeMillis();
        }
        // Registered with this activity as scope, so the listener is dropped when the activity
        // stops and runs on the main thread, where the views may be touched.
        loadContacts().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                if(task.isComplete()){
                    if(Utils.DEBUG) {
                        timeElpased=System.currentTimeMillis()-timeElpased;
                        Log.i(Utils.S_CALLERLOG,"Contact Fetched Completed:: "+timeElpased);
                    }

                    // Whatever the loader found is bound here, including null fields, which the
                    // checks below turn into hidden cards or the default picture.
                    mContactProfileName.setText(mName);
                    mContactBackDrop.setColorFilter(getResources().getColor(R.color.masktransparent), PorterDuff.Mode.DARKEN);
                    // Without a photo URL only the round avatar gets the default image; the
                    // backdrop keeps whatever the layout gave it.
                    if (mPhotoUrl != null) {
                        GlideApp.with(mActivity).load(mPhotoUrl).into(mContactProfileImage );
                        GlideApp.with(mContext).load(mPhotoUrl).into(mContactBackDrop );
                    } else {
                        GlideApp.with(mActivity).load(R.drawable.contact_image ).into(mContactProfileImage );
                    }
                    // A card is shown only for a non-empty value; an empty string hides it just
                    // like null.
                    if(mAddress!=null && mAddress.length()>0){
                        mAddressCardView.setVisibility(View.VISIBLE);
                        mAddressTxtView.setText(mAddress);
                        mAddressImg.setColorFilter(Utils.sAccentColor, PorterDuff.Mode.SRC_ATOP);
                    }else{
                        mAddressCardView.setVisibility(View.GONE);
                    }
                    if(mEmail!=null && mEmail.length()>0 ){
                        mEmailCardView.setVisibility(View.VISIBLE);
                        mEmailImg.setColorFilter(Utils.sAccentColor, PorterDuff.Mode.SRC_ATOP);
                        // The raw email field may hold several addresses, which setupEmailCard
                        // splits into one row each.
                        setupEmailCard(mEmail);
                    }else{
                        mEmailCardView.setVisibility(View.GONE);
                    }

                    // A new adapter over mListNumber replaces the empty placeholder, so row
                    // positions now index the same list the click callbacks read; passing true to
                    // swapAdapter also removes and recycles the old views.
                    mNumberAdapter = new NumberAdapter(mListNumber);
                    mNumberAdapter.setNumberListener(mActivity);
                    mNumberRecycler.swapAdapter(mNumberAdapter,true);


                }

            }
        });
        // Ad loading starts at once and does not wait for the contact data.
        loadFbAds();


    }

    private void initCollapsingToolbar() {

        final CollapsingToolbarLayout collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar);
        // A single space keeps the title blank while the bar is expanded; the listener below puts
        // the name in only when the bar is fully collapsed.
        collapsingToolbar.setTitle(" ");
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appbar);
        appBarLayout.setExpanded(true);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            boolean isShow = false;
            // Fetched once on the first offset callback and reused afterwards.
            int scrollRange = -1;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (scrollRange == -1) {
                    scrollRange = appBarLayout.getTotalScrollRange();
                }
                // verticalOffset runs from 0 when expanded down to minus the scroll range when
                // collapsed, so with a range of 300 an offset of -300 sums to 0 and the name
                // appears.
                if (scrollRange + verticalOffset == 0) {
                    // mName is read at collapse time, so if loading has not finished yet the title
                    // stays empty until the next collapse.
                    if(mName!=null) {
                        collapsingToolbar.setTitle(mName);
                    }else{
                        collapsingToolbar.setTitle("");
                    }
                    // Records that the name is showing, so the reset below happens once when
                    // leaving the collapsed state instead of on every scroll step.
                    isShow = true;
                } else if (isShow) {
                    collapsingToolbar.setTitle(" ");
                    isShow = false;
                }
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar up arrow finishes this screen and returns true so the superclass handler
        // does not also act on it.
        if(id==android.R.id.home){
            Utils.decAdsCounter();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Fallback ad path, reached from the Facebook listener on a load error or when rendering
     * throws; without a network connection it only hides the ad card.
     */
    private void initAdMobXML(){
        if(Utils.haveNetworkConnection(this)){
            mAdLayoutCard.setVisibility(View.VISIBLE);
            mAdView=new AdView(this);
            // MEDIUM_RECTANGLE is the 300 by 250 dp banner size.
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            mAdView.setAdUnitId(getResources().getString(R.string.admob_unit_id));
            // Debug builds mark the request with a test device id.
            if(Utils.DEBUG) {
                mAdView.loadAd(new AdRequest.Builder().addTestDevice("YOUR_TEST_DEVICE_ID").build());
            }else{
                mAdView.loadAd(new AdRequest.Builder().build());
            }

            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // On failure the whole ad card is hidden, leaving no empty gap.
                    mAdLayoutCard.setVisibility(View.GONE);
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdLayout.setVisibility(View.VISIBLE);
                    mAdLayout.setBackgroundResource(R.drawable.save_y_contact);
                    // The container is cleared before the banner is added, so any earlier ad view
                    // is replaced rather than stacked.
                    if(nativeAdContainer!=null){
                        nativeAdContainer.removeAllViews();
                    }
                    nativeAdContainer.addView(mAdView);
                }
            });
        }else{
            mAdLayoutCard.setVisibility(View.GONE);
        }

    }
    /**
     * Adds one clickable row per address to the email layout; the caller only passes a non-empty
     * string.
     */
    private void setupEmailCard(String emails) {
        //split
        String emailSplit[]=emails.split("1X12X123X");
        int emailSplitLen=0;
        if(emailSplit!=null){
            emailSplitLen=emailSplit.length;
        }

        final LayoutInflater layoutInflater= (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);


        if(emailSplitLen>0){
           for(int i=0;i<emailSplitLen;i++){
               // Each row is inflated without a parent and then appended to mEmailRelativeView
               // below.
               View v=layoutInflater.inflate(R.layout.emailview_item,null);
               TextView emailTxt=v.findViewById(R.id.email_txt);
               emailTxt.setText(emailSplit[i]);
               // The address is kept as the view tag so the click handler reads it from the
               // clicked view rather than from the loop index.
               emailTxt.setTag(emailSplit[i]);
               emailTxt.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       String email=v.getTag().toString();
                       if(Utils.DEBUG){
                           Log.e(Utils.S_CALLERLOG,"Email : " + email);
                       }

                       // ACTION_SEND with the address in EXTRA_EMAIL, wrapped in a chooser so the
                       // user picks the mail app each time.
                       final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                       emailIntent.setType("plain/text");
                       emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                              new String[] { email});
                       startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                   }
               });
               mEmailRelativeView.addView(v);
           }


        }

    }





    @Override
    protected void onResume() {
        super.onResume();
        // mAdView exists only after the AdMob fallback ran, hence the null check; the same holds
        // in onPause and onDestroy.
        if(mAdView!=null){
            mAdView.resume();
        }

    }
    /**
     * With a connection the ad card is shown and a Facebook native ad requested; without one the
     * card is hidden and no ad network is tried.
     */
    private void loadFbAds() {
        if(Utils.haveNetworkConnection(this.getApplicationContext())) {
            mAdLayoutCard.setVisibility(View.VISIBLE);
            findViewById(R.id.mAdLayout_lay).setBackgroundResource(R.color.card_shadow_1);
            showFbNativeAd();

        }else{
            mAdLayoutCard.setVisibility(View.GONE);
        }

    }

    private void showFbNativeAd() {
        // The ad is created with the application context, while rendering below uses the activity.
        mFacebookNativeAd = new NativeAd(this.getApplicationContext(), "YOUR_FB_PLACEMENT_ID");
        mFacebookNativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Any load error hands over to the AdMob banner.
                initAdMobXML();
            }

            @Override
            public void onAdLoaded(Ad ad) {


                mAdLayout.setVisibility(View.VISIBLE);
                mAdLayout.setBackgroundResource(R.drawable.save_y_contact);
                try {

                    NativeAdViewAttributes nativeAdViewAttributes = new NativeAdViewAttributes()
                            .setBackgroundColor(getResources().getColor(R.color.card_shadow_1))
                            .setTitleTextColor(Color.BLACK)
                            .setDescriptionTextColor(Color.BLACK)
                            .setButtonColor(getResources().getColor(android.R.color.holo_green_dark))
                            .setButtonTextColor(Color.WHITE);
                    // Renders the fixed 300 dp tall native template; if this throws, the catch
                    // clears the container and falls back to AdMob.
                    View adView = NativeAdView.render(CallerContactViewActivity.this, mFacebookNativeAd, NativeAdView.Type.HEIGHT_300, nativeAdViewAttributes);
                    if (nativeAdContainer != null) {
                        nativeAdContainer.removeAllViews();
                    }
                    nativeAdContainer.addView(adView);
                } catch (Exception e) {
                    if (nativeAdContainer != null) {
                        nativeAdContainer.removeAllViews();
                    }
                    initAdMobXML();
                    e.printStackTrace();
                }


            }

            // This and the next two callbacks are required by NativeAdListener and take no action
            // here.
            @Override
            public void onAdClicked(Ad ad) {


            }

            @Override
            public void onLoggingImpression(Ad ad) {


            }

            @Override
            public void onMediaDownloaded(Ad ad) {


            }
        });
        mFacebookNativeAd.loadAd();
    }
    @Override
    protected void onDestroy() {
        // The banner is destroyed before super.onDestroy so its resources are released along with
        // the screen.
        if(mAdView!=null){
            mAdView.destroy();
        }
        super.onDestroy();
    }
    /**
     * Runs the contact query on a new thread and returns a task that completes with a null result
     * once the thread finishes, even when the query threw, so the UI listener runs in every case.
     */
    Task<Void> loadContacts(){
        final TaskCompletionSource<Void> taskCompletionSource=new TaskCompletionSource<Void>();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Cursor d = null;
                // Opened with the application context and closed again before the task completes.
                BlockDBProvider mDBHelper = new BlockDBProvider(mContext);
                try {
                    String contactname = null, contactNum = null, contactPhoto = null, contactType = null, contactOp = null, locName = null, idassc;
                    if (mDBHelper != null && !mDBHelper.IsDbOpened()) {
                        mDBHelper.open();
                    }
                    String strOrderBy = "contact_operator" + " ASC";
                    // Reset so the first-non-empty rule below starts fresh.
                    mName=mPhotoUrl=mAddress=mEmail=null;
                    // Selects every row whose contact_association equals mContactID, ordered by
                    // contact_operator ascending, so numbers of the same operator sit together in
                    // the list.
                    d = mDBHelper.fetchAllBySort("contactTable", "contact_association" + " = ?", mContactID, strOrderBy);
                    // moveToFirst fails on an empty result; then no fields are set and the list
                    // stays empty, giving a screen with no name, cards or numbers.
                    if (d != null && d.moveToFirst()) {
                        int contactNameIndex = d.getColumnIndex("contact_name");
                        int contactNumIndex = d.getColumnIndex("contact_number");
                        int contactPhotoIndex = d.getColumnIndex("contact_photo");
                        int contactEmailIndex = d.getColumnIndex("contact_email");
                        int contactTypeIndex = d.getColumnIndex("contact_type");
                        int contactOpIndex = d.getColumnIndex("contact_operator");
                        int contactLocNameIndex = d.getColumnIndex("contact_loc");
                        int contactAddrIndex = d.getColumnIndex("contact_address");
                        int contactAssociationIndex = d.getColumnIndex("contact_association");
                        if(Utils.DEBUG){
                            Log.e(Utils.S_CALLERLOG,"Creating to Contact ");
                        }
                        do {
                            NumberData data=new NumberData();
                            // For the contact-level fields the first row with a non-empty value
                            // wins: if row one has an empty name and row two holds one, mName
                            // takes row two's value and later rows do not change it.
                            if(mName==null || mName.length()<1) {
                                mName = d.getString(contactNameIndex);
                            }
                            if(mPhotoUrl==null || mPhotoUrl.length()<1) {
                                mPhotoUrl = d.getString(contactPhotoIndex);
                            }
                            if(mEmail==null || mEmail.length()<1){
                                mEmail=d.getString(contactEmailIndex);
                            }
                            if(mAddress==null || mAddress.length()<1){
                                mAddress=d.getString(contactAddrIndex);
                            }
                            // Per-number values are copied from every row into its own NumberData,
                            // so the list gets one entry per row.
                            contactNum=d.getString(contactNumIndex);
                            contactType=d.getString(contactTypeIndex);
                            contactOp=d.getString(contactOpIndex);
                            locName=d.getString(contactLocNameIndex);
                            contactname=d.getString(contactNameIndex);
                            contactPhoto=d.getString(contactPhotoIndex);
                            idassc=d.getString(contactAssociationIndex);
                            data.setNumber(contactNum);
                            data.setOperator(contactOp);
                            data.setLoc(locName);
                            data.setType(contactType);
                            data.setName(contactname);
                            data.setPhotoUrl(contactPhoto);
                            data.setId_assc(idassc);
                            mListNumber.add(data);
                            if(Utils.DEBUG){
                                Log.e(Utils.S_CALLERLOG,"Numbers Added ");
                            }


                        } while (d.moveToNext());
                        d.close();
                    }
                    if (mDBHelper != null && mDBHelper.IsDbOpened()) {
                        mDBHelper.close();
                    }


                }catch (Exception e){
                    if(Utils.DEBUG){
                        Log.e(Utils.S_CALLERLOG,"Contacts Exception ");
                        e.printStackTrace();
                    }

                }
                // Closed here too for the paths that skip the closes above: no rows, or an
                // exception while reading.
                if (d != null && !d.isClosed()) {
                    d.close();
                }
                if (mDBHelper.IsDbOpened()) {
                    mDBHelper.close();
                }
                // Completing the task after both closes means the listener runs only once the
                // database work is done; this is the thread's single setResult call.
                taskCompletionSource.setResult(null);
            }
        }).start();


        return taskCompletionSource.getTask();
    }


    @Override
    public void onItemClicked(int pos) {
        // pos indexes mListNumber directly, which holds because the displayed adapter wraps this
        // list.
        NumberData data = mListNumber.get(pos);
        if(Utils.DEBUG){
            Log.e(Utils.S_CALLERLOG,"Call : "+data.getNumber());
        }
        try {
            // Each tap is logged as an outgoing call event before dialing.
            FirebaseEvents.trackEvent(getApplicationContext(),"Call","Call","OutGoing","ContactView");
            String dialNumber=data.getNumber();
            // A raw '#' would start the fragment part of the parsed tel URI, so such numbers go
            // through Utils.numberToUri first.
            if (dialNumber != null && dialNumber.contains("#")) {
                dialNumber = Utils.numberToUri(dialNumber);
            }

            // ACTION_CALL dials without a confirmation screen and needs the CALL_PHONE permission;
            // when that is missing the SecurityException is caught and the tap has no effect.
            Intent intentCall = new Intent(Intent.ACTION_CALL);
            intentCall.setData(Uri.parse("tel:" + dialNumber));
            startActivity(intentCall);
        }catch (SecurityException e){

        }
    }

    @Override
    public void onSmsViewClicked(int pos) {

        NumberData data = mListNumber.get(pos);
        if(Utils.DEBUG){
            Log.e(Utils.S_CALLERLOG,"SMS : "+data.getNumber());
        }
        try {

            // First tries the mms-sms content type view with the number in the address extra; if
            // no app handles it, startActivity throws and the catch builds an smsto URI instead.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.putExtra("address", data.getNumber());
            intent.setType("vnd.android-dir/mms-sms");
            startActivity(intent);
        } catch (Exception e) {
            String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(mContext);

            // The number is URI-encoded so characters such as '#' or '+' survive inside the smsto
            // URI.
            Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(data.getNumber().toString())));

            if (defaultSmsPackageName != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)//Can be null in case that there is no default, then the user would be able to choose any app that support this intent.
            {
                sendIntent.setPackage(defaultSmsPackageName);
            }
            startActivity(sendIntent);
        }
    }

    @Override
    protected void onPause() {

        super.onPause();

        // Pauses the AdMob banner, if one was created, while the screen is not in the foreground.
        if(mAdView!=null){
            mAdView.pause();
        }

    }

    @Override
    public void onPinViewClicked(int pos) {
        NumberData data=mListNumber.get(pos);
        if(Utils.DEBUG){
            Log.e(Utils.S_CALLERLOG,"Pin : "+data.getNumber());
        }
        // Pins are quick dial's "Pinned" rows of quicktb, as SelectContactActivity writes them.
        BlockDBProvider mProvider = new BlockDBProvider(this);
        // The lookup and insert run on the main thread against a provider opened just for this tap
        // and closed before the toast.
        mProvider.open();
        // Looks for an existing Pinned row with this number so a second tap does not add a
        // duplicate.
        Cursor pinned = mProvider.fetchLatestTestAll("quicktb", "qcontact_group = 'Pinned' AND qcontact_number = ?", data.getNumber());
        if (pinned == null || !pinned.moveToFirst()) {
            // A new pin copies the row's name, number, photo and association id into quicktb with
            // qcontact_place set to 1.
            ContentValues values = new ContentValues();
            values.put("qcontact_name", data.getName());
            values.put("qcontact_number", data.getNumber());
            values.put("qcontact_photo", data.getPhotoUrl());
            values.put("qcontact_association", data.getId_assc());
            values.put("qcontact_group", "Pinned");
            values.put("qcontact_place", 1);
            mProvider.insert("quicktb", values);
        }
        if (pinned != null) {
            pinned.close();
        }
        mProvider.close();
        // The toast is shown even when the number was already pinned.
        Toast.makeText(this, "Number is Pinned", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onBlockViewClicked(int pos) {
        NumberData numData=mListNumber.get(pos);
        String strnum=numData.getNumber();
        if(Utils.DEBUG){
            Log.e(Utils.S_CALLERLOG,"Block : "+numData.getNumber());
        }
        // A number already on the block list is not inserted again.
        if (BlockNumberHelper.addtoDatabase(this, strnum, null, numData.getName(), null) == 1) {
            // The confirmation appears only when addtoDatabase returns 1; any other result shows
            // nothing.
            Toast.makeText(this,getString(R.string.contact_block),Toast.LENGTH_LONG).show();
        }
    }
}
