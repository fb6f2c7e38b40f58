/*
 * Runs the inner formatter first in both directions and removes its commas; masking then regroups
 * the digits with axString.makeCommaFormat.
 */
package axis.form.objects.formatter;

import axis.common.util.axString;

/**
 * Thousands commas: "1234567" is shown as "1,234,567".
 */
public class AxCommaFormatter extends AxStrFormatter
{
	private AxStrFormatter m_inner;

	public AxCommaFormatter(AxStrFormatter inner)
	{
		m_inner = inner;
	}

	@Override
	public String RemoveFormat(String str)
	{
		return m_inner.RemoveFormat(str).replace(",", "");
	}

	@Override
	public String MaskingFormat(String str)
	{
		// Removing commas before regrouping keeps separators from doubling.
		return axString.makeCommaFormat(m_inner.MaskingFormat(str).replace(",", ""));
	}
}
