/*
 * Holds the full name of the app's own C2D_MESSAGE permission as a constant.
 */
package mivovik.androidapps.callerinfo.views;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="mivovik.androidapps.callerinfo.views.permission.C2D_MESSAGE";
    }
}
