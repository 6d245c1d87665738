// Stand-in for the mediation ad SDK: info about one shown ad, made locally from the placement id.
package com.anythink.core.api;

import java.util.UUID;

public class ATAdInfo {
    private static final int NETWORK_FIRM_ID = 1;
    private static final Double PUBLISHER_REVENUE = 0.0;

    private final String placementId;
    private final String showId = UUID.randomUUID().toString();

    public ATAdInfo(String placementId) {
        this.placementId = placementId;
    }

    public String getTopOnPlacementId() {
        return placementId;
    }

    public String getNetworkPlacementId() {
        return placementId;
    }

    public int getNetworkFirmId() {
        return NETWORK_FIRM_ID;
    }

    public String getShowId() {
        return showId;
    }

    public String getAdsourceId() {
        return "local_" + placementId;
    }

    /**
     * Revenue is always 0.0 here, whereas the SDK reports what the shown ad earned.
     */
    public Double getPublisherRevenue() {
        return PUBLISHER_REVENUE;
    }

    @Override
    public String toString() {
        return "ATAdInfo{placementId=" + placementId + ", showId=" + showId
                + ", networkFirmId=" + NETWORK_FIRM_ID + ", adsourceId=" + getAdsourceId()
                + ", publisherRevenue=" + PUBLISHER_REVENUE + "}";
    }
}
