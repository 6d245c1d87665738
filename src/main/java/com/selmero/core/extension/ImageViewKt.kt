/*
 * Loads a URL into an ImageView through Glide, either with optional rounded corners or with
 * request options and a listener supplied by the caller.
 */
@file:JvmName("ImageViewKt")

package com.selmero.core.extension

import android.graphics.drawable.Drawable
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation

/**
 * load(url:"",radius:) ->图片(网络地址), 圆角dp
 */
fun ImageView.load(url: String, round: Float = 0.0F, cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL) {
    // A radius of zero skips the transformation; otherwise the dp radius is converted to pixels
    // and applied with zero margin to the chosen corners.
    if (round == 0.0F)
        Glide.with(context).load(url).into(this)
    else {
        val options = RequestOptions.bitmapTransform(RoundedCornersTransformation(dp2px(round), 0, cornerType))
        Glide.with(context).load(url).apply(options).into(this)
    }
}
fun ImageView.load(url: String, options: RequestOptions.() -> RequestOptions) {
    // The lambda receives a fresh RequestOptions and must return the options to apply.
    Glide.with(context).load(url).apply(options(RequestOptions())).into(this)
}
fun ImageView.load(url: String, block: (RequestListener<Drawable>), options: RequestOptions.() -> RequestOptions) {
    Glide.with(context).load(url).apply(options(RequestOptions())).listener(block).into(this)
}
