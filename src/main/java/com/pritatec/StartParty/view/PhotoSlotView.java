/*
 * Builds one square photo slot: an image that shows an add placeholder, with a small delete badge
 * in its top-right corner. The slot starts hidden and sizes itself in density-independent units.
 * Callers make it visible, put a picture into imageView, and use setHasImage to toggle the badge
 * and restore the placeholder.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.util.DensityUtils;

/**
 * 选择图片的slot
 *
 */
public class PhotoSlotView extends FrameLayout {

    public FadeImageView imageView;
    public ImageView deleteButton;

    private int padding = 2;
    private int width = 72;
    protected Context context;

    public PhotoSlotView(Context context) {
        super(context);
        this.context = context;

        // Both sizes are given in dp and turned into pixels here, before initView builds layout
        // params from them.
        padding = DensityUtils.toPx(context, padding);
        width = DensityUtils.toPx(context, width);
        initView();
    }

    private void initView() {
        // A 72 dp square with 2 dp margins on every side. These are LinearLayout params, so the
        // margins apply inside a LinearLayout parent.
        LinearLayout.LayoutParams itemParams = new LinearLayout.LayoutParams(width, width);
        itemParams.setMargins(padding, padding, padding, padding);
        FrameLayout.LayoutParams matchParentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The badge is a third of the slot's width, pinned to the top-right corner; it is added
        // second, so it draws over the image.
        FrameLayout.LayoutParams deleteParams = new FrameLayout.LayoutParams(width / 3,
                width / 3);
        deleteParams.gravity = Gravity.RIGHT | Gravity.TOP;

        setLayoutParams(itemParams);
        // The slot stays hidden until a caller makes it visible.
        setVisibility(View.GONE);

        imageView = new FadeImageView(context);
        imageView.setLayoutParams(matchParentParams);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setImageResource(R.mipmap.image_selector_add_normal);

        addView(imageView);

        deleteButton = new ImageView(context);
        deleteButton.setLayoutParams(deleteParams);
        deleteButton.setImageResource(R.mipmap.image_selector_red_delete);
        deleteButton.setVisibility(View.GONE);

        addView(deleteButton);
    }

    /**
     * True only shows the delete badge, since the caller sets the picture on imageView; false
     * hides the badge and puts the placeholder back.
     */
    public void setHasImage(boolean isHas) {
        if (isHas) {
            deleteButton.setVisibility(View.VISIBLE);
        } else {
            deleteButton.setVisibility(View.GONE);
            imageView.setImageResource(R.mipmap.image_selector_add_normal);
        }
    }

}
