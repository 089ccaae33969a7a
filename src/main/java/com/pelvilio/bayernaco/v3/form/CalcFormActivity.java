/*
 * Hosts one calculator form. It loads the array of form definitions from an asset on a background
 * thread, shows the fragment chosen by the calc_index extra, and waits for the array before taking
 * formData at that index. Once the fragment's view exists, it builds one FormElement per entry
 * under elements, and each element reports changes through onScoreChanged, which triggers the
 * fragment's computeScores. The fragments read the shared elements list and formData, and call
 * getResult to map a total to a result entry.
 */
package com.pelvilio.bayernaco.v3.form;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pelvilio.bayernaco.v3.R;
import com.pelvilio.bayernaco.v3.backend.FlurryVent;
import com.pelvilio.utils.NDFragment;
import com.pelvilio.utils.Threadler;
import com.pelvilio.utils.tools.NDJSON;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CalcFormActivity extends AppCompatActivity implements NDFragment.FragmentViewCreatedListener, FormElement.ScoreChangedListener
{
    private FormFragment formFragment;
    final ArrayList<FormElement> elements = new ArrayList<>();
    private JSONArray formDataArray;
    JSONObject formData;

    private TextView lblTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calc_form);

        // Loading starts before the views are set up; loadForm's background task then polls
        // formDataArray until this thread has assigned it.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                formDataArray = NDJSON.loadJSONArrayFromAsset(CalcFormActivity.this, getResources().getString(R.string.FORM_JSON_DATA));
            }
        }).start();

        Toolbar drawerToolbar = findViewById(R.id.drawerToolbar);
        setSupportActionBar(drawerToolbar);

        ActionBar bar = getSupportActionBar();
        if (bar != null)
        {
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeButtonEnabled(true);
            bar.setTitle("");
            bar.setSubtitle("");
        }

        lblTitle = findViewById(R.id.lblTitle);
        lblTitle.setTypeface(Typeface.createFromAsset(getAssets(), "fonts/FlamaBold.ttf"));


        Bundle extras = getIntent().getExtras();
        // Without extras there is no index, so the activity closes. Extras that lack calc_index
        // fall back to index 0.
        if (extras != null)
        {
            loadForm(extras.getInt("calc_index", 0));
        }
        else
            finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // Closes the timed CALC_OPENED event pushed in onFragmentViewCreated; FlurryVent ignores
        // this call if another event has replaced it.
        FlurryVent.endEvent(FlurryVent.EventType.CALC_OPENED);
    }

    public void setTitle(String title, int color)
    {
        lblTitle.setText(title);
        lblTitle.setTextColor(color);
    }

    private void loadForm(final int index)
    {
        // Index 1 selects the creatinine fragment, and every other index, including 0, gets the
        // combined one. formData is still taken from that same index in the array.
        switch (index)
        {
            case 1:
                formFragment = new FormCreatinineFragment();
                break;
            default:
                formFragment = new FormCombinedFragment();
        }

        getSupportFragmentManager().beginTransaction().replace(R.id.rootContainer, formFragment).commit();

        new Threadler()
        {
            @Override
            protected void doInBackground()
            {
                try
                {
                    // wait until the asset loader thread has delivered the form data
                    while (formDataArray == null)
                        Thread.sleep(100);

                    // optJSONObject returns null for an index past the end of the array, so
                    // formData stays null and no form is built.
                    formData = formDataArray.optJSONObject(index);
                }
                catch (InterruptedException e)
                {
                    e.printStackTrace();
                }
            }

            @Override
            protected void doInForeground()
            {
                // The view listener is registered only once formData is set; onFragmentViewCreated
                // still checks formData itself.
                if (formData != null)
                    formFragment.setFragmentViewCreatedListener(CalcFormActivity.this);
            }
        }.start();
    }

    @Override
    public void onFragmentViewCreated(View rootView)
    {
        LinearLayout container = rootView.findViewById(R.id.formElementContainer);
        // Returns quietly if the fragment's layout has no formElementContainer.
        if (container == null) return;

        if (formData == null) return;

        String title = formData.optString("title");
        setTitle(title, Color.BLACK);

        Map<String, String> param = new HashMap<>();
        param.put(getString(R.string.FLURRY_EVENT_PARAM_TITLE), title);
        // Opening a form starts a timed event tagged with its title, and pushEvent first ends any
        // event still open.
        FlurryVent.pushEvent(FlurryVent.EventType.CALC_OPENED, param);

        JSONArray elements = formData.optJSONArray("elements");
        for (int i = 0; i < elements.length(); i++)
        {
            JSONObject formDataElement = elements.optJSONObject(i);
            String type = formDataElement.optString("type");

            FormElement element = null;
            // Only the selection, switch and text types produce an element. Any other type string
            // leaves element null, and that entry is skipped.
            switch (type)
            {
                case "selection":
                    FormSelect select = new FormSelect(CalcFormActivity.this);
                    List<String> choices = NDJSON.JSONArrayToList(formDataElement.optJSONArray("choices"));
                    select.setChoices(choices);
                    element = select;
                    break;

                case "switch":
                    element = new FormSwitch(CalcFormActivity.this);
                    break;

                case "text":
                    FormText textElement = new FormText(CalcFormActivity.this);
                    textElement.setHint(formDataElement.optString("hint"));
                    textElement.setKeyboardType(formDataElement.optString("keyboard"));
                    element = textElement;
                    break;
            }

            if (element != null)
            {
                element.setfId(formDataElement.optInt("identifier"));
                element.setTitle(formDataElement.optString("title"));
                // Passing null as the fallback makes a missing info key hide the info icon instead
                // of leaving it visible with empty text.
                element.setInfo(formDataElement.optString("info", null));
                element.setScoreChangedListener(this);
                container.addView(element);
                // computeScores sums this same list and onScoreChanged searches it, so an entry
                // that is not added here never counts.
                this.elements.add(element);
            }
        }


        // Runs once after all elements exist, so the labels show the initial totals before any
        // input.
        formFragment.computeScores();
    }

    @Override
    public void onScoreChanged(FormElement element)
    {
        // switches 3 and 12 are mutually exclusive: turning one on turns the other off
        final int fId = element.getfId();
        switch (fId)
        {
            case 3:
            case 12:
                for (int i = 0; i < elements.size(); i++)
                {
                    FormElement nextElement = elements.get(i);
                    final int nFId = nextElement.getfId();
                    // Skips every element whose id is neither 3 nor 12, and also the element that
                    // changed. For example, with fId 3 only the element with id 12 passes, and it
                    // is then cast to FormSwitch, so both ids must be switch entries.
                    if (nFId != 3 && nFId != 12 || nFId == fId) continue;

                    FormSwitch switchElement = (FormSwitch) nextElement;
                    Switch widget = (Switch) switchElement.getWidget();
                    // Detaching the listener keeps this programmatic uncheck from reaching the
                    // switch element's own handler; the handler is reattached right after.
                    widget.setOnCheckedChangeListener(null);
                    widget.setChecked(false);
                    widget.setOnCheckedChangeListener(switchElement);
                    // Stops after clearing the first partner found.
                    break;
                }
                break;
        }

        // Runs after the other switch of the pair is cleared, so the totals never count both.
        formFragment.computeScores();
    }

    /**
     * Scans the results in order and keeps only entries whose form matches; the first entry whose
     * rule holds is returned. A ">" rule holds when score exceeds the entry's score, and any other
     * comparator needs equality. For example, score 3 matches ">" 2 but not "=" 2.
     */
    protected JSONObject getResult(String form, double score)
    {
        JSONArray results = formData.optJSONArray("results");
        JSONObject optionalCandidate = null;


        for (int i = 0; i < results.length(); i++)
        {
            JSONObject formResult = results.optJSONObject(i);
            if (!formResult.optString("form").equals(form)) continue;

            int compScore = formResult.optInt("score");
            String refComparator = formResult.optString("comparator");
            switch (refComparator)
            {
                case ">":
                    if (score > compScore)
                        return formResult;
                    else {
                        // The first non-matching entry with score -1 is kept as a fallback and
                        // returned when no rule holds. Without such an entry the method returns
                        // null.
                        if (optionalCandidate == null && compScore == -1)
                            optionalCandidate = formResult;
                    }
                    break;

                default:
                    if (score == compScore)
                        return formResult;
                    else {
                        if (optionalCandidate == null && compScore == -1)
                            optionalCandidate = formResult;
                    }
                    break;
            }
        }

        return optionalCandidate;
    }
}
