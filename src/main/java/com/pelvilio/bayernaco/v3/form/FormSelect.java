/*
 * Shows an exclusive choice as a horizontal RadioGroup inside the FormElement and turns the
 * position of the checked button into a score for a named calculator. init creates the group and
 * registers this object for check changes, and setChoices fills it with buttons. Every check
 * change, including the automatic check of the first button in setChoices, is forwarded to
 * scoreChangedListener, which can then read getScore.
 */
package com.pelvilio.bayernaco.v3.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * Questions with exclusive choices.
 */
public class FormSelect extends FormElement implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup segmented;


    public FormSelect(Context context) {
        super(context);
        init();
    }

    public FormSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        segmented = new RadioGroup(getContext());
        segmented.setOrientation(LinearLayout.HORIZONTAL);
        segmented.setOnCheckedChangeListener(this);
        setWidget(segmented);
    }

    /**
     * Rebuilds the buttons from scratch, so calling it again replaces the old choices; a null list
     * leaves the group empty with nothing checked.
     */
    public void setChoices(List<String> keys) {
        segmented.removeAllViews();
        if (keys == null) {return;}
        for (int i = 0; i < keys.size(); i++) {
            RadioButton rb = new RadioButton(getContext());
            rb.setId(View.generateViewId());
            rb.setText(keys.get(i));
            segmented.addView(rb);
            if (i == 0) { segmented.check(rb.getId()); }
        }
    }

    @Override
    public double getScore(String calculator) {

        double score;
        // Converts the checked button id into its position among the group's children, so the
        // first choice is 0, the second 1, and so on.
        int choiceSelected = segmented.indexOfChild( segmented.findViewById(segmented.getCheckedRadioButtonId()) );

        switch (getfId()) {

            // With element id 1, the third choice (index 2) scores 1 for chads2, 1 for has-bled
            // and 2 for cha2ds2vasc. The second choice (index 1) scores 1 for has-bled and
            // cha2ds2vasc, and 0 for chads2. Any other index or calculator scores 0.
            case 1:
                if ( choiceSelected == 2 && calculator.equals("chads2") ||
                    choiceSelected == 2 && calculator.equals("has-bled") ||
                    choiceSelected == 1 && calculator.equals("has-bled") ||
                    choiceSelected == 1 && calculator.equals("cha2ds2vasc")) {
                    score = 1;
                } else if (choiceSelected == 2 && calculator.equals("cha2ds2vasc")) {
                    score = 2;
                } else {
                    score = 0;
                }
                break;

            // With element id 84, picking the third button returns 2.
            case 84:
                // The index of the selected choice is the score
                score = choiceSelected;
                break;

            // Any other element id scores 0, whatever is checked.
            default:
                score = 0;
                break;

        }

        return score;

    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // Notifies a query change
        if (scoreChangedListener == null) {return;}
        scoreChangedListener.onScoreChanged(this);

    }

}
