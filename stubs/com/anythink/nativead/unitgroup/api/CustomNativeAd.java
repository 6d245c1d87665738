// Stand-in for the mediation ad SDK: content of a self-rendered native ad, made from the placement id.
package com.anythink.nativead.unitgroup.api;

import android.view.View;

public class CustomNativeAd {
    private static final String URL_BASE = "https://ad.invalid/";

    private final String placementId;
    private final View.OnClickListener closeClick;

    /** closeClick runs when the close view given through setExtraInfo is tapped. */
    public CustomNativeAd(String placementId, View.OnClickListener closeClick) {
        this.placementId = placementId;
        this.closeClick = closeClick;
    }

    public String getTitle() {
        return "广告标题 " + placementId;
    }

    public String getDescriptionText() {
        return "广告描述 " + placementId;
    }

    public String getCallToActionText() {
        return "查看 " + placementId;
    }

    public String getIconImageUrl() {
        return URL_BASE + placementId + "/icon.png";
    }

    public String getMainImageUrl() {
        return URL_BASE + placementId + "/main.png";
    }

    public String getAdChoiceIconUrl() {
        return URL_BASE + placementId + "/choice.png";
    }

    /**
     * Always null here, as is the icon view, and isNativeExpress is always false, whereas the
     * SDK's ads can supply their own media and icon views.
     */
    public View getAdMediaView() {
        return null;
    }

    public View getAdIconView() {
        return null;
    }

    public boolean isNativeExpress() {
        return false;
    }

    public void setExtraInfo(ExtraInfo extraInfo) {
        if (extraInfo != null && extraInfo.closeView != null) {
            extraInfo.closeView.setOnClickListener(closeClick);
        }
    }

    public static class ExtraInfo {
        private final View closeView;

        private ExtraInfo(View closeView) {
            this.closeView = closeView;
        }

        public static class Builder {
            private View closeView;

            public Builder setCloseView(View closeView) {
                this.closeView = closeView;
                return this;
            }

            public ExtraInfo build() {
                return new ExtraInfo(closeView);
            }
        }
    }
}
