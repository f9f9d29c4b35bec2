/*
 * Shared helpers of the SDK: URL query encoding and parsing, debug logging, and a signed-request
 * format shaped as signature.payload. generateSignedRequest and decodeSignedRequest both use sign
 * and BASE64_FLAGS. A string made by one therefore verifies in the other only under the same
 * secret.
 */
package com.dorrara.android;

import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Iterator;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Util {

    public static enum Method {
        get, post
    }

    /**
     * Uses the URL-safe alphabet with no line breaks and no '=' padding. The output fits in a
     * query value and never contains '.', which lets decodeSignedRequest split on the first dot.
     */
    private static final int BASE64_FLAGS = Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING;

    /**
     * The bundle as a URL-encoded query: k1=v1&k2=v2...
     */
    public static String encodeUrl(Bundle parameters) {
        StringBuilder sb = new StringBuilder();
        for (String key : parameters.keySet()) {
            if (sb.length() > 0)
                sb.append("&");
            // String.valueOf turns non-string values into text and a null value into "null".
            // URLEncoder writes a space as '+'.
            sb.append(encode(key)).append("=").append(encode(String.valueOf(parameters.get(key))));
        }
        return sb.toString();
    }

    /**
     * The query parameters of a URL, decoded, as a bundle.
     */
    public static Bundle parseUrl(String url) {
        Bundle params = new Bundle();
        Uri uri = Uri.parse(url);
        // getQueryParameter decodes the value, and for a repeated key it returns only the first
        // value.
        for (String key : uri.getQueryParameterNames())
            params.putString(key, uri.getQueryParameter(key));
        return params;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    /**
     * base64url(HMAC-SHA256(payload, secret)) + "." + payload, where payload is the bundle as
     * base64url JSON.
     */
    public static String generateSignedRequest(Bundle parameters, String secret) {
        JSONObject json = new JSONObject();
        try {
            for (String key : parameters.keySet())
                json.put(key, parameters.get(key));
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The payload is the base64url form of the UTF-8 JSON text, and the signature below is
        // taken over this encoded text, not the raw JSON.
        String payload = Base64.encodeToString(json.toString().getBytes(StandardCharsets.UTF_8), BASE64_FLAGS);
        // HMAC-SHA256 yields 32 bytes, which encode to 43 characters without padding. The part
        // before the dot therefore has a fixed length.
        return Base64.encodeToString(sign(payload, secret), BASE64_FLAGS) + "." + payload;
    }

    /**
     * The payload's fields when the signature holds; otherwise a bundle whose "error" says why.
     */
    public static Bundle decodeSignedRequest(String signedRequest, String secret) {
        Bundle result = new Bundle();
        try {
            // With no dot, dot is -1. The payload becomes the whole string and the substring on
            // the next line throws, which the catch turns into a "malformed" error.
            int dot = signedRequest.indexOf('.');
            String payload = signedRequest.substring(dot + 1);
            byte[] sig = Base64.decode(signedRequest.substring(0, dot), BASE64_FLAGS);
            // isEqual requires equal lengths and equal bytes. The payload is parsed only after
            // this check passes.
            if (!MessageDigest.isEqual(sig, sign(payload, secret))) {
                result.putString("error", "invalid signature");
                return result;
            }
            JSONObject json = new JSONObject(new String(Base64.decode(payload, BASE64_FLAGS), StandardCharsets.UTF_8));
            Iterator<String> keys = json.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // getString turns numbers and booleans into text, so every field comes back as a
                // string.
                result.putString(key, json.getString(key));
            }
        } catch (Exception e) {
            result.putString("error", "malformed signed request: " + e);
        }
        return result;
    }

    private static byte[] sign(String payload, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            // The key is the UTF-8 bytes of the secret. The checked exceptions of getInstance and
            // init become IllegalStateException.
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return mac.doFinal(payload.getBytes(StandardCharsets.UTF_8));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
