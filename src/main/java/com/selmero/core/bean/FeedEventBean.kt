/*
 * Feed event response whose data carries the nullable adName, group, cid and adid strings.
 */
package com.selmero.core.bean

import com.selmero.core.net.NetBase
import java.io.Serializable

class FeedEventBean: NetBase() {
    var data: DataEntity? = null

    class DataEntity : Serializable {
        var adName: String?=null
        var group:String?=null
        var cid:String?=null
        var adid:String?=null

    }
}
