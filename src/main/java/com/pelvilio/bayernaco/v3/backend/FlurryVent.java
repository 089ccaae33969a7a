/*
 * Tracks at most one open timed analytics event through a private singleton. pushEvent ends
 * whatever event is current, logs the new one as a timed event on a new thread and records it as
 * current. endEvent closes an event only while it is still the current one.
 */
package com.pelvilio.bayernaco.v3.backend;

import com.flurry.android.FlurryAgent;
import com.pelvilio.bayernaco.v3.BayerApp;
import com.pelvilio.bayernaco.v3.R;

import java.util.Map;

public class FlurryVent {

    private static final FlurryVent self = new FlurryVent();
    private EventType curEvent;

    public enum EventType {
        /**
         * Labels are read from string resources when the enum class first loads, so the
         * application context must already exist before any EventType is touched.
         */
        PDF_OPENED(BayerApp.getAppContext().getString(R.string.FLURRY_EVENT_FILE)),
        CALC_OPENED(BayerApp.getAppContext().getString(R.string.FLURRY_EVENT_CALCULATOR));

        private final String text;

        EventType(final String text) {
            this.text = text;
        }

        @Override
        public String toString() {
            return text;
        }
    }

    private FlurryVent() {
    }

    public static void pushEvent(final EventType eventType, final Map<String, String> params) {

        // if there is a previously signaled event, release it first
        EventType cEvent = self.curEvent;
        if (cEvent != null)
            endEvent(cEvent);

        new Thread(new Runnable() {
            @Override
            public void run() {
                FlurryAgent.logEvent(eventType.toString(), params, true);
            }
        }).start();

        self.curEvent = eventType;
    }

    public static void endEvent(final EventType eventType) {
        EventType cEvent = self.curEvent;
        // A type that is not current is ignored, so ending CALC_OPENED after a PDF_OPENED push
        // does nothing. The field is cleared before the thread starts, so a second call finds null
        // and does nothing.
        if (cEvent != null && cEvent == eventType) {
            self.curEvent = null;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    FlurryAgent.endTimedEvent(eventType.toString());
                }
            }).start();
        }
    }

}
