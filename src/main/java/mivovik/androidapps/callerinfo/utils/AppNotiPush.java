/*
 * Counts launches in default shared preferences and, after at least three launches and seven days
 * since the stored first-launch time, posts a login/sign-up notification if a network is
 * available. Posting resets the counter and start time, so the cycle repeats; the
 * dontshowagain_notiy2 flag forces an early return, but this code only writes it as false. Writes
 * gather in one editor committed at the end.
 */
package mivovik.androidapps.callerinfo.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;

import mivovik.androidapps.callerinfo.views.LoginScreenActivity;
import mivovik.androidapps.callerinfo.views.R;

public class AppNotiPush 
{
			  
		    private final static int DAYS_UNTIL_PROMPT = 7;
		    private final static int LAUNCHES_UNTIL_PROMPT =3;

		    public static void app_launched(Context mContext) 
		    {
		        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		        
		        {
		       if (prefs.getBoolean("dontshowagain_notiy2", false))  {return ; }
		        
		         final SharedPreferences.Editor editor = prefs.edit();
		        
		        
		        // Increment launch counter
		        
		        long launch_count = prefs.getLong("launch_count_notiy1", 0) + 1;
		        editor.putLong("launch_count_notiy1", launch_count);
		        

		        // Get date of first launch
		        
		       Long date_firstLaunch = prefs.getLong("date_firstlaunch_notiy1", 0);
		         // A stored 0 means no start time is recorded yet, so now becomes the start of the
		         // waiting period.
		         if (date_firstLaunch == 0)
		          {
		             date_firstLaunch = System.currentTimeMillis();
		             editor.putLong("date_firstlaunch_notiy1", date_firstLaunch);
		         }
		        

		        // Wait at least n days before opening
		        
		        if (launch_count >= LAUNCHES_UNTIL_PROMPT)
		          {
		            // The span is computed in int arithmetic: 7 days is 604800000 ms, which fits,
		            // but more than 24 days would exceed the int range.
		            if (System.currentTimeMillis() >= date_firstLaunch + 
		                    (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000))
		             {
		                    
		                showAppNotification(mContext,editor);
		                editor.putBoolean("dontshowagain_notiy2", false);
		                // Restarting from zero launches and the current time means the next
		                // notification needs another three launches and seven days.
		                editor.putLong("launch_count_notiy1", 0);
		                editor.putLong("date_firstlaunch_notiy1",System.currentTimeMillis());
		            } 
		        }

		         editor.commit(); 
		        }
		        
		    }


		    public static void showAppNotification(Context context, final SharedPreferences.Editor editor) 
	    {
	        try
	        {
	        	if(Utils.haveNetworkConnection(context) )
				{
			            NotificationManager notiManager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			            Notification myNotie=new Notification();
			    		NotificationCompat.Builder Notibuilder;
			    		Notibuilder=new NotificationCompat.Builder(context);
			    		
			    		Intent loginIntent=new Intent(context,LoginScreenActivity.class);
			    		// The request code comes from the clock cast to int, so it differs from
			    		// call to call.
			    		PendingIntent pendIntent=PendingIntent.getActivity(context,(int)System.currentTimeMillis(),loginIntent,Intent.FLAG_ACTIVITY_NEW_TASK);
			    		Bitmap notiLargeIco=BitmapFactory.decodeResource(context.getResources(),R.drawable.call_ico_icon);
			    		// The fixed id 100 makes a repeated post replace the earlier one, and
			    		// auto-cancel removes it once tapped, opening the login screen.
			    		notiManager.notify(100,Notibuilder.setContentTitle("Create an Account").setContentText("Login/SignUp to enjoy more Features")
			    		.setSmallIcon(R.drawable.call_ico_icon).setLargeIcon(notiLargeIco).setTicker("Login/SignUp").setAutoCancel(true)
			    		.setContentIntent(pendIntent).setWhen(System.currentTimeMillis()).build());
			    		
				}
	        }
	        catch(Exception e)
	        {
	      		// Any failure is swallowed, with the trace printed only when Utils.DEBUG is true.
	      		if(Utils.DEBUG)
	    		e.printStackTrace();
	        }
	    }
}
