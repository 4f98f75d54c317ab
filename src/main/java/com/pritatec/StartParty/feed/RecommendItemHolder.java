/*
 * Fills one recommendation card from a SoulerMoment: the first recommend image as the background,
 * plus the author's head, name and sex icon, the like count and the text.
 */
package com.pritatec.StartParty.feed;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.util.ImageTransform;
import com.pritatec.StartParty.util.StringUtils;

public class RecommendItemHolder extends BaseHolder {

    private ImageView backgroundView;

    private ImageView iconView;

    private TextView nameView;

    private ImageView sexView;

    private TextView likeCountView;

    private TextView contentView;

    public RecommendItemHolder(Context context) {
        super(context, R.layout.recommend_layout);
        backgroundView = findView(R.id.background_layout);
        iconView = findView(R.id.recommeng_icon);
        nameView = findView(R.id.recommeng_name);
        sexView = findView(R.id.recommeng_sex);
        likeCountView = findView(R.id.recommeng_dolike);
        contentView = findView(R.id.recommeng_content);
    }

    public void bind(final SoulerMoment soulerMoment) {

        // Only the first recommend image is used, so the list must hold at least one URL or get(0)
        // throws. CenterCrop runs before ImageTransform.
        Glide.with(context)
                .load(soulerMoment.getRecommendImageUrl().get(0))
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .transform(new CenterCrop(context), new ImageTransform(context))
                .into(backgroundView);

        // With no head URL the default icon shows; Glide also shows it while loading and on
        // failure.
        if (StringUtils.isEmpty(soulerMoment.getHeadImageUrl())) {

            iconView.setImageResource(R.mipmap.recommeng_icon);
        } else {


            Glide.with(context).load(soulerMoment.getHeadImageUrl())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.mipmap.recommeng_icon)
                    .placeholder(R.mipmap.recommeng_icon)
                    .into(iconView);
        }
        // An empty user name falls back to the login account.
        if (StringUtils.isEmpty(soulerMoment.getUserName())) {

            nameView.setText(soulerMoment.getLoginAccount());
        } else {

            nameView.setText(soulerMoment.getUserName());
        }
        // Only the string "1" gives the male icon; any other value, null included, gives the
        // female icon.
        if ("1".equals(soulerMoment.getSex())) {

            sexView.setImageResource(R.mipmap.recommeng_male);
        } else {

            sexView.setImageResource(R.mipmap.recommeng_female);
        }
        // The like count is shown as its decimal number, so 12 becomes "12".
        likeCountView.setText(String.valueOf(soulerMoment.getLikeNumber()));
        contentView.setText(soulerMoment.getContent());
    }
}
