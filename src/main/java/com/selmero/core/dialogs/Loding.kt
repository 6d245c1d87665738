/*
 * Modal loading dialog whose progress view spins while it is shown. Its message can be set before
 * or after the layout is built. setMessage stores the text so onCreate can apply it once the views
 * exist. delayDismiss closes the dialog later on the calling thread's looper and can then run a
 * follow-up.
 */
package com.selmero.core.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.TextView
import com.selmero.core.R

class Loding(context: Context?) : Dialog(context!!, R.style.LoadingDialogTheme) {
    companion object {
        fun newInstance(context: Context?): Loding =
                Loding(context)
    }

    private var strMessage: String? = null
    private var dialogMessage: TextView? = null
    private var progressView: View? = null
    private var isShow: Boolean = false


    init {
        setCanceledOnTouchOutside(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_loading)
        progressView = findViewById(R.id.progress)
        dialogMessage = findViewById<TextView>(R.id.detail_tv)
        // Applies a message set before the first show, when dialogMessage was still null.
        dialogMessage!!.text = strMessage
    }

    override fun show() {
        super.show()

        // super.show must come first because it triggers onCreate, which assigns progressView;
        // without it the !! below would fail.
        val animation = RotateAnimation(
                0f,
                360f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f)
        // one full turn per second
        animation.duration = 1 * 1000L
        animation.repeatCount = Animation.INFINITE
        progressView!!.startAnimation(animation)
    }

    /**
     * Returns this so calls can chain, e.g. newInstance(ctx).setMessage(text).show().
     */
    fun setMessage(strMessage: String?): Loding {
        this.strMessage = strMessage
        if (dialogMessage != null) dialogMessage!!.text = strMessage
        return this
    }


    fun delayDismiss(delayTime: Long) {
        delayDismiss(Runnable { dismiss() }, delayTime)
    }

    fun delayDismiss(runnable: Runnable, delayTime: Long) {
        // Needs a looper on the calling thread, such as the main thread, or myLooper()!! throws;
        // the runnable runs only after dismiss.
        Handler(Looper.myLooper()!!).postDelayed({
            dismiss()
            runnable.run()
        }, delayTime)
    }
}
