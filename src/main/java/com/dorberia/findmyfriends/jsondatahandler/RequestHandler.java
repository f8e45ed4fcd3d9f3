package com.dorberia.findmyfriends.jsondatahandler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Posts a form and returns the answer as text. Also holds the HTTP code the other classes of this
 * package share, and the one place that reads the setting "findmyfriend.server".
 */
public class RequestHandler {

    /**
     * When the system property findmyfriend.server is set (e.g. http://127.0.0.1:8080), it takes the
     * place of the scheme and host of the url; the path and query stay.
     */
    public static String serverUrl(String url) {
        String server = System.getProperty("findmyfriend.server");
        if (server == null || server.isEmpty()) {
            return url;
        }
        try {
            String file = new URL(url).getFile();
            if (server.endsWith("/")) {
                server = server.substring(0, server.length() - 1);
            }
            return server + file;
        } catch (MalformedURLException e) {
            return url;
        }
    }

    static String encode(String name, String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(name, "UTF-8") + "=" + URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }

    /** Sends the url-encoded form (null for none) with GET (as query) or POST (as body); returns the body. */
    static String call(String url, String method, String form) throws IOException {
        url = serverUrl(url);
        if (method.equals("GET") && form != null && !form.isEmpty()) {
            url += (url.contains("?") ? "&" : "?") + form;
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            if (method.equals("POST")) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream os = conn.getOutputStream();
                os.write((form == null ? "" : form).getBytes("UTF-8"));
                os.close();
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (sb.length() > 0) {
                    sb.append('\n');
                }
                sb.append(line);
            }
            reader.close();
            return sb.toString();
        } finally {
            conn.disconnect();
        }
    }

    /** Posts the params url-encoded (UTF-8); returns the answer's body, "" when the request fails. */
    public String sendPostRequest(String requestURL, HashMap<String, String> postDataParams) {
        try {
            StringBuilder form = new StringBuilder();
            for (Map.Entry<String, String> entry : postDataParams.entrySet()) {
                if (form.length() > 0) {
                    form.append('&');
                }
                form.append(encode(entry.getKey(), entry.getValue()));
            }
            return call(requestURL, "POST", form.toString());
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
