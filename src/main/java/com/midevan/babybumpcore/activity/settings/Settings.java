package com.midevan.babybumpcore.activity.settings;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.UpSellUtils;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.activity.LoginActivity;
import com.midevan.community.activity.LogoutActivity;
import com.midevan.community.model.GlobalConfig;

/**
 * Settings hub: one button for each settings screen. The upgrade button shows only in the free app.
 */
public class Settings extends BaseActivity implements OnClickListener {

	private static final int[] BUTTONS = { R.id.goToUpgrade, R.id.goToNameDueDate, R.id.goToWeeklyInfo,
			R.id.goToMeasurements, R.id.goToKickSessions, R.id.goToAccount, R.id.goToBackups, R.id.goToSharing,
			R.id.goToAbout };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isNormalDensityTablet()) {
			setContentViewWithGCRetry(R.layout.settings_xlarge);
		} else {
			setContentViewWithGCRetry(R.layout.settings);
		}

		for (int id : BUTTONS) {
			findViewById(id).setOnClickListener(this);
		}
		findViewById(R.id.goToUpgrade).setVisibility(ViewUtils.fromFreeApp ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goToUpgrade:
			UpSellUtils.showUpSellScreens(this, "Settings");
			break;
		case R.id.goToNameDueDate:
			startActivity(new Intent(this, NameDueDate.class));
			break;
		case R.id.goToWeeklyInfo:
			startActivity(new Intent(this, WeeklyInfo.class));
			break;
		case R.id.goToMeasurements:
			startActivity(new Intent(this, Measurements.class));
			break;
		case R.id.goToKickSessions:
			startActivity(new Intent(this, KickSessions.class));
			break;
		case R.id.goToAccount:
			goToAccount();
			break;
		case R.id.goToBackups:
			goToBackups();
			break;
		case R.id.goToSharing:
			startActivity(new Intent(this, Sharing.class));
			break;
		case R.id.goToAbout:
			startActivity(new Intent(this, About.class));
			break;
		}
	}

	/**
	 * Logged in to the community (a stored token): the logout screen; otherwise the login screen.
	 */
	private void goToAccount() {
		SharedPreferences userSettings = GlobalConfig.getSharedPreferences(this);
		String token = userSettings.getString("token", "");
		if (token == null || token.equals("")) {
			Intent login = new Intent(this, LoginActivity.class);
			login.putExtra("FROMSET", true);
			startActivity(login);
		} else {
			Intent logout = new Intent(this, LogoutActivity.class);
			logout.putExtra("EMAIL", userSettings.getString("email", ""));
			logout.putExtra("USERNAME", userSettings.getString("username", ""));
			startActivity(logout);
		}
	}

	/**
	 * Lets the user pick the SD-card backup and restore or the backup settings.
	 */
	private void goToBackups() {
		CharSequence[] items = { "SD Card Backup & Restore", "Backup Settings" };
		new AlertDialog.Builder(this).setTitle(R.string.backups)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Settings.this,
								which == 0 ? BackupsSDCardActivity.class : BackupsActivity.class));
					}
				}).show();
	}
}
