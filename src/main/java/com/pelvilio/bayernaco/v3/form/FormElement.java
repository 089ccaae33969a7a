/*
 * A 65 dp white row that every form input extends, holding a bold label on the left, an info icon
 * that stays hidden until info text is set, and a subclass's widget pinned to the right.
 * Subclasses install their control with setWidget and implement getScore for a named perspective;
 * the no-argument getScore passes null. The activity sets the id, title, info and score listener
 * after construction. scoreChangedListener is package-private, so subclasses in this package can
 * reach it.
 */
package com.pelvilio.bayernaco.v3.form;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelvilio.bayernaco.v3.R;
import com.pelvilio.utils.NDTools;

public abstract class FormElement extends RelativeLayout implements View.OnClickListener
{
    private TextView labelTextView;
    private View widget;
    private ImageView infoImageView;

    private String info;
    private String title;

    /**
     * Numeric id from the form JSON that the activity and fragments branch on, for example 3 and
     * 12, or 81 to 84.
     */
    private int fId;

     ScoreChangedListener scoreChangedListener;


    public FormElement(Context context)
    {
        super(context);
        init();
    }

    public FormElement(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        Context context = getContext();

        setBackgroundColor(Color.WHITE);
        // Uses LinearLayout params because rows go into the activity's LinearLayout container; the
        // row is 65 dp high whatever its content.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                NDTools.dpToPixels(context, 65)));

        // The icon is added before the label, so its generated id already exists when the label's
        // LEFT_OF rule refers to it.
        infoImageView = new ImageView(context);
        infoImageView.setId(View.generateViewId());
        infoImageView.setScaleType(ImageView.ScaleType.CENTER);
        infoImageView.setImageResource(R.drawable.info);
        // INVISIBLE rather than GONE keeps the icon's 25 dp slot, so the label's width does not
        // change when info appears.
        infoImageView.setVisibility(INVISIBLE);
        // FIT_CENTER replaces the CENTER scale type set a few lines above.
        infoImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        infoImageView.setOnClickListener(this);
        LayoutParams ivInfoLP = new LayoutParams(NDTools.dpToPixels(context, 25), ViewGroup.LayoutParams.MATCH_PARENT);
        ivInfoLP.leftMargin = NDTools.dpToPixels(context, 5);
        ivInfoLP.rightMargin = NDTools.dpToPixels(context, 5);
        addView(infoImageView, ivInfoLP);

        labelTextView = new TextView(context);
        labelTextView.setId(View.generateViewId());
        labelTextView.setTextColor(getResources().getColor(R.color.bayerBlue));
        // isInEditMode is true in a layout-editor preview, where loading the asset font is
        // skipped.
        if (!labelTextView.isInEditMode())
            labelTextView.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/FlamaBold.ttf"));
        labelTextView.setTextSize(16);
        labelTextView.setGravity(Gravity.CENTER_VERTICAL);
        LayoutParams tvLP = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        tvLP.leftMargin = NDTools.dpToPixels(context, 15);
        tvLP.addRule(ALIGN_PARENT_LEFT);
        tvLP.addRule(LEFT_OF, infoImageView.getId());
        addView(labelTextView, tvLP);
    }

    void setWidget(View widget)
    {
        // Removes any earlier widget first, so the row never holds two.
        if (this.widget != null)
        {
            removeView(this.widget);
            this.widget = null;
        }

        this.widget = widget;
        if (this.widget != null)
        {
            // A fresh id is needed for the info icon's LEFT_OF rule below.
            this.widget.setId(View.generateViewId());
            // Params already set on the widget must be RelativeLayout.LayoutParams for this cast
            // to hold.
            LayoutParams widgetLP = (LayoutParams) this.widget.getLayoutParams();
            if (widgetLP == null)
                widgetLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            widgetLP.rightMargin = NDTools.dpToPixels(getContext(), 5);
            widgetLP.addRule(ALIGN_PARENT_RIGHT);
            widgetLP.addRule(CENTER_VERTICAL);
            addView(this.widget, widgetLP);
            LayoutParams infoLP = (LayoutParams) infoImageView.getLayoutParams();
            // Chains the layout from right to left: the widget sits at the right edge, the icon to
            // its left, and the label to the icon's left.
            infoLP.addRule(LEFT_OF, widget.getId());
            infoImageView.setLayoutParams(infoLP);
        }
    }


    public void setfId(int fId)
    {
        this.fId = fId;
    }

    public void setTitle(String title)
    {
        this.title = title;
        labelTextView.setText(title);
    }

    public void setInfo(String info)
    {
        this.info = info;

        if (info != null)
            infoImageView.setVisibility(VISIBLE);
        else
            infoImageView.setVisibility(INVISIBLE);
    }

    public void setScoreChangedListener(ScoreChangedListener scoreChangedListener)
    {
        this.scoreChangedListener = scoreChangedListener;
    }

    public int getfId()
    {
        return fId;
    }

    public TextView getLabelTextView()
    {
        return labelTextView;
    }

    public ImageView getInfoImageView()
    {
        return infoImageView;
    }

    public View getWidget()
    {
        return widget;
    }

    public double getScore()
    {
        return getScore(null);
    }

    public abstract double getScore(String perspective);


    @Override
    public void onClick(View v)
    {
        if (v == infoImageView)
        {
            // A tap shows nothing when info is null, which is the same condition setInfo uses to
            // hide the icon.
            if (info != null)
                new AlertDialog.Builder(getContext()).setMessage(info)
                        .setTitle(title)
                        .setPositiveButton("OK", null)
                        .show();
        }
    }

    public interface ScoreChangedListener
    {
        void onScoreChanged(FormElement element);
    }
}
