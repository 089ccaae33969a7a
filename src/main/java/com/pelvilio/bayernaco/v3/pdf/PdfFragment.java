/*
 * Shows one merged PDF asset in a vertical scroll and snaps each page change to the start of that
 * page. While snapping, it forwards the change to the hosting activity. pageChanging is shared
 * with the delayed runnables, so page callbacks arriving during a 100 ms snap or refit are
 * ignored. loadedPage remembers the last settled page and is used as the start page when the view
 * is created. checkImgRotateVisibility shows the rotate hint only on page 8 in portrait.
 */
package com.pelvilio.bayernaco.v3.pdf;

import android.content.res.Configuration;
import android.graphics.Canvas;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnDrawListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.pelvilio.bayernaco.v3.R;

public class PdfFragment extends Fragment implements OnDrawListener, OnPageChangeListener {

    private PDFView pdfView;
    private ImageView imgRotate;

    /**
     * Written by loadItem and by checkImgRotateVisibility, and read as the default page in
     * onCreateView.
     */
    private int loadedPage = 0; // A page to be shown at start
    private boolean pageChanging = false;


    public PdfFragment() {}


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_pdf, container, false);
        pdfView = v.findViewById(R.id.pdfview);
        imgRotate = v.findViewById(R.id.imgRotate);

        // The asset name comes from a string resource, and the first page shown is whatever
        // loadedPage holds at creation time.
        pdfView.fromAsset(getString(R.string.MERGED_PDF)) // asset file name
                .defaultPage(loadedPage) // set the default page to a given value
                .enableDoubletap(false) // doubletap disabled
                .enableSwipe(true) // allows swipe scrolling
                .swipeHorizontal(false) // vertical scrolling
                .onPageChange(this)
                .load();

        pdfView.setSwipeVertical(true);

        return v;

    }

    /**
     * Before onCreateView has run, pdfView is null, so only the page is stored and it takes effect
     * when the view is built.
     */
    public void loadItem(int page) {
        loadedPage = page;
        if (this.pdfView != null) {
            pdfView.jumpTo(page, false);
        }
    }


    // PDF drawing listener. Currently not used
    @Override
    public void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage) {
        Log.d("ONLAYERDRAWN", String.format("%f %f %d", pageWidth, pageHeight, displayedPage));
    }

    // Triggered on page change
    @Override
    public void onPageChanged(final int page, int pageCount) {

        Log.d("ONPAGECHANGED", String.format("%d", page));
        // While a snap is pending, later callbacks, such as any triggered by the jumpTo below, are
        // dropped.
        if (pageChanging) { return; }

        pageChanging = true;
        // Stops the scroll momentum so the view does not drift past the page before the snap. The
        // hosting activity must implement OnPageChangeListener, or the cast below throws
        // ClassCastException.
        pdfView.stopFling();
        ((OnPageChangeListener) getActivity()).onPageChanged(page, pageCount);
        pdfView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 100 ms, jumps to the page's start with animation, updates the rotate hint
                // and then reopens handling of page changes.
                pdfView.jumpTo(page, true);
                checkImgRotateVisibility(page);
                pageChanging = false;
            }
        }, 100);

    }

    // Refits the current page after an orientation change
    public void onOrientationChanged() {

        // Captures the page before the layout changes, and sets the flag so page callbacks during
        // the refit are ignored.
        final int page = pdfView.getCurrentPage();
        pageChanging = true;

        pdfView.postDelayed(new Runnable() {
            @Override
            public void run() {
                pdfView.fitToWidth(page);
                // Page 8 is also the page where checkImgRotateVisibility shows the rotate hint in
                // portrait.
                if (page == 8 && isLandscape()) {
                    pdfView.setPositionOffset(pdfView.getPositionOffset() + 0.01f);
                }
                checkImgRotateVisibility(page);
                pageChanging = false;
            }
        }, 100);

    }

    private void checkImgRotateVisibility(int page)
    {
        // Records the settled page, so a recreated view opens on it.
        loadedPage = page;
        if (page == 8 && !isLandscape()) {
            imgRotate.setVisibility(View.VISIBLE);
        } else {
            imgRotate.setVisibility(View.GONE);
        }
    }

    private boolean isLandscape() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

}
