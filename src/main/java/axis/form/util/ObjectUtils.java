package axis.form.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisLayout;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.objects.formatter.AxCommaFormatter;
import axis.form.objects.formatter.AxEditFormatter;
import axis.form.objects.formatter.AxStrFormatter;

/**
 * Helpers of the form objects: raising events, drawing texts and signs, output formats and
 * colours.
 *
 * Alignment: 0 center, 1 left, 2 right. Sign data: a leading '1' upper limit, '2' up, '3' even,
 * '4' lower limit, '5' down (output styles 64, 80, 96 and 112 of m_subAttribute & 0xff0), or a
 * leading '+' / '-'.
 */
public class ObjectUtils
{
	public static final int ALIGN_CENTER = 0;
	public static final int ALIGN_LEFT   = 1;
	public static final int ALIGN_RIGHT  = 2;

	public static final String SIGN_UPPER_LIMIT = "\u2191";
	public static final String SIGN_UP          = "\u25B2";
	public static final String SIGN_LOWER_LIMIT = "\u2193";
	public static final String SIGN_DOWN        = "\u25BC";

	//-- events ------------------------------------------------------------------------------------

	/**
	 * Raises event nEvent (101 click, 102 long tap, 103 change, ...) of form to its listener. It is
	 * dropped while the form waits.
	 */
	public static void eventCall(AxisForm form, int nEvent)
	{
		if( form == null || form.getWait() ) return;

		Message msg = new Message();
		msg.what = nEvent;
		form.OnObjectEvent(msg, form);
	}

	/**
	 * Raises event nEvent after the current work of the main thread, whether or not the form
	 * waits.
	 */
	public static void eventCallNoWait(final AxisForm form, final int nEvent)
	{
		if( form == null ) return;

		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				Message msg = new Message();
				msg.what = nEvent;
				form.OnObjectEvent(msg, form);
			}
		});
	}

	/**
	 * Raises event nEvent with arg1 and arg2; dropped while the form waits.
	 */
	public static void eventCallWithArguments(AxisForm form, int nEvent, int arg1, int arg2)
	{
		if( form == null || form.getWait() ) return;

		Message msg = new Message();
		msg.what = nEvent;
		msg.arg1 = arg1;
		msg.arg2 = arg2;
		form.OnObjectEvent(msg, form);
	}

	//-- strings -----------------------------------------------------------------------------------

	public static boolean isEmpty(String str)
	{
		return str == null || str.length() == 0;
	}

	/**
	 * True when str holds more than blanks.
	 */
	public static boolean isStringExist(String str)
	{
		return str != null && str.trim().length() > 0;
	}

	public static boolean isFloat(String str)
	{
		if( !isStringExist(str) ) return false;

		try
		{
			Double.parseDouble(str.trim());
			return true;
		}
		catch(NumberFormatException e)
		{
			return false;
		}
	}

	/**
	 * The absolute number a field holds, without commas, signs or a leading sign code; 0 when it
	 * holds none.
	 */
	public static float parseAbsFloat(String str)
	{
		if( !isStringExist(str) ) return 0;

		String s = str.replace(",", "").replace("+", "").replace("-", "").replace("%", "").trim();

		if( s.length() > 1 && s.charAt(0) >= '1' && s.charAt(0) <= '5' && s.charAt(1) == ' ' )
			s = s.substring(1).trim();

		try
		{
			return Math.abs(Float.parseFloat(s));
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}

	/**
	 * str laid into a field of nLength characters: left-aligned and blank-filled when bLeft,
	 * otherwise right-aligned; a longer str is cut.
	 */
	public static String convertStringToNString(String str, int nLength, boolean bLeft)
	{
		return convertStringToNString(str, nLength, bLeft, " ");
	}

	/**
	 * As above, with strPad as the fill character.
	 */
	public static String convertStringToNString(String str, int nLength, boolean bLeft, String strPad)
	{
		if( str == null ) str = "";
		if( strPad == null || strPad.length() == 0 ) strPad = " ";
		if( str.length() >= nLength ) return str.substring(0, Math.max(nLength, 0));

		StringBuilder sb = new StringBuilder();
		for( int i = str.length(); i < nLength; i++ ) sb.append(strPad.charAt(0));

		return bLeft ? str + sb.toString() : sb.toString() + str;
	}

	/**
	 * Margins "left,top,right,bottom" in form units, as a screen rect; null when none are given.
	 */
	public static Rect getInsets(String strMargin)
	{
		if( !isStringExist(strMargin) ) return null;

		String[] arr = strMargin.split(",");
		if( arr.length < 4 ) return null;

		try
		{
			AxisLayout layout = AxisLayout.sharedLayout();

			return new Rect((int)layout.convertToWidth(Integer.parseInt(arr[0].trim())),
							(int)layout.convertToHeight(Integer.parseInt(arr[1].trim())),
							(int)layout.convertToWidth(Integer.parseInt(arr[2].trim())),
							(int)layout.convertToHeight(Integer.parseInt(arr[3].trim())));
		}
		catch(NumberFormatException e)
		{
			return null;
		}
	}

	public static void removeFromParent(View view)
	{
		if( view != null && view.getParent() instanceof ViewGroup )
			((ViewGroup)view.getParent()).removeView(view);
	}

	//-- output ------------------------------------------------------------------------------------

	private static boolean isSignStyle(fmProperties.foLayoutProperties prop)
	{
		if( prop == null ) return false;

		long style = prop.m_subAttribute & 0xff0L;

		return style == 64 || style == 80 || style == 96 || style == 112;
	}

	/**
	 * The sign code of data: '1' to '5' as the data gives it (with a sign style), '2' for a
	 * leading '+', '5' for a leading '-', otherwise '3'.
	 */
	private static char getSignCode(String data, fmProperties.foLayoutProperties prop)
	{
		if( !isStringExist(data) ) return '3';

		char c = data.trim().charAt(0);

		if( c == '+' ) return '2';
		if( c == '-' ) return '5';
		if( isSignStyle(prop) && c >= '1' && c <= '5' ) return c;

		return '3';
	}

	/**
	 * The text an output shows for data: the sign code left out (with a sign style), then
	 * thousands commas (m_attribute bit 1) and the edit format (m_editFormat, see AxEditFormatter).
	 */
	public static String setOutput(String data, fmProperties.foLayoutProperties prop)
	{
		if( data == null ) return "";
		if( prop == null ) return data;

		String s = data.trim();

		if( isSignStyle(prop) && s.length() > 0 && s.charAt(0) >= '1' && s.charAt(0) <= '5' )
			s = s.substring(1).trim();

		AxStrFormatter formatter = new AxStrFormatter();

		if( (prop.m_attribute & 1L) == 1L && isFloat(s.replace(",", "")) )
			formatter = new AxCommaFormatter(formatter);

		if( isStringExist(prop.m_editFormat) )
			formatter = new AxEditFormatter(formatter, prop.m_editFormat);

		return formatter.MaskingFormat(s);
	}

	public static long getOutputColor(String data, fmProperties.foLayoutProperties prop)
	{
		return getOutputColor(data, prop.m_textColor, prop);
	}

	public static long getOutputColor(String data, long eqColor, fmProperties.foLayoutProperties prop)
	{
		return getOutputColor(data, prop, eqColor, prop.m_upColor, prop.m_downColor, prop.m_upLimitColor, prop.m_downLimitColor);
	}

	/**
	 * The colour of data by its sign: up, down, upper or lower limit, or eqColor for even data.
	 */
	public static long getOutputColor(String data, fmProperties.foLayoutProperties prop, long eqColor, long upColor, long downColor, long upLimitColor, long downLimitColor)
	{
		switch( getSignCode(data, prop) )
		{
			case '1': return upLimitColor;
			case '2': return upColor;
			case '4': return downLimitColor;
			case '5': return downColor;
			default:  return eqColor;
		}
	}

	private static String getSignText(String data)
	{
		if( !isStringExist(data) ) return null;

		switch( data.trim().charAt(0) )
		{
			case '1': return SIGN_UPPER_LIMIT;
			case '2': return SIGN_UP;
			case '4': return SIGN_LOWER_LIMIT;
			case '5': return SIGN_DOWN;
			default:  return null;
		}
	}

	/**
	 * The width of the sign that data's sign code draws at font size fFontSize; 0 without a sign.
	 */
	public static float getSignWidth(Context ctx, String data, float fFontSize, String strHome)
	{
		String sign = getSignText(data);
		if( sign == null ) return 0;

		Paint paint = new Paint();
		paint.setTextSize(fFontSize);

		return paint.measureText(sign + " ");
	}

	public static float getTextWidth(String text, Paint paint)
	{
		if( text == null || paint == null ) return 0;

		return paint.measureText(text);
	}

	/**
	 * Draws the sign of data in rect: right before the text when bBeforeText (by the alignment of
	 * prop), otherwise at the left inset.
	 */
	public static void drawSignWithInset(Context ctx, Canvas canvas, String data, String text, boolean bBeforeText, Paint paint, Rect rect, Rect insets, float fFontSize, fmProperties.foLayoutProperties prop)
	{
		String sign = getSignText(data);
		if( sign == null || canvas == null || paint == null || rect == null ) return;

		Rect  in    = insets == null ? new Rect() : insets;
		float fSign = getSignWidth(ctx, data, fFontSize, prop == null ? null : prop.m_sdHome);
		float fText = getTextWidth(text, paint);
		float x     = rect.left + in.left;

		if( bBeforeText && prop != null )
		{
			if( prop.m_dataAlignment == ALIGN_RIGHT )
				x = rect.right - in.right - fText - fSign;
			else if( prop.m_dataAlignment == ALIGN_CENTER )
				x = rect.left + (rect.width() - fText - fSign) / 2.0f;
		}

		float fSize = paint.getTextSize();
		Paint.Align align = paint.getTextAlign();

		paint.setTextSize(fFontSize);
		paint.setTextAlign(Paint.Align.LEFT);

		Paint.FontMetrics fm = paint.getFontMetrics();
		float y = rect.top + (rect.height() - fm.bottom - fm.top) / 2.0f;

		canvas.drawText(sign, x, y, paint);

		paint.setTextSize(fSize);
		paint.setTextAlign(align);
	}

	//-- text drawing ------------------------------------------------------------------------------

	/**
	 * Draws text in the box (x, y, width, height), vertically centered, aligned by nAlign with
	 * fPadding from the aligned side; bResize shrinks the text to fit the width.
	 */
	public static void drawText(Canvas canvas, Paint paint, String text, float x, float y, float width, float height, float fPadding, int nAlign, boolean bResize)
	{
		if( canvas == null || paint == null || text == null ) return;

		float       fSize = paint.getTextSize();
		Paint.Align align = paint.getTextAlign();

		if( bResize )
		{
			float fAvail = width - fPadding * 2;
			while( paint.getTextSize() > 1 && fAvail > 0 && paint.measureText(text) > fAvail )
				paint.setTextSize(paint.getTextSize() - 1);
		}

		float fx;
		switch( nAlign )
		{
			case ALIGN_LEFT:
				paint.setTextAlign(Paint.Align.LEFT);
				fx = x + fPadding;
				break;

			case ALIGN_RIGHT:
				paint.setTextAlign(Paint.Align.RIGHT);
				fx = x + width - fPadding;
				break;

			default:
				paint.setTextAlign(Paint.Align.CENTER);
				fx = x + width / 2.0f;
				break;
		}

		Paint.FontMetrics fm = paint.getFontMetrics();
		float fy = y + (height - fm.bottom - fm.top) / 2.0f;

		canvas.drawText(text, fx, fy, paint);

		paint.setTextSize(fSize);
		paint.setTextAlign(align);
	}

	/**
	 * As above, drawing bold when nFontStyle asks for it and the typeface is not bold.
	 */
	public static void drawText(Canvas canvas, Paint paint, String text, float x, float y, float width, float height, float fPadding, int nAlign, int nFontStyle, boolean bResize)
	{
		if( paint == null ) return;

		boolean bFake = paint.isFakeBoldText();
		Typeface tf   = paint.getTypeface();

		if( (nFontStyle & Typeface.BOLD) != 0 && (tf == null || !tf.isBold()) )
			paint.setFakeBoldText(true);

		drawText(canvas, paint, text, x, y, width, height, fPadding, nAlign, bResize);

		paint.setFakeBoldText(bFake);
	}

	/**
	 * Draws text in the box (x, y, width, height) less the insets.
	 */
	public static void drawTextWithInset(Canvas canvas, Paint paint, String text, float x, float y, float width, float height, Rect insets, int nAlign, int nFontStyle, boolean bResize)
	{
		Rect in = insets == null ? new Rect() : insets;

		drawText(canvas, paint, text, x + in.left, y + in.top, width - in.left - in.right, height - in.top - in.bottom, 0, nAlign, nFontStyle, bResize);
	}
}
