/*
 * A dialog with no title bar that shows a title, HTML content in a WebView and one button.
 * onCreate chooses the content source. If both a URL and an asset file are set and the device is
 * online, the bundled asset shows at once. A background thread then downloads the URL, and the
 * HTML is swapped in on the UI thread. The setters only take effect if called before onCreate
 * reads the fields.
 */
package com.midevan.babybumpcore.view;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.ConnectivityUtils;
import com.midevan.babybumpcore.util.TermsOfUseUtils;
import com.midevan.community.model.GlobalConfig;

import org.apache.http.HttpResponse;

public class CustomPopupDialog extends Dialog {

	private Activity activity;
	private String title;
	private String htmlFilename;
	private String buttonText;
	private String url;

	public CustomPopupDialog(Activity activity, String title, String htmlFilename) {
		super(activity);

		this.activity = activity;
		this.title = title;
		this.htmlFilename = htmlFilename;
	}

	public CustomPopupDialog(Activity activity, String title, String buttonText,
			String url, String htmlFilename) {
		super(activity);

		this.activity = activity;
		this.title = title;
		this.buttonText = buttonText;
		this.htmlFilename = htmlFilename;
		this.url = url;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.custom_popup);

		// Display title
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setText(title);

		final WebView webView = (WebView) findViewById(R.id.popup_web_view);
		// A color of 0 is fully transparent, so the dialog background shows through the page.
		webView.setBackgroundColor(0);
		webView.getSettings().setLoadsImagesAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);

		if (url != null && htmlFilename != null
				&& ConnectivityUtils.isConnected(activity)) {
			// show the local file first, then replace it with the remote
			// content once it has been downloaded
			webView.loadUrl("file:///android_asset/html/" + htmlFilename);
			// Created in onCreate on the UI thread, so the posted runnable touches the WebView on
			// the thread that owns it.
			final Handler handler = new Handler();
			Runnable r = new Runnable() {
				public void run() {
					try {
						HttpResponse response = GlobalConfig
								.sendHttpGetRequest(
										activity.getApplicationContext(), url);
						// If the response or its body is null, the asset version simply stays on
						// screen.
						if (response != null) {
							final String html = GlobalConfig
									.getStringFromResponse(response);
							if (html != null) {
								handler.post(new Runnable() {
									public void run() {
										try {
											webView.loadData(html, "text/html",
													"utf-8");
										} catch (Exception ex) {
											GlobalConfig
													.printLoge(
															"CustomPopupDialog",
															ex.getMessage(), ex);
										}
									}
								});
							}
						}
					} catch (Exception ex) {
						GlobalConfig.printLoge("CustomPopupDialog",
								ex.getMessage(), ex);
					}
				}
			};
			new Thread(r).start();
		} else if (htmlFilename != null) {
			webView.loadUrl("file:///android_asset/html/" + htmlFilename);
		} else if (url != null) {
			webView.loadUrl(url);
		}

		Button okButton = (Button) findViewById(R.id.ok_btn);
		// When buttonText is null, the label defined in the layout is kept.
		if (buttonText != null) {
			okButton.setText(buttonText);
		}
		okButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// If terms of use, record that the user agreed to them
				if (title != null && title.equals("Terms of Use")) {
					TermsOfUseUtils.agreedToTermsOfUse(activity);
				}
				// Close dialog
				dismiss();
			}
		});

	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getHtmlFilename() {
		return htmlFilename;
	}

	public void setHtmlFilename(String htmlFilename) {
		this.htmlFilename = htmlFilename;
	}

	public String getButtonText() {
		return buttonText;
	}

	public void setButtonText(String buttonText) {
		this.buttonText = buttonText;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
