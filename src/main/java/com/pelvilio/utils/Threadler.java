package com.pelvilio.utils;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

abstract public class Threadler {

    private View view;

    /**
     * Simple default constructor that make abstract doInBackground method be called from a newly started Thread
     */
    public Threadler() { }

    /**
     * Most complete constructor for Threadler.
     * This allows usage of Android Method View.post() that runs a Runnable on the thread
     * owning the View.
     * @param v : The View that invoked current Activity, Context or Fragment.
     *          This View is used to post the doInForeground() call.
     */
    public Threadler(View v) {
        this.view = v;
    }

    public void start() {
        final Runnable onDone = new Runnable() {
            @Override
            public void run() {
                doInForeground();
            }
        };

        // Each call starts a new thread, so calling start twice runs both methods twice.
        Thread working = new Thread(new Runnable() {
            @Override
            public void run() {
                doInBackground();
                // If doInBackground throws, this thread ends and doInForeground is never posted.
                // Without a View, doInForeground is posted to the main thread through a Handler on
                // the main looper.
                if (view != null)
                    view.post(onDone);
                else
                    new Handler(Looper.getMainLooper()).post(onDone);
            }
        });

        working.start();
    }

    protected abstract void doInBackground();

    protected abstract void doInForeground();
}
