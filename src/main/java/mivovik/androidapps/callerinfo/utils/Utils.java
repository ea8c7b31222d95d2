/*
 * Static helpers shared across the app, with most of their state held in public static fields that
 * other code reads directly. checkVersion and setPermissionList fill the API-level flags and the
 * permission list. selectTheme copies the stored theme choice into resource-id and colour fields.
 * initScreenDimensions fills the size fields. Each of these must run before its fields are read,
 * or readers see defaults or zero. The rest are helpers that need no earlier call: a privacy
 * reminder notification, contact lookups by number through ContactsContract.PhoneLookup,
 * formatters that turn a millisecond timestamp string into display text, dp/px conversion, a
 * network check, and an ad-frequency counter.
 */
package mivovik.androidapps.callerinfo.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;
import android.telephony.TelephonyManager;
import android.text.format.DateFormat;
import android.util.Log;

import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.views.CallerInfoSplashScreen;
import mivovik.androidapps.callerinfo.views.R;

import com.google.android.gms.ads.mediation.admob.AdMobExtras;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Every member is static except getHourOfDay, which can only be called on an instance.
 */
public class Utils {

    /**
     * Read once when the class loads. checkVersion and setPermissionList branch on it, while
     * createNotification and haveNetworkConnection read Build.VERSION.SDK_INT directly, which
     * holds the same value.
     */
    public static final int SDK_VERSION = Build.VERSION.SDK_INT;
    /**
     * This colour and the two below are assigned only in selectTheme, and only when the stored
     * theme matches one of the five names, so they stay 0 until then.
     */
    public static int sStatusBarColor;
    public static int sActionBarColor;
    /**
     * The resource-id defaults here and on the following fields match the Blue branch of
     * selectTheme, so code that runs before selectTheme already gets blue resources.
     */
    public static int sPlayDrawable = R.drawable.playtest;
    public static int sButtonDrawable = R.drawable.buttonselector;
    public static int sBgDrawable = R.drawable.splash_bg_blue;
    public static int sThemeCollaspe = R.style.AppTheme_Default_CollapseBar;
    public static int sAccentColor;
    public static int sThemeSelected = R.style.AppTheme_Default;
    public static int sThemeSelectedFits = R.style.AppTheme_Default_FitSystem;
    /**
     * Starts at 0, so the first showAds call returns true and resets it.
     */
    public static int sAdsCounter;
    public static int sBeginDrawable = R.drawable.lats_begin_blue;
    public static String DEFAULT_LANG;
    public static Locale DEFAULT_LOCALE;
    /**
     * IMAGESIZE, WIDTH and HEIGHT are written only by initScreenDimensions and stay 0 until it
     * runs.
     */
    public static int IMAGESIZE;
    public static int WIDTH;
    public static int HEIGHT;
    /**
     * Gates every stack trace and Log.e call in this class.
     */
    public static boolean DEBUG = false;
    /**
     * Evaluated once, when the class is first loaded.
     */
    public static String ENV_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath();
    public static boolean sPredictionDataChanged = false;
    public static String S_CALLERLOG = "IndianCallerInfo";
    public static final int OVERLAY_PERMISSION_REQ_CODE = 1234;
    // Backups
    public static String BASE_BACKUP_PATH = "/CallerInfo/";//Backup folder path
    public static String CON_BACKUP_PATH = "ConData/BackUp/";
    public static String CON_ENC_FILE_NAME = "Coninfodatazen";
    public static String CON_ZIP_FILE_NAME = "Coninfodataz";
    public static String CON_FILE_NAME = "ConinfoData";
    public static String LOG_BACKUP_PATH = "LogData/BackUp/";
    public static String LOG_ENC_FILE_NAME = "loginfodatazen";
    public static String LOG_ZIP_FILE_NAME = "loginfodataz";
    public static String LOG_FILE_NAME = "loginfoData";
    public static String CON_RESTORE_PATH = "ConData/Restore/";
    /**
     * Null until setPermissionList runs; afterwards it refers to one of the two arrays below, not
     * a copy of it.
     */
    public static String[] mImpReqPermissions;//Important req permissions to run app smoothly.

    /**
     * Order matters: index 0 is the default in selectTheme, and each index picks one branch there.
     * The strings are compared with equals against the stored "theme_select" value, so changing
     * one means stored values no longer match it.
     */
    public static String[] sThemeAvaliable = {"Blue","Red", "Green", "Pink", "Yellow"};
    /**
     * checkVersion sets exactly one of sAndroidGB, sAndroidICS and sAndroidL and leaves the other
     * two false. sAndroidICS is the one set for API levels from HONEYCOMB up to just below
     * LOLLIPOP.
     */
    public static boolean sAndroidGB;
    public static boolean sAndroidICS;
    public static boolean sAndroidL;
    public static int sDialogTheme;
    public static int sThemeSelectedDialog = R.style.AppTheme_Dialog_blue;
    /**
     * Starts true, and every branch of selectTheme sets it to true, so IsWhiteThemeSelected
     * returns true in all cases.
     */
    private static boolean isLightTheme = true;//true for light theme
    /**
     * The seven entries are the six of mReqPermissions_v25 plus CALL_PHONE.
     */
    private static String[] mReqPermissions_v26 = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_SMS};//Permissions for Android 26 and above
    private static String[] mReqPermissions_v25 = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG, Manifest.permission.WRITE_CALL_LOG, Manifest.permission.READ_SMS};


    /**
     * Call it before doing anything with activity
     * **** Preference still not initialized ****
     */
    public static void checkVersion() {
        // The branches are exclusive and tested from the highest API level down. For example, API
        // 19 passes the HONEYCOMB test and sets only sAndroidICS.
        if (SDK_VERSION >= Build.VERSION_CODES.LOLLIPOP) {
            sAndroidL = true;
        } else if (SDK_VERSION >= Build.VERSION_CODES.HONEYCOMB) {
            sAndroidICS = true;
        } else {
            sAndroidGB = true;
        }
    }

    /**
     * It check for Android version to support for granting required permission before installing application
     */
    public static void setPermissionList() {
        // O is API 26, so devices from API 26 up also get CALL_PHONE in mImpReqPermissions.
        if (Utils.SDK_VERSION >= Build.VERSION_CODES.O) {
            mImpReqPermissions = mReqPermissions_v26;
        } else {
            mImpReqPermissions = mReqPermissions_v25;
        }
    }

    /**
     * Returns false when "p_tos_accepted" has never been written to the default SharedPreferences.
     */
    public static boolean checkPrivacyChecked(Context context) {
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        return defaultSharedPreferences.getBoolean("p_tos_accepted", false);
    }

    /**
     * Needs API 26. Its only caller, createNotification, reaches it only behind an SDK_INT >= O
     * check.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    // Creates a new channel on the notification manager. If the channel
    // already exists, it will not re-create it.
    private static String createNotificationChannel(NotificationManager notificationManager) {

        // A fixed id, so repeated calls refer to the same channel instead of adding new ones.
        String channelId = "ici_channelid_Prev";
        String channelName = "Indian Caller Info";
        NotificationChannel notificationChannel = new NotificationChannel(
                channelId, channelName, NotificationManager.IMPORTANCE_HIGH);

        notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        // Adds NotificationChannel to system.
        // If a NotificationChannel with that id already exists, this may not update it.
        notificationManager.createNotificationChannel(notificationChannel);
        return channelId;
    }

    /**
     * Builds a heads-up reminder whose tap and action button both open CallerInfoSplashScreen. It
     * posts it under the fixed id 10101, so each new call replaces the previous reminder rather
     * than adding another. Every exception is caught inside, so callers never see a failure.
     */
    public static void createNotification(Context con) {
        try {
            NotificationManager notificationManager = (NotificationManager) con.getSystemService(Context.NOTIFICATION_SERVICE);
            // Stays empty below API 26. Those versions have no channels, and NotificationCompat
            // ignores the channel id there.
            String channelId = "";
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
                channelId = createNotificationChannel(notificationManager);
            }
            // Both bitmaps are decoded on every call, but only one is used: privacy_policy from
            // API 21 up, call_ico_icon below that.
            Bitmap bitmap = BitmapFactory.decodeResource(con.getResources(), R.drawable.privacy_policy);
            Bitmap icobit = BitmapFactory.decodeResource(con.getResources(), R.drawable.call_ico_icon);
            String title = con.getResources().getString(R.string.accept_pri);
            String messageDesc = con.getResources().getString(R.string.noti_msg);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(con, channelId);
            Intent performAction = new Intent(con, CallerInfoSplashScreen.class);

            // The request code is the current time cast to int, so calls made at different
            // milliseconds get separate PendingIntents. FLAG_CANCEL_CURRENT cancels any existing
            // match before the new one is made.
            PendingIntent piOk = PendingIntent.getActivity(con, (int) (System.currentTimeMillis()), performAction, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The same PendingIntent serves as the action button and the content intent.
            // setAutoCancel removes the notification once it is tapped.
            builder.setTicker(con.getResources().getString(R.string.app_not_work)).setContentTitle(title).setContentText(messageDesc)
                    .setSmallIcon(R.drawable.call_ico_icon).
                            addAction(R.drawable.transparent_win, con.getResources().getString(R.string.launch), piOk).
                            setStyle(new NotificationCompat.BigTextStyle().bigText(messageDesc)).
                            setAutoCancel(true).setContentIntent(piOk).setWhen(System.currentTimeMillis());

            // Greater than KITKAT means API 21 and up.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                builder.setCategory(Notification.CATEGORY_MESSAGE).setPriority(Notification.PRIORITY_HIGH).setContentText(messageDesc)
                        .setLargeIcon(bitmap).setVisibility(Notification.VISIBILITY_PUBLIC);
                builder.setFullScreenIntent(null, true);

            } else {
                builder.setLargeIcon(icobit);
            }
            // Will display the notification in the notification bar
            notificationManager.notify(10101, builder.build());
        } catch (Exception ex) {
            // Failures are swallowed, and the stack trace is printed only when DEBUG is on.
            if (DEBUG) ex.printStackTrace();
        }
    }

    public static boolean IsWhiteThemeSelected() {
        return isLightTheme;//true if light theme
    }

    //Select theme here from settings activity itself
    public static void selectTheme(Context context) {
        // Falls back to "Blue" (index 0) when nothing is stored. A stored value that matches none
        // of the five names changes nothing, so the fields keep whatever they held before.
        String selectedTheme = SharedPreference.GetInstance(context).getSettingsStringDefault("theme_select", sThemeAvaliable[0]);
        if (selectedTheme != null) {
            if (selectedTheme.equals(sThemeAvaliable[0])) {
                isLightTheme = true;
                sButtonDrawable = R.drawable.buttonselector;
                sPlayDrawable = R.drawable.playtest;
                sThemeSelected = R.style.AppTheme_Default;
                sThemeSelectedFits = R.style.AppTheme_Default_FitSystem;
                sThemeSelectedDialog = R.style.AppTheme_Dialog_blue;
                sBgDrawable = R.drawable.splash_bg_blue;
                sThemeCollaspe = R.style.AppTheme_Default_CollapseBar;
                sBeginDrawable = R.drawable.lats_begin_blue;
                // Below API 23 this uses the one-argument getColor. From M on it uses the overload
                // that takes a theme, passing null.
                if (SDK_VERSION < Build.VERSION_CODES.M) {
                    sStatusBarColor = context.getResources().getColor(R.color.blueDarkPrimaryColor);
                    sActionBarColor = context.getResources().getColor(R.color.bluePrimaryColor);
                    sAccentColor = context.getResources().getColor(R.color.blueAccentColor);
                } else {
                    sStatusBarColor = context.getResources().getColor(R.color.blueDarkPrimaryColor, null);
                    sActionBarColor = context.getResources().getColor(R.color.bluePrimaryColor, null);
                    sAccentColor = context.getResources().getColor(R.color.blueAccentColor, null);
                }
            } else if (selectedTheme.equals(sThemeAvaliable[1])) {
                isLightTheme = true;
                sPlayDrawable = R.drawable.playtestred;
                sButtonDrawable = R.drawable.buttonselectorred;
                sBgDrawable = R.drawable.splash_bg_red;
                sThemeSelected = R.style.AppTheme_Red;
                sThemeSelectedFits = R.style.AppTheme_Red_FitSystem;
                sThemeSelectedDialog = R.style.AppTheme_Dialog_red;
                sThemeCollaspe = R.style.AppTheme_Red_CollapseBar;
                sBeginDrawable = R.drawable.lats_begin_red;
                if (SDK_VERSION < Build.VERSION_CODES.M) {
                    sStatusBarColor = context.getResources().getColor(R.color.redDarkPrimaryColor);
                    sActionBarColor = context.getResources().getColor(R.color.redPrimaryColor);
                    sAccentColor = context.getResources().getColor(R.color.redAccentColor);
                } else {
                    sStatusBarColor = context.getResources().getColor(R.color.redDarkPrimaryColor, null);
                    sActionBarColor = context.getResources().getColor(R.color.redPrimaryColor, null);
                    sAccentColor = context.getResources().getColor(R.color.redAccentColor, null);
                }
            } else if (selectedTheme.equals(sThemeAvaliable[2])) {
                isLightTheme = true;
                sPlayDrawable = R.drawable.playtestgreen;
                sBgDrawable = R.drawable.splash_bg_green;
                sThemeSelected = R.style.AppTheme_Green;
                sThemeSelectedFits = R.style.AppTheme_Green_FitSystem;
                sThemeSelectedDialog = R.style.AppTheme_Dialog_green;
                sButtonDrawable = R.drawable.buttonselectorgreen;
                sBeginDrawable = R.drawable.lats_begin_green;
                sThemeCollaspe = R.style.AppTheme_Green_CollapseBar;
                if (SDK_VERSION < Build.VERSION_CODES.M) {
                    sStatusBarColor = context.getResources().getColor(R.color.greenDarkPrimaryColor);
                    sActionBarColor = context.getResources().getColor(R.color.greenPrimaryColor);
                    sAccentColor = context.getResources().getColor(R.color.greenAccentColor);
                } else {
                    sStatusBarColor = context.getResources().getColor(R.color.greenDarkPrimaryColor, null);
                    sActionBarColor = context.getResources().getColor(R.color.greenPrimaryColor, null);
                    sAccentColor = context.getResources().getColor(R.color.greenAccentColor, null);
                }
            } else if (selectedTheme.equals(sThemeAvaliable[3])) {
                isLightTheme = true;
                sPlayDrawable = R.drawable.playtestpink;
                sButtonDrawable = R.drawable.buttonselectorpink;
                sBgDrawable = R.drawable.splash_bg_pink;
                sThemeSelected = R.style.AppTheme_Pink;
                sThemeSelectedFits = R.style.AppTheme_Pink_FitSystem;
                sThemeSelectedDialog = R.style.AppTheme_Dialog_pink;
                sThemeCollaspe = R.style.AppTheme_Pink_CollapseBar;
                sBeginDrawable = R.drawable.lats_begin_pink;
                if (SDK_VERSION < Build.VERSION_CODES.M) {
                    sStatusBarColor = context.getResources().getColor(R.color.pinkDarkPrimaryColor);
                    sActionBarColor = context.getResources().getColor(R.color.pinkPrimaryColor);
                    sAccentColor = context.getResources().getColor(R.color.pinkAccentColor);
                } else {
                    sStatusBarColor = context.getResources().getColor(R.color.pinkDarkPrimaryColor, null);
                    sActionBarColor = context.getResources().getColor(R.color.pinkPrimaryColor, null);
                    sAccentColor = context.getResources().getColor(R.color.pinkAccentColor, null);
                }
            } else if (selectedTheme.equals(sThemeAvaliable[4])) {
                isLightTheme = true;
                sPlayDrawable = R.drawable.playtestyellow;
                sBgDrawable = R.drawable.splash_bg_yellow;
                sThemeSelected = R.style.AppTheme_Yellow;
                sThemeSelectedFits = R.style.AppTheme_Yellow_FitSystem;
                sThemeSelectedDialog = R.style.AppTheme_Dialog_yellow;
                sThemeCollaspe = R.style.AppTheme_Yellow_CollapseBar;
                sBeginDrawable = R.drawable.lats_begin_yellow;
                sButtonDrawable = R.drawable.buttonselectoryellow;
                if (SDK_VERSION < Build.VERSION_CODES.M) {
                    sStatusBarColor = context.getResources().getColor(R.color.yellowDarkPrimaryColor);
                    sActionBarColor = context.getResources().getColor(R.color.yellowPrimaryColor);
                    sAccentColor = context.getResources().getColor(R.color.yellowAccentColor);
                } else {
                    sStatusBarColor = context.getResources().getColor(R.color.yellowDarkPrimaryColor, null);
                    sActionBarColor = context.getResources().getColor(R.color.yellowPrimaryColor, null);
                    sAccentColor = context.getResources().getColor(R.color.yellowAccentColor, null);
                }
            }
        }
    }

    //Validate input: returns null if it contains any special character, otherwise the input itself
    public static String validate(String val_this) {
        // The first listed character found anywhere in the input makes the method return null.
        final String DEFSPCHAR = "!@#$%\"'^&*()~,'<>/?;:|[]{}=`*";
        for (int i = 0; i < DEFSPCHAR.length(); i++) {
            // For example, "a&b" contains '&' and gives null. "abc" passes unchanged, an empty
            // string is returned as is, and a null input throws NullPointerException.
            if (val_this.indexOf(DEFSPCHAR.charAt(i)) >= 0) {
                return null;
            }
        }
        return val_this;
    }

    /**
     * Wraps a Bundle of six colour keys, each set to a fixed six-digit hex string, in an
     * AdMobExtras object. A new object is built on each call.
     */
    public static AdMobExtras getAdMobExtras() {

        Bundle extras = new Bundle();
        extras.putString("color_bg", "FFFFFF");
        extras.putString("color_bg_top", "FFFFFF");
        extras.putString("color_border", "FFFFFF");
        extras.putString("color_link", "000080");
        extras.putString("color_text", "808080");
        extras.putString("color_url", "008000");
        return new AdMobExtras(extras);
    }

    //Create Circular bitmap for each Contact
    public static Bitmap getCircularBitmapFrom(Bitmap bitmap) {
        // Null or recycled input returns null without drawing anything.
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }

        // The radius is half the shorter side. A 200x100 bitmap gives radius 50.
        float radius = (bitmap.getWidth() > bitmap.getHeight()) ? bitmap.getHeight() / 2f : bitmap.getWidth() / 2f;

        // The output keeps the full source size and is not cropped to a square. Pixels outside the
        // circle stay transparent in the new ARGB_8888 bitmap.
        Bitmap canvasBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        // CLAMP tiling with no matrix maps each source pixel to the same position in the output,
        // so the circle shows the matching part of the source.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setShader(shader);

        Canvas c = new Canvas(canvasBitmap);

        // The centre uses integer division. For 200x100 it is (100,50), so with radius 50 the
        // circle touches the top and bottom and leaves 50 transparent pixels on each side.
        c.drawCircle(bitmap.getWidth() / 2, bitmap.getHeight() / 2, radius, paint);

        return canvasBitmap;
    }

    /**
     * Prefers the SIM country ISO and falls back to the network country ISO, but only on non-CDMA
     * phones. Either code is accepted only when it has exactly two characters and is returned in
     * lower case. Anything else, including a thrown exception, gives null.
     */
    public static String getUserCountry(Context context) {
        try {
            final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            final String simCountry = tm.getSimCountryIso();
            if (simCountry != null && simCountry.length() == 2) { // SIM country code is available
                return simCountry.toLowerCase(Locale.US);
            } else if (tm.getPhoneType() != TelephonyManager.PHONE_TYPE_CDMA) { // network country is only used on non-CDMA phones
                String networkCountry = tm.getNetworkCountryIso();
                if (networkCountry != null && networkCountry.length() == 2) { // network country code is available
                    return networkCountry.toLowerCase(Locale.US);
                }
            }
        } catch (Exception e) {
        }
        return null;
    }

    //Returns the Hour of the day.
    public int getHourOfDay(String dateInMillis, Context context) {
        Date date;
        long date_acc;
        try {
            date_acc = Long.parseLong(dateInMillis);
            date = new Date(date_acc);
        } catch (Exception e) {
            return -1;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        int hours = cal.get(Calendar.HOUR_OF_DAY);
        // Logs the formatted "HH:mm" time next to the hour only when DEBUG is on.
        if (DEBUG) {
            SimpleDateFormat sdt = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            String dateString = sdt.format(date);
            Log.e(S_CALLERLOG, "\nTime : " + dateString + " Hour " + hours);
        }
        return hours;
    }

    //It will convert the milliseconds into time..
    public static String dateformatertoper(String dateString, Context context) {
        String returnDate = " ";
        String time;
        String dateS;
        Date date;
        Date currentDate;
        String dates;
        long date_acc;//accurate to milliseconds.
        try {
            // First ten digits are seconds, the rest are milliseconds
            // The input holds seconds in its first ten characters and milliseconds in the rest, so
            // "1500000000123" becomes 1500000000 * 1000 + 123 = 1500000000123 ms. A string of ten
            // characters or fewer makes substring or parseLong throw, and the method then returns
            // " ".
            String secondsPart = dateString.substring(0, 10);
            String millisPart = dateString.substring(10);
            long firstHalf = Long.parseLong(secondsPart);//Accurate to seconds
            long secondHalf = Long.parseLong(millisPart);
            SimpleDateFormat sdt = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            SimpleDateFormat sdt2 = new SimpleDateFormat("M/d", Locale.ENGLISH);
            SimpleDateFormat sdt1 = new SimpleDateFormat("d/M/yyyy", Locale.ENGLISH);
            date_acc = (firstHalf * 1000) + secondHalf;

            date = new Date(date_acc);
            currentDate = new Date(System.currentTimeMillis());
            time = sdt.format(date);
            dateS = sdt2.format(date);
            dates = sdt1.format(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentDate);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date);
            // "Same day" means the same year and day-of-year in the default Calendar, using the
            // device time zone.
            boolean sameDay = cal.get(Calendar.YEAR) == cal1.get(Calendar.YEAR) &&
                    cal.get(Calendar.DAY_OF_YEAR) == cal1.get(Calendar.DAY_OF_YEAR);
            // When the device uses 12-hour time, the two-digit hour from "HH:mm" is rewritten.
            // "00:05" becomes "12:05AM", "13:30" becomes "1:30PM" and "12:00" becomes "12:00PM".
            // The hour loses its leading zero and no space comes before AM/PM.
            if (DateFormat.is24HourFormat(context) == false) {
                int hours = Integer.parseInt(time.substring(0, 2));
                if (hours >= 12) {
                    hours = hours % 12;
                    if (hours == 0)
                        hours = 12;
                    time = hours + time.substring(2, 5) + "PM";
                } else {
                    hours = hours % 12;
                    if (hours == 0)
                        hours = 12;
                    time = hours + time.substring(2, 5) + "AM";
                }
            }
            // Because the "Yesterday" test also requires the same year, a timestamp from the last
            // day of the previous year, viewed on the first day of a year, falls through to the
            // full date.
            if (sameDay) {
                returnDate = time;
            } else if (cal.get(Calendar.YEAR) == cal1.get(Calendar.YEAR)
                    && cal.get(Calendar.DAY_OF_YEAR) == cal1.get(Calendar.DAY_OF_YEAR) + 1) {
                returnDate = "Yesterday";
            } else {
                // d/M/yyyy has no zero padding, so single-digit days and months show one digit.
                returnDate = dates;
            }
        } catch (Exception e) {
            return returnDate;
        }
        return returnDate;
    }

    public static String milliToYear(String dateString, Context context) {
        Date date = null;
        long firstHalf;
        long secondHalf;
        long date_acc;//accurate to milliseconds.
        try {
            // First ten digits are seconds, the rest are milliseconds
            // Same ten-character split as the other formatters. For example, "1500000000123" gives
            // 1500000000123 ms, and any parse failure returns " ".
            String secondsPart = dateString.substring(0, 10);
            String millisPart = dateString.substring(10);
            firstHalf = Long.parseLong(secondsPart);//Accurate to seconds
            secondHalf = Long.parseLong(millisPart);
            // The format is a two-digit day, an English three-letter month and a four-digit year,
            // separated by slashes.
            SimpleDateFormat sdt1 = new SimpleDateFormat("dd/MMM/yyyy", Locale.ENGLISH);
            date_acc = (firstHalf * 1000) + secondHalf;
            date = new Date(date_acc);
            return sdt1.format(date);
        } catch (Exception ex) {
            return " ";
        }
    }

    //It will convert the milliseconds into time..
    public static String milliToTime(String dateString, Context context) {
        String returnDate = "NA";
        String time;
        Date date = null;

        Date currentDate = null;

        long date_acc;//accurate to milliseconds.
        try {
            // First ten digits are seconds, the rest are milliseconds
            // The seconds part comes from the first ten characters and the millisecond remainder
            // from the rest. On any failure the result stays "NA".
            String secondsPart = dateString.substring(0, 10);
            String millisPart = dateString.substring(10);
            long firstHalf = Long.parseLong(secondsPart);//Accurate to seconds
            long secondHalf = Long.parseLong(millisPart);
            SimpleDateFormat sdt = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            date_acc = (firstHalf * 1000) + secondHalf;
            date = new Date(date_acc);
            currentDate = new Date(System.currentTimeMillis());
            time = sdt.format(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentDate);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date);


            // The same 12-hour rewrite as dateformatertoper, for example "23:45" becomes
            // "11:45PM".
            if (DateFormat.is24HourFormat(context) == false) {
                int hours = Integer.parseInt(time.substring(0, 2));
                if (hours >= 12) {
                    hours = hours % 12;
                    if (hours == 0)
                        hours = 12;
                    time = hours + time.substring(2, 5) + "PM";
                } else {
                    hours = hours % 12;
                    if (hours == 0)
                        hours = 12;
                    time = hours + time.substring(2, 5) + "AM";
                }
            }

            returnDate = time;
        } catch (Exception e) {
            return returnDate;
        }
        return returnDate;
    }

    //It will convert the milliseconds into time..
    public static String dateformater(String dateString, Context context) {
        String returnDate = " ";
        String time;
        String dateS;
        Date date = null;

        Date currentDate = null;
        String dates;
        try {
            // First ten digits are seconds, the rest are milliseconds
            // The seconds/milliseconds split here matches dateformatertoper. Input of ten
            // characters or fewer throws and returns " ".
            String secondsPart = dateString.substring(0, 10);
            String millisPart = dateString.substring(10);
            long firstHalf = Long.parseLong(secondsPart);//Accurate to seconds
            long secondHalf = Long.parseLong(millisPart);
            SimpleDateFormat sdt = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
            SimpleDateFormat sdt2 = new SimpleDateFormat("MMM dd", Locale.ENGLISH);
            SimpleDateFormat sdt1 = new SimpleDateFormat("dd MM yyyy", Locale.ENGLISH);
            long date_acc = (firstHalf * 1000) + secondHalf;
            date = new Date(date_acc);
            currentDate = new Date(System.currentTimeMillis());
            time = sdt.format(date);
            dateS = sdt2.format(date);
            dates = sdt1.format(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentDate);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date);
            boolean sameDay = cal.get(Calendar.YEAR) == cal1.get(Calendar.YEAR) &&
                    cal.get(Calendar.DAY_OF_YEAR) == cal1.get(Calendar.DAY_OF_YEAR);
            if (DateFormat.is24HourFormat(context) == false) {
                int hours = Integer.parseInt(time.substring(0, 2));
                if (hours >= 12) {
                    hours = hours % 12;
                    if (hours == 0)
                        hours = 12;
                    time = hours + time.substring(2, 5) + "PM";
                } else {
                    hours = hours % 12;
                    if (hours == 0)
                        hours = 12;
                    time = hours + time.substring(2, 5) + "AM";
                }
            }
            // The year test runs first, so the sameDay branch and the "MMM dd" branch are only
            // reached when the years already match.
            if (cal.get(Calendar.YEAR) != cal1.get(Calendar.YEAR)) {
                returnDate = time + " " + dates;
            } else if (sameDay) {
                returnDate = time;
            } else {
                returnDate = time + " " + dateS;
            }
        } catch (Exception e) {
            return returnDate;
        }
        return returnDate;
    }

    /**
     * Rounds to the nearest pixel instead of truncating.
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // For example, density 2.0 and 10dp gives round(20) = 20 px.
        return Math.round(dp * density);
    }

    //Convert Px to dp
    public static int pxtoDip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Subtracts 0.5 and then truncates. With density 2.0, px 20 gives 19.5 / 2 = 9.75, cast to
        // 9, and px 21 gives 10.
        float pixels = px - 0.5f;
        return (int) (pixels / density);
    }


    //It will convert the milliseconds into time against each contact
    @SuppressLint("SimpleDateFormat")
    public static String dateformatertoDate(String dateString, Context context) {
        try {
            String secondsPart = dateString.substring(0, 10);
            String millisPart = dateString.substring(10);
            long firstHalf = Long.parseLong(secondsPart);//Accurate to seconds
            long secondHalf = Long.parseLong(millisPart);
            // Unlike the methods above, these formats use the default locale, which the
            // SuppressLint annotation on this method covers.
            SimpleDateFormat sdt = new SimpleDateFormat("HH:mm");
            SimpleDateFormat sdt2 = new SimpleDateFormat("dd");
            SimpleDateFormat sdt1 = new SimpleDateFormat("yyyy");
            long date_acc = (firstHalf * 1000) + secondHalf;
            Date date = new Date(date_acc);
            Date currentDate = new Date(System.currentTimeMillis());
            String time = sdt.format(date);
            String dateS = sdt2.format(date);
            String dates = sdt1.format(date);
            Calendar cal = Calendar.getInstance();
            cal.setTime(currentDate);
            Calendar cal1 = Calendar.getInstance();
            cal1.setTime(date);
            boolean sameDay = cal.get(Calendar.YEAR) == cal1.get(Calendar.YEAR) &&
                    cal.get(Calendar.DAY_OF_YEAR) == cal1.get(Calendar.DAY_OF_YEAR);
            if (DateFormat.is24HourFormat(context) == false) {
                int hours = Integer.parseInt(time.substring(0, 2));
                if (hours >= 12) {
                    hours = hours % 12;
                    if (hours == 0)
                        hours = 12;
                    time = hours + time.substring(2, 5) + "PM";
                } else {
                    hours = hours % 12;
                    if (hours == 0)
                        hours = 12;
                    time = hours + time.substring(2, 5) + "AM";
                }
            }
            DateFormatSymbols symbols = new DateFormatSymbols();
            // The getWeekdays array is indexed by Calendar.DAY_OF_WEEK, which runs 1 to 7, so
            // index 0 is never read. getMonths is indexed by MONTH, which runs 0 to 11.
            String weekDays[] = symbols.getWeekdays();
            String months[] = new DateFormatSymbols().getMonths();

            if (sameDay) {
                return time + ", " + "Today";
            }
            return time + ", " + weekDays[cal1.get(Calendar.DAY_OF_WEEK)] + ", " + months[cal1.get(Calendar.MONTH)] + " " + dateS + ", " + dates;
        } catch (Exception e) {
            return "-";
        }
    }

    //It checks if the number exists or not. If it does it return the name of the person.
    //Returns null on failure
    public static String contactExists(Context context, String number) {
        //First check if number is invalid. It no need to check it..
        try {
            // isInvalidPhoneNumber returns true for null, for lengths outside 6..13, or when a
            // letter is present. Any of those make the lookup return null without querying.
            if (isInvalidPhoneNumber(number)) return null;
            // The number is URI-encoded into the lookup path, so characters such as '#' or '+'
            // cannot break the path segment.
            final Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            final String[] projection = {
                    ContactsContract.PhoneLookup._ID,
                    ContactsContract.PhoneLookup.NUMBER,
                    ContactsContract.PhoneLookup.DISPLAY_NAME
            };
            // The query can return a null Cursor, which the next check handles.
            Cursor cur = context.getContentResolver().query(lookupUri, projection, null, null, null);
            try {
                // Only the first row is read. When several contacts share the number, the first
                // row's display name wins.
                if (cur != null && cur.moveToFirst()) {
                    return cur.getString(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup.DISPLAY_NAME));
                }
            } finally {
                // The finally block closes the Cursor even after the return inside the try.
                if (cur != null)
                    cur.close();
            }
        } catch (Exception ex) {
            return null;
        }
        return null;
    }

    public static long getUserIDofContact(Context context, String phoneNumber) {
        // -11 means not found, rejected by isInvalidPhoneNumber, or the query failed.
        long id = -11;
        try {
            // The same rejection rule as contactExists applies: a true result from
            // isInvalidPhoneNumber means the number is not looked up.
            if (isInvalidPhoneNumber(phoneNumber)) return -11;

            // The same PhoneLookup query as contactExists, except that the _ID column is read
            // instead of the name.
            Uri uriContact = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
            String[] projection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER,
                    ContactsContract.PhoneLookup.DISPLAY_NAME};
            Cursor cur = context.getContentResolver().query(uriContact, projection, null, null, null);
            // Only the first matching row is used. With no rows, id stays -11.
            if (cur != null && cur.moveToFirst()) {
                id = cur.getLong(cur.getColumnIndexOrThrow(ContactsContract.PhoneLookup._ID));
            }
            if (cur != null)
                cur.close();

        } catch (Exception ex) {
            return id;
        }
        return id;
    }

    //Initializes the screen size dependent dimensions.
    public static void initScreenDimensions(Context context) {
        // Sorts the screen density into buckets from 4.0 down. For example, density 2.75 with a
        // 1080x1920 screen hits the 2.0 bucket: HEIGHT = (int)(1920 / 1.7) = 1129, WIDTH =
        // (int)(1080 / 1.2) = 900 and IMAGESIZE = (int)(130 * 2.75) = 357.
        float density = context.getResources().getDisplayMetrics().density;
        int height = context.getResources().getDisplayMetrics().heightPixels;
        int width = context.getResources().getDisplayMetrics().widthPixels;
        if (density >= 4.0) {
//            XXXHDPI
            HEIGHT = (int) (height / 1.7);
            WIDTH = (int) (width / 1.2);
            IMAGESIZE = (int) (150 * density);
        } else if (density >= 3.0) {
            //        XXHDPI
            HEIGHT = (int) (height / 1.7);
            WIDTH = (int) (width / 1.2);
            IMAGESIZE = (int) (130 * density);
        } else if (density >= 2.0) {
            //        XHDPI
            HEIGHT = (int) (height / 1.7);
            WIDTH = (int) (width / 1.2);
            IMAGESIZE = (int) (130 * density);
        } else if (density >= 1.5) {
            //        HDPI
            HEIGHT = (int) (height / 1.9);
            WIDTH = (int) (width / 1.2);
            IMAGESIZE = (int) (100 * density);
        } else if (density >= 1.0) {
            //        MDPI
            HEIGHT = (int) (height / 1.7);
            WIDTH = (int) (width / 1.2);
            IMAGESIZE = (int) (80 * density);
        } else {
            //        LDPI
            HEIGHT = (int) (height / 1.5);
            WIDTH = (int) (width / 1.2);
            IMAGESIZE = (int) (80 * density);
        }
    }

    /**
     * Returns false if no network connection is available or the check fails
     **/
    public static boolean haveNetworkConnection(Context context) {
        // Stays false unless a connection is found. Any exception, such as a missing
        // ConnectivityManager, is caught and also gives false.
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // Below API 23 every network is scanned and the first connected one ends the loop.
            // From M on, a non-null active network counts as connected.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                NetworkInfo[] netInfo = cm.getAllNetworkInfo();
                for (NetworkInfo ni : netInfo) {
                    if (ni.isConnected()) {
                        status = true;
                        break;
                    }
                }
            } else {
                if (cm.getActiveNetwork() != null) {
                    status = true;
                }
            }
        } catch (Exception e) {
            if (DEBUG) {
                Log.e(S_CALLERLOG, "Internet is not Available");
            }
        }
        return status;

    }

    /**
     * Returns true for null, for a length outside 6 to 13 inclusive, or for any ASCII letter.
     * Digits, '+', spaces, '*' and '#' all pass, so "+12345678901" (12 characters) is valid and
     * "12345" is not.
     */
    public static boolean isInvalidPhoneNumber(String number) {
        if (number == null) return true;
        if (number.length() < 6 || number.length() > 13) return true;

        if (number.matches(".*[a-zA-Z].*")) return true;

        return false;

    }

    /**
     * Only '#' is encoded, and each one becomes "%23", so "*123#" turns into "*123%23". Every
     * other character is copied unchanged, and a null argument throws.
     */
    public static String numberToUri(String customerContact) {
        char[] arr = customerContact.toCharArray();
        String temp = "";
        for (char c : arr) {
            if (c == '#') {
                temp += Uri.encode("#");
            } else {
                temp += c;
            }
        }
        return temp;
    }

    /**
     * There is no lower bound, so the counter can go negative. showAds treats any value of 0 or
     * less as time to show.
     */
    public static void decAdsCounter() {
        sAdsCounter--;
        if (DEBUG) Log.e(S_CALLERLOG + "Log", "Ads Counter Decremented : " + sAdsCounter);
    }

    public static boolean showAds() {
        // After a true result the counter is 4, so four decAdsCounter calls must happen before
        // showAds returns true again.
        if (sAdsCounter <= 0) {
            sAdsCounter = 4;//Reset the counter
            return true;
        } else {
            if (DEBUG) Log.e(S_CALLERLOG + "Log", "Ads will not be shown : " + sAdsCounter);
            return false;
        }
    }

    // Backup and restore keys
    public static final String BACKUP_SERVICE_INTENT = "MyBackUpService";
    /**
     * These keys share the BACKUP_SERVICE_INTENT string as a prefix. BACKUP_ACTION and
     * RESTORE_ACTION below do not.
     */
    public static final String BACKUP_ENC_DATA = "MyBackUpServiceencData";
    public static final String BACKUP_UPLOAD_DATA = "MyBackUpServiceuploadData";
    public static final String BACKUP_GEN_DATA = "MyBackUpServicegenData";
    public static final String BACKUP_FAIL = "MyBackUpServiceback_fail";
    public static final String BACKUP_COM_DATA = "MyBackUpServicecomData";
    public static final String BACKUP_ACTION = "backup_req";
    public static final String BACKUP_DONE = "MyBackUpServiceback_done";

    public static final String RESTORE_ACTION = "restore_req";
    public static final String RESTORE_DONE = "MyBackUpServicerestore_done";
    public static final String RESTORE_FAIL = "MyBackUpServicerestore_fail";
    public static final String RESTORE_DOWNLOAD_DATA = "MyBackUpServiceDownData";
    public static final String RESTORE_DCOM_DATA = "MyBackUpServicedcomData";
    public static final String RESTORE_DENC_DATA = "MyBackUpServicedecyData";
    /**
     * Two fixed style ids, independent of the colour theme chosen in selectTheme.
     */
    public static final int HOLO_THEME = R.style.MyHoloTheme;
    public static final int MATERIAL_THEME = R.style.MyMatTheme;

}
