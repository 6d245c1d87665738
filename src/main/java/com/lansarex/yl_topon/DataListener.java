/*
 * Supplies host-app ids, the ad name, an ad-display switch and a video position id on demand.
 */
package com.lansarex.yl_topon;

public interface DataListener {
    String getCid();

    String getAid();

    String getUserId();

    String getAdName();

    String getOaid();

    boolean isShowAd();

    String getReviewVideoPosId();
}
