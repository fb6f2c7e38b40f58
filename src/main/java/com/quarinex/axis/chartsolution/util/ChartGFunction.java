/*
 * Static helpers shared by the chart code: they place views in chart units, parse numbers and
 * colors from text, search node trees for change or init flags, and read dates, assets, display
 * size, R resource ids and shared preferences. They also split strings and measure point distance.
 * No method keeps state between calls. The layout helpers pass every coordinate through
 * AxChartUnitManager.changeUnit before building LayoutParams, and colorFromString relies on
 * parseHex for its hex forms. StringToDouble, StringToFloat and StringToInt return 0 for empty
 * text, but any other unparsable text throws NumberFormatException to the caller.
 */
package com.quarinex.axis.chartsolution.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.quarinex.axis.chartsolution.figure.ChartPoint;
import com.quarinex.axis.chartsolution.figure.ChartRect;
import com.quarinex.axis.chartsolution.jsonparser.AxChartNode;

import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ChartGFunction {
	/**
	 * Positions the view inside a FrameLayout using only its size and its top and left margins;
	 * the int casts truncate fractions, so a left of 10.9 becomes a 10 px margin.
	 */
	public static void setRect(View view, ChartRect rect) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) rect.width, (int) rect.height, Gravity.TOP);
		params.setMargins((int) rect.left, (int) rect.top, 0, 0);
		view.setLayoutParams(params);
	}
	/**
	 * Unlike setLLayoutAuto, this also calls layout() with the same converted bounds, where right
	 * is converted left plus converted width and bottom is converted top plus converted height;
	 * left and width go through changeUnit with true, top and height with false.
	 */
	public static void setFLayoutAuto(View view, int left, int top, int width, int height) {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int)AxChartUnitManager.changeUnit(width, true), (int)AxChartUnitManager.changeUnit(height, false), Gravity.TOP);
		params.setMargins((int)AxChartUnitManager.changeUnit(left, true), (int)AxChartUnitManager.changeUnit(top, false), 0, 0);
		view.setLayoutParams(params);
		view.layout((int)AxChartUnitManager.changeUnit(left, true), (int)AxChartUnitManager.changeUnit(top, false)
				, (int)AxChartUnitManager.changeUnit(left, true) + (int)AxChartUnitManager.changeUnit(width, true),(int)AxChartUnitManager.changeUnit(top, false) + (int)AxChartUnitManager.changeUnit(height, false));
	}
	/**
	 * Converts values the same way as setFLayoutAuto but only sets LinearLayout params, so the
	 * view keeps its converted size and takes no share of spare space.
	 */
	public static void setLLayoutAuto(View view, int left, int top, int width, int height) {
		// the third argument is the layout weight
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int)AxChartUnitManager.changeUnit(width, true), (int)AxChartUnitManager.changeUnit(height, false), 0.0F);
		params.setMargins((int)AxChartUnitManager.changeUnit(left, true), (int)AxChartUnitManager.changeUnit(top, false), 0, 0);
		view.setLayoutParams(params);
	}
	/**
	 * Returns 0 for an empty string; a leading '.' gets a '0' prefix and a leading '+' is dropped
	 * before parsing, so ".5" gives 0.5; the text is not trimmed here.
	 */
	public static double StringToDouble(String text) {
		double value = 0;

		if(text.length() > 0) {
			if(text.charAt(0) == '.') {
				text = "0" + text;
			}

			if(text.charAt(0) == '+') {
				text = text.substring(1);
			}

			
			value = Double.parseDouble(text);
		}
		return value;
	}
	/**
	 * Follows the same rules as StringToDouble, but parses with Float.parseFloat.
	 */
	public static float StringToFloat(String text) {
		float value = 0;

		if(text.length() > 0) {
			if(text.charAt(0) == '.') {
				text = "0" + text;
			}

			if(text.charAt(0) == '+') {
				text = text.substring(1);
			}

			
			value = Float.parseFloat(text);
		}
		return value;
	}
	public static int StringToInt(String text) {
		int value = 0;
		// Unlike the double and float versions, this trims first, so "  +7 " gives 7.
		text = text.trim();
		if(text.length() > 0) {
			// A decimal is cut at its dot only when it parses to zero, so "0.00" becomes "0";
			// other decimals such as "3.5" keep the dot and reach Integer.parseInt as they are.
			if(text.indexOf('.') > 0) {
				if(StringToDouble(text) == 0) {
					text = text.substring(0,text.indexOf('.'));
				}
			}

			if(text.charAt(0) == '+') {
				text = text.substring(1);
			}

			
			value = Integer.parseInt(text);
		}

		return value;
	}
	public static String stringFromColor(int color) {
		// Writes eight lowercase hex digits in ARGB order, e.g. 0xFF336699 gives "ff336699", which
		// colorFromString reads back through its length-8 branch.
		return String.format("%08x", color); 
	}
	public static int colorFromString(String strColor) {
	
		// The string length picks the format; any length not handled below, including empty,
		// returns opaque black.
		int color = 0xFF000000;
		if(strColor.length() == 12) {
			// Twelve decimal digits, three per channel in A, R, G, B order: "255000128064" gives
			// alpha 255, red 0, green 128, blue 64.
			color = (Integer.parseInt(strColor.substring(0, 3)) << 24) 
					| (Integer.parseInt(strColor.substring(3, 6)) << 16) 
					| (Integer.parseInt(strColor.substring(6, 9)) << 8) 
					| (Integer.parseInt(strColor.substring(9, 12)) << 0);
		} else if(strColor.length() == 10) {
			// With ten characters, the first two are skipped and the rest are read as hex ARGB.
			color = (parseHex(strColor.substring(2, 4)) << 24) 
					| (parseHex(strColor.substring(4, 6)) << 16) 
					| (parseHex(strColor.substring(6, 8)) << 8) 
					| (parseHex(strColor.substring(8, 10)) << 0);
		} else if(strColor.length() == 9) {
			// Nine decimal digits are read as RGB, with alpha forced to 255.
			color = 0xFF000000 | (Integer.parseInt(strColor.substring(0, 3)) << 16) | (Integer.parseInt(strColor.substring(3, 6)) << 8) | (Integer.parseInt(strColor.substring(6, 9)) << 0);
		} else if(strColor.length() == 8) {
			// Eight hex digits are read as ARGB, the form that stringFromColor writes.
			color = (parseHex(strColor.substring(0, 2)) << 24) 
					| (parseHex(strColor.substring(2, 4)) << 16) 
					| (parseHex(strColor.substring(4, 6)) << 8) 
					| (parseHex(strColor.substring(6, 8)) << 0);
		} else if(strColor.length() == 6) {
			// Six hex digits are read as RGB with alpha forced to 255, so "336699" gives
			// 0xFF336699.
			color = 0xFF000000 | (parseHex(strColor.substring(0, 2)) << 16) | (parseHex(strColor.substring(2, 4)) << 8) | (parseHex(strColor.substring(4, 6)) << 0);
		}
		return color;
	}
	/**
	 * Reads digits from right to left and multiplies the place value by 16 each step: "1f" gives
	 * 15*1 + 1*16 = 31. Only lowercase a-f are matched as letters; any other character adds its
	 * offset from '0' times the place value.
	 */
	public static int parseHex(String text) {
		int value = 0;
		if(text.length() == 0) return 0;
		int placeValue = 1;
		for(int i = text.length() - 1; i >= 0; i--) {
			switch(text.charAt(i)) {
				case 'a': 
					value += 10 * placeValue;
					break;
				case 'b': 
					value += 11 * placeValue;
					break;
				case 'c': 
					value += 12 * placeValue;
					break;
				case 'd': 
					value += 13 * placeValue;
					break;
				case 'e': 
					value += 14 * placeValue;
					break;
				case 'f': 
					value += 15 * placeValue;
					break;
				default:
					value += (text.charAt(i) - '0') * placeValue;
					break;
			}
			placeValue *= 16;
		}
		return value;
	}
	//일반 수치 확인
	// 1. null
	// 2. 0-9 & -
	public static boolean isNumber(String str) {
		if(str == null) return false;
		if(str.length() < 1) return false;
		// A lone character must be a digit, so "-" on its own is rejected.
		if(str.length() == 1) if(!Character.isDigit(str.charAt(0))) return false;

		for(int i = 0; i < str.length(); i++) {
			// A minus sign is allowed only in the first position: "-12" passes, while "1-2" and
			// "1.5" do not.
			if(i == 0 && str.charAt(i) == '-') continue;
			if(!Character.isDigit(str.charAt(i))) return false;
		}	
		return true;
	}
	public static String convertStringwithOriginalFormatwithToFormat(String string, String originalFormat, String format)
	{
		// Parses with originalFormat and formats again with format, both in the default locale and
		// time zone; on ParseException the input string is returned unchanged.
		SimpleDateFormat toType = new SimpleDateFormat(format);
		SimpleDateFormat fromType = new SimpleDateFormat(originalFormat);
		try {
			string = toType.format(fromType.parse(string));
		} catch (ParseException e) {
		}
		return string;
	}
	
	/**
	 * Depth-first search that returns true as soon as the node or any descendant reports
	 * isChange(); a leaf without the flag yields false.
	 */
	public static boolean isAxChartNodeChange(AxChartNode node) {
		if(node.isChange())
			return true;
		else if(node.hasChildNodes())
		{
			for(int index = 0; index < node.getChildCount(); index++)
			{
				if(isAxChartNodeChange(node.getChildNode(index)))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Runs the same search as isAxChartNodeChange but tests isInit() instead.
	 */
	public static boolean isAxChartNodeInit(AxChartNode node) {
		if(node.isInit())
			return true;
		else if(node.hasChildNodes())
		{
			for(int index = 0; index < node.getChildCount(); index++)
			{
				if(isAxChartNodeInit(node.getChildNode(index)))
				{
					return true;
				}
			}
			return false;
		}
		else
		{
			return false;
		}
	}
	/**
	 * Always returns false, so getDeviceSize never takes its tablet branch.
	 */
	public static boolean isTablet(Context context){
		return false;
	}
	public static String getCurrentDate()
	{
		// Uses the device's default time zone, unlike getCurrentTime, which fixes Asia/Seoul.
		Calendar calendar = Calendar.getInstance();
		SimpleDateFormat dateFormate = new SimpleDateFormat ("yyyyMMdd");
		return dateFormate.format(calendar.getTime());
	}
	public static String getCurrentTime()
	{
		Date date = new Date();
		DateFormat fmTime = new SimpleDateFormat ("HHmmss");
		// Hour (00-23), minute and second come out as six digits in the Asia/Seoul zone, whatever
		// the device setting.
		fmTime.setTimeZone (TimeZone.getTimeZone ("Asia/Seoul"));
		return fmTime.format (date);
	}
	public static int checkKeyKind(String key)
	{
		// Substring checks run in order and the first match wins, so "chartview_indicator" returns
		// 0, not 30; codes step by 10 from 0 to 50, and -1 means no match.
		if(key.indexOf("chartview") >= 0)
		{
			return 0;
		}
		else if(key.indexOf("view_manager") >= 0)
		{
			return 10;
		}
		else if(key.indexOf("chart_region") >= 0)
		{
			return 20;
		}
		else if(key.indexOf("indicator") >= 0)
		{
			return 30;
		}
		else if(key.indexOf("estimate") >= 0)
		{
			return 40;
		}
		else if(key.indexOf("assistance") >= 0)
		{
			return 50;
		}
		else return -1;
	}
	public static Drawable loadImage(Context context, String fileName)
    {
    	// Defaults to the internal lookup under the image/ folder.
    	return loadImage(context, fileName, true);
    }
	/**
	 * ".png" is always appended. Internal names are looked up under "image/". Returns null if the
	 * asset cannot be opened.
	 */
	public static Drawable loadImage(Context context, String fileName, boolean isInternal)
    {
    	Drawable drawable = null;
    	try {
			if(isInternal)
			{
				InputStream ims = context.getResources().getAssets().open("image/" + fileName + ".png");
				drawable = Drawable.createFromStream(ims, null);
				ims.close();
			}
			else
			{
				InputStream ims = context.getResources().getAssets().open(fileName + ".png");
				drawable = Drawable.createFromStream(ims, null);
				ims.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return drawable;
    }
	/**
	 * Returns the default display's width in pixels when getWidth is true, otherwise a height
	 * reduced according to absoluteValue; both isSubWindow branches run the same steps.
	 */
	public static int getDeviceSize(Context context, boolean isSubWindow, boolean absoluteValue, boolean getWidth) {
		if(!isSubWindow) {
			DisplayMetrics outMetrics = new DisplayMetrics();
			Display d = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			d.getMetrics(outMetrics);
			int height = d.getHeight();
			// With absoluteValue false, 48 px are subtracted only on API level 12; with it true,
			// isTablet is false, so 25 dp scaled by density are subtracted, e.g. 1920 px at
			// density 3.0 becomes 1845.
			if (!absoluteValue)
			{
				if (Build.VERSION.SDK_INT == 12)
				{
					height -= 48;
				}
			}
			else if (isTablet(context))
			{
				if (Build.VERSION.SDK_INT == 12)
				{
					height -= 48;
				}
			}
			else
			{
				height = (int)(height - outMetrics.density * 25.0f);
			}
			
			return getWidth ? d.getWidth() : height;
		}
		else {
			DisplayMetrics outMetrics = new DisplayMetrics();
			Display d = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
			d.getMetrics(outMetrics);
			int height = d.getHeight();
			if (!absoluteValue)
			{
				if (Build.VERSION.SDK_INT == 12)
				{
					height -= 48;
				}
			}
			else if (isTablet(context))
			{
				if (Build.VERSION.SDK_INT == 12)
				{
					height -= 48;
				}
			}
			else
			{
				height = (int)(height - outMetrics.density * 25.0f);
			}
			
			return getWidth ? d.getWidth() : height;
		}
	}
	/**
	 * Loads packageName + ".R" by reflection, finds the nested class named className and reads its
	 * static int field called name; any lookup failure prints the stack trace and returns 0.
	 */
	public static int getResourseIdByName(String packageName, String className, String name) {  
	    Class r;
	    int id = 0;
		try {
			r = Class.forName(packageName + ".R");
		    Class[] classes = r.getClasses();  
		    Class desireClass = null;  
		    for(int i = 0; i < classes.length; i ++){  
		        // Nested class names have the form "pkg.R$drawable", so the part after '$' is what
		        // gets compared with className.
		        if( classes[i].getName().split("\\$")[1].equals(className)){  
		            desireClass = classes[i];  
		            break;  
		        }  
		    }  
		    
		    if(desireClass != null){  
		        try {
					// getInt on a static field ignores its argument, so passing the Class object
					// works.
					id = desireClass.getField(name).getInt(desireClass);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				} catch (NoSuchFieldException e) {
					e.printStackTrace();
				}  
		    }  
		    
		} catch (ClassNotFoundException e1) {
			e1.printStackTrace();
		}
	      return id;  
	}
	//어플리케이션 환경변수를 설정 할수 있음
	public static final void setAppPreferences(Context ctx, String file_name, String key, String val)
    {
        // MODE_PRIVATE keeps the file to this app; commit() writes synchronously and its boolean
        // result is ignored.
        SharedPreferences pref = ctx.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();    
        editor.putString(key, val);    
        editor.commit(); 
        
    }
    
	public static final String getAppPreferences(Context ctx, String file_name, String key)
    {
        SharedPreferences pref = ctx.getSharedPreferences(file_name, Context.MODE_PRIVATE);
        // A missing key returns the empty string rather than null.
        return pref.getString(key, ""); 
        
    }
	/**
	 * Appends the pieces of strKey split on type to pArrKey, which is not cleared, and returns how
	 * many were added: "a,b,c" with "," adds a, b and c and returns 3; with no match the whole key
	 * is added and 1 is returned.
	 */
	public static int ParsingCharString(String strKey, ArrayList<String> pArrKey, String type)
	{
	    int nCount = 0;
	    
	    String strFullData = strKey;
	    
	    int nTypeIndex = strKey.indexOf(type);
	    
	    if(nTypeIndex < 0) { pArrKey.add(strFullData); return 1;}
	    
	    while(nTypeIndex >= 0)
	    {
	        pArrKey.add(strFullData.substring(0, nTypeIndex));
	        // The rest starts one character after the match, so type is handled as a single
	        // character.
	        strFullData = strFullData.substring(nTypeIndex + 1);
	        nTypeIndex = strFullData.indexOf(type);
	        // A trailing remainder is added only if it is non-empty, so "a,b," yields a and b and
	        // returns 2, while a leading separator adds an empty first piece.
	        if(nTypeIndex < 0 && strFullData.length() > 0) {pArrKey.add(strFullData.substring(0, strFullData.length())); nCount++;}
	        nCount++;
	        
	    }
	    
	    return nCount;
	}
	public static double getDistanceBetweenPoint(ChartPoint pt1, ChartPoint pt2)
	{
		// Euclidean distance: (0,0) to (3,4) gives 5.
		return Math.sqrt(Math.pow(pt1.x - pt2.x,2) + Math.pow(pt1.y - pt2.y,2));
	}
}
