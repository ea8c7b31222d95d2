/*
 * Color helpers that pick random palette entries, lighten a color toward white, choose a light or
 * dark contrast by relative luminance, and rotate hue through HSV for complementary shades; all
 * methods are static and the only state is the two fixed palette lists.
 */
package mivovik.androidapps.callerinfo.utils;

import android.graphics.Color;

import mivovik.androidapps.callerinfo.views.R;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

public class AppColorUtils 
{
  /**
   * Holds color resource IDs, not ARGB values, so a pick must be resolved through resources before
   * use; sColorsMore is the same list with four more entries.
   */
  private static List<Integer> sColors= Arrays.asList(R.color.mat_col1,R.color.mat_col2,R.color.mat_col3,R.color.mat_col4,R.color.mat_col5,R.color.mat_col6,R.color.mat_col7,R.color.mat_col8,R.color.mat_col9,R.color.mat_col10,R.color.mat_col11);
  private static List<Integer> sColorsMore= Arrays.asList(R.color.mat_col1,R.color.mat_col2,R.color.mat_col3,R.color.mat_col4,R.color.mat_col5,R.color.mat_col6,R.color.mat_col7,R.color.mat_col8,R.color.mat_col9,R.color.mat_col10,R.color.mat_col11,R.color.mat_col12,R.color.mat_col13,R.color.mat_col14,R.color.mat_col15);
  public static int lighterColor(int color,float fraction)
  {
	  int red = Color.red(color);
	    int green = Color.green(color);
	    int blue = Color.blue(color);
	    // Moves each channel toward 255 by fraction and keeps alpha: red 100 with fraction 0.5
	    // gives (100*0.5/255+0.5)*255 = 177.5, truncated to 177; fraction 0 keeps the color and 1
	    // gives white.
	    red = (int) ((red * (1 - fraction) / 255 + fraction) * 255);
	    green = (int) ((green * (1 - fraction) / 255 + fraction) * 255);
	    blue = (int) ((blue * (1 - fraction) / 255 + fraction) * 255);
	    return Color.argb(Color.alpha(color), red, green, blue);    
  }
  
 public static int getRandomColor()
 {
	 // A fresh Random seeded with the clock is built per call, so calls within the same
	 // millisecond pick the same entry.
	 final Random random = new Random(System.currentTimeMillis());
	 return sColors.get(random.nextInt(sColors.size()));
	}
 public static int getContrastColor(int colorInt) 
 {
	    // Counting the perceptive luminance - human eye favors green color... 
	    int red=Color.red(colorInt);
	    int green=Color.green(colorInt);
	    int blue=Color.blue(colorInt);
	    double[] color={red,green,blue};
	    for(int i=0;i<3;i++){
	        // Linearizes each sRGB channel before weighting: mid grey 128 ends near 0.216, above
	        // 0.179, so grey counts as light.
	        color[i]=color[i]/255;
	        if((color[i]<=0.03928)){
	            color[i]=color[i]/12.92;
	        }else{
	            color[i]=Math.pow(((color[i]+0.055)/1.055),2.4);

	        }
	    }
	    double luminance=0.2126*color[0]+0.7152*color[1]+0.0722*color[2];
	    // 0 for light colors, 1 for dark colors
	    if(luminance > 0.179){
	        return 0;
	    }else{
	        return 1;
	    }
	}
 
 public static int getRandomColorMore()
 {
	 final Random random = new Random(System.currentTimeMillis());
	 return sColorsMore.get(random.nextInt(sColorsMore.size()));
	}
 
 public static int complementaryColor(int color)
 {
	 float[] hsv=new float[3];
	 Color.colorToHSV(color, hsv);
	 hsv[0]=addDegrees(180, hsv[0]);
	 return Color.HSVToColor(hsv);
 }

 public static int[] complementaryColors(float[] hsv)
 {
	 // Builds four shades in order: same hue at 5/7 saturation, same hue at 4/5 value, opposite
	 // hue, and opposite hue at 5/7 saturation.
	 float[] hsv1={hsv[0],hsv[1]*5/7,hsv[2]}; 
	 float[] hsv2={hsv[0],hsv[1],hsv[2]*4/5 }; 
	 float[] hsv3={addDegrees(hsv[0],180),hsv[1],hsv[2]};
	 float[] hsv4={addDegrees(hsv[0],180),hsv[1]*5/7 ,hsv[2]};
	 return new int[]{Color.HSVToColor(hsv1),Color.HSVToColor(hsv2),
			 Color.HSVToColor(hsv3),Color.HSVToColor(hsv4)};
 }
 
 private static float addDegrees(float degrees,final float currentDegree)
 {
	 float total=0;
	 // A sum above 360 is wrapped by subtracting 360 once, so 200 plus 180 gives 20; exactly 360
	 // is kept, and a negative sum becomes its absolute value instead of wrapping.
	 if((currentDegree+degrees)>360)
		 total=(currentDegree+degrees)-360;
	 else if((currentDegree+degrees)<0)
		 total=(currentDegree+degrees)*-1;
	 else
		total=(currentDegree+degrees);
	return total; 
 }
 
}
