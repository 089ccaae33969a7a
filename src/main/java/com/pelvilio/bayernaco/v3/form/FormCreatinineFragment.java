/*
 * Computes a single value from the elements with ids 81 to 84 (age, weight, creatinine, gender)
 * and shows it together with the description from the creatinine form's results. A tap on the
 * result section opens a dialog with the form's title and info text.
 */
package com.pelvilio.bayernaco.v3.form;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvilio.bayernaco.v3.R;
import com.pelvilio.utils.Threadler;

import java.text.DecimalFormat;
import java.util.List;

import org.json.JSONObject;

public class FormCreatinineFragment extends FormFragment implements View.OnClickListener
{
    private TextView lblScore;
    private TextView lblResult;

    private View sectionResult;

    /**
     * Shared between the background and foreground steps of computeScores; it stays 0 unless all
     * four inputs are valid.
     */
    private double score;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_form_creatinine, container, false);

        lblScore = rootView.findViewById(R.id.lblScore);
        lblResult = rootView.findViewById(R.id.lblResult);

        sectionResult = rootView.findViewById(R.id.sectionResult);
        sectionResult.setOnClickListener(this);

        return rootView;
    }

    @Override
    public void computeScores()
    {
        final List<FormElement> elements = getFormActivity().elements;

        new Threadler()
        {
            String result;

            @Override
            protected void doInBackground()
            {
                score = 0;
                // -1 marks an input that was not found. Any negative value left here makes the
                // check below fail.
                double age = -1, weight = -1, creatinine = -1;
                int gender = -1;

                for (int j = 0; j < elements.size(); j++)
                {
                    FormElement element = elements.get(j);
                    double value = element.getScore();

                    switch (element.getfId())
                    {
                        case 81:
                            age = value;
                            break;

                        case 82:
                            weight = value;
                            break;

                        case 83:
                            creatinine = value;
                            break;

                        case 84:
                            gender = (int) value;
                            break;
                    }

                }

                // Creatinine must be strictly positive because it is the divisor. For example,
                // gender 0, age 60, weight 70 and creatinine 80 give 1.23 * 70 * 80 / 80 = 86.1.
                if (age >= 0 && weight >= 0 && creatinine > 0 && gender >= 0)
                {
                    double factor = (gender == 0) ? 1.23 : 1.04;
                    score = factor * weight * (140 - age) / creatinine;
                }

                // When inputs are missing, score 0 is still looked up, so the text shown is the
                // result for 0 or the -1 fallback.
                result = getFormActivity().getResult("creatinine", score).optString("desc");
            }

            @Override
            protected void doInForeground()
            {
                // The "#.#" pattern keeps at most one decimal: 86.1 stays as is, and 86.0 shows as
                // 86.
                lblScore.setText(new DecimalFormat("#.#").format(score));

                lblResult.setText(result);
            }
        }.start();
    }

    @Override
    public void onClick(View v)
    {
        // Only the result section is registered with this listener.
        if (v == sectionResult)
        {
            JSONObject data = getFormActivity().formData;
            new AlertDialog.Builder(getActivity()).setMessage(data.optString("info"))
                    .setTitle(data.optString("title"))
                    .setPositiveButton("Ok", null)
                    .show();

        }
    }
}
