package axis.form.objects.formatter;

/**
 * Base of the edit formatters. Formatters wrap one another (comma, then edit format);
 * RemoveFormat gives the raw value of a shown text, MaskingFormat the shown text of a raw value.
 * The base leaves both as they are.
 */
public class AxStrFormatter
{
	public String RemoveFormat(String str)
	{
		return str == null ? "" : str;
	}

	public String MaskingFormat(String str)
	{
		return str == null ? "" : str;
	}
}
