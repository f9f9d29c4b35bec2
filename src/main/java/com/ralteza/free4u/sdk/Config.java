package com.ralteza.free4u.sdk;

/**
 * The Class Config.
 */
public class Config {

    /**
     * The address that a finished task is reported to. A setting: point it at the reward server
     * before the first report.
     */
    public static String URL_CALLBACK_APP = "http://localhost:8080/free4u/callback_app";
}
