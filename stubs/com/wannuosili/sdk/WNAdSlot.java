// Stand-in for the reward video network SDK: what one ad request asks for; no network.
package com.wannuosili.sdk;

/**
 * Keeps the slot id, orientation and ad count from a chained builder; unset numbers stay zero.
 */
public class WNAdSlot {
    final String slotId;
    final int orientation;
    final int adCount;

    private WNAdSlot(Builder builder) {
        slotId = builder.slotId;
        orientation = builder.orientation;
        adCount = builder.adCount;
    }

    public static class Builder {
        private String slotId;
        private int orientation;
        private int adCount;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            this.orientation = orientation;
            return this;
        }

        public Builder setAdCount(int adCount) {
            this.adCount = adCount;
            return this;
        }

        public WNAdSlot build() {
            return new WNAdSlot(this);
        }
    }
}
