/*
 * Static entry point that sets up an ad SDK and reports the device to a backend. init stores the
 * Application, restores a saved blocked flag and settles a persistent device id. It then
 * configures the shared HTTP constants, starts ATSDK, and fires a device-login request and a
 * blocked-status check, both on an io thread with results on the main thread. A host-registered
 * DataListener supplies ids on demand; without one, the getters return empty strings. isShowAd
 * combines the listener's answer with the blocked flag, which checkBlack refreshes from the server
 * and persists.
 */
package com.lansarex.yl_topon;

import android.app.Application;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.webkit.WebView;

import com.anythink.core.api.ATSDK;
import com.lansarex.yl_topon.net.CheckBean;
import com.lansarex.yl_topon.net.HttpConstans;
import com.lansarex.yl_topon.net.NetBean;
import com.lansarex.yl_topon.net.NetManager;
import com.lansarex.yl_topon.net.UrlUtil;
import com.lansarex.yl_topon.net.service.DataService;
import com.lansarex.yl_topon.util.CommonUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class YL_AD {

    public static boolean mIsDebug;
    public static Application mContext;
    public static DataListener mDataListener;

    public static void init(Application application, String pid, String key,
                            String channel, String versionCode, String subChannel) {
        // Must be set first, because initDevicesId, the preference singleton and deviceLogin all
        // read mContext.
        mContext = application;
        // Loads the last saved flag so isShowAd has a value before checkBlack's response arrives.
        isBlack = AdConfigUtil.getIns(mContext).isBlack();

        initDevicesId();

        configHttpConstants(application, channel, versionCode);
        Map<String, Object> map = new HashMap<>();
        map.put("version", versionCode);
        map.put("channel", subChannel);
        ATSDK.initCustomMap(map);

        // 设置网络请求log的打印
        ATSDK.setNetworkLogDebug(true);
        ATSDK.setChannel(channel);
        ATSDK.init(application, pid, key);

        // Login reads the ids through the listener at this moment, so if the listener is
        // registered after init, empty ids are sent.
        deviceLogin();

        checkBlack();
    }

    public static void regiestListener(DataListener dataListener) {
        YL_AD.mDataListener = dataListener;
    }

    public static void deviceLogin() {
        NetManager.getInstance().service(DataService.class)
                .deviceLogin(mContext.getPackageName(), getCid(), getAid(), getAdName())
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

    public static String getCid() {
        if (mDataListener != null)
            return mDataListener.getCid();
        return "";
    }

    public static String getAid() {
        if (mDataListener != null)
            return mDataListener.getAid();
        return "";
    }

    public static String getUserId() {
        if (mDataListener != null)
            return mDataListener.getUserId();
        return "";
    }

    public static String getAdName() {
        if (mDataListener != null)
            return mDataListener.getAdName();
        return "";
    }

    public static String getOaid() {
        if (mDataListener != null)
            return mDataListener.getOaid();
        return "";
    }

    /**
     * A blocked device always wins. With no listener the answer is just !isBlack; otherwise both
     * must allow ads, e.g. isBlack false and a listener answer of true gives true.
     */
    public static boolean isShowAd() {
        if (mDataListener != null)
            return !isBlack && mDataListener.isShowAd();
        return !isBlack;
    }

    private static boolean isBlack;
    public static boolean isBlack() {
        return isBlack;
    }

    public static String getReviewVideoPosId() {
        if (mDataListener != null)
            return mDataListener.getReviewVideoPosId();
        return "";
    }

    /**
     * Re-applies the home URL to HttpConstans after the flag changes.
     */
    public static void setDebug(boolean isDebug) {
        mIsDebug = isDebug;
        HttpConstans.baseUrl(UrlUtil.getHomeUrl());
    }

    private static void configHttpConstants(Application application, String channel, String versionCode) {
        HttpConstans.CHANNEL = channel;
        HttpConstans.VERSION_CODE = versionCode;
        // The cache directory is set only when external storage is available; otherwise
        // HttpConstans.CACHE_DIR keeps its earlier value.
        File file = application.getExternalCacheDir();
        if (file != null) {
            HttpConstans.CACHE_DIR = file.getAbsolutePath();
        }
        // 解决9.0加载多进程Webview问题
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // From API 28 the platform rejects a WebView data directory shared across processes,
            // so any process not named after the package gets its process name as a suffix.
            String processName = Application.getProcessName();
            String packageName = application.getPackageName();
            if (!packageName.equals(processName)) {
                WebView.setDataDirectorySuffix(processName);
            }
        }
        HttpConstans.baseUrl(UrlUtil.getHomeUrl());
    }

    private static void initDevicesId() {
        String uuid = "";
        // The folder name is "yl_ad_cache" followed directly by the package name, and the id lives
        // in a hidden ".uuid" file inside it.
        String folderPath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "yl_ad_cache" + mContext.getPackageName() + File.separator;
        File cacheFile = new File(folderPath + ".uuid");
        // Sources are tried in order: the first line of this file, the saved preference, the
        // Android ID, then a fresh random UUID; the first non-empty one wins.
        if (cacheFile.exists()) {
            try {
                BufferedReader in = new BufferedReader(new FileReader(cacheFile));
                String storedId = in.readLine();
                if (!TextUtils.isEmpty(storedId))
                    uuid = storedId;
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            File parentFile = new File(folderPath);
            // The folder is created only when the file is missing, so the write below has a place
            // to go.
            if (!(parentFile.isDirectory() && parentFile.exists())) {
                parentFile.mkdirs();
            }
        }

        if (TextUtils.isEmpty(uuid)) {
            uuid = AdConfigUtil.getIns(mContext).getUUID();
        }

        if (TextUtils.isEmpty(uuid)) {
            uuid = CommonUtil.getAndroidID(mContext);
        }

        if (TextUtils.isEmpty(uuid)) {
            try {
                // Removing the hyphens gives a 32-character hex string; if that throws, the
                // hyphenated 36-character form is used.
                uuid = UUID.randomUUID().toString().replaceAll("-", "");
            } catch (Throwable ee) {
                uuid = UUID.randomUUID().toString();
            }
        }
        // Whatever its source, the id is written back to both stores so later runs find it earlier
        // in the chain.
        AdConfigUtil.getIns(mContext).setUUID(uuid);
        try {
            BufferedWriter out = new BufferedWriter(new FileWriter(cacheFile));
            out.write(uuid, 0, uuid.length());
            out.flush();
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static long mLastCheckBlackTime = 0L;
    public static void checkBlack() {
        // Allows at most one check per 30 seconds: a call 10 s after the last is skipped, while
        // one at 31 s proceeds. The timestamp is taken before the request, so a failed request
        // still holds off retries for the window.
        if(Math.abs(System.currentTimeMillis() - mLastCheckBlackTime) < 30 * 1000) return;
        mLastCheckBlackTime = System.currentTimeMillis();
        NetManager.getInstance().service(DataService.class)
                .check()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<CheckBean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(CheckBean bean) {
                        // A null body or data field leaves the current flag; otherwise the new
                        // value is kept in memory and persisted for the next init.
                        if (bean != null && bean.data != null) {
                            isBlack = bean.data.isBlack;
                            AdConfigUtil.getIns(mContext).setBlack(isBlack);
                        }
                    }

                    // On error the previous flag stays in effect.
                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }
}
