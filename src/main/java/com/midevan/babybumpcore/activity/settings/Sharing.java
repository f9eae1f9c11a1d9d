package com.midevan.babybumpcore.activity.settings;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.FacebookUtils;
import com.midevan.babybumpcore.util.TwitterUtils;

/**
 * Logs in to Twitter and Facebook, for sharing kick and contraction sessions.
 */
public class Sharing extends BaseActivity {
	TextView twitterText;
	Button twitterLogin;
	TextView facebookText;
	Button facebookLogin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isNormalDensityTablet()) {
			setContentView(R.layout.sharing_xlarge);
		} else {
			setContentView(R.layout.sharing);
		}

		twitterText = (TextView) findViewById(R.id.twitterText);
		twitterLogin = (Button) findViewById(R.id.twitterLogin);
		facebookText = (TextView) findViewById(R.id.facebookText);
		facebookLogin = (Button) findViewById(R.id.facebookLogin);

		twitterLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				TwitterUtils.authorize(Sharing.this, new Runnable() {
					public void run() {
						updateUI();
					}
				});
			}
		});
		facebookLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				FacebookUtils.getInstance().authorize(Sharing.this);
			}
		});

		updateUI();
	}

	/**
	 * Called by FacebookUtils once the Facebook login is done.
	 */
	public void onLoggedIntoFacebook() {
		updateUI();
	}

	protected void updateUI() {
		twitterText.setText(TwitterUtils.isLoggedIn(this) ? "Logged in to Twitter" : "Not logged in to Twitter");
		facebookText.setText(FacebookUtils.getInstance().getFacebook(this).isSessionValid() ? "Logged in to Facebook"
				: "Not logged in to Facebook");
	}
}
