/*
 * Holds the app's theme colors as process-wide static state read by other classes. setTempColors
 * matches a theme name against the first five entries of Utils.sThemeAvaliable and fills the sTemp
 * fields with resolved colors for that palette. IsWhiteThemeSelected decides whether the dialog
 * helpers recolor a dialog's window background. Locale and layout direction are read from the
 * application's current Configuration on each call.
 */
package mivovik.androidapps.callerinfo.utils;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.ColorFilter;
import android.graphics.LightingColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.app.AlertDialog;
import android.view.View;

import mivovik.androidapps.callerinfo.views.IndianCallerApplication;
import mivovik.androidapps.callerinfo.views.R;

import java.util.Locale;

public class ThemeHelper {

    /**
     * Resolved ARGB value set by setTempColors, not a resource ID; it stays 0 until setTempColors
     * has matched a theme.
     */
    public static int sTempPhoneColor;
    /**
     * Resource ID, not a color value: callers must resolve it with getColor, as
     * applyThemeonProgressDialog does.
     */
    public static int sBackgroundViewColor = R.color.background_card;
    public static int sDialpadColor = R.color.nav_white_color;

    /**
     * Like the other sTemp fields, these hold colors already resolved from resources for the
     * chosen palette.
     */
    public static int sTempStatusBarColor;
    public static int sTempActionBarColor;
    public static int sTempAccentColor;
    /**
     * Resource ID that setTempColors never changes; sTempBackgroundColor holds the same
     * white_circle color already resolved.
     */
    public static int sBackgroundColor = R.color.white_circle;
    public static int sTempBackgroundColor;
    public static int sTempBackgroundViewColor;


    /**
     * Read through IsWhiteThemeSelected; each palette in setTempColors sets it to true.
     */
    private static boolean isLightTheme = true;


    public static boolean isRtlSelected() {
        Configuration config = IndianCallerApplication.getInstance().getApplicationContext().getResources().getConfiguration();
        // The SDK check comes first, so short-circuit evaluation keeps getLayoutDirection, which
        // needs API 17, from being called on older devices; those devices report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && (config.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL);
    }

    public static Locale getSelectedLocale() {
        Configuration config = IndianCallerApplication.getInstance().getApplicationContext().getResources().getConfiguration();
        // Reads the deprecated locale field, the configuration's primary locale.
        return config.locale;
    }


    public static int getThemeColor(int primaryColorAttr, int defaultColor) {
        return 0;
    }


    /**
     * Returns the flag last left by setTempColors, or true before any call.
     */
    public static boolean IsWhiteThemeSelected() {
        return isLightTheme;
    }

    /**
     * A null theme, or one matching none of the five names, leaves every field at its previous
     * value. The palettes differ only in their status bar, action bar and accent colors; phone and
     * background colors are the same for all five.
     */
    public static void setTempColors(String theme) {


        // Colors are resolved through the application context, so no activity theme takes part.
        Context context = IndianCallerApplication.getInstance().getApplicationContext();
        if (theme != null) {

            // Entries 0 to 4 of Utils.sThemeAvaliable select the blue, red, green, pink and yellow
            // palettes, compared with equals, so the name must match exactly, case included.
            if (theme.equals(Utils.sThemeAvaliable[0])) {
                isLightTheme = true;
                // Before API 23 the one-argument getColor is used; from API 23 the overload taking
                // a Theme is called with null, so no theme styles the color.
                if (Utils.SDK_VERSION < Build.VERSION_CODES.M) {
                    sTempStatusBarColor = context.getResources().getColor(R.color.blueDarkPrimaryColor);
                    sTempActionBarColor = context.getResources().getColor(R.color.bluePrimaryColor);
                    sTempAccentColor = context.getResources().getColor(R.color.blueAccentColor);
                    sTempPhoneColor = context.getResources().getColor(R.color.blac_greyish_view_background);
                    sTempBackgroundColor = context.getResources().getColor(R.color.white_circle);


                } else {
                    sTempStatusBarColor = context.getResources().getColor(R.color.blueDarkPrimaryColor, null);
                    sTempActionBarColor = context.getResources().getColor(R.color.bluePrimaryColor, null);
                    sTempAccentColor = context.getResources().getColor(R.color.blueAccentColor, null);
                    sTempPhoneColor = context.getResources().getColor(R.color.blac_greyish_view_background, null);
                    sTempBackgroundColor = context.getResources().getColor(R.color.white_circle, null);

                }

            } else if (theme.equals(Utils.sThemeAvaliable[1])) {
                isLightTheme = true;
                if (Utils.SDK_VERSION < Build.VERSION_CODES.M) {
                    sTempStatusBarColor = context.getResources().getColor(R.color.redDarkPrimaryColor);
                    sTempActionBarColor = context.getResources().getColor(R.color.redPrimaryColor);
                    sTempAccentColor = context.getResources().getColor(R.color.redAccentColor);
                    sTempPhoneColor = context.getResources().getColor(R.color.blac_greyish_view_background);
                    sTempBackgroundColor = context.getResources().getColor(R.color.white_circle);


                } else {
                    sTempStatusBarColor = context.getResources().getColor(R.color.redDarkPrimaryColor, null);
                    sTempActionBarColor = context.getResources().getColor(R.color.redPrimaryColor, null);
                    sTempAccentColor = context.getResources().getColor(R.color.redAccentColor, null);
                    sTempPhoneColor = context.getResources().getColor(R.color.blac_greyish_view_background, null);
                    sTempBackgroundColor = context.getResources().getColor(R.color.white_circle, null);

                }

            } else if (theme.equals(Utils.sThemeAvaliable[2])) {
                isLightTheme = true;
                if (Utils.SDK_VERSION < Build.VERSION_CODES.M) {
                    sTempStatusBarColor = context.getResources().getColor(R.color.greenDarkPrimaryColor);
                    sTempActionBarColor = context.getResources().getColor(R.color.greenPrimaryColor);
                    sTempAccentColor = context.getResources().getColor(R.color.greenAccentColor);
                    sTempPhoneColor = context.getResources().getColor(R.color.blac_greyish_view_background);
                    sTempBackgroundColor = context.getResources().getColor(R.color.white_circle);


                } else {
                    sTempStatusBarColor = context.getResources().getColor(R.color.greenDarkPrimaryColor, null);
                    sTempActionBarColor = context.getResources().getColor(R.color.greenPrimaryColor, null);
                    sTempAccentColor = context.getResources().getColor(R.color.greenAccentColor, null);
                    sTempPhoneColor = context.getResources().getColor(R.color.blac_greyish_view_background, null);
                    sTempBackgroundColor = context.getResources().getColor(R.color.white_circle, null);


                }

            } else if (theme.equals(Utils.sThemeAvaliable[3])) {
                isLightTheme = true;
                if (Utils.SDK_VERSION < Build.VERSION_CODES.M) {
                    sTempStatusBarColor = context.getResources().getColor(R.color.pinkDarkPrimaryColor);
                    sTempActionBarColor = context.getResources().getColor(R.color.pinkPrimaryColor);
                    sTempAccentColor = context.getResources().getColor(R.color.pinkAccentColor);
                    sTempPhoneColor = context.getResources().getColor(R.color.blac_greyish_view_background);
                    sTempBackgroundColor = context.getResources().getColor(R.color.white_circle);


                } else {
                    sTempStatusBarColor = context.getResources().getColor(R.color.pinkDarkPrimaryColor, null);
                    sTempActionBarColor = context.getResources().getColor(R.color.pinkPrimaryColor, null);
                    sTempAccentColor = context.getResources().getColor(R.color.pinkAccentColor, null);
                    sTempPhoneColor = context.getResources().getColor(R.color.blac_greyish_view_background, null);
                    sTempBackgroundColor = context.getResources().getColor(R.color.white_circle, null);


                }

            } else if (theme.equals(Utils.sThemeAvaliable[4])) {
                isLightTheme = true;
                if (Utils.SDK_VERSION < Build.VERSION_CODES.M) {
                    sTempStatusBarColor = context.getResources().getColor(R.color.yellowDarkPrimaryColor);
                    sTempActionBarColor = context.getResources().getColor(R.color.yellowPrimaryColor);
                    sTempAccentColor = context.getResources().getColor(R.color.yellowAccentColor);
                    sTempPhoneColor = context.getResources().getColor(R.color.blac_greyish_view_background);
                    sTempBackgroundColor = context.getResources().getColor(R.color.white_circle);

                } else {
                    sTempStatusBarColor = context.getResources().getColor(R.color.yellowDarkPrimaryColor, null);
                    sTempActionBarColor = context.getResources().getColor(R.color.yellowPrimaryColor, null);
                    sTempAccentColor = context.getResources().getColor(R.color.yellowAccentColor, null);
                    sTempPhoneColor = context.getResources().getColor(R.color.blac_greyish_view_background, null);
                    sTempBackgroundColor = context.getResources().getColor(R.color.white_circle, null);


                }

            }
        }
    }


    /**
     * id must be a color resource ID, resolved below through the application's resources; the
     * background is only recolored when IsWhiteThemeSelected returns false.
     */
    public static void applyThemeonDialog(AlertDialog dialog, int id) {
        // Replace the dialog background with the given color
        Context context = IndianCallerApplication.getInstance()
                .getApplicationContext();


        if (!IsWhiteThemeSelected()) {
            // LightingColorFilter ignores the alpha of its arguments, so the multiplier zeroes
            // every red, green and blue channel and the added color replaces them: a pixel of any
            // color becomes the given color while keeping its own alpha.
            ColorFilter filter = new LightingColorFilter(0xFF000000, context.getResources().getColor(id));
            View view = dialog.getWindow().getDecorView();
            if (view != null) {
                Drawable background = view.getBackground();
                // The filter is set on the decor view's existing background drawable, changing
                // that drawable in place.
                background.setColorFilter(filter);
            }
        }

    }

    /**
     * Same recoloring as the AlertDialog overload, for a plain android.app.Dialog.
     */
    public static void applyThemeonDialog(Dialog dialog, int id) {
        // Replace the dialog background with the given color
        Context context = IndianCallerApplication.getInstance()
                .getApplicationContext();

        if (!IsWhiteThemeSelected()) {
            ColorFilter filter = new LightingColorFilter(0xFF000000, context.getResources().getColor(id));
            View view = dialog.getWindow().getDecorView();
            if (view != null) {
                Drawable background = view.getBackground();
                background.setColorFilter(filter);
            }
        }

    }

    public static void applyThemeonProgressDialog(ProgressDialog dialog) {
        // Replace the dialog background with the background view color
        Context context = IndianCallerApplication.getInstance()
                .getApplicationContext();

        if (!IsWhiteThemeSelected()) {
            // Uses the sBackgroundViewColor resource ID, so its color follows whatever that field
            // holds at call time.
            ColorFilter filter = new LightingColorFilter(0xFF000000, context.getResources().getColor(ThemeHelper.sBackgroundViewColor));
            View view = dialog.getWindow().getDecorView();
            if (view != null) {
                Drawable background = view.getBackground();
                background.setColorFilter(filter);
            }
        }

    }

}
