/*
 * Robolectric tests that start MainActivity from the manifest's launcher intent and drive it
 * through the PDFView stub, whose jumpTo calls onPageChanged. Each PDF move is followed by idle(),
 * so that the main looper runs what the activity and the fragment posted. Flurry calls are
 * captured by a shadow into a static list, and expect() compares that list with a growing list of
 * expected calls. The tests check the terms dialog, the chapter list, the calculator button,
 * rotation, and the order of timed analytics events.
 */
package com.pelvilio.bayernaco.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryEventRecordStatus;
import com.github.barteksc.pdfviewer.PDFView;
import com.pelvilio.bayernaco.v3.backend.BayerSharedPreferences;
import com.pelvilio.bayernaco.v3.form.CalcFormActivity;
import com.pelvilio.bayernaco.v3.form.CalcFormActivityTest;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /** Records what reaches Flurry. */
    @Implements(FlurryAgent.class)
    public static class ShadowFlurryAgent
    {
        /**
         * Static, so the shadow's static methods can reach it; it is cleared at the start of the
         * analytics test. It is a copy-on-write list because FlurryVent calls arrive on other
         * threads while the test thread reads the list.
         */
        static final List<String> calls = new CopyOnWriteArrayList<>();

        @Implementation
        protected static FlurryEventRecordStatus logEvent(String name, Map<String, String> params, boolean timed)
        {
            calls.add("log " + name + " " + params);
            return null;
        }

        @Implementation
        protected static void endTimedEvent(String name)
        {
            calls.add("end " + name);
        }
    }

    /** Starts the app as the launcher does, and lets the PDF report its first page. */
    private static ActivityController<MainActivity> launch()
    {
        Application app = RuntimeEnvironment.getApplication();
        // Asserting the launcher component makes the tests fail if the manifest stops pointing at
        // MainActivity.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // The stub PDF reports its first page through a post, so without this idle the title and
        // the button would not yet reflect page 0.
        idle();
        return controller;
    }

    /** Runs the main looper past PdfFragment's 100 ms delays. */
    private static void idle()
    {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    private static MainActivity start()
    {
        // Accepting the terms first keeps the dialog from covering the activity.
        BayerSharedPreferences.setTermsAccepted(true);
        return launch().get();
    }

    private static PDFView pdf(MainActivity activity)
    {
        return (PDFView) activity.findViewById(R.id.pdfview);
    }

    @Test
    public void termsAreAskedUntilAccepted()
    {
        // The flag starts unset here, so the first launch shows the dialog.
        MainActivity declined = launch().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(declined.isFinishing());
        assertFalse(BayerSharedPreferences.isTermsAccepted());

        // A declined launch stored nothing, so a fresh launch builds a new dialog.
        launch();
        AlertDialog second = ShadowAlertDialog.getLatestAlertDialog();
        assertNotSame(dialog, second);
        second.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(BayerSharedPreferences.isTermsAccepted());

        MainActivity accepted = launch().get();
        // No dialog is built on this launch, so the latest dialog is still the second one.
        assertSame(second, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(accepted.isFinishing());
    }

    @Test
    public void aPageChangeShowsItsChapterCalculatorAndRotateHint()
    {
        BayerSharedPreferences.setTermsAccepted(true);
        ActivityController<MainActivity> controller = launch();
        MainActivity activity = controller.get();
        View calculator = activity.findViewById(R.id.btnCalculator);
        View rotate = activity.findViewById(R.id.imgRotate);
        // Page 0 is "Chapter 1", whose element has a calculator; the rotate hint starts hidden.
        assertEquals("Chapter 1", activity.getSupportActionBar().getTitle());
        assertEquals(View.VISIBLE, calculator.getVisibility());
        assertEquals(View.GONE, rotate.getVisibility());

        // Page 8 is "Chapter 9": it has no calculator, and the rotate hint appears.
        pdf(activity).jumpTo(8, true);
        idle();
        assertEquals("Chapter 9", activity.getSupportActionBar().getTitle());
        assertEquals(View.GONE, calculator.getVisibility());
        assertEquals(View.VISIBLE, rotate.getVisibility());

        RuntimeEnvironment.setQualifiers("+land");
        // Because MainActivity handles the change itself, the controller keeps the same activity.
        // onOrientationChanged then hides the hint and sets the offset to 0.01.
        controller.configurationChange();
        idle();
        assertSame(activity, controller.get());
        assertEquals(View.GONE, rotate.getVisibility());
        assertEquals(0.01f, pdf(activity).getPositionOffset(), 0);
    }

    @Test
    public void theChapterListMovesThePdf()
    {
        MainActivity activity = start();
        ListView list = (ListView) activity.findViewById(R.id.chapterList);
        // There are 27 chapters; row 18 shows "Chapter 19" in bayerBlue.
        assertEquals(27, list.getAdapter().getCount());
        TextView item = (TextView) list.getAdapter().getView(18, null, list);
        assertEquals("Chapter 19", item.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.bayerBlue), item.getCurrentTextColor());

        // The click runs onItemClick, which loads page 18; the title only changes after idle()
        // lets the page report through.
        shadowOf(list).performItemClick(18);
        idle();
        assertEquals(18, pdf(activity).getCurrentPage());
        assertEquals("Chapter 19", activity.getSupportActionBar().getTitle());
    }

    @Test
    public void theCalculatorButtonOpensThePagesCalculator()
    {
        MainActivity activity = start();
        activity.findViewById(R.id.btnCalculator).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CalcFormActivity.class.getName(), intent.getComponent().getClassName());
        // Page 0's calculator is creatinine, so it sends 1; after the jump to page 18 the button
        // sends 0.
        assertEquals(1, intent.getIntExtra("calc_index", -1));

        pdf(activity).jumpTo(18, false);
        idle();
        activity.findViewById(R.id.btnCalculator).performClick();
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("calc_index", -1));
    }

    @Test
    @Config(shadows = ShadowFlurryAgent.class, instrumentedPackages = "com.flurry.android")
    public void analyticsEndTheOpenEventBeforeTheNext() throws InterruptedException
    {
        ShadowFlurryAgent.calls.clear();
        BayerSharedPreferences.setTermsAccepted(true);
        ActivityController<MainActivity> main = launch();
        // The first page report logs PDF_OPENED with the chapter title as its parameter.
        expect("log PDF_OPENED {title=Chapter 1}");

        pdf(main.get()).jumpTo(18, false);
        idle();
        // A page move ends the open event and then logs the next one.
        expect("end PDF_OPENED", "log PDF_OPENED {title=Chapter 19}");

        ActivityController<CalcFormActivity> calc = CalcFormActivityTest.launch(1);
        // Opening the calculator ends PDF_OPENED and logs CALC_OPENED; destroying the calculator
        // ends CALC_OPENED.
        expect("end PDF_OPENED", "log CALC_OPENED {title=Creatinine clearance}");
        calc.pause().stop().destroy();
        expect("end CALC_OPENED");

        pdf(main.get()).jumpTo(3, false);
        idle();
        // No end comes before this log, because the calculator already ended the previous
        // PDF_OPENED.
        expect("log PDF_OPENED {title=Chapter 4}");
        main.pause().stop().destroy();
        expect("end PDF_OPENED");
    }

    /**
     * Grows with every expect() call and is compared with all calls so far, because the recorded
     * calls are never cleared within the test.
     */
    private final List<String> expected = new ArrayList<>();

    /**
     * Waits for the calls that FlurryVent makes on its own threads. Those of one step may come in
     * any order, so the calls are compared sorted.
     */
    private void expect(String... calls) throws InterruptedException
    {
        expected.addAll(Arrays.asList(calls));
        // waitFor returns as soon as enough calls have arrived. The 100 ms sleep then lets any
        // extra call land, so that it fails the comparison instead of arriving unseen.
        CalcFormActivityTest.waitFor(() -> ShadowFlurryAgent.calls.size() >= expected.size());
        Thread.sleep(100);
        assertEquals(sorted(expected), sorted(ShadowFlurryAgent.calls));
    }

    private static List<String> sorted(List<String> list)
    {
        // Sorting a copy leaves both source lists in their arrival order.
        List<String> copy = new ArrayList<>(list);
        Collections.sort(copy);
        return copy;
    }
}
