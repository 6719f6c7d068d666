/*
 * Builds the JSON bodies sent to the server. getHeadRequest fills app_name, app_version and
 * phone_id from the static Config fields at the moment it is called. The two-argument form and
 * getKirimFirebase add one more key on top of that base object.
 */
package com.fenrovex.shortcut;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Body JSON untuk request ke server: nama aplikasi, versi dan id hp.
 */
public class FuncJsonClass {

    public static JSONObject getHeadRequest() {
        JSONObject js = new JSONObject();
        try {
            js.put("app_name", Config.AppNameRequest);
            js.put("app_version", Config.AppVersion);
            js.put("phone_id", Config.IMEI_HP);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    /**
     * A key equal to one of the three base keys replaces that key's value, because put overwrites.
     */
    public static JSONObject getHeadRequest(String key, String value) {
        JSONObject js = getHeadRequest();
        try {
            js.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return js;
    }

    public static JSONObject getKirimFirebase(String firebaseId) {
        return getHeadRequest("firebase_id", firebaseId);
    }
}
