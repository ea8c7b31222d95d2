/*
 * Wraps one SQLite database file that holds contacts, a caller log, per-number call statistics,
 * quick contacts, speed-dial entries and blocked numbers, and offers thin insert, update, delete
 * and query helpers over it. The inner helper creates all six tables on first open, and on a
 * version change it drops them and creates them again. The constructor builds that helper and at
 * once gets a writable handle in mDb, which every other method shares. Most helpers take a table
 * name and a raw WHERE clause from the caller and bind at most one argument. They catch
 * exceptions, log them only when debugging is on, and return null, -1 or nothing, so callers must
 * check the result. The bulk contact insert instead runs in a transaction and lets exceptions
 * escape.
 */
package mivovik.androidapps.callerinfo.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import mivovik.androidapps.callerinfo.model.CallerContactData;
import mivovik.androidapps.callerinfo.utils.Utils;

import java.util.ArrayList;

public class BlockDBProvider {
	
	private static final String TAG = Utils.S_CALLERLOG;
	private static final boolean DEBUG_INFO = Utils.DEBUG;
	
	public static String PREF_KEY_APP_BLOCK = "ist_time_newUpdatewow2";
	
	/************* DB TABLE NAMES ***********************************/		
	public static final String CALL_RECENTS_TABLE = "calldetail";//recents
	/**
	 * Several constants share one string, so CALL_RECENTS_TABLE, DB_RECENTS_TABLE and
	 * DB_CALLDETAILS_TABLE all name the same calldetail table. That is why deleteAllDetails,
	 * deleteHistory and fetchRecentCall all act on the statistics table that onCreate builds as
	 * DB_RECENTS_TABLE.
	 */
	public static final String DB_RECENTS_TABLE = "calldetail";//recents
	public static final String CALL_HISTORY_TABLE = "callinfotable";
	/**
	 * CALL_HISTORY_TABLE and DB_CALLER_DATA_LOG are the same caller-log table, just as
	 * CONTACT_NUMBER_TABLE and CONTACT_TABLE below are the same contact table.
	 */
	public static final String DB_CALLER_DATA_LOG = "callinfotable";	
	public static final String DB_CALLDETAILS_TABLE = "calldetail";	
	
	public static final String CONTACT_NUMBER_TABLE = "contactTable";
	public static final String CONTACT_TABLE = "contactTable";
	public static final String QUICK_CONTACT_TABLE = "quicktb";
	public static final String SPEED_DIAL_TABLE = "sdialtb";
	
	/**************** row id **********************************/
	public static final String _ID = "_id";
	
	
	/**************** for log query **********************************/	
	public static final String LOG_NAME = "NAME";
	public static final String LOG_NUMBER = "NUMBER";
	public static final String LOG_PHOTO = "log_photo";
	public static final String LOG_OPER = "log_operator";
	public static final String LOG_ASSC = "log_association";
	public static final String LOG_GEOLOC = "log_geoloc";
	public static final String LOG_LOC = "log_loc";
	public static final String LOG_DATAUSAGE = "log_usage";
	/**
	 * The column string differs from the constant name, so the log date is stored in a column
	 * named PLACENAME. Queries must use this constant rather than a literal that matches its name.
	 */
	public static final String LOG_DATE = "PLACENAME";
	public static final String LOG_CALLTYPE = "CALLTYPE";
	public static final String LOG_SIMSLOT = "log_simslot";
	/**
	 * The duration is likewise stored in a column named TIME.
	 */
	public static final String LOG_DURATION = "TIME";
	public static final String LOG_READ = "log_read";
	public static final String LOG_TYPE = "log_type";
	public static final String LOG_GROUPED = "log_group";
	public static final String LOG_NOTES = "log_notes";
	
	/**************** for recents query **********************************/
	public static final String RECENTS_NAME = "NAME";
	public static final String RECENTS_NUMBER = "NUMBER";
	public static final String RECENTS_COUNT = "recents_count";
	public static final String RECENTS_FREQ_COUNT = "recents_frqcount";
	public static final String RECENTS_DATAUSAGE = "recents_usage";
	public static final String RECENTS_INCALL = "CRECVNO";
	public static final String RECENTS_OUTCALL = "CDAILNO";
	public static final String RECENTS_REJECTCALL = "DISCALLS";
	public static final String RECENTS_MISSCALL = "CMISSNO";
	public static final String RECENTS_INSMS = "SMSREC";
	public static final String RECENTS_OUTSMS = "SMSSEN";
	public static final String RECENTS_ISTCALL = "CISTCALL";
	public static final String RECENTS_RECENTCALL = "CLASTCALL";
	public static final String RECENTS_PHOTO = "recents_photo";
	public static final String RECENTS_OUTMINS = "COUTMINS";
	public static final String RECENTS_INMINS = "CINMINS";
	public static final String RECENTS_LONGCALL = "CMAXCALL";

	
	/**************** Block CALLER LOG DB **********************************/
	public static final String BLOCK_NUMBER_TABLE = "blockcalls";
	public static final String BLOCK_CALLNUMBER = "BNUMBER";
	public static final String BLOCK_CALLERNAME = "BNAME";
	public static final String BLOCK_CALLSTATUS = "BCALLTYPE";
	public static final String BLOCK_CALLERDATE = "BTIME";
	public static final String BLOCK_CONTACT_PHOTO = "BPHOTO";
	
	
	/**************** CALLER LOG DB **********************************/
	public static final String CALLNUMBER = BLOCK_CALLNUMBER;
	public static final String CALLERNAME = BLOCK_CALLERNAME;
	public static final String CALLSTATUS = BLOCK_CALLSTATUS;
	public static final String CALLERDATE = BLOCK_CALLERDATE;
	
	
	/**************** for contact insert queries **********************************/
	public static final String CONTACT_NAME = "contact_name";
	public static final String CONTACT_NUMBER = "contact_number";
	public static final String CONTACT_TYPE = "contact_type";
	public static final String CONTACT_OPER = "contact_operator";
	public static final String CONTACT_LOC = "contact_loc";
	public static final String CONTACT_FAV = "contact_fav";
	public static final String CONTACT_GROUP = "contact_group";
	public static final String CONTACT_EMAIL = "contact_email";
	public static final String CONTACT_ADDRS = "contact_address";
	public static final String CONTACT_COMPANY = "contact_company";
	public static final String CONTACT_NOTE = "contact_notes";
	public static final String CONTACT_ARCH = "contact_archived";
	public static final String CONTACT_ASSC = "contact_association";
	public static final String CONTACT_PHOTO = "contact_photo";
	public static final String CONTACT_BDAY = "contact_bday";
	
	
	/**************** for quickcontacts queries **********************************/	
	public static final String QUICK_CONTACT_NAME = "qcontact_name";
	public static final String QUICK_CONTACT_NUMBER = "qcontact_number";
	public static final String QUICK_CONTACT_ASSC = "qcontact_association";
	public static final String QUICK_CONTACT_GROUP = "qcontact_group";
	public static final String QUICK_CONTACT_PLACEMENT = "qcontact_place";
	public static final String QUICK_CONTACT_PHOTO = "qcontact_photo";
	
	
	/**************** for speed queries **********************************/	
	public static final String SPEED_CONTACT_NAME = "scontact_name";
	public static final String SPEED_KEY = "scontact_group";
	public static final String SPEED_CONTACT_NUMBER = "scontact_number";
	public static final String SPEED_CONTACT_ASSC = "scontact_association";	
	public static final String SPEED_CONTACT_PHOTO = "scontact_photo";
	
	/**
	 * This is created once in the constructor and never replaced. close and open both go through
	 * it.
	 */
	private DataBaseHelper mBlockDbHelper = null;
	/**
	 * Every query and write goes through this handle. open() replaces it with a handle from the
	 * helper after close().
	 */
	private SQLiteDatabase mDb = null;
	/**
	 * This flag is set only by open() and cleared by close(). The constructor leaves it false even
	 * though it already opens a writable handle.
	 */
	private boolean isDbOpen = false;
	private final Context mContext;	
	
	
	public BlockDBProvider(Context context) 
	{
		if(DEBUG_INFO) Log.i(TAG, "RtoDbAdapter");		
			mContext = context;
			mBlockDbHelper = new DataBaseHelper(mContext);
			// The writable handle is obtained here, so the database file is created or upgraded as
			// soon as the object is built. Callers can query without calling open(), but
			// IsDbOpened() still reports false until they do.
			mDb = mBlockDbHelper.getWritableDatabase();

	}
	
	/**
     * Opens the database for writing and marks it as open.
     * 
     * @return the writable database
     * @throws SQLException if the database cannot be opened
     */
    public SQLiteDatabase open() throws SQLException {    	
        // After close() the helper opens a new handle on this call, so the stale mDb is replaced
        // before any further use.
        mDb = mBlockDbHelper.getWritableDatabase();
        isDbOpen = true;
        return mDb;
    }
    
    
    /**
     * This closes the database through the helper. mDb still refers to the closed handle until
     * open() is called again.
     */
    public void close() {
    	if(DEBUG_INFO) Log.i(TAG, "close");	
        if (mBlockDbHelper != null) {
        	mBlockDbHelper.close();
        }
        isDbOpen = false;
    }
    
    /**
     * This reports only the flag kept by open() and close(), not the real state of mDb.
     */
    public boolean IsDbOpened() {
    	if(DEBUG_INFO) Log.i(TAG, "IsDbOpened");
    	return isDbOpen;
    }
    
    
    /**
     * columnname is the whole WHERE clause. When id is non-null it is bound to that clause's
     * single '?'; when id is null the clause must have no placeholder, and a null clause updates
     * every row of the table.
     */
    public void updateTable(String table, String columnname, ContentValues args, String id){
    	try {
    		int num = 0;
    		if(id != null){
    			// update returns the number of rows changed, not a row id. For example, a clause
    			// matching two rows logs 2, and a clause matching none takes the failure branch
    			// with 0.
    			num = mDb.update(table, args, columnname, new String[] {id});    		
    		}else{
    			num = mDb.update(table, args, columnname, null);
    		}
    		// The outcome is only logged. Callers get no result and cannot tell an update of zero
    		// rows from one that threw.
    		if(DEBUG_INFO) {
    			if (num > 0) 
    			{	
    				Log.i(TAG, "Values are Updating for Table : " + table+" at rowid : "+num);
    			} 
    			else 
    			{
    				Log.e(TAG, "Values are Updating for Table : " + table+" failed with rowid"+num);
    			}
    		}
		} catch (Exception e) {
			// Exceptions are swallowed here, so a bad table or column name leaves the table
			// unchanged without telling the caller.
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG, "Values are Updating for Table : " + table+" with  exception : "+e.getMessage());
			
		}
  
    }
    
    /**
     * Deletes the matching rows from the call details table.
     */
    public void deleteAllDetails(String columnname, String[] id) 
    {
    	try {	
    		// This deletes from calldetail, the statistics table. A null columnname deletes every
    		// row, and id must supply one value for each '?' in the clause.
    		int num = mDb.delete(DB_CALLDETAILS_TABLE, columnname, id);
    		if(DEBUG_INFO) Log.e(TAG, "Deleting : Data :: "+num);
    		
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG,"Exception occured while Deleting : "+e.getMessage());
		}      
    }
    
    
    /**
     * Queries the given table with a selection, sort order and limit.
     * 
     * @return Cursor over the matching rows, or null on failure
     */
    public Cursor fetchAllNumber(String Table, String colname, String value, String sortBy, String limit) 
    {
    	// The cursor stays null if the query throws, so callers must null-check before use.
    	Cursor mCursor = null;    	
    	try {
			// Both branches run the same query. colname is used as the full WHERE clause with no
			// arguments bound, so it must not contain '?'. value is never passed to the query, and
			// limit is a row-count string such as "10", or null for no limit.
			if (value != null) {
				mCursor = mDb.query(Table, null,
						colname, null, null, null, sortBy, limit);
			} else {
				mCursor = mDb.query(Table, null, colname, null, null,
						null, sortBy, limit);
			}
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e("TestToAdapter", "Exception occured : "+e.getMessage());
		}        
        return mCursor;
    }

    

    public Cursor fetchRecentCall(String columnname, String no){
    	Cursor mCursor = null;    
    	try {
			// columnname must contain exactly one '?', and no is bound to it, for example "NUMBER
			// = ?" with a phone number. Rows come back in no particular order.
			mCursor = mDb.query(CALL_RECENTS_TABLE, null, columnname,
					new String[] { no }, null, null, null);
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e("TestToAdapter", "Exception occured : "+e.getMessage());
		}    	
    	return mCursor;
    	
    }
    
    /**
     * Runs a raw query, with one optional selection argument.
     * 
     * @return Cursor over the result, or null on failure
     */
    public Cursor fetchNULLByRaw(String condition, String selectionArg) 
    {
    	// The caller owns the returned cursor and must close it.
    	Cursor mCursor = null;
        if(DEBUG_INFO) Log.i(TAG, "fetchNULLByDateSort");	
        try {
			// When selectionArg is given, it is bound to the single '?' in condition. When it is
			// null, condition must have no placeholders.
			if (selectionArg != null) {
				mCursor = mDb.rawQuery(condition, new String[] {
						selectionArg });

			} else {
				mCursor = mDb.rawQuery(condition, null);
			}
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG, "Exception occured : "+e.getMessage());
		}	
        return mCursor;
    }    
    
        
    
    /**
     * Queries the given table, optionally filtered, in the given sort order.
     * 
     * @return Cursor over the matching rows, or null on failure
     */
    public Cursor fetchAllBySort(String table, String selection, String selectionArg, String sortBy) 
    {
    	// The returned cursor may be null when the query throws. A null sortBy leaves the row
    	// order to SQLite.
    	Cursor mCursor = null; 
    	
        try {
			// A selection is applied only when it is non-null. A non-null selectionArg is bound to
			// its single '?'.
			if (selection != null) {
				if(selectionArg != null){
				mCursor = mDb.query(table, null, selection, new String[]{selectionArg}, null,
						null, sortBy);
				}else{
					mCursor = mDb.query(table, null, selection, null, null,
							null, sortBy);
				}
			} else {
				// With no selection, every row of the table is returned.
				mCursor = mDb.query(table, null, null, null, null,
						null, sortBy);
			}
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e("TestToAdapter", "Exception occured : "+e.getMessage());
			
		}
        
        return mCursor;
    }
    

    /**
     * Queries the caller log for entries without a name, or with the given
     * selection, in the given order.
     * 
     * @return Cursor over the matching rows, or null on failure
     */
    public Cursor fetchNULLByDateSort(String orderBy, String selection) 
    {
    	// This runs exactly the same queries as fetchNULLByDSTabs, so a change to one should be
    	// mirrored in the other.
    	Cursor mCursor = null;
        if(DEBUG_INFO) Log.i(TAG, "fetchNULLByDateSort");	
        try {
			if (selection != null) {
				// The empty string is always bound here, so a caller's selection must hold exactly
				// one '?'. For example, "NUMBER = ?" would match only rows whose number is empty.
				mCursor = mDb.query(DB_CALLER_DATA_LOG, null, selection, new String[] { "" }, null,
						null, orderBy);

			} else {			
				// The default selection returns log rows whose NAME is null or equal to the bound
				// empty string. These are the entries that have no stored caller name.
				mCursor = mDb.query(DB_CALLER_DATA_LOG, null, LOG_NAME
						+ " is null or " + LOG_NAME + " = ?",
						new String[] { "" }, null, null, orderBy);

			}
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG, "Exception occured : "+e.getMessage());
		}	
        return mCursor;
    }
   
    
    /**
     * This deletes from the caller-log table. A null columnname removes the whole log, and args
     * must match the '?' count of the clause.
     */
    public void delete(String columnname, String[] args){
    	try {	
    		int num = mDb.delete(DB_CALLER_DATA_LOG, columnname, args);
    		if(DEBUG_INFO) Log.e(TAG, "Deleting : Data :: "+num);
    		
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG,"Exception occured while Deleting : "+e.getMessage());
		}
    }
    
    /**
     * This is a general delete used with any of the tables. The result is only logged and every
     * exception is swallowed.
     */
    public void deletefromTable(String table, String columnname, String[] args){
    	try {
    		int num = -1;
    		// args are bound only when a clause is given as well. If columnname is null, any args
    		// are ignored and the next branches run.
    		if (args != null && columnname != null) {
    			num = mDb.delete(table, columnname, args);
    		}else if(columnname != null){
    			num = mDb.delete(table, columnname, null);
    		}else{
    		 // With no clause, every row of the table is deleted. This is also what happens when
    		 // args is non-null but columnname is null.
    		 num = mDb.delete(table, null, null);
    		}
    		if(DEBUG_INFO) Log.e(TAG, "Deleting : Data :: "+num);
			
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG,"Exception occured while Deleting : "+e.getMessage());
			
		}
    }
    
    /**
     * Queries the caller log for entries without a name, or with the given
     * selection, in the given order.
     * 
     * @return Cursor over the matching rows, or null on failure
     */
    public Cursor fetchNULLByDSTabs(String orderBy, String selection) 
    {
    	Cursor mCursor = null;
        if(DEBUG_INFO) Log.i(TAG, "fetchNULLByDateSort");	
        try {
			if (selection != null) {
				// The empty string is bound as the only argument, so the selection must hold
				// exactly one '?'.
				mCursor = mDb.query(DB_CALLER_DATA_LOG, null, selection, new String[] { "" }, null,
						null, orderBy);

			} else {
			mCursor = mDb.query(DB_CALLER_DATA_LOG, null, LOG_NAME
					+ " is null or " + LOG_NAME + " = ?",
					new String[] { "" }, null, null, orderBy);
			}
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG, "Exception occured : "+e.getMessage());
		}	
        return mCursor;
    }
    
    /**
     * This targets calldetail, the same table as deleteAllDetails, and has the same null and
     * argument rules.
     */
    public void deleteHistory(String columnname, String[] args){
    	try {	
    		int num = mDb.delete(DB_CALLDETAILS_TABLE, columnname, args);
    		if(DEBUG_INFO) Log.e(TAG, "Deleting : Data :: "+num);
    		
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG,"Exception occured while Deleting : "+e.getMessage());
		}
    }
    
    
    /**
     * The SQL string runs as given, with no bound arguments, so it must contain no '?'. Any values
     * have to be part of the text already.
     */
    public Cursor selectDISContact(String sql) 
    { 
    	Cursor mCursor = null;
        if(DEBUG_INFO) Log.i(TAG, "selectDIS");	
        
        try {
			mCursor = mDb.rawQuery(sql, null);
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG, "Exception occured : "+e.getMessage());
			
		}
        
        return mCursor;
    }
    
    
    /**
     * colname is the full WHERE clause with no arguments. A null colname returns every row, sorted
     * by sortBy.
     */
    public Cursor fetchDistAll(String table, String colname, String sortBy){
    	Cursor mCursor = null;
        
        try {
			mCursor = mDb.query(table, null, colname, null, null,
					null, sortBy);
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e("TestToAdapter", "Exception occured : "+e.getMessage());
		}
        
        return mCursor;
    	
    }
    
    /**
     * When id is null the clause must have no '?'. When id is given, the clause needs exactly one.
     * No sort order is applied.
     */
    public Cursor fetchLatestTestAll(String table, String colname, String id){    	
    	Cursor mCursor = null;
        try {
			if (id != null) {
				mCursor = mDb.query(table, null, colname,
						new String[] { id }, null, null, null);
			} else {
				mCursor = mDb.query(table, null, colname, null, null,
						null, null);
			}
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e("TestToAdapter", "Exception occured : "+e.getMessage());
		}
        return mCursor;
    }
    
    /**
     * insert returns the new row id, or -1 when SQLite rejects the row. That value is only logged,
     * so callers cannot learn whether the row was written.
     */
    public void insert(String table, ContentValues args) {
    	try {
    		long num = mDb.insert(table, null, args);
    		if(DEBUG_INFO) Log.e(TAG, "Inserting : Data"+table+"::"+num);
    		
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG,"Exception occured while Inserting : "+e.getMessage());
		}
    }
    
    
    /**************************  blocking  ***************************************************/
        
	/**
	 * Return a Cursor over all blocked numbers in the database
	 * 
	 * @return Cursor over all blocked numbers, or null on failure
	 */
	public Cursor getAllBlockedNumbersData() { 
		// The caller must close the cursor. It is null if the query throws, for example when the
		// table is missing.
		Cursor mCursor = null;
		if(DEBUG_INFO) Log.i(TAG, "fetchAll");	
		try {
			mCursor = mDb.query(BLOCK_NUMBER_TABLE, null, null,
					null, null, null, null);
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG, "Exception occured : "+e.getMessage());
		}
		return mCursor;
	}
	
	/**
	 * Inserts all given contacts into the contact table in one transaction.
	 */
	public void blukInsert(ArrayList<CallerContactData> list) {
		// The whole list is inserted inside one transaction. A list of 3 contacts therefore makes
		// 3 inserts that commit together, and an empty list commits an empty transaction.
		ContentValues values = null;
		
		mDb.beginTransaction();
	    try{		    	
	            
	            // One ContentValues object is reused for every contact. Each pass puts the same
	            // twelve keys, so no value from an earlier contact is carried into the next row.
	            values = new ContentValues();
	            // A null list throws here, before the transaction is marked successful, so the
	            // finally block rolls it back and the exception reaches the caller.
	            for(CallerContactData cList : list){
		            values.put(CONTACT_NAME, cList.getContact_name());
		            values.put(CONTACT_NUMBER, cList.getContact_number());
		            values.put(CONTACT_TYPE, cList.getContact_type());
		            values.put(CONTACT_OPER, cList.getContact_operator());
		            values.put(CONTACT_LOC, cList.getContact_loc());
		            values.put(CONTACT_GROUP, cList.getContact_group());
		            values.put(CONTACT_FAV, cList.isContact_fav());
		            values.put(CONTACT_EMAIL, cList.getContact_email());
		            values.put(CONTACT_ADDRS, cList.getContact_addr());
		            values.put(CONTACT_ARCH, cList.isContact_archived());
		            values.put(CONTACT_ASSC, cList.getContact_association());
		            values.put(CONTACT_PHOTO, cList.getContact_photouri());
		            
					// Contact company, notes and birthday are never put, so those columns stay
					// NULL in bulk-inserted rows. A rejected row makes insert return -1 and the
					// loop goes on.
					mDb.insert(CONTACT_TABLE, null, values);	        
		           
	            }
	            // Marking the transaction successful only after the loop means that any exception
	            // thrown by a getter or by put discards every row inserted so far.
	            mDb.setTransactionSuccessful();
	    } finally {
	        // endTransaction must run on every path. It commits only if setTransactionSuccessful
	        // was reached and otherwise rolls back, which also releases the database lock.
	        mDb.endTransaction();
	    }
	}
		

	/**
	 * Return a Cursor over all blocked numbers in the given sort order
	 * 
	 * @return Cursor over all blocked numbers, or null on failure
	 */
	public Cursor getAllBlockedNumbersDataSorted(String Sortby) { 
		Cursor mCursor = null;
		if(DEBUG_INFO) Log.i(TAG, "fetchAll");	
		try {
			// Sortby is passed straight into the ORDER BY clause, for example BTIME plus " DESC".
			// Null leaves the order to SQLite.
			mCursor = mDb.query(BLOCK_NUMBER_TABLE, null, null,
					null, null, null, Sortby);
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG, "Exception occured : "+e.getMessage());
		}
		
		return mCursor;
	}

	/**
	 * no is bound to the '?' in colname, and orderBy sorts the rows, for example when one number
	 * has several block entries.
	 */
	public Cursor getBlockedNumberDetails(String colname, String no, String orderBy){
		Cursor mCursor = null;    
    	try {
			// colname needs exactly one '?' for no.
			mCursor = mDb.query(BLOCK_NUMBER_TABLE, null, colname,
					new String[] { no }, null, null, orderBy);
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e("BlockDBProvider", "Exception occured : "+e.getMessage());
		}    	
    	return mCursor;
    	
    }
	/**
	 * Inserts a number into the block table.
	 */
	public void blockNumber(ContentValues values) { 
		
		try {
    		// The values should use the BLOCK_* column names. Nothing here stops the same number
    		// from being inserted twice, so each call adds a row.
    		long num = mDb.insert(BLOCK_NUMBER_TABLE, null, values);
    		if(DEBUG_INFO) Log.e(TAG, "Inserting : Data"+BLOCK_NUMBER_TABLE+"::"+num);
    		
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG,"Exception occured while Inserting : "+e.getMessage());
		}
	}

	/**
	 * Deletes the matching rows from the block table, or all rows when no
	 * selection is given.
	 * 
	 * @return number of rows deleted, or -1 when the delete fails
	 */
	public int unBlockSelectedNumber(String columnname, String[] id) { 
		// This returns the count from delete. For example, it is 1 when the clause matches one
		// blocked number and 0 when it matches none.
		int del = 0;
		try {
			// A null selection removes every row. On failure -1 is returned.
			if (columnname == null) {
				del = mDb.delete(BLOCK_NUMBER_TABLE, null, null);
			} else {
				del = mDb.delete(BLOCK_NUMBER_TABLE, columnname, id);
			}
			if (DEBUG_INFO) Log.e(TAG, "Deleting : Data :: " + del);
		} catch (Exception e) {
			// -1 tells the caller that the delete threw, as distinct from 0 rows matched.
			del = -1;
			if (Utils.DEBUG) e.printStackTrace();
			if (DEBUG_INFO) Log.e(TAG, "Exception occured while Inserting : " + e.getMessage());
		}
		
		return del;
	}

	/**
	 * Deletes all rows from the block table.
	 */
	public void unBlockAll() { 
		try {
    		// This does the same as unBlockSelectedNumber(null, null) but returns nothing, so a
    		// failure is seen only in the debug log.
    		int num = mDb.delete(BLOCK_NUMBER_TABLE, null, null);
    		if(DEBUG_INFO) Log.e(TAG, "Deleting : Data :: "+num);
    		
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e(TAG,"Exception occured while Inserting : "+e.getMessage());
		} 
	}

	/**
	 * Queries the block table with the given selection.
	 * @param selection	: selection clause
	 * @param selectionArg	: optional selection argument
	 * @return Cursor over the matching rows, or null on failure
	 */
	public Cursor CheckNumberBlocked(String selection, String selectionArg) {
	
		// The cursor is null if the query throws. When it is non-null, its row count is the number
		// of block rows that match the selection.
		Cursor mCursor = null;    	
		try {
			// selection is the WHERE clause itself. selectionArg, when given, is bound to its single
			// '?', so a clause with a placeholder needs a non-null selectionArg.
			if ( selectionArg == null) {
				mCursor = mDb.query(BLOCK_NUMBER_TABLE, null, selection,
						null, null, null, null);
			} else {
				mCursor = mDb.query(BLOCK_NUMBER_TABLE, null, selection, new String[] { selectionArg }, null,
						null, null);
			}
		} catch (Exception e) {
			if(Utils.DEBUG) e.printStackTrace();
			if(DEBUG_INFO) Log.e("BlockDBProvider", "Exception occured : "+e.getMessage());
		}    	
		return mCursor;
    	
    
	}

	
  	
/*****************************************************************************************/
    
	/**
     * This class helps open, create, and upgrade the database file.
     */
    public class DataBaseHelper extends SQLiteOpenHelper {
       
        /**
         * This file name is shared by every table in the class, so all six tables live in one
         * database.
         */
        private static final String DATABASE_NAME = "icidatabase";
        /**
         * Raising this number makes onUpgrade run on the next open for any existing file with a
         * lower version. That drops every table and deletes all stored data.
         */
        private static final int DATABASE_VERSION = 4;

        /**
         * The superclass only records the name and version here. The file is opened, created or
         * upgraded on the first getWritableDatabase call, which the outer constructor makes.
         */
        public DataBaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            if(DEBUG_INFO) Log.i(TAG, "DataBaseHelper of ICI DB");  
        }

        
        /**
         * This runs only when the database file does not yet exist. Schema changes made here reach
         * existing installs only through onUpgrade after DATABASE_VERSION is raised.
         */
        @Override
        public void onCreate(SQLiteDatabase db) {
        	if(DEBUG_INFO) Log.i(TAG, "Oncreate ICI DB");  
            // The column order differs from the insert order in blukInsert. That does not matter,
            // because ContentValues are matched by column name.
            db.execSQL("CREATE TABLE "+CONTACT_NUMBER_TABLE+" ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"+CONTACT_NAME
            		+" TEXT,"+CONTACT_NUMBER
            		+" TEXT, "+CONTACT_LOC
            		+" TEXT, "+CONTACT_GROUP
            		+" TEXT,"+CONTACT_FAV
            		+" INTEGER, "+CONTACT_EMAIL
            		+" TEXT, "+CONTACT_TYPE
					+" TEXT, "+CONTACT_OPER           		
            		+" TEXT, "+CONTACT_ADDRS
					+" TEXT, "+CONTACT_ARCH
            		+" INTEGER, "+CONTACT_ASSC
            		+" TEXT, "+CONTACT_PHOTO
            		+" TEXT, "+CONTACT_COMPANY
            		+" TEXT, "+CONTACT_NOTE
					+" TEXT, "+CONTACT_BDAY
            		+" TEXT )");
            
            // The log-date and duration columns are created under their stored names PLACENAME and
            // TIME. The SIM slot, read and type flags are INTEGER, and the other log columns are
            // TEXT.
            db.execSQL("CREATE TABLE "+DB_CALLER_DATA_LOG+" ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +LOG_NAME
            		+" TEXT, "+LOG_NUMBER
            		+" TEXT, "+LOG_PHOTO
            		+" TEXT, "+LOG_OPER
            		+" TEXT, "+LOG_ASSC
            		+" TEXT, "+LOG_GEOLOC
            		+" TEXT, "+LOG_LOC
            		+" TEXT, "+LOG_DATAUSAGE
            		+" TEXT, "+LOG_DATE
            		+" TEXT, "+LOG_CALLTYPE
            		+" TEXT, "+LOG_SIMSLOT
            		+" INTEGER, "+LOG_DURATION
            		+" TEXT, "+LOG_READ
            		+" INTEGER, "+LOG_TYPE
            		+" INTEGER, "+LOG_GROUPED
            		+" TEXT, "+LOG_NOTES
            		+" TEXT )");
            
            // Counts are INTEGER, but the first, last and longest call and the minute totals are
            // TEXT. Sorting on those TEXT columns compares strings, not numbers.
            db.execSQL("CREATE TABLE "+DB_RECENTS_TABLE+" ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +RECENTS_NAME
            		+" TEXT, "+RECENTS_NUMBER
            		+" TEXT, "+RECENTS_FREQ_COUNT
            		+" INTEGER, "+RECENTS_COUNT
            		+" INTEGER, "+RECENTS_DATAUSAGE
            		+" INTEGER, "+RECENTS_INCALL
            		+" INTEGER, "+RECENTS_OUTCALL
            		+" INTEGER, "+RECENTS_REJECTCALL
            		+" INTEGER, "+RECENTS_MISSCALL
            		+" INTEGER, "+RECENTS_INSMS
            		+" INTEGER, "+RECENTS_OUTSMS
            		+" INTEGER, "+RECENTS_ISTCALL
            		+" TEXT, "+RECENTS_RECENTCALL
            		+" TEXT, "+RECENTS_PHOTO
            		+" TEXT, "+RECENTS_INMINS
            		+" TEXT, "+RECENTS_OUTMINS
            		+" TEXT, "+RECENTS_LONGCALL
            		+" TEXT  )");
            
            // Quick-contact placement is an INTEGER, so an order by this column sorts numerically.
            db.execSQL("CREATE TABLE "+QUICK_CONTACT_TABLE+" ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +QUICK_CONTACT_NAME
            		+" TEXT, "+QUICK_CONTACT_PLACEMENT
            		+" INTEGER, "+QUICK_CONTACT_NUMBER
            		+" TEXT, "+QUICK_CONTACT_ASSC
            		+" TEXT, "+QUICK_CONTACT_GROUP
            		+" TEXT, "+QUICK_CONTACT_PHOTO
            		+" TEXT  )");
            
            // The speed-dial key is stored in the column named by SPEED_KEY, which is TEXT.
            db.execSQL("CREATE TABLE "+SPEED_DIAL_TABLE+" ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +SPEED_CONTACT_NAME
            		+" TEXT, "+SPEED_CONTACT_NUMBER
            		+" TEXT, "+SPEED_KEY
            		+" TEXT, "+SPEED_CONTACT_ASSC
            		+" TEXT, "+SPEED_CONTACT_PHOTO
            		+" TEXT  )");
            
            // Block rows hold name, number, status, time and photo as TEXT. Nothing marks the
            // number column unique, which is why blockNumber can add duplicates.
            db.execSQL("CREATE TABLE "+BLOCK_NUMBER_TABLE+" ( _id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +BLOCK_CALLERNAME
            		+" TEXT, "+BLOCK_CALLNUMBER
            		+" TEXT, "+BLOCK_CALLSTATUS
            		+" TEXT, "+BLOCK_CALLERDATE
            		+" TEXT, "+BLOCK_CONTACT_PHOTO
            		+" TEXT  )");
            
            
        }

        /**
         * This ignores oldVersion and newVersion. Every upgrade, whatever the version gap, drops
         * all tables and recreates them empty.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	if(DEBUG_INFO) Log.i(TAG,"onUpgrade");
        	// IF EXISTS lets the drop succeed even when an older schema never had one of these
        	// tables.
        	db.execSQL("DROP TABLE IF EXISTS "+CONTACT_NUMBER_TABLE);
            db.execSQL("DROP TABLE IF EXISTS "+DB_CALLER_DATA_LOG);
            db.execSQL("DROP TABLE IF EXISTS "+DB_RECENTS_TABLE);
            db.execSQL("DROP TABLE IF EXISTS "+QUICK_CONTACT_TABLE);
            db.execSQL("DROP TABLE IF EXISTS "+SPEED_DIAL_TABLE);
            db.execSQL("DROP TABLE IF EXISTS "+BLOCK_NUMBER_TABLE);
            // Recreating the tables through onCreate keeps the upgraded schema identical to the
            // one a fresh install gets.
            onCreate(db);
        }
    }

	
	
	
		
	
	
}
