/*
 * Base for the calculator fragments: subclasses implement computeScores and reach their
 * CalcFormActivity host through getFormActivity's cast.
 */
package com.pelvilio.bayernaco.v3.form;

import com.pelvilio.utils.NDFragment;

public abstract class FormFragment extends NDFragment
{
    public abstract void computeScores();

    CalcFormActivity getFormActivity()
    {
        return (CalcFormActivity) getActivity();
    }
}
