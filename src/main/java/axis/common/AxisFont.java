package axis.common;

import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Fonts of the forms: typefaces by family name and style, and font sizes scaled from the form's
 * design units to the screen by the height ratio AxisLayout hands in.
 */
public class AxisFont
{
	private static AxisFont singleton = null;

	private float                     m_fHeightRatio = 1.0f;
	private HashMap<String, Typeface> m_typefaces    = new HashMap<String, Typeface>();

	public static synchronized AxisFont getInstance()
	{
		if( singleton == null )
			singleton = new AxisFont();

		return singleton;
	}

	public void setFontHeightRatio(float ratio)
	{
		m_fHeightRatio = ratio;
	}

	/**
	 * The typeface of the family (the default family when name is null or empty) in the given
	 * style (Typeface.NORMAL, BOLD, ITALIC, BOLD_ITALIC). size is the requested size; typefaces
	 * do not depend on it.
	 */
	public synchronized Typeface getFont(String name, int style, int size)
	{
		if( style < Typeface.NORMAL || style > Typeface.BOLD_ITALIC ) style = Typeface.NORMAL;

		String   key = (name == null ? "" : name) + "/" + style;
		Typeface tf  = m_typefaces.get(key);

		if( tf == null )
		{
			if( name == null || name.length() == 0 )
				tf = Typeface.defaultFromStyle(style);
			else
				tf = Typeface.create(name, style);

			m_typefaces.put(key, tf);
		}
		return tf;
	}

	/**
	 * The size in screen pixels of a font size given in design points.
	 */
	public int getFontSizePixelsFromPoints(int points)
	{
		return Math.round(points * m_fHeightRatio);
	}
}
