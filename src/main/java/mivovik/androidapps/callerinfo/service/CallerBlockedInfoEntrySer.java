/*
 * Handles the aftermath of a call ended for being blocked: onStartCommand enters the foreground at
 * once, as required after startForegroundService, then reads the caller from "incoming_number" and
 * hands over to checkCallLogs. The fields phoneNumber, sp and mBlockDb are set in onStartCommand
 * and read by checkCallLogs, so that order must stay. Each path ends in stopSelf, either directly
 * or after the delayed call-log cleanup.
 */
package mivovik.androidapps.callerinfo.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import mivovik.androidapps.callerinfo.provider.BlockDBProvider;
import mivovik.androidapps.callerinfo.utils.FirebaseEvents;
import mivovik.androidapps.callerinfo.utils.Utils;
import mivovik.androidapps.callerinfo.views.R;

/**
 * Foreground service started for a blocked call. It posts the ongoing notification, logs a
 * CallBlocked analytics event, records the call in blockcalls and stops.
 */
public class CallerBlockedInfoEntrySer extends Service {
    public static final Uri mCallLogUri = CallLog.Calls.CONTENT_URI;
    /**
     * Notification id for startForeground, which rejects zero.
     */
    private static final int ID_SERVICE = 78902;
    public static Context mContext;
    public String phoneNumber;
    private SharedPreferences sp;

    private BlockDBProvider mBlockDb;

    @RequiresApi(Build.VERSION_CODES.O)
    private String createNotificationChannel(NotificationManager notificationManager){
        // Creating a channel whose id already exists adds no second channel, so calling this on
        // every start is fine.
        String channelId = "block_ici_channelid";
        String channelName = "Indian Caller Info";
        NotificationChannel channel = new NotificationChannel(channelId,
                channelName, NotificationManager.IMPORTANCE_LOW);
        channel.setImportance(NotificationManager.IMPORTANCE_LOW);
        channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
        notificationManager.createNotificationChannel(channel);
        return channelId;
    }
    private void startForegroundService()
    {

        Notification notification;

        // Before O the id stays empty; NotificationCompat ignores channels on those versions.
        String NOTIFICATION_CHANNEL_ID = "";

        NotificationManager notificationManager =
                (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);


        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            NOTIFICATION_CHANNEL_ID = createNotificationChannel(notificationManager);
        }
        notification = new NotificationCompat.Builder(this,NOTIFICATION_CHANNEL_ID)
                .setOngoing(true)
                .setSmallIcon(R.drawable.ic_menu_block_block)
                .setContentTitle("Indian Caller Info")
                .setPriority(NotificationCompat.PRIORITY_LOW)
                .setCategory(Notification.CATEGORY_SERVICE)
                .build();

        // Start foreground service.
        startForeground(ID_SERVICE, notification);

    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null)
            return Service.START_NOT_STICKY;
        Bundle extras = null;
        try {
            extras = intent.getExtras();
            // Static handle to the running instance, also used as the context for the database and
            // analytics.
            mContext = CallerBlockedInfoEntrySer.this;
            startForegroundService();
            sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            mBlockDb = new BlockDBProvider(mContext);

            if (extras != null) {
                //Extract the phone number from the bundle
                phoneNumber = extras.getString("incoming_number");
                // Without a number checkCallLogs only stops the service, and the analytics event
                // is skipped.
                if(phoneNumber == null)
                {
                    checkCallLogs();
                    return Service.START_NOT_STICKY;
                }
            }
            FirebaseEvents.trackEvent(mContext, "CallerInfo", "CallerInfo", "CallBlocked" , "InfoShown");
        } catch (Exception e) {
            if (Utils.DEBUG)
                e.printStackTrace();
        }
        // Also reached after an exception above; a missing sp or mBlockDb then throws inside
        // checkCallLogs' own try, which still stops the service.
        checkCallLogs();
        return Service.START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopForeground(true);
        if (mBlockDb != null && mBlockDb.IsDbOpened()) {
            mBlockDb.close();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * With "call_history" on, adds a row for this call under the matching block-list number (BTIME,
     * BCALLTYPE). With "no_phn_history" on, removes the call from the phone's call log once the
     * phone has written it. Then stops.
     */
    public void checkCallLogs()
    {
       try {
           if (phoneNumber != null) {
               mBlockDb.open();
               // "+919876543210" gives "876543210"; numbers of nine characters or fewer are used
               // whole.
               final String last = phoneNumber.length() > 9 ? phoneNumber.substring(phoneNumber.length() - 9) : phoneNumber;
               // With "call_history" off (default on) no lookup is made; otherwise BNUMBER may
               // hold the nine digits anywhere.
               Cursor c = !sp.getBoolean("call_history", true) ? null
                       : mBlockDb.CheckNumberBlocked("BNUMBER LIKE ?", "%" + last + "%");
               if (c != null) {
                   // Only the first matching entry is copied, using its stored number, name and
                   // photo rather than the caller's raw number.
                   if (c.moveToFirst()) {
                       ContentValues values = new ContentValues();
                       values.put("BNUMBER", c.getString(c.getColumnIndexOrThrow("BNUMBER")));
                       values.put("BNAME", c.getString(c.getColumnIndexOrThrow("BNAME")));
                       values.put("BPHOTO", c.getString(c.getColumnIndexOrThrow("BPHOTO")));
                       values.put("BCALLTYPE", "" + CallLog.Calls.BLOCKED_TYPE);
                       values.put("BTIME", "" + System.currentTimeMillis());
                       mBlockDb.blockNumber(values);
                   }
                   c.close();
               }
               mBlockDb.close();
               if (sp.getBoolean("no_phn_history", true)) {
                   // Ten seconds back from now: call-log rows dated from then on whose number ends
                   // with the nine digits are deleted, so "876543210" matches "+919876543210".
                   final long since = System.currentTimeMillis() - 10000;
                   // The phone writes its own call log a moment after the call ends.
                   new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           try {
                               getContentResolver().delete(mCallLogUri, CallLog.Calls.NUMBER + " LIKE ? AND "
                                       + CallLog.Calls.DATE + " >= ?", new String[]{"%" + last, "" + since});
                           } catch (Exception e) {
                               if (Utils.DEBUG)
                                   e.printStackTrace();
                           }
                           // Stopping waits until here so the service stays alive until the delete
                           // has run.
                           stopForeground(true);
                           stopSelf();
                       }
                   }, 2000);
                   // Skips the immediate stop below.
                   return;
               }
           }
           stopForeground(true);
           stopSelf();
       }
       catch (Exception e)
       {
           // Any failure still stops the service.
           stopForeground(true);
           stopSelf();
       }
    }




}
