/*
 * Stand-in for the PDF viewer library (com.github.barteksc:android-pdf-viewer), which is not
 * served: only the members this app calls.
 */
package com.github.barteksc.pdfviewer.listener;

import android.graphics.Canvas;

public interface OnDrawListener {

    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
