// Stand-in for the barteksc android-pdf-viewer (not served): shows a PDF with Android's PdfRenderer.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.ParcelFileDescriptor;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the barteksc android-pdf-viewer PDFView (not served): a scrolling column of the
 * document's pages, drawn with Android's own PdfRenderer. Only fromStream(...).load() is offered.
 */
public class PDFView extends ScrollView {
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
        File file = File.createTempFile("pdfview", ".pdf", getContext().getCacheDir());
        try {
            try (FileOutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = stream.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            }
            try (PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY))) {
                int width = Math.max(getWidth(), getResources().getDisplayMetrics().widthPixels);
                for (int i = 0; i < renderer.getPageCount(); i++) {
                    try (PdfRenderer.Page page = renderer.openPage(i)) {
                        int height = width * page.getHeight() / Math.max(1, page.getWidth());
                        Bitmap bitmap = Bitmap.createBitmap(width, Math.max(1, height), Bitmap.Config.ARGB_8888);
                        bitmap.eraseColor(Color.WHITE);
                        page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                        ImageView view = new ImageView(getContext());
                        view.setAdjustViewBounds(true);
                        view.setImageBitmap(bitmap);
                        m_pages.addView(view);
                    }
                }
            }
        } finally {
            file.delete();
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
