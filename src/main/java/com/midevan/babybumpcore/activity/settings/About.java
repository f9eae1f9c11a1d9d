/*
 * Shows an about screen with links to help, a website, terms, version history and a feedback
 * email. onCreate inflates the layout and looks up the buttons and the version label. It then
 * registers the activity itself as the one click listener for all five buttons and fills in the
 * version line. onClick compares the clicked view with the stored button fields by reference and
 * either opens another screen, composes an email, or shows terms or version information.
 */
package com.midevan.babybumpcore.activity.settings;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.TermsOfUseUtils;
import com.midevan.babybumpcore.util.VersionUtils;
import com.midevan.babybumpcore.util.ViewUtils;

public class About extends BaseActivity implements OnClickListener {

	TextView title = null;
	Button goToFAQ = null;
	Button goToSendEmail = null;
	Button goToSite = null;
	Button goToDisclaimer = null;
	Button goToVersionHistory = null;
	TextView versionNumberTextView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.about);

		title = (TextView) findViewById(R.id.title);
		goToFAQ = (Button) findViewById(R.id.goToFAQ);
		goToSendEmail = (Button) findViewById(R.id.goToSendEmail);
		goToSite = (Button) findViewById(R.id.goToSite);
		goToDisclaimer = (Button) findViewById(R.id.goToDisclaimer);
		goToVersionHistory = (Button) findViewById(R.id.goToVersionHistory);
		versionNumberTextView = (TextView) findViewById(R.id.version_number_text_view);

		goToFAQ.setOnClickListener(this);
		goToSendEmail.setOnClickListener(this);
		goToSite.setOnClickListener(this);
		goToDisclaimer.setOnClickListener(this);
		goToVersionHistory.setOnClickListener(this);

		updateVersionNumber();
	}

	/**
	 * Reads versionName from the package manager for this app's own package. If the name is null,
	 * the label keeps the text the layout gave it. Any failure is only logged, so the screen still
	 * opens. It must run after the view lookups in onCreate because it writes to
	 * versionNumberTextView.
	 */
	protected void updateVersionNumber() {
		try {
			PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			String versionName = packageInfo.versionName;
			if (versionName != null) {
				versionNumberTextView.setText("v" + versionName + " by Example Apps, LLC");
			}
		} catch (NameNotFoundException e) {
			Log.e("About", e.getMessage(), e);
		} catch (Exception e) {
			Log.e("About", e.getMessage(), e);
		}
	}

	/**
	 * Each branch matches by reference against the buttons found in onCreate. A view that is none
	 * of them does nothing.
	 */
	@Override
	public void onClick(View v) {

		if (v == goToFAQ) {
			Intent i = new Intent(this,FAQ.class);
			startActivity(i);
		} 

		if (v == goToSendEmail) {
			sendEmail();

		} 

		if (v == goToSite) {
			Intent i = new Intent(this,Site.class);
			startActivity(i);
		} 

		if (v == goToDisclaimer) {
			TermsOfUseUtils.showTermsOfUse(this);
		} 

		if (v == goToVersionHistory) {
			// ViewUtils.fromFreeApp decides which of the two version-information screens appears.
			if(ViewUtils.fromFreeApp){
				VersionUtils.showFreeVersionInfo(this);
			}else{
				VersionUtils.showProVersionInfo(this);
			}
		} 

	}

	/**
	 * Builds an ACTION_SEND intent with a fixed recipient and subject. The message/rfc822 type
	 * limits the chooser to apps that handle email messages, and createChooser lets the user pick
	 * one each time.
	 */
	public void sendEmail() {
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		String[] email = { "support@company.example" };
		sendIntent.putExtra(android.content.Intent.EXTRA_EMAIL, email);
		sendIntent.putExtra(Intent.EXTRA_SUBJECT, "BabyBump Feedback");
		sendIntent.setType("message/rfc822");
		startActivity(Intent.createChooser(sendIntent,
				"Email:"));

	}
}
