/*
 * Null-safe View extensions that switch visibility and start alpha, translate, scale or rotate
 * animations. Each animation helper builds its animation with defaults, then runs the caller's
 * config lambda last, so anything set there overrides those defaults. A null receiver makes every
 * call do nothing. The helpers that take a lambda are inline so the lambda is inlined at the call
 * site, while the trivial ones suppress the inline warning.
 */
package com.selmero.core.extension

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.view.animation.RotateAnimation
import android.view.animation.ScaleAnimation
import android.view.animation.TranslateAnimation

/**
 * 设置View是否可见
 */

@Suppress("NOTHING_TO_INLINE")
inline fun View?.visible() {
    this?.visibility = View.VISIBLE
}

/**
 * Fades from fully transparent to opaque over duration milliseconds, 500 by default; fillAfter
 * keeps the final alpha once it ends.
 */
inline fun View?.visibleAlphaAnimation(duration: Long = 500L) {
    this?.visibility = View.VISIBLE
    this?.startAnimation(AlphaAnimation(0f, 1f).apply {
        this.duration = duration
        this.fillAfter = true
    })
}

@Suppress("NOTHING_TO_INLINE")
inline fun View?.gone() {
    this?.visibility = View.GONE
}

inline fun View?.goneAlphaAnimation(duration: Long = 500L) {
    this?.visibility = View.GONE
    this?.startAnimation(AlphaAnimation(1f, 0f).apply {
        this.duration = duration
        this.fillAfter = true
    })
}

@Suppress("NOTHING_TO_INLINE")
inline fun View?.invisible() {
    this?.visibility = View.INVISIBLE
}


/**
 * Leaves visibility unchanged, unlike the other animation helpers, so a gone or invisible view
 * stays unseen.
 */
inline fun View?.startAlphaAnimation(fromAlpha: Float = 1f, toAlpha: Float = 0f, config: AlphaAnimation.() -> Unit) {
    this?.startAnimation(AlphaAnimation(fromAlpha, toAlpha).apply {
        duration = 250L // 默认动画时间250毫秒
        fillAfter = true    // 是否保存结束后位子，默认false；
        config()
    })
}


inline fun View?.startTransAnimation(fromXType: Int = Animation.RELATIVE_TO_SELF, fromXValue: Float = 0f,
                                     toXType: Int = Animation.RELATIVE_TO_SELF, toXValue: Float = 0f,
                                     fromYType: Int = Animation.RELATIVE_TO_SELF, fromYValue: Float = 0f,
                                     toYType: Int = Animation.RELATIVE_TO_SELF, toYValue: Float = 0f,
                                     config: TranslateAnimation.() -> Unit) {
    this?.visibility = View.VISIBLE
    this?.startAnimation(TranslateAnimation(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue).apply {
        duration = 250L // 默认动画时间250毫秒
        // With fillAfter false, the view snaps back to its layout position when the translation
        // ends.
        fillAfter = false    // 是否保存结束后位子，默认false；
        config()
    })
}

inline fun View?.startScaleAnimation(fromX: Float = 1f, toX: Float = 1f, fromY: Float = 1f, toY: Float = 1f,
                                     pivotXType: Int = Animation.RELATIVE_TO_SELF, pivotXValue: Float = 0.5f,
                                     pivotYType: Int = Animation.RELATIVE_TO_SELF, pivotYValue: Float = 0.5f,
                                     config: ScaleAnimation.() -> Unit) {
    // All scale factors default to 1, so unless arguments or config change them the view shows no
    // scaling.
    this?.visibility = View.VISIBLE
    this?.startAnimation(ScaleAnimation(fromX, toX, fromY, toY, pivotXType, pivotXValue, pivotYType, pivotYValue).apply {
        duration = 250L
        fillAfter = false
        // Repeats forever until the animation is cleared or replaced on the view, or until config
        // sets a finite repeatCount.
        repeatCount = Animation.INFINITE   // 无限循环
        repeatMode = Animation.RESTART // 动画重头开始执行
        config()
    })
}

inline fun View?.startRotateAnimation(fromDegrees: Float = 0f, toDegrees: Float = 360f,
                                      pivotXType: Int = Animation.RELATIVE_TO_SELF, pivotXValue: Float = 0.5f,
                                      pivotYType: Int = Animation.RELATIVE_TO_SELF, pivotYValue: Float = 0.5f,
                                      config: RotateAnimation.() -> Unit) {
    this?.visibility = View.VISIBLE
    this?.startAnimation(RotateAnimation(fromDegrees, toDegrees, pivotXType, pivotXValue, pivotYType, pivotYValue).apply {
        duration = 250L
        fillAfter = true
        repeatCount = Animation.INFINITE   // 无限循环
        repeatMode = Animation.RESTART // 动画重头开始执行
        // A linear interpolator keeps the rotation speed constant, so successive 360-degree
        // repeats join without slowing at each end.
        interpolator = LinearInterpolator()
        config()
    })
}
