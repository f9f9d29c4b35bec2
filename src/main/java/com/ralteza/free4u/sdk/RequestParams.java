package com.ralteza.free4u.sdk;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The Class RequestParams: request parameters, kept in the order they are put.
 */
public class RequestParams {

    /** The params. */
    private final LinkedHashMap<String, String> mParams = new LinkedHashMap<String, String>();

    /**
     * Put a parameter.
     */
    public void put(String key, String value) {
        // Putting an existing key replaces its value but keeps its first position.
        mParams.put(key, value);
    }

    /**
     * The params as a URL-encoded query: k1=v1&k2=v2...
     */
    @Override
    public String toString() {
        // Example: put("a", "x y") then put("b", "&") gives "a=x+y&b=%26". A null value is sent as
        // the text "null".
        StringBuilder builder = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : mParams.entrySet()) {
                if (builder.length() > 0)
                    builder.append('&');
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }
}
