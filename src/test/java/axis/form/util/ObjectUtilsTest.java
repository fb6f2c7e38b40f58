/*
 * Checks how ObjectUtils turns a raw field value into display text and a colour, using the flags
 * set on a foLayoutProperties, and how it pads or cuts text to a fixed width. Each test builds its
 * properties by hand, so only the fields it sets take part.
 */
package axis.form.util;

import static org.junit.Assert.assertEquals;

import axis.common.fmProperties.foLayoutProperties;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectUtilsTest
{
	@Test
	public void outputIsFormattedByCommaSignStyleAndEditFormat()
	{
		foLayoutProperties p = new foLayoutProperties();
		// With m_attribute set to 1, the value is grouped by thousands and keeps its sign and
		// fraction: -12345.5 becomes -12,345.5.
		p.m_attribute = 1L;
		assertEquals("-12,345.5", ObjectUtils.setOutput("-12345.5", p));

		// With this sub-attribute also set, the leading token and its space are dropped before
		// grouping, so 2 72000 shows as 72,000.
		p.m_subAttribute = 0x40L;
		assertEquals("72,000", ObjectUtils.setOutput("2 72000", p));

		foLayoutProperties date = new foLayoutProperties();
		// The edit format is a mask; the eight digits fill its eight zeros in order.
		date.m_editFormat = "0000/00/00";
		assertEquals("2024/01/05", ObjectUtils.setOutput("20240105", date));
	}

	@Test
	public void outputColourFollowsTheSign()
	{
		foLayoutProperties p = new foLayoutProperties();
		p.m_textColor = 10; p.m_upColor = 9; p.m_downColor = 5; p.m_upLimitColor = 103; p.m_downLimitColor = 104;

		// With no sub-attribute, the first character picks the colour: + gives m_upColor, - gives
		// m_downColor, and no sign keeps m_textColor.
		assertEquals(9, ObjectUtils.getOutputColor("+500", p));
		assertEquals(5, ObjectUtils.getOutputColor("-500", p));
		assertEquals(10, ObjectUtils.getOutputColor("1500", p));

		// Under this flag the leading token picks instead: 1 gives m_upLimitColor, 4 gives
		// m_downLimitColor and 3 falls back to m_textColor.
		p.m_subAttribute = 0x50L;
		assertEquals(103, ObjectUtils.getOutputColor("1 1500", p));
		assertEquals(104, ObjectUtils.getOutputColor("4 900", p));
		assertEquals(10, ObjectUtils.getOutputColor("3 1000", p));
	}

	@Test
	public void fieldsArePaddedToTheirWidth()
	{
		// Left-aligned text gets spaces on the right, right-aligned text gets the given fill on
		// the left, and text longer than the width keeps its first characters.
		assertEquals("AB  ", ObjectUtils.convertStringToNString("AB", 4, true));
		assertEquals("0042", ObjectUtils.convertStringToNString("42", 4, false, "0"));
		assertEquals("ABC", ObjectUtils.convertStringToNString("ABCDE", 3, true));
	}
}
