package com.midevan.babybumpcore.activity.settings;

import android.os.Bundle;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.Preferences;

/**
 * Kick-session settings: whether a recorded kick vibrates (pref "vibrateKicks", on unless "false").
 */
public class KickSessions extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.settings_kick_sessions);

		CheckBox vibrateKicks = (CheckBox) findViewById(R.id.vibrate_kicks_checkbox);
		vibrateKicks.setChecked(!Preferences.get(this, "vibrateKicks").equals("false"));
		vibrateKicks.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Preferences.put(KickSessions.this, "vibrateKicks", isChecked ? "true" : "false");
			}
		});
	}
}
