/*
 * An ImageView that fades a new bitmap in from transparent to opaque over 500 ms when its source
 * path changes, and sets it directly otherwise.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

public class FadeImageView extends ImageView {

	private AlphaAnimation fadeAnimation;
	private String currentPath;

	public FadeImageView(Context context) {
		super(context);
		initView();
	}

	public FadeImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public FadeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

    private void initView() {
        setBackgroundColor(0xFFFFFF);
        setScaleType(ScaleType.CENTER_CROP);

        fadeAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeAnimation.setDuration(500);
        fadeAnimation.setInterpolator(new DecelerateInterpolator());
        fadeAnimation.setStartOffset(0);
    }

    public void setImageWithFade(Bitmap drawable, String path, boolean anim) {
		// No fade when anim is false, or when a path is recorded and the new one is null or equal
		// to it; the first animated call always fades because currentPath starts null.
		if (currentPath != null && (path == null || currentPath.equals(path)) || anim == false) {
            setImageBitmap(drawable);
		} else {
			this.currentPath = path;

			// The running fade is stopped and rewound so a quick second image restarts from fully
			// transparent.
			fadeAnimation.cancel();
			fadeAnimation.reset();
            clearAnimation();

            setImageBitmap(drawable);
			setAnimation(fadeAnimation);
			fadeAnimation.start();
		}
    }

    public void setImageWithFade(Bitmap drawable, String path) {
        this.setImageWithFade(drawable, path, true);
    }
}
