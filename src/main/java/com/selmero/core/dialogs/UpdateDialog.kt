/*
 * Update prompt filled from an UpdateData.Bean. It reports the user's decision through block and
 * then dismisses. When force is 1, gone() is called on the decline button. Outside touches and the
 * back key are ignored, so only the buttons close it.
 */
package com.selmero.core.dialogs

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.selmero.core.R
import com.selmero.core.bean.UpdateData
import com.selmero.core.extension.gone
import com.selmero.core.views.StrokeText

class UpdateDialog(context: Context, val data: UpdateData.Bean) : Dialog(context, R.style.BaseDialog) {
    private val TAG = "UpdateDialog"
    /**
     * Receives true when the update is accepted and false when declined; if null, the buttons only
     * dismiss.
     */
    public var block: ((agreed: Boolean) -> Unit)? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.dialog_update)
        setCanceledOnTouchOutside(false)
        // Any value other than 1 leaves the decline button untouched.
        if (data.force == 1) {
            findViewById<StrokeText>(R.id.dialog_disagree).gone()
        }
        findViewById<AppCompatTextView>(R.id.dialog_update_content).text = data.description
        findViewById<StrokeText>(R.id.dialog_disagree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                block?.invoke(false)
                dismiss()
            }
        })
        findViewById<StrokeText>(R.id.dialog_update_agree).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                block?.invoke(true)
                dismiss()
            }
        })
    }


    override fun onBackPressed() {

    }
}
