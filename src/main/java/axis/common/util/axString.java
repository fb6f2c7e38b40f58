package axis.common.util;

/**
 * Text formatting of numbers and dates.
 */
public class axString
{
	/**
	 * Puts thousands commas into the integer part of a number: "-1234567.5" gives "-1,234,567.5".
	 */
	public static String makeCommaFormat(String str)
	{
		if( str == null || str.length() == 0 ) return str;

		String sign = "";
		if( str.startsWith("-") || str.startsWith("+") )
		{
			sign = str.substring(0, 1);
			str  = str.substring(1);
		}

		int    dot      = str.indexOf('.');
		String integer  = dot < 0 ? str : str.substring(0, dot);
		String fraction = dot < 0 ? "" : str.substring(dot);

		StringBuilder sb = new StringBuilder();
		for( int i = 0; i < integer.length(); i++ )
		{
			if( i > 0 && (integer.length() - i) % 3 == 0 ) sb.append(',');
			sb.append(integer.charAt(i));
		}
		return sign + sb.toString() + fraction;
	}

	/**
	 * Lays the characters of data into format: each '9' of the format takes the next character of
	 * data, other characters are copied; it stops when data runs out at a '9'. "99/99/9999" with
	 * "05012024" gives "05/01/2024".
	 */
	public static String stringWithFormat(String format, String data)
	{
		if( format == null || data == null ) return data;

		StringBuilder sb = new StringBuilder();
		int pos = 0;

		for( int i = 0; i < format.length(); i++ )
		{
			char c = format.charAt(i);
			if( c == '9' )
			{
				if( pos >= data.length() ) break;
				c = data.charAt(pos++);
			}
			sb.append(c);
		}
		return sb.toString();
	}
}
