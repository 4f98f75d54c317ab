/*
 * Drives a shared title bar already placed in the activity: a title, a left back button, and
 * optional left text, right icon and right text. Each set method is one layout mode that sets the
 * title and toggles which side views show. The left button finishes the activity, and every click
 * also reaches the helper listener.
 */
package com.pritatec.StartParty.feed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.util.BitmapUtils;
import com.pritatec.StartParty.util.StringUtils;

public class TitleBarHolder extends BaseHolder {


    public ImageView leftButton;

    public ImageView rightButton;

    public TextView leftTextView;

    public TextView rightTextView;

    public TextView titleView;

    int layoutId = R.layout.title_common;

    private Activity activity;

    public TitleBarHolder(Activity activity, int parentLayoutId) {
        super(activity, parentLayoutId, 0);
        this.activity = activity;
        titleView = findView(R.id.title);
        leftButton = findView(R.id.left);
        rightButton = findView(R.id.right);
        rightTextView = findView(R.id.right_text);
        leftTextView = findView(R.id.left_text);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);
        // The right side starts hidden but keeps its space, since INVISIBLE still takes part in
        // layout.
        rightButton.setVisibility(View.INVISIBLE);
        rightTextView.setVisibility(View.INVISIBLE);
        rightTextView.setOnClickListener(this);
        leftTextView.setOnClickListener(this);
    }

    public void setRightIcon(String title, int resId) {

        titleView.setText(title);
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageBitmap(BitmapUtils.getBitmap(context, resId));
        // These use GONE, unlike INVISIBLE elsewhere, so they give up their space.
        rightTextView.setVisibility(View.GONE);
        leftTextView.setVisibility(View.GONE);
    }


    public void setRightText(String title, String text) {

        titleView.setText(title);
        // With empty text only the title changes; the other views keep their previous state.
        if (!StringUtils.isEmpty(text)) {

            leftTextView.setVisibility(View.INVISIBLE);
            rightButton.setVisibility(View.INVISIBLE);
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(text);
        }

    }


    public void setRightIconAndText(String title, int resId, String rightText) {

        titleView.setText(title);
        // Empty text skips the icon as well, so only the title changes.
        if (!StringUtils.isEmpty(rightText)) {

            rightButton.setVisibility(View.VISIBLE);
            rightButton.setImageBitmap(BitmapUtils.getBitmap(context, resId));
            rightTextView.setVisibility(View.VISIBLE);
            rightTextView.setText(rightText);
            leftTextView.setVisibility(View.INVISIBLE);
        }


    }

    public void setTitleOnly(String title) {

        titleView.setText(title);
        leftTextView.setVisibility(View.GONE);
        rightButton.setVisibility(View.INVISIBLE);
        rightTextView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {

        super.onClick(v);
        // Only the left button closes the screen; other taps reach just the helper listener.
        if (v == leftButton) {

            activity.finish();
        }

    }


}
