/*
 * Adapts Glide to the Matisse picker's ImageEngine so the picker can load thumbnails and previews
 * from URIs. Thumbnails are square centre crops of resize pixels that show the picker's
 * placeholder. Full images are cropped to resizeX by resizeY and loaded at high priority.
 */
package org.cocos2dx.javascript

import android.content.Context
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.zhihu.matisse.engine.ImageEngine

class MyGlideEngine : ImageEngine {
    override fun loadThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri?) {
        val options = RequestOptions().centerCrop().placeholder(placeholder).override(resize, resize)
        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(imageView)
    }

    /**
     * Loading as a bitmap makes a GIF thumbnail a still frame rather than an animation.
     */
    override fun loadGifThumbnail(context: Context, resize: Int, placeholder: Drawable?, imageView: ImageView, uri: Uri?) {
        val options = RequestOptions().centerCrop().placeholder(placeholder).override(resize, resize)

        Glide.with(context)
                .asBitmap()
                .load(uri)
                .apply(options)
                .into(imageView)
    }

    /**
     * Neither asBitmap nor asGif is used here, so Glide chooses the resource type from the data.
     */
    override fun loadImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri?) {
        val options = RequestOptions()
                .centerCrop()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
        Glide.with(context)
                .load(uri)
                .apply(options)
                .into(imageView)
    }

    override fun loadGifImage(context: Context, resizeX: Int, resizeY: Int, imageView: ImageView, uri: Uri?) {
        val options = RequestOptions()
                .centerCrop()
                .override(resizeX, resizeY)
                .priority(Priority.HIGH)
        // asGif decodes the URI as an animated GIF, so the view plays it.
        Glide.with(context)
                .asGif()
                .load(uri)
                .apply(options)
                .into(imageView)
    }

    /**
     * Tells the picker that loadGifImage can show GIFs animated.
     */
    override fun supportAnimatedGif(): Boolean {
        return true
    }
}
