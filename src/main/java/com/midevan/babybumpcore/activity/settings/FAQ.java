package com.midevan.babybumpcore.activity.settings;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;

/**
 * Frequently asked questions, from the local asset html/faq.html.
 */
public class FAQ extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.faq);

		WebView wv = (WebView) findViewById(R.id.wv);
		wv.loadUrl("file:///android_asset/html/faq.html");
	}
}
