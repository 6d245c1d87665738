package com.selmero.core.utils

import android.app.ActivityManager
import android.content.Context
import android.os.Process

import com.alibaba.fastjson.JSONObject
import com.selmero.core.R

/**
 * The app's channel, a setting that ships with the app.
 */
fun Context.getChannel(): String? = getString(R.string.channel)

fun isMainProcess(context: Context): Boolean {
    val manager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
    val process = manager.runningAppProcesses?.firstOrNull { it.pid == Process.myPid() }
    return process?.processName == context.packageName
}

object AppUtil {
    @Suppress("DEPRECATION")
    fun getVersionCode(context: Context): Int =
        context.packageManager.getPackageInfo(context.packageName, 0).versionCode

    /**
     * The common request parameters, as a JSON object: device id, oaid, channel, version and
     * package.
     */
    fun getCpData(context: Context): String {
        val json = JSONObject()
        json["uuid"] = AppSetting.UUID
        json["oaid"] = AppSetting.oaid
        json["channel"] = context.getChannel()
        json["version"] = getVersionCode(context).toString()
        json["package"] = context.packageName
        return json.toJSONString()
    }
}
