/*
 * Compile-time placement identifiers passed to the ad modules. The reward entry keys
 * rewarded-video showing, preloading and readiness checks in MoneyVideo.
 */
package com.selmero.core.cocos

object AdvertConstants {
    const val POSITION_SPLASH = "YOUR_SPLASH_PLACEMENT_ID"
    const val POSITION_REWARD = "YOUR_REWARD_PLACEMENT_ID"
    const val POSITION_DRAW_INSERT = "YOUR_DRAW_INSERT_PLACEMENT_ID"
    const val POSITION_XXX = "YOUR_SPLASH_PLACEMENT_ID"


    const val POSITION_INFO: String = "YOUR_INFO_PLACEMENT_ID"
    const val POSITION_INFO_SMALL: String = "YOUR_INFO_PLACEMENT_ID"

    const val POSITION_BANNER: String = ""
    const val POSITION_BANNER_SMALL: String = ""
}
