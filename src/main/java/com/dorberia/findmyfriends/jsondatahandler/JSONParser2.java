package com.dorberia.findmyfriends.jsondatahandler;

import android.util.Log;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.util.List;

/** Sends a form and reads the answer as a JSON object. */
public class JSONParser2 {

    /** method is "POST" (params in the body) or "GET" (params as query); null when the request or parsing fails. */
    public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
        try {
            StringBuilder form = new StringBuilder();
            for (NameValuePair param : params) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(RequestHandler.encode(param.getName(), param.getValue()));
            }
            return new JSONObject(RequestHandler.call(url, method, form.toString()));
        } catch (IOException | JSONException e) {
            Log.e("JSONParser2", "request to " + url + " failed: " + e);
            return null;
        }
    }

    /** GETs the url; null when the request or parsing fails. */
    public JSONObject getJSONFromUrl(String url) {
        try {
            return new JSONObject(RequestHandler.call(url, "GET", null));
        } catch (IOException | JSONException e) {
            Log.e("JSONParser2", "request to " + url + " failed: " + e);
            return null;
        }
    }
}
