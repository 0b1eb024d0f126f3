/*
 * Shows one article passed under "EXAR_DATA". loadData reads the bean, and fillView, which
 * BaseActivity runs after it, puts the title and summary into the text views. Only when the bean
 * has a URL does fillView load that page into the web view. The left action-bar button closes the
 * screen.
 */
package com.fentalia.emilk.churnmilkmachine.ui;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.fentalia.emilk.churnmilkmachine.ui.base.BaseActivity;
import com.fentalia.emilk.churnmilkmachine.ui.bean.BaseBean;
import com.ixralin.app.eMilk.R;
import com.tool.Charset.StringUtils;

/**
 * One parenting article of the baby book (the BaseBean under "EXAR_DATA"): its title, its summary
 * and, when it has a link, the linked page.
 */
public class BabyBookDetailsActivity extends BaseActivity {
	private TextView titleTV;
	private TextView summaryTV;
	private WebView webView;
	private BaseBean bean;

	@Override
	protected void initView() {
		super.initView();
		setContentView(R.layout.activity_baby_book_details);
		titleTV = (TextView) findViewById(R.id.baby_book_details_title_tv);
		summaryTV = (TextView) findViewById(R.id.baby_book_details_summary_tv);
		webView = (WebView) findViewById(R.id.baby_book_details_wv);
	}

	@Override
	protected void loadData() {
		super.loadData();
		// The bean is read here rather than in fillView because the template runs loadData first,
		// and fillView relies on this field being set.
		bean = (BaseBean) getIntent().getSerializableExtra("EXAR_DATA");
	}

	@Override
	protected void fillView() {
		super.fillView();
		setActionBarTitle(R.string.baby_book_title);
		setActionBarLeft(R.drawable.action_bar_left);
		titleTV.setText(bean.getTitle());
		summaryTV.setText(bean.getSummary());
		// Without a URL the web view stays blank. getFilePath keeps a full URI as it is and turns
		// a server path such as "/files/a.html" into an address on the server.
		if (!StringUtils.isEmpty(bean.getUrl())) {
			// The plain WebViewClient keeps followed links inside this view.
			webView.setWebViewClient(new WebViewClient());
			webView.loadUrl(getFilePath(bean.getUrl()));
		}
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
