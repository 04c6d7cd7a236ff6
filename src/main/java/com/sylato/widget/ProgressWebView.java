/*
 * A WebView with a 5 px horizontal progress bar as a child at its top. The chrome client updates
 * the bar and hides it at 100, and onScrollChanged moves it by the scroll offsets so it stays at
 * the visible top. Every link navigation is loaded in this same view.
 */
package com.sylato.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

public class ProgressWebView extends WebView {
	private ProgressBar progressBar;

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		progressBar = new ProgressBar(context, attrs, android.R.attr.progressBarStyleHorizontal);
		// WebView lays out its children as an AbsoluteLayout, so these params place the bar at
		// (0,0), full width and 5 px high.
		progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, 5, 0, 0));
		addView(progressBar);
		setWebChromeClient(new ProgressChromeClient());
		setWebViewClient(new UrlWebViewClient());
	}

	@Override
	protected void onScrollChanged(int scrollX, int scrollY, int oldX, int oldY) {
		LayoutParams lp = (LayoutParams) progressBar.getLayoutParams();
		// Moving the bar by the scroll offset keeps it at the top of the visible area rather than
		// the top of the page.
		lp.x = scrollX;
		lp.y = scrollY;
		progressBar.setLayoutParams(lp);
		super.onScrollChanged(scrollX, scrollY, oldX, oldY);
	}
	
	private class UrlWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading the URL here and returning true keeps link clicks in this view instead of
            // handing them to another app.
            view.loadUrl(url);
            return true;
        }
    }

	private class ProgressChromeClient extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// At 100 the bar is hidden; any lower value shows it again, which also covers a new
			// page load after a finished one.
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
