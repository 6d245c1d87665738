/*
 * Image view with rounded corners and an optional border. The radius, border color and border
 * width come from attributes or setters. resetMaskPath rebuilds the mask drawable and the border
 * rectangle from the radius, padding and size, and it runs on every non-zero size change and on
 * setRadius. On API 21 and up the corners come from an outline clip, and below that from a layer
 * mask. In both cases draw then strokes the border over the result.
 */
package com.selmero.core.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.PaintDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

import androidx.annotation.RequiresApi
import androidx.appcompat.widget.AppCompatImageView

import com.selmero.core.R
import com.selmero.core.extension.dp2px

class RoundImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {
    private var mRadius = 0f
    private var lineColor = 0
    private var outerLineWidth = dp2px(1f)
    /**
     * Mask bounds, which cover the view area inside the padding. rectf is the same box inset by
     * half the border width, so the centred stroke stays inside it.
     */
    protected var rect = Rect()
    protected var rectf = RectF()
    private val mMaskDrawable: PaintDrawable
    /**
     * Used when the mask layer is restored in draw. DST_IN keeps the content already drawn only
     * where the mask is opaque.
     */
    private val maskLayerPaint = Paint().apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN) }

    private var paint: Paint? = null

    /** 设置外框宽度  */
    fun setOuterLineWidth(lineWidth: Int) {
        this.outerLineWidth = lineWidth
        invalidate()
    }

    private fun initStyleable(attrs: AttributeSet?) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.RoundImageView)
        mRadius = array.getDimension(R.styleable.RoundImageView_radius, 0f)
        lineColor = array.getColor(R.styleable.RoundImageView_line_color, 0)
        outerLineWidth = array.getDimensionPixelSize(R.styleable.RoundImageView_lineWidth, 0)
        array.recycle()
    }

    fun setRadius(r: Float) {
        mRadius = r
        resetMaskPath()
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) invalidateOutline()
        requestLayout()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // A zero-sized view has nothing to mask, so the rebuild waits for a real size.
        if (w != 0 && h != 0) {
            resetMaskPath()
        }
    }

    @SuppressLint("NewApi")
    override fun draw(canvas: Canvas) {
        // On API 21 and up, the corners come from clipToOutline and the outline provider set in
        // init. Below that, the content is drawn into a separate layer, and mMaskDrawable into a
        // second one that keeps the content only where the mask is drawn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            super.draw(canvas)
        } else {
            canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), null, Canvas.ALL_SAVE_FLAG)
            super.draw(canvas)
            canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(), maskLayerPaint, Canvas.ALL_SAVE_FLAG)
            mMaskDrawable.draw(canvas)
            canvas.restore()
            canvas.restore()
        }
        // A color of 0 (fully transparent) means no border. The Paint is created once, on the
        // first draw that has a border.
        if (lineColor == 0) {
            return
        }
        if (paint == null) {
            paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
                style = Paint.Style.STROKE
            }
        }
        paint?.let {
            it.strokeWidth = outerLineWidth.toFloat()
            it.color = lineColor
            canvas.drawRoundRect(rectf, mRadius, mRadius, it)
        }
    }

    protected fun resetMaskPath() {
        // Eight values: an x and a y radius for each of the four corners, all equal.
        mMaskDrawable.setCornerRadii(
            floatArrayOf(
                mRadius,
                mRadius,
                mRadius,
                mRadius,
                mRadius,
                mRadius,
                mRadius,
                mRadius
            )
        )
        // Example: a 100 x 80 view with padding 10 gives rect (10, 10, 90, 70). With a 4 px
        // border, rectf becomes (12, 12, 88, 68).
        rect[paddingLeft, paddingTop, width - paddingRight] =
            height - paddingBottom
        mMaskDrawable.bounds = rect
        mMaskDrawable.intrinsicHeight = rect.height()
        mMaskDrawable.intrinsicWidth = rect.width()
        rectf.set(rect)
        rectf.inset(outerLineWidth / 2f, outerLineWidth / 2f)
    }

    init {
        outerLineWidth = 0
        initStyleable(attrs)
        setLayerType(LAYER_TYPE_HARDWARE, null)
        mMaskDrawable = PaintDrawable(Color.BLACK).also {
            it.paint.also { maskPaint ->
                maskPaint.color = Color.BLACK
                maskPaint.setStyle(Paint.Style.FILL)
                // SRC_OVER paints the black fill normally inside the mask layer, and only its
                // alpha matters to the DST_IN restore.
                maskPaint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            clipToOutline = true
            // The outline reads mRadius and the padding each time it is queried, so setRadius only
            // needs invalidateOutline to apply a new radius.
            outlineProvider = object : ViewOutlineProvider() {
                @RequiresApi(Build.VERSION_CODES.LOLLIPOP)
                override fun getOutline(view: View, outline: Outline) {
                    outline.setRoundRect(
                        paddingLeft, paddingTop,
                        width - paddingRight, height - paddingBottom, mRadius
                    )
                }
            }
        }
    }
}
