/*
 * Counts launches in default shared preferences and shows a three-button promotion dialog once the
 * count reaches LAUNCHES_UNTIL_PROMPT, which is 100000000. Install opens a Play Store page and,
 * like No thanks, sets dontshowagain so later launches return at once; Later resets the count to
 * zero.
 */
package mivovik.androidapps.callerinfo.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import mivovik.androidapps.callerinfo.views.R;

public class AppRatingClass 
{
	private final static int LAUNCHES_UNTIL_PROMPT = 100000000;
	private static final String APP_PNAME = "mivovik.androidapps.callerinfo.views";
	
	
    public static void app_launched(Context mContext) 
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
        if (prefs.getBoolean("dontshowagain", false))  {return ; }
        final SharedPreferences.Editor editor = prefs.edit();
        
        // Increment launch counter
        long launch_count = prefs.getLong("launch_count", 0) + 1;
        editor.putLong("launch_count", launch_count);
        
        if (launch_count >= LAUNCHES_UNTIL_PROMPT)
          {
        	// The dialog shows without blocking, so the commit below runs first; button handlers
        	// commit again later through the same editor.
        	showRateDialog(mContext, editor);   
        }

        editor.commit();
    }

    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor) 
    {
         final Dialog dialog = new Dialog(mContext);
         // Back still cancels the dialog, since only outside touches are disabled; that path
         // writes nothing, so the dialog returns on each later launch while the count stays at or
         // above the threshold.
         dialog.setCanceledOnTouchOutside(false);
         dialog.setTitle(mContext.getString(R.string.our_apps));
        

         LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         View layout = inflater.inflate(R.layout.promotion_dialog,null);
         dialog.setContentView(layout);

        Button install_button=(Button) layout.findViewById(R.id.install_now);
        // Each of the three buttons uses the shared Utils.sButtonDrawable background.
        install_button.setBackgroundResource(Utils.sButtonDrawable);
        install_button.setOnClickListener(new View.OnClickListener()
         {
             
             @Override
             public void onClick(View v) 
             {
            	 mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=mivovik.androidapps.smart.annoucer")));  
            	// A null editor is allowed; the buttons then only dismiss without recording a
            	// choice.
            	if(editor!=null)
            	{
	                editor.putBoolean("dontshowagain", true);
	                editor.commit();
            	}
                 dialog.dismiss();
             }
         });
       
         Button later_button=(Button) layout.findViewById(R.id.later);
         later_button.setBackgroundResource(Utils.sButtonDrawable);
       later_button.setOnClickListener(new View.OnClickListener() 
        {
             
             @Override
             public void onClick(View v) 
             {
            	if(editor!=null)
            	{

	                // Resetting to zero means the full threshold of launches must pass again
	                // before the next prompt.
	                editor.putLong("launch_count", 0);
	                editor.commit();
            	}
                 dialog.dismiss();
             }
         });
       Button no_thanks_button=(Button) layout.findViewById(R.id.no_thanks);
       no_thanks_button.setBackgroundResource(Utils.sButtonDrawable);
      no_thanks_button.setOnClickListener(new View.OnClickListener()
      {
            
            @Override
            public void onClick(View v)
            {
           	 if(editor!=null)
        	{
        	                editor.putBoolean("dontshowagain", true);
	                editor.commit();
	           }
                dialog.dismiss();
            }
        });
         dialog.show();
       
    }
}
