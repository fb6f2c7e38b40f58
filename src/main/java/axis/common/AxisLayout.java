/*
 * Scales positions and sizes between a designed form size and the real device screen, through one
 * lazily created shared instance. One of the static initializeLayout overloads measures or
 * receives the display size, stores the form size, and derives width, height, larger, smaller and
 * average ratios from them. The setters below can later replace one ratio and recompute the other
 * three. Every change to the height ratio is also passed to AxisFont. The conversion methods and
 * the per-widget inset, content margin and grid margin tables all read the ratios held at the
 * moment they are called.
 */
package axis.common;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;

import java.util.HashMap;

public class AxisLayout {
	/**
	 * Keys for the inset and content margin tables. axBox, axImageView, axWebView and axObject get
	 * no defaults in the constructor, so looking them up gives null or 0.
	 */
	public enum AxClassType
	{
		axBox,
		axButton,
		axCheck,
		axCombo,
		axEdit,
		axGrid,
		axGridEx,
		axImageView,
		axLabel,
		axOutput,
		axRadio,
		axTab,
		axTable,
		axWebView,
		axObject
	};
	
	/**
	 * The one instance shared by every caller. Whichever of the static methods or sharedLayout
	 * runs first creates it.
	 */
	private static AxisLayout singleton = null;
	
	/**
	 * Display size divided by form size for each axis. They stay 1.0 until a layout is
	 * initialized, so the conversions pass values through unchanged until then.
	 */
	private float m_fWidthRatio;
	private float m_fHeightRatio;
	private float m_fMinRatio;	// = max(m_fHeightRatio, m_fWidthRatio);
	private float m_fMidRatio;	// = (m_fHeightRatio + m_fWidthRatio) / 2;
	private float m_fMaxRatio;	// = min(m_fHeightRatio, m_fWidthRatio);
	private int m_nFormWidth;
	private int m_nFormHeight;
	private int m_nDisplayWidth;
	private int m_nDisplayHeight;
	/**
	 * Display height before any status bar height is subtracted.
	 */
	private int m_nDisplayOrgHeight;
	
	private int m_nFullPosScreenWidth;
	private int m_nFullPosScreenHeight;
	
	// Insets of each Ax Class
	private HashMap<AxClassType, Rect> m_hashInset;
	private int m_nGridCellMargin;
	private HashMap<AxClassType, Integer> m_hashMargin;
	
	private AxisLayout()
	{
		m_fWidthRatio = 1.0f;
		m_fHeightRatio = 1.0f;
		m_fMinRatio = 1.0f;
		m_fMidRatio = 1.0f;
		m_fMaxRatio = 1.0f;
		
		m_nFormWidth = 0;
		m_nFormHeight = 0;
		m_nDisplayWidth = 0;
		m_nDisplayHeight = 0;
		m_nDisplayOrgHeight = 0;
		
		m_nFullPosScreenWidth = 0;
		m_nFullPosScreenHeight = 0;
		
		m_nGridCellMargin = 0;
		m_hashInset = new HashMap<AxClassType, Rect>();
		m_hashMargin = new HashMap<AxClassType, Integer>();
		
		// Set Insets
		setInsetsOfObject(AxClassType.axButton, new Rect(5, 0, 5, 0));
		// Like the axButton entry before it, this inset goes through convertToRect while every
		// ratio is still 1.0. The stored insets therefore keep these raw pixel values, and later
		// initializeLayout calls do not rescale them.
		setInsetsOfObject(AxClassType.axCheck, new Rect(5, 0, 5, 0));
		setInsetsOfObject(AxClassType.axRadio, new Rect(5, 0, 5, 0));
		setInsetsOfObject(AxClassType.axCombo, new Rect(5, 0, 5, 0));
		setInsetsOfObject(AxClassType.axEdit, new Rect(5, 0, 5, 0));
		setInsetsOfObject(AxClassType.axTab, new Rect(5, 0, 5, 0));
		setInsetsOfObject(AxClassType.axLabel, new Rect(5, 0, 5, 0));
		setInsetsOfObject(AxClassType.axOutput, new Rect(5, 0, 5, 0));
		setInsetsOfObject(AxClassType.axGrid, new Rect(8, 0, 8, 0));
		setInsetsOfObject(AxClassType.axGridEx, new Rect(8, 0, 8, 0));
		setInsetsOfObject(AxClassType.axTable, new Rect(8, 0, 8, 0));
		
		// Set contents margins
		setContentMargin(AxClassType.axCheck, 5);
		// Only check and radio controls get a content margin here, so every other type falls back
		// to 0 in getContentMargin.
		setContentMargin(AxClassType.axRadio, 5);
	}
	
	/**
	 * Measures the device through the activity's display metrics, removes the status bar height
	 * where the branches below require it, and then derives all the ratios against the designed
	 * form size.
	 */
	public static void initializeLayout(Activity activity, int shdWidth, int shdHeight)
	{
		if (singleton == null)
			singleton = new AxisLayout();
		
		int statusBarHeight = 0;
		String identify = "status_bar_height", defType = "dimen", defPackage = "android";
		// Looks up the platform's own status bar dimension by name and reads it in pixels.
		int resourceId = activity.getResources().getIdentifier(identify, defType, defPackage);
		statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
		
		singleton.m_nDisplayWidth = activity.getResources().getDisplayMetrics().widthPixels;
		singleton.m_nDisplayOrgHeight = activity.getResources().getDisplayMetrics().heightPixels;
		// On xlarge screens the full height is kept, except on the one API level tested below.
		if (AxisLayout.isTablet(activity))
		{
			// 각 버젼별 처리 로직.
			if (Build.VERSION.SDK_INT ==  Build.VERSION_CODES.HONEYCOMB_MR1)
			{
				// On this API level the status bar height is excluded from the display height.
			singleton.m_nDisplayHeight = activity.getResources().getDisplayMetrics().heightPixels-statusBarHeight;
			}
			else
			{
				singleton.m_nDisplayHeight = activity.getResources().getDisplayMetrics().heightPixels;				
			}
		}
		else
		{
			// On phones the status bar is removed. For example, a height of 1920 with a 72 pixel
			// bar leaves 1848.
			singleton.m_nDisplayHeight = activity.getResources().getDisplayMetrics().heightPixels - statusBarHeight;
		}

		singleton.m_nFormWidth = shdWidth;
		singleton.m_nFormHeight = shdHeight;

		// The division is done in float, so a form size of 0 gives an infinite ratio and no
		// exception is thrown.
		singleton.m_fWidthRatio = (float)singleton.m_nDisplayWidth / (float)shdWidth;
		singleton.m_fHeightRatio = (float)singleton.m_nDisplayHeight / (float)shdHeight;
		// Example: a 1080x1776 display with a 720x1280 form gives a width ratio of 1.5 and a
		// height ratio of 1.3875, so m_fMinRatio is 1.5, m_fMidRatio is 1.44375 and m_fMaxRatio is
		// 1.3875.
		singleton.m_fMinRatio = Math.max(singleton.m_fHeightRatio, singleton.m_fWidthRatio);
		singleton.m_fMidRatio = (singleton.m_fHeightRatio + singleton.m_fWidthRatio) / 2.0f;
		singleton.m_fMaxRatio = Math.min(singleton.m_fHeightRatio, singleton.m_fWidthRatio);

		AxisFont.getInstance().setFontHeightRatio(singleton.m_fHeightRatio);
	}
	
	/**
	 * Takes the display size from the caller instead of from the device, so no status bar or
	 * tablet handling is applied. The original height is only filled in if no earlier call has set
	 * it.
	 */
	public static void initializeLayout(int shdWidth, int shdHeight, int formWidth, int formHeight)
	{
		if (singleton == null)
			singleton = new AxisLayout();
		
		singleton.m_nDisplayWidth = shdWidth;
		singleton.m_nDisplayHeight = shdHeight;
		singleton.m_nFormWidth = formWidth;
		singleton.m_nFormHeight = formHeight;
		
		// orgHeight 값이 0이면 shdHeight값으로 대체.
		if (singleton.m_nDisplayOrgHeight == 0)
			singleton.m_nDisplayOrgHeight = shdHeight;
		
		singleton.m_fWidthRatio = (float)singleton.m_nDisplayWidth / (float)formWidth;
		singleton.m_fHeightRatio = (float)singleton.m_nDisplayHeight / (float)formHeight;
		singleton.m_fMinRatio = Math.max(singleton.m_fHeightRatio, singleton.m_fWidthRatio);
		singleton.m_fMidRatio = (singleton.m_fHeightRatio + singleton.m_fWidthRatio) / 2.0f;
		singleton.m_fMaxRatio = Math.min(singleton.m_fHeightRatio, singleton.m_fWidthRatio);

		AxisFont.getInstance().setFontHeightRatio(singleton.m_fHeightRatio);
	}
	
	// full position text view를 위한 스크린 사이즈 저장.
	public static void setFullPosScreenSize(int width, int height)
	{
		// This screen size is stored apart from the display size and does not affect any ratio.
		if (singleton == null)
			singleton = new AxisLayout();
		
		singleton.m_nFullPosScreenHeight = height;
		singleton.m_nFullPosScreenWidth = width;
	}
	
	/**
	 * Returns the instance even if no layout has been initialized, in which case all ratios are
	 * 1.0 and all sizes are 0.
	 */
	public static AxisLayout sharedLayout() 
	{
		if (singleton == null)
			singleton = new AxisLayout();

		return singleton;
	}
	
	/**
	 * Replaces only the height ratio. m_nFormHeight keeps its old value, so getFormHeight still
	 * reports the size given to initializeLayout.
	 */
	public void setFormHeight(int height)
	{
		m_fHeightRatio = (float)m_nDisplayHeight / (float)height;
		m_fMinRatio = Math.max(m_fHeightRatio, m_fWidthRatio);
		m_fMidRatio = (m_fHeightRatio + m_fWidthRatio) / 2.0f;
		m_fMaxRatio = Math.min(m_fHeightRatio, m_fWidthRatio);
		
		AxisFont.getInstance().setFontHeightRatio(m_fHeightRatio);
	}
	
	/**
	 * Unlike setFormHeight, this does not update AxisFont, because the font follows the height
	 * ratio only.
	 */
	public void setFormWidth(int width)
	{
		m_fWidthRatio = (float)m_nDisplayWidth / (float)width;
		m_fMinRatio = Math.max(m_fHeightRatio, m_fWidthRatio);
		m_fMidRatio = (m_fHeightRatio + m_fWidthRatio) / 2.0f;
		m_fMaxRatio = Math.min(m_fHeightRatio, m_fWidthRatio);
	}
	
	public int getFormWidth()
	{
		return m_nFormWidth;
	}
	
	public int getFormHeight()
	{
		return m_nFormHeight;
	}
	
	public int getWidth()
	{
		return m_nDisplayWidth;
	}
	
	public int getHeight()
	{
		return m_nDisplayHeight;
	}
	
	public int getOrgHeight()
	{
		return m_nDisplayOrgHeight;
	}
	
	// get full position screen size
	public  int getFullPosScreenHeight()
	{
		return m_nFullPosScreenHeight;
	}
	
	public  int getFullPosScreenWidth()
	{
		return m_nFullPosScreenWidth;
	}
	
	public float getWidthRatio()
	{
		return m_fWidthRatio;
	}
	
	public float getHeightRatio()
	{
		return m_fHeightRatio;
	}
	
	public float getMinRatio()
	{
		return m_fMinRatio;
	}
	
	public float getMidRatio()
	{
		return m_fMidRatio;
	}
	
	public float getMaxRatio()
	{
		return m_fMaxRatio;
	}
	
	/**
	 * Form units to device pixels. For example, 100 at a ratio of 1.5 gives 150.
	 */
	public float convertToHeight(float value)
	{
		return value * m_fHeightRatio;
	}
	
	/**
	 * Inverse of convertToHeight. For example, 150 device pixels at 1.5 gives 100 form units.
	 */
	public float convertToFormHeight(float value)
	{
		return value / m_fHeightRatio;
	}

	public float convertToWidth(float value)
	{
		return value * m_fWidthRatio;
	}
	
	public float convertToFormWidth(float value)
	{
		return value / m_fWidthRatio;
	}
	
	/**
	 * Builds a new Rect and truncates each scaled edge toward zero. For example, a left edge of 5
	 * at 1.5 becomes 7. A null input gives null.
	 */
	public Rect convertToRect(Rect rect)
	{
		if (rect == null)
			return null;
		
		Rect resultRect = new Rect();
		resultRect.left = (int)(rect.left * m_fWidthRatio);
		resultRect.top = (int)(rect.top * m_fHeightRatio);
		resultRect.right = (int)(rect.right * m_fWidthRatio);
		resultRect.bottom = (int)(rect.bottom * m_fHeightRatio);
		return resultRect;
	}
	
	/**
	 * Divides and truncates, so a round trip can lose a pixel: 7 divided by 1.5 is 4.67, which
	 * gives 4, not the original 5.
	 */
	public Rect convertToFormRect(Rect rect)
	{
		if (rect == null)
			return null;
		
		Rect resultRect = new Rect();
		resultRect.left = (int)(rect.left / m_fWidthRatio);
		resultRect.top = (int)(rect.top / m_fHeightRatio);
		resultRect.right = (int)(rect.right / m_fWidthRatio);
		resultRect.bottom = (int)(rect.bottom / m_fHeightRatio);
		return resultRect;
	}
	
	/**
	 * The rect is scaled by the ratios at the time of this call and not rescaled later. A null
	 * rect is stored as null.
	 */
	public void setInsetsOfObject(AxClassType type, Rect rect)
	{
		m_hashInset.put(type, convertToRect(rect));
	}
	
	/**
	 * Returns the stored Rect itself, so any change the caller makes to it alters the table entry.
	 */
	public Rect getInsetsOfObject(AxClassType type)
	{
		if (m_hashInset.containsKey(type))
			return m_hashInset.get(type);
		return null;
	}
	
	public void setContentMargin(AxClassType type, int margin)
	{
		m_hashMargin.put(type, margin);
	}
	
	/**
	 * Margins are stored and returned unscaled. Types that were never set give 0.
	 */
	public int getContentMargin(AxClassType type)
	{
		if (m_hashMargin.containsKey(type))
			return m_hashMargin.get(type);
		return 0;
	}
	
	public void setGridCellMargin(int margin)
	{
		// Scaled by the current width ratio and truncated. For example, 5 at 1.5 is stored as 7.
		m_nGridCellMargin = (int)convertToWidth(margin);
	}
	
	public int getGridCellMargin()
	{
		return m_nGridCellMargin;
	}
	
	/**
	 * Here the ratio is the form width divided by the view width. For example, 1080f and 720 give
	 * 1.5. The other three ratios are then recomputed.
	 */
	public void setFormLandWidthwithViewWidth(int width, float formWidth)
	{
		// form disign에서의 화면비실제 장치화면과 틀릴경우, gridbagbottom에 들어갈 lay out의 제한 보정.
		m_fWidthRatio = formWidth / (float)width;
		m_fMinRatio = Math.max(m_fHeightRatio, m_fWidthRatio);
		m_fMidRatio = (m_fHeightRatio + m_fWidthRatio) / 2.0f;
		m_fMaxRatio = Math.min(m_fHeightRatio, m_fWidthRatio);
	}
	
	/**
	 * Same as the width case but for height, and it also passes the new height ratio to AxisFont.
	 */
	public void setFormLandHeightwithViewHeight(int height, float formHeight)
	{
		// form disign에서의 화면비실제 장치화면과 틀릴경우, gridbagbottom에 들어갈 lay out의 제한 보정.
		m_fHeightRatio = formHeight / (float)height;
		m_fMinRatio = Math.max(m_fHeightRatio, m_fWidthRatio);
		m_fMidRatio = (m_fHeightRatio + m_fWidthRatio) / 2.0f;
		m_fMaxRatio = Math.min(m_fHeightRatio, m_fWidthRatio);
		
		AxisFont.getInstance().setFontHeightRatio(m_fHeightRatio);
	}
	
	/**
	 * Reports false below API 9. Otherwise it tests whether the XLARGE bits are set in the screen
	 * layout size field.
	 */
	public static boolean isTablet(Context context)
	{
		if (android.os.Build.VERSION.SDK_INT < 9)
			return false;
		
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_XLARGE) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
