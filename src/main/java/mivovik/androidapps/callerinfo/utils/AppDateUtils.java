/*
 * Turns a millisecond string into either a relative phrase or a time-and-date string chosen by its
 * age and the device 24-hour setting, and turns second counts into zero-padded clock text or a
 * unit word. Locale comes from the application's resource configuration or ThemeHelper, and
 * ThemeHelper's right-to-left setting reverses the clock order.
 */
package mivovik.androidapps.callerinfo.utils;

import android.content.Context;
import android.text.format.DateFormat;

import mivovik.androidapps.callerinfo.views.IndianCallerApplication;
import mivovik.androidapps.callerinfo.views.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.ocpsoft.prettytime.PrettyTime;

public class AppDateUtils 
{
	public static long TIME_TAKEN_ACTIVITY;
	public static boolean isSameYear(Calendar c1,Calendar c2)
	{
		return c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR);
	}
	/**
	 * Falls back to English when any step of the lookup throws.
	 */
	public static Locale getSelectedLocale() {
		try {
			return IndianCallerApplication.getInstance().getApplicationContext().getResources().getConfiguration().locale;
		} catch (Exception e) {
			return Locale.ENGLISH;
		}
	}
	/**
	 * Subtracts c2 from c1, reads the result in unit and truncates to whole days: 36 hours with
	 * MILLISECONDS gives 1, and a later c2 gives a negative count.
	 */
	public static long getTimeUnitDiffToDays(Calendar c1,Calendar c2,TimeUnit unit){
		long difference = c1.getTime().getTime() - c2.getTime().getTime();
		return unit.toDays(difference);
	}
    /**
     * Compares year, month and day of month in the default time zone, ignoring the time of day.
     */
    private static boolean isDateSame(long firstDate,long secondDate)
    {
        Calendar c1=Calendar.getInstance();
        c1.setTimeInMillis(firstDate);

        Calendar c2=Calendar.getInstance();
        c2.setTimeInMillis(secondDate);

        return (c1.get(Calendar.YEAR)==c2.get(Calendar.YEAR) &&
                c1.get(Calendar.MONTH)==c2.get(Calendar.MONTH) &&
                c1.get(Calendar.DATE)==c2.get(Calendar.DATE));

    }
	/**
	 * Returns null when millisStr does not parse as a long.
	 */
	public static String millisToDate(String millisStr)
	{
		Context c=IndianCallerApplication.getInstance().getApplicationContext();
        Locale selectedLocale =ThemeHelper.getSelectedLocale();
        boolean rtlSelected=ThemeHelper.isRtlSelected();
        long millis;
        try
        {
            millis= Long.parseLong(millisStr);
        }
        catch(Exception e)
        {
            return null;
        }

		SimpleDateFormat time24 = new SimpleDateFormat("h:mm a",selectedLocale);
		SimpleDateFormat timeHHmm = new SimpleDateFormat("HH:mm",selectedLocale);
		SimpleDateFormat time24Date = new SimpleDateFormat("h:mm, a E",selectedLocale);
		SimpleDateFormat timeHHmmDate = new SimpleDateFormat("HH:mm, E",selectedLocale);
		SimpleDateFormat timeformat = new SimpleDateFormat("h:mm a dd/MMM",selectedLocale);
		SimpleDateFormat time24format = new SimpleDateFormat("HH:mm , dd/MMM",selectedLocale);
        SimpleDateFormat timeformatYear = new SimpleDateFormat("h:mm a, dd/MMM/yyyy",selectedLocale);
        SimpleDateFormat time24formatYear = new SimpleDateFormat("HH:mm , dd/MMM/yyyy",selectedLocale);
		Calendar currentDate=Calendar.getInstance(),oldDate=Calendar.getInstance();
		oldDate.setTimeInMillis(millis);
		currentDate.setTimeInMillis(System.currentTimeMillis());
		
		 // Whole days from the timestamp to now; a future timestamp gives zero or less and so
		 // takes the relative-phrase branch.
		 long diff= getTimeUnitDiffToDays(currentDate, oldDate, TimeUnit.MILLISECONDS);
			
		
		String result=null;
		 // Ages up to 4 days get a PrettyTime phrase, 5 to 30 days get time with day and month,
		 // and any older age reaches one of the last two branches, which both add the year.
		 if(diff<=4)
		 {
            result=new PrettyTime().format(new Date(millis));
		 }
        else if(diff>4 && diff<=30)
        {
             if(!DateFormat.is24HourFormat(c))
                 result=timeformat.format(new Date(millis));
		    else
                 result=time24format.format(new Date(millis));
		 }
        else if(diff>180)
        {
            if(!DateFormat.is24HourFormat(c))
                result=timeformatYear.format(new Date(millis));
            else
                result=time24formatYear.format(new Date(millis));

        }
		 else
		 {
            if(!DateFormat.is24HourFormat(c)) {
                result=timeformatYear.format(new Date(millis));
            }
            else {
                result=time24formatYear.format(new Date(millis));

            }

		 }
		
		return result;
	}
	
	/**
	 * Splits seconds into parts and pads each below 10 with a zero: 3725 gives 01:02:05, or
	 * 05:02:01 when right-to-left is selected; hours of 100 or more print in full.
	 */
	public static String formatIntoHHMMSS(int secsIn) {
		 long hours = secsIn / 3600,
		     remainder = secsIn % 3600,
		     minutes = remainder / 60,
		     seconds = remainder % 60;

		 if(ThemeHelper.isRtlSelected())
             return ( (seconds < 10 ? "0" : "") + seconds + ":" + (minutes < 10 ? "0" : "") + minutes  + ":" + (hours < 10 ? "0" : "") + hours);
		else
            return ( (hours < 10 ? "0" : "") + hours + ":" + (minutes < 10 ? "0" : "") + minutes  + ":" + (seconds< 10 ? "0" : "") + seconds );

	 }
	
	/**
	 * Names the unit of the largest nonzero part, plural only when that part exceeds 1: 3725 gives
	 * the singular hour string, and 0 gives the singular second string.
	 */
	public static String useWhichStrings(int secs,Context c)
	{
	      long hours = secs / 3600,
	     remainder = secs % 3600,
	     minutes = remainder / 60,
	     seconds = remainder % 60;

	 if(hours>0)
	 {
		if(hours>1)
		return c.getString(R.string.hours);
		else
		return c.getString(R.string.hour);	
	 }
	 else
		 if(minutes>0)
		{
			if(minutes>1)
			return c.getString(R.string.minutes);
			else
			return c.getString(R.string.minute);	
		}
	 else
		 if(seconds>1)
			return c.getString(R.string.secs);
			else
			return c.getString(R.string.sec);
	}
	public static String formatFullDate(String millisStr)
	{
        long millis;
        try
        {
            millis= Long.parseLong(millisStr);
        }
        catch(Exception e)
        {
            // Unlike millisToDate, unparseable input yields "." rather than null.
            return ".";
        }
		Context c=IndianCallerApplication.getInstance().getApplicationContext();
		SimpleDateFormat time24format= new SimpleDateFormat("yyyy dd MMM HH:mm",AppDateUtils.getSelectedLocale());
		SimpleDateFormat time24formatWithAM= new SimpleDateFormat("yyyy dd MMM hh:mm a",AppDateUtils.getSelectedLocale());
		// DateFormat.format accepts a Number as epoch milliseconds; both patterns are formatted
		// and the device 24-hour setting picks which to return.
		String dateFull24=time24format.format(millis);
		String dateFull24WithAm=time24formatWithAM.format(millis);
		if(DateFormat.is24HourFormat(c))
		  return dateFull24;
	   else
	      return dateFull24WithAm;

	}
}
