/*
 * Shows a like count followed by a row of small round user avatars. initView builds the text label
 * and a fixed set of avatar slots once. setLikes then rewrites the count, shows one slot per user
 * up to the cap, and loads each avatar, or a default head when locked. When there are more users
 * than slots, the last slot shows a marker instead of an avatar.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.ThumbUpUserInfo;
import com.pritatec.StartParty.util.CircleTransform;
import com.pritatec.StartParty.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class MoreLikeView extends LinearLayout {
    /**
     * Caps the number of avatars shown and also sets how many avatar slots initView creates.
     */
    private static final int SIZE = 9;
    private int width = 0;
    private int avatarSize = 19;
    private TextView textView;
    private int padding = 6;
    private Context mContext;

    private List<ImageView> avatarViews;

    private List<ThumbUpUserInfo> likeList;

    public MoreLikeView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }

    public MoreLikeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    public MoreLikeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }

    private void init() {
        padding = DensityUtils.dpToPx(getContext(),
                padding);
        avatarSize = DensityUtils.dpToPx(getContext(),
                avatarSize);
        avatarViews = new ArrayList<>();
        initView();
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textView = new TextView(getContext());
        textView.setLayoutParams(textParams);
        // Placeholder text that setLikes replaces.
        textView.setText("68赞");
        textView.setTextSize(12);
        textView.setTextColor(getResources().getColor(R.color.title_commemt_bg));
        addView(textView);

        for (int i = 0; i < SIZE; i++) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams avatarParams = new LayoutParams(
                    avatarSize, avatarSize);
            // The left margin spaces each avatar from the text or the previous avatar.
            avatarParams.setMargins(padding, 0, 0, 0);
            imageView.setLayoutParams(avatarParams);
            addView(imageView);
            avatarViews.add(imageView);
        }
    }

    public void setLikes(int likeNumber, List<ThumbUpUserInfo> likeList, boolean isLocked) {
        this.likeList = likeList;

        // The number shown comes from likeNumber, not from the list size, so the two can differ.
        textView.setText(likeNumber + "赞");
        // All slots are hidden first so a shorter list than the last call leaves no stale avatars
        // visible.
        for (ImageView imageView : avatarViews) {
            imageView.setVisibility(GONE);
        }

        int size = likeList.size();
        // Example: 12 users gives size 9, so all nine slots are shown and the last one is turned
        // into the marker below.
        if (likeList.size() > SIZE) {
            size = SIZE;
        }
        for (int i = 0; i < size; i++) {
            ImageView imageView = avatarViews.get(i);
            imageView.setVisibility(VISIBLE);
            if (!isLocked) {
                // Loads the icon cropped to a circle through CircleTransform, caches it on disk,
                // and shows the default head while loading and if the load fails.
                Glide.with(mContext)
                        .load(likeList.get(i).getIcon())
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .transform(new CircleTransform(mContext))
                        .error(R.mipmap.ic_default_head)
                        .placeholder(R.mipmap.ic_default_head).into(imageView);
            } else {
                // When locked, no icon URL is loaded and each shown slot gets the default head.
                imageView.setImageResource(R.mipmap.ic_default_head);
            }
        }
        // The last avatar slot shows a "more" marker when the list is longer
        if (likeList.size() > SIZE) {
            // Index 8 is SIZE - 1, so the marker replaces the ninth user's avatar, whose load is
            // cancelled first. This index must change if SIZE does.
            Glide.clear(avatarViews.get(8));
            avatarViews.get(8).setImageResource(R.mipmap.ic_spots_solid);
        }
    }
}
