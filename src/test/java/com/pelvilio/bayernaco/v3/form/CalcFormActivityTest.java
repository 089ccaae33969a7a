/*
 * Robolectric tests and helpers for CalcFormActivity, which loads its rows and computes its scores
 * off the main thread and posts the labels back. launch starts the form with the same calc_index
 * extra MainActivity sends, waits until the rows are loaded, and settles; the helpers then find
 * rows by fId, set their widgets, and settle again before the labels are read. MainActivityTest
 * reuses waitFor and launch. The tests cover the combined score form, the creatinine form, switch
 * exclusion, result lookup, info dialogs and missing assets.
 */
package com.pelvilio.bayernaco.v3.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.pelvilio.bayernaco.v3.R;
import com.pelvilio.utils.tools.NDJSON;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalcFormActivityTest
{
    /** Idles the main looper until done holds: the form and the scores load on other threads. */
    public static void waitFor(BooleanSupplier done) throws InterruptedException
    {
        // The loop idles the looper so that posted results land, checks the condition, fails once
        // 5 s have passed, and sleeps 20 ms to let the other threads run.
        long end = System.currentTimeMillis() + 5000;
        while (true)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Lets the score thread started by the last input post its labels. */
    static void settle() throws InterruptedException
    {
        // A fixed wait rather than a condition, used where the expected label may already be
        // showing.
        Thread.sleep(150);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the form as MainActivity does, and waits for its rows. */
    public static ActivityController<CalcFormActivity> launch(int calcIndex) throws InterruptedException
    {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CalcFormActivity.class)
                .putExtra("calc_index", calcIndex);
        ActivityController<CalcFormActivity> controller = Robolectric.buildActivity(CalcFormActivity.class, intent).setup();
        // The rows list stays empty until the form has loaded.
        waitFor(() -> !controller.get().elements.isEmpty());
        settle();
        return controller;
    }

    static CalcFormActivity open(int calcIndex) throws InterruptedException
    {
        return launch(calcIndex).get();
    }

    static FormElement row(CalcFormActivity activity, int fId)
    {
        for (FormElement element : activity.elements)
            if (element.getfId() == fId) return element;
        // Failing with the fId gives a clear message for a wrong id instead of a null pointer.
        throw new AssertionError("no row " + fId);
    }

    static void choose(CalcFormActivity activity, int fId, int choice) throws InterruptedException
    {
        RadioGroup group = (RadioGroup) row(activity, fId).getWidget();
        // choice is the child index in the group, for example 2 for ">= 75" on the age row.
        group.check(group.getChildAt(choice).getId());
        settle();
    }

    static void toggle(CalcFormActivity activity, int fId, boolean on) throws InterruptedException
    {
        ((Switch) row(activity, fId).getWidget()).setChecked(on);
        settle();
    }

    static void type(CalcFormActivity activity, int fId, String text) throws InterruptedException
    {
        ((EditText) row(activity, fId).getWidget()).setText(text);
        settle();
    }

    static String text(CalcFormActivity activity, int id)
    {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void combinedFormTotalsTheThreeScores() throws InterruptedException
    {
        CalcFormActivity activity = open(0);
        // The combined form has 14 rows; all scores start at 0, which gives "Low risk".
        assertEquals(14, activity.elements.size());
        assertEquals("Age", row(activity, 1).getLabelTextView().getText().toString());
        assertEquals("0", text(activity, R.id.lblScoreLeft));
        assertEquals("Low risk", text(activity, R.id.lbLeftTitle));

        // Choosing age ">= 75" scores {1,2,1} in the order chads2, cha2ds2vasc, has-bled. Switches
        // 2, 3 and 4 score {1,1,0} each, and switch 7 scores {2,2,1}. The totals are 1+1+1+1+2=6
        // on the left, 2+1+1+1+2=7 in the centre and 1+0+0+0+1=2 on the right.
        choose(activity, 1, 2);
        for (int fId : new int[]{2, 3, 4, 7})
            toggle(activity, fId, true);

        waitFor(() -> text(activity, R.id.lblScoreLeft).equals("6"));
        assertEquals("7", text(activity, R.id.lblScoreCenter));
        assertEquals("2", text(activity, R.id.lblScoreRight));
        assertEquals("High risk", text(activity, R.id.lbLeftTitle));
        assertEquals("High risk", text(activity, R.id.lbCenterTitle));
        assertEquals("Low to moderate bleeding risk", text(activity, R.id.lbRightTitle));
    }

    @Test
    public void creatinineFormComputesTheClearance() throws InterruptedException
    {
        CalcFormActivity activity = open(1);
        assertEquals("Creatinine clearance", text(activity, R.id.lblTitle));
        type(activity, 81, "60");
        type(activity, 82, "70");
        type(activity, 83, "80");

        // The expected value equals (140 − 60) × 70 × 1.23 / 80 = 86.1.
        waitFor(() -> text(activity, R.id.lblScore).equals("86.1"));
        assertEquals("Normal or mild impairment (>= 50 ml/min).", text(activity, R.id.lblResult));

        // Choice 1 of row 84 is Female. The value becomes 5600 × 1.04 / 80 = 72.8.
        choose(activity, 84, 1);
        waitFor(() -> text(activity, R.id.lblScore).equals("72.8"));

        // Tapping the result section opens a dialog that explains the formula.
        activity.findViewById(R.id.sectionResult).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Cockcroft-Gault"));
    }

    @Test
    public void creatinineFormAsksForEveryFieldUntilAllAreFilled() throws InterruptedException
    {
        CalcFormActivity activity = open(1);
        String askToFill = "Fill in age, weight and serum creatinine.";
        assertEquals(askToFill, text(activity, R.id.lblResult));

        type(activity, 81, "60");
        type(activity, 82, "70");
        // While a field is missing, the score stays "0" and the prompt stays.
        assertEquals("0", text(activity, R.id.lblScore));
        assertEquals(askToFill, text(activity, R.id.lblResult));

        // A creatinine of 0 is treated as not filled in.
        type(activity, 83, "0");
        assertEquals(askToFill, text(activity, R.id.lblResult));

        // 5600 × 1.23 / 900 is about 7.65, which shows as "7.7" and falls in the band below 15.
        type(activity, 83, "900");
        waitFor(() -> text(activity, R.id.lblScore).equals("7.7"));
        assertEquals("Kidney failure (< 15 ml/min).", text(activity, R.id.lblResult));
    }

    @Test
    public void switches3And12ExcludeEachOther() throws InterruptedException
    {
        CalcFormActivity activity = open(0);
        Switch hypertension = (Switch) row(activity, 3).getWidget();
        Switch uncontrolled = (Switch) row(activity, 12).getWidget();

        // Turning one of switches 3 and 12 on turns the other off, in either order.
        toggle(activity, 3, true);
        toggle(activity, 12, true);
        assertFalse(hypertension.isChecked());
        assertTrue(uncontrolled.isChecked());

        toggle(activity, 3, true);
        assertTrue(hypertension.isChecked());
        assertFalse(uncontrolled.isChecked());

        // Switch 4 is not part of the pair, so it leaves switch 3 on.
        toggle(activity, 4, true);
        assertTrue(hypertension.isChecked());
    }

    @Test
    public void missingAssetLoadsAsNull()
    {
        // Both NDJSON loaders give null for a missing asset instead of throwing.
        assertNull(NDJSON.loadJSONArrayFromAsset(RuntimeEnvironment.getApplication(), "missing"));
        assertNull(NDJSON.loadJSONFromAsset(RuntimeEnvironment.getApplication(), "missing"));
    }

    @Test
    public void getResultTakesTheFirstMatchOrTheFallback() throws InterruptedException
    {
        CalcFormActivity activity = open(0);
        // A chads2 score of 0, 1 or 2 and above maps to low, moderate or high risk.
        assertEquals("Low risk", activity.getResult("chads2", 0).optString("title"));
        assertEquals("Moderate risk", activity.getResult("chads2", 1).optString("title"));
        assertEquals("High risk", activity.getResult("chads2", 2).optString("title"));
        // For has-bled, 3 is high bleeding risk and 2 is still low to moderate.
        assertEquals("High bleeding risk", activity.getResult("has-bled", 3).optString("title"));
        assertEquals("Low to moderate bleeding risk", activity.getResult("has-bled", 2).optString("title"));
        // The creatinine calculator has no result table here, so the lookup gives null.
        assertNull(activity.getResult("creatinine", 0));
    }

    @Test
    public void infoIconShowsOnlyWithInfoAndOpensIt() throws InterruptedException
    {
        CalcFormActivity activity = open(0);
        // A row without info text keeps its icon INVISIBLE, which still takes its place in the
        // layout, unlike GONE.
        assertEquals(View.INVISIBLE, row(activity, 2).getInfoImageView().getVisibility());

        FormElement stroke = row(activity, 7);
        assertEquals(View.VISIBLE, stroke.getInfoImageView().getVisibility());
        stroke.getInfoImageView().performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Stroke or TIA", shadowOf(dialog).getTitle().toString());
        // The dialog takes the row's label as its title; the message opens with "2 points", which
        // matches switch 7's chads2 score in FormScoreTest.
        assertTrue(shadowOf(dialog).getMessage().toString().startsWith("2 points"));
    }
}
