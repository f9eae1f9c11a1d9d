/*
 * Edits one stored photo, loaded by the photoId extra through DBManager, and shows its bitmap. The
 * user can change its caption, date, week and profile-photo status. Edits to caption, date and
 * week write straight back through save, which copies the caption and week widgets into the shared
 * photo object and calls DBManager.updatePhoto. The date listener sets photoDate before calling
 * save. The profile checkbox leaves the photo alone and writes only the profile_photo_path
 * preference.
 */
package com.midevan.babybumpcore;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.midevan.babybumpcore.model.Photo;
import com.midevan.babybumpcore.util.Preferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

public class EditPhoto extends BaseActivity {
	
	TextView title = null;
	ImageView mainImage = null;
	CheckBox profilePhoto = null;
	Spinner bodyWeek = null;
	EditText caption = null;
	Button selDate = null;
	/**
	 * photo is loaded in onCreate and changed by every listener; date mirrors photo.photoDate so
	 * the picker opens on it.
	 */
	Photo photo = null;
	Date date = null;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.editphoto);
		

		title = (TextView) findViewById(R.id.title);
		mainImage = (ImageView) findViewById(R.id.img);
		profilePhoto = (CheckBox) findViewById(R.id.profilePhoto);
		bodyWeek = (Spinner) findViewById(R.id.bodyWeek);
		caption = (EditText) findViewById(R.id.caption);
		selDate = (Button) findViewById(R.id.selDate);
		
		// With no extra, id 0 is requested.
		photo = DBManager.getPhotoById(this, getIntent().getIntExtra("photoId", 0));
		
		mainImage.setImageBitmap(photo.getBitmap(this)); 
		// The caption box edits the photo's url field, and save writes the text back to it.
		caption.setText(photo.url);
		// save runs after every text change, so each keystroke causes a database update.
		caption.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				save();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}
		});
		
		date = new Date(photo.photoDate);
		// Shows the full month name, a two-digit day and a four-digit year.
		final SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy");
		selDate.setText(sdf.format(date));
		selDate.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DatePickerDialog.OnDateSetListener listen = new DatePickerDialog.OnDateSetListener() {
					
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,
							int dayOfMonth) {

		                final GregorianCalendar cal = 
		                    new GregorianCalendar(year, monthOfYear, dayOfMonth);
		                // photoDate is stored as epoch milliseconds for local midnight of the
		                // picked day.
		                photo.photoDate = cal.getTime().getTime();
		                selDate.setText(sdf.format(cal.getTime()));
		                date = cal.getTime();
		        		save();
					}
				};
				
				SimpleDateFormat sdf2 = new SimpleDateFormat("MM-dd-yyyy");
				
				// The date is broken into fields through a MM-dd-yyyy string. Its month is
				// 1-based, so "03" reaches the dialog as 2, since DatePickerDialog takes 0-based
				// months.
				String[] parts = sdf2.format(date).split("-");
			
				int year = Integer.parseInt(parts[2]);
				int monthOfYear = Integer.parseInt(parts[0]);
				int dayOfMonth = Integer.parseInt(parts[1]);

				DatePickerDialog dp = new DatePickerDialog(EditPhoto.this,listen,year,monthOfYear-1,dayOfMonth);
		        dp.setTitle(null);
				dp.show();
			}
		});
		
		// Position 0 is "None" and positions 1..39 are weeks 3..41.
		ArrayAdapter<CharSequence> weekAdapter = new ArrayAdapter<CharSequence>(
				this, R.layout.dropd);
		weekAdapter.add("None");
		for ( int x = 3;x < 42;x++){
				weekAdapter.add("Week " + x);
		}
		bodyWeek.setAdapter(weekAdapter);
		if(photo.weekNumber != 0){
			// Week n sits at position n-2, so week 3 is position 1; week 0 keeps "None" selected.
			bodyWeek.setSelection(photo.weekNumber - 2, true);
		}
		bodyWeek.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				save();
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// The box starts checked only when the stored profile path equals this photo's filename.
		if ( Preferences.get(this, "profile_photo_path").equals(photo.filename)){
			profilePhoto.setChecked(true);
		}
		
		profilePhoto.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            	// Checking stores this photo's filename; unchecking replaces the stored path with
            	// an empty value.
            	if (profilePhoto.isChecked()){
            	//write to prefs or mark as profile photo.
            		Preferences.put(EditPhoto.this, "profile_photo_path", photo.filename );
            	}
            	else{
            		Preferences.put(EditPhoto.this, "profile_photo_path", "");
            	}
            }
        });
		
		
	}
	
	/**
	 * Writes caption and week from the widgets every time, not just the field that changed.
	 */
	public void save()
	{
		photo.url = caption.getText().toString();
		// This is the inverse of the loading mapping: position 1 ("Week 3") gives 3, and "None" 0.
		photo.weekNumber = bodyWeek.getSelectedItemPosition() == 0 ? 0 : bodyWeek.getSelectedItemPosition() + 2;
		DBManager.updatePhoto(this, photo);	
	}
	
}
