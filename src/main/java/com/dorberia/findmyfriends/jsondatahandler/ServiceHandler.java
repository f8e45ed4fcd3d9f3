package com.dorberia.findmyfriends.jsondatahandler;

import java.io.IOException;

/** Calls a url with no parameters and returns the answer's body. */
public class ServiceHandler {
    public final static int GET = 1;
    public final static int POST = 2;

    /** Returns the body of the answer, null when the request fails. */
    public String makeServiceCall(String url, int method) {
        try {
            return RequestHandler.call(url, method == POST ? "POST" : "GET", null);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
