/*
 * Checks under Robolectric that AxisColor loads its palette and resolves palette indexes,
 * percentages and raw ARGB values, and that AxisLanguage in its default language maps a known text
 * to its translation.
 */
package axis.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PaletteLanguageTest
{
	@Test
	public void formColoursComeFromThePalette()
	{
		assertTrue(AxisColor.loadPalette(RuntimeEnvironment.getApplication()));

		assertEquals(0xFFFF0000, AxisColor.getARGB(9));
		assertEquals(0xFFFF0000L, AxisColor.getColor(9));
		// A percentage becomes the alpha byte: 50% of 255 is about 128, which is 0x80, and the RGB
		// of colour 9 stays the same.
		assertEquals(0x80FF0000L, AxisColor.getColor(9, 50));
		assertEquals(0xFF123456L, AxisColor.getColor(0xFF123456L));
		// A value with no alpha byte, such as 0x00FF00, comes back opaque, while an already opaque
		// value passes unchanged.
		assertEquals(0xFF00FF00L, AxisColor.getColor(0x00FF00L));
	}

	@Test
	public void textsAreTranslatedByTheLanguageTable()
	{
		Context ctx = RuntimeEnvironment.getApplication();
		AxisLanguage.getInstance(ctx).setLanguage(AxisLanguage.DEFAULT_LANGUAGE); // a started MainActivity leaves its own
		AxisLanguage.reload(ctx);

		assertEquals("An error has occurred, please try again.", AxisLanguage.translate("Đã có lỗi xảy ra, vui lòng thử lại."));
		// An unknown text comes back as it was given.
		assertEquals("no such text", AxisLanguage.getInstance(ctx).translate("no such text"));
		assertTrue(new axLanguageParser(ctx).getLanguageMap("ENG").containsKey("Loading..."));
	}
}
