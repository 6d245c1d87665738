/*
 * Keeps one InterstitialMouldle per placement id in a process-wide singleton, so preloading and
 * showing the same placement share one object. preLoad creates an entry with an empty position and
 * starts preloading it. showInterstitial reuses that entry, or creates one, sets the real position
 * and forwards every event to the caller's listener. getIns is synchronized, but the map itself is
 * accessed without locking.
 */
package com.lansarex.yl_topon.moudle;

import android.app.Activity;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.lansarex.yl_topon.YL_AD;

import java.util.HashMap;

public class InterstitalMoudleIns {
    private static InterstitalMoudleIns mIns;
    private HashMap<String, InterstitialMouldle> interstitialMouldleHashMap = new HashMap<>();

    private InterstitalMoudleIns(){

    }

    /**
     * Lazily creates the single instance on first call; synchronized so that concurrent first
     * calls share one object.
     */
    public static synchronized InterstitalMoudleIns getIns(){
        if (mIns == null){
            mIns = new InterstitalMoudleIns();
        }
        return mIns;
    }

    /**
     * Returns false when the placement was never preloaded or shown, or maps to null. Otherwise it
     * returns the answer from that entry's isPreLoadSuccess.
     */
    public boolean isPreloadSuccess(String placementId){
        if (interstitialMouldleHashMap.containsKey(placementId)){
            InterstitialMouldle interstitialMouldle = interstitialMouldleHashMap.get(placementId);
            if (interstitialMouldle != null){
                return interstitialMouldle.isPreLoadSuccess();
            }
        }
        return false;
    }

    public void preLoad(Activity activity, String placementId){
        // Preloading happens only when YL_AD.isShowAd() is true, whereas showInterstitial makes no
        // such check itself.
        if (!YL_AD.isShowAd()){
            return;
        }
        InterstitialMouldle interstitialMouldle;
        if (interstitialMouldleHashMap.containsKey(placementId)){
            interstitialMouldle = interstitialMouldleHashMap.get(placementId);
        }else {
            interstitialMouldle = new InterstitialMouldle(placementId, "");
            interstitialMouldleHashMap.put(placementId, interstitialMouldle);
        }
        interstitialMouldle.preload(activity);
    }

    public void showInterstitial(Activity activity, String position, String placementId, boolean isShow, InterstitialMouldle.InterstitialListener interstitialListener){
        InterstitialMouldle interstitialMouldle;
        if (interstitialMouldleHashMap.containsKey(placementId)){
            interstitialMouldle = interstitialMouldleHashMap.get(placementId);
        }else {
            interstitialMouldle = new InterstitialMouldle(placementId, position);
            interstitialMouldleHashMap.put(placementId, interstitialMouldle);
        }
        // The position is reset on every show, so an entry first created by preLoad with an empty
        // position gets the caller's position here.
        interstitialMouldle.setPosition(position);
        // The wrapper null-checks interstitialListener for every event, so callers may pass null.
        // activity and isShow pass straight through to InterstitialMouldle.showInterstitial.
        interstitialMouldle.showInterstitial(new InterstitialMouldle.InterstitialListener() {
            @Override
            public void close(boolean isPlayStart) {
                if (interstitialListener != null){
                    interstitialListener.close(isPlayStart);
                }
            }

            @Override
            public void close(boolean isPlayStart, ATAdInfo atAdInfo) {
                if (interstitialListener != null){
                    interstitialListener.close(isPlayStart, atAdInfo);
                }
            }

            @Override
            public void loadFail(AdError adError) {
                if (interstitialListener != null){
                    interstitialListener.loadFail(adError);
                }
            }

            @Override
            public void loadSuccess() {
                if (interstitialListener != null){
                    interstitialListener.loadSuccess();
                }
            }

            @Override
            public void click() {
                if (interstitialListener != null){
                    interstitialListener.click();
                }
            }

            @Override
            public void show(ATAdInfo atAdInfo) {
                if (interstitialListener != null){
                    interstitialListener.show(atAdInfo);
                }
            }
        }, activity, isShow);
    }

}
