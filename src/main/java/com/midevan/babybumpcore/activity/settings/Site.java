package com.midevan.babybumpcore.activity.settings;

import android.os.Bundle;
import android.view.Window;
import android.webkit.WebView;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;

/**
 * The product's site page, from the local asset html/site.html.
 */
public class Site extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.site);

		WebView wv = (WebView) findViewById(R.id.wv);
		wv.loadUrl("file:///android_asset/html/site.html");
	}
}
