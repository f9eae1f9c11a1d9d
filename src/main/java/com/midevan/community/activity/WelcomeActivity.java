/*
 * Shows a start screen with two buttons. One opens ForumsActivity. The other reads the stored
 * email and opens LoginActivity with FROMSET set to true when the email is empty, or
 * LogoutActivity with the email otherwise.
 */
package com.midevan.community.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.midevan.babybumpcore.R;

public class WelcomeActivity extends Activity {

	/**
	 * Static, so it holds the preferences of the instance created most recently; getPreferences
	 * gives a file private to this activity.
	 */
	public static SharedPreferences userSettings;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.community_main);
		
		userSettings = getPreferences(MODE_PRIVATE);
		
		Button communityButton = (Button) findViewById(R.id.community_button);
		communityButton.setOnClickListener(new View.OnClickListener(){
		@Override
		public void onClick(View v){
			Intent goToForumsScreen = new Intent(WelcomeActivity.this, ForumsActivity.class);
			WelcomeActivity.this.startActivity(goToForumsScreen);
			}
		});
		
		Button logoutButton = (Button) findViewById(R.id.logout_button);
		logoutButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				
				// A missing email defaults to "" and counts as logged out.
				String email = userSettings.getString("email", "");
				
				if (email == null || email.equals("")) {
					Intent goToLoginScreen = new Intent(WelcomeActivity.this, LoginActivity.class);
					goToLoginScreen.putExtra("FROMSET", true);
					WelcomeActivity.this.startActivity(goToLoginScreen);
				} else {

					Intent goToLogoutScreen = new Intent(WelcomeActivity.this, LogoutActivity.class);
					goToLogoutScreen.putExtra("EMAIL", email);
					WelcomeActivity.this.startActivity(goToLogoutScreen);
				}
			}
		});
	}
	
}
