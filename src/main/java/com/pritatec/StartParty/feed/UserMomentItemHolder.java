/*
 * A compact moment row without author, likes or comments: images, text and the raw time string,
 * where a tap opens the moment's details. bind must run before the row can be tapped, since
 * onClick reads the bound moment's id.
 */
package com.pritatec.StartParty.feed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.activity.SoulerMomentDetailsActivity;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.view.MoreImageView;

import java.util.List;

public class UserMomentItemHolder extends BaseHolder {

    private Activity activity;

    private MoreImageView contentImages;

    private TextView releaseTimeView;

    private TextView contentView;

    private SoulerMoment soulerMoment;

    public UserMomentItemHolder(Activity context) {
        super(context, R.layout.user_moment_list_item);
        activity = context;
        contentImages = findView(R.id.souler_moment_content_img);
        contentView = findView(R.id.souler_moment_content_text);
        releaseTimeView = findView(R.id.souler_moment_release_time_text);

        rootView.setOnClickListener(this);

    }

    public void bind(SoulerMoment moment, boolean isLock) {

        soulerMoment = moment;
        // When the image URLs are null, the image view is left as it was.
        if (soulerMoment.getContentImageUrls() != null) {

            List<String> images = soulerMoment.getContentImageUrls();
            contentImages.setImages(images, isLock);
        }

        contentView.setText(soulerMoment.getContent());
        // The time string is shown as stored, not turned into relative text.
        releaseTimeView.setText(soulerMoment.getTime());
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        if (v == rootView) {

            Intent intent = new Intent(activity, SoulerMomentDetailsActivity.class);
            intent.putExtra("id", soulerMoment.getId());
            // Uses request code 2, the same code the main feed row uses for the details screen.
            activity.startActivityForResult(intent, 2);
        }
    }
}
