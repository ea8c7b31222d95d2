/*
 * Logs a select-content analytics event carrying the given item id, name and content type. It also
 * records eventId as the value of a user property whose name is eventGroup. Any exception is
 * swallowed and is logged only when Utils.DEBUG is set, so a tracking failure never reaches the
 * caller.
 */
package mivovik.androidapps.callerinfo.utils;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

public class FirebaseEvents {

    public static void trackEvent(Context context, String eventGroup, String eventId, String eventName, String eventType) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, eventId);
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventName);
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, eventType);
            FirebaseAnalytics.getInstance(context).setUserProperty(eventGroup, eventId);
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
        } catch (Exception e) {
            if (Utils.DEBUG) {
                e.printStackTrace();
                Log.e(Utils.S_CALLERLOG, "Firebase Analytics Exception: " + e.getMessage());
            }
        }


    }
}
