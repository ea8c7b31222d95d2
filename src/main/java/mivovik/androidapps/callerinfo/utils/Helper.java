/*
 * Maps carrier and category labels to drawable resource ids for display. The private constructor
 * fills a static table, and getImageRes trims the key and looks it up. The lookup returns -1 when
 * the key is absent or null, or when getInstance has not yet run and the table is still null.
 * getAudioRes returns -1 for every key.
 */
package mivovik.androidapps.callerinfo.utils;

import mivovik.androidapps.callerinfo.views.R;

import java.util.HashMap;
import java.util.Map;

public class Helper {

	private static Helper mSelf;
	private static ValueStore mImageStoreRes;

	public static Helper getInstance() {
		if (mSelf == null) {
			mSelf = new Helper();
		}
		return mSelf;
	}

	private Helper() {
		mImageStoreRes = new ValueStore();
		fillImageArray();
	}

	/**
	 * Ints and strings share one key space. A later put replaces the earlier value whatever its
	 * type, and each getter returns -1 or null when the stored value is not of the type it asks
	 * for.
	 */
	public class ValueStore {

		private final Map<String, Object> inner = new HashMap<String, Object>();

		public boolean containsIntValue(String key) {
			return inner.get(key) instanceof Integer;
		}

		public boolean containsStringValue(String key) {
			return inner.get(key) instanceof String;
		}

		public int getAsInt(String key) {
			Object value = inner.get(key);

			if (value instanceof Integer) {
				return ((Integer) value).intValue();
			} else {
				return -1;
			}
		}

		public String getAsString(String key) {
			Object value = inner.get(key);

			if (value instanceof String) {
				return (String) value;
			} else {
				return null;
			}
		}

		public void putAsInt(String key, int value) {
			inner.put(key, value);
		}

		public void putAsString(String key, String value) {
			inner.put(key, value);
		}
	}

	/**
	 * Several labels point to the same drawable. Both capitalizations of the unknown label are
	 * stored because HashMap string keys match exactly, including case.
	 */
	private void fillImageArray() {
		mImageStoreRes.putAsInt("Airtel", R.drawable.airtel);
		mImageStoreRes.putAsInt("Bharti Airtel", R.drawable.airtel);
		mImageStoreRes.putAsInt("Aircel", R.drawable.aircel);
		mImageStoreRes.putAsInt("BSNL", R.drawable.bsnl);
		mImageStoreRes.putAsInt("Etisalat", R.drawable.estisat);
		mImageStoreRes.putAsInt("Idea", R.drawable.idea);
		mImageStoreRes.putAsInt("Spice", R.drawable.idea);
		mImageStoreRes.putAsInt("Loop Mobile", R.drawable.loopmobile);
		mImageStoreRes.putAsInt("Reliance", R.drawable.reliancecommunications);
		mImageStoreRes.putAsInt("STel", R.drawable.stel);
		mImageStoreRes.putAsInt("Uninor", R.drawable.uninor);
		mImageStoreRes.putAsInt("Telenor", R.drawable.telenor);
		mImageStoreRes.putAsInt("Videocon Telecom", R.drawable.videoconlogo);
		mImageStoreRes.putAsInt("Tata Docomo", R.drawable.tatadocomo);
		mImageStoreRes.putAsInt("Virgin Mobile", R.drawable.virginmobile);
		mImageStoreRes.putAsInt("Vodafone", R.drawable.vodafone);
		mImageStoreRes.putAsInt("Tata Indicom", R.drawable.tataindicom);
		mImageStoreRes.putAsInt("Ping Mobile", R.drawable.pingmobile);
		mImageStoreRes.putAsInt("T24 Mobile", R.drawable.tmobile);
		mImageStoreRes.putAsInt("MTS", R.drawable.mtsindia);
		mImageStoreRes.putAsInt("MTNL", R.drawable.mtnl);
		mImageStoreRes.putAsInt("Unknown", R.drawable.unknown);
		mImageStoreRes.putAsInt("unknown", R.drawable.unknown);
		mImageStoreRes.putAsInt("World", R.drawable.worldglobe);
		mImageStoreRes.putAsInt("Landline", R.drawable.phone_icon_land);
		mImageStoreRes.putAsInt("TeleMark", R.drawable.telecaller);
		mImageStoreRes.putAsInt("Jio", R.drawable.reliance_jio);
	}

	/**
	 * Example: " World " trims to "World" and returns R.drawable.worldglobe, while "world" misses
	 * and returns -1. A null key throws inside the try, and that is caught as -1.
	 */
	public static int getImageRes(String key) {
		try {
			return mImageStoreRes.getAsInt(key.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	/**
	 * The key is ignored, and every call returns -1.
	 */
	public static int getAudioRes(String key) {
		return -1;
	}

}
