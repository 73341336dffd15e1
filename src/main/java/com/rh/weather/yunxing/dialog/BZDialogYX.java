/*
 * Builds a BaseDialog subclass whose layout, 0.8 dim amount and null enter and exit animators come
 * from overrides. initView sets up dismissal: a click on either of two views, or a touch outside
 * the window, closes the dialog.
 */
package com.rh.weather.yunxing.dialog;

import android.animation.AnimatorSet;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.rh.weather.yunxing.R;

import app.permission.dialog.BaseDialog;

public class BZDialogYX extends BaseDialog {

    public ActionListener listener;
    public BZDialogYX(Context context) {
        super(context);
    }


    @Override
    public void initView() {
        // Makes a touch outside the window cancel the dialog, alongside the two click handlers
        // below.
        setCanceledOnTouchOutside(true);

        // Both ids must exist in the layout from getLayoutId, because a missing one makes
        // findViewById return null and the setOnClickListener call throw.
        ImageView closeIcon = findViewById(R.id.vyehftt_xnrpj);
        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView closeText = findViewById(R.id.mgjj_faueu_txfu);
        closeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(ActionListener listener){
        this.listener = listener;
    }
    @Override
    public int getLayoutId() {
        return R.layout.pvmwxxv_ffmscy;
    }



    @Override
    public float getDimAmount() {
        return 0.8f;
    }

    @Override
    public AnimatorSet getEnterAnimator() {
        return null;
    }

    @Override
    public AnimatorSet getExitAnimator() {
        return null;
    }

    public interface ActionListener {
        void onAction();
    }
}
