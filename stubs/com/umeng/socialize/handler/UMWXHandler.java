// Stand-in for the social SDK's chat-app handler: hands on to the chat app's own SDK.
package com.umeng.socialize.handler;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.socialize.PlatformConfig;

public class UMWXHandler {
    private static final String TAG = "UMWXHandler";

    private Context context;
    private String appId;
    private IWXAPI api;

    /**
     * Only logs, whereas the real handler passes sign-in and share results on to the listeners
     * waiting for them.
     */
    private final IWXAPIEventHandler eventHandler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq req) {
            Log.d(TAG, "onReq type=" + (req == null ? "null" : String.valueOf(req.getType())));
        }

        @Override
        public void onResp(BaseResp resp) {
            if (resp == null) {
                Log.d(TAG, "onResp null");
            } else {
                Log.d(TAG, "onResp type=" + resp.getType() + " errCode=" + resp.errCode);
            }
        }
    };

    public void onCreate(Context context, PlatformConfig.Platform platform) {
        this.context = context;
        this.appId = platform == null ? null : platform.appId;
        this.api = null;
    }

    public IWXAPI getWXApi() {
        if (api == null) {
            api = WXAPIFactory.createWXAPI(context, appId);
        }
        return api;
    }

    public IWXAPIEventHandler getWXEventHandler() {
        return eventHandler;
    }
}
