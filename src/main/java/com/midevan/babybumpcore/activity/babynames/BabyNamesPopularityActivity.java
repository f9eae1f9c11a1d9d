/*
 * Shows baby-name rankings for one region, filtered by gender and sorted by ranking or by name,
 * and opens the detail screen for a tapped name. Four buttons change the gender and sortBy fields,
 * and each change calls loadRankings. loadRankings fetches a fresh list and replaces the adapter.
 * babyNameRankings is always the list behind the adapter currently shown, so onListItemClick can
 * index it by row position.
 */
package com.midevan.babybumpcore.activity.babynames;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.midevan.babybumpcore.BaseListActivity;
import com.midevan.babybumpcore.lists.BabyNamesRankingsListAdapter;
import com.midevan.babybumpcore.model.BabyNameRanking;
import com.midevan.babybumpcore.util.BabyNameUtils;
import com.midevan.community.model.GlobalConfig;

import java.util.List;

public class BabyNamesPopularityActivity extends BaseListActivity {
	protected List<BabyNameRanking> babyNameRankings = null;
	protected ListView listView = null;
	/**
	 * 0 is set by the male button and 1 by the female button, and the value is passed straight to
	 * BabyNameUtils.loadBabyNameRankings.
	 */
	protected int gender = 0;
	/**
	 * Holds either "ranking" or "name", set by the popularity and alphabetical buttons.
	 */
	protected String sortBy = "ranking";
	/**
	 * No code here changes this, so every query in this activity uses "US".
	 */
	protected String region = "US";
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setTheme(GlobalConfig.CURRENT_THEME);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(isNormalDensityTablet()) {
            setContentViewWithGCRetry(com.midevan.babybumpcore.R.layout.baby_names_popularity_xlarge);
        } else {
            setContentViewWithGCRetry(com.midevan.babybumpcore.R.layout.baby_names_popularity);
        }
        
        listView = (ListView) findViewById(android.R.id.list);
        
        // set up the gender and sort buttons
        final Button maleButton = (Button) findViewById(com.midevan.babybumpcore.R.id.male_button);
        final Button femaleButton = (Button) findViewById(com.midevan.babybumpcore.R.id.female_button);
        final Button popularityButton = (Button) findViewById(com.midevan.babybumpcore.R.id.popularity_button);
        final Button alphaButton = (Button) findViewById(com.midevan.babybumpcore.R.id.alpha_button);
        
        // The two gender buttons are registered as a pair with the base class helper, and the sort
        // buttons get the same treatment below.
        handleToggle(maleButton, femaleButton);

        maleButton.setOnClickListener(new View.OnClickListener() {
   			public void onClick(View v) {
   				// A tap on the gender that is already selected does not reload, which avoids an
   				// extra query and a reset of the list scroll.
   				if(gender != 0) {
					gender = 0;
					
					loadRankings();
   				}
   			}
        });
        
        femaleButton.setOnClickListener(new View.OnClickListener() {
   			public void onClick(View v) {
   				if(gender != 1) {
					gender = 1;
					
					loadRankings();
   				}
   			}
        });
        
        
        handleToggle(popularityButton, alphaButton);

        popularityButton.setOnClickListener(new View.OnClickListener() {
   			public void onClick(View v) {
   				if(!sortBy.equals("ranking")) {
   					sortBy = "ranking";
   					
   					loadRankings();
   				}
   			}
        });
        
        alphaButton.setOnClickListener(new View.OnClickListener() {
   			public void onClick(View v) {
   				if(!sortBy.equals("name")) {
   					sortBy = "name";
   					
   					loadRankings();
   				}
   			}
        });
        
        // The first load uses the defaults: gender 0, sorted by "ranking", region "US".
        loadRankings();
        
    }




	protected void loadRankings() {
		// The list is replaced on every reload, and a new adapter is built around it, so the rows
		// and babyNameRankings stay matched.
		babyNameRankings = BabyNameUtils.loadBabyNameRankings(this, region, gender, sortBy);
 		listView.setAdapter(new BabyNamesRankingsListAdapter(this, babyNameRankings));
	}


    protected void onListItemClick(ListView l, View v, int position, long id) {
    	BabyNameRanking babyNameRanking = babyNameRankings.get(position);

    	// Go to the baby names detail screen
		Intent intent = new Intent(this, BabyNamesDetailActivity.class);
		intent.putExtra("babyName", babyNameRanking.getName());
		// Gender is passed along with the name because the same name can appear in both the male
		// and the female rankings.
		intent.putExtra("gender", babyNameRanking.getGender());
		startActivity(intent);
    }
   
   
   

}
