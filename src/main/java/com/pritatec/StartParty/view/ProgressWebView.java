/*
 * WebView that shows page-load progress in a 10-pixel horizontal bar laid over its top edge, and
 * enables zoom with built-in controls. The inner ProgressChromeClient updates the bar and hides it
 * at 100. onScrollChanged moves the bar with the scroll offset so it stays at the top of the
 * visible area.
 */
package com.pritatec.StartParty.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.pritatec.StartParty.R;

public class ProgressWebView extends WebView {
	private ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, null,
				android.R.attr.progressBarStyleHorizontal);
		// AbsoluteLayout params give the bar an x/y position that onScrollChanged can update.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 10, 0, 0));
		Drawable drawable = context.getResources().getDrawable(R.drawable.progress_bar_states);  
		progressBar.setProgressDrawable(drawable);  
		addView(progressBar);

		setWebChromeClient(new ProgressChromeClient());
		getSettings().setSupportZoom(true);
		getSettings().setBuiltInZoomControls(true);
	}
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) 
				progressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(l, t, oldl, oldt);
	}

	public class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Any value below 100 shows the bar again, so a new load after a finished one brings
			// it back.
			if (newProgress == 100) {
				progressBar.setVisibility(GONE);
			} else {
				if (progressBar.getVisibility() == GONE)
					progressBar.setVisibility(VISIBLE);
				progressBar.setProgress(newProgress);
			}
			super.onProgressChanged(view, newProgress);
		}
	}
}
