/*
 * The shared envelope of the ad backend's answers: a numeric code and a message.
 */
package com.lansarex.yl_topon.net;

public class NetBean {
    public int code;
    public String msg;
}
