/*
 * Checks HiPermission's request flow on a FragmentActivity. Permissions already held run the
 * success callback at once. Any others are requested, and the test answers them as the system
 * would and passes the result to handPermissionsResult. Denials with a rationale end in the fail
 * callback, while a plain denial leads to a dialog that opens the app's settings. Success then
 * comes when the activity resumes with the permission granted.
 */
package com.selmero.core.permission

import android.Manifest.permission.CAMERA
import android.Manifest.permission.READ_PHONE_STATE
import android.Manifest.permission.RECORD_AUDIO
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_DENIED
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.content.pm.ResolveInfo
import android.net.Uri
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.R
import com.selmero.bbox.app
import com.selmero.bbox.resetProcessState
import com.selmero.bbox.texts
import com.selmero.core.dialogs.UIAlertView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class HiPermissionTest {
    /**
     * The controller is kept so the test can pause and resume the activity later, as on a return
     * from settings.
     */
    private val controller = Robolectric.buildActivity(FragmentActivity::class.java)
    private lateinit var activity: FragmentActivity
    private lateinit var permission: HiPermission
    private val ran = mutableListOf<String>()

    @Before
    fun setUp() {
        resetProcessState()
        activity = controller.setup().get()
        permission = HiPermission(activity)
    }

    /**
     * Asks for one required permission plus optional ones; the callbacks append success or fail to
     * ran.
     */
    private fun ask(require: String, option: Array<String>? = null) =
        permission.invokeWithPermission(arrayOf(require), option, { ran += "success" }, { ran += "fail" })

    /** Answers the pending request as the system would, and hands the result on as the host does. */
    private fun answer(vararg granted: Boolean): Array<String> {
        val request = shadowOf(activity).lastRequestedPermission
        val asked = request.requestedPermissions
        // Only the first granted.size requested permissions are returned, so calling answer() with
        // nothing passes empty arrays, as for a cancelled request.
        permission.handPermissionsResult(request.requestCode, asked.copyOf(granted.size).requireNoNulls(),
            IntArray(granted.size) { if (granted[it]) PERMISSION_GRANTED else PERMISSION_DENIED })
        return asked
    }

    @Test
    fun heldPermissionsRunAtOnceAndDeniedOptionalOnesDoNotBlock() {
        shadowOf(app()).grantPermissions(CAMERA, WRITE_EXTERNAL_STORAGE)
        ask(CAMERA)
        assertEquals(listOf("success"), ran)
        assertNull(shadowOf(activity).lastRequestedPermission)

        // Only permissions not yet held are requested, the required one first:
        // WRITE_EXTERNAL_STORAGE is already granted and the repeated READ_PHONE_STATE is dropped,
        // leaving READ_PHONE_STATE and RECORD_AUDIO.
        ask(READ_PHONE_STATE, arrayOf(RECORD_AUDIO, WRITE_EXTERNAL_STORAGE, READ_PHONE_STATE))
        assertEquals(listOf(READ_PHONE_STATE, RECORD_AUDIO), answer(true, false).toList())
        // RECORD_AUDIO is denied, yet success runs, since only the required permission must be
        // granted.
        assertEquals(listOf("success", "success"), ran)
    }

    @Test
    fun deniedOrCancelledWithARationaleToShowFails() {
        // With a rationale to show, both a cancelled request and a denial go straight to fail and
        // open no dialog.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(CAMERA, true)
        ask(CAMERA)
        answer()
        ask(CAMERA)
        answer(false)
        assertEquals(listOf("fail", "fail"), ran)
        assertNull(ShadowDialog.getLatestDialog())
    }

    @Test
    fun neverAskAgainLeadsToSettingsAndGoesOnOnceGrantedThere() {
        val settings = Intent("android.settings.APPLICATION_DETAILS_SETTINGS", Uri.fromParts("package", app().packageName, null))
        // Makes the settings intent resolvable so that the dialog's button can start it.
        shadowOf(app().packageManager).addResolveInfoForIntent(settings, ResolveInfo())
        permission = HiPermission(activity, HiPermission.Option()) // an option with no text of its own
        ask(READ_PHONE_STATE)
        answer(false)
        shadowOf(app()).checkActivities(true) // as on a phone without the MIUI and Meizu screens
        val dialog = ShadowDialog.getLatestDialog() as UIAlertView
        assertTrue(texts(dialog.window!!.decorView).any { it.contains("获取设备信息") })
        // The confirm button reads 去设置 and starts the details screen for this package.
        dialog.findViewById<TextView>(R.id.confirm).run { assertEquals("去设置", text); performClick() }
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(settings.action to settings.data, started.action to started.data)
        // Neither callback runs while the user is away in settings.
        assertTrue(ran.isEmpty())

        // Back from the settings screen with the permission now granted.
        shadowOf(app()).grantPermissions(READ_PHONE_STATE)
        // Pause then resume makes HiPermission check again, and it now finds the permission
        // granted.
        controller.pause().resume()
        assertEquals(listOf("success"), ran)
    }
}
