/*
 * Response for a completed ad, whose data holds clockCount and todayAdCount.
 */
package com.selmero.core.bean

import com.selmero.core.net.NetBase
import java.io.Serializable

class CompleteAdBean : NetBase() {
    var data: DataEntity? = null

    class DataEntity : Serializable {
        var clockCount = 0

        var todayAdCount = 0
    }
}
