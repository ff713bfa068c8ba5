/*
 * Shows a full-screen dialog with a single stop button that can be animated. The public
 * constructor stores the context, inflates the layout, wires the button's click back to this
 * dialog and stretches the window to the whole screen. openAnimtor plays a squash-and-slide
 * animation on the button. Tapping the button hides the dialog and starts closeAnimtor. The two
 * private constructors neither inflate the layout nor set the button.
 */
package com.brarilin.te.dialog;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.brarilin.te.R;

import java.util.ArrayList;

public class PictureCallDialog extends Dialog implements View.OnClickListener {

    /**
     * Assigned only in the public constructor, before initView, which needs it to inflate the
     * layout.
     */
    private Context mContext;
    private Button dialogueBtStopCall;

    private PictureCallDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);

    }

    private PictureCallDialog(Context context, int theme) {
        super(context, theme);
    }

    public PictureCallDialog(Context context) {
        super(context, R.style.PictureDialog);
        mContext = context;
        initView();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.BOTTOM;
        setCanceledOnTouchOutside(true);
        // setCancelable(false) is called after setCanceledOnTouchOutside(true), so the Back key
        // does not cancel the dialog.
        setCancelable(false);
    }

    private void initView() {
        View dialogView = View.inflate(mContext, R.layout.picture_calling, null);
        setContentView(dialogView);
        dialogueBtStopCall = ((Button) dialogView.findViewById(R.id.dialogue_iv_stop_call));
        dialogueBtStopCall.setOnClickListener(this);


    }

    /**
     * Plays three animators on the button together for 500 ms: scaleX 0.5 to 1.0, scaleY 1.0 to
     * 0.4, and translationX 0 to 200 pixels. The button ends at full width, 40% height and shifted
     * 200 pixels right, and nothing resets it.
     */
    public void openAnimtor() {
        AnimatorSet animatorSet = new AnimatorSet();
        ArrayList<Animator> list = new ArrayList<>();
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(dialogueBtStopCall, "scaleX", 0.5f,
                1.0f);
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(dialogueBtStopCall, "scaleY", 1.0f,
                0.4f);
        ObjectAnimator animatorYCollect = ObjectAnimator.ofFloat(dialogueBtStopCall, "translationX",
                0f, 200);
        list.add(animatorX);
        list.add(animatorY);
        list.add(animatorYCollect);
        animatorSet.playTogether(list);
        animatorSet.setDuration(500).start();
    }

    public void closeAnimtor() {
        // Runs one 1000 ms animator on a property named scale, from 0.4 to 1.0, on the same
        // button.
        ObjectAnimator scale = ObjectAnimator.ofFloat(this.dialogueBtStopCall, "scale", 0.4f, 1.0f);

        scale.setDuration(1000);
        scale.start();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.dialogue_iv_stop_call:
                // hide() keeps the dialog instance, so it can be shown again; the animation starts
                // after the window is hidden.
                hide();
                closeAnimtor();
                break;
        }
    }
}
