/*
 * Requests a single native ad, or takes one already loaded, and renders it into an ATNativeAdView
 * through the inner NativeDemoRender. The rendering handles both template (express) ads and
 * self-rendered ads built from a layout. load and render both store the layout id and listener in
 * fields, wire dislike and event listeners, then call renderAdView and prepare on the same view.
 * NativeDemoRender reads mLayoutId and mExpressListener from the enclosing instance, so a later
 * load or render on the same object changes what it inflates and whom it notifies. Impressions and
 * clicks are reported through CommonUtil.upload with the "express_draw" tag. onPause, onResume and
 * onDestroy forward to whichever ad was stored last.
 */
package com.lansarex.yl_topon.moudle;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.anythink.core.api.ATAdInfo;
import com.anythink.core.api.AdError;
import com.anythink.nativead.api.ATNative;
import com.anythink.nativead.api.ATNativeAdRenderer;
import com.anythink.nativead.api.ATNativeAdView;
import com.anythink.nativead.api.ATNativeDislikeListener;
import com.anythink.nativead.api.ATNativeEventListener;
import com.anythink.nativead.api.ATNativeImageView;
import com.anythink.nativead.api.ATNativeNetworkListener;
import com.anythink.nativead.api.NativeAd;
import com.anythink.nativead.unitgroup.api.CustomNativeAd;
import com.lansarex.yl_topon.R;
import com.lansarex.yl_topon.YL_AD;
import com.lansarex.yl_topon.util.CommonUtil;

import java.util.HashMap;
import java.util.Map;

public class ExpressDrawMoudle {

    /**
     * Created once by the first load and reused by later loads. render replaces it with the
     * caller's view, or with a new view when none is supplied.
     */
    private ATNativeAdView atNativeAdView;
    private ATNative atNative;
    /**
     * Holds the most recently loaded or rendered ad; the lifecycle methods act only on this one.
     */
    private NativeAd nativeAd;
    /**
     * The dislike, click and video callbacks read this field instead of the listener passed into
     * the call. A later load or render on the same instance therefore redirects events from an
     * earlier ad to the newer listener.
     */
    private ExpressListener mExpressListener;
    private int mLayoutId;
    private String mPosition;

    /**
     * Same as the full overload but with null layout params, which go straight to
     * nativeAd.prepare.
     */
    public void load(Context context, String placementId, String position, int widthInPixels, int layoutId, final ExpressListener expressListener){
        load(context, placementId, position, widthInPixels, layoutId, null, expressListener);
    }

    public void load(final Context context, String placementId, final String position, int widthInPixels, int layoutId, final FrameLayout.LayoutParams layoutParams, final ExpressListener expressListener){
        // When YL_AD.isBlack() is true, the listener gets loadFail(null) and no request is made.
        if (YL_AD.isBlack()){
            if (expressListener != null){
                expressListener.loadFail(null);
            }
            return;
        }
        this.mLayoutId = layoutId;
        this.mExpressListener = expressListener;
        this.mPosition = placementId;
        if (atNativeAdView == null){
            atNativeAdView = new ATNativeAdView(context);
        }
        atNative = new ATNative(context, placementId, new ATNativeNetworkListener() {
            @Override
            public void onNativeAdLoaded() {
                // loadSuccess is sent before the null check, so a listener can receive
                // loadSuccess(null). In that case none of the rendering or event wiring below
                // takes place.
                nativeAd = atNative.getNativeAd();
                if (expressListener != null){
                    expressListener.loadSuccess(nativeAd);
                }
                if(nativeAd == null){
                    return;
                }

                nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
                    @Override
                    public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                        if (mExpressListener != null){
                            mExpressListener.close(view);
                        }
                    }
                });

                // NativeDemoRender.createView reuses atNativeAdView's first child if it has one. A
                // second load on this instance therefore refills the same inflated layout instead
                // of inflating a new one.
                nativeAd.renderAdView(atNativeAdView, new NativeDemoRender(context, atNativeAdView));
                nativeAd.prepare(atNativeAdView, layoutParams);
                nativeAd.setNativeEventListener(new ATNativeEventListener() {
                    @Override
                    public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                        if (entity != null){
                            CommonUtil.upload(entity.getNetworkPlacementId(), "show", "", String.valueOf(entity.getNetworkFirmId()), "express_draw", position);
                        }
                    }

                    @Override
                    public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                        if (entity != null){
                            CommonUtil.upload(entity.getNetworkPlacementId(), "click", "", String.valueOf(entity.getNetworkFirmId()), "express_draw", position);
                        }
                        if (mExpressListener != null){
                            mExpressListener.click();
                        }
                    }

                    @Override
                    public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                        if (mExpressListener != null){
                            mExpressListener.onAdVideoStart(atNativeAdView);
                        }
                    }

                    @Override
                    public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                        if (mExpressListener != null){
                            mExpressListener.onAdVideoEnd(atNativeAdView);
                        }
                    }

                    @Override
                    public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                        if (mExpressListener != null){
                            mExpressListener.onAdVideoProgress(atNativeAdView, progress);
                        }
                    }
                });
            }

            @Override
            public void onNativeAdLoadFail(AdError adError) {
                if (mExpressListener != null){
                    mExpressListener.loadFail(adError);
                }
            }
        });
        // Size hints are attached with setLocalExtra before makeAdRequest so that the request
        // carries them; the width is the caller's widthInPixels.
        Map<String, Object> localMap = new HashMap<>();
        localMap.put("key_width", widthInPixels);
        localMap.put("key_height", 0);
        atNative.setLocalExtra(localMap);
        atNative.makeAdRequest();
    }

    /**
     * Renders an ad the caller already holds, for example one passed to loadSuccess, without a new
     * request. A null nativeAd returns before any field changes. Unlike load, it skips the
     * YL_AD.isBlack() check, and it stores position as given.
     */
    public void render(Context context, String position, int layoutId, NativeAd nativeAd, View view, FrameLayout.LayoutParams layoutParams, ExpressListener expressListener){
        if (nativeAd == null){
            return;
        }
        this.nativeAd = nativeAd;
        this.mLayoutId = layoutId;
        this.mExpressListener = expressListener;
        this.mPosition = position;
        // Only an ATNativeAdView can be reused; any other view, or null, gets a fresh
        // ATNativeAdView. The caller must then take the resulting view from renderSuccess.
        if (view != null && view instanceof ATNativeAdView){
            atNativeAdView = (ATNativeAdView) view;
        }else {
            atNativeAdView = new ATNativeAdView(context);
        }
        nativeAd.setDislikeCallbackListener(new ATNativeDislikeListener() {
            @Override
            public void onAdCloseButtonClick(ATNativeAdView view, ATAdInfo entity) {
                if (mExpressListener != null){
                    mExpressListener.close(view);
                }
            }
        });
        nativeAd.renderAdView(atNativeAdView, new NativeDemoRender(context, atNativeAdView));
        nativeAd.prepare(atNativeAdView, layoutParams);
        nativeAd.setNativeEventListener(new ATNativeEventListener() {
            @Override
            public void onAdImpressed(ATNativeAdView view, ATAdInfo entity) {
                if (entity != null){
                    CommonUtil.upload(entity.getNetworkPlacementId(), "show", "", String.valueOf(entity.getNetworkFirmId()), "express_draw", position);
                }
            }

            @Override
            public void onAdClicked(ATNativeAdView view, ATAdInfo entity) {
                if (entity != null){
                    CommonUtil.upload(entity.getNetworkPlacementId(), "click", "", String.valueOf(entity.getNetworkFirmId()), "express_draw", position);
                }
                if (mExpressListener != null){
                    mExpressListener.click();
                }
            }

            @Override
            public void onAdVideoStart(ATNativeAdView atNativeAdView) {
                if (mExpressListener != null){
                    mExpressListener.onAdVideoStart(atNativeAdView);
                }
            }

            @Override
            public void onAdVideoEnd(ATNativeAdView atNativeAdView) {
                if (mExpressListener != null){
                    mExpressListener.onAdVideoEnd(atNativeAdView);
                }
            }

            @Override
            public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress) {
                if (mExpressListener != null){
                    mExpressListener.onAdVideoProgress(atNativeAdView, progress);
                }
            }
        });
    }

    /**
     * The dislike listener is cleared before destory so that no close callback reaches the
     * listener during teardown.
     */
    public void onDestroy(){
        if (nativeAd != null){
            nativeAd.setDislikeCallbackListener(null);
            nativeAd.destory();
        }
    }

    public void onPause(){
        if (nativeAd != null){
            nativeAd.onPause();
        }
    }

    public void onResume(){
        if (nativeAd != null){
            nativeAd.onResume();
        }
    }

    /**
     * Every method is empty, so callers override only the events they care about. renderSuccess
     * and loadCustomNativeAd are called by NativeDemoRender. The others are called from the SDK
     * listeners in load and render.
     */
    public static class ExpressListener{

        public void renderSuccess(View adView){

        }

        public void loadCustomNativeAd(CustomNativeAd nativeAd){

        }

        public void loadSuccess(NativeAd nativeAd){

        }

        public void loadFail(AdError adError){

        }

        public void click(){

        }

        public void close(View adView){

        }

        public void onAdVideoStart(ATNativeAdView atNativeAdView){

        }

        public void onAdVideoEnd(ATNativeAdView atNativeAdView){

        }

        public void onAdVideoProgress(ATNativeAdView atNativeAdView, int progress){

        }
    }

    /**
     * A demo about how to load rendering ads
     */
    public class NativeDemoRender implements ATNativeAdRenderer<CustomNativeAd> {
        /**
         * The outer ad view whose first child createView reuses. It is the view handed to
         * renderSuccess.
         */
        ATNativeAdView atNativeAdView;
        /**
         * Used to build the ATNativeImageView instances for the main image and the icon in the
         * self-rendered branch.
         */
        Context mContext;

        public NativeDemoRender(Context context, ATNativeAdView atNativeAdView) {
            this.mContext = context;
            this.atNativeAdView = atNativeAdView;
        }

        @Override
        public View createView(Context context, int networkType) {
            View convertView;
            if (atNativeAdView.getChildCount() > 0) {
                convertView = atNativeAdView.getChildAt(0);
                if (convertView.getParent() != null) {
                    ((ViewGroup) convertView.getParent()).removeView(convertView);
                }
            } else {
                if (mLayoutId > 0){
                    convertView = LayoutInflater.from(context).inflate(mLayoutId, null);
                }else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.temp_native_layout, null);
                }
            }
            return convertView;
        }

        @Override
        public void renderAdView(View view, CustomNativeAd customNativeAd) {

            // Every lookup may return null when a custom layout lacks that id, so each later step
            // checks its view before using it.
            FrameLayout templateRoot = view.findViewById(R.id.template_root);
            View renderingRoot = view.findViewById(R.id.rendering_root);

            FrameLayout mainImageView = view.findViewById(R.id.native_ad_content_image_area);
            TextView titleView = view.findViewById(R.id.native_ad_title);
            TextView textView = view.findViewById(R.id.native_ad_desc);
            TextView ctaView = view.findViewById(R.id.native_ad_install_btn);

            FrameLayout iconLayout = view.findViewById(R.id.native_ad_image);
            ATNativeImageView logoImageView = view.findViewById(R.id.native_ad_logo);
            View closeButton = view.findViewById(R.id.close);

            // The view may be a reused child that still shows the previous ad. Text, images,
            // template content and the logo are cleared before either branch fills them.
            if (titleView != null) {
                titleView.setText("");
            }
            if (textView != null) {
                textView.setText("");
            }
            if (ctaView != null) {
                ctaView.setText("");
            }
            if (mainImageView != null) {
                mainImageView.removeAllViews();
            }
            if (iconLayout != null) {
                iconLayout.removeAllViews();
            }
            if (templateRoot != null) {
                templateRoot.removeAllViews();
            }

            if (logoImageView != null) {
                logoImageView.setImageDrawable(null);
            }
            // Registers the layout's close view with the ad through ExtraInfo when one exists. In
            // the express branch below the same button is also hidden.
            if (closeButton!=null ) {
                customNativeAd.setExtraInfo(new CustomNativeAd.ExtraInfo.Builder().setCloseView(closeButton).build());
            }
            View videoView = customNativeAd.getAdMediaView();

            if (customNativeAd.isNativeExpress()) {// Native Express ad / 模板渲染类型

                if (templateRoot != null) {
                    templateRoot.setVisibility(View.VISIBLE);
                }
                if (renderingRoot != null) {
                    renderingRoot.setVisibility(View.GONE);
                }
                if (titleView != null) {
                    titleView.setVisibility(View.GONE);
                }
                if (textView != null) {
                    textView.setVisibility(View.GONE);
                }
                if (ctaView != null) {
                    ctaView.setVisibility(View.GONE);
                }
                if (logoImageView != null) {
                    logoImageView.setVisibility(View.GONE);
                }
                if (iconLayout != null) {
                    iconLayout.setVisibility(View.GONE);
                }
                if (closeButton != null) {
                    closeButton.setVisibility(View.GONE);
                }
                // The express ad's media view becomes the only child of templateRoot, which was
                // emptied above. It is detached from any old parent first so that addView does not
                // fail.
                if (videoView != null) {
                    if (videoView.getParent() != null) {
                        ((ViewGroup) videoView.getParent()).removeView(videoView);
                    }
                    if (templateRoot != null) {
                        templateRoot.addView(videoView);
                    }
                }

            } else { //self rendering ad / 自渲染类型
                if (templateRoot != null) {
                    templateRoot.setVisibility(View.GONE);
                }
                if (renderingRoot != null) {
                    renderingRoot.setVisibility(View.VISIBLE);
                }
                if (titleView != null) {
                    titleView.setVisibility(View.VISIBLE);
                }
                if (textView != null) {
                    textView.setVisibility(View.VISIBLE);
                }
                if (ctaView != null) {
                    ctaView.setVisibility(View.VISIBLE);
                }
                if (logoImageView != null) {
                    logoImageView.setVisibility(View.VISIBLE);
                }
                if (iconLayout != null) {
                    iconLayout.setVisibility(View.VISIBLE);
                }
                if (closeButton != null) {
                    closeButton.setVisibility(View.VISIBLE);
                }

                // The logo is set only when the AdChoice URL is non-empty. For example, an empty
                // URL leaves the logo visible but blank, because its drawable was cleared above.
                if (logoImageView != null
                        && !TextUtils.isEmpty(customNativeAd.getAdChoiceIconUrl())) {
                    logoImageView.setImage(customNativeAd.getAdChoiceIconUrl());
                }

                if (mainImageView != null) {
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParams.gravity = Gravity.CENTER;
                    // A video takes the main area when present; otherwise a new image view loads
                    // getMainImageUrl(). Both fill the width, size their height to content and are
                    // centred.
                    if (videoView != null) {// NativeAd has video  / 存在视频
                        if (videoView.getParent() != null) {
                            ((ViewGroup) videoView.getParent()).removeView(videoView);
                        }
                        mainImageView.addView(videoView, layoutParams);
                    } else { // render main image
                        ATNativeImageView adImageView = new ATNativeImageView(mContext);
                        adImageView.setAdjustViewBounds(true);
                        adImageView.setImage(customNativeAd.getMainImageUrl());
                        adImageView.setLayoutParams(layoutParams);
                        mainImageView.addView(adImageView, layoutParams);
                    }

                }

                if (titleView != null) {
                    titleView.setText(customNativeAd.getTitle());
                }

                if (textView != null) {
                    textView.setText(customNativeAd.getDescriptionText());
                }

                if (ctaView != null) {
                    ctaView.setText(customNativeAd.getCallToActionText());
                }

                if (iconLayout != null) {
                    // The ad's own icon view is preferred. Without one, a new image view is added
                    // and loaded from getIconImageUrl().
                    View iconView = customNativeAd.getAdIconView();
                    if (iconView == null) {
                        ATNativeImageView adImageView = new ATNativeImageView(mContext);
                        iconLayout.addView(adImageView);
                        adImageView.setImage(customNativeAd.getIconImageUrl());
                    } else {
                        iconLayout.addView(iconView);
                    }

                }

            }

            // A load without a listener renders with no one to tell. renderSuccess receives the
            // outer ATNativeAdView, not the inflated child.
            if (mExpressListener != null) {
                // loadCustomNativeAd fires first, so a listener sees the underlying CustomNativeAd
                // before renderSuccess.
                mExpressListener.loadCustomNativeAd(customNativeAd);
                mExpressListener.renderSuccess(atNativeAdView);
            }
        }

    }
}
