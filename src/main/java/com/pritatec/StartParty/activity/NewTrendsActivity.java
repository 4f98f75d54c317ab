/*
 * Screen for writing and publishing a post. It takes text from an edit field, images from
 * NewTrendsSelectImageView, and one of four visibility choices shown as radio-style rows. The rows
 * are TitleSubheadHolders whose clicks come back through onHelperClick, which keeps selectedIndex
 * and the single green icon in step. The "发布" title action clears ImagePicker's static selection
 * list and calls save. save posts a SoulerMoment through SoulApi and returns the server's copy as
 * the activity result.
 */
package com.pritatec.StartParty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pritatec.StartParty.R;
import com.pritatec.StartParty.model.SoulerMoment;
import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.http.HttpCallback;
import com.pritatec.StartParty.http.Response;
import com.pritatec.StartParty.util.StringUtils;
import com.pritatec.StartParty.util.ToastUtils;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.Logger;
import com.pritatec.StartParty.util.ImagePicker;
import com.pritatec.StartParty.util.SoulApi;
import com.pritatec.StartParty.feed.TitleSubheadHolder;
import com.pritatec.StartParty.feed.BaseHolder;
import com.pritatec.StartParty.view.NewTrendsSelectImageView;

import java.util.ArrayList;
import java.util.List;

public class NewTrendsActivity extends BaseActivity {

    /**
     * Indexed in parallel with VISIBILITY_DESCRIPTIONS and the four holders built in initView. All
     * three must keep the same length and order.
     */
    public static final String[] VISIBILITY_NAMES = {"公开", "朋友可见", "私密", "星系可见"};

    public static final String[] VISIBILITY_DESCRIPTIONS = {
            "所有人可见", "仅朋友可见", "仅自己可见", "仅星系可见"};

    private NewTrendsSelectImageView imageSelect;
    private TextView publishButton;

    private EditText contentEdit;

    private List<TitleSubheadHolder> visibilityHelpers;

    /**
     * Zero-based index of the chosen visibility row. It is sent to the server as the index plus 1.
     */
    private int selectedIndex = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarColor(0xff111622);
        setContentView(R.layout.new_trends_activity);

        showTitleAndText("记录中", "发布");

        initView();

        publishButton.setOnClickListener(this);
    }

    private void initView() {
        imageSelect = findView(R.id.image_select);
        publishButton = findView(R.id.right_text);
        contentEdit = findView(R.id.edit);

        visibilityHelpers = new ArrayList<>();
        // The third argument is the index later read back by getIndex in onHelperClick.
        visibilityHelpers.add(new TitleSubheadHolder(this, R.id.item_1, 0));
        visibilityHelpers.add(new TitleSubheadHolder(this, R.id.item_2, 1));
        visibilityHelpers.add(new TitleSubheadHolder(this, R.id.item_3, 2));
        visibilityHelpers.add(new TitleSubheadHolder(this, R.id.item_4, 3));

        for (int i = 0; i < visibilityHelpers.size(); i++) {
            TitleSubheadHolder helper = visibilityHelpers.get(i);
            helper.bindTitle(VISIBILITY_NAMES[i], VISIBILITY_DESCRIPTIONS[i]);
            helper.setOnHelperClickListener(this);
        }
        // Matches the default selectedIndex of 0, so "公开" starts checked.
        visibilityHelpers.get(0).setIcon(R.mipmap.radio_green_on);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (imageSelect != null) {
            // Every result, including image picker and camera returns, is handed to the image
            // view, which owns the selected image list.
            imageSelect.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.right_text:
                // The static camera list that ImageSelectorActivity appends to is cleared here,
                // even when save rejects empty text.
                ImagePicker.sSelectedImages.clear();
                save();
                break;
        }
    }

    private void save() {
        String info = contentEdit.getText().toString();
        // Images alone are not enough; the text must be non-empty.
        if (StringUtils.isEmpty(info)) {
            ToastUtils.showShortText(this, "内容不能为空");
        } else {
            SoulerMoment soulerMoment = new SoulerMoment();
            soulerMoment.setContent(info);
            soulerMoment.setContentImageUrls(imageSelect.getImageList());
            // Maps row index to the stored property. For example, "私密" at index 2 is sent as 3.
            soulerMoment.setProperty(selectedIndex + 1);
            soulerMoment.setLocation("");

            SoulApi.publishDynamic(this, soulerMoment, new HttpCallback<Response<SoulerMoment>>() {
                @Override
                public void onSuccess(Response<SoulerMoment> response) {
                    ToastUtils.showShortText(NewTrendsActivity.this, "已发布");
                    AnalyticsUtils.onEvent(NewTrendsActivity.this, "send_trends");
                    Logger.error("HttpHelper " + String.valueOf(response.getData()));
                    Intent intent = new Intent();
                    // The published moment from the server goes back under "info_key" with
                    // RESULT_OK, so the caller can insert it without reloading.
                    intent.putExtra("info_key", response.getData());
                    setResult(RESULT_OK, intent);
                    finish();
                }

                @Override
                public void onError(int errorCode, String errorMessage) {
                    // On failure the screen stays open and keeps the text and images, so the user
                    // can try again.
                    ToastUtils.showShortText(NewTrendsActivity.this, errorMessage);
                }
            });
        }
    }

    @Override
    public void onHelperClick(BaseHolder viewHelper, View view) {
        if (viewHelper instanceof TitleSubheadHolder) {

            selectedIndex = viewHelper.getIndex();

            // Exactly one row shows the checked icon; all others are hidden, not set to an
            // unchecked image.
            for (int i = 0; i < visibilityHelpers.size(); i++) {
                if (selectedIndex == i) {
                    visibilityHelpers.get(i).setIcon(R.mipmap.radio_green_on);
                } else {
                    visibilityHelpers.get(i).hideIcon();
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onActivityResume(this, "NewTrendsActivity");
    }
    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onActivityPause(this,"NewTrendsActivity");
    }
}
