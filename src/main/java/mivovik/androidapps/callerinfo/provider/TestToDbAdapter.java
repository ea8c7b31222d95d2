/*
 * Keeps an SQLite database file, shipped as an app asset, and offers query, update, insert and
 * delete helpers over its tables. open() must run first. It asks the nested DataBaseHelper to copy
 * the asset into the app's databases directory when the file is missing or a launch flag in
 * SharedPreference is still true. It then opens the database for writing and keeps it in mDb,
 * which the fetch, update, insert and delete methods all use. Failed queries yield a null Cursor,
 * and write methods catch their exceptions and return nothing. close() closes the helper and
 * clears the open flag.
 */
package mivovik.androidapps.callerinfo.provider;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;
import android.util.Log;

import mivovik.androidapps.callerinfo.sp.SharedPreference;
import mivovik.androidapps.callerinfo.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class TestToDbAdapter {
	
	
	/**
	 * Column-name constants for callers. Of these, only CALLERNAME and CALLNUMBER are read by this
	 * class's own methods.
	 */
	public static final String SMSSND = "SMSSEN";
	public static final String SMSREC = "SMSREC";
	
	public static final String TOTALMINSIN  = "CINMINS";
	public static final String TOTALMINSOUT = "COUTMINS";
	public static final String DISCONNECTEDCALLS = "DISCALLS";
	public static final String TIME = "TIME";
	public static final String DIALED_CALLCOUNT = "CDAILNO";
	public static final String RECIVED_CALLCOUNT = "CRECVNO";
	public static final String MISSED_CALLCOUNT = "CMISSNO";
	public static final String LASTCALLED = "CLASTCALL";//last dialed 
	public static final String ISTCALLTIME ="CISTCALL";
	public static final String MAXCALLDUR ="CMAXCALL";
	
	public static final String CALLERNAME = "NAME";
	public static final String CALLNUMBER = "NUMBER";
	public static final String _ID = "_id";
	public static final String CALLSTATUS = "CALLTYPE";
	
	/**
	 * Preference key for the launch flag that copyDbFromAsset reads. While the flag is true,
	 * open() replaces an existing database file with the asset copy.
	 */
	public static String PREF_KEY_APP_LAUNCH = "ist_time_twenty_five";
	
	/**
	 * CALLER_DATA_LOG is the fixed target of update, updateSMS, delete and several fetch methods.
	 * The other three tables are reached through their own methods or by passing the name in.
	 */
	public  static final String CALLER_DATA_LOG = "callinfotable";
	public  static final String CALLDETAILS_TABLE = "calldetail";
	public  static final String STDCODE_TABLE = "stdcode";
	public  static final String ISDCODE_TABLE = "isdcode";
	
	
	
	public  static final String PLACENAME = "PLACENAME";
	
	
	/**
	 * All logging is gated on the debug flag. Some methods test Utils.DEBUG directly, some test
	 * DEBUG_INFO, and some test both.
	 */
	private static final String TAG = Utils.S_CALLERLOG;
	private static final boolean DEBUG_INFO = Utils.DEBUG;

    /**
     * Assigned in copyDbFromAsset each time open() runs, so it stays null until the first open().
     */
    private SharedPreference mSharePref;
	
	
	private final Context mContext;
	private DataBaseHelper mDBHelper=null;
	/**
	 * Null until open() succeeds, so call open() first. The fetchContains methods catch only
	 * SQLException and would not catch a failure from a null mDb.
	 */
	private SQLiteDatabase mDb =null;
	/**
	 * Set only by open() and close(). It is not set when getWritableDatabase throws, because that
	 * happens before the assignment.
	 */
	private boolean isDbOpen = false;
	
	/**
	 * Constructor - takes the context to allow the database to be
	 * opened/created
	 * @param ctx the Context within which to work
	 */
	public TestToDbAdapter(Context ctx) {
		if(DEBUG_INFO){
			Log.i(TAG, "RtoDbAdapter");
		}
        this.mContext = ctx;
		// Creating the helper touches no file; the copy and the open both wait for open().
		mDBHelper = new DataBaseHelper(mContext);
	}

	/**
	 * Open the database for writing, copying it from the assets first when needed.
	 * @return the writable database
	 * @throws SQLException if the database could be neither opened or created
	 */
	public SQLiteDatabase open() throws SQLException {

			// A failed copy is only logged, and the open still goes ahead. getWritableDatabase
			// then opens or creates the file, and onCreate adds no tables.
			try{
			mDBHelper.copyDbFromAsset();
			}catch (IOException e) {

				if(DEBUG_INFO){
					Log.e(TAG,"Error copying the Db from the Assets, Populate the Db afresh! This will take sometime!");
					e.printStackTrace();
				}

			}
		// Repeated calls return the helper's cached connection and run the copy check again each
		// time.
		mDb = mDBHelper.getWritableDatabase();
		isDbOpen =true;
		return mDb;
	}
	
	/**
	 * close return type: void
	 * close the database
	 */
	public void close() {
		try {
			if (DEBUG_INFO) {
				Log.i(TAG, "close");
			}
			// Closing the helper also closes the database it handed out. Any exception from it is
			// discarded.
			if (mDBHelper != null) {
				mDBHelper.close();
			}
			isDbOpen = false;
		} catch (Exception e) {

		}
	}
	
	/**
	 * Will return true if DB is open else false return TYPE: BOOLEAN
	 */
	public boolean IsDbOpened(){
		if(DEBUG_INFO){
			Log.i(TAG, "IsDbOpened");
		}
		return isDbOpen;
	}
	
	
	
	/**
	 * Returns seq unchanged when it holds none of the listed punctuation characters, otherwise
	 * null. For example, "Delhi" comes back as is, while "O'Hare" gives null because of the
	 * apostrophe. An underscore is not in the list, so it passes here and then matches any single
	 * character inside LIKE.
	 */
	private String validate(String seq) {

		String INPUTSTRING = "!@#$%\"\'^&*()~,\'<>/?;:|[]{}+=`*";
		for (int i = 0; i < INPUTSTRING.length(); i++) {
			if (seq.indexOf(INPUTSTRING.charAt(i)) >= 0) {
				return null;
			}

		}
		return seq;

	}



	/**
	 * Searches the stdcode table for rows whose city or code contains title as a substring,
	 * returning the _id, state, code and city columns. title must not be null because length() is
	 * called on it. An empty string or one rejected by validate gives null.
	 */
	public Cursor fetchContains(String title)  {
		if(DEBUG_INFO){
			Log.i(TAG, "fetchContains");
		}
		Cursor cursor = null;
		int len = title.length();
		char str1[] = title.toCharArray();

		if (len < 1) {
			return null;
		}
		String r = validate(title);
		if (r == null) {
			return null;
		}
		// seq holds the same characters as title. Validation before it ensures no quote character
		// reaches the pattern built below.
		String seq = new String(str1);
		if(DEBUG_INFO){
			Log.e(TAG, "seq : " + seq);
		}
		String[] columns = new String[] { "_id", "state", "code", "city" };
		// The text is placed straight into the LIKE pattern. For example, "22" becomes city LIKE
		// '%22%' OR code LIKE '%22%'.
		String WHERE =  "city LIKE '%"+seq+"%' OR code LIKE '%"+seq+"%'";
		
		try {
			cursor = mDb.query("stdcode", columns, WHERE, null, null, null, null);
		} catch (SQLException e) {
			if(Utils.DEBUG){
				e.printStackTrace();
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		return cursor;

	}





    /**
     * Works like fetchContains, but searches the isdcode table by country or isdcode and returns
     * _id, country, capital and isdcode. It logs under the same "fetchContains" message.
     */
    public Cursor fetchContainsISD(String title)  {

		if(DEBUG_INFO){
			Log.i(TAG, "fetchContains");
		}
		Cursor cursor = null;
		int len = title.length();
		char str1[] = title.toCharArray();
		
		if (len < 1) {
			return null;
		}
		String r = validate(title);
		if (r == null) {
			return null;
		}
		String seq = new String(str1);
		if(DEBUG_INFO){
			Log.e(TAG, "seq : " + seq);
		}

		String[] columns = new String[] { "_id", "country", "capital", "isdcode" };
		String WHERE = "country LIKE '%" + seq + "%' OR isdcode LIKE '%" + seq + "%'";

		
		try {
			cursor = mDb.query("isdcode", columns, WHERE, null, null, null, null);
		} catch (SQLException e) {
			if(Utils.DEBUG){
				e.printStackTrace();
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		return cursor;

	}





    /**
     * Returns every row and column of the isdcode table with no WHERE or ORDER BY clause, so row
     * order is left to SQLite. fetchTestAll, fetchTestAllDetails and fetchTestAllStd do the same
     * for their tables.
     */
    public Cursor fetchTestAllISD() {
		
		if(DEBUG_INFO){
			Log.i(TAG, "fetchAll");
		}

		Cursor cursor = null;
		try {
			cursor = mDb.query(ISDCODE_TABLE, null, null, null, null, null, null);
		} catch (Exception e) {
			if(Utils.DEBUG){
				e.printStackTrace();
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}



	
	
	public Cursor fetchTestAll() {
		
		if(DEBUG_INFO){
			Log.i(TAG, "fetchAll");
		}

		Cursor cursor = null;
		try {
			cursor = mDb.query(CALLER_DATA_LOG, null, null, null, null, null, null);
		} catch (Exception e) {
			if(Utils.DEBUG){
				e.printStackTrace();
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}




    public Cursor fetchTestAllDetails() {
		
		if(DEBUG_INFO){
			Log.i(TAG, "fetchAll");
		}

		Cursor cursor = null;
		try {
			cursor = mDb.query(CALLDETAILS_TABLE, null, null, null, null, null, null);
		} catch (Exception e) {
			if(Utils.DEBUG){
				e.printStackTrace();
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}

    public Cursor fetchTestAllStd() {
		
		if(DEBUG_INFO){
			Log.i(TAG, "fetchAll");
		}

		Cursor cursor = null;
		try {
			cursor = mDb.query(STDCODE_TABLE, null, null, null, null, null, null);
		} catch (Exception e) {
			if(Utils.DEBUG){
				e.printStackTrace();
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}
	
	
	/**
	 * Search for the given string in the ISD code table by country or code
	 *
	 * @param title String of characters to be searched for 
	 * @return The Cursor with the search results if the search String isnt empty else null
	 */
	public Cursor fetchContainsCallTable(String title) {
		
		if(DEBUG_INFO){
			Log.i(TAG, "fetchContains");
		}

		Cursor cursor = null;
		int len = title.length();
		char str1[] = title.toCharArray();

		if (len < 1) {
			return null;
		}
		String r = validate(title);
		if (r == null) {
			return null;
		}
		String seq = new String(str1);
		if(DEBUG_INFO){
			Log.e(TAG, "seq : " + seq);
		}
		// Uses the same filter as fetchContainsISD, but passes null columns, so every column of
		// the isdcode table comes back.
		String WHERE =  "country LIKE '%"+seq+"%' OR isdcode LIKE '%"+seq+"%'";
		
		try {
			cursor = mDb.query(ISDCODE_TABLE, null, WHERE, null, null, null, null);
		} catch (SQLException e) {
			if(Utils.DEBUG){
				e.printStackTrace();
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		return cursor;

	}


	/**
	 * sortOrder is the ORDER BY text without the keyword. A null value leaves row order to SQLite.
	 */
	public Cursor fetchAllByDateSort(String sortOrder) {
		if(DEBUG_INFO){
			Log.i(TAG, "fetchAll");
		}
		Cursor cursor = null;
		try {
			cursor = mDb.query(CALLER_DATA_LOG, null, null, null, null, null, sortOrder);
		} catch (Exception e) {
			if(Utils.DEBUG){
				e.printStackTrace();
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}
	
	/**
	 * Chooses one of three query forms, depending on whether whereClause and wherearg are null. It
	 * logs under a literal tag instead of TAG.
	 */
	public Cursor fetchAllBySort(String tableName , String whereClause , String wherearg , String sortOrder) {
		Cursor cursor = null ;
		try {
			// With wherearg set, whereClause needs exactly one ?. A null whereClause returns every
			// row, and a null sortOrder leaves the order to SQLite.
			if (whereClause != null) {
				if (wherearg != null) {
					cursor = mDb.query(tableName, null, whereClause ,
							new String[]{wherearg}, null, null, sortOrder);
				} else {
					cursor = mDb.query(tableName, null, whereClause ,
							null, null, null, sortOrder);
				}
			} else {
				cursor = mDb.query(tableName, null, null, null, null, null, sortOrder);
			}
			
		} catch (Exception e) {
			if (Utils.DEBUG) {
				e.printStackTrace();
				Log.e("TestToAdapter", "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}
	
	/**
	 * With a null whereClause, this selects rows of callinfotable whose NAME is null or equal to
	 * "", binding "" to the one placeholder. A caller's whereClause must also hold exactly one ?,
	 * because "" is always bound to it.
	 */
	public Cursor fetchNULLByDSTabs(String sortOrder, String whereClause) {
		if (DEBUG_INFO) {
			Log.i(TAG, "fetchNULLByDateSort");
		}
		Cursor cursor = null;
		try {
			if (whereClause == null) {
				cursor = mDb.query(CALLER_DATA_LOG, null, CALLERNAME + " is null or "
						+ CALLERNAME + " = ?", new String[]{""},
						null, null, sortOrder);
			} else {
				cursor = mDb.query(CALLER_DATA_LOG, null, whereClause,
						new String[]{""}, null, null, sortOrder);
			}
		} catch (Exception e) {
			if (Utils.DEBUG) {
				e.printStackTrace();
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}

	/**
	 * rawquery must contain exactly one ?, which is bound to "". added has no effect, because both
	 * branches make the same call.
	 */
	public Cursor fetchNULLByRaw(String rawquery, String added) {
		if (DEBUG_INFO) {
			Log.i(TAG, "fetchNULLByDateSort");
		}
		Cursor cursor = null;
		try {
			if (added == null) {
				cursor = mDb.rawQuery(rawquery, new String[]{""});
			} else {
				cursor = mDb.rawQuery(rawquery, new String[]{""});
			}
		} catch (Exception e) {
			if (Utils.DEBUG) {
				e.printStackTrace();
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}
	
	/**
	 * Runs the same queries as fetchNULLByDSTabs, with the same one-placeholder rule for a
	 * caller's whereClause.
	 */
	public Cursor fetchNULLByDateSort(String sortOrder, String whereClause) {
		if (DEBUG_INFO) {
			Log.i(TAG, "fetchNULLByDateSort");
		}
		Cursor cursor = null;
		try {
			if (whereClause == null) {
				cursor = mDb.query(CALLER_DATA_LOG, null, CALLERNAME + " is null or "
						+ CALLERNAME + " = ?", new String[]{""},
						null, null, sortOrder);
			} else {
				cursor = mDb.query(CALLER_DATA_LOG, null, whereClause,
						new String[]{""}, null, null, sortOrder);
			}
		} catch (Exception e) {
			if (Utils.DEBUG) {
				e.printStackTrace();
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}
	
	
	/**
	 * whereClause is used as given with no bind arguments, so it must contain no ? placeholders. A
	 * null whereClause returns every row of tableName. fetchAllRaw runs this same query.
	 */
	public Cursor fetchDistAll(String tableName , String whereClause ,
			String sortOrder) {
		Cursor cursor = null ;
		try {
			cursor = mDb.query(tableName, null, whereClause ,
					null, null, null, sortOrder);
		} catch (Exception e) {
			if (Utils.DEBUG) {
				e.printStackTrace();
				Log.e("TestToAdapter", "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}
	
	/**
	 * Returns at most limit rows of tableName that match whereClause, in sortOrder. For example,
	 * limit "1" with a descending sortOrder yields only the top row. whereClause takes no
	 * placeholders.
	 */
	public Cursor fetchAllNumber(String tableName ,String whereClause , String mSortby , String sortOrder, String limit) {
		Cursor cursor = null ;
		try {
			// Both branches run the same query, so mSortby has no effect. limit is a row count as
			// text, with null meaning no limit.
			if (mSortby != null) {
				cursor = mDb.query(tableName, null, whereClause ,
						null, null, null, sortOrder, limit);
			} else {
				cursor = mDb.query(tableName, null, whereClause ,
						null, null, null, sortOrder, limit);
			}
		} catch (Exception e) {
			if (Utils.DEBUG) {
				e.printStackTrace();
				Log.e("TestToAdapter", "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}
	
	/**
	 * wherearg is bound as a selection argument, and Android rejects a null bind value. A null
	 * wherearg therefore ends in the catch block and gives a null Cursor.
	 */
	public Cursor fetchAll(String tableName ,String whereClause , String wherearg , String sortOrder) {
		Cursor cursor = null ;
		try {
			// whereClause must hold exactly one ?, which is bound to wherearg.
			cursor = mDb.query(tableName, null, whereClause ,
					new String[]{wherearg}, null, null, sortOrder);
		} catch (Exception e) {
			if (Utils.DEBUG) {
				e.printStackTrace();
				Log.e("TestToAdapter", "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}
	
	
	
	
	public Cursor fetchAllRaw(String tableName ,String whereClause , String sortOrder) {
		Cursor cursor = null ;
		try {
			cursor = mDb.query(tableName, null, whereClause ,
					null, null, null, sortOrder);
		} catch (Exception e) {
			if (Utils.DEBUG) {
				e.printStackTrace();
				Log.e("TestToAdapter", "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}
	
	
	/**
	 * whereClause has one ?, bound to wherearg. Failures are only logged, so
	 * callers cannot tell whether any row changed.
	 */
	public void update(String whereClause,ContentValues values,String wherearg) {
		try {
			// Always writes to callinfotable, whatever table the values were built for.
			mDb.update(CALLER_DATA_LOG, values, whereClause,new String[]{wherearg});
		} catch (Exception e) {
			if(DEBUG_INFO){
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		
	}

	/**
	 * Like update, but works on any table. whereClause needs exactly one ?, bound to wherearg. The
	 * changed-row count is logged only in debug builds and is not returned.
	 */
	public void updateTable(String tableName, String whereClause, ContentValues values, String wherearg) {

		try {
			int i = mDb.update(tableName, values, whereClause, new String[]{wherearg});
			if(DEBUG_INFO){
				Log.e(TAG,"Updating : Data" + tableName+ "::" +  i);
			}
		} catch (Exception e) {
			if (DEBUG_INFO) {
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
	}


	/**
	 * whereClause needs two ? placeholders, bound to wherearg and then secondArg in that order.
	 */
	public void updateSMS(String whereClause,ContentValues values,String wherearg,String secondArg) {
		try {
			mDb.update(CALLER_DATA_LOG, values, whereClause,new String[]{wherearg,secondArg});
		} catch (Exception e) {
			if(DEBUG_INFO){
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		
	}
	
	public void insert(String tableName,ContentValues values) {
		try{
			// SQLiteDatabase.insert reports failure by returning -1 instead of throwing, so a
			// rejected row usually shows up here as i = -1, not in the catch block.
			long i = mDb.insert(tableName, null, values);
			if(DEBUG_INFO){
				Log.e(TAG,"Inserting : Data" + tableName+ "::" +  i);
			}
			
		}catch(Exception e){
			if (Utils.DEBUG) {
				e.printStackTrace();
				Log.e(TAG, "Exception occured while Inserting : " + e.getMessage());
			}
		}
		
	}

	/**
	 * Deletes from callinfotable. A null whereClause removes every row, and whereArgs must match
	 * the placeholders in number and order.
	 */
	public void delete(String whereClause, String[] whereArgs ) {
		try{
			int i = mDb.delete(CALLER_DATA_LOG,whereClause,whereArgs);
			if(DEBUG_INFO){
				Log.e(TAG,"Deleting : Data :: " +  i);
			}
			
		}catch(Exception e){
			if (Utils.DEBUG) {
				e.printStackTrace();
				Log.e(TAG, "Exception occured while Inserting : " + e.getMessage());
			}
		}
		
	}
	/**
	 * deleteAllDetails and deleteHistory both delete from the calldetail table. deleteAllDetails
	 * prints the stack trace in every build, while deleteHistory prints it only when Utils.DEBUG
	 * is set.
	 */
	public void deleteAllDetails(String whereClause, String[] whereArgs ) {
		try{
			int i = mDb.delete(CALLDETAILS_TABLE,whereClause,whereArgs);
			if(DEBUG_INFO){
				Log.e(TAG,"Deleting : Data :: " +  i);
			}
			
		}catch(Exception e){
			e.printStackTrace();
			if (DEBUG_INFO) {
				Log.e(TAG, "Exception occured while Inserting : " + e.getMessage());
			}
		}
		
	}

    public void deleteHistory(String whereClause, String[] whereArgs ) {
        try{
            int i = mDb.delete(CALLDETAILS_TABLE,whereClause,whereArgs);
            if(DEBUG_INFO){
                Log.e(TAG,"Deleting : Data :: " +  i);
            }

        }catch(Exception e){
            if (Utils.DEBUG) {
                e.printStackTrace();
                if (DEBUG_INFO) {
                    Log.e(TAG, "Exception occured while Inserting : " + e.getMessage());
                }
            }
        }

    }
	
	/**
	 * whereClause needs two ? placeholders, bound to cityName and then to codeNumber. No sort
	 * order is applied.
	 */
	public Cursor fetchUSCodes(String tableName, String whereClause, String cityName, String codeNumber){
		Cursor USCodesCursor = null ;
		try {
			USCodesCursor = mDb.query(tableName, null, whereClause, new String[]{cityName, codeNumber}, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
			if (DEBUG_INFO) {
				Log.e("TestToAdapter", "Exception occured : " + e.getMessage());
			}
		}
		return USCodesCursor ;
	}
	
	/**
	 * whereClause needs one ?, bound to wherearg. No ORDER BY is given, so rows come back in
	 * SQLite's default order. fetchRecentCall runs the same query fixed on calldetail.
	 */
	public Cursor fetchLatestTestAll(String tableName, String whereClause, String wherearg) {
		Cursor cursor = null ;
		try {
			cursor = mDb.query(tableName, null, whereClause,new String[]{wherearg},null, null, null);
		} catch (Exception e) {
			if(Utils.DEBUG){
				e.printStackTrace();
				if (DEBUG_INFO) {
					Log.e("TestToAdapter", "Exception occured : " + e.getMessage());
				}
			}
		}
		return cursor;
	}



    public Cursor fetchRecentCall(String whereClause, String wherearg) {
        Cursor cursor = null ;
        try {
            cursor = mDb.query(TestToDbAdapter.CALLDETAILS_TABLE, null, whereClause,new String[]{wherearg},null, null, null);
        } catch (Exception e) {
            if(Utils.DEBUG){
                e.printStackTrace();
                if (DEBUG_INFO) {
                    Log.e("TestToAdapter", "Exception occured : " + e.getMessage());
                }
            }
        }
        return cursor;
    }
	
	/**
	 * Works like fetchLatestTestAll with two placeholders, bound to wherearg and then to
	 * wherearg2.
	 */
	public Cursor fetchLatestTestDoubleAll(String tableName, String whereClause, String wherearg, String wherearg2) {
		Cursor cursor = null;
		try {
			cursor = mDb.query(tableName, null, whereClause,new String[]{wherearg,wherearg2},null, null, null);
		} catch (Exception e) {
			if(Utils.DEBUG){
				e.printStackTrace();
				if (DEBUG_INFO) {
					Log.e("TestToAdapter", "Exception occured : " + e.getMessage());
				}
			}
		}
		return cursor;
	}
	
	public Cursor fetchTestAllDist() {
		if(DEBUG_INFO){
			Log.i(TAG, "fetchAll");
		}
		Cursor cursor = null;
		try {
			// Returns a single NUMBER column in which each distinct value appears once. Any null
			// values in that column collapse into one row.
			cursor = mDb.rawQuery("SELECT DISTINCT " + CALLNUMBER + " FROM " + CALLER_DATA_LOG, null);
		} catch (Exception e) {
			e.printStackTrace();
			if (DEBUG_INFO) {
				Log.e(TAG, "Exception occured : " + e.getMessage());
			}
		}
		return cursor;
	}
	
	
	/**
	 * This class helps open, create, and upgrade the database file.
	 */
	public class DataBaseHelper extends SQLiteOpenHelper {
		
		/**
		 * The same name serves as both the asset to copy and the database file under DB_PATH.
		 */
		private static final String DATABASE_NAME = "statecode_database.db"; 
		private static final int  DATABASE_VERSION  = 1 ;	   
		private static final String TAG = "DataBaseHelper";
		DataBaseHelper helper ;
		/**
		 * Set once in the constructor, always ending with a slash so DATABASE_NAME can be appended
		 * directly.
		 */
		private String DB_PATH = ""; 
		private final Context ctx;
		
		public DataBaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			if(DEBUG_INFO){
				Log.i(TAG, "Constructor  Called");
			}
			this.ctx = context; 
			if (Build.VERSION.SDK_INT >= 4.2){ 
				DB_PATH = context.getApplicationInfo().dataDir + "/databases/";
			}
		    else {
		    	DB_PATH = "/data/data/" + context.getPackageName() + "/databases/"; 
		    	}
			}
		
		/**
		 * onCreate runs no SQL, so the tables come only from the copied asset file; onUpgrade is
		 * empty as well.
		 */
		@Override
		public void onCreate(SQLiteDatabase db)   {		
			if(DEBUG_INFO){
				Log.i(TAG, "onCreate  Called");
			}
		}
	
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)  {		
			if(DEBUG_INFO){
				Log.i(TAG , "onUpgrade  Called");
			}

		}
		
		/* Copies the database from the "assets" folder when it doesn't exist yet,
		 * or replaces the existing one while the launch flag is still set.
		 */

	private void  copyDbFromAsset() throws IOException{
		boolean dbExist = false; 
		if(DEBUG_INFO){
		Log.i(TAG, "copyDbFromAsset Called");
		}
		dbExist = checkDataBase(); 
		// Defaults to true when no preference instance is available, which treats an existing file
		// as due for replacement.
		boolean doIstTime = true;
		// The instance is stored in the outer adapter's field.
		mSharePref = SharedPreference.GetInstance(mContext);
		if (mSharePref != null) {
			doIstTime = mSharePref.getistLaunch(PREF_KEY_APP_LAUNCH);
		}
		// Three cases follow: the file exists and the flag is set, so it is deleted, copied and
		// the flag cleared; it exists and the flag is clear, so nothing happens; or it is missing,
		// so it is copied and the flag cleared.
		if (dbExist) { 
			if(DEBUG_INFO){
			Log.i(TAG, "Database  Already Exists"); 
			}
			if(doIstTime){
				// The flag is cleared once the copy is done, so a failed copy is retried.
				if(DEBUG_INFO){
				Log.i(TAG, "Updating the Database.");
				}
				String outFileName = DB_PATH + DATABASE_NAME;
				File f= new File(outFileName);
				boolean canRead = f.canRead();
				boolean exists = f.exists();
				// The file is deleted only when it is readable. Otherwise the FileOutputStream in
				// copyDataBase overwrites it, or throws if it cannot open it.
				if(canRead && exists ){
					f.delete();
				}
				copyKaro();
				mSharePref.saveistboolean(PREF_KEY_APP_LAUNCH, false);
			}else{
				if(DEBUG_INFO){
					Log.i(TAG, "Already Installed");
				}
			}
		}else{ 
			if(DEBUG_INFO) {
				Log.i(TAG, "ist Time Copying Database");
			}
			copyKaro();
			mSharePref.saveistboolean(PREF_KEY_APP_LAUNCH, false);

		}
	}

		
		/**
		 * Only hands off to copyDataBase, passing its IOException to copyDbFromAsset.
		 */
		private  void  copyKaro() throws IOException{
			copyDataBase();	
		}

		/*Check whether the database already exist to avoid re-copying the file each time you open the application. */ 		
		private  boolean  checkDataBase()  {
			if(DEBUG_INFO){
			Log.i(TAG, "checkDataBase Called ");
			}
			// Only checks that the file exists, so a zero-length or partly written file still
			// counts as present.
			File dbFileCheck = new File(DB_PATH + DATABASE_NAME); 			
			return dbFileCheck.exists(); 
		   }
		 
			//Copies your database from your local assets-folder to the database path, from where it can be accessed and handled. 
			 
			private void copyDataBase() throws IOException{
				if(DEBUG_INFO) {
					Log.i(TAG, "copyDataBase");
				}
				// Copies the asset in 2048-byte chunks until read returns -1 at end of stream. A
				// 5000-byte asset is written as 2048, 2048 and 904 bytes. FileOutputStream
				// truncates an existing file; the databases directory is made first.
				InputStream inputStream = mContext.getAssets().open(DATABASE_NAME); 
				new File(DB_PATH).mkdirs();
				String fileNamePath = DB_PATH + DATABASE_NAME; 
				OutputStream myOutputStream = new FileOutputStream(fileNamePath);
				byte[] buffer = new byte[2048];
				int length; 
				// The loop also stops if read returns 0; flush and close run only after every
				// chunk has been written.
				while ((length = inputStream.read(buffer))>0)
				{ 
				    myOutputStream.write(buffer, 0, length);
				 } 
				myOutputStream.flush();
				myOutputStream.close(); 
				inputStream.close();
			} 
	 }
	
	}
