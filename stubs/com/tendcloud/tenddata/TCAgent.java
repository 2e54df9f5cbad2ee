package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the TalkingData analytics SDK: keeps the events it is given in memory and sends nothing.
 */
public class TCAgent {
    public static boolean LOG_ON;
    private static final List<String> events = new ArrayList<String>();

    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static synchronized void onEvent(Context context, String eventId) {
        events.add(eventId);
    }

    /** The events given so far, oldest first. */
    public static synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }
}
