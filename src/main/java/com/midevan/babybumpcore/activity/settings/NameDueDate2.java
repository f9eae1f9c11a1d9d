package com.midevan.babybumpcore.activity.settings;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.midevan.babybumpcore.Main;
import com.midevan.babybumpcore.R;

/**
 * First-run setup, started by Loader while the mother's name or the date is missing. It works as
 * NameDueDate does, on a layout that adds a button leading on to Main.
 */
public class NameDueDate2 extends NameDueDate {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		findViewById(R.id.backToProfile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NameDueDate2.this, Main.class));
				finish();
			}
		});
	}

	/**
	 * NameDueDate picks its own normal or tablet layout; this shows the setup version of it.
	 */
	@Override
	public void setContentView(int layoutResID) {
		super.setContentView(layoutResID == R.layout.nameduedate_xlarge ? R.layout.nameduedate2_xlarge
				: R.layout.nameduedate2);
	}
}
