/*
 * Keeps a fixed, ordered list of three runtime permissions and reports on them. getPermissions
 * resolves each name into PermissionInfo through the PackageManager, and getPermissionNames turns
 * those into description labels. getPermissionsState gives one grant flag per name, in list order.
 * scanForActivity walks a wrapped Context down to its Activity.
 */
package mivovik.androidapps.callerinfo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.support.v4.content.PermissionChecker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PermissionsHelper {
    /**
     * Fixed-size list from Arrays.asList: entries can be replaced but add or remove throws, and
     * its order sets the order of the arrays built below.
     */
    public static final List<String> permissions = Arrays.asList(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    );

    private static final int MAX_PERMISSION_LABEL_LENGTH = 500;

    public static List<String> getPermissionConstants() {
        return permissions;
    }

    public static List<PermissionInfo> getPermissions(Context context) {
        List<PermissionInfo> info = new ArrayList<>();
        PackageManager pm = context.getPackageManager();

        for (String permission : getPermissionConstants()) {
            try {
                PermissionInfo permInfo = pm.getPermissionInfo(permission, PackageManager.GET_META_DATA);
                info.add(permInfo);
            } catch (PackageManager.NameNotFoundException ex) {
                if (Utils.DEBUG) {
                    ex.printStackTrace();
                }
            }
        }
        return info;
    }

    public static CharSequence[] getPermissionNames(Context context) {
        PackageManager pm = context.getPackageManager();
        CharSequence[] items = new CharSequence[getPermissions(context).size()];

        int i = 0;
        for (PermissionInfo info : getPermissions(context)) {
            CharSequence label = info.loadDescription(pm);
            // Descriptions longer than 500 characters are cut: a 620-character text keeps
            // characters 0 to 499.
            if (label.length() > MAX_PERMISSION_LABEL_LENGTH) {
                label = label.subSequence(0, MAX_PERMISSION_LABEL_LENGTH);
            }
            items[i++] = label;
        }
        return items;
    }

    public static boolean[] getPermissionsState(Context context) {
        boolean[] states = new boolean[getPermissionConstants().size()];
        int i = 0;
        for (String permission : getPermissionConstants()) {
            states[i++] = PermissionsHelper.isPermissionGranted(context, permission);
        }
        return states;
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until an Activity turns up; returns
     * null for a null context or one that is neither kind.
     */
    public static Activity scanForActivity(Context cont) {
        if (cont == null)
            return null;
        else if (cont instanceof Activity)
            return (Activity) cont;
        else if (cont instanceof ContextWrapper)
            return scanForActivity(((ContextWrapper) cont).getBaseContext());
        return null;
    }

    /**
     * Any other result, including an app-op denial reported by PermissionChecker, counts as not
     * granted.
     */
    public static boolean isPermissionGranted(Context context, String permission) {
        return PermissionChecker.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

}
