/*
 * Holds a fixed debug flag, set off, and a log tag.
 */
package mivovik.androidapps.callerinfo.utils;

public class LogHelper {

	public static final boolean DEBUG= false;
	
	public static final String LOG_TAG="IndianCallerInfo";
	
}
