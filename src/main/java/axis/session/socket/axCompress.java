package axis.session.socket;

import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Packet compressor (zlib). Both calls return the number of bytes written to out, or -1 when
 * the input can't be handled or the result doesn't fit.
 */
public class axCompress {
    private static axCompress g_instance = null;

    public static axCompress getInstance() {
        if (g_instance == null) {
            g_instance = new axCompress();
        }
        return g_instance;
    }

    public int axCompress(byte[] in, int inLength, byte[] out, int outSize) {
        Deflater deflater = new Deflater();
        try {
            deflater.setInput(in, 0, inLength);
            deflater.finish();
            int length = deflater.deflate(out, 0, outSize);
            return deflater.finished() ? length : -1;
        } finally {
            deflater.end();
        }
    }

    public int axDecompress(byte[] in, int inLength, byte[] out, int outSize) {
        Inflater inflater = new Inflater();
        try {
            inflater.setInput(in, 0, inLength);
            int length = inflater.inflate(out, 0, outSize);
            return inflater.finished() ? length : -1;
        } catch (DataFormatException e) {
            return -1;
        } finally {
            inflater.end();
        }
    }
}
