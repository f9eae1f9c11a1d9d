/*
 * Runs one of three name searches, chosen from the launching intent's extras, and lists the
 * results. A non-empty "origin" wins, then a non-empty "byPhrase". Otherwise the advanced-search
 * extras are read and passed to BabyNameUtils together. A tapped row is turned back into its
 * BabyName from the same babyNames list and opened in the detail screen.
 */
package com.midevan.babybumpcore.activity.babynames;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseListActivity;
import com.midevan.babybumpcore.lists.BabyNamesSearchResultsListAdapter;
import com.midevan.babybumpcore.model.BabyName;
import com.midevan.babybumpcore.util.BabyNameUtils;
import com.midevan.community.model.GlobalConfig;

import java.util.List;

public class BabyNamesSearchResultsActivity extends BaseListActivity {
	protected List<BabyName> babyNames;
	protected ListView listView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setTheme(GlobalConfig.CURRENT_THEME);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(isNormalDensityTablet()) {
            setContentViewWithGCRetry(com.midevan.babybumpcore.R.layout.baby_names_list_view_xlarge);
        } else {
            setContentViewWithGCRetry(com.midevan.babybumpcore.R.layout.baby_names_list_view);
        }
        
        TextView titleTextView = (TextView) findViewById(com.midevan.babybumpcore.R.id.title);
        titleTextView.setText(getString(com.midevan.babybumpcore.R.string.search_results));
        
        listView = (ListView) findViewById(android.R.id.list);

    	// getExtras() is dereferenced directly, so this screen expects to be started with at least
    	// one extra, as the origins screen does.
    	String origin = getIntent().getExtras().getString("origin");
    	String byPhrase = getIntent().getStringExtra("byPhrase"); 

    	// Priority order: origin first, then the phrase search, and advanced search only when both
    	// are null or empty.
    	if(origin != null && origin.length() > 0) {
        	babyNames = BabyNameUtils.searchBabyNamesByOrigin(this, origin);
    	} else if(byPhrase != null && byPhrase.length() > 0) {
    		babyNames = BabyNameUtils.searchBabyNamesByName(this, byPhrase);
    	}  else {
    		// Advanced Search. Pull passed in params from intent
    		int gender = getIntent().getIntExtra("advSearchGender", -1);
    		String advSearchOrigin = getIntent().getStringExtra("advSearchOrigin");
     		String startsWith = getIntent().getStringExtra("advSearchStartsWith");
     		String endsWith = getIntent().getStringExtra("advSearchEndsWith");
     		String meaning = getIntent().getStringExtra("advSearchMeaning");

     		babyNames = BabyNameUtils.searchBabyNamesAdvancedSearch(this, gender, advSearchOrigin, startsWith, endsWith, meaning);
    	}
    	
    	// If the search returned null, no adapter is set and the list stays empty.
    	if(babyNames != null) {
 	    	listView.setAdapter(new BabyNamesSearchResultsListAdapter(this, babyNames));
    	}  
    }    
    
    
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	BabyName babyName = babyNames.get(position);

    	// Go to the baby names detail screen
		Intent intent = new Intent(this, BabyNamesDetailActivity.class);
		// Only the name is sent; unlike the popularity screen, no gender extra goes with it.
		intent.putExtra("babyName", babyName.getName());
		startActivity(intent);
    }
   
}
