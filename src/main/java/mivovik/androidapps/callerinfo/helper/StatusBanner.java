/*
 * Summarises one number's call history from the "calldetail" table as a list of StatusData
 * entries: counts by call kind, outgoing, incoming and longest durations, and the first call.
 * getStatusData queries the provider and passes each non-zero value to addTotaltoStatusData. That
 * method either builds an icon with a formatted sentence or, when the save-prompt flag is set,
 * hands off to addTotaltoStatusDataPrompt for a shorter colour-coded form. One list instance is
 * kept and refilled by each getStatusData call, and the provider is opened and closed within that
 * call.
 */
package mivovik.androidapps.callerinfo.helper;

import android.content.Context;
import android.database.Cursor;

import mivovik.androidapps.callerinfo.model.StatusData;
import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.utils.AppDateUtils;
import mivovik.androidapps.callerinfo.views.R;

import java.util.ArrayList;
import java.util.List;

public class StatusBanner {

    /**
     * Each getStatusData call clears, refills and returns this same list, so a caller holding an
     * earlier result sees it change.
     */
    private List<StatusData> mStatusList = null;
    private Context mContext = null;
    /**
     * Set at the start of each getStatusData call; addTotaltoStatusData reads it to choose between
     * full sentences and the save-prompt format.
     */
    private boolean mSavePrompt;

    public StatusBanner( Context ctxt ){
        this.mContext = ctxt;
        mStatusList = new ArrayList<>();

    }

    /**
     * Reads only the first matching calldetail row. It adds one entry per positive count, positive
     * duration or present first-call value. With no match, the returned list is empty.
     */
    public List<StatusData> getStatusData( String number, boolean fromSavePrompt ){
        mStatusList.clear();
        mSavePrompt = fromSavePrompt;
        BlockDBProvider mProvider = new BlockDBProvider( mContext );
        if( mProvider != null ){
            if( !mProvider.IsDbOpened() ) mProvider.open();
            String condition = null;
            String stripped = number;
            // Trims a leading "+" with the next two characters, or a leading "0", as
            // CallHelper.checkBlockedNumber does. This way "+441234567" and "01234567" both match
            // by the suffix "1234567".
            if( number != null && number.startsWith( "+" ) ){
                stripped = number.substring( Math.min( 3, number.length() ) );
            } else if( number != null && number.startsWith( "0" ) ){
                stripped = number.substring( 1 );
            }

            Cursor cursor = null;
            if( stripped != null && !stripped.isEmpty() ){
                // quotes are doubled so the number stays inside the SQL literal
                condition = "NUMBER LIKE '%" + stripped.replace( "'", "''" ) + "' OR NUMBER = '" + number.replace( "'", "''" ) + "'";
                cursor = mProvider.fetchAllBySort(
                        "calldetail", condition, null, null);
            } else {
                // When nothing is left after trimming, the query matches the full number exactly,
                // passing it as the third argument of fetchAllBySort with a ? placeholder.
                condition = "NUMBER = ?";
                cursor = mProvider.fetchAllBySort(
                        "calldetail", condition, number, null);
            }



            if( cursor != null && cursor.getCount() > 0 ){
                // If several stored numbers share the suffix, only the first row is used.
                if( cursor.moveToFirst() ){


                    // Each count is added only when positive, so a zero count gives no entry.
                    // Entries follow this order: total, outgoing, received, missed, rejected.
                    int calls_all = cursor.getInt(
                            cursor.getColumnIndexOrThrow("recents_count"));
                    if( calls_all > 0 ){
                        addTotaltoStatusData( "Total", calls_all+"", 0 );
                    }

                    int calls_out = cursor.getInt(
                            cursor.getColumnIndexOrThrow("CDAILNO"));
                    if( calls_out > 0 ){
                        addTotaltoStatusData( "Outgoing", calls_out+"", 0 );
                    }

                    int calls_in = cursor.getInt(
                            cursor.getColumnIndexOrThrow("CRECVNO"));
                    if( calls_in > 0 ){
                        // The "Recieved" key must match the case labels in both formatting methods
                        // exactly.
                        addTotaltoStatusData( "Recieved", calls_in+"", 0 );
                    }

                    int calls_miss = cursor.getInt(
                            cursor.getColumnIndexOrThrow("CMISSNO"));
                    if( calls_miss > 0 ){
                        addTotaltoStatusData( "Missed", calls_miss+"", 0 );
                    }

                    int calls_rej = cursor.getInt(
                            cursor.getColumnIndexOrThrow("DISCALLS"));
                    if( calls_rej > 0 ){
                        addTotaltoStatusData( "Rejected", calls_rej+"", 0 );
                    }

                    // Durations and the first-call time are read as strings and parsed below.
                    String out_dur = cursor.getString(cursor.getColumnIndexOrThrow("COUTMINS"));
                    String in_dur = cursor.getString(cursor.getColumnIndexOrThrow("CINMINS"));
                    String long_call = cursor.getString(cursor.getColumnIndexOrThrow("CMAXCALL"));
                    String ist_call = cursor.getString(cursor.getColumnIndexOrThrow("CISTCALL"));


                    long duration_out = 0;
                    long duration_in = 0;
                    long duration_max = 0;
                    // A null or non-numeric value leaves the duration at 0, so that entry is
                    // omitted.
                    try {
                        duration_out = Long.parseLong(out_dur);
                    } catch( Exception e ){

                    }

                    if( duration_out > 0 ){
                        // The duration is narrowed to int and passed twice: formatted by
                        // formatIntoHHMMSS as the value, and raw so that useWhichStrings can pick
                        // the wording.
                        int out_secs = (int)duration_out;
                        addTotaltoStatusData( "OutMins",  AppDateUtils.formatIntoHHMMSS(out_secs), out_secs );
                    }

                    try {
                        duration_in = Long.parseLong(in_dur);
                    } catch( Exception e ){

                    }

                    if( duration_in > 0 ){
                        int in_secs = (int)duration_in;
                        addTotaltoStatusData( "InMins",  AppDateUtils.formatIntoHHMMSS(in_secs), in_secs );
                    }

                    try {
                        duration_max = Long.parseLong(long_call);
                    } catch( Exception e ){

                    }

                    if( duration_max > 0 ){
                        int max_secs = (int)duration_max;
                        addTotaltoStatusData( "MaxCall",  AppDateUtils.formatIntoHHMMSS(max_secs), max_secs );
                    }

                    // The first-call value is added whenever it is non-null and is handed to
                    // AppDateUtils.millisToDate as stored.
                    if( ist_call != null ){
                        addTotaltoStatusData( "1stCall", AppDateUtils.millisToDate(ist_call), 0 );
                    }

                }
                cursor.close();
                cursor = null;
            }
            // A cursor with no rows skips the block above and is closed here.
            if( cursor != null ) cursor.close();
            if( mProvider.IsDbOpened() ) mProvider.close();
        }
        return mStatusList;
    }

    /**
     * Formats one statistic by its type key. It sets an icon drawable and a label, then fills the
     * status_data format string with the value as the first argument and the label as the second.
     * In save-prompt mode the work goes to addTotaltoStatusDataPrompt instead.
     */
    private void addTotaltoStatusData(String type, String total, int duration){

        if( mSavePrompt ){
            addTotaltoStatusDataPrompt( type, total );
            return;
        }
        StatusData data = new StatusData();
        String Val = "";
        switch( type ){
            case "Total":
                data.setmRes( R.drawable.ic_call_black_24dp );
                Val = mContext.getString( R.string.total_calls ) + " " +mContext.getString( R.string.calls );
                break;
            case "Recieved":
                data.setmRes( R.drawable.ic_call_received_black_24dp );
                Val = mContext.getString( R.string.received ) + " " +mContext.getString( R.string.calls );
                break;
            case "Outgoing":
                data.setmRes( R.drawable.ic_call_made_black_24dp );
                Val = mContext.getString( R.string.dialed ) + " " +mContext.getString( R.string.calls );
                break;
            case "Missed":
                data.setmRes( R.drawable.ic_call_missed_black_24dp );
                Val = mContext.getString( R.string.missed_calls ) + " " +mContext.getString( R.string.calls );
                break;
            case "Rejected":
                data.setmRes( R.drawable.ic_call_rejected_black_24dp );
                Val = mContext.getString( R.string.rejected ) + " " +mContext.getString( R.string.calls );
                break;
            case "InMins":
                data.setmRes( R.drawable.ic_access_time_black_24dp );
                // Duration entries take their wording from useWhichStrings, based on the raw
                // duration value.
                Val = AppDateUtils.useWhichStrings(duration, mContext ) + " " +mContext.getString( R.string.incoming );
                break;
            case "OutMins":
                data.setmRes( R.drawable.ic_access_time_black_24dp );
                Val = AppDateUtils.useWhichStrings(duration, mContext ) + " " +mContext.getString( R.string.outgoing );
                break;
            case "MaxCall":
                data.setmRes( R.drawable.ic_access_time_black_24dp );
                Val = AppDateUtils.useWhichStrings(duration, mContext ) + " " +mContext.getString( R.string.longest_call );
                break;
            case "1stCall":
                data.setmRes( R.drawable.ic_date_range_black_24dp );
                Val = mContext.getString( R.string.ist_call );
                break;
            // An unknown key leaves the label empty and no icon set, but the entry is still added.
            default:
                break;
        }
        String resString = mContext.getString(R.string.status_data);
        data.setVal_text(String.format(resString, total, Val));

        mStatusList.add( data );
    }

    /**
     * Builds the save-prompt form. Only the four per-kind counts are kept, each storing a colour
     * resource through setmRes, with the label and the number in separate fields.
     */
    private void addTotaltoStatusDataPrompt(String type, String total){

        StatusData data = new StatusData();
        String Val = "";
        boolean add_data = true;
        switch( type ){
            case "Recieved":
                data.setmRes( R.color.recvd_call_color );
                Val = mContext.getString( R.string.received );
                break;
            case "Outgoing":
                data.setmRes( R.color.dailed_call_color );
                Val = mContext.getString( R.string.dialed );
                break;
            case "Missed":
                data.setmRes( R.color.missed_call_color );
                Val = mContext.getString( R.string.missed_calls );
                break;
            case "Rejected":
                data.setmRes( R.color.rejected_call_color );
                Val = mContext.getString( R.string.rejected );
                break;
            // Total, duration and first-call entries are dropped in this mode.
            case "Total":
            case "OutMins":
            case "InMins":
            case "MaxCall":
            case "1stCall":
                add_data = false;
                break;
            default:
                break;
        }
        if( add_data ) {
            data.setVal_text(Val );
            data.setVal_number( total );
            mStatusList.add(data);
        }
    }
}
