/*
 * Drives WebActivity through intents built by the privacy consent links and by WebBuilder, reading
 * back its title, action bar and the URL its WebView loaded. The consent links are clicked inside
 * the real PrivacyDialogDialog shown by GuideActivity, and the started intent is then opened as a
 * new WebActivity.
 */
package com.selmero.core.web

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.R
import com.selmero.bbox.app
import com.selmero.bbox.resetProcessState
import com.selmero.cattle.web.WebBuilder
import com.selmero.core.dialogs.PrivacyDialogDialog
import org.cocos2dx.javascript.GuideActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(AppTestRunner::class)
class WebActivityTest {
    @Before
    fun setUp() = resetProcessState()

    /**
     * Creates, starts and resumes a WebActivity for the intent and returns it.
     */
    private fun open(intent: Intent) = Robolectric.buildActivity(WebActivity::class.java, intent).setup().get()

    /**
     * The WebView is the first and only child the activity puts in the content frame.
     */
    private fun WebActivity.page() = findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as WebView

    @Test
    fun consentLinksOpenTheirPagesWhoseTitleFollowsThePage() {
        val guide = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        val consent = ShadowDialog.getLatestDialog() as PrivacyDialogDialog
        val text = consent.findViewById<TextView>(R.id.dialog_privacy_title)
        // Pairs the text under each clickable span with the span itself, in order, so each link
        // can be clicked by its label.
        val links = (text.text as Spanned).let { s -> s.getSpans(0, s.length, ClickableSpan::class.java).map { s.subSequence(s.getSpanStart(it), s.getSpanEnd(it)).toString() to it } }
        assertEquals(listOf("《用户协议》", "《隐私政策》"), links.map { it.first })
        val pages = links.map { (_, link) ->
            link.onClick(text)
            // Each click starts an activity from the guide screen; that intent is opened as a
            // WebActivity, and its title and the URL its WebView loaded are collected.
            open(shadowOf(guide).nextStartedActivity).run { title.toString() to shadowOf(page()).lastLoadedUrl }
        }
        assertEquals(listOf("用户协议" to "http://h5.example/docs/userAgreement.html",
            "隐私协议" to "http://h5.example/docs/privacyPolicy.html"), pages)

        val web = open(shadowOf(guide).run { links[0].second.onClick(text); nextStartedActivity })
        // Without a fixed title, a title reported by the page replaces the one from the intent.
        shadowOf(web.page()).webChromeClient.onReceivedTitle(web.page(), "Agreement v2")
        assertEquals("Agreement v2", web.title)
    }

    @Test
    fun fixedTitleStaysHiddenTitleHidesTheBarAndNoUrlFinishes() {
        val builder = WebBuilder.newBuilder().setUrl("http://h5.example/a").setTitle("活动").setFixTitle(true)
        val fixed = open(builder.getIntent(app()))
        // The safe call is there because the chrome client may be missing; either way the fixed
        // title must not change.
        shadowOf(fixed.page()).webChromeClient?.onReceivedTitle(fixed.page(), "Other")
        assertEquals("活动", fixed.title)
        assertTrue(fixed.actionBar!!.isShowing)

        // setNeedTitle(false) hides the action bar.
        assertFalse(open(builder.setNeedTitle(false).getIntent(app())).actionBar!!.isShowing)
        // An intent with a title but no URL makes the activity finish at once.
        assertTrue(open(Intent(app(), WebActivity::class.java).putExtra("title", "x")).isFinishing)
    }
}
