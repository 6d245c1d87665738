package com.selmero.core.permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

object PermissionUtils {

    fun hasSelfPermissions(context: Context, vararg permissions: String): Boolean =
        permissions.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }

    /**
     * The required and optional permissions that are not held yet, each once.
     */
    fun concatPermission(context: Context, require: Array<String>, option: Array<String>?): Array<String> =
        (require + (option ?: emptyArray())).distinct().filter { !hasSelfPermissions(context, it) }.toTypedArray()

    /**
     * True when every required permission that was asked for is granted. An empty result, as after
     * a cancelled request, is a denial.
     */
    fun verifyPermissions(permissions: Array<String>, grantResults: IntArray, require: Array<String>): Boolean {
        if (grantResults.isEmpty()) return false
        return require.all {
            val index = permissions.indexOf(it)
            index < 0 || grantResults[index] == PackageManager.PERMISSION_GRANTED
        }
    }

    fun shouldShowRequestPermissionRationale(activity: Activity, vararg permissions: String): Boolean =
        permissions.any { ActivityCompat.shouldShowRequestPermissionRationale(activity, it) }
}
