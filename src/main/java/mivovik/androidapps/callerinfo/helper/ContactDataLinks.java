/*
 * Reads rows of the contacts Data table whose display name equals a given name and turns those
 * with a supported MIME type into QuickNumberActionsData actions for third-party calling and
 * messaging apps. getConnectAccountOptions returns them as one flat list. getHeaderOptions and
 * getMessageOnlyApps group them into one NumberHeaderData per account type, and the last filters
 * with the messaging-only MIME list from OpsSupported. All three run the same query and return
 * null when it yields no cursor or no rows. Rows from the tachyon and fireball account types get
 * fixed labels where other rows show DATA3.
 */
package mivovik.androidapps.callerinfo.helper;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;

import mivovik.androidapps.callerinfo.model.NumberHeaderData;
import mivovik.androidapps.callerinfo.model.QuickNumberActionsData;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state; each call runs its own contacts query.
 */
public class ContactDataLinks {


    /**
     * Returns a flat list of actions for contacts named exactly name, or null when the query gives
     * no cursor or no rows. A SecurityException is swallowed and the list built so far is
     * returned, which is empty if the query itself failed.
     */
    public static List<QuickNumberActionsData> getConnectAccountOptions( Context context, String name ){
        List<QuickNumberActionsData> listOptions = new ArrayList<>();

        try {
            // DATA3 is the column read as the text shown for each action.
            final String[] PROJECTION = new String[] {
                    ContactsContract.Data._ID, ContactsContract.RawContacts.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME,ContactsContract.RawContacts.Data.MIMETYPE,
                    ContactsContract.RawContacts.ACCOUNT_TYPE,ContactsContract.Data.DATA3
            };

            // The name is bound through the ? placeholder, so it needs no quoting and must equal
            // the display name exactly.
            String SELECTION = ContactsContract.Data.DISPLAY_NAME + " = ? ";
            String[] SELECTION_ARG;
            SELECTION_ARG = new String[] { name };

            Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, PROJECTION, SELECTION, SELECTION_ARG, null);
            if( cursor == null ){
                return null;
            }

            // No matching rows gives null rather than an empty list, so callers have to handle
            // both.
            if( cursor.getCount() == 0 ){
                cursor.close();
                cursor = null;
                return null;
            }

            // Each row is judged on its own, so one account type can yield several entries, one
            // per supported MIME type.
            while( cursor.moveToNext() ){
                long _id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data._ID));
                String con_id = cursor.getString( cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID) );
                String num = cursor.getString( cursor.getColumnIndex(ContactsContract.Data.DATA3) );
                String pkgname = cursor.getString( cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE) );
                String mType = cursor.getString( cursor.getColumnIndex(ContactsContract.Data.MIMETYPE) );

                // Rows without a MIME type, or with one outside OpsSupported.sMimeTypeSupported,
                // are skipped.
                if( mType == null ) continue;

                if( !OpsSupported.sMimeTypeSupported.contains( mType ) ){
                    continue;
                }
                // The icon id stays -1 for every entry built here.
                int iconId = -1;
                // Rows from account types outside the excluded prefix are kept with DATA3 as their
                // text, provided DATA3 is set. Rows under that prefix fall to the else branch,
                // where only the tachyon and fireball account types survive, with fixed labels in
                // place of DATA3.
                if( pkgname != null && !pkgname.startsWith("com.google") && num != null ) {
                    QuickNumberActionsData numData = new QuickNumberActionsData();
                    numData.setData_id(_id);
                    numData.setContact_id(con_id);
                    numData.setData_accType(pkgname);
                    numData.setData_mimeType(mType);
                    numData.setData_number(num);
                    numData.setData_icon(iconId);
                    listOptions.add(numData);
                } else{
                    // For the tachyon account, the video-call and audio-call MIME types get
                    // separate labels, and any other MIME type from it is dropped.
                    if(  pkgname != null && pkgname.equals( "com.google.android.apps.tachyon") ){
                        if( mType != null && mType.equals("vnd.android.cursor.item/com.google.android.apps.tachyon.phone") ){
                            QuickNumberActionsData numData = new QuickNumberActionsData();
                            numData.setData_id(_id);
                            numData.setContact_id(con_id);
                            numData.setData_accType(pkgname);
                            numData.setData_mimeType(mType);
                            numData.setData_number("Duo Video Call");
                            numData.setData_icon(iconId);
                            listOptions.add(numData);
                        } else if( mType != null && mType.equals("vnd.android.cursor.item/com.google.android.apps.tachyon.phone.audio") ){
                            QuickNumberActionsData numData = new QuickNumberActionsData();
                            numData.setData_id(_id);
                            numData.setContact_id(con_id);
                            numData.setData_accType(pkgname);
                            numData.setData_mimeType(mType);
                            numData.setData_number("Duo Call");
                            numData.setData_icon(iconId);
                            listOptions.add(numData);
                        }
                    } else if( pkgname != null && pkgname.equals("com.google.android.apps.fireball") ){
                            if( mType != null && mType.equals("vnd.android.cursor.item/com.google.android.apps.fireball.profile") ){
                                QuickNumberActionsData numData = new QuickNumberActionsData();
                                numData.setData_id(_id);
                                numData.setContact_id(con_id);
                                numData.setData_accType(pkgname);
                                numData.setData_mimeType(mType);
                                numData.setData_number("Allo Profile");
                                numData.setData_icon(iconId);
                                listOptions.add(numData);
                            }
                    }
                }
            }
            cursor.close();
            cursor = null;
        } catch( SecurityException s){

        }
        return listOptions;
    }

    /**
     * Groups actions by account type. Each distinct type gets one NumberHeaderData holding all its
     * actions, in the order the type first appears in the cursor. For example, rows with account
     * types A, A, B give two headers: A with two actions and B with one. Returns null for no
     * cursor, no rows or a SecurityException.
     */
    public static List<NumberHeaderData> getHeaderOptions( Context context, String name ){
        List<NumberHeaderData> listHeaderData = new ArrayList<>();

        try {
            final String[] PROJECTION = new String[] {
                    ContactsContract.Data._ID, ContactsContract.RawContacts.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME,ContactsContract.RawContacts.Data.MIMETYPE,
                    ContactsContract.RawContacts.ACCOUNT_TYPE,ContactsContract.Data.DATA3
            };


            String SELECTION = ContactsContract.Data.DISPLAY_NAME + " = ? ";
            String[] SELECTION_ARG;

            SELECTION_ARG = new String[] { name };

            Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, PROJECTION, SELECTION, SELECTION_ARG, null);
            if( cursor == null ){
                return null;
            }

            if( cursor.getCount() == 0 ){
                cursor.close();
                cursor = null;
                return null;
            }

            while( cursor.moveToNext() ){
                long _id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data._ID));
                String con_id = cursor.getString( cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID) );
                String num = cursor.getString( cursor.getColumnIndex(ContactsContract.Data.DATA3) );
                String pkgname = cursor.getString( cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE) );
                String mType = cursor.getString( cursor.getColumnIndex(ContactsContract.Data.MIMETYPE) );


                if( mType == null ) continue;

                if( !OpsSupported.sMimeTypeSupported.contains( mType ) ){
                    continue;
                }
                // Skips rows with no account type. It also skips rows with no DATA3, unless the
                // account is tachyon or fireball, whose text is a fixed label.
                if( pkgname == null || (num==null && !pkgname.equals("com.google.android.apps.tachyon") && !pkgname.equals("com.google.android.apps.fireball"))) continue;

                boolean isPkgnameAdded = false;

                int iconId = -1;
                // Searches linearly for a header with the same account type; on a hit the loop
                // breaks, so j keeps that header's index for the branch below.
                int j = 0,n = listHeaderData.size();
                NumberHeaderData nData = null;
                for( j = 0; j < n; j++ ){
                    if( pkgname.equals(listHeaderData.get(j).getPkg_name()) ){
                        isPkgnameAdded = true;
                        break;
                    }
                }

                if( isPkgnameAdded ){
                    nData = listHeaderData.get(j);
                    List<QuickNumberActionsData> mNumData = listHeaderData.get(j).getmListOptions();
                    QuickNumberActionsData numData = new QuickNumberActionsData();
                    numData.setData_id(_id);
                    numData.setContact_id( con_id );
                    numData.setData_accType(pkgname);
                    numData.setData_mimeType(mType);
                    // mType is non-null here because of the earlier skip. The three fixed-label
                    // MIME types get their labels, and every other type uses DATA3.
                    if( mType.equals("vnd.android.cursor.item/com.google.android.apps.tachyon.phone") ) {
                        numData.setData_number("Duo Video Call");
                    } else if( mType != null && mType.equals("vnd.android.cursor.item/com.google.android.apps.tachyon.phone.audio") ){
                        numData.setData_number("Duo Call");
                    } else if( mType != null && mType.equals("vnd.android.cursor.item/com.google.android.apps.fireball.profile") ){
                        numData.setData_number("Allo Profile");
                    } else {
                        numData.setData_number(num);
                    }
                    numData.setData_icon(iconId);
                    mNumData.add( numData );
                    nData.setmListOptions(mNumData);
                } else{
                    // A new header takes the data id of the first row seen for its account type,
                    // and icon -1.
                    nData = new NumberHeaderData();
                    nData.set_id( _id );
                    nData.setPkg_name(pkgname);
                    nData.setApp_icon( iconId );
                    List<QuickNumberActionsData> listNum = new ArrayList<>();
                    QuickNumberActionsData numData = new QuickNumberActionsData();
                    numData.setData_id(_id);
                    numData.setContact_id( con_id );
                    numData.setData_accType(pkgname);
                    numData.setData_mimeType(mType);
                    if( mType.equals("vnd.android.cursor.item/com.google.android.apps.tachyon.phone") ) {
                        numData.setData_number("Duo Video Call");
                    } else if( mType != null && mType.equals("vnd.android.cursor.item/com.google.android.apps.tachyon.phone.audio") ){
                        numData.setData_number("Duo Call");
                    } else if( mType != null && mType.equals("vnd.android.cursor.item/com.google.android.apps.fireball.profile") ){
                        numData.setData_number("Allo Profile");
                    } else {
                        numData.setData_number(num);
                    }
                    numData.setData_icon(iconId);
                    listNum.add(numData);
                    nData.setmListOptions(listNum);
                    listHeaderData.add( nData );
                }
            }

            cursor.close();
            cursor = null;

        } catch ( SecurityException s ){
            // Unlike getConnectAccountOptions, a SecurityException here returns null instead of a
            // list.
            return null;
        }
        return listHeaderData;
    }

    /**
     * Uses the same grouping as getHeaderOptions but filters by
     * OpsSupported.sMimeTypeSupportedMsg, so only messaging and profile types remain. Returns null
     * for no cursor, no rows or a SecurityException.
     */
    public static List<NumberHeaderData> getMessageOnlyApps( Context context, String name ) {

        try {
            final String[] PROJECTION = new String[]{
                    ContactsContract.Data._ID, ContactsContract.RawContacts.CONTACT_ID,
                    ContactsContract.Data.DISPLAY_NAME, ContactsContract.RawContacts.Data.MIMETYPE,
                    ContactsContract.RawContacts.ACCOUNT_TYPE, ContactsContract.Data.DATA3
            };


            String SELECTION = ContactsContract.Data.DISPLAY_NAME + " = ? ";
            String[] SELECTION_ARG;

            SELECTION_ARG = new String[]{name};

            Cursor cursor = context.getContentResolver().query(ContactsContract.Data.CONTENT_URI, PROJECTION, SELECTION, SELECTION_ARG, null);
            if (cursor == null) {
                return null;
            }

            if (cursor.getCount() == 0) {
                cursor.close();
                cursor = null;
                return null;
            }
            // The list is created only after the empty check. A returned list therefore comes from
            // a query with at least one row, though it is still empty if every row was skipped.
            List<NumberHeaderData> listHeaderData = new ArrayList<>();
            while (cursor.moveToNext()) {
                long _id = cursor.getLong(cursor.getColumnIndex(ContactsContract.Data._ID));
                String con_id = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID));
                String num = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DATA3));
                String pkgname = cursor.getString(cursor.getColumnIndex(ContactsContract.RawContacts.ACCOUNT_TYPE));
                String mType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));


                if (mType == null) continue;

                if (!OpsSupported.sMimeTypeSupportedMsg.contains(mType)) {
                    continue;
                }
                // Only the fireball account may lack DATA3, since its profile rows get a fixed
                // label.
                if (pkgname == null || (num == null && !pkgname.equals("com.google.android.apps.fireball") )) continue;

                boolean isPkgnameAdded = false;

                int iconId = -1;
                int j = 0, n = listHeaderData.size();
                NumberHeaderData nData = null;
                for (j = 0; j < n; j++) {
                    if (pkgname.equals(listHeaderData.get(j).getPkg_name())) {
                        isPkgnameAdded = true;
                        break;
                    }
                }

                if (isPkgnameAdded) {
                    nData = listHeaderData.get(j);
                    List<QuickNumberActionsData> mNumData = listHeaderData.get(j).getmListOptions();
                    QuickNumberActionsData numData = new QuickNumberActionsData();
                    numData.setData_id(_id);
                    numData.setContact_id(con_id);
                    numData.setData_accType(pkgname);
                    numData.setData_mimeType(mType);
                    // The fireball profile type is the only fixed label here, because the tachyon
                    // types are absent from the messaging list.
                    if (mType != null && mType.equals("vnd.android.cursor.item/com.google.android.apps.fireball.profile")) {
                        numData.setData_number("Allo Profile");
                    } else {
                        numData.setData_number(num);
                    }
                    numData.setData_icon(iconId);
                    mNumData.add(numData);
                    nData.setmListOptions(mNumData);
                } else {
                    nData = new NumberHeaderData();
                    nData.set_id(_id);
                    nData.setPkg_name(pkgname);
                    nData.setApp_icon(iconId);
                    List<QuickNumberActionsData> listNum = new ArrayList<>();
                    QuickNumberActionsData numData = new QuickNumberActionsData();
                    numData.setData_id(_id);
                    numData.setContact_id(con_id);
                    numData.setData_accType(pkgname);
                    numData.setData_mimeType(mType);
                    if (mType != null && mType.equals("vnd.android.cursor.item/com.google.android.apps.fireball.profile")) {
                        numData.setData_number("Allo Profile");
                    } else {
                        numData.setData_number(num);
                    }
                    numData.setData_icon(iconId);
                    listNum.add(numData);
                    nData.setmListOptions(listNum);
                    listHeaderData.add(nData);
                }
            }

            cursor.close();
            cursor = null;
            return listHeaderData;
        } catch (SecurityException s){
            return null;
        }
    }

}
