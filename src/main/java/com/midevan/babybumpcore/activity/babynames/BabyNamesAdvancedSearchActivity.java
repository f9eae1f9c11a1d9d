/*
 * Collects advanced search criteria: a gender toggle, starts-with, ends-with and meaning text, and
 * an origin picked from a dialog. It then starts the search results screen with only the criteria
 * that were filled in, each under its own extra key. The gender clicks and the origin dialog write
 * into fields. getNamesSearch reads those fields and the text boxes at the moment Get Names is
 * pressed. The chosen origin is kept only as the origin button's label, so the label doubles as
 * the selection.
 */
package com.midevan.babybumpcore.activity.babynames;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.BabyNameUtils;
import com.midevan.community.model.GlobalConfig;

import java.util.List;

/**
 * Screen that lets you search for names with particular criteria.
 */
public class BabyNamesAdvancedSearchActivity extends BaseActivity
{
    // 0 = male, 1 = female, 2 = any
    protected int gender = 0;
    /**
     * The label holds the picked origin. getNamesSearch treats the default choose_origin text as
     * meaning no origin was chosen.
     */
    protected Button chooseOriginButton;
    protected EditText startsWithEditText;
    protected EditText endsWithEditText;
    protected EditText meaningEditText;
    /**
     * Kept so the list item handler can dismiss the dialog it belongs to. It is null until the
     * dialog is first shown.
     */
    protected AlertDialog originsPopup = null;

    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(GlobalConfig.CURRENT_THEME);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        
        if (isNormalDensityTablet()) {
    		setContentViewWithGCRetry(R.layout.baby_names_adv_search_xlarge);
    	} else {
    		setContentViewWithGCRetry(R.layout.baby_names_adv_search);
    	}
        
        // Gender toggle
        Button maleButton = (Button) findViewById(R.id.male_button);
        Button femaleButton = (Button) findViewById(R.id.female_button);
        // The button pair goes to handleToggle before the click listeners are set. gender starts
        // at 0, so without a tap the search asks for male names.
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
        
        startsWithEditText = (EditText) findViewById(R.id.starts_with_edittext);
        endsWithEditText = (EditText) findViewById(R.id.ends_with_edittext);
        meaningEditText = (EditText) findViewById(R.id.meaning_edittext);
        
        chooseOriginButton = (Button) findViewById(R.id.choose_origin_button);
        chooseOriginButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	chooseOriginPressed();  
            }
        });
        
        Button getNamesButton = (Button) findViewById(R.id.get_names_button);
        getNamesButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	getNamesSearch();
            }

        });
        
    }
    
    /**
     * Builds the results intent from the current state. Each text field is added only when it has
     * content after trimming, but the untrimmed text is what gets sent. For example, a starts-with
     * of " An" is added as " An", while "   " adds nothing.
     */
    protected void getNamesSearch() {
        Intent intent = new Intent(this, BabyNamesSearchResultsActivity.class);
        
        // The listeners here set only 0 or 1, so the gender extra is added on every search.
        if (gender != 2) {
        	intent.putExtra("advSearchGender", gender);
        }
        
        String startsWith = startsWithEditText.getText().toString();
        if (startsWith != null && startsWith.trim().length() > 0) {
            intent.putExtra("advSearchStartsWith", startsWith);
        }
        
        String endsWith = endsWithEditText.getText().toString();
        if (endsWith != null && endsWith.trim().length() > 0) {
        	intent.putExtra("advSearchEndsWith", endsWith);
        }
        
        String meaning = meaningEditText.getText().toString();
        if (meaning != null && meaning.trim().length() > 0) {
        	intent.putExtra("advSearchMeaning", meaning);
        }
        
        String origin = chooseOriginButton.getText().toString();
        // The button is compared with the same string resource it shows by default. An untouched
        // button therefore adds no origin extra.
        if (origin != null && !origin.equals(getString(R.string.choose_origin))) {
        	intent.putExtra("advSearchOrigin", origin);
        }
        
        startActivity(intent);
    }
    
    /**
     * Loads the origins each time the button is pressed and shows them as a tappable list. The
     * array is built in list order, so the dialog's which index maps straight back into
     * nameOrigins.
     */
    protected void chooseOriginPressed() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.choose_origin));
        
        final List<String> nameOrigins = BabyNameUtils.loadOrigins(this);
        
        CharSequence[] charSeqArray = new CharSequence[nameOrigins.size()];
        for (int i = 0; i < nameOrigins.size(); i++) {
        	String origin = nameOrigins.get(i);
        	charSeqArray[i] = origin;
        }
        
        alert.setItems(charSeqArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	String origin = nameOrigins.get(which);
            	// Writes the selection into the button label, which is where getNamesSearch reads
            	// it back.
            	chooseOriginButton.setText(origin);
            	if (originsPopup != null) {
            		originsPopup.dismiss();
            	}
            }
          });
        // Cancel leaves the label unchanged, so any earlier choice stays in effect.
        alert.setNegativeButton("Cancel", null);
        // show() both displays the dialog and returns it. Storing the result lets the item handler
        // above dismiss it.
        originsPopup = alert.show();
    }
    
}
