package org.cocos2dx.javascript

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.widget.TextView

import com.selmero.bbox.R

/**
 * The second consent dialog, shown after the first is refused. block receives true on agree and
 * false on refuse, and the dialog closes after either choice.
 */
class PrivacyDialog1(context: Context) : Dialog(context, R.style.BaseDialog) {
    private var block: ((agree: Boolean) -> Unit)? = null

    fun setBlock(block: (agree: Boolean) -> Unit) {
        this.block = block
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_privacy)
        setCanceledOnTouchOutside(false)
        findViewById<TextView>(R.id.dialog_privacy_title).text = "您需要同意《用户协议》和《隐私政策》后才能使用我们的服务，不同意将退出应用。"
        findViewById<TextView>(R.id.dialog_privacy_disagree).text = "退出应用"
        findViewById<TextView>(R.id.dialog_privacy_disagree).setOnClickListener {
            block?.invoke(false)
            dismiss()
        }
        findViewById<TextView>(R.id.dialog_privacy_agree).setOnClickListener {
            block?.invoke(true)
            dismiss()
        }
    }

    override fun onBackPressed() {}
}
