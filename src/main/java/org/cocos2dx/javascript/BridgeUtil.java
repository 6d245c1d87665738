/*
 * Static entry points that script code in the game engine calls to reach native features, and send
 * is the path back to script. Most methods post their work to the UI thread of
 * AppContext.APP_ACTIVITY. They report results by filling a caller-supplied callback template with
 * String.format and evaluating it as script on the GL thread. Each template must therefore hold
 * placeholders that match what its method formats in, such as a reward flag and a URL-encoded JSON
 * string for the ad methods. Interstitial shows share the isInsertIsShow flag, and most methods
 * need AppContext.APP_ACTIVITY to be set before they run.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.anythink.core.api.ATAdInfo;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.selmero.core.cocos.MoneyVideo;
import com.selmero.core.utils.Analytics;
import com.selmero.core.utils.AppUtil;
import com.selmero.core.utils.ClipBoardUtilKt;
import com.lansarex.yl_topon.moudle.InterstitalMoudleIns;
import com.lansarex.yl_topon.moudle.InterstitialMouldle;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class BridgeUtil {
    private static final String TAG = "BridgeUtil";

    /**
     * Evaluation is posted to the GL thread, so send can be called from any thread.
     */
    public static void send(final String js) {
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "run: " + js);
                Cocos2dxJavascriptJavaBridge.evalString(js);
            }
        });


    }

    /**
     * Returns without effect when no activity is set; otherwise the login runs on the UI thread.
     */
    public static void login(final int type, final String callback) {
        Log.d(TAG, "login: " + type + "|" + callback);
        if(AppContext.APP_ACTIVITY==null){
            return;
        }
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                realLogin(type, callback);
            }
        });

    }

    private static void realLogin(int type, final String callback) {
        // Any type other than 0 or 1 keeps the WEIXIN default and skips the install check.
        SHARE_MEDIA platform = SHARE_MEDIA.WEIXIN;
        if (type == 0) {
            // 微信登录
            platform = SHARE_MEDIA.WEIXIN;
            // If the chosen app is not installed, a short toast is shown and the callback is never
            // invoked.
            if (!UMShareAPI.get(AppContext.APP_ACTIVITY).isInstall(AppContext.APP_ACTIVITY,platform)) {
                Toast.makeText(AppContext.APP_ACTIVITY,"未安装微信",Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (type == 1) {
            // QQ登录
            platform = SHARE_MEDIA.QQ;
            if (!UMShareAPI.get(AppContext.APP_ACTIVITY).isInstall(AppContext.APP_ACTIVITY,platform)) {
                Toast.makeText(AppContext.APP_ACTIVITY,"未安装QQ",Toast.LENGTH_SHORT).show();
                return;
            }
        }


        // Only onComplete replies to script. onError shows a toast with the message and onCancel
        // does nothing, so script gets no reply in either case.
        UMShareAPI.get(AppContext.APP_ACTIVITY).getPlatformInfo(AppContext.APP_ACTIVITY, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                JSONObject json = new JSONObject();
                json.put("uid", map.get("openid"));
                json.put("name", map.get("name"));
                // Gender is 1 when the value is "男" and 2 for any other value.
                json.put("gender", map.get("gender").equals("男") ? 1 : 2);
                json.put("head", map.get("iconurl"));
                String unionid = map.get("unionid");
                // unionid is added only when it is present and non-empty, so script must treat it
                // as optional.
                if (unionid != null && !unionid.isEmpty()) {
                    json.put("unionid", unionid);
                }
                // The template takes one argument, the URL-encoded JSON, so "cb('%s')" with
                // {"uid":"x"} becomes cb('%7B%22uid%22%3A%22x%22%7D').
                BridgeUtil.send(String.format(callback, URLEncoder.encode(json.toJSONString())));
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                Toast.makeText(AppContext.APP_ACTIVITY,throwable.getMessage(),Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {

            }
        });
    }

    public static void showRewardAd(final String desc, final String callback) {
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //区分不同广告的逻辑层desc
                Log.d(TAG, "激励视频广告播放:" + desc);
                MoneyVideo.INSTANCE.show(AppContext.APP_ACTIVITY, desc, new Function2<Boolean, ATAdInfo, Unit>() {
                    @Override
                    public Unit invoke(Boolean isReward, ATAdInfo atAdInfo) {
                        JSONObject result = new JSONObject();
                        result.put("desc", desc);
                        // Without ad info the result holds only desc.
                        if (atAdInfo != null) {
                            Log.d(TAG, atAdInfo.toString());
                            // showId and adid both carry the network placement ID.
                            result.put("showId", atAdInfo.getNetworkPlacementId());
                            JSONObject data = new JSONObject();
                            data.put("id", atAdInfo.getShowId());//广告流水ID
                            data.put("adunit_id", atAdInfo.getTopOnPlacementId());//广告位ID
                            data.put("adsource_id", atAdInfo.getAdsourceId());//广告源ID
                            data.put("network_placement_id", atAdInfo.getNetworkPlacementId());//广告源广告位ID
                            // data is stored as a JSON string, not a nested object, so script must
                            // parse it a second time.
                            result.put("data", data.toJSONString());
                            result.put("adid", atAdInfo.getNetworkPlacementId());
                        }
                        String json = result.toJSONString();
                        Log.d(TAG, "激励视频广告播放结果：" + isReward + json);
                        // The template takes two arguments in order: the reward flag, then the
                        // URL-encoded JSON result.
                        String js = String.format(callback, isReward, URLEncoder.encode(json));
                        Log.d(TAG, "激励视频广告播放结果：" + js);
                        send(js);
                        return null;
                    }
                });
            }
        });
    }

    /**
     * Placement ID used both to show and to preload interstitials.
     */
    private static final String YSYS_InsertID = "YOUR_TOPON_PLACEMENT_ID";
    /**
     * Guards against overlapping interstitials and is cleared only by the listener's close
     * callbacks. It is set on the caller's thread before the show is posted.
     */
    static volatile boolean isInsertIsShow = false;

    /**
     * A call made while an interstitial is in progress returns at once and is not queued.
     */
    public static void showInsertScreenAd() {
        if (isInsertIsShow) {
            return;
        }
        isInsertIsShow = true;
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "插屏广告播放:");
                InterstitalMoudleIns.getIns().showInterstitial(AppContext.APP_ACTIVITY, "", YSYS_InsertID,true, new InterstitialMouldle.InterstitialListener() {
                    @Override
                    public void close(boolean success) {
                        isInsertIsShow = false;
                    }

                    // This close also runs the superclass handling and then preloadInsert, so the
                    // next interstitial starts loading. The one-argument close only clears the
                    // flag.
                    @Override
                    public void close(boolean success, ATAdInfo atAdInfo) {
                        isInsertIsShow = false;
                        super.close(success, atAdInfo);
                        preloadInsert();
                    }
                });
            }
        });
    }

    /**
     * Skips loading when the placement already reports a successful preload, so repeated calls do
     * not start duplicate loads.
     */
    public static void preloadInsert() {
        if (InterstitalMoudleIns.getIns().isPreloadSuccess(YSYS_InsertID)) {
            return;
        }
        InterstitalMoudleIns.getIns().preLoad(AppContext.APP_ACTIVITY, YSYS_InsertID);
    }

    /**
     * time is in milliseconds on both API paths.
     */
    public static void vibrator(final int time) {
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vibrator vibrator = (Vibrator) AppContext.APP_ACTIVITY.getSystemService(Context.VIBRATOR_SERVICE);
                //8.0震动
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Amplitude 100 is on the 1–255 scale, and the vibration is one-shot, as it is
                    // below O.
                    vibrator.vibrate(VibrationEffect.createOneShot(time, 100));
                } else {
                    //8.0以下震动
                    vibrator.vibrate(time);
                }
            }
        });
    }

    /**
     * Stops any vibration started by vibrator.
     */
    public static void cancelVibrator() {
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Vibrator vibrator = (Vibrator) AppContext.APP_ACTIVITY.getSystemService(Context.VIBRATOR_SERVICE);
                vibrator.cancel();
            }
        });
    }

    /**
     * Replies in the same shape as showRewardAd, but with different fields. showId holds the ad
     * source ID, data adds publisher_revenue, network_placement_id holds the getTopOnPlacementId
     * value, and there is no adid.
     */
    public static void showFullRewardAd(final String desc, final String callback) {
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                //区分不同广告的逻辑层desc
                Log.d(TAG, "全屏视频广告播放:" + desc);
                MoneyVideo.INSTANCE.showFullReward(AppContext.APP_ACTIVITY, desc, new Function2<Boolean, ATAdInfo, Unit>() {
                    @Override
                    public Unit invoke(Boolean isReward, ATAdInfo atAdInfo) {
                        JSONObject result = new JSONObject();
                        result.put("desc", desc);
                        if (atAdInfo != null) {
                            //自定义投放平ID字段
                            result.put("showId", atAdInfo.getAdsourceId());
                            JSONObject data = new JSONObject();
                            data.put("id", atAdInfo.getShowId());//广告流水ID
                            data.put("publisher_revenue", atAdInfo.getPublisherRevenue());
                            data.put("network_placement_id", atAdInfo.getTopOnPlacementId());//广告位ID
                            result.put("data", data.toJSONString());
                        }
                        String json = result.toJSONString();
                        Log.d(TAG, "全屏视频广告播放结果：" + isReward + json);
                        String js = String.format(callback, isReward, URLEncoder.encode(json));
                        Log.d(TAG, "全屏视频广告播放结果：" + js);
                        send(js);
                        return null;
                    }
                });
            }
        });
    }


    /**
     * This shows a rewarded video with an empty desc. It replies with the reward flag and the
     * fixed string "成功" as the second format argument, which is not URL-encoded.
     */
    public static void setConfig(final String callback) {
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "设置");
                MoneyVideo.INSTANCE.show(AppContext.APP_ACTIVITY, "", new Function2<Boolean, ATAdInfo, Unit>() {
                    @Override
                    public Unit invoke(Boolean isReward, ATAdInfo atAdInfo) {
                        Log.d(TAG, "激励视频广告播放结果：" + isReward);
                        String js = String.format(callback, isReward, "成功");
                        send(js);
                        return null;
                    }
                });
            }
        });
    }

    /**
     * The flag keeps the screen on only while this activity's window is visible, and clearing it
     * lets the normal screen timeout resume.
     */
    public static void keepScreenLight(boolean keep) {
        Log.d(TAG, "keepScreenLight: " + keep);
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (keep) {
                    //保持唤醒
                    AppContext.APP_ACTIVITY.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                } else {
                    //不保持唤醒
                    AppContext.APP_ACTIVITY.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        });
    }

    public static void reportEvent(final String event, final String label) {
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Analytics.INSTANCE.reportEvent(event, label);
            }
        });
    }

    /**
     * Uses Analytics.reportOnce instead of reportEvent; any once-only filtering happens inside
     * Analytics, not here.
     */
    public static void reportOnceEvent(final String event, final String label) {
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Analytics.INSTANCE.reportOnce(event, label);
            }
        });
    }

    /**
     * Nothing is sent when no activity is set; otherwise the readiness flag is the only format
     * argument.
     */
    public static void isVideoReady(final String callback) {

        if(AppContext.APP_ACTIVITY==null){
            return;
        }
        AppContext.APP_ACTIVITY.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                boolean isReady = MoneyVideo.INSTANCE.isReady();
                BridgeUtil.send(String.format(callback, isReady));
            }
        });


    }

    /**
     * Reads through AppContext.APP_CONTEXT but checks APP_ACTIVITY, so an empty string is returned
     * whenever no activity is set.
     */
    public static String getCpData(){

        if(AppContext.APP_ACTIVITY==null){
            return "";
        }
        String cpData = AppUtil.INSTANCE.getCpData(AppContext.APP_CONTEXT);
        Log.d(TAG, "getCpData: "+cpData);
        return cpData;
    }

    /**
     * Acts only when the current activity is an AppActivity; otherwise the call is logged and
     * ignored.
     */
    public static void showBannerAd(boolean show){
        Log.d(TAG, "展示banner广告："+show);
        if(AppContext.APP_ACTIVITY instanceof AppActivity){
            ((AppActivity)AppContext.APP_ACTIVITY).showBanner(show);
        }
    }

    public static void hideBannerAd(){
        Log.d(TAG, "隐藏banner广告");
        if(AppContext.APP_ACTIVITY instanceof AppActivity){
            ((AppActivity)AppContext.APP_ACTIVITY).hidBanner();
        }
    }


    public static void postException(int category, String errorType, String line, String log){
        // Passes null as the extra info.
        postException(category, errorType, line, log, null);
    }

    public static void postException(int category, String errorType, String line, String log, Map<String, String> extraInfo){
        // Forwards to the crash reporter; extraInfo may be null.
        CrashReport.postException(category, errorType, line, log, extraInfo);
        Log.d(TAG, "postException: "  + log);
    }

    /**
     * Returns "0" when the package info cannot be read, so the result is never null.
     */
    public static String getAppVersionCode(){

        int versionCode = 0;
        try {
            Context context = AppActivity.getContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionCode = pi.versionCode;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionCode+"";
    }

    /**
     * Unlike getAppVersionCode, this returns null when the lookup fails.
     */
    public static String getAppVersionName() {
        String versionName = null;
        try {
            Context context = AppActivity.getContext();
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }

        return versionName;
    }

    public static void saveImage(String url){
        // The download runs on a new thread. A failure, including a stream that does not decode,
        // is logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    InputStream inputStream = connection.getInputStream();
                    Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    inputStream.close();
                    connection.disconnect();
                    // insertImage adds the bitmap to the media store with fixed title and
                    // description strings, and the broadcast then asks the media scanner to rescan
                    // external storage.
                    MediaStore.Images.Media.insertImage(AppContext.APP_CONTEXT.getContentResolver(),bitmap,"title","description");
                    AppContext.APP_ACTIVITY.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        Uri.parse("file://" + Environment.getExternalStorageDirectory())));
                    Log.d(TAG, "saveImage: success "+url);
                }catch (Throwable e){
                    Log.e(TAG, "saveImage: fail " + url, e);
                }
            }
        }).start();

    }

    /**
     * 复制到剪切板
     */
    public static boolean saveToClipboard(String str){
        return ClipBoardUtilKt.clip(AppContext.APP_CONTEXT,str);
    }

    /**
     * Returns quietly when no activity is set; otherwise it casts the activity to AppActivity and
     * passes the callback on to its getPhoto.
     */
    public static void getPhoto(String callback){
        Log.d(TAG, "getPhoto: "+callback);
        if(AppContext.APP_ACTIVITY==null){
            return;
        }
        ((AppActivity) AppContext.APP_ACTIVITY).getPhoto(callback);
    }
}
