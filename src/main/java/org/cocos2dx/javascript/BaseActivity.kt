/*
 * Gives launch-screen subclasses one HiPermission helper, made on first use, that asks for
 * permissions and then runs the success or failure action. The activity passes the system's
 * permission results on to the helper.
 */
package org.cocos2dx.javascript

import androidx.fragment.app.FragmentActivity

import com.selmero.core.permission.HiPermission

/**
 * Base of the launch screen: runs an action once the given permissions are decided.
 */
open class BaseActivity : FragmentActivity() {
    private val permission by lazy { HiPermission(this) }

    fun invokeWithPermission(permissions: Array<String>, failRun: Runnable, successRun: Runnable) {
        // The helper takes the success action before the failure action, the reverse of this
        // method's order, and gets null as its second argument.
        permission.invokeWithPermission(permissions, null, successRun, failRun)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        permission.handPermissionsResult(requestCode, permissions, grantResults)
    }
}
