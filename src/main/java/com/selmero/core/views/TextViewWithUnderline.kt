/*
 * Text view that draws a white 1 dp line along its bottom edge after the normal text, using a
 * paint created on first use.
 */
package com.selmero.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

import com.selmero.core.extension.dp2pxFloat

class TextViewWithUnderline(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs) {

    val underlinePaint: Paint by lazy {
        Paint(Paint.ANTI_ALIAS_FLAG).apply {
            style = Paint.Style.STROKE
            color = Color.WHITE
            strokeWidth = dp2pxFloat(1f)
        }
    }

    override fun onDraw(canvas: Canvas?) {

        super.onDraw(canvas)
        // The stroke is centred on y = height, so half its width falls below the bottom edge of
        // the view.
        canvas?.drawLine(0f, height.toFloat(), width.toFloat(), height.toFloat(), underlinePaint)
    }
}
