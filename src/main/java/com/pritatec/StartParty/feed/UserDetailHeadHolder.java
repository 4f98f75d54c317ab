/*
 * Inflates the header of a user profile page and sets its sign text, its round head image and its
 * detail text. The click listener passed in is attached to the sign and the head only when isOwn
 * is true; otherwise those two views get no listener here.
 */
package com.pritatec.StartParty.feed;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pritatec.StartParty.R;
import com.pritatec.StartParty.util.CircleTransform;
import com.pritatec.StartParty.util.StringUtils;

public class UserDetailHeadHolder extends BaseHolder {

    public TextView userDetailView = null;

    private View.OnClickListener mListener;

    public ImageButton settingButton;

    public ImageView iconView;

    public TextView signView;

    public TextView nameView;

    public UserDetailHeadHolder(Context context, View.OnClickListener listener, boolean isOwn) {
        super(context, R.layout.user_detail_head_lauout);

        mListener = listener;

        signView = findView(R.id.sign);
        iconView = findView(R.id.my_icon);
        userDetailView = findView(R.id.user_dt);
        settingButton = findView(R.id.my_setting);

        // settingButton gets no listener here in either case.
        if (isOwn) {

            signView.setOnClickListener(mListener);
            iconView.setOnClickListener(mListener);
        }
    }

    public void setName(String name) {}

    public void setSign(String sign) {

        signView.setText(sign);
    }

    public void setIcon(String url) {

        // An empty URL shows the default head; otherwise Glide crops the image to a circle and
        // uses the default head while loading and on failure.
        if (StringUtils.isEmpty(url)) {

            iconView.setImageResource(R.mipmap.ic_default_head);
        } else {

            Glide.with(context).load(url)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .transform(new CircleTransform(context))
                    .error(R.mipmap.ic_default_head)
                    .placeholder(R.mipmap.ic_default_head)
                    .into(iconView);
        }
    }

    public void setUserDetail(String detail) {

        userDetailView.setText(detail);
    }
}
