/*
 * Starts phone calls and checks numbers. makeCallToNumber fires an ACTION_CALL intent, escaping
 * '#' through numberToUri first, and isInvalidPhoneNumber applies a length and letter test.
 * checkBlockedNumber looks the number up in the "blockcalls" table with a prefix-trimmed suffix
 * match similar to the one BlockNumberHelper uses when adding. The block check opens the provider
 * if needed and closes the cursor and database before returning.
 */
package mivovik.androidapps.callerinfo.helper;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.utils.Utils;

public class CallHelper {

    public static void makeCallToNumber( String numberToCall, Context ctx  ){
        String numValidated = null;
        // Only numbers containing '#' are rebuilt; any other number goes into the tel: URI
        // unchanged.
        if (numberToCall != null && numberToCall.contains("#")) {
            numValidated = numberToUri(numberToCall);
        } else {
            numValidated = numberToCall;
        }

        Intent intent = new Intent( Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + numValidated));
        // FLAG_ACTIVITY_NEW_TASK lets the call start from a context that is not an Activity, such
        // as a service or a receiver.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ctx.startActivity(intent);
    }

    /**
     * Copies the number character by character, replacing each '#' with Uri.encode("#") so it is
     * not read as a URI fragment. The number must not be null.
     */
    public static String numberToUri( String number ){
        String number_uri = "";
        char num[] = number.toCharArray();
        for( char c : num ){
            if( c == '#' ) {
                number_uri += Uri.encode("#");
            } else{
                number_uri += c;
            }
        }
        return number_uri;
    }

    /**
     * A number is invalid when it is null, under 6 or over 13 characters, or holds an ASCII
     * letter. For example, "12345" fails on length, while "+919876543210" (13 characters) passes.
     */
    public static boolean isInvalidPhoneNumber( String number ){
        if ( number == null || number.length() < 6 || number.length() > 13) {
            return true;
        }
        if( number.matches(".*[a-zA-Z].*") ) return true;
        return false;
    }

    public static boolean checkBlockedNumber( String number, Context ctx ){
        boolean isBlocked = false;

        BlockDBProvider contactDataBase = new BlockDBProvider( ctx );

        if (contactDataBase != null) {
            if( !contactDataBase.IsDbOpened() ){
                contactDataBase.open();
            }
        }
        String condition = null;
        String stripped = number;
        // Math.min keeps a short "+" number from throwing: "+1" becomes an empty string and falls
        // to the exact-match branch below.
        if( number != null && number.startsWith( "+" ) ){
            stripped = number.substring( Math.min( 3, number.length() ) );
        } else if( number != null && number.startsWith( "0" ) ){
            stripped = number.substring( 1 );
        }

        if( stripped != null && !stripped.isEmpty() ){
            // quotes are doubled so the number stays inside the SQL literal
            condition = "(BNUMBER LIKE '%" + stripped.replace( "'", "''" ) + "' OR BNUMBER = '" + number.replace( "'", "''" ) + "' )";
        } else{
            condition = "BNUMBER = '" + number + "'";
        }

        Cursor cur = contactDataBase.fetchAllBySort(
                "blockcalls", condition, null, null);

        // Any matching row counts as blocked. A null cursor or an empty one leaves the result
        // false.
        if (cur != null && cur.getCount() > 0 ) {
            cur.close();
            cur = null;
            isBlocked = true;
            if( Utils.DEBUG )
                Log.e( Utils.S_CALLERLOG, "Checking if Number is blocked  with count Yuppe"+isBlocked );
        } else if (cur == null ){
            if( Utils.DEBUG )
                Log.e( Utils.S_CALLERLOG, "Checking if Number is blocked with cursor null"+isBlocked );
        } else{
            if( cur != null ){
                cur.close();
                cur = null;
            }
        }
        if( contactDataBase != null && contactDataBase.IsDbOpened() )
            contactDataBase.close();
        if( Utils.DEBUG )
            Log.e( Utils.S_CALLERLOG, "Checking if Number is blocked wit count zerofalse" );
        return  isBlocked;
    }
}
