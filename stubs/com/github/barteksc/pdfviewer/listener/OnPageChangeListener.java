/*
 * Stand-in for the PDF viewer library (com.github.barteksc:android-pdf-viewer), which is not
 * served: only the members this app calls.
 */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
