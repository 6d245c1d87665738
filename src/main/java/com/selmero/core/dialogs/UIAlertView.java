/*
 * Shows a two-button message dialog set up through chained setters and reports the choice to an
 * optional delegate. The setters only store values; onCreate copies them into the views once, so
 * they must be called before the dialog is first shown.
 */
package com.selmero.core.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selmero.core.R;

public class UIAlertView extends Dialog implements View.OnClickListener {
    private UIAlertDelegate delegate;
    private String message,left,right;

    private TextView mMessageView,mConfirm,mRefuse;

    public interface UIAlertDelegate {
        void onAlertViewButtonClick(UIAlertView alertView, int buttonIndex);

        void onAlertViewCancel(UIAlertView alertView);
    }

    public UIAlertView(@NonNull Context context) {
        super(context, R.style.UIAlertView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_uialert_view);

        mMessageView = findViewById(R.id.message);
        mConfirm = findViewById(R.id.confirm);
        mRefuse = findViewById(R.id.refuse);

        mMessageView.setText(message);

        // An empty or null label keeps the button's text from the layout.
        if(!TextUtils.isEmpty(left)){
            mRefuse.setText(left);
        }

        if(!TextUtils.isEmpty(right)){
            mConfirm.setText(right);
        }

        mConfirm.setOnClickListener(this);
        mRefuse.setOnClickListener(this);
    }

    /**
     * Passing null means a click just closes the dialog, with no callback.
     */
    public UIAlertView setClickListener(UIAlertDelegate delegate) {
        this.delegate = delegate;
        return this;
    }

    public UIAlertView setMessage(String message) {
        this.message = message;
        return this;
    }


    /**
     * left labels the refuse button and right labels the confirm button.
     */
    public UIAlertView setButtonWord(String left,String right) {
        this.left = left;
        this.right = right;
        return this;
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Confirm reports button index 1 and refuse reports a cancel; either way the dialog is
        // dismissed, even when no delegate is set.
        if(id == R.id.confirm){
            if (delegate != null){
                delegate.onAlertViewButtonClick(this,1);
            }
            dismiss();
        } else if(id == R.id.refuse){
            if (delegate != null){
                delegate.onAlertViewCancel(this);
            }
            dismiss();
        }
    }
}
