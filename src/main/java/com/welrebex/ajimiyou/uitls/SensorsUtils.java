/*
 * Sends analytics events through the Sensors Data SDK singleton. Each method fills a JSONObject of
 * properties and passes it to track under the event name "ViewScreen" or "ButtonClick". A
 * JSONException while building the properties is caught and printed, so callers never see it.
 */
package com.welrebex.ajimiyou.uitls;

import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.json.JSONException;
import org.json.JSONObject;

public class SensorsUtils {

    public static void viewScreen(String title) {

        try {
            JSONObject properties = new JSONObject();
            // The same title fills both the screen name and the title property.
            properties.put("$screen_name", title);
            properties.put("$title", title);
            SensorsDataAPI.sharedInstance().track("ViewScreen", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public static void buttonClick(String title) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("$screen_name", title);
            properties.put("$title", title);
            // Same as the screen event's properties, plus the title again as the button name.
            properties.put("Button_name", title);
            SensorsDataAPI.sharedInstance().track("ButtonClick", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Also tracked as "ButtonClick", but carrying reading properties (duration, work title, ID,
     * label, first-read flag) instead of screen and button names.
     */
    public static void buttonClick(String Title_of_work, String Works_ID,long time,String Label_of_work,boolean First_reading_of_works) {
        try {
            JSONObject properties = new JSONObject();
            properties.put("Duration_of_reading",time);
            properties.put("Title_of_work",Title_of_work);
            properties.put("Works_ID",Works_ID);
            properties.put("Label_of_work",Label_of_work);
            properties.put("Label_of_work",Label_of_work);
            properties.put("First_reading_of_works",First_reading_of_works);
            SensorsDataAPI.sharedInstance().track("ButtonClick", properties);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
