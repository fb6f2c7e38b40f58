package axis.form.objects.formatter;

/**
 * Edit format such as "0000-00-00" or "9999/99/99": each '0' or '9' takes one character of the
 * value, other characters are shown between them. "20240105" is shown as "2024-01-05", "2024" as
 * "2024".
 */
public class AxEditFormatter extends AxStrFormatter
{

	private AxStrFormatter m_inner;
	private String         m_format;

	private static boolean isSlot(char c)
	{
		return c == '0' || c == '9';
	}

	public AxEditFormatter(AxStrFormatter inner, String format)
	{
		m_inner  = inner;
		m_format = format == null ? "" : format;
	}

	/**
	 * Leaves out the format's literal characters.
	 */
	@Override
	public String RemoveFormat(String str)
	{
		String s = m_inner.RemoveFormat(str);
		StringBuilder sb = new StringBuilder();

		for( int i = 0; i < s.length(); i++ )
		{
			char c = s.charAt(i);
			if( isSlot(c) || m_format.indexOf(c) < 0 ) sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Lays the value into the format's slots; a literal is shown only when more of the value
	 * follows it.
	 */
	@Override
	public String MaskingFormat(String str)
	{
		String s = m_inner.MaskingFormat(str);
		if( m_format.length() == 0 ) return s;

		StringBuilder sb = new StringBuilder();
		int pos = 0;

		for( int i = 0; i < m_format.length() && pos < s.length(); i++ )
		{
			char c = m_format.charAt(i);
			sb.append(isSlot(c) ? s.charAt(pos++) : c);
		}
		return sb.toString();
	}

	/**
	 * The text after deleting the character at start of before: when that character is a literal
	 * of format, the value character in front of it goes instead. Null when a value character was
	 * deleted (the text stays as typed).
	 */
	public String removeCharacterOnEditText(String format, String before, int start)
	{
		if( format == null || before == null || start < 0 || start >= before.length() || start >= format.length() )
			return null;

		if( isSlot(format.charAt(start)) ) return null;

		for( int i = start - 1; i >= 0; i-- )
		{
			if( isSlot(format.charAt(i)) )
				return before.substring(0, i) + before.substring(i + 1);
		}
		return null;
	}
}
