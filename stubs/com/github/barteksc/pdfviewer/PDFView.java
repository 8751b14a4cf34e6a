// Stand-in for the PDF viewer library (a PDF renderer): reads the file on a worker thread, counts its pages and reports them; it draws a plain page with the file's name and page count instead of the content.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");
    private static final Pattern STREAM = Pattern.compile("(?<!end)stream\r?\n");
    private static final Charset LATIN1 = Charset.forName("ISO-8859-1");

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /** Counts loads, so that a recycled or replaced load reports nothing. */
    private int loadId;
    private String label = "";

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(16 * context.getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public void recycle() {
        loadId++;
        label = "";
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.LTGRAY);
        if (label.length() > 0) {
            float margin = getWidth() / 12f;
            paint.setColor(Color.WHITE);
            canvas.drawRect(margin, margin, getWidth() - margin, getHeight() - margin, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText(label, getWidth() / 2f, getHeight() / 2f, paint);
        }
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private OnLoadCompleteListener onLoadCompleteListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int defaultPage) {
            this.defaultPage = defaultPage;
            return this;
        }

        /** Pages are not turned in the plain page, so swiping changes nothing. */
        public Configurator enableSwipe(boolean enableSwipe) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener onLoadCompleteListener) {
            this.onLoadCompleteListener = onLoadCompleteListener;
            return this;
        }

        /**
         * Reports the page count to the listener on the main thread; a file that is no PDF or
         * cannot be read is only logged, as the library does without an error listener.
         */
        public void load() {
            final int id = ++loadId;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        final int pages = countPages(file);
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (id != loadId) {
                                    return;
                                }
                                label = file.getName() + " \u00B7 page " + Math.min(defaultPage + 1, pages) + " of " + pages;
                                invalidate();
                                if (onLoadCompleteListener != null) {
                                    onLoadCompleteListener.loadComplete(pages);
                                }
                            }
                        });
                    } catch (IOException e) {
                        Log.e("PDFView", "load failed: " + file, e);
                    }
                }
            }, "PDFView").start();
        }
    }

    /**
     * Counts the page objects of a PDF, in the file itself and in its compressed object streams.
     */
    static int countPages(File file) throws IOException {
        byte[] data = readAll(file);
        String text = new String(data, LATIN1);
        if (!text.startsWith("%PDF")) {
            throw new IOException("not a PDF");
        }
        // Pages are counted by matching page objects in the raw and inflated bytes, not read from
        // the page tree as the library's renderer does, so the count can differ from the
        // library's.
        int pages = count(text);
        Matcher stream = STREAM.matcher(text);
        while (stream.find()) {
            int end = text.indexOf("endstream", stream.end());
            if (end < 0) {
                break;
            }
            Inflater inflater = new Inflater();
            inflater.setInput(data, stream.end(), end - stream.end());
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            try {
                int n;
                while ((n = inflater.inflate(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } catch (DataFormatException e) {
                // not a compressed stream
            }
            inflater.end();
            pages += count(new String(out.toByteArray(), LATIN1));
        }
        return pages;
    }

    private static int count(String text) {
        int n = 0;
        Matcher page = PAGE.matcher(text);
        while (page.find()) {
            n++;
        }
        return n;
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
