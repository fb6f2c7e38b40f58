/*
 * Feeds QrCodeAnalyzer synthetic greyscale camera frames and checks what its callback receives. A
 * card QR code inside the scan rectangle must be read. A frame whose rows are padded past the
 * width must be read the same. A short code must not be passed on. The callback stores the decoded
 * text in the field found.
 */
package vng.com.vn.trueid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.Image;
import android.util.Size;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import java.nio.ByteBuffer;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeAnalyzerTest {
    /**
     * Set only by the analyser's callback, so it stays null when nothing is accepted.
     */
    private String found;

    /** A camera frame whose luma plane holds the given pixels. */
    private static ImageProxy frame(byte[] luma, int width, int height) {
        // Unpadded rows: the row stride equals the width.
        return frame(luma, width, height, width);
    }

    /** A camera frame whose luma rows are rowStride bytes apart, padded past the width. */
    private static ImageProxy frame(byte[] luma, int width, int height, int rowStride) {
        // All three planes are the same luma plane. For example, a 704-byte stride on a 640-wide
        // frame leaves 64 unused bytes at the end of each row.
        ImageProxy.PlaneProxy plane = new ImageProxy.PlaneProxy() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(luma); }
        };
        return new ImageProxy() {
            @Override public void close() {}
            @Override public Rect getCropRect() { return new Rect(0, 0, width, height); }
            @Override public void setCropRect(Rect rect) {}
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getHeight() { return height; }
            @Override public int getWidth() { return width; }
            @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[] {plane, plane, plane}; }
            // No image info is given, so any rotation the analyser reads from it comes from null.
            @Override public ImageInfo getImageInfo() { return null; }
            @Override public Image getImage() { return null; }
        };
    }

    /**
     * The array is width x height bytes, with width also serving as the row stride.
     */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        byte[] luma = new byte[width * height];
        Arrays.fill(luma, (byte) 255);
        // The code is a fixed 200x200 with its top-left at column 220, row 100. It covers pixels
        // (220,100) to (419,299), which are inside the first 640 columns whichever width is
        // passed.
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < 200; y++)
            for (int x = 0; x < 200; x++)
                if (qr.get(x, y)) luma[(y + 100) * width + x + 220] = 0;
        return luma;
    }

    @Test
    public void aChipCardQrCodeInTheFrameIsRead() throws Exception {
        // Seven fields separated by "|", the shape of a card's QR text.
        String text = "079090001234|123456789|NGUYEN VAN A|01021990|Nam|12 Le Loi|15082021";
        // the view is half the camera frame's size; the QR code lies inside the frame
        QrCodeAnalyzer analyzer = new QrCodeAnalyzer(r -> { found = r.getText(); return null; },
                new RectF(100, 40, 230, 170), new Size(320, 240));
        analyzer.analyze(frame(qrFrame(text, 640, 480), 640, 480));
        assertEquals(text, found);
    }

    @Test
    public void aFrameWithPaddedRowsIsRead() throws Exception {
        String text = "079090001234|123456789|NGUYEN VAN A|01021990|Nam|12 Le Loi|15082021";
        QrCodeAnalyzer analyzer = new QrCodeAnalyzer(r -> { found = r.getText(); return null; },
                new RectF(100, 40, 230, 170), new Size(320, 240));
        // The buffer is 704 bytes a row while the image is 640 wide, so the analyser must step
        // rows by the stride to find the code.
        analyzer.analyze(frame(qrFrame(text, 704, 480), 640, 480, 704));
        assertEquals(text, found);
    }

    @Test
    public void aShortCodeIsNotTakenForACard() throws Exception {
        QrCodeAnalyzer analyzer = new QrCodeAnalyzer(r -> { found = r.getText(); return null; },
                new RectF(100, 40, 230, 170), new Size(320, 240));
        // "short" encodes fine as a QR code but is not card data, so the callback never runs.
        analyzer.analyze(frame(qrFrame("short", 640, 480), 640, 480));
        assertNull(found);
    }
}
