/*
 * Opens a full-screen image viewer. It reads image addresses from the img_url_key extra and splits
 * them on two spaces. It then builds a MatrixImageViewPager starting at position_key (0 if
 * absent), which becomes the whole content view.
 */
package com.pritatec.StartParty.activity;

import android.content.Intent;
import android.os.Bundle;

import com.pritatec.StartParty.app.BaseActivity;
import com.pritatec.StartParty.util.AnalyticsUtils;
import com.pritatec.StartParty.util.StatusBarHelper;
import com.pritatec.StartParty.view.MatrixImageViewPager;

public class ImageListActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarHelper.setup(this);

        initView();
    }

    private void initView(){
        Intent intent = getIntent();
        String data = intent.getStringExtra("img_url_key");
        int item = intent.getIntExtra("position_key",0);

        String[] datas ;
        // The separator is exactly two spaces: "a  b" gives two entries and a single space does
        // not split. A missing extra leaves data null, so split throws.
        datas = data.split("  ");
        MatrixImageViewPager imageViewPager;
        imageViewPager = new MatrixImageViewPager(this,datas,item);

        setContentView(imageViewPager);

    }

    @Override
    protected void onResume() {
        super.onResume();
        AnalyticsUtils.onActivityResume(this, "ImageListActivity");
    }

    @Override
    protected void onPause() {
        super.onPause();
        AnalyticsUtils.onActivityPause(this, "ImageListActivity");
    }
}
