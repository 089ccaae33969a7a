/*
 * Builds FormSwitch and FormSelect rows directly, outside any activity, and checks getScore for
 * each calculator name. Both the fId and the widget's state decide a score, so each case sets the
 * fId, changes the widget, and reads the scores again.
 */
package com.pelvilio.bayernaco.v3.form;

import static org.junit.Assert.assertArrayEquals;

import android.widget.RadioGroup;
import android.widget.Switch;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FormScoreTest
{
    /**
     * The column order of every expected row below.
     */
    private static final String[] CALCULATORS = {"chads2", "cha2ds2vasc", "has-bled"};

    private static double[] scores(FormElement element)
    {
        double[] scores = new double[CALCULATORS.length];
        for (int i = 0; i < scores.length; i++)
            scores[i] = element.getScore(CALCULATORS[i]);
        return scores;
    }

    @Test
    public void eachSwitchCountsForItsCalculators()
    {
        int[] ids = {2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14};
        // Row i is the scores of ids[i] when switched on, in CALCULATORS order; for example, id 7
        // gives 2, 2 and 1, and id 5 counts only for has-bled. Every switch scores all zeros while
        // off.
        double[][] expected = {
                {1, 1, 0}, {1, 1, 0}, {1, 1, 0}, {0, 0, 1}, {0, 0, 1}, {2, 2, 1}, {0, 0, 1},
                {0, 0, 1}, {0, 0, 1}, {0, 0, 1}, {1, 1, 1}, {0, 1, 0}, {0, 1, 0}};
        for (int i = 0; i < ids.length; i++)
        {
            FormSwitch element = new FormSwitch(RuntimeEnvironment.getApplication());
            element.setfId(ids[i]);
            assertArrayEquals("off " + ids[i], new double[3], scores(element), 0);
            ((Switch) element.getWidget()).setChecked(true);
            assertArrayEquals("switch " + ids[i], expected[i], scores(element), 0);
        }
    }

    @Test
    public void selectionsScoreByTheirCheckedChoice()
    {
        FormSelect age = new FormSelect(RuntimeEnvironment.getApplication());
        age.setfId(1);
        age.setChoices(Arrays.asList("< 65", "65-74", ">= 75"));
        // Age scores by choice: "< 65" gives nothing, and ">= 75" gives {1,2,1}.
        double[][] expected = {{0, 0, 0}, {0, 1, 1}, {1, 2, 1}};
        RadioGroup group = (RadioGroup) age.getWidget();
        for (int choice = 0; choice < 3; choice++)
        {
            group.check(group.getChildAt(choice).getId());
            assertArrayEquals("age " + choice, expected[choice], scores(age), 0);
        }

        FormSelect gender = new FormSelect(RuntimeEnvironment.getApplication());
        gender.setfId(84);
        gender.setChoices(Arrays.asList("Male", "Female"));
        // The no-argument getScore scores the gender row: Male 0, Female 1. The arrays only let
        // assertArrayEquals take a delta.
        assertArrayEquals(new double[]{0}, new double[]{gender.getScore()}, 0);
        group = (RadioGroup) gender.getWidget();
        group.check(group.getChildAt(1).getId());
        assertArrayEquals(new double[]{1}, new double[]{gender.getScore()}, 0);
    }
}
