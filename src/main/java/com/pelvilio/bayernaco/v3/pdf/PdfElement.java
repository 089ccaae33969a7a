/*
 * Holds a fixed catalogue of 27 PDF entries, each pairing a page index with a localized label, a
 * shared color and an optional calculator tag. fetchAll builds the list once from the application
 * context on its first call and returns the same list afterwards. fetch looks up one entry by
 * position. Every entry is created with page equal to its list position, so the position passed to
 * fetch is also the page number.
 */
package com.pelvilio.bayernaco.v3.pdf;

import android.content.Context;

import com.pelvilio.bayernaco.v3.BayerApp;
import com.pelvilio.bayernaco.v3.R;

import java.util.ArrayList;
import java.util.List;

public class PdfElement
{

    private final int page;
    private final String label;
    private final int color;
    /**
     * Either "creatinine", "chads2_hasbled" or null; most entries carry no tag.
     */
    private final String calculator;

    /**
     * Lazily filled cache shared by all callers; it stays null until fetchAll first runs.
     */
    private static List<PdfElement> elementsList;


    /**
     * Private, so entries exist only as the ones fetchAll creates.
     */
    private PdfElement(int page, String label, int color, String calculator) {

        this.page = page;
        this.label = label;
        this.color = color;
        this.calculator = calculator;

    }

    public int getPage() {
        return page;
    }

    public String getLabel() {
        return label;
    }

    public int getColor() {
        return color;
    }

    public String getCalculator() {
        return calculator;
    }



    public static List<PdfElement> fetchAll() {

        // Built once and cached
        if (elementsList == null) {

            Context ctx = BayerApp.getAppContext();
            // The color and labels are resolved once at that first call; later calls return those
            // same values even if resources would now resolve differently.
            int color = ctx.getResources().getColor(R.color.bayerBlue);
            List<PdfElement> list = new ArrayList<>();
            // Entries are added in page order from 0 to 26, which keeps list position and page
            // equal.
            list.add(new PdfElement(0, ctx.getString(R.string.PDF_ELEMENT_0), color, "creatinine"));
            list.add(new PdfElement(1, ctx.getString(R.string.PDF_ELEMENT_1), color, "creatinine"));
            list.add(new PdfElement(2, ctx.getString(R.string.PDF_ELEMENT_2), color, "creatinine"));
            list.add(new PdfElement(3, ctx.getString(R.string.PDF_ELEMENT_3), color, null));
            list.add(new PdfElement(4, ctx.getString(R.string.PDF_ELEMENT_4), color, null));
            list.add(new PdfElement(5, ctx.getString(R.string.PDF_ELEMENT_5), color, null));
            list.add(new PdfElement(6, ctx.getString(R.string.PDF_ELEMENT_6), color, null));
            list.add(new PdfElement(7, ctx.getString(R.string.PDF_ELEMENT_7), color, null));
            list.add(new PdfElement(8, ctx.getString(R.string.PDF_ELEMENT_8), color, null));
            list.add(new PdfElement(9, ctx.getString(R.string.PDF_ELEMENT_9), color, null));
            list.add(new PdfElement(10, ctx.getString(R.string.PDF_ELEMENT_10), color, null));
            list.add(new PdfElement(11, ctx.getString(R.string.PDF_ELEMENT_11), color, null));
            list.add(new PdfElement(12, ctx.getString(R.string.PDF_ELEMENT_12), color, null));
            list.add(new PdfElement(13, ctx.getString(R.string.PDF_ELEMENT_13), color, null));
            list.add(new PdfElement(14, ctx.getString(R.string.PDF_ELEMENT_14), color, "creatinine"));
            list.add(new PdfElement(15, ctx.getString(R.string.PDF_ELEMENT_15), color, "creatinine"));
            list.add(new PdfElement(16, ctx.getString(R.string.PDF_ELEMENT_16), color, null));
            list.add(new PdfElement(17, ctx.getString(R.string.PDF_ELEMENT_17), color, null));
            list.add(new PdfElement(18, ctx.getString(R.string.PDF_ELEMENT_18), color, "chads2_hasbled"));
            list.add(new PdfElement(19, ctx.getString(R.string.PDF_ELEMENT_19), color, "chads2_hasbled"));
            list.add(new PdfElement(20, ctx.getString(R.string.PDF_ELEMENT_20), color, null));
            list.add(new PdfElement(21, ctx.getString(R.string.PDF_ELEMENT_21), color, null));
            list.add(new PdfElement(22, ctx.getString(R.string.PDF_ELEMENT_22), color, null));
            list.add(new PdfElement(23, ctx.getString(R.string.PDF_ELEMENT_23), color, null));
            list.add(new PdfElement(24, ctx.getString(R.string.PDF_ELEMENT_24), color, null));
            list.add(new PdfElement(25, ctx.getString(R.string.PDF_ELEMENT_25), color, null));
            list.add(new PdfElement(26, ctx.getString(R.string.PDF_ELEMENT_26), color, null));
            elementsList = list;

        }

        return elementsList;

    }

    /**
     * For example, fetch(18) returns the entry for page 18 tagged "chads2_hasbled"; a value
     * outside 0..26 makes List.get throw IndexOutOfBoundsException.
     */
    public static PdfElement fetch(int item) {
        return fetchAll().get(item);
    }

}
