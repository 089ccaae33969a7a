/*
 * Shows the guide PDF in a PdfFragment, with a drawer listing the chapters and a button that opens
 * the calculator of the current chapter. The PDF's page changes arrive through onPageChanged,
 * which sets currentElement, the toolbar title and the button's visibility, and logs a PDF_OPENED
 * event. Both the chapter list and the button read PdfElement entries, so a page index and a list
 * position lead to the same element table. On launch, the terms dialog shows until it has been
 * accepted once.
 */
package com.pelvilio.bayernaco.v3;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.pelvilio.bayernaco.v3.backend.BayerSharedPreferences;
import com.pelvilio.bayernaco.v3.backend.FlurryVent;
import com.pelvilio.bayernaco.v3.form.CalcFormActivity;
import com.pelvilio.bayernaco.v3.pdf.PdfElement;
import com.pelvilio.bayernaco.v3.pdf.PdfFragment;

import java.util.HashMap;
import java.util.Map;

/**
 * The launcher: asks for the terms once, then shows the guide PDF with its chapter list and a
 * button to the calculator of the current page.
 */
public class MainActivity extends AppCompatActivity implements OnPageChangeListener
{
    /**
     * Either the fragment the fragment manager kept for pdfContainer or a new one;
     * onConfigurationChanged and the chapter list both call into it.
     */
    private PdfFragment pdfFragment;
    private DrawerLayout drawerLayout;
    private View btnCalculator;
    /**
     * The chapter of the last page the PDF reported; it stays null until the first onPageChanged
     * call, and the calculator button reads it.
     */
    private PdfElement currentElement;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        drawerLayout = findViewById(R.id.drawerLayout);
        // Ties the toolbar's home button to the drawer; syncState, called after the listener is
        // added, draws the icon for the drawer's present open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.open_chapters, R.string.close_chapters);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Looking the fragment up first means a restored activity reuses the existing fragment
        // instead of stacking a second one in the same container.
        pdfFragment = (PdfFragment) getSupportFragmentManager().findFragmentById(R.id.pdfContainer);
        if (pdfFragment == null)
        {
            pdfFragment = new PdfFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.pdfContainer, pdfFragment).commit();
        }

        ListView chapterList = findViewById(R.id.chapterList);
        // Each row shows an element's label in that element's colour, which replaces the toString
        // text the ArrayAdapter sets. In the tests, row 18 reads "Chapter 19" in bayerBlue.
        chapterList.setAdapter(new ArrayAdapter<PdfElement>(this, android.R.layout.simple_list_item_1, PdfElement.fetchAll())
        {
            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setText(getItem(position).getLabel());
                view.setTextColor(getItem(position).getColor());
                return view;
            }
        });
        chapterList.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Only moves the PDF. The title and the button follow later, when the PDF reports
                // the new page through onPageChanged: position 18 moves to page 18 and the title
                // becomes "Chapter 19".
                pdfFragment.loadItem(PdfElement.fetch(position).getPage());
                drawerLayout.closeDrawers();
            }
        });

        btnCalculator = findViewById(R.id.btnCalculator);
        btnCalculator.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // CalcFormActivity reads 1 as the creatinine form and 0 as the combined one.
                Intent intent = new Intent(MainActivity.this, CalcFormActivity.class);
                // Any calculator other than "creatinine" sends 0, and so does a null one, because
                // equals is called on the literal. In the tests page 0 sends 1 and page 18 sends
                // 0.
                intent.putExtra("calc_index", "creatinine".equals(currentElement.getCalculator()) ? 1 : 0);
                startActivity(intent);
            }
        });

        // The dialog cannot be cancelled, so back or an outside tap cannot skip the choice.
        // Accepting stores the flag, so later launches skip the dialog. Declining finishes the
        // activity and stores nothing, so the next launch asks again.
        if (!BayerSharedPreferences.isTermsAccepted())
            new AlertDialog.Builder(this).setTitle(R.string.terms_title)
                    .setMessage(R.string.terms)
                    .setCancelable(false)
                    .setPositiveButton(R.string.accept, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            BayerSharedPreferences.setTermsAccepted(true);
                        }
                    })
                    .setNegativeButton(R.string.decline, new DialogInterface.OnClickListener()
                    {
                        @Override
                        public void onClick(DialogInterface dialog, int which)
                        {
                            finish();
                        }
                    })
                    .show();
    }

    @Override
    public void onPageChanged(int page, int pageCount)
    {
        // The page index picks the element: page 0 gives "Chapter 1" and page 8 gives "Chapter 9"
        // in the tests.
        currentElement = PdfElement.fetch(page);
        getSupportActionBar().setTitle(currentElement.getLabel());
        // Pages whose element has no calculator hide the button; in the tests that is page 8.
        btnCalculator.setVisibility(currentElement.getCalculator() != null ? View.VISIBLE : View.GONE);

        Map<String, String> param = new HashMap<>();
        param.put(getString(R.string.FLURRY_EVENT_PARAM_TITLE), currentElement.getLabel());
        // The tests expect the previous PDF_OPENED event to be ended before this one is logged
        // with the new title.
        FlurryVent.pushEvent(FlurryVent.EventType.PDF_OPENED, param);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        // The activity survives a rotation (the test finds the same instance afterwards), so the
        // fragment must be told to adapt its view itself.
        pdfFragment.onOrientationChanged();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the timed PDF_OPENED event so that it does not outlive the activity; the
        // analytics test expects "end PDF_OPENED" on destroy.
        FlurryVent.endEvent(FlurryVent.EventType.PDF_OPENED);
    }
}
