package com.ralteza.free4u.sdk;

import android.os.AsyncTask;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * The Class Request.
 */
public class Request {

    /** The Constant TAG. */
    private static final String TAG = "Request";

    /** The max number of retrying */
    private static final int MAX_TRY = 5;
    /**
     * Http method. GET/POST
     */
    public static enum HttpMethod {
        GET, POST
    };

    /** The http timeout */
    private static final int TIMEOUT = 30000;

    /** The url. */
    private final String mUrl;

    /** The callback. */
    private final Callback mCallback;

    /** The params. */
    private final RequestParams mParams;

    /** The http method. */
    private final HttpMethod mMethod;

    /** The  asynctask request task. */
    private AsyncRequestTask mAsyncRequestTask;

    /**
     * Instantiates a new request.
     * 
     * @param url
     *            the url
     * @param params
     *            the params
     * @param httpMethod
     *            the http method
     * @param callback
     *            the callback
     */
    public Request(String url, RequestParams params, HttpMethod httpMethod, Callback callback) {
        mUrl = url;
        mParams = params;
        mCallback = callback;
        mMethod = httpMethod;
    }

    /**
     * Builds the request and starts it at once. The callback runs on the main thread through
     * onPostExecute.
     */
    public static final Request execute(String url, RequestParams params, HttpMethod httpMethod, Callback callback) {
        Request r = new Request(url, params, httpMethod, callback);
        r.execute();
        return r;
    }

    /**
     * Execute.
     */
    public void execute() {
        // Calling execute again cancels the running task, so that task's callback is never
        // delivered.
        if (mAsyncRequestTask != null)
            mAsyncRequestTask.cancel(true);
        mAsyncRequestTask = new AsyncRequestTask();
        mAsyncRequestTask.execute();
    }

    /**
     * Cancel the request.
     */
    public void cancel() {
        if (mAsyncRequestTask != null)
            mAsyncRequestTask.cancel(true);
    }

    /**
     * The Interface Callback.
     */
    public static interface Callback {

        /**
         * On complete.
         * 
         * @param response
         *            the response
         */
        public void onComplete(String response);
    }

    /**
     * The Class AsyncRequestTask.
     */
    public class AsyncRequestTask extends AsyncTask<Void, Void, String> {

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#doInBackground(Params[])
         */
        @Override
        protected String doInBackground(Void... params) {
            URL url = null;
            // The same string is the query for GET and the body for POST.
            String paramStr = mParams.toString();
            try {
                if (mMethod == HttpMethod.GET)
                    url = new URL(mUrl + "?" + paramStr);
                else
                    url = new URL(mUrl);
            } catch (MalformedURLException e) {
                // url stays null, so the request yields null
            }
            if (url != null) {
                int tries = 0;
                // Up to MAX_TRY (5) attempts, 2s apart, and only on IOException. A non-200 reply
                // does not throw, so it is returned and never retried. The worst case is about 5 x
                // (30s connect + 30s read) plus the sleeps.
                while (tries < MAX_TRY) {
                    try {
                        return openUrl(url, paramStr, mMethod);
                    } catch (IOException e) {
                        e.printStackTrace();
                        try {
                            Thread.sleep(2000);
                        } catch (InterruptedException e1) {
                            // An interrupt, as from cancel(true), stops the retries.
                            return null;
                        }
                    }
                    tries++;
                }

            }
            // null means the URL was malformed or every try failed.
            return null;
        }

        /*
         * (non-Javadoc)
         * 
         * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            Log.v(TAG, "result =" + result);
            if (mCallback != null)
                mCallback.onComplete(result);
        }

    }

    /**
     * Open a Http request.
     * 
     * @param url
     *            the url
     * @param postParams
     *            the post params
     * @param method
     *            the method
     * @return the string
     * @throws IOException
     *             Signals that an I/O exception has occurred.
     */

    private static String openUrl(URL url, String postParams, HttpMethod method) throws IOException {
        // Returns the body for HTTP 200 and the error body otherwise, so the return value alone
        // does not show the status.
        HttpURLConnection conn = null;
        BufferedReader breader = null;
        try {
            conn = (HttpURLConnection) url.openConnection();
            conn.setReadTimeout(TIMEOUT);
            conn.setConnectTimeout(TIMEOUT);
            if (method == HttpMethod.POST) {
                conn.setDoInput(true);
                conn.setDoOutput(true);
                conn.setRequestMethod("POST");
                conn.setInstanceFollowRedirects(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                conn.setRequestProperty("Connection", "Keep-Alive");
                conn.connect();

                BufferedOutputStream bout = new BufferedOutputStream(conn.getOutputStream());
                // getBytes() encodes with the platform default charset.
                bout.write(postParams.getBytes());
                bout.flush();
                bout.close();
            }

            // For GET this is the call that sends the request.
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                breader = new BufferedReader(new InputStreamReader(conn.getInputStream()), 512);
            } else {
                // no error stream: the reply has no body
                InputStream errorStream = conn.getErrorStream();
                // A failed reply without an error stream yields an empty string, not null.
                if (errorStream == null)
                    return "";
                breader = new BufferedReader(new InputStreamReader(errorStream), 512);
            }
            int len = -1;
            char[] buffer = new char[512];
            StringBuilder builder = new StringBuilder();
            while ((len = breader.read(buffer)) != -1) {
                builder.append(buffer, 0, len);
            }
            return builder.toString();
        } finally {
            if (conn != null)
                conn.disconnect();
            if (breader != null) {
                try {
                    breader.close();
                } catch (IOException e) {
                }
            }
        }

    }

}
