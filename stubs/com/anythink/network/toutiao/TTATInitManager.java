// Stand-in for the mediation ad SDK: setup of one ad network; no network, only keeps the flag.
package com.anythink.network.toutiao;

import android.util.Log;

public class TTATInitManager {
    private static final String TAG = "TTATInitManager";
    private static final TTATInitManager INSTANCE = new TTATInitManager();

    private boolean openDirectDownload;

    private TTATInitManager() {
    }

    public static TTATInitManager getInstance() {
        return INSTANCE;
    }

    public void setIsOpenDirectDownload(boolean open) {
        openDirectDownload = open;
        Log.d(TAG, "setIsOpenDirectDownload " + open);
    }
}
