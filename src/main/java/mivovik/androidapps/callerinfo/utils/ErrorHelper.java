/*
 * Maps Result.Code error codes to Android string resource ids so that callers can show a localized
 * message. The private constructor fills a static code-to-id table, and the table exists only
 * after getInstance has run once. If getErrorString is called before that, the null table throws,
 * and the exception is caught and answered with R.string.stg_error. Codes with no entry in the
 * table fall back to the same generic id.
 */
package mivovik.androidapps.callerinfo.utils;

import mivovik.androidapps.callerinfo.api.Result;
import mivovik.androidapps.callerinfo.views.R;

import java.util.HashMap;
import java.util.Map;

public class ErrorHelper {
	
	private static ErrorHelper mSelf;
	private static ValueStore mErrorStoreRes;
	
	/**
	 * The first call builds the instance, and building it fills the table. Later calls return the
	 * same object.
	 */
	public static ErrorHelper getInstance(){
		if(mSelf==null){
			mSelf = new ErrorHelper();
		}
		return mSelf;
	}
	
	private ErrorHelper(){
		mErrorStoreRes = new ValueStore();
		fillStringArray();
	}
	
	public class ValueStore {
		
		/**
		 * Values are stored as Object and checked on read, so an absent key gives null and fails
		 * the instanceof test.
		 */
		private final Map<Result.Code, Object> inner = new HashMap<Result.Code, Object>();
		
		public int getAsInt(Result.Code key) {
	        Object value = inner.get(key);

	        if ( value instanceof Integer ) {
	        	return ( ( Integer ) value ).intValue();
	        } else {
	        	// Fallback for a code that was never passed to putAsInt. For example, any
	        	// Result.Code left out of fillStringArray gets this generic storage error message.
	        	return R.string.stg_error;
	        }
	    }
		
		public void putAsInt( Result.Code key, int value ) {
	        inner.put( key, value );
	    }
	}
	
	/**
	 * Auth, database and storage codes each get their own message. ERR_STG_UNKNOWN maps to the
	 * same id that getAsInt uses as its fallback.
	 */
	private void fillStringArray() {
		mErrorStoreRes.putAsInt(Result.Code.ERR_AUTH_DUPLICATE_USER, 			R.string.auth_dup_user);
		mErrorStoreRes.putAsInt(Result.Code.ERR_AUTH_INVALID_EMAIL, 			R.string.auth_invalid_email);
		mErrorStoreRes.putAsInt(Result.Code.ERR_AUTH_WEAK_PASSWORD, 			R.string.auth_password);
		mErrorStoreRes.putAsInt(Result.Code.ERR_AUTH_NO_USER, 					R.string.auth_no_user);
		mErrorStoreRes.putAsInt(Result.Code.ERR_AUTH_WRONG_PASSWORD, 			R.string.auth_wrong_password);
		mErrorStoreRes.putAsInt(Result.Code.ERR_AUTH_DISABLED, 					R.string.auth_acc_disbled);
		mErrorStoreRes.putAsInt(Result.Code.ERR_AUTH_INVALID_TOKEN, 			R.string.auth_invalid_token);
		mErrorStoreRes.putAsInt(Result.Code.ERR_AUTH_NOT_LOGGED_IN, 			R.string.auth_not_logedin);
		mErrorStoreRes.putAsInt(Result.Code.ERR_AUTH_ALREADY_LOGGED_IN, 		R.string.auth_user_already_loged);
		mErrorStoreRes.putAsInt(Result.Code.ERR_AUTH_INVALID_CODE, 				R.string.auth_token_expired);
		mErrorStoreRes.putAsInt(Result.Code.ERR_AUTH_REAUTHENTICATE, 			R.string.auth_re_authentication);
		mErrorStoreRes.putAsInt(Result.Code.ERR_AUTH_UNKNOWN, 					R.string.auth_unknown);
		
		mErrorStoreRes.putAsInt(Result.Code.ERR_DB_PERMISSION_DENIED, 			R.string.db_per_denied);
		mErrorStoreRes.putAsInt(Result.Code.ERR_DB_DOES_NOT_EXIST, 				R.string.db_not_exist);
		mErrorStoreRes.putAsInt(Result.Code.ERR_DB_NETWORK_FAILURE, 			R.string.db_network_error);
		mErrorStoreRes.putAsInt(Result.Code.ERR_DB_READ_FAILED, 				R.string.db_read_error);
		mErrorStoreRes.putAsInt(Result.Code.ERR_DB_WRITE_FAILED, 				R.string.db_write_error);
		mErrorStoreRes.putAsInt(Result.Code.ERR_DB_DELETE_FAILED, 				R.string.db_delete_failed);
		
		mErrorStoreRes.putAsInt(Result.Code.ERR_STG_LOCAL_NOT_FOUND, 			R.string.stg_upload_file_missing);
		mErrorStoreRes.putAsInt(Result.Code.ERR_STG_REMOTE_NOT_FOUND, 			R.string.stg_download_file_missing);
		mErrorStoreRes.putAsInt(Result.Code.ERR_STG_NOT_AUTHENTICATED, 			R.string.stg_user_not_auth);
		mErrorStoreRes.putAsInt(Result.Code.ERR_STG_PERMISSION_DENIED, 			R.string.stg_per_denied);
		mErrorStoreRes.putAsInt(Result.Code.ERR_STG_QUOTA_EXCEEDED, 			R.string.stg_quota_exceeded);
		mErrorStoreRes.putAsInt(Result.Code.ERR_OFFLINE, 			R.string.device_offline);
		mErrorStoreRes.putAsInt(Result.Code.ERR_STG_UNKNOWN, 					R.string.stg_error);
	}
	
	/**
	 * Static, so it works through the static table alone. Any exception here, including the one
	 * thrown when the table is not yet built, yields the generic error id.
	 */
	public static int getErrorString(Result.Code key){
		try {
			return mErrorStoreRes.getAsInt(key);
		} catch (Exception e) {
			return R.string.stg_error;
		}
	}
}
