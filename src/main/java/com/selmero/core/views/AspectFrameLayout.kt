/*
 * Keeps the frame at a fixed width-to-height ratio, read from the aspect attribute. onMeasure
 * takes whichever side arrives as EXACTLY and builds an EXACTLY spec for the other side before
 * FrameLayout measures its children. An aspect of 0 or less, or neither side exact, leaves the
 * parent specs as they are.
 */
package com.selmero.core.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.selmero.core.R

class AspectFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Width divided by height. It is 0 when the attribute is absent, which turns the ratio off.
     * Assigning it later does not request a new layout.
     */
    var aspect: Float

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.AspectFrameLayout)
        aspect = array.getFloat(R.styleable.AspectFrameLayout_aspect, 0f)
        array.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var widthMeasure = widthMeasureSpec
        var heightMeasure = heightMeasureSpec
        if (aspect > 0) {
            val widthMode = MeasureSpec.getMode(widthMeasureSpec)
            val heightMode = MeasureSpec.getMode(heightMeasureSpec)
            // Width wins when both sides are exact. Example: width 300 with aspect 1.5 gives
            // height 200, and a fraction is truncated, so 100 / 3 gives 33.
            if (widthMode == MeasureSpec.EXACTLY) {
                // width is fixed, derive the height from the aspect ratio
                heightMeasure = MeasureSpec.makeMeasureSpec(
                    (MeasureSpec.getSize(widthMeasureSpec) / aspect).toInt(),
                    MeasureSpec.EXACTLY
                )
            } else if (heightMode == MeasureSpec.EXACTLY) {
                // height is fixed, derive the width from the aspect ratio
                widthMeasure = MeasureSpec.makeMeasureSpec(
                    (MeasureSpec.getSize(heightMeasureSpec) * aspect).toInt(),
                    MeasureSpec.EXACTLY
                )
            }
        }
        super.onMeasure(widthMeasure, heightMeasure)
    }

}
