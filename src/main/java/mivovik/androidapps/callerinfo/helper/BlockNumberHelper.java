/*
 * Adds a number with its name and photo URL to the "blockcalls" table unless a stored number
 * already matches it. It returns 1 after an insert, -1 when a match exists and 0 for a null
 * number. It opens the provider if needed, builds a match condition from the number with its
 * prefix trimmed, and closes the cursor and database before returning.
 */
package mivovik.androidapps.callerinfo.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;

public class BlockNumberHelper {

    public static int addtoDatabase( Context ctxt, String number, String url, String name, String data ){
        Cursor cursor = null;
        int adding = 1;
        if( number == null ){
            return 0;
        }
        BlockDBProvider contactD = new BlockDBProvider( ctxt );
        if (contactD != null) {
            if( !contactD.IsDbOpened() ){
                contactD.open();
            }
        }

        ContentValues newContact = new ContentValues();
        newContact.put( "BNAME", name );
        newContact.put( "BPHOTO", url );

        String condition = null;
        String stripped = number;
        // Only numbers longer than 4 characters are trimmed: a leading "+" drops three characters
        // and a leading "0" drops one, so "+441234567" and "01234567" both become "1234567".
        // Numbers of 4 characters or fewer stay whole.
        if( number != null && number.startsWith( "+" ) && number.length() > 4 ){
            stripped = number.substring( 3 );
        } else if( number != null && number.startsWith( "0" ) && number.length() > 4 ){
            stripped = number.substring( 1 );
        }

        // The condition matches stored numbers that end in the trimmed digits or equal the full
        // number, so adding "01234567" finds an existing "+441234567".
        if( stripped != null ){
            // quotes are doubled so the number stays inside the SQL literal
            condition = "BNUMBER LIKE '%" + stripped.replace( "'", "''" ) + "' OR BNUMBER = '" + number.replace( "'", "''" ) + "' ";
            condition = "(" + condition + ")";
        } else{
            condition = "BNUMBER = " + number;
        }


        cursor = contactD.fetchAllBySort(
                "blockcalls", condition, null, null);
        newContact.put( "BNUMBER" , number);

        // Any matching row counts as a duplicate, so nothing is inserted and -1 is returned.
        if( cursor != null && cursor.moveToFirst() ){
            adding = -1;
        } else{
            contactD.insert("blockcalls", newContact);
        }

        if( cursor != null && !cursor.isClosed() ){
            cursor.close();
            cursor = null;
        }
        newContact.clear();
        newContact = null;

        if( contactD != null && contactD.IsDbOpened() ) contactD.close();

        return adding;
    }

}
