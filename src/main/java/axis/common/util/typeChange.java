package axis.common.util;

/**
 * Number conversions of record fields.
 */
public class typeChange
{
	/**
	 * The integer a (space padded, possibly signed) field holds; 0 when it holds none.
	 */
	public static int getInt(String str)
	{
		if( str == null ) return 0;

		try
		{
			return Integer.parseInt(str.trim());
		}
		catch(NumberFormatException e)
		{
			return 0;
		}
	}
}
