/*
 * Shows a question with a free-text answer as an EditText whose parsed number is the score. Every
 * edit calls scoreChangedListener so the owner can recompute with getScore, and setKeyboardType
 * and setHint only shape the input.
 */
package com.pelvilio.bayernaco.v3.form;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.pelvilio.utils.NDTools;

/**
 * Questions with numeric answers.
 */
public class FormText extends FormElement implements TextWatcher {

    private EditText textField;


    public FormText(Context context) {
        super(context);
        init();
    }

    public FormText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        textField = new EditText(getContext());
        textField.addTextChangedListener(this);
        // Gives the field a fixed width of 75 dp, converted by NDTools.dpToPixels, and a height
        // that wraps its content.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(NDTools.dpToPixels(getContext(), 75), ViewGroup.LayoutParams.WRAP_CONTENT);
        textField.setLayoutParams(p);
        setWidget(textField);
    }

    public void setKeyboardType(String type) {
        // Any value other than "numpad" selects plain text input.
        if (type.equals("numpad")) {textField.setInputType(InputType.TYPE_CLASS_NUMBER);}
        else{ textField.setInputType(InputType.TYPE_CLASS_TEXT); }
    }

    public void setHint(String s) {
        textField.setHint(s);
    }

    @Override
    public double getScore(String calculator) {

        double score;

        try {
           // The calculator name is ignored, so the typed value scores the same for every
           // calculator: "12.5" gives 12.5, and an empty or non-numeric entry falls to 0 below.
           score = Double.parseDouble(textField.getText().toString());
        } catch (NumberFormatException e) {
           score = 0;
        }

        return score;

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Notifies a query change
        if (scoreChangedListener == null) {return;}
        // Runs after each edit, so typing "120" notifies three times, with scores 1, 12 and 120.
        scoreChangedListener.onScoreChanged(this);

    }

}
