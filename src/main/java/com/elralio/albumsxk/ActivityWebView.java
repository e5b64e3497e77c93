/*
 * Displays one web page with the screen kept awake, and reports resume and pause to both analytics
 * agents so each visit is timed.
 */
package com.elralio.albumsxk;

import android.app.Activity;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elralio.analysis.agent.ElralioAnalysisAgent;
import com.umeng.analytics.MobclickAgent;

/**
 * Shows the web page named by the "url" extra; links open in the same view.
 */
public class ActivityWebView extends Activity {

	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_webview);
		wv = (WebView) findViewById(R.id.webview_wv);
		// Without a WebViewClient a clicked link would be handed to another browser app; the
		// default client keeps navigation inside this view.
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		ElralioAnalysisAgent.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		ElralioAnalysisAgent.onPause();
	}
}
