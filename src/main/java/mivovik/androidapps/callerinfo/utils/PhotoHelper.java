/*
 * Resolves a caller's name and photo URI for a phone number and returns them in a
 * ContactPhotoData. The local search matches stored numbers on trailing digits. The device search
 * reads PhoneLookup rows, and when no full photo URI comes back it probes the contact's display
 * photo and then its thumbnail blob to choose which URI to hand back. fetchAddonIcon and
 * fetchAppName read an installed package's icon and label.
 */
package mivovik.androidapps.callerinfo.utils;

import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.util.Log;

import mivovik.androidapps.callerinfo.model.ContactPhotoData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;

import java.io.InputStream;

public class PhotoHelper {

    /**
     * Tries the app's own contact table first when fromLocal is set, then the device contacts,
     * then the contact's stored photo. Returns null when Utils.isInvalidPhoneNumber flags the
     * number or when context is null.
     */
    @SuppressWarnings("deprecation")
    public static ContactPhotoData getphotoOfContact(Context context, String contactNo, boolean fromLocal) {

        if (Utils.isInvalidPhoneNumber(contactNo) || context == null) {
            return null;
        }

        Uri photo_uri = null;
        String photo_thumb_uri = null;
        ContactPhotoData contactData = new ContactPhotoData();

        if (fromLocal) {
            BlockDBProvider dbAdapter = new BlockDBProvider(context);
            String query;
            String trimmedNo;
            // The provider is opened here and closed on each exit of the local branch, whether the
            // cursor is null, empty or has a match.
            if (dbAdapter != null && !dbAdapter.IsDbOpened())
                dbAdapter.open();
            // Leading characters are dropped so the LIKE suffix match below ignores a prefix: a
            // leading "+" drops three characters ("+12345" becomes "345") and a leading "0" drops
            // one ("0345" becomes "345").
            if (contactNo != null && contactNo.startsWith("+")) {
                trimmedNo = contactNo.substring(3);
            } else if (contactNo != null && contactNo.startsWith("0")) {
                trimmedNo = contactNo.substring(1);
            } else {
                trimmedNo = contactNo;
            }
            if (trimmedNo != null) {
                // Single quotes are doubled to keep them inside the SQL string literals; the
                // pattern "%345" matches any stored number ending in 345, and the equality test
                // catches the number exactly as given.
                query = ("contact_number LIKE '%" + trimmedNo.replace("'", "''") + "' OR contact_number = '" + contactNo.replace("'", "''") + "'");
            } else {
                // trimmedNo is null only when contactNo is null, since every other branch assigns
                // a value.
                query = "contact_number = " + contactNo;
            }
            Cursor c = dbAdapter.fetchAllBySort("contactTable", query, null, null);
            if (c == null) {
                if (dbAdapter != null && dbAdapter.IsDbOpened())
                    dbAdapter.close();
            } else if (c.moveToFirst()) {
                // The first matching local row wins, and its stored name and photo are returned
                // without consulting device contacts.
                contactData.setName(c.getString(c.getColumnIndex("contact_name")));
                contactData.setPhotoUrl(c.getString(c.getColumnIndex("contact_photo")));
                c.close();
                if (dbAdapter != null && dbAdapter.IsDbOpened())
                    dbAdapter.close();
                if (Utils.DEBUG) {
                    Log.e("PhotoHelper", "Contact Found in Local App");
                }
                return contactData;
            } else {
                c.close();
                if (dbAdapter != null && dbAdapter.IsDbOpened())
                    dbAdapter.close();
            }
        }
        if (Utils.DEBUG) {
            Log.e("PhotoHelper", "Contact Querry Found in Contacts");
        }

        Uri lookupUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(contactNo));
        if (lookupUri == null) {
            return null;
        }
        String[] projection = {PhoneLookup.DISPLAY_NAME, PhoneLookup._ID,
                PhoneLookup.PHOTO_THUMBNAIL_URI, PhoneLookup.PHOTO_URI,};

        // Sentinel meaning no contact row was read; it is parsed and compared against -1111111111
        // below to skip the photo probing.
        String contactId = "-1111111111";
        String displayName = null;
        String photoUrl = null;

        Cursor cursor = context.getContentResolver().query(lookupUri,
                projection,
                null,
                null,
                null);
        if (cursor != null) {
            // Each row overwrites the previous values, so with several matches the last row's
            // fields are kept.
            while (cursor.moveToNext()) {
                contactId = cursor.getString(cursor.getColumnIndexOrThrow(BaseColumns._ID));
                displayName = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup.DISPLAY_NAME));
                photo_thumb_uri = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup.PHOTO_THUMBNAIL_URI));
                photoUrl = cursor.getString(cursor.getColumnIndexOrThrow(PhoneLookup.PHOTO_URI));
            }
            cursor.close();
            // A lookup with no rows, or whose last row has no display name, ends the search with
            // null.
            if (displayName == null) {
                return null;
            }
            contactData.setName(displayName);

            // A full photo URI from the lookup row is returned right away; otherwise the thumbnail
            // URI is kept as the fallback for the end.
            if (photoUrl != null) {
                contactData.setPhotoUrl(photoUrl);
                return contactData;
            }
        }

        boolean photoSet = false;
        // When the cursor was null the sentinel survives, parsing gives -1111111111, and both
        // photo probes are skipped.
        long parsedContactId = Long.parseLong(contactId);
        if (parsedContactId != -1111111111) {

            Uri contactUri = ContentUris.withAppendedId(Contacts.CONTENT_URI, parsedContactId);
            photo_uri = Uri.withAppendedPath(contactUri, Contacts.Photo.DISPLAY_PHOTO);
            boolean highResImage = false;
            try {
                // Opening the display photo is only a probe for whether a full-size image exists;
                // any exception, such as none being stored, leaves highResImage false.
                AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(photo_uri, "r");
                InputStream inputStream = fd.createInputStream();
                if (inputStream != null) {
                    highResImage = true;
                    inputStream.close();
                }
                try {
                    fd.close();
                } catch (Exception e) {
                }
            } catch (Exception e) {
                highResImage = false;
            }

            // No full-size photo, fall back to the thumbnail blob
            if (highResImage == false) {
                try {
                    // photo_uri is repointed at the photo directory, and a non-null PHOTO blob in
                    // its first row counts as an available photo.
                    photo_uri = Uri.withAppendedPath(contactUri, Contacts.Photo.CONTENT_DIRECTORY);
                    cursor = context.getContentResolver().query(photo_uri,
                            new String[]{ContactsContract.CommonDataKinds.Photo.PHOTO},
                            null,
                            null,
                            null);
                    if (cursor != null) {
                        try {
                            if (cursor.moveToFirst()) {
                                byte[] data = cursor.getBlob(0);
                                if (data != null) {
                                    highResImage = true;
                                }
                            }
                        } finally {
                            cursor.close();
                        }
                    }
                } catch (Exception e) {
                }
            }
            photoSet = highResImage;
        }

        // photoSet is true only after the sentinel check assigned photo_uri, so it is non-null
        // here; otherwise the lookup's thumbnail URI is used, which can be null.
        if (photoSet) {
            contactData.setPhotoUrl(photo_uri.toString());
        } else {
            contactData.setPhotoUrl(photo_thumb_uri);
        }
        return contactData;
    }

    /**
     * Returns null after printing the stack trace when the package is not installed or the lookup
     * fails.
     */
    public static Drawable fetchAddonIcon(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        Drawable icon = null;
        try {
            icon = packageManager.getApplicationIcon(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return icon;
    }


    /**
     * Loads the package's label through its ApplicationInfo; any failure yields null.
     */
    public static String fetchAppName(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        String name = null;
        try {
            name = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA).loadLabel(packageManager).toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return name;
    }
}
