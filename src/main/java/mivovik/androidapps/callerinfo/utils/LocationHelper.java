/*
 * Resolves a phone number to an operator label and a location text by querying lookup tables
 * through TestToDbAdapter. Numbers with a +91 prefix or no prefix are treated as domestic, and
 * those starting with + or 00 as international. Domestic numbers are matched against msccodes by
 * series, then against stdcode by 2-, 3- and 4-digit codes. International numbers are matched
 * against isdcode by prefix, or against msccodes when the country code starts with 1. Exceptions
 * and most unmatched numbers end with both fields set to "Unknown".
 */
package mivovik.androidapps.callerinfo.utils;

import android.content.Context;
import android.database.Cursor;

import mivovik.androidapps.callerinfo.model.LocOpData;
import mivovik.androidapps.callerinfo.provider.TestToDbAdapter;

public class LocationHelper {

	public static LocOpData checkLocation(String ph,Context context) {
		LocOpData locData = new LocOpData();
		try {
			TestToDbAdapter adapter = new TestToDbAdapter(context);
			// The database is opened only when it is not already open.
			if (!adapter.IsDbOpened()) {
				adapter.open();
			}
			String currentPhoneNo = null;
			String country = "";
			if (ph != null) {
				// Examples: "+919876543210" becomes "9876543210" (India). "0044123456" becomes
				// "+44123456" (other). "09876543210" becomes "9876543210" (India). The regex
				// strips leading zeros but keeps a lone "0". Only the +91 branch skips trim().
				if (ph.startsWith("+91")) {
					currentPhoneNo = ph.substring(3);
					country = "India";
				} else if (ph.startsWith("+") || (ph.startsWith("00"))) {
					currentPhoneNo = ph.trim().replaceFirst("^00", "+");
					country = "other";
				} else {
					currentPhoneNo = ph.trim().replaceFirst("^0+(?!$)", "");
					country = "India";
				}
			}

			// Domestic lookups need more than four digits. currentPhone is the first four digits
			// with any leading zeros stripped, so "9876543210" gives "9876". If stripping leaves
			// fewer than three characters, the substring calls below throw, and the catch turns
			// that into Unknown.
			if (currentPhoneNo != null && country.equals("India") && currentPhoneNo.length() > 4) {
				String currentPhone = currentPhoneNo.substring(0, 4).trim().replaceFirst("^0+(?!$)", "");
				String circle = null;
				String operator = null;
				String city = null;
				String district = null;
				String cityDis = null;
				// This is char value 2, not the digit '2'. Any std row that supplies a city also
				// overwrites it.
				char operatortype = 2;
				String state = null;
				String gsmcdma = null;
				Cursor mscCode = null;
				Cursor stdCode = null;
				Cursor stdCodeThreeDigit = null;
				Cursor stdCodeFourDigit = null;
				// A 140 number of six or more digits is looked up by its six-digit series and
				// labelled TeleMark, with the circle as its location. A 140 number of exactly five
				// digits is Unknown. A longer one with no matching row falls through to the
				// general lookup.
				if(currentPhoneNo.startsWith("140")){
					if(currentPhoneNo.length()> 5){
						mscCode = adapter.fetchLatestTestAll("msccodes", "series = ? ", currentPhoneNo.substring(0, 6));
						if (mscCode != null) {
							if (mscCode.moveToFirst()) {
								circle = mscCode.getString(mscCode.getColumnIndexOrThrow("telecomcircle"));
								operator = mscCode.getString(mscCode.getColumnIndexOrThrow("operators"));
								gsmcdma = mscCode.getString(mscCode.getColumnIndexOrThrow("gsmcdma"));
								locData.setOper("TeleMark");
								locData.setLoc(circle);
								mscCode.close();
								return locData;
							}
						}
					}else{
						locData.setOper("Unknown");
						locData.setLoc("Unknown");
						return locData;
					}
				}
				
				
				// All four cursors are fetched up front. The stdcode cursors are read only when
				// msccodes has no row, and every non-null cursor is closed at the end.
				mscCode = adapter.fetchLatestTestAll("msccodes", "series = ? ", currentPhone);
				stdCode = adapter.fetchLatestTestAll("stdcode", "code = ? ", currentPhone.substring(0, 2));
				stdCodeThreeDigit = adapter.fetchLatestTestAll("stdcode", "code = ? ", currentPhone.substring(0, 3));
				stdCodeFourDigit = adapter.fetchLatestTestAll("stdcode", "code = ? ", currentPhone);
				if (mscCode != null && mscCode.moveToFirst()) {
					circle = mscCode.getString(mscCode.getColumnIndexOrThrow("telecomcircle"));
					operator = mscCode.getString(mscCode.getColumnIndexOrThrow("operators"));
					gsmcdma = mscCode.getString(mscCode.getColumnIndexOrThrow("gsmcdma"));
					// When the four-digit series matches several rows, the five-digit series is
					// tried. If that finds nothing, the values from the first four-digit row stay
					// in place.
					if (mscCode.getCount() > 1) {
						if(currentPhoneNo != null && currentPhoneNo.length() > 4){
							mscCode.close();
							mscCode = adapter.fetchLatestTestAll("msccodes", "series = ? ", currentPhoneNo.substring(0, 5));
							if (mscCode != null) {
								if (mscCode.moveToFirst()) {
									circle = mscCode.getString(mscCode.getColumnIndexOrThrow("telecomcircle"));
									operator = mscCode.getString(mscCode.getColumnIndexOrThrow("operators"));
									gsmcdma = mscCode.getString(mscCode.getColumnIndexOrThrow("gsmcdma"));
								}
							}
						}
					}
					locData.setOper(operator);
					locData.setLoc(circle);

				} else {
					// The checks run for 2-, 3- and then 4-digit codes, so the longest matching
					// code wins. operatortype takes the digit right after the matched code.
					// Example: "1123456789" matches code "11", so charAt(2) is '2', which
					// getOperator maps to its label.
					if (stdCode != null){
						if (stdCode.moveToFirst()) {
							city = stdCode.getString(stdCode.getColumnIndexOrThrow("city"));
							operatortype = currentPhoneNo.charAt(2);
							district = stdCode.getString(stdCode.getColumnIndexOrThrow("district"));
							state = stdCode.getString(stdCode.getColumnIndexOrThrow("state"));
						}
					}
					if (stdCodeThreeDigit != null){
						if (stdCodeThreeDigit.moveToFirst()) {
							city = stdCodeThreeDigit.getString(stdCodeThreeDigit.getColumnIndexOrThrow("city"));
							operatortype = currentPhoneNo.charAt(3);
							district = stdCodeThreeDigit.getString(stdCodeThreeDigit.getColumnIndexOrThrow("district"));
							state = stdCodeThreeDigit.getString(stdCodeThreeDigit.getColumnIndexOrThrow("state"));
						}
					}
					if (stdCodeFourDigit != null){
						if (stdCodeFourDigit.moveToFirst()) {
							city = stdCodeFourDigit.getString(stdCodeFourDigit.getColumnIndexOrThrow("city"));
							operatortype = currentPhoneNo.charAt(4);
							district = stdCodeFourDigit.getString(stdCodeFourDigit.getColumnIndexOrThrow("district"));
							state = stdCodeFourDigit.getString(stdCodeFourDigit.getColumnIndexOrThrow("state"));
						}
					}
					if (city != null) {
						operator = getOperator(operatortype);
						cityDis = city + ", " + state;
						locData.setOper(operator);
						locData.setLoc(cityDis);
					}else{
						locData.setOper("Unknown");
						locData.setLoc("Unknown");
					}
				}
				if (mscCode != null) {
					mscCode.close();
				}
				if (stdCode != null) {
					stdCode.close();
				}
				if (stdCodeThreeDigit != null) {
					stdCodeThreeDigit.close();
				}
				if (stdCodeFourDigit != null) {
					stdCodeFourDigit.close();
				}
			} else {
				// The international branch needs more than five characters, counting the +.
				// currentPhone is the four characters after the +, so "+447700900123" gives
				// "4477".
				if(currentPhoneNo != null && currentPhoneNo.length() > 5 && country.endsWith("other")){
					String currentPhone = currentPhoneNo.substring(1, 5);
					// A country code starting with 1 is looked up in msccodes by the three digits
					// after "+1", so "+12125550100" gives "212", and ", USA" is appended to the
					// circle. Neither field is set in this branch when no row matches.
					if(currentPhone.startsWith("1")){
						Cursor isdCodeFour = adapter.fetchLatestTestAll("msccodes", "series = ? ", currentPhoneNo.substring(2, 5));
						if(isdCodeFour != null){
							if(isdCodeFour.moveToFirst()){
								String circle = isdCodeFour.getString(isdCodeFour.getColumnIndexOrThrow("telecomcircle"));
								String operator = isdCodeFour.getString(isdCodeFour.getColumnIndexOrThrow("operators"));
								locData.setOper("World");
								locData.setLoc(circle+", USA");
							}
						}
						
						if (isdCodeFour != null) {
							isdCodeFour.close();
						}
					}else{
						// Uses the same longest-prefix pattern as the stdcode lookup: 2-, 3- and
						// 4-digit ISD codes, where the last match wins. The location is formatted
						// as "capital, country".
						Cursor isdCodeTwo = adapter.fetchLatestTestAll("isdcode", "isdcode = ? ",currentPhone.substring(0, 2));
						Cursor isdCodeThree = adapter.fetchLatestTestAll("isdcode", "isdcode = ? ",currentPhone.substring(0, 3));
						Cursor isdCodeFour = adapter.fetchLatestTestAll("isdcode", "isdcode = ? ", currentPhone);
						
						String countryName = null;
						String capital = null;
						if (isdCodeTwo != null) {
							if (isdCodeTwo.moveToFirst()) {
								countryName = isdCodeTwo.getString(isdCodeTwo.getColumnIndexOrThrow("country"));
								capital = isdCodeTwo.getString(isdCodeTwo.getColumnIndexOrThrow("capital"));
							}
						}
						if (isdCodeThree != null) {
							if (isdCodeThree.moveToFirst()) {
								countryName = isdCodeThree.getString(isdCodeThree.getColumnIndexOrThrow("country"));
								capital = isdCodeThree.getString(isdCodeThree.getColumnIndexOrThrow("capital"));
							}
						}
						if (isdCodeFour != null) {
							if (isdCodeFour.moveToFirst()) {
								countryName = isdCodeFour.getString(isdCodeFour.getColumnIndexOrThrow("country"));
								capital = isdCodeFour.getString(isdCodeFour.getColumnIndexOrThrow("capital"));
							}
						}
						if(countryName != null){
							locData.setOper("World");
							locData.setLoc(capital + ", " + countryName);
						}else{
							locData.setOper("Unknown");
							locData.setLoc("Unknown");
						}
						if (isdCodeTwo != null) {
							isdCodeTwo.close();
						}
						if (isdCodeThree != null) {
							isdCodeThree.close();
						}
						if (isdCodeFour != null) {
							isdCodeFour.close();
						}
					}
				}else{locData.setOper("Unknown");
				    locData.setLoc("Unknown");}
			}
		} catch (Exception e) {
			locData.setOper("Unknown");
			locData.setLoc("Unknown");
			if (Utils.DEBUG)
				e.printStackTrace();
		}
		
		return locData;
	}

	/**
	 * Maps the digit after an STD code to a fixed operator label. '1' and '4' give the same label,
	 * and any other char gives "Unknown".
	 */
	private static String getOperator(char operatorType) {
		String operator = "Unknown";
		switch (operatorType) {
		case '1':
			operator = "Bharti Airtel";
			break;
		case '2':
			operator = "BSNL or MTNL";
			break;
		case '3':
			operator = "Reliance Communications";
			break;
		case '4':
			operator = "Bharti Airtel";
			break;
		case '6':
			operator = "Tata Indicom";
			break;
		}
		return operator;
	}
}
