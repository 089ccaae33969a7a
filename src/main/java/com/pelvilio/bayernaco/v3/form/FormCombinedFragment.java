/*
 * Shows three totals for the combined form. computeScores sums each element's score under the
 * chads2, has-bled and cha2ds2vasc perspectives in the background, then writes the totals and the
 * title and description of each matching result into nine labels. createView finds those labels,
 * so computeScores must not run before the view is created. The layout sits in a sliding panel
 * whose listeners only log, and a tap on the faded area collapses the panel.
 */
package com.pelvilio.bayernaco.v3.form;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelvilio.bayernaco.v3.R;
import com.pelvilio.utils.Threadler;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.List;

import org.json.JSONObject;

public class FormCombinedFragment extends FormFragment
{
    private static final String TAG = "DemoActivity";
    private SlidingUpPanelLayout mLayout;

    /**
     * The background step of a computeScores run writes these totals, and the foreground step of
     * the same run reads them.
     */
    private int scoreLeft;
    private int scoreRight;
    private int scoreCenter;

    private TextView lblScoreLeft;
    private TextView lblScoreRight;
    private TextView lblScoreCenter;

    private TextView lblLeftTitle;
    private TextView lblRightTitle;
    private TextView lblCenterTitle;

    private TextView lblLeftDesc;
    private TextView lblRightDesc;
    private TextView lblCenterDesc;


    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_form_combined, container, false);

        lblScoreLeft = rootView.findViewById(R.id.lblScoreLeft);
        lblScoreRight = rootView.findViewById(R.id.lblScoreRight);
        lblScoreCenter = rootView.findViewById(R.id.lblScoreCenter);

        lblLeftTitle = rootView.findViewById(R.id.lbLeftTitle);
        lblRightTitle = rootView.findViewById(R.id.lbRightTitle);
        lblCenterTitle = rootView.findViewById(R.id.lbCenterTitle);

        lblLeftDesc = rootView.findViewById(R.id.lbLeftDesc);
        lblRightDesc = rootView.findViewById(R.id.lbRightDesc);
        lblCenterDesc = rootView.findViewById(R.id.lbCenterDesc);


        mLayout = rootView.findViewById(R.id.sliding_layout);

        // Panel events are only logged under TAG and change no state.
        mLayout.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener()
        {
            @Override
            public void onPanelSlide(View panel, float slideOffset)
            {
                Log.i(TAG, "onPanelSlide, offset " + slideOffset);
            }

            @Override
            public void onPanelStateChanged(View panel, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState)
            {
                Log.i(TAG, "onPanelStateChanged " + newState);
            }
        });

        // A tap on the faded area outside an expanded panel collapses it.
        mLayout.setFadeOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            }
        });

        return rootView;
    }

    @Override
    public void computeScores()
    {
        // Reads the activity's shared element list directly rather than a copy.
        final List<FormElement> elements = getFormActivity().elements;

        new Threadler()
        {
            @Override
            protected void doInBackground()
            {
                // Reset before summing so each run starts from zero. For example, elements scoring
                // 1, 0 and 2 under chads2 give a scoreLeft of 3.
                scoreLeft = 0;
                scoreRight = 0;
                scoreCenter = 0;

                for (int j = 0; j < elements.size(); j++)
                {
                    scoreLeft += elements.get(j).getScore("chads2");
                    scoreRight += elements.get(j).getScore("has-bled");
                    scoreCenter += elements.get(j).getScore("cha2ds2vasc");
                }
            }

            @Override
            protected void doInForeground()
            {
                lblScoreLeft.setText(String.valueOf(scoreLeft));
                lblScoreRight.setText(String.valueOf(scoreRight));
                lblScoreCenter.setText(String.valueOf(scoreCenter));

                // Each total is looked up under its own form key, which getResult resolves to the
                // first matching entry or to the -1 fallback.
                JSONObject resultLeft = getFormActivity().getResult("chads2", scoreLeft);
                JSONObject resultCenter = getFormActivity().getResult("cha2ds2vasc", scoreCenter);
                JSONObject resultRight = getFormActivity().getResult("has-bled", scoreRight);


                // optString returns an empty string for a missing title or desc, so a missing text
                // blanks its label.
                lblLeftTitle.setText(resultLeft.optString("title"));
                lblLeftDesc.setText(resultLeft.optString("desc"));

                lblCenterTitle.setText(resultCenter.optString("title"));
                lblCenterDesc.setText(resultCenter.optString("desc"));

                lblRightTitle.setText(resultRight.optString("title"));
                lblRightDesc.setText(resultRight.optString("desc"));
            }
        }.start();
    }


}
