/*
 * Wraps the Amplitude client used by every report class. The event methods log a named event,
 * optionally with a JSON property object, while the scalar-property overloads update user
 * properties through an Identify. The buildJson overloads assemble property objects of 1, 2, 3, 4
 * or 6 key/value pairs and never return null. As a result, trackEvent(String, JSONObject) sends
 * every object built this way.
 */
package com.ralnevia.spot.report;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportBase {

    /**
     * Unlike trackSimpleEvent, this calls logEventSync, which logs the event synchronously.
     */
    public static void trackEvent(String event) {
        com.amplitude.api.Amplitude.getInstance().logEventSync(event);
    }

    /**
     * Despite the name, the string, int and long overloads set a user property named by event
     * instead of logging an event. This one uses setOnce, so a value already stored for that user
     * is kept.
     */
    public static void trackEvent(String event, String property) {

        com.amplitude.api.Identify properties = new com.amplitude.api.Identify().setOnce(event, property);

        com.amplitude.api.Amplitude.getInstance().identify(properties);

    }

    /**
     * set overwrites the stored value on each call, so the latest value wins; the long overload
     * behaves the same way.
     */
    public static void trackEvent(String event, int property) {

        com.amplitude.api.Identify properties = new com.amplitude.api.Identify().set(event, property);

        com.amplitude.api.Amplitude.getInstance().identify(properties);

    }

    public static void trackEvent(String event, long property) {

        com.amplitude.api.Identify properties = new com.amplitude.api.Identify().set(event, property);

        com.amplitude.api.Amplitude.getInstance().identify(properties);

    }

    /**
     * Same as the string trackEvent overload but with set, so later values replace earlier ones.
     */
    public static void trackEventExtra(String event, String property) {

        com.amplitude.api.Identify properties = new com.amplitude.api.Identify().set(event, property);

        com.amplitude.api.Amplitude.getInstance().identify(properties);

    }

    public static void trackSimpleEvent(String event) {

        com.amplitude.api.Amplitude.getInstance().logEvent(event);
    }

    public static void trackEvent(String eventName, JSONObject properties) {

        if (properties != null) {
            com.amplitude.api.Amplitude.getInstance().logEvent(eventName, properties);
        }

    }

    public static JSONObject buildJson(String field, Object content) {

        JSONObject jsonObject = new JSONObject();

        try {

            // JSONObject.put drops the key when content is null and throws JSONException for a
            // non-finite number such as Double.NaN. The exception is printed and the object is
            // still returned.
            jsonObject.put(field, content);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject buildJson(String field, Object content, String field2, Object content2) {

        JSONObject jsonObject = new JSONObject();

        try {

            // Pairs are put in order, so if put throws on field2 the object keeps only the first
            // pair. A repeated field name keeps the later value.
            jsonObject.put(field, content);

            jsonObject.put(field2, content2);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject buildJson(String field, Object content, String field2, Object content2, String field3, Object content3) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put(field, content);

            jsonObject.put(field2, content2);

            jsonObject.put(field3, content3);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject buildJson(String field, Object content, String field2, Object content2, String field3, Object content3, String field4, Object content4) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put(field, content);

            jsonObject.put(field2, content2);

            jsonObject.put(field3, content3);

            jsonObject.put(field4, content4);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return jsonObject;
    }

    public static JSONObject buildJson(String field, Object content, String field2, Object content2, String field3, Object content3, String field4, Object content4, String field5, Object content5, String field6, Object content6) {

        JSONObject jsonObject = new JSONObject();

        try {

            jsonObject.put(field, content);

            jsonObject.put(field2, content2);

            jsonObject.put(field3, content3);

            jsonObject.put(field4, content4);

            jsonObject.put(field5, content5);

            jsonObject.put(field6, content6);

        } catch (JSONException e) {

            e.printStackTrace();
        }

        return jsonObject;
    }


}
