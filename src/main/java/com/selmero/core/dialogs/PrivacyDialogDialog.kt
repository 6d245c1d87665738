/*
 * Consent dialog whose body text holds two tappable, tinted links that open agreement pages in an
 * in-app web view. Two buttons report the user's choice through block. Each button calls block
 * with true or false and then dismisses. Outside touches and the back key are ignored, so only
 * those buttons close the dialog.
 */
package com.selmero.core.dialogs

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.selmero.cattle.web.WebBuilder
import com.selmero.core.R

class PrivacyDialogDialog(context: Context) : Dialog(context, R.style.BaseDialog) {
    private val TAG = "PrivacyDialogDialog"
    /**
     * Optional; when null the buttons still dismiss but the choice is not reported.
     */
    public var block: ((agreed: Boolean) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        setCanceledOnTouchOutside(false)

        val intro = "在您使用App前，请认真阅读"
        // Each append that carries a span attaches its ClickableSpan to just the text appended in
        // that call.
        val content = SpannableStringBuilder(intro)
        content.append("《用户协议》", object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebBuilder.newBuilder().setFixTitle(false).setTitle("用户协议").setUrl("http://h5.example/docs/userAgreement.html").show(widget.context)
            }

            // Keeps the default link drawing from super and overrides only the colour.
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#03C6EA")
            }
        }, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        content.append("和")
        content.append("《隐私政策》", object : ClickableSpan() {
            override fun onClick(widget: View) {
                WebBuilder.newBuilder().setFixTitle(false).setTitle("隐私协议").setUrl("http://h5.example/docs/privacyPolicy.html").show(widget.context)
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.color = Color.parseColor("#03C6EA")
            }
        }, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        content.append("全部条款，您同意并接受条款后再开始使用我们的服务。")
        val dialog_privacy_title = findViewById<TextView>(R.id.dialog_privacy_title)
        // LinkMovementMethod routes taps on the ClickableSpans to their onClick; without it the
        // links would not respond.
        dialog_privacy_title.movementMethod = LinkMovementMethod.getInstance()
        findViewById<TextView>(R.id.dialog_privacy_title).setText(content)

        findViewById<TextView>(R.id.dialog_privacy_disagree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                block?.invoke(false)
                dismiss()
            }
        })
        findViewById<TextView>(R.id.dialog_privacy_agree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                block?.invoke(true)
                dismiss()
            }
        })
    }

    /**
     * Left empty so the back key cannot close the dialog without a choice.
     */
    override fun onBackPressed() {

    }
}
