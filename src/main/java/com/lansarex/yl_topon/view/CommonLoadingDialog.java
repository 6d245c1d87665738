/*
 * A small loading dialog whose icon spins while it is shown. It is 128 dp square, with a
 * transparent background and no dimming. The constructor inflates the layout and sizes the window
 * before any show. show starts the rotation after the dialog appears, and dismiss stops it.
 */
package com.lansarex.yl_topon.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.lansarex.yl_topon.R;
import com.lansarex.yl_topon.util.SizeUtil;

public class CommonLoadingDialog extends Dialog {

    /**
     * Kept for the dp-to-pixel conversion in setDialog.
     */
    private Context mContext;

    private ImageView icon;

    public CommonLoadingDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        // A touch outside cancels the dialog, and cancelling goes through dismiss, so the spin
        // also stops.
        setCanceledOnTouchOutside(true);
        init(context);
    }

    private void init(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.money_dialog_loading, null);

        setContentView(view);
        icon = view.findViewById(R.id.loading_icon);

        setDialog();
    }

    @Override
    public void show() {
        super.show();
        // The icon rotates about its own centre (0.5 of its width and height) at one full turn per
        // second. An INFINITE repeat count never ends, so dismiss must clear it.
        RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, Animation.RELATIVE_TO_SELF, .5f, Animation.RELATIVE_TO_SELF, .5f);
        rotateAnimation.setDuration(1000);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        icon.startAnimation(rotateAnimation);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing the animation after super.dismiss stops the infinite rotation so it does not
        // keep running on a hidden view.
        icon.clearAnimation();
    }

    private void setDialog() {
        Window window = getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setWindowAnimations(R.style.DialogCenterAnimation);

        if (lp != null) {
            // A dim amount of zero leaves the screen behind the dialog undarkened.
            lp.dimAmount = 0;
        }

        // The size is converted from 128 dp to pixels, so the dialog keeps the same physical size
        // across screen densities.
        lp.width = (int) (SizeUtil.dp2px(mContext, 128));
        lp.height = (int) (SizeUtil.dp2px(mContext, 128));

        window.setAttributes(lp);
    }
}
