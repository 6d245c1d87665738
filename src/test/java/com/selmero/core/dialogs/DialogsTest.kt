/*
 * Drives the core dialogs on a real activity: Loding, UIAlertView, UpdateDialog,
 * PrivacyDialogDialog and the centred toast. Each test shows a dialog, reads its text views,
 * clicks its buttons and checks isShowing. Callbacks append to the shared calls list, and the
 * order of the entries is what gets asserted. resetProcessState runs before each activity is
 * built, so singletons and settings from earlier tests do not leak in.
 */
package com.selmero.core.dialogs

import android.app.Activity
import android.app.Dialog
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.idleFor
import com.selmero.bbox.resetProcessState
import com.selmero.core.R
import com.selmero.core.bean.UpdateData
import com.selmero.core.extension.showToast1
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowToast

@RunWith(AppTestRunner::class)
class DialogsTest {
    private lateinit var ctx: Activity
    /**
     * Holds callback results in arrival order: button indexes, "cancel", booleans from the update
     * and privacy dialogs, or isShowing as seen by a runnable.
     */
    private val calls = mutableListOf<Any>()

    @Before
    fun setUp() {
        resetProcessState()
        ctx = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * Read a text view or click a view inside the dialog by id; findViewById throws if the id is
     * absent from the layout.
     */
    private fun Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun Dialog.click(id: Int) = findViewById<View>(id).performClick()

    @Test
    fun lodingShowsItsMessageSpinsAndDelayDismissClosesBeforeTheRunnable() {
        val d = Loding.newInstance(ctx).setMessage("a")
        d.show()
        assertEquals("a", d.text(R.id.detail_tv))
        d.setMessage("b")
        assertEquals("b", d.text(R.id.detail_tv))
        assertNotNull(d.findViewById<View>(R.id.progress).animation)
        idleFor(0) // the first frame after show
        // The runnable records isShowing at the moment it runs. At 499 ms nothing has happened; at
        // 500 ms the list holds false, which shows the dialog was dismissed before the runnable
        // ran.
        d.delayDismiss({ calls += d.isShowing }, 500)
        idleFor(499)
        assertTrue(d.isShowing && calls.isEmpty())
        idleFor(1)
        assertEquals(listOf(false), calls)
    }

    @Test
    fun uiAlertViewConfirmAndRefuse() {
        val delegate = object : UIAlertView.UIAlertDelegate {
            override fun onAlertViewButtonClick(a: UIAlertView, i: Int) { calls += i }
            override fun onAlertViewCancel(a: UIAlertView) { calls += "cancel" }
        }
        val a = UIAlertView(ctx).setMessage("m").setButtonWord("no", "yes").setClickListener(delegate)
        a.show()
        assertEquals(listOf("m", "no", "yes"), listOf(R.id.message, R.id.refuse, R.id.confirm).map { a.text(it) })
        a.click(R.id.confirm)
        assertFalse(a.isShowing)
        // An empty refuse word and a null confirm word both fall back to the default labels
        // checked below.
        val b = UIAlertView(ctx).setButtonWord("", null).setClickListener(delegate)
        b.show()
        assertEquals(listOf("取消", "确定"), listOf(b.text(R.id.refuse), b.text(R.id.confirm)))
        b.click(R.id.refuse)
        assertFalse(b.isShowing)
        // Confirm reports button index 1 through onAlertViewButtonClick, while refuse goes to
        // onAlertViewCancel; both close the dialog.
        assertEquals(listOf(1, "cancel"), calls)
    }

    /**
     * force 1 marks a forced update and force 0 an optional one; block receives the user's answer.
     */
    private fun update(force: Int) = UpdateDialog(ctx, UpdateData.Bean().apply { this.force = force; description = "new $force" })
        .apply { block = { calls += it }; show() }

    @Test
    fun updateDialogForcedHidesDeclineAndButtonsAnswer() {
        val forced = update(1)
        assertEquals(View.GONE, forced.findViewById<View>(R.id.dialog_disagree).visibility)
        assertEquals("new 1", forced.text(R.id.dialog_update_content))
        forced.click(R.id.dialog_update_agree)
        assertFalse(forced.isShowing)
        val free = update(0)
        assertEquals(View.VISIBLE, free.findViewById<View>(R.id.dialog_disagree).visibility)
        free.click(R.id.dialog_disagree)
        assertFalse(free.isShowing)
        // Agree hands true to block and decline hands false.
        assertEquals(listOf(true, false), calls)
    }

    @Test
    fun privacyDialogIgnoresBackAndAnswersWithItsButtons() {
        fun open() = PrivacyDialogDialog(ctx).apply { block = { calls += it }; show() }
        val d = open()
        // Back does not close the dialog, so only the two buttons can end it.
        d.onBackPressed()
        assertTrue(d.isShowing)
        d.click(R.id.dialog_privacy_agree)
        assertFalse(d.isShowing)
        val e = open()
        e.click(R.id.dialog_privacy_disagree)
        assertFalse(e.isShowing)
        assertEquals(listOf(true, false), calls)
    }

    @Test
    fun showToast1ShowsTheTextCentred() {
        "hello".showToast1(ctx)
        // The toast uses a custom view; its text sits in R.id.textView and its gravity is CENTER.
        val toast = ShadowToast.getLatestToast()
        assertEquals("hello", toast.view!!.findViewById<TextView>(R.id.textView).text.toString())
        assertEquals(Gravity.CENTER, toast.gravity)
    }
}
