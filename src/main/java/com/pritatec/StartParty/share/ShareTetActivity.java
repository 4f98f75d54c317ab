/*
 * Test screen whose buttons each share one local image. A click puts the title and a fixed png
 * path on external storage into the cached ShareManager, then shares to the platform matching the
 * clicked view's id.
 */
package com.pritatec.StartParty.share;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.pritatec.StartParty.R;

/**
 * 分享的Activity
 */
public class ShareTetActivity extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_test_main);
	}

	@Override
	public void onClick(View v) {
		String path = Environment.getExternalStorageDirectory() + "/share_test.png";
		ShareManager shm = ShareManager.getShareManager(ShareTetActivity.this);
		// Because a local path is set, shareTo takes its local-image branch for every button. An
		// id with no match still sets the content but shares nothing.
		shm.setTitleAndLocalUrl("测试", path);
		int id = v.getId();
		if (id == R.id.wxpy) {
			shm.shareTo(ShareDispatcher.TYPE_WECHAT_SESSION);
		} else if (id == R.id.wxpyq) {
			shm.shareTo(ShareDispatcher.TYPE_WECHAT_TIMELINE);
		} else if (id == R.id.qq) {
			shm.shareTo(ShareDispatcher.TYPE_QQ);
		} else if (id == R.id.qqzone) {
			shm.shareTo(ShareDispatcher.TYPE_QZONE);
		} else if (id == R.id.sys) {
			shm.shareTo(ShareDispatcher.TYPE_SYSTEM);
		}
	}
}
