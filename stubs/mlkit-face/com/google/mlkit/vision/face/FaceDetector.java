// Stand-in for ML Kit face detection (not served). A plain detector: the face is the largest region whose brightness
// stands apart from the frame's border (the background), found on the luminance plane or the bitmap of the image.
// It reports the region's bounds, a straight head and open eyes; an image with no such region has no face.
package com.google.mlkit.vision.face;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.media.Image;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.vision.common.InputImage;
import java.io.Closeable;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

public class FaceDetector implements Closeable {
    private static final int THRESHOLD = 40;
    private final FaceDetectorOptions options;
    private boolean closed;

    FaceDetector(FaceDetectorOptions options) {
        this.options = options;
    }

    /**
     * Works on the calling thread and returns an already finished Task, unlike ML Kit, which
     * completes it later; the performance mode is ignored.
     */
    public Task<List<Face>> process(InputImage image) {
        if (closed) return Tasks.forException(new IllegalStateException("detector closed"));
        int w = image.getWidth(), h = image.getHeight();
        int[] luma = new int[w * h];
        Bitmap bitmap = image.getBitmapInternal();
        Image media = image.getMediaImage();
        if (bitmap != null) {
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++) {
                    int c = bitmap.getPixel(x, y);
                    luma[y * w + x] = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                }
        } else if (media != null) {
            Image.Plane plane = media.getPlanes()[0];
            ByteBuffer buffer = plane.getBuffer();
            for (int y = 0; y < h; y++)
                for (int x = 0; x < w; x++)
                    luma[y * w + x] = buffer.get(y * plane.getRowStride() + x * plane.getPixelStride()) & 0xff;
        }
        // With neither a bitmap nor a media image, every luma stays 0 and no face is found, though
        // ML Kit also reads byte-array and buffer images.
        List<Face> faces = new ArrayList<>();
        Rect box = foreground(luma, w, h);
        if (box != null) {
            Float eyes = options.classificationMode == FaceDetectorOptions.CLASSIFICATION_MODE_ALL ? 1f : null;
            faces.add(new Face(box, 0f, 0f, 0f, eyes, eyes));
        }
        return Tasks.forResult(faces);
    }

    private static Rect foreground(int[] luma, int w, int h) {
        if (w == 0 || h == 0) return null;
        long sum = 0;
        int n = 0;
        for (int x = 0; x < w; x++) { sum += luma[x] + luma[(h - 1) * w + x]; n += 2; }
        for (int y = 0; y < h; y++) { sum += luma[y * w] + luma[y * w + w - 1]; n += 2; }
        int background = (int) (sum / n);
        int left = w, top = h, right = -1, bottom = -1;
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                if (Math.abs(luma[y * w + x] - background) > THRESHOLD) {
                    left = Math.min(left, x); right = Math.max(right, x);
                    top = Math.min(top, y); bottom = Math.max(bottom, y);
                }
        return right < 0 ? null : new Rect(left, top, right + 1, bottom + 1);
    }

    @Override
    public void close() {
        closed = true;
    }
}
