/*
 * Shows a yes/no question as a Switch and scores it per calculator: normally 1 when on and 0 when
 * off. Each toggle notifies scoreChangedListener, which can then call getScore with a calculator
 * name.
 */
package com.pelvilio.bayernaco.v3.form;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.Switch;

/**
 * Questions with Yes/No answers.
 */
public class FormSwitch extends FormElement implements CompoundButton.OnCheckedChangeListener {

    private Switch elSwitch;


    public FormSwitch(Context context) {
        super(context);
        init();
    }

    public FormSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        elSwitch = new Switch(getContext());
        // Set before the listener is attached, so the initial state sends no notification and a
        // new element scores 0.
        elSwitch.setChecked(false);
        elSwitch.setOnCheckedChangeListener(this);
        setWidget(elSwitch);
    }

    @Override
    public double getScore(String calculator) {

        // Default score = 1 when checked; some switches only count for certain calculators
        int fId = getfId();
        // Each "fId != N || ..." clause is true for every other id, so it only restricts element
        // N. Ids not listed, such as 1 or 12, score 1 for any calculator when checked. For
        // example, element 5 checked under chads2 gives 0, and under has-bled gives 1.
        int score = (elSwitch.isChecked() &&
                (fId != 2 || (calculator.equals("chads2") || calculator.equals("cha2ds2vasc"))) &&
                (fId != 3 || (calculator.equals("chads2") || calculator.equals("cha2ds2vasc"))) &&
                (fId != 4 || (calculator.equals("chads2") || calculator.equals("cha2ds2vasc"))) &&
                (fId != 5 || calculator.equals("has-bled")) &&
                (fId != 6 || calculator.equals("has-bled")) &&
                (fId != 8 || calculator.equals("has-bled")) &&
                (fId != 9 || calculator.equals("has-bled")) &&
                (fId != 10 || calculator.equals("has-bled")) &&
                (fId != 11 || calculator.equals("has-bled")) &&
                (fId != 13 || calculator.equals("cha2ds2vasc")) &&
                (fId != 14 || calculator.equals("cha2ds2vasc"))
            ) ? 1 : 0;

        // Switch 7 scores two points for chads2 and cha2ds2vasc
        if (fId == 7 && calculator.equals("chads2") && elSwitch.isChecked() ||
                fId == 7 && calculator.equals("cha2ds2vasc") && elSwitch.isChecked()) {
            // Overrides the 1 from the rule above; element 7 is not in that list, so with has-bled
            // it stays 1 and with chads2 or cha2ds2vasc it becomes 2.
            score = 2;
        }

        return score;

    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Notifies a query change
        if (scoreChangedListener == null) {return;}
        scoreChangedListener.onScoreChanged(this);

    }

}
