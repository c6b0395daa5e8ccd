/*
 * Base screen that shows one web page, with the address and fallback title supplied by subclasses.
 * initView reads getUrl once, shows a loading title and loads the page. The page's own title
 * replaces the loading title when it arrives. If none has arrived when progress reaches 100, the
 * subclass title is used, or the app name when that is empty. Links open inside the same view, and
 * the back key walks the page history before the activity's back handling closes the screen.
 */
package com.torriza.client;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jalmebex.BaseActivity;

public abstract class WebviewActivity extends MyBaseActivity {
	public static final String KEY_URL = "URL";
	public static final String KEY_DEF_TITLE = "TITLE";

	private WebView webView;
	// 网页url
	private String url = "";

	/**
	 * Once any page title arrives this stays true for the activity's lifetime, so later pages
	 * never use the fallback title.
	 */
	private boolean setTitled = false;

	public abstract String getUrl();

	public abstract String getTitleName();

	@Override
	protected void onCreateView() {
		super.onCreateView();

		setContent(R.layout.fragment_webview);

		initView();
	}

	@Override
	protected void onResume() {
		initTitle();
		super.onResume();
	}

	private void initTitle() {
		setLeftIsBack();
		setOnLeftClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		setRightVisibility(View.INVISIBLE);
		setOnBackPressedListener(new BaseActivity.OnBackPressedListener() {
			@Override
			public void onBackPressed() {
				finish();
			}
		});
	}

	private void initView() {
		url = getUrl();

		// The loading title is set only for a non-empty address.
		if (url != null && !"".equals(url)) {
			setTitle("加载中...");
		}

		webView = (WebView) findViewById(R.id.webview);
		WebChromeClient wcc = new WebChromeClient() {

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				setTitle(title);
				setTitled = true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				if (newProgress == 100 && !setTitled) {
					String title = getTitleName();
					if (TextUtils.isEmpty(title)) {
						setTitle(R.string.app_name);
					} else {
						setTitle(title);
					}
				}
			}
		};
		webView.setWebChromeClient(wcc);
		WebViewClient wvc = new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				webView.loadUrl(url);
				return true;
			}
		};
		webView.setWebViewClient(wvc);
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Consumes back only on key down when there is history to return to. Otherwise it
				// returns false and the key is left to the activity.
				boolean rtn = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN
						&& keyCode == KeyEvent.KEYCODE_BACK
						&& webView.canGoBack()) {
					webView.goBack();
					rtn = true;
				}
				return rtn;
			}
		});
		webView.loadUrl(url);
	}

}
