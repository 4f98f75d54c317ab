/*
 * Spinning busy indicator used as a ProgressView. show starts an endless rotation of the image,
 * and close or the back key dismisses it.
 */
package com.pritatec.StartParty.dialog;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.http.ProgressView;

public class WaitDialog extends BaseDialog implements ProgressView {

    private ImageView imageView;
    private RotateAnimation spinAnimation;

    public WaitDialog(Context context) {
        super(context, R.layout.dialog_wait);
        setCanceledOnTouchOutside(false);
        imageView = findView(R.id.image);
        // Rotates the image a full turn about its own centre once per second, repeating forever at
        // constant speed.
        spinAnimation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        spinAnimation.setDuration(1000);
        spinAnimation.setRepeatCount(Animation.INFINITE);
        spinAnimation.setInterpolator(new LinearInterpolator());
        spinAnimation.setStartOffset(0L);
    }

    @Override
    public void show() {
        super.show();
        if (imageView != null && spinAnimation != null)
            imageView.startAnimation(spinAnimation);
    }

    @Override
    public void close() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        close();
    }
}
