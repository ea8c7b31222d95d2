/*
 * Shrinks a view to zero scale or grows it back to full scale, animating both axes with
 * ViewPropertyAnimator on API 14 and later and falling back to a plain visibility change on older
 * releases; the animated path leaves visibility untouched, so a hidden view stays VISIBLE at zero
 * scale.
 */
package mivovik.androidapps.callerinfo.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;

public class AnimationHelper
{
 public static void showAnimation(View v)
 {
	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	{
		v.animate().scaleY(1).scaleX(1).setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
			}
		}).start();	
	}
	else
		v.setVisibility(View.VISIBLE);
	
 }
 
 public static void hideAnimation(View v)
 {
	if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	{
		v.animate().scaleY(0).scaleX(0).setDuration(200).setListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationEnd(Animator animation)
			{
				super.onAnimationEnd(animation);
			}
		}).start();	
	}
	else
		v.setVisibility(View.INVISIBLE);
	
 }
}
