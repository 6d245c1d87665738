/*
 * Draws outlined text by pairing this view with a hidden TextView built from the same attributes,
 * whose paint strokes instead of fills. Measure copies the text across and measures both views
 * with the same specs, and layout gives both the same bounds. onDraw paints the stroke first and
 * the normal text over it.
 */
package com.selmero.core.views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView

import com.selmero.core.R

class StrokeText(context: Context, attr: AttributeSet?) : AppCompatTextView(context, attr) {

    /**
     * Never added to a parent. This view drives its measure, layout and draw by hand.
     */
    private val outlineTextView: TextView = TextView(context, attr)

    init {

        val ta = context.obtainStyledAttributes(attr, R.styleable.StrokeText)
        val borderColor = ta.getColor(R.styleable.StrokeText_borderColor, Color.TRANSPARENT)
        val borderSize = ta.getDimensionPixelSize(R.styleable.StrokeText_borderSize, 0)
        ta.recycle()

        val paint = outlineTextView.paint
        paint.strokeWidth = borderSize.toFloat() //设置空心的边框宽度
        paint.style = Paint.Style.STROKE //边框
        outlineTextView.setTextColor(borderColor) //设置边框颜色
        // Gravity is copied only once, here, so later gravity changes reach only this view.
        outlineTextView.gravity = gravity
    }

    override fun setLayoutParams(params: ViewGroup.LayoutParams?) {
        super.setLayoutParams(params)
        outlineTextView.layoutParams = params
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //warning:确保两次的文字设置一致
        val outlineText = outlineTextView.text
        // The comparison keeps both views showing the same text, and postInvalidate redraws once
        // the text changes.
        if (outlineText == null || outlineText != text) {
            outlineTextView.text = text
            postInvalidate()
        }
        outlineTextView.measure(widthMeasureSpec, heightMeasureSpec)
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        outlineTextView.layout(left, top, right, bottom)
    }

    override fun onDraw(canvas: Canvas?) {
        //先通过描边的TextView画描边
        outlineTextView.draw(canvas)
        //再画本体文字
        super.onDraw(canvas)
    }

}
