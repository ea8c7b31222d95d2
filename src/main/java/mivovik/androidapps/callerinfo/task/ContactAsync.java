/*
 * Rebuilds a local contact table from the device address book on a background thread and tags each
 * phone number with an operator label and a region. doInBackground first empties "contactTable".
 * It then walks every contact sorted by display name and gathers its emails, its last postal
 * address and each distinct phone number. Each number is classified by getOperatorLogo against the
 * lookup tables in TestToDbAdapter, and the rows are bulk-inserted through BlockDBProvider in
 * batches. getOperatorLogo returns the label and leaves the region in mMapStateName, so the caller
 * must read that field right after each call. onPostExecute publishes the outcome through the
 * static flags and closes both databases.
 */
package mivovik.androidapps.callerinfo.task;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.util.Log;

import mivovik.androidapps.callerinfo.model.CallerContactData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.provider.TestToDbAdapter;
import mivovik.androidapps.callerinfo.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class ContactAsync extends AsyncTask<String, Integer, Boolean>{
	
	private final boolean ShowDebugLogs = false;
	
	/**
	 * Source of the read-only lookup tables "msccodes", "stdcode" and "isdcode"; opened lazily on
	 * the first getOperatorLogo call.
	 */
	private TestToDbAdapter mDbOperatorInfo;
	/**
	 * Target of the deletes and bulk inserts on "contactTable"; opened lazily before the first
	 * insert.
	 */
	private BlockDBProvider mDbContactInsert;
	/**
	 * Rows waiting to be inserted; flushed and cleared once it holds more than 50 entries at the
	 * end of a contact, so one batch can exceed 50 by the numbers of a single contact.
	 */
	private ArrayList<CallerContactData> mCallerContacts;
	/**
	 * Starts true when the class loads, so any reader sees "loading" until the first onPostExecute
	 * clears it.
	 */
	public static boolean IS_CONTACTS_LOADING = true;

	/**
	 * Stays false until a run ends with a false result; it is written only in onPostExecute.
	 */
	public static boolean ERROR_CONTACTS_LOADING;

	/**
	 * Side output of getOperatorLogo holding the circle, state or country of the last number
	 * looked up; reset to "Unknown" at the start of each call.
	 */
	private String mMapStateName;

	/**
	 * Written by getOperatorLogo next to the region: the city for landlines, null for mobile
	 * series, and "" after the reset.
	 */
	private String mMapCityName;

	/**
	 * Last label produced by getOperatorLogo.
	 */
	private String mMapOperatorLogo;


	/**
	 * Run state of this instance; doInBackground returns false while it equals LOADING_START.
	 */
	private int mState = 0;
	private int LOADING_START = 1;
	private int LOADING_DONE = 2;
	
	private Activity activity;
	private Context context;


	/**
	 * The adapters are only constructed here, not opened; the activity doubles as the Context for
	 * the content resolver and both databases.
	 */
	public ContactAsync(Activity activity){
		this.activity = activity;
		context = this.activity;
		mCallerContacts = new ArrayList<CallerContactData>();
		mDbOperatorInfo = new TestToDbAdapter(context);
		mDbContactInsert = new BlockDBProvider(context);
	}

	@Override
	protected void onPreExecute() {
		IS_CONTACTS_LOADING = true;
	}

	@Override
	protected void onPostExecute(Boolean result) {

		// A false result covers three cases: the re-entry guard, a null or empty contacts cursor,
		// and any exception caught in doInBackground.
		if(result){
			IS_CONTACTS_LOADING = false;
			ERROR_CONTACTS_LOADING = false;
		}
		else{
			IS_CONTACTS_LOADING = false;
			ERROR_CONTACTS_LOADING = true;
		}

		// Each adapter may never have been opened, for example when there are no contacts, so each
		// is closed only if IsDbOpened reports it open.
		if(mDbOperatorInfo != null && mDbOperatorInfo.IsDbOpened())
			mDbOperatorInfo.close();

		if(mDbContactInsert != null && mDbContactInsert.IsDbOpened())
			mDbContactInsert.close();


	}

	@Override
	protected Boolean doInBackground(String... values) {

		try{

			// Re-entry guard: a run that starts while another is in progress on this instance
			// returns false without touching the table.
			if(mState == LOADING_START)
				return false;
			mState = LOADING_START;
			// All existing rows are removed before reloading, so with no contacts the table is
			// left empty and the method returns false.
			mDbContactInsert.deletefromTable("contactTable", null, null);

			mCallerContacts.clear();

			final String sortOrder = ContactsContract.Data.DISPLAY_NAME + " ASC";


			// A null projection returns every column of the Contacts table, and rows come back by
			// display name in ascending order.
			Cursor phones = context.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, sortOrder);

			// A null or empty cursor skips everything and falls through to return false.
			if ((phones != null ) && phones.getCount() != 0) {
				if (phones.getCount() > 0) {
					if (phones.moveToFirst()) {
						mCallerContacts.clear();
						do {

							String contactId = phones.getString(phones.getColumnIndex( ContactsContract.Contacts._ID));
							String name = phones.getString(phones.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
							String thumbnailPath = phones.getString(phones.getColumnIndex( ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));
							// The full photo URI is preferred later, and the thumbnail is used
							// only when the full one is null.
							String pURI = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));

							Cursor cursorEmail = context.getContentResolver().query(
									ContactsContract.CommonDataKinds.Email.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",
									new String[]{contactId},
									null);
							String email = null;
							if (cursorEmail != null && cursorEmail.moveToFirst()){
								email=null;
								do {
									String emails = cursorEmail.getString(cursorEmail.getColumnIndex( ContactsContract.CommonDataKinds.Email.DATA));
									if (emails != null && emails.length() >0 && emails.contains("@")) {
										// Each address containing "@" is appended with the fixed
										// marker string after it, so "a@x" and "b@y" give "a@x" +
										// marker + "b@y" + marker. The value stays null when no
										// address qualifies.
										email = (email != null ? email : "") + emails + "1X12X123X";
									}
								}while(cursorEmail.moveToNext()); //move the cursor to a new line
								if(Utils.DEBUG) Log.e(Utils.S_CALLERLOG,"email: "+ email);
								cursorEmail.close();
							}
							// Closes the email cursor when the branch above did not, for example
							// when the cursor was empty.
							if(cursorEmail!=null && !cursorEmail.isClosed())
							{
								cursorEmail.close();
								cursorEmail = null;
							}

							String finalAddr = "";

							// Data rows are filtered both by contact id and by the postal-address
							// MIME type.
							String filter = ContactsContract.Data.CONTACT_ID + " = ? AND "+ContactsContract.Data.MIMETYPE + " = ?";
							String[] params = new String[] {contactId, ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE};
							Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI,
									null, filter, params, null);
							if(cursor!=null && cursor.moveToFirst()){
								String addr, city, state, postcode, country;
								// Only the last postal address of the contact is kept
								do {
									String poBox = cursor.getString(
											cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POBOX));
									addr = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.STREET));
									city = cursor.getString(
											cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.CITY));
									state = cursor.getString(
											cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.REGION));
									postcode = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.POSTCODE));
									country = cursor.getString(
											cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.COUNTRY));
									String type = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
								}
								while(cursor.moveToNext());
								cursor.close();
								// The parts of the last address row are joined as follows: street
								// "12 Main St", city "Pune", region "MH", country "India" and
								// postcode "411001" give "12 Main StPune\nMHIndia - 411001", with
								// empty parts skipped.
								if(addr != null && addr.length() > 0) {
									finalAddr = addr;
								}
								if(city != null && city.length() > 0) {
									finalAddr = finalAddr + city;
								}
								if(state != null && state.length() > 0) {
									finalAddr = finalAddr + "\n" + state;
								}
								if(country != null && country.length() > 0) {
									finalAddr = finalAddr + country;
								}
								if(postcode != null && postcode.length() > 0) {
									finalAddr = finalAddr + " - " + postcode;
								}
							}
							if(cursor!=null && !cursor.isClosed())
							{
								cursor.close();
								cursor = null;
							}

							// A contact whose HAS_PHONE_NUMBER is 0 produces no rows, so only
							// contacts with numbers end up in the table.
							if (Integer.parseInt(phones.getString(phones.getColumnIndex( ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0) {
								List<String> addedNumbers = new ArrayList<String>();
								Cursor cursorinner = context.getContentResolver().query(
										ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
										new String[]{contactId},
										null);
								if (cursorinner != null && cursorinner.moveToFirst()) {
									do {
										// PhoneNumberUtils.compare matches numbers loosely. The
										// raw, unstripped form is recorded in addedNumbers, so two
										// differently formatted copies of one number yield a
										// single row.
										boolean found = false;
										CallerContactData objContacts = new CallerContactData();
										String phone = cursorinner.getString(cursorinner.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

										// Skip numbers already added for this contact
										int count = addedNumbers == null ? 0 : addedNumbers.size();
										for(int j = 0; j < count; j++) {
											if(PhoneNumberUtils.compare(phone, addedNumbers.get(j))) {
												found =  true;
												break;
											}
										}
										if(!found) {
											objContacts.setContact_name(name);
											addedNumbers.add(phone);
											if(phone != null){
												// Dashes and then all whitespace are removed, so
												// "98-765 43210" becomes "9876543210" before it is
												// stored and classified.
												phone = phone.replaceAll("-","");
												if(phone != null){
													phone=phone.replaceAll("\\s", "");
												}
											}
											objContacts.setContact_number(phone);
											if(email != null)
												objContacts.setContact_email(email);
											else
												objContacts.setContact_email("");
											objContacts.setContact_association(contactId);
											if(finalAddr != null && finalAddr.length()>0)
												objContacts.setContact_addr(finalAddr);
											else
												objContacts.setContact_addr("");
											if(pURI != null)
												objContacts.setContact_photouri(pURI);
											else
												objContacts.setContact_photouri(thumbnailPath);
											objContacts.setContact_type(cursorinner.getString(cursorinner.getColumnIndex( ContactsContract.CommonDataKinds.Phone.TYPE)));

											// This call must come before mMapStateName is read
											// below, because getOperatorLogo sets that field for
											// this number.
											String operator= getOperatorLogo(phone);
											// A null label, returned when the lookup database
											// cannot be opened, or an empty label is stored as
											// "Unknown".
											if((operator != null) && !operator.equalsIgnoreCase(""))
												objContacts.setContact_operator(operator);
											else
												objContacts.setContact_operator("Unknown");

											if(mMapStateName != null && !mMapStateName.equalsIgnoreCase(""))
												objContacts.setContact_loc(mMapStateName);
											else
												objContacts.setContact_loc("Unknown");

											mCallerContacts.add(objContacts);


										}
										// This is the only exit from the loop: after the last
										// number the duplicate list is cleared and the cursor
										// closed before the break.
										if (cursorinner.moveToNext() == false) {
											addedNumbers.clear();
											cursorinner.close(); //close this cursor first since it produces a memory leak
											break; //jumps execution out of the do loop back to the outer loop
										}

									}
									while (true);
								}
								if(cursorinner!=null && !cursorinner.isClosed())
								{
									cursorinner.close();
									cursorinner = null;
								}

							}


							// Write the collected contacts to the database in batches
							if (mCallerContacts.size() > 50) {


								// The insert database is opened lazily, on the first batch only.
								if (!mDbContactInsert.IsDbOpened()) {
									mDbContactInsert.open();
								}
								mDbContactInsert.blukInsert(mCallerContacts);
								mCallerContacts.clear();
							}

						} while (phones.moveToNext());
						phones.close();
					}
				}

				// Flushes the rows left over after the last contact, which are fewer than the
				// batch threshold allows.
				if (mCallerContacts.size() > 0) {

					if (!mDbContactInsert.IsDbOpened()) {
						mDbContactInsert.open();
					}
					mDbContactInsert.blukInsert(mCallerContacts);
					mCallerContacts.clear();

				}
				// phones is closed inside the moveToFirst branch; this covers the case where
				// moveToFirst failed.
				if(phones!=null && !phones.isClosed())
				{
					phones.close();
					phones = null;
				}

				// Success is reported only when the contacts cursor had rows, even if none of them
				// had a phone number.
				mState = LOADING_DONE;
				return true;
			}
			return false;

		}
		catch(Exception e){
			if(Utils.DEBUG)
				e.printStackTrace();
			// Any exception resets the state so the guard does not block, and ends the run as a
			// failure. Rows inserted before the failure remain in the table.
			mState = LOADING_DONE;
			return false;
		}
	}

	/**
	 * Classifies a number and returns its label: a series operator from "msccodes", "TeleMark" for
	 * a matched "140" series, "Landline" for an STD match, "World" for foreign matches, otherwise
	 * "Unknown". It returns null only when the lookup database cannot be opened.
	 */
	private String getOperatorLogo(String phoneNumber) {

		String strCleanNum = phoneNumber;

		try{
			if(!mDbOperatorInfo.IsDbOpened())
				mDbOperatorInfo.open();
		}catch(Exception e){
			if(Utils.DEBUG)
				e.printStackTrace();
			return null;
		}

		// Reset on every call, so a region from the previous contact never carries over to this
		// one.
		mMapStateName = "Unknown";
		mMapCityName = "";

		// Numbers shorter than 7 characters return at once with region "Unknown"; a null number
		// passes this check.
		if(phoneNumber != null && phoneNumber.length()<7){
			return "Unknown";
		}

		try{
			String Countrycode = null;
			if(phoneNumber != null) {
				String strRawNum = phoneNumber;
				String strCleanNum2 = strRawNum.replaceAll(" ", "");
				strCleanNum = strCleanNum2.replaceAll("-", "");

				// Prefix classification: "+919876543210" becomes India "9876543210"; "09876543210"
				// becomes India "9876543210"; "+1..." and "00..." become "other" and are left as
				// they are; anything else is treated as India and left unchanged.
				if (strCleanNum.startsWith("+91")) {
					Countrycode = "India";
					strCleanNum = strCleanNum.substring(3);
				} else if (strCleanNum.startsWith("+")
						|| strCleanNum.startsWith("00") || strCleanNum.startsWith("+1")) {
					Countrycode = "other";

				} else if (strCleanNum.startsWith("0")) {
					Countrycode = "India";
					strCleanNum = strCleanNum.substring(1);
				} else
					Countrycode = "India";
			}

			// Reached only when phoneNumber was null.
			if (strCleanNum == null) {
				mMapStateName="Unknown";
				return "Unknown";
			}

			String operator;
			// The Indian branch needs more than 9 digits; shorter Indian numbers go to the final
			// else and get "Unknown".
			if((strCleanNum != null) && (Countrycode.equals("India") && (strCleanNum.length() > 9)) ){
				// Strip leading zeros, keeping at least one digit
				strCleanNum = strCleanNum.replaceFirst("^0+(?!$)", "");

				StringBuffer buffer = new StringBuffer(strCleanNum);
				buffer = new StringBuffer(buffer.toString().replaceAll("\\W","").trim());
				// The first four characters form the series key, for example "9876".
				String phone = buffer.toString().substring(0, 4);

				// Numbers starting "140" are first tried against a six-digit series; a match
				// returns "TeleMark" with the circle as region, and no match falls through to the
				// general lookup.
				if((strCleanNum != null && strCleanNum.startsWith("140")) && strCleanNum.length() > 5){
					Cursor mCursorDR = mDbOperatorInfo.fetchLatestTestAll(
							"msccodes",
							"series = ? ",
							strCleanNum.substring(0,6));

					if (mCursorDR != null && mCursorDR.moveToFirst()) {
						String circle = mCursorDR.getString(mCursorDR.getColumnIndexOrThrow("telecomcircle"));
						operator = mCursorDR.getString(mCursorDR.getColumnIndexOrThrow("operators"));

						operator = "TeleMark";

						mMapOperatorLogo = operator;
						mMapStateName = circle;

						mCursorDR.close();
						return operator;

					}

				}


				// All four queries run up front: the four-digit mobile series, plus STD codes of
				// two, three and four digits. "2226..." queries "22", "222" and "2226".
				Cursor mCursorDR = mDbOperatorInfo.fetchLatestTestAll(
						"msccodes",
						"series = ? ",
						phone);

				Cursor cityCursorDR = mDbOperatorInfo.fetchLatestTestAll(
						"stdcode",
						"code = ? ",
						phone.substring(0,2));
				Cursor city4CursorDR = mDbOperatorInfo.fetchLatestTestAll(
						"stdcode",
						"code = ? ",
						phone.substring(0,3));
				Cursor city5CursorDR = mDbOperatorInfo.fetchLatestTestAll(
						"stdcode",
						"code = ? ",
						phone);
				// A mobile series match takes priority, and in that case the STD results are
				// ignored.
				if (mCursorDR != null && mCursorDR.moveToFirst()) {
					String circle = mCursorDR.getString(mCursorDR.getColumnIndexOrThrow("telecomcircle"));
					operator = mCursorDR.getString(mCursorDR.getColumnIndexOrThrow("operators"));

					// Ambiguous series: retry with a five-digit prefix
					if((mCursorDR.getCount() > 1) && (strCleanNum != null) && (strCleanNum.length() > 4)){

						mCursorDR.close();
						mCursorDR = mDbOperatorInfo.fetchLatestTestAll(
								"msccodes",
								"series = ? ",
								strCleanNum.substring(0,5));
						// If the five-digit retry finds nothing, the circle and operator from the
						// four-digit match are kept.
						if (mCursorDR != null && mCursorDR.moveToFirst()) {
							circle = mCursorDR.getString(mCursorDR.getColumnIndexOrThrow("telecomcircle"));
							operator = mCursorDR.getString(mCursorDR.getColumnIndexOrThrow("operators"));
						}
					}

					mMapStateName = circle;
					mMapCityName = null;

				}
				else {
					// Longer STD code matches override shorter ones
					String cityName = null;
					String stateName = null;
					if(cityCursorDR != null && cityCursorDR.moveToFirst()){
						cityName = cityCursorDR.getString(
								cityCursorDR.getColumnIndexOrThrow("city"));
						String distName = cityCursorDR.getString(
								cityCursorDR.getColumnIndexOrThrow("district"));
						stateName = cityCursorDR.getString(
								cityCursorDR.getColumnIndexOrThrow("state"));
						int coll = strCleanNum.charAt(2);
					}
					if(city4CursorDR != null && city4CursorDR.moveToFirst()){
						cityName = city4CursorDR.getString(
								city4CursorDR.getColumnIndexOrThrow("city"));
						String distName = city4CursorDR.getString(
								city4CursorDR.getColumnIndexOrThrow("district"));
						stateName = city4CursorDR.getString(
								city4CursorDR.getColumnIndexOrThrow("state"));
						int coll = strCleanNum.charAt(3);
					}
					if(city5CursorDR != null && city5CursorDR.moveToFirst()){
						cityName = city5CursorDR.getString(
								city5CursorDR.getColumnIndexOrThrow("city"));
						String distName = city5CursorDR.getString(
								city5CursorDR.getColumnIndexOrThrow("district"));
						stateName = city5CursorDR.getString(
								city5CursorDR.getColumnIndexOrThrow("state"));
						int coll = strCleanNum.charAt(4);
					}
					// Any STD match at any length marks the number as a landline, taking state and
					// city from the longest matching code.
					if(cityName != null)
					{
						operator = "Landline";
						mMapStateName = stateName;
						mMapCityName = cityName;
					}
					else
					{
						mMapStateName = "Unknown";
						operator = "Unknown";
					}
				}
				// All four cursors are closed here, whichever branch ran above.
				if (mCursorDR != null)
					mCursorDR.close();
				if (cityCursorDR != null)
					cityCursorDR.close();

				if(city4CursorDR != null)
					city4CursorDR.close();
				if(city5CursorDR != null)
					city5CursorDR.close();
				mCursorDR = null;
				cityCursorDR = null;
				city4CursorDR = null;
				city5CursorDR = null;
			}
			else if((strCleanNum != null) && (strCleanNum.length() > 6) && Countrycode.endsWith("other")){
				// \W removes the "+", so "+14155550123" becomes "14155550123".
				String clNo = strCleanNum.replaceAll("\\W","");
				clNo = clNo.replaceFirst("^0+(?!$)", "");
				// substring(0,5) throws when the cleaned number is shorter than five characters,
				// and the outer catch then returns "Unknown".
				if(clNo.substring(0,5).startsWith("1") || clNo.startsWith("+1")){
					// North American number: look up the area code
					String phone = clNo.substring(1, 4);
					Cursor mCursorDR = mDbOperatorInfo.fetchLatestTestAll(
							"msccodes",
							"series = ? ",
							phone);
					if (mCursorDR != null && mCursorDR.moveToFirst()) {
						String circle = mCursorDR.getString(mCursorDR.getColumnIndexOrThrow("telecomcircle"));
						operator = mCursorDR.getString(mCursorDR.getColumnIndexOrThrow("operators"));

						// A match labels the number "World" with the circle plus " USA " as
						// region. No match returns null, which leaves the region "Unknown" and
						// makes the caller store "Unknown".
						operator= "World";
						mMapStateName = circle + " USA ";

					}
					else{
						operator = null;
					}

					if (mCursorDR != null)
						mCursorDR.close();

					mCursorDR = null;
				}
				else{
					// Two-, three- and five-digit ISD prefixes are looked up; for "442079460000"
					// these are "44", "442" and "44207".
					String phone = clNo.substring(0, 5);
					Cursor mCursorDR = mDbOperatorInfo.fetchLatestTestAll(
							"isdcode",
							"isdcode = ? ",
							phone.substring(0, 2));
					Cursor mCursorDR3 = mDbOperatorInfo.fetchLatestTestAll(
							"isdcode",
							"isdcode = ? ",
							phone.substring(0, 3));
					Cursor mCursorDR5 = mDbOperatorInfo.fetchLatestTestAll(
							"isdcode",
							"isdcode = ? ",
							phone);

					// Longer ISD code matches override shorter ones
					String country = null;
					if (mCursorDR != null && mCursorDR.moveToFirst()) {
						country = mCursorDR.getString(mCursorDR.getColumnIndexOrThrow("country"));
						String capital = mCursorDR.getString(mCursorDR.getColumnIndexOrThrow("capital"));
					}
					if (mCursorDR3 != null && mCursorDR3.moveToFirst()) {
						country = mCursorDR3.getString(mCursorDR3.getColumnIndexOrThrow("country"));
						String capital = mCursorDR3.getString(mCursorDR3.getColumnIndexOrThrow("capital"));
					}
					if (mCursorDR5 != null && mCursorDR5.moveToFirst()) {
						country = mCursorDR5.getString(mCursorDR5.getColumnIndexOrThrow("country"));
						String capital = mCursorDR5.getString(mCursorDR5.getColumnIndexOrThrow("capital"));
					}

					// Later, longer matches override earlier ones, so the country comes from the
					// longest ISD prefix found.
					if(country != null){
						operator = "World";
						mMapStateName = country;
					}
					else{
						operator = "Unknown";
					}
					if (mCursorDR != null)
						mCursorDR.close();
					if (mCursorDR3 != null)
						mCursorDR3.close();
					if (mCursorDR5 != null)
						mCursorDR5.close();
					mCursorDR = null;
					mCursorDR3 = null;
					mCursorDR5 = null;
				}
			}
			else{
				operator = "Unknown";
			}

			// Every branch that reaches here has set operator; the "World" no-match case leaves it
			// null.
			mMapOperatorLogo = operator;
			return operator;
		}catch(Exception e){
			return "Unknown";
		}
	}

	/**
	 * Maps a single digit character to a fixed operator label; '1' and '4' share a label, and any
	 * other character gives "Unknown".
	 */
	private String getOperator(char c) {
		String operator = "Unknown";
		switch(c){
		case '2':
			operator =  "BSNL or MTNL";
			break;
		case '3':
			operator =  "Reliance Communications";
			break;
		case '6':
			operator =  "Tata Indicom";
			break;
		case '1':
		case '4':
			operator =  "Bharti Airtel";
			break;
		}

		return operator;
	}
}
