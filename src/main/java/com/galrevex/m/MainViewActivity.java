/*
 * Shows one web page full-screen in a WebView: the URL from the launching intent's "gourl" extra,
 * or the index_url string when there is none. It registers itself with MyApplication so a later
 * exit closes it, starts a SafeUpdate check, and sends Back to the AlertExit screen.
 */
package com.galrevex.m;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galrevex.m.utility.MyApplication;
import com.galrevex.m.utility.SafeUpdate;

/**
 * 主界面：显示gourl网页，没有时显示首页index_url
 */
public class MainViewActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, otherwise Android throws because a window feature cannot
		// be requested once content exists.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		WebView webView = new WebView(this);
		setContentView(webView);
		// 添加Activity到堆栈
		MyApplication.getInstance().addActivity(this);
		webView.setWebViewClient(new WebViewClient());
		String gourl = getIntent().getStringExtra("gourl");
		webView.loadUrl(gourl != null ? gourl : getString(R.string.index_url));
		// 检查更新
		new SafeUpdate(this, 0);
	}

	// 返回键弹出退出确认
	@Override
	public void onBackPressed() {
		startActivity(new Intent(this, AlertExit.class));
	}
}
