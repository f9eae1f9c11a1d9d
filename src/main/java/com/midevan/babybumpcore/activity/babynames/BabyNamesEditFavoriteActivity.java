/*
 * Adds a new favorite name or edits an existing one, depending on whether the intent carries a
 * nonzero "ordering". The favorites screen opens it with only "gender" when adding, or with
 * "name", "gender" and "ordering" when editing. The old name and gender are kept so the update can
 * identify the entry being changed. Saving checks the trimmed name, writes it through
 * BabyNameUtils, and closes the screen.
 */
package com.midevan.babybumpcore.activity.babynames;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.BabyNameUtils;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

/**
 * Screen that lets you add or edit a baby name.
 */
public class BabyNamesEditFavoriteActivity extends BaseActivity
{
    protected EditText nameEditText;
    // 0 = male, 1 = female
    protected int gender;
    /**
     * Position of the entry being edited. 0 is the default when the extra is missing and means a
     * new name is being added.
     */
    protected int ordering;
    /**
     * The values the entry had when the screen opened; they are passed to the update alongside the
     * new ones. The gender toggle changes gender, but oldGender stays as loaded.
     */
    protected String oldName;
    protected int oldGender;

    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(GlobalConfig.CURRENT_THEME);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        
        if (isNormalDensityTablet()) {
    		setContentViewWithGCRetry(R.layout.baby_names_edit_favorite_xlarge);
    	} else {
    		setContentViewWithGCRetry(R.layout.baby_names_edit_favorite);
    	}
        
        oldName = getIntent().getStringExtra("name");
        gender = getIntent().getIntExtra("gender", 0);
        oldGender = gender;
        ordering = getIntent().getIntExtra("ordering", 0);
        
        TextView titleTextView = (TextView) findViewById(R.id.title);
        nameEditText = (EditText) findViewById(R.id.name_edittext);
        
        // A non-empty name pre-fills the field and switches the title to edit mode. When adding,
        // the field starts empty.
        if (oldName != null && oldName.length() > 0) {
        	nameEditText.setText(oldName);
	        titleTextView.setText(getString(R.string.edit_name));
        } else {
	        titleTextView.setText(getString(R.string.add_name));
        }
        
        // Gender toggle
        Button maleButton = (Button) findViewById(R.id.male_button);
        Button femaleButton = (Button) findViewById(R.id.female_button);
        // When the screen opens on gender 1, the tab backgrounds are swapped so the female tab
        // appears selected. Otherwise the layout's own backgrounds stay as they are.
        if (gender == 1) {
            maleButton.setBackgroundResource(R.drawable.tableftdefault);
            femaleButton.setBackgroundResource(R.drawable.tabrightselected);
        }
        handleToggle(maleButton, femaleButton);
        
        maleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	gender = 0;
            }
            
        });
        femaleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	gender = 1;
            }
            
        });
        
        Button saveButton = (Button) findViewById(R.id.save_button);
        saveButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	saveName();
            }
            
        });
        
    }
    
    /**
     * Trims before checking, so a name of only spaces is rejected with an alert and the screen
     * stays open. A valid name is saved trimmed; for example, " Ava " becomes "Ava".
     */
    protected void saveName() {
    	String newName = nameEditText.getText().toString().trim();
    	if (newName.length() == 0) {
    		ViewUtils.showAlert(this, getString(R.string.name_required), getString(R.string.name_cannot_be_empty));
    	} else {
    		// A nonzero ordering updates the existing entry at that ordering. Zero appends the
    		// name to the end of the chosen gender's list.
    		if(ordering != 0) {
    			BabyNameUtils.updateFavoriteName(this, newName, gender, ordering, oldName, oldGender, ordering);
    		} else {
    			BabyNameUtils.addToEndOfFavorites(this, newName, gender);
    		}
    		// Closing returns to the favorites screen, whose onResume reloads the list so the
    		// change shows.
    		finish();
    	}
    	
    }
}
