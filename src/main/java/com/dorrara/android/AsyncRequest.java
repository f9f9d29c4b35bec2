/*
 * Performs one HTTP request off the main thread. The bundle is URL-encoded once, then placed
 * either in the URL's query for get or in a form-encoded body for post. The whole reply body is
 * read into memory and decoded as UTF-8, and the finally block disconnects whenever a connection
 * was opened.
 */
package com.dorrara.android;

import android.os.AsyncTask;
import android.os.Bundle;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Sends the parameters to the URL by GET or POST in the background and hands the reply body, or
 * null when the request fails, to onPostExecute.
 */
public class AsyncRequest extends AsyncTask<Void, Void, String> {
    /**
     * In milliseconds, so 30 s for connecting and 30 s for reading.
     */
    private static final int TIMEOUT = 30000;

    private final String mUrl;
    private final Util.Method mMethod;
    private final Bundle mParams;

    public AsyncRequest(String url, Util.Method method, Bundle params) {
        mUrl = url;
        mMethod = method;
        mParams = params;
    }

    @Override
    protected String doInBackground(Void... unused) {
        HttpURLConnection conn = null;
        try {
            String query = Util.encodeUrl(mParams);
            // For get, the query always follows a '?', even when the bundle is empty and the query
            // is "".
            URL url = new URL(mMethod == Util.Method.get ? mUrl + "?" + query : mUrl);
            conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // Only post writes a body; the body must be written before getInputStream sends the
            // request.
            if (mMethod == Util.Method.post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(query.getBytes("UTF-8"));
                out.close();
            }
            // HttpURLConnection throws here for error statuses, so an error reply also ends as
            // null.
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int len;
            while ((len = in.read(buffer)) != -1)
                body.write(buffer, 0, len);
            in.close();
            return body.toString("UTF-8");
        } catch (IOException e) {
            Util.log("AsyncRequest", "request failed: " + e);
            return null;
        } finally {
            if (conn != null)
                conn.disconnect();
        }
    }
}
