/*
 * Shows the list of name origins from BabyNameUtils and opens search results for the origin the
 * user taps. onCreate picks a layout for the device, sets the title, loads the origins and binds
 * them to the list. onListItemClick then reads the same origins list by row position, so the
 * adapter and that list must keep the same order.
 */
package com.midevan.babybumpcore.activity.babynames;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ListView;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseListActivity;
import com.midevan.babybumpcore.lists.BabyNamesOriginsListAdapter;
import com.midevan.babybumpcore.util.BabyNameUtils;
import com.midevan.community.model.GlobalConfig;

import java.util.List;

public class BabyNamesOriginsActivity extends BaseListActivity {
	/**
	 * Kept after onCreate so that a tapped row position can be turned back into its origin string.
	 */
	protected List<String> origins;
	protected ListView listView;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	setTheme(GlobalConfig.CURRENT_THEME);
        // A window feature has to be requested before any content view is set, so this call must
        // stay ahead of setContentViewWithGCRetry.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if(isNormalDensityTablet()) {
            setContentViewWithGCRetry(com.midevan.babybumpcore.R.layout.baby_names_list_view_xlarge);
        } else {
            setContentViewWithGCRetry(com.midevan.babybumpcore.R.layout.baby_names_list_view);
        }

        TextView titleTextView = (TextView) findViewById(com.midevan.babybumpcore.R.id.title);
        titleTextView.setText(getString(com.midevan.babybumpcore.R.string.origins));

    	origins = BabyNameUtils.loadOrigins(this);

    	listView = (ListView) findViewById(android.R.id.list);
    	listView.setAdapter(new BabyNamesOriginsListAdapter(this, origins));    	
    }    
    
    
    protected void onListItemClick(ListView l, View v, int position, long id) {
    	String origin = origins.get(position);

    	// Show the names of the chosen origin
		Intent intent = new Intent(this, BabyNamesSearchResultsActivity.class);
		// The results screen checks this extra before any other, so a non-empty origin selects the
		// search by origin.
		intent.putExtra("origin", origin);
		startActivity(intent);
    }
   
}
