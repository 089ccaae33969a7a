package com.pelvilio.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Abstract class of Fragment with eventListener on
 * Fragment's creation : it allows the interface to terminate correctly its work when all view
 * elements have been created.
 */
abstract public class NDFragment extends Fragment {

    private boolean viewCreated = false;

    private FragmentViewCreatedListener fragmentViewCreatedListener;

    public interface FragmentViewCreatedListener {

        public void onFragmentViewCreated(View view);

    }

    public void setFragmentViewCreatedListener(FragmentViewCreatedListener fragmentViewCreatedListener) {
        this.fragmentViewCreatedListener = fragmentViewCreatedListener;
        // A listener attached after the view already exists is notified at once with getView(), so
        // callers can register before or after view creation.
        if (viewCreated && this.fragmentViewCreatedListener != null)
            this.fragmentViewCreatedListener.onFragmentViewCreated(getView());
    }

    /**
     * Final so that subclasses must go through createView and cannot skip setting the flag or
     * firing the callback.
     */
    @Override
    final public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = createView(inflater, container, savedInstanceState);
        viewCreated = true;
        if (fragmentViewCreatedListener != null)
            fragmentViewCreatedListener.onFragmentViewCreated(view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // A listener set while there is no view waits for the next onCreateView.
        viewCreated = false;
    }

    //substitute of onCreateView
    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);
}
