/*
 * Measures, lays out and renders the custom views to check their sizing, clipping, borders and
 * padding. Views are built with attribute sets made by Robolectric, and GraphicsMode.NATIVE makes
 * real drawing into a Bitmap possible, so pixels can be read back after layout gives the view a
 * size.
 */
package com.selmero.core.views

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.app.Activity
import android.view.View
import android.view.ViewOutlineProvider
import android.view.View.MeasureSpec.*
import android.widget.TextView
import com.selmero.bbox.AppTestRunner
import com.selmero.bbox.app
import com.selmero.bbox.onApiLevel
import com.selmero.core.R
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.annotation.GraphicsMode

@RunWith(AppTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewsTest {
    /**
     * Builds an AttributeSet from attribute ids and string values, such as "1.5" or "10px", as an
     * inflated layout would pass them.
     */
    private fun attrs(vararg a: Pair<Int, String>) =
        Robolectric.buildAttributeSet().apply { a.forEach { addAttribute(it.first, it.second) } }.build()

    /**
     * Measures with the given specs and lays the view out at its measured size, so that width and
     * height are set before rendering.
     */
    private fun View.size(w: Int, h: Int) = apply { measure(w, h); layout(0, 0, measuredWidth, measuredHeight) }

    private fun View.render(): Bitmap =
        Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    @Test
    fun aspectFrameLayoutDerivesTheFreeSide() {
        val v = AspectFrameLayout(app(), attrs(R.attr.aspect to "1.5"))
        // With aspect 1.5 and an exact width of 1080, the free height comes out as 1080 / 1.5 =
        // 720.
        v.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(0, UNSPECIFIED))
        assertEquals(720, v.measuredHeight)
        // With the height fixed at 200 and the width only bounded, the width comes out as 200 *
        // 1.5 = 300, well inside the 1000 limit.
        v.measure(makeMeasureSpec(1000, AT_MOST), makeMeasureSpec(200, EXACTLY))
        assertEquals(300, v.measuredWidth)
        // With no aspect attribute the given exact height of 50 is kept as it is.
        val plain = AspectFrameLayout(app())
        plain.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(50, EXACTLY))
        assertEquals(50, plain.measuredHeight)
    }

    @Test
    fun roundImageViewClipsToItsRadiusAndDrawsItsBorder() {
        val v = RoundImageView(app(), attrs(R.attr.radius to "10px", R.attr.line_color to "#ff0000", R.attr.lineWidth to "4px"))
        v.size(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(60, EXACTLY))
        // The outline provider must give a rounded rect over the whole 100 x 60 view with the 10
        // px radius.
        val o = Outline().also { v.outlineProvider.getOutline(v, it) }
        val r = Rect()
        assertTrue(o.getRect(r))
        assertEquals(Rect(0, 0, 100, 60) to 10f, r to o.radius)
        val b = v.render()
        assertEquals(Color.RED, b.getPixel(50, 3))
        // Row 3 lies inside the 4 px red border while row 5 lies below it, and with no image set
        // nothing else is drawn there, so the pixel is transparent.
        assertEquals(0, b.getPixel(50, 5))
    }

    @Test
    fun roundImageViewTakesANewRadiusAtOnceAndClipsItsCornersBelowApi21() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val v = RoundImageView(activity).also { activity.setContentView(it) }
        val provider = v.outlineProvider
        var outlines = 0
        // Wraps the view's own provider so that each outline request is counted while it is still
        // served the same way.
        v.outlineProvider = object : ViewOutlineProvider() {
            override fun getOutline(view: View, outline: Outline) = provider.getOutline(view, outline).also { outlines++ }
        }
        // Installing the wrapper can already ask for an outline, so the count is reset and only
        // setRadius is measured.
        outlines = 0
        v.setRadius(8f)
        // setRadius must invalidate the outline at once, not at the next layout.
        assertTrue(outlines > 0)

        // At API 19 there is no outline clipping, so the view has to clip its corners while
        // drawing: pixel (1,1) lies outside the 20 px corner arc and stays transparent, while the
        // centre shows the blue drawable.
        val b = onApiLevel(19) {
            RoundImageView(app()).apply {
                setRadius(20f)
                setImageDrawable(ColorDrawable(Color.BLUE))
                size(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(60, EXACTLY))
            }.render()
        }
        assertEquals(0 to Color.BLUE, b.getPixel(1, 1) to b.getPixel(50, 30))
    }

    @Test
    fun strokeTextGivesItsBorderToTheOutlineCopy() {
        val v = StrokeText(app(), attrs(R.attr.borderColor to "#00ff00", R.attr.borderSize to "3px"))
        // outlineTextView is private, so it is read through reflection.
        val outline = StrokeText::class.java.getDeclaredField("outlineTextView")
            .apply { isAccessible = true }.get(v) as TextView
        assertEquals(3f, outline.paint.strokeWidth)
        assertEquals(Paint.Style.STROKE, outline.paint.style)
        assertEquals(Color.GREEN, outline.currentTextColor)
        v.text = "Hi"
        // The text is only copied to the outline copy during measuring, so measure is called
        // before it is checked.
        v.measure(0, 0)
        assertEquals("Hi", outline.text.toString())
    }

    @Test
    fun statusBarLayoutPadsForTheStatusBarAndFillsWithItsBackground() {
        val res = app().resources
        val v = StatusBarLayout(app())
        // The top padding must match the system's status_bar_height dimension.
        assertEquals(res.getDimensionPixelSize(res.getIdentifier("status_bar_height", "dimen", "android")), v.paddingTop)
        val bg = View(app()).apply { tag = "Real-Bg" }
        v.addView(bg, 10, 10)
        v.size(makeMeasureSpec(200, EXACTLY), makeMeasureSpec(300, EXACTLY))
        // The child added with 10 x 10 params is laid out over the whole 200 x 300 area, ignoring
        // both its own size and the top padding.
        assertEquals(Rect(0, 0, 200, 300), Rect(bg.left, bg.top, bg.right, bg.bottom))
    }

    @Test
    fun textViewWithUnderlineDrawsAWhiteLineAlongItsBottom() {
        val v = TextViewWithUnderline(app(), null)
        v.size(makeMeasureSpec(100, EXACTLY), makeMeasureSpec(20, EXACTLY))
        // Row 19 is the last row of a 20 px high view, where the underline must be white and not
        // fully transparent.
        val p = v.render().getPixel(50, 19)
        assertTrue(Color.alpha(p) > 0 && (p and 0xffffff) == 0xffffff)
    }
}
