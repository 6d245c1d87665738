/*
 * Builds a device identifier, reads the Wi-Fi MAC address and sends ad event reports. getIMEI
 * tries the telephony device ID first. If that is empty it uses getAndroidID joined with getMac,
 * and if that is still empty it uses a random UUID, so the default path never returns an empty
 * string. getMac picks one of three strategies by SDK level: WifiManager below M, the wlan0 sysfs
 * file up to N, and NetworkInterface above N. upload reads shared state from YL_AD, so YL_AD must
 * be initialised before it is called.
 */
package com.lansarex.yl_topon.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lansarex.yl_topon.YL_AD;
import com.lansarex.yl_topon.net.NetBean;
import com.lansarex.yl_topon.net.NetManager;
import com.lansarex.yl_topon.net.service.DataService;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

public final class CommonUtil {

    /**
     * Uses the full fallback chain, so the result is never empty.
     */
    public static String getIMEI(Context context) {
        return getIMEI(context, true);
    }

    @SuppressLint("MissingPermission")
    public static String getIMEI(Context context, boolean useDefaultIfEmpty) {
        String deviceID = "";
        // Any failure, such as a missing permission or no telephony service, is caught and leaves
        // deviceID empty.
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            deviceID = tm.getDeviceId();
        } catch (Throwable tr) {
            tr.printStackTrace();
        }
        // With useDefaultIfEmpty false the raw value is returned as read, which may be empty or
        // null.
        if (!useDefaultIfEmpty) {
            return deviceID;
        }
        if (TextUtils.isEmpty(deviceID)) {
            // The two parts are simply joined, so android ID "a1" and MAC "m2" give "a1m2".
            String androidId = getAndroidID(context);
            String mac = getMac(context);
            // getMac can return null on older releases, which adds nothing here, so the UUID
            // fallback still runs when both are empty.
            deviceID = androidId + (mac == null ? "" : mac);
        }
        if (TextUtils.isEmpty(deviceID)) {
            // A new UUID is made on every call, so this last fallback gives a different value each
            // time.
            deviceID = UUID.randomUUID().toString();
        }
        return deviceID;
    }


    /**
     * Returns an empty string, never null, both when the setting is absent and when reading it
     * throws.
     */
    public static String getAndroidID(Context context) {
        String id = "";
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (id == null) {
                id = "";
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return id;
    }

    /**
     * A null context or an unreadable address gives an empty string, except in the M to N branch,
     * which returns null when the file yields no line or cannot be read.
     */
    public static String getMac(Context context) {
        if (context == null) {
            return "";
        }
        // 如果是6.0以下，直接通过wifimanager获取
        String macAddress = null;
        // Below M the address comes straight from the current Wi-Fi connection info.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            WifiManager wifiMan = (WifiManager) context.getApplicationContext().getSystemService(
                    Context.WIFI_SERVICE);
            if (wifiMan == null) {
                return "";
            }
            WifiInfo wifiInfo = null;
            try {
                wifiInfo = wifiMan.getConnectionInfo();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (wifiInfo == null) {
                return "";
            }
            return wifiInfo.getMacAddress();
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.N){
            String str = "";
            try {
                // From M through N, a shell process reads the wlan0 sysfs file, and only its first
                // line is kept, trimmed.
                Process process = Runtime.getRuntime().exec("cat /sys/class/net/wlan0/address");
                InputStreamReader ir = new InputStreamReader(process.getInputStream());
                LineNumberReader input = new LineNumberReader(ir);

                // The loop ends at the first non-null line, or at end of stream when readLine
                // returns null.
                for (; null != str; ) {
                    str = input.readLine();
                    if (str != null) {
                        macAddress = str.trim();// 去空格
                        break;
                    }
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
            return macAddress;
        } else {
            // android7.0以上通过下面方法获取
            try {
                // Above N the interfaces are scanned for the one named wlan0, and if there is none
                // the loop ends and the method falls through to the empty string.
                List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
                for (NetworkInterface nif : all) {
                    if (!"wlan0".equals(nif.getName())) continue;

                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder macBuilder = new StringBuilder();
                    for (byte b : macBytes) {
                        // Each byte becomes two upper-case hex digits plus a colon, so bytes 0x0A
                        // and 0xFF give "0A:FF:" before the trailing colon is removed.
                        macBuilder.append(String.format("%02X:",b));
                    }

                    // An empty byte array leaves the builder empty, so there is no trailing colon
                    // to delete.
                    if (!TextUtils.isEmpty(macBuilder)) {
                        macBuilder.deleteCharAt(macBuilder.length() - 1);
                    }
                    return macBuilder.toString();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        return "";
    }

    /**
     * This is fire-and-forget: the request runs on the IO scheduler and every result and error is
     * ignored. YL_AD.mContext must already be set.
     */
    public static void upload(String adId, String action, String msg, String firmId, String adType, String position){
        // DataService.upload takes the arguments in its own order, with position before adType.
        // The package name and YL_AD's cid, aid and ad name are added to them.
        NetManager.getInstance().service(DataService.class)
                .upload(adId,action,YL_AD.mContext.getPackageName(),msg,firmId,position,adType,YL_AD.getCid(),YL_AD.getAid(),YL_AD.getAdName())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<NetBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(NetBean netBean) {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
