// Stand-in for the Sensors analytics SDK (no analytics service here), written from this app's callers; keeps the tracked events in memory and logs them.
package com.sensorsdata.analytics.android.sdk;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class SensorsDataAPI {
    /** One tracked event. */
    public static final class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }
    }

    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private final List<Event> events = new ArrayList<>();

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    /** The application's start-up call; events are kept in this process only. */
    public static SensorsDataAPI sharedInstance(Context context) {
        return INSTANCE;
    }

    public synchronized void login(String id) {
        Log.i("SensorsDataAPI", "login " + id);
    }

    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject copy;
        try {
            copy = properties == null ? new JSONObject() : new JSONObject(properties.toString());
        } catch (JSONException e) {
            copy = new JSONObject();
        }
        events.add(new Event(eventName, copy));
        Log.i("SensorsDataAPI", eventName + " " + copy);
    }

    /** The events tracked so far, oldest first. */
    public synchronized List<Event> events() {
        return new ArrayList<>(events);
    }
}
