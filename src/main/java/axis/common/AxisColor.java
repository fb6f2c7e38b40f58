package axis.common;

import android.content.Context;

import axis.common.util.axFile;

import java.io.UnsupportedEncodingException;

/**
 * Colours of the forms. A form colour is an index into the palette (tab/PALETTE.INI, one
 * "index=R,G,B" line each) or, when its alpha byte is set, an ARGB value.
 */
public class AxisColor
{
	public static final String FILE_NAME_PALETTE = "PALETTE.INI";
	public static final String FOLDER_PALETTE    = "tab";
	public static final int    PALETTE_SIZE      = 256;

	private static int[]   m_palette = new int[PALETTE_SIZE];
	private static boolean m_loaded  = false;

	/**
	 * Reads the palette from the resource home (or the app's assets).
	 */
	public static synchronized boolean loadPalette(Context context)
	{
		byte[] buffer = axFile.readFile(context, AxisEnvironments.sdHomePath, FOLDER_PALETTE, FILE_NAME_PALETTE);

		if( buffer == null ) return false;

		String text;
		try
		{
			text = new String(buffer, "UTF-8");
		}
		catch(UnsupportedEncodingException e)
		{
			return false;
		}

		for( String line : text.split("\r?\n") )
		{
			int pos = line.indexOf('=');
			if( line.startsWith(";") || line.startsWith("[") || pos < 0 ) continue;

			try
			{
				int index = Integer.parseInt(line.substring(0, pos).trim());
				String[] rgb = line.substring(pos + 1).split(",");
				if( index < 0 || index >= PALETTE_SIZE || rgb.length < 3 ) continue;

				m_palette[index] = 0xFF000000
								 | (Integer.parseInt(rgb[0].trim()) & 0xFF) << 16
								 | (Integer.parseInt(rgb[1].trim()) & 0xFF) << 8
								 | (Integer.parseInt(rgb[2].trim()) & 0xFF);
			}
			catch(NumberFormatException e)
			{}
		}
		m_loaded = true;
		return true;
	}

	/**
	 * The ARGB colour of a palette index (opaque black for an unknown index).
	 */
	public static int getARGB(int index)
	{
		if( index < 0 || index >= PALETTE_SIZE || !m_loaded ) return 0xFF000000;

		return m_palette[index];
	}

	/**
	 * The ARGB value (in the low 32 bits) of a form colour.
	 */
	public static long getColor(long color)
	{
		if( (color & 0xFF000000L) != 0 )
			return color & 0xFFFFFFFFL;

		if( color >= 0 && color < PALETTE_SIZE )
			return getARGB((int)color) & 0xFFFFFFFFL;

		return (0xFF000000L | color) & 0xFFFFFFFFL;
	}

	/**
	 * The colour with the form's alpha (0 to 100) in place of its own.
	 */
	public static long getColor(long color, int alpha)
	{
		if( alpha < 0 )   alpha = 0;
		if( alpha > 100 ) alpha = 100;

		long a = (long)(alpha * 2.55f + 0.5f);

		return (a << 24) | (getColor(color) & 0x00FFFFFFL);
	}
}
