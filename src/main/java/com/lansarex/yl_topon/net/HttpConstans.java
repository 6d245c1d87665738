/*
 * Process-wide request settings, each empty until assigned; NetManager reads CHANNEL, VERSION_CODE
 * and BASE_URL.
 */
package com.lansarex.yl_topon.net;

public class HttpConstans {
    public static String CHANNEL = "";
    public static String VERSION_CODE = "";
    public static String CACHE_DIR = "";
    public static String BASE_URL = "";

    public static void baseUrl(String url) {
        BASE_URL = url;
    }
}
