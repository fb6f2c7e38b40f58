package axis.services.newseedkisa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Login fields are kept SEED-encrypted and read back through decrypt; a value the app set itself
 * (not such a text) reads as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class NewSeedKisaTest {
	@Test
	public void roundTripAndPlainDefault() {
		String cipher = NewSeedKisa.encrypt("홍길동 010-0000-0000");
		assertNotEquals("홍길동 010-0000-0000", cipher);
		assertEquals(0, android.util.Base64.decode(cipher, 0).length % 16);
		assertEquals("홍길동 010-0000-0000", NewSeedKisa.decrypt(cipher));
		assertEquals("20", NewSeedKisa.decrypt("20"));
	}
}
