/*
 * Update response whose data carries a description, version number, url and force value.
 */
package com.selmero.core.bean

import com.alibaba.fastjson.annotation.JSONField
import com.selmero.core.net.NetBase
import java.io.Serializable

/**
 * 更新bean
 */
class UpdateData:NetBase() {
    var data: Bean? = null
       class Bean: Serializable{
        var description: String? = null

        var version=0

        /**
         * The JSON key isForce is mapped to this property named force.
         */
        @JSONField(name = "isForce")
        var force = 0
        var url: String? = null
    }
}
