/*
 * Stand-in for the PDF viewer library (com.github.barteksc:android-pdf-viewer), a native PDF
 * renderer that is not served. It draws no page, but keeps its book: it opens the asset, counts
 * its pages, keeps the current page and reports page changes as a loaded document does.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?!s)");

    private int pageCount;
    private int currentPage;
    private float positionOffset;
    private OnPageChangeListener onPageChangeListener;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromAsset(String assetName) {
        return new Configurator(assetName);
    }

    /**
     * withAnimation is ignored and the page changes at once; the library animates the scroll when
     * it is true.
     */
    public void jumpTo(int page, boolean withAnimation) {
        moveTo(page);
    }

    public void fitToWidth(int page) {
        moveTo(page);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public float getPositionOffset() {
        return positionOffset;
    }

    public void setPositionOffset(float positionOffset) {
        this.positionOffset = positionOffset;
    }

    /**
     * Empty here; the library stops a fling in progress.
     */
    public void stopFling() {
    }

    public void setSwipeVertical(boolean swipeVertical) {
    }

    private void moveTo(int page) {
        if (page == currentPage) {
            return;
        }
        currentPage = page;
        if (onPageChangeListener != null) {
            onPageChangeListener.onPageChanged(page, pageCount);
        }
    }

    private static int countPages(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        Matcher matcher = PAGE.matcher(new String(out.toByteArray(), StandardCharsets.ISO_8859_1));
        int count = 0;
        while (matcher.find()) {
            count++;
        }
        return count;
    }

    public class Configurator {

        private final String assetName;
        private int defaultPage;
        private OnPageChangeListener listener;

        private Configurator(String assetName) {
            this.assetName = assetName;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        /**
         * The double-tap, swipe and horizontal settings are ignored by this stub; the library
         * applies them to its zooming and scrolling.
         */
        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            this.listener = listener;
            return this;
        }

        public void load() {
            try (InputStream in = getContext().getAssets().open(assetName)) {
                pageCount = countPages(in);
            } catch (IOException e) {
                Log.e("PDFView", "cannot open " + assetName, e);
                return;
            }
            currentPage = defaultPage;
            onPageChangeListener = listener;
            // A document loads in the background and then reports its first page.
            post(new Runnable() {
                @Override
                public void run() {
                    if (onPageChangeListener != null) {
                        onPageChangeListener.onPageChanged(currentPage, pageCount);
                    }
                }
            });
        }
    }
}
