/*
 * Main baby-names menu. It inflates a phone or tablet layout, then wires four buttons that each
 * open a fixed baby-names screen with no extras. A quick search button opens the search results
 * screen with the typed phrase. The only state read at click time is the quick search field's
 * text, which is looked up once here and captured by the listener.
 */
package com.midevan.babybumpcore.activity.babynames;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

/**
 * Screen that shows search plus lists with search options.
 */
public class BabyNamesActivity extends BaseActivity
{
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(GlobalConfig.CURRENT_THEME);
        // The no-title feature has to be requested before the content view is set, because Android
        // rejects window features requested after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The xlarge layout is used when isNormalDensityTablet returns true. Both layouts must
        // define every view id looked up below, or findViewById returns null and setting a
        // listener throws.
        if (isNormalDensityTablet()) {
    		setContentViewWithGCRetry(R.layout.baby_names_xlarge);
    	} else {
    		setContentViewWithGCRetry(R.layout.baby_names);
    	}
        
        // Advanced search button
        Button advSearchButton = (Button) findViewById(R.id.advanced_search_button);
        advSearchButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(BabyNamesActivity.this, BabyNamesAdvancedSearchActivity.class);
                BabyNamesActivity.this.startActivity(intent);
            }
        });
        
        // Origins button
        Button originsButton = (Button) findViewById(R.id.origins_button);
        originsButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(BabyNamesActivity.this, BabyNamesOriginsActivity.class);
                BabyNamesActivity.this.startActivity(intent);
            }
        });
        
        // Popularity button
        Button popularityButton = (Button) findViewById(R.id.popularity_button);
        popularityButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(BabyNamesActivity.this, BabyNamesPopularityActivity.class);
                BabyNamesActivity.this.startActivity(intent);
            }
        });
        
        // Favorites button
        Button favoritesButton = (Button) findViewById(R.id.favorites_button);
        favoritesButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent(BabyNamesActivity.this, BabyNamesFavoritesActivity.class);
                BabyNamesActivity.this.startActivity(intent);
            }
        });
        

        // Quick search button
        Button quickSearchButton = (Button) findViewById(R.id.quick_search_button);
        // Declared final so the anonymous listener can read it. The text is read when the button
        // is clicked, not when the screen is set up.
        final EditText quickSearchEditText = (EditText) findViewById(R.id.quick_search_edittext);
        quickSearchButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	String searchPhrase = quickSearchEditText.getText().toString();
            	// An empty field shows an alert instead of navigating. A phrase of only spaces has
            	// a nonzero length, so it is passed on as typed; for example, "  " is sent.
            	if (searchPhrase != null && searchPhrase.length() != 0) {
                    Intent intent = new Intent(BabyNamesActivity.this, BabyNamesSearchResultsActivity.class);
                    // The phrase travels under the extra key "byPhrase". The advanced search
                    // screen sends its criteria to the same results screen under other keys.
                    intent.putExtra("byPhrase", searchPhrase);
                    BabyNamesActivity.this.startActivity(intent);
            	} else {
            		ViewUtils.showAlert(BabyNamesActivity.this, getString(R.string.quick_search), getString(R.string.quick_search_error_message));
            	}
            }
        });
    }
    
}
