/*
 * The check call's answer: NetBean's code and message, plus the device's blacklist flag.
 */
package com.lansarex.yl_topon.net;

public class CheckBean extends NetBean {
    public Data data;

    public static class Data {
        public boolean isBlack;
    }
}
