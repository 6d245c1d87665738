/*
 * Root frame for an immersive screen. It pads its top by the status bar height so content sits
 * below the bar. A first child tagged real-bg is laid out over the whole frame, padding included,
 * as a full-screen background. The height is read through reflection and cached in the companion
 * object.
 */
package com.selmero.core.views

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.selmero.core.utils.UiUtil

import kotlin.text.equals

/**
 *@desc: 沉浸式的根布局 为toolbar设置一个背景tag 实现沉浸式 以及 悬浮在toolbar 之上的布局
 **/
class StatusBarLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        setImmerseToolbar()
    }

    //在顶部留出状态栏高度的空间
    fun setImmerseToolbar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Each call adds the height to the current top padding, so calling it again after init
            // doubles the offset.
            setPadding(paddingLeft, paddingTop + getStatusHeight(context), paddingRight, paddingBottom)
        }
    }


    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        //让沉浸式的背景占满屏幕
        val bg = getChildAt(0)
        bg?.let {
            val tag = bg.tag
            if (tag != null && tag.toString().equals("real-bg", true)) {
                // A background that has never been measured gets exact specs for the full frame,
                // so it has a size before layout.
                if (bg.width == 0 || bg.height == 0) {
                    bg.measure(
                        MeasureSpec.makeMeasureSpec(right - left, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(bottom - top, MeasureSpec.EXACTLY)
                    )
                }
                // Coordinates are relative to this frame, so the child starts at its top-left
                // corner and ignores the top padding.
                bg.layout(0, 0, right - left, bottom - top)
            }
        }

    }

    companion object {
        private var S_STATUS_BAR_HEIGHT = -1

        fun getStatusHeight(context: Context): Int {
            // Values below 1 count as unknown. Any result of 1 or more, including the fallback, is
            // kept for later calls.
            if (S_STATUS_BAR_HEIGHT < 1) {
                S_STATUS_BAR_HEIGHT = getNormalStatusHeight(context)
            }
            return S_STATUS_BAR_HEIGHT
        }

        var statusBarHeightResId = -1

        fun getNormalStatusHeight(context: Context): Int {
            try {
                if (statusBarHeightResId < 1) {
                    val dimenClass = Class.forName("com.android.internal.R\$dimen")
                    val obj = dimenClass.newInstance()
                    val field = dimenClass.getField("status_bar_height")
                    statusBarHeightResId = Integer.parseInt(field.get(obj).toString())
                }
            } catch (throwable: Throwable) {
                // Any reflection failure falls back to 20 dp converted by UiUtil.
                return UiUtil.dp2Px(20F)
            }

            return context.resources.getDimensionPixelSize(statusBarHeightResId)
        }
    }

}
