/*
 * Round-trips a repetitive buffer through the axCompress singleton, then checks that each
 * direction returns -1 when given an output buffer that is too small.
 */
package axis.session.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * A packet compressed and decompressed comes back whole; output that does not fit is refused.
 */
public class axCompressTest {
	@Test
	public void roundTripAndTooSmallBuffer() {
		byte[] data = new byte[4000];
		for (int i = 0; i < data.length; i++) {
			// A 19-character line repeated over 4000 bytes, so the data is repetitive enough that
			// the packed length must come out below the input length.
			data[i] = (byte) ("005930\t71500\t+1200\n".charAt(i % 19));
		}
		axCompress compress = axCompress.getInstance();
		byte[] packed = new byte[64 * 1024];
		int packedLen = compress.axCompress(data, data.length, packed, packed.length);
		assertTrue(packedLen > 0 && packedLen < data.length);

		byte[] out = new byte[64 * 1024];
		int outLen = compress.axDecompress(packed, packedLen, out, out.length);
		assertArrayEquals(data, Arrays.copyOf(out, outLen));

		// 100 bytes cannot hold the 4000 bytes the data unpacks to, and 10 bytes cannot hold the
		// packed form, so both calls return -1.
		assertEquals(-1, compress.axDecompress(packed, packedLen, new byte[100], 100));
		assertEquals(-1, compress.axCompress(data, data.length, new byte[10], 10));
	}
}
