package com.ralteza.free4u.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class Response.
 */
public class Response {

    /** The Constant ERROR_CODE_NULL. */
    private static final int ERROR_CODE_NULL = 1;

    /** The Constant ERROR_CODE_JSON. */
    private static final int ERROR_CODE_JSON = 2;

    /** The error code. */
    private int mErrorCode = 0;

    /** The data */
    private String mData;

    /**
     * Instantiates a new response.
     * 
     * @param rawResult
     *            the raw result
     */
    public Response(String rawResult) {
        // Error codes: 1 for null input, 2 for bad JSON or a missing key, otherwise the server's
        // positive error_code. 0 means success with data set.
        if (rawResult != null) {
            try {
                JSONObject json = new JSONObject(rawResult);
                // A missing error_code throws and becomes ERROR_CODE_JSON. A server code of 1 or 2
                // looks the same as a local one.
                int error = json.getInt("error_code");
                if (error > 0) {
                    mErrorCode = error;
                } else {
                    mData = json.getString("data");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mErrorCode = ERROR_CODE_JSON;
            }
        } else {
            mErrorCode = ERROR_CODE_NULL;
        }
    }

    /**
     * Checks for error.
     * 
     * @return true, if successful
     */
    public boolean hasError() {
        // When true, getData() returns null.
        return mErrorCode != 0;
    }

    public String getData() {
        return mData;
    }

}
