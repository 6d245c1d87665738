package com.selmero.bbox;

public final class Manifest {
    public static final class permission {
        /**
         * Full permission name, prefixed with the package com.selmero.bbox.
         */
        public static final java.lang.String TT_PANGOLIN = "com.selmero.bbox.openadsdk.permission.TT_PANGOLIN";
    }
}
