/*
 * Loads one page, whose address joins the strings server_url and web_page_path, into the web view;
 * the left button closes the screen.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.ixralin.app.eMilk.R;

/**
 * The shop's and the online milk-powder query's web page: the page web_page_path on the server
 * of server_url, its links opened in place.
 */
public class WebViewActivity extends BaseActivity {
	private WebView webView;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_web_view);
		webView = (WebView) findViewById(R.id.webview);
	}

	@Override
	protected void fillView() {
		super.fillView();
		setActionBarLeft(R.drawable.action_bar_left);
		// A WebViewClient keeps followed links inside this view instead of handing them to a
		// browser.
		webView.setWebViewClient(new WebViewClient());
		webView.loadUrl(getString(R.string.server_url) + getString(R.string.web_page_path));
	}

	@Override
	public void doClickLeftAction() {
		super.doClickLeftAction();
		finish();
	}

	@Override
	public void sdkCallBack(int funId, int errorCode) {
	}
}
