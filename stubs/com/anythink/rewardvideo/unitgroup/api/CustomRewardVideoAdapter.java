// Stand-in for the mediation ad SDK: base of an app's own reward video network adapter; no network.
package com.anythink.rewardvideo.unitgroup.api;

import android.app.Activity;
import android.content.Context;

import java.util.Map;

public abstract class CustomRewardVideoAdapter {
    protected CustomRewardVideoLoadListener mLoadListener;
    protected CustomRewardVideoImpressionListener mImpressionListener;

    /** Used by the SDK to load through the adapter. */
    public final void internalLoad(Context context, Map<String, Object> serverInfo,
                                   Map<String, Object> localInfo, CustomRewardVideoLoadListener listener) {
        mLoadListener = listener;
        loadCustomNetworkAd(context, serverInfo, localInfo);
    }

    /** Used by the SDK to show the adapter's loaded ad. */
    public final void internalShow(Activity activity, CustomRewardVideoImpressionListener listener) {
        mImpressionListener = listener;
        show(activity);
    }

    public abstract void loadCustomNetworkAd(Context context, Map<String, Object> serverInfo,
                                             Map<String, Object> localInfo);

    public abstract void show(Activity activity);

    public abstract boolean isAdReady();

    public abstract void destory();

    public abstract String getNetworkPlacementId();

    public abstract String getNetworkSDKVersion();

    public abstract String getNetworkName();
}
