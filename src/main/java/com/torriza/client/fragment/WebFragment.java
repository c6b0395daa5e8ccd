/*
 * Loads the URL from the fragment's arguments into a WebView, and links the page follows open in
 * that same WebView. The title changes from a loading text to the page's own title. If no title
 * has arrived when progress reaches 100, it falls back to the KEY_DEF_TITLE argument or the app
 * name. The view is inflated once and reused across onCreateView calls.
 */
package com.torriza.client.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.torriza.client.R;
import com.jalmebex.BaseActivity;

/**
 * webview fragment 
 * */
public class WebFragment extends MyBaseFragment
{
	private WebView webView;
	private View view;
	/**
	 * Empty unless the arguments supply KEY_URL; whatever the bundle returns there, including
	 * null, is what loadUrl receives.
	 */
	private String url = "";
	
	/**请求的页面地址*/
	public final static String KEY_URL = "URL";
	/**默认title*/
	public final static String KEY_DEF_TITLE = "TITLE";
	
	/**
	 * Set once the page reports a title, so the fallback title at full progress does not overwrite
	 * it.
	 */
	private boolean setTitled = false;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		if(view == null)
		{
			view = inflater.inflate(R.layout.fragment_webview, container, false);
			
			initView();
		}
		else
		{
			// A reused view is detached from its previous parent first, because an Android view
			// can have only one parent.
			removeFromParent(view);
		}
		return view;
	}
	
	
	@Override
	public void initTitle()
	{
		setLeftIsBack();
		
		mActivity.setLeftIcon(R.drawable.icon_del);
		// Re-set after setLeftIcon, with the same back() action that setLeftIsBack installed.
		mActivity.setOnLeftClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				back();
			}
		});
		
		mActivity.setRightVisibility(View.INVISIBLE);

		// The hardware back key pops this fragment through the activity. In-page history is
		// handled separately by the WebView key listener.
		mActivity.setOnBackPressedListener(new BaseActivity.OnBackPressedListener()
		{
			@Override
			public void onBackPressed()
			{
				back();
			}
		});
	}
	
	private void initView()
	{
		Bundle bundle = getArguments();
		if(bundle != null)
		{
			url = bundle.getString(KEY_URL);
			
			if(url != null && !"".equals(url))
			{
				mActivity.setTitle("加载中...");
			}
		}
		
		webView = (WebView) view.findViewById(R.id.webview);
		
		WebChromeClient wcc = new WebChromeClient()
		{
			@Override
			public void onReceivedTitle(WebView view, String title)
			{
				super.onReceivedTitle(view, title);
				mActivity.setTitle(title);
				setTitled = true;
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress)
			{
				super.onProgressChanged(view, newProgress);
				
				// Applies when progress hits 100 and no page title has arrived. For example, a
				// page without a title ends up showing the KEY_DEF_TITLE argument, or the app name
				// when that argument is absent.
				if(newProgress == 100 && !setTitled)
				{
					String title = getArguments().getString(KEY_DEF_TITLE);
					if(title == null)
					{
						mActivity.setTitle(R.string.app_name);
					}
					else
					{
						mActivity.setTitle(title);
					}
					
				}
			}
		};
		webView.setWebChromeClient(wcc);

		WebViewClient wvc = new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Loads the link in this same view and returns true, marking the URL as handled
				// here.
				webView.loadUrl(url);
				return true;
			}

		};
		webView.setWebViewClient(wvc);

		webView.setOnKeyListener(new View.OnKeyListener()
		{

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event)
			{
				boolean flag = false;
				// Only a back key-down with page history steps back a page and consumes the event.
				// Otherwise false lets the key continue to normal back handling.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack())
				{
					webView.goBack();   //后退  
					flag = true;
				}
				return flag;
			}
		});

		// Loaded last, after the clients and key listener are attached, so title and link handling
		// apply from the first page.
		webView.loadUrl(url);
	}
}
