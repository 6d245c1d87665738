/*
 * Asks for Android runtime permissions, runs a caller action once the required ones are granted,
 * and sends the user to a settings screen when the system will no longer show the request dialog.
 * invokeWithPermission either runs the action at once, or stores the permissions and both
 * callbacks in fields and issues a request. handPermissionsResult must then receive that request's
 * result, which handleResult judges from those stored fields. After a settings visit, a lifecycle
 * observer re-checks on return and, if permissions are still missing, starts the request again.
 */
package com.selmero.core.permission

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import androidx.core.app.ActivityCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.selmero.core.dialogs.UIAlertView

class HiPermission(activity: Activity) {

    /**
     * Required plus optional permissions from the last request, as merged by
     * PermissionUtils.concatPermission.
     */
    var requestPermissions = arrayOf<String>()

    /**
     * Only these decide success; they are set on each request and reused after a settings visit.
     */
    var requirePermissions = arrayOf<String>()

    /**
     * Kept from the last invokeWithPermission call that needed a request; handleResult runs it
     * with !!, so it must be set before a result arrives.
     */
    var pendingAction: Runnable? = null

    var rejectAction: Runnable? = null

    /**
     * Format string with one %s, filled by getPermissionWord with the labels of the required
     * permissions.
     */
    private var toastWord: String? = "%s为必要权限，禁用会导致功能使用异常，请到权限设置界面授权。"

    private var activity: Activity = activity

    /**
     * A null option, or one with no text, keeps the default prompt text.
     */
    constructor(activity: FragmentActivity, option: Option?) : this(activity) {
        option?.let {
            toastWord = it.toastWord ?: toastWord
        }
    }

    fun invokeWithPermission(
        requirePermissions: Array<String>,
        optionPermissions: Array<String>?,
        pendingAction: Runnable,
        rejectAction: Runnable?
    ) {
        // Only the required permissions are checked here; optional ones never hold back the
        // action.
        if (PermissionUtils.hasSelfPermissions(
                activity,
                *requirePermissions
            )
        ) {
            pendingAction.run()
        } else {
            this.requirePermissions = requirePermissions

            this.requestPermissions = PermissionUtils.concatPermission(
                activity,
                requirePermissions,
                optionPermissions
            )

            this.pendingAction = pendingAction
            this.rejectAction = rejectAction

            // The result arrives asynchronously, so the fields above must be set before this call.
            ActivityCompat.requestPermissions(
                activity,
                requestPermissions,
                REQUEST_PERMISSION
            )
        }
    }

    fun handPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for other request codes are ignored, so the host can route all its results here.
        if (requestCode == REQUEST_PERMISSION) {
            handleResult(permissions, grantResults)
        }

    }

    private fun handleResult(permissions: Array<String>, grantResults: IntArray) {
        if (PermissionUtils.verifyPermissions(permissions, grantResults, requirePermissions)) {
            pendingAction!!.run()
        } else {
            // A false rationale flag after a denial is taken to mean the user chose not to be
            // asked again, so only the settings screen can grant it now.
            val neverAskAgain =
                !PermissionUtils.shouldShowRequestPermissionRationale(
                    activity,
                    *requirePermissions
                )

            if (neverAskAgain) {
                val dialog = UIAlertView(activity)
                    .setButtonWord("取消", "去设置")
                val msg = String.format(toastWord!!, getPermissionWord(requirePermissions))
                dialog.setMessage(msg)
                    .setClickListener(object : UIAlertView.UIAlertDelegate {
                        // A click on either button opens settings; cancelling the dialog runs
                        // rejectAction instead.
                        override fun onAlertViewButtonClick(alertView: UIAlertView, buttonIndex: Int) {
                            gotoPermissionSettingActivity()
                        }

                        override fun onAlertViewCancel(alertView: UIAlertView) {
                            rejectAction?.run()
                        }
                    })
                    .show()
            } else {
                // The user can still be asked later, so the denial only runs rejectAction.
                rejectAction?.run()
            }
        }
    }

    private fun gotoPermissionSettingActivity() {
        // Requires the activity to be a LifecycleOwner, as a FragmentActivity is; otherwise this
        // cast throws.
        val lifeCycle = (activity as LifecycleOwner).getLifecycle()
        // Re-check the permissions once the user comes back from the settings screen
        lifeCycle.addObserver(object : LifecycleEventObserver {
            // A new observer is brought up to the current state at once, which includes ON_RESUME
            // while the activity is resumed; left ignores that and waits for a pause and resume
            // around the settings screen.
            private var left = false
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                if (event == Lifecycle.Event.ON_PAUSE) left = true
                if (event == Lifecycle.Event.ON_RESUME && left) {
                    // Removed first so the check runs once per settings visit.
                    lifeCycle.removeObserver(this)
                    if (PermissionUtils.hasSelfPermissions(
                            activity,
                            *requirePermissions
                        )
                    ) {
                        pendingAction!!.run()
                    } else {
                        // Passing null drops the optional permissions, so only the required ones
                        // are asked for again.
                        invokeWithPermission(
                            requirePermissions,
                            null,
                            pendingAction!!,
                            rejectAction
                        )
                    }
                }
            }
        })
        // Tries vendor screens first and falls back in turn to the standard app details screen.
        gotoMiuiPermission()
    }

    @SuppressLint("WrongConstant")
    private fun gotoMiuiPermission() {
        try {
            // Vendor permission-editor screen; starting it throws where the device lacks it, which
            // moves on to the next fallback.
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.setClassName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.PermissionsEditorActivity"
            )
            intent.putExtra("extra_pkgname", activity.packageName)
            activity.startActivity(intent)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
            // Second class name for the same vendor screen, tried before the next vendor's screen.
            val intent = Intent("miui.intent.action.APP_PERM_EDITOR")
            intent.component = ComponentName(
                "com.miui.securitycenter",
                "com.miui.permcenter.permissions.AppPermissionsEditorActivity"
            )
            intent.putExtra("extra_pkgname", activity.packageName)
            try {
                activity.startActivity(intent)
            } catch (e1: java.lang.Exception) {
                e.printStackTrace()
                gotoMeizuPermission()
            }
        }
    }

    private fun gotoMeizuPermission() {
        // Another vendor's security screen; if it cannot start, the standard settings screen is
        // used.
        val intent = Intent("com.meizu.safe.security.SHOW_APPSEC")
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        intent.putExtra("packageName", activity.packageName)
        try {
            activity.startActivity(intent)
        } catch (e: java.lang.Exception) {
            gotoDefaultPermission()
        }
    }

    private fun gotoDefaultPermission() {
        val intent = Intent()
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // On API 9 and above the standard app details screen is used; the older branch names the
        // legacy settings activity directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD) {
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", activity.packageName, null)
        } else if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.FROYO) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName(
                "com.android.settings",
                "com.android.settings.InstalledAppDetails"
            )
            intent.putExtra("com.android.settings.ApplicationPkgName", activity.packageName)
        }
        try {
            // A failure here is swallowed, so the user stays in the app with no screen opened.
            activity.startActivity(intent)
        } catch (e: java.lang.Exception) {
        }
    }

    private fun getPermissionWord(permissions: Array<String>): String? {
        // Merged with the same helper used for requests, with no optional permissions.
        val items = PermissionUtils.concatPermission(activity, permissions, null)
        if (items == null || items.size == 0) {
            return ""
        }
        val sb = StringBuilder()
        // A set merges permissions that share a label: read and write external storage give one
        // label. Its iteration order is not fixed, so the label order can vary.
        val labels: HashSet<String?> = HashSet()
        for (i in items.indices) {
            // Permissions with no entry in mapText show their raw name.
            labels.add(mapText.get(items.get(i)) ?: items.get(i))
        }
        val iterator: Iterator<String?> = labels.iterator()
        while (iterator.hasNext()) {
            sb.append(iterator.next()).append("、")
        }
        // Drops the trailing one-character separator: for a single label X the builder holds X
        // plus the separator, and the result is X.
        return sb.subSequence(0, sb.length - 1).toString()
    }

    /**
     * Settings for the FragmentActivity constructor; only toastWord is read.
     */
    class Option {
        var toastWord: String? = null

        /**
         * Returns this so calls can be chained.
         */
        fun setToastWord_2(text: String?): Option {
            toastWord = text
            return this
        }
    }

    companion object {

        /**
         * Request code that handPermissionsResult filters on.
         */
        const val REQUEST_PERMISSION = 10012

        /**
         * Display labels keyed by Manifest permission name and used by getPermissionWord; several
         * permissions share a label.
         */
        val mapText: HashMap<String, String> = HashMap()

        init {
            mapText.put(
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                "读写文件"
            )
            mapText.put(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                "读写文件"
            )
            mapText.put(
                Manifest.permission.ACCESS_COARSE_LOCATION,
                "定位信息"
            )
            mapText.put(Manifest.permission.ACCESS_FINE_LOCATION, "定位信息")
            mapText.put(Manifest.permission.READ_CALENDAR, "读取系统日程")
            mapText.put(Manifest.permission.READ_PHONE_STATE, "获取设备信息")
            mapText.put(Manifest.permission.RECORD_AUDIO, "访问麦克风")
            mapText.put(Manifest.permission.CAMERA, "访问摄像头")
            mapText.put(Manifest.permission.SYSTEM_ALERT_WINDOW, "显示悬浮窗")
            mapText.put(Manifest.permission.ACCESS_NETWORK_STATE, "获取网络状态")
            mapText.put(Manifest.permission.ACCESS_WIFI_STATE, "获取WIFI链接状态")
        }
    }
}
