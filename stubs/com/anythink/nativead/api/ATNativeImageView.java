// Stand-in for the mediation ad SDK: native ad image view; no network, shows a plain placeholder.
package com.anythink.nativead.api;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ATNativeImageView extends ImageView {
    private static final int PLACEHOLDER_COLOR = 0xFFCCCCCC;

    public ATNativeImageView(Context context) {
        super(context);
    }

    public ATNativeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fetches nothing: any url shows the same solid placeholder. */
    public void setImage(String url) {
        setImageDrawable(new ColorDrawable(PLACEHOLDER_COLOR));
    }
}
