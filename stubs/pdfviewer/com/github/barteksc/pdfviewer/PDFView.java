// Stand-in for the barteksc android-pdf-viewer (not served): shows a PDF's pages plainly.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the barteksc android-pdf-viewer PDFView (not served): a scrolling column with one
 * white page for each page object of the document, in the proportions of its MediaBox, with the
 * strings its content stream shows (Tj, uncompressed streams) drawn line by line from the top.
 * There is no PDF engine here (Android's PdfRenderer needs its native part). Only
 * fromStream(...).load() is offered.
 */
public class PDFView extends ScrollView {
    private static final Pattern OBJECT = Pattern.compile("(\\d+)\\s+0\\s+obj(.*?)endobj", Pattern.DOTALL);
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern MEDIA_BOX = Pattern.compile("/MediaBox\\s*\\[\\s*([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s+([-\\d.]+)\\s*\\]");
    private static final Pattern CONTENTS = Pattern.compile("/Contents\\s+(\\d+)\\s+0\\s+R");
    private static final Pattern SHOWN_TEXT = Pattern.compile("\\(((?:[^()\\\\]|\\\\.)*)\\)\\s*Tj");

    private final LinearLayout m_pages;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        m_pages = new LinearLayout(context);
        m_pages.setOrientation(LinearLayout.VERTICAL);
        addView(m_pages);
    }

    public Configurator fromStream(InputStream stream) {
        return new Configurator(stream);
    }

    private void show(InputStream stream) throws IOException {
        m_pages.removeAllViews();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // The stream is read and parsed on the calling thread; the library decodes in a background
        // task.
        for (int n; (n = stream.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        String document = bytes.toString(StandardCharsets.ISO_8859_1.name());
        if (!document.startsWith("%PDF-")) {
            throw new IOException("not a PDF document");
        }
        Map<String, String> objects = new HashMap<>();
        for (Matcher object = OBJECT.matcher(document); object.find(); ) {
            objects.put(object.group(1), object.group(2));
        }
        int width = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
        for (Matcher object = OBJECT.matcher(document); object.find(); ) {
            String page = object.group(2);
            if (!PAGE.matcher(page).find()) {
                continue;
            }
            Matcher box = MEDIA_BOX.matcher(page);
            // A MediaBox inherited from the page tree is not read, so such a page falls back to
            // 612 by 792.
            float pageWidth = 612, pageHeight = 792;
            if (box.find()) {
                pageWidth = Float.parseFloat(box.group(3)) - Float.parseFloat(box.group(1));
                pageHeight = Float.parseFloat(box.group(4)) - Float.parseFloat(box.group(2));
            }
            int height = Math.max(1, (int) (width * pageHeight / Math.max(1, pageWidth)));
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.WHITE);
            Matcher contents = CONTENTS.matcher(page);
            // Only a single /Contents reference is followed; an array of streams, or a compressed
            // stream, gives a blank page.
            String content = contents.find() ? objects.get(contents.group(1)) : null;
            if (content != null) {
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                paint.setColor(Color.BLACK);
                paint.setTextSize(width / 30f);
                Canvas canvas = new Canvas(bitmap);
                float y = paint.getTextSize() * 2;
                for (Matcher text = SHOWN_TEXT.matcher(content); text.find(); y += paint.getTextSize() * 1.5f) {
                    canvas.drawText(text.group(1).replaceAll("\\\\(.)", "$1"), paint.getTextSize(), y, paint);
                }
            }
            ImageView view = new ImageView(getContext());
            view.setAdjustViewBounds(true);
            view.setImageBitmap(bitmap);
            m_pages.addView(view);
        }
    }

    public class Configurator {
        private final InputStream m_stream;

        Configurator(InputStream stream) {
            m_stream = stream;
        }

        /** Shows the document; a null or unreadable stream leaves the view empty. */
        public void load() {
            if (m_stream == null) {
                m_pages.removeAllViews();
                return;
            }
            try {
                show(m_stream);
            } catch (IOException | RuntimeException e) {
                m_pages.removeAllViews();
            } finally {
                try {
                    m_stream.close();
                } catch (IOException e) {
                    // nothing left to read
                }
            }
        }
    }
}
