// Stand-in for the image picker's image loader interface.
package com.zhihu.matisse.engine;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Image loading methods passed to the picker through the imageEngine option, with separate GIF
 * methods.
 */
public interface ImageEngine {
    void loadThumbnail(@NonNull Context context, int resize, @Nullable Drawable placeholder,
            @NonNull ImageView imageView, @Nullable Uri uri);

    void loadGifThumbnail(@NonNull Context context, int resize, @Nullable Drawable placeholder,
            @NonNull ImageView imageView, @Nullable Uri uri);

    void loadImage(@NonNull Context context, int resizeX, int resizeY,
            @NonNull ImageView imageView, @Nullable Uri uri);

    void loadGifImage(@NonNull Context context, int resizeX, int resizeY,
            @NonNull ImageView imageView, @Nullable Uri uri);

    boolean supportAnimatedGif();
}
