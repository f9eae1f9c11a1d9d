/*
 * Hosts a two-tab community screen: tab 0 runs ForumsActivity and tab 1 runs MyPostActivity, and
 * each tab gets a background chosen from GlobalConfig's current theme plus a shared title color. A
 * static reference to the live instance lets setFromWelcome change the inherited fromWelcome flag
 * from other code, and onDestroy clears that reference. Results from child screens either relaunch
 * this screen, close it, or set fromWelcome.
 */
package com.midevan.community.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TabHost;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabWidget;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseTabActivity;
import com.midevan.babybumpcore.R;
import com.midevan.community.model.GlobalConfig;

public class CommunityActivity extends BaseTabActivity{
	static final private String TAG="CommunityActivity";
	/**
	 * Most recently created instance, or null when none is alive; while it is null, setFromWelcome
	 * does nothing.
	 */
	static private CommunityActivity instance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentViewWithGCRetry, because the platform rejects window features
        // requested after content has been set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        this.setContentViewWithGCRetry(R.layout.community);
        this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        instance = this;
        TabHost tabHost = getTabHost(); 
        /*--------creating the all forums tab------*/
        Intent allForums = new Intent(this, ForumsActivity.class);
        allForums.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		tabHost.addTab(tabHost.newTabSpec("all_forms").setIndicator("All Forums", this.getResources().getDrawable(R.drawable.all_forums)).setContent(allForums));
		
		/*---------creating My post tab------------*/
		Intent myPost = new Intent(this, MyPostActivity.class);
        myPost.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		tabHost.addTab(tabHost.newTabSpec("my_post").setIndicator("Mine", this.getResources().getDrawable(R.drawable.my_post)).setContent(myPost));
		
		tabHost.setOnTabChangedListener(new OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
			}
		});
        tabHost.setCurrentTab(0);

        TabWidget tabWidget = this.getTabWidget();
        
        // on failure (e.g. out of memory) collect garbage and retry once
        View tabDrawableLeft = tabWidget.getChildAt(0);
        try{
        	tabDrawableLeft.setBackgroundDrawable(getResources().getDrawable(GlobalConfig.getTabLeftTabDrawable(GlobalConfig.CURRENT_THEME)));
        } catch (Throwable ex){
        	System.gc();
        	System.runFinalization();
        	System.gc();
        	
        	// Only one retry is made: a second failure is not caught and leaves onCreate by
        	// exception.
        	tabDrawableLeft.setBackgroundDrawable(getResources().getDrawable(GlobalConfig.getTabLeftTabDrawable(GlobalConfig.CURRENT_THEME)));
        }
        
        View tabDrawableRight = tabWidget.getChildAt(1);
        try{
        	tabDrawableRight.setBackgroundDrawable(getResources().getDrawable(GlobalConfig.getTabRightTabDrawable(GlobalConfig.CURRENT_THEME)));
        } catch (Throwable ex){
        	System.gc();
        	System.runFinalization();
        	System.gc();
        	
        	tabDrawableRight.setBackgroundDrawable(getResources().getDrawable(GlobalConfig.getTabRightTabDrawable(GlobalConfig.CURRENT_THEME)));
        }
        
	   	View leftTab = tabWidget.getChildAt(0);
		// android.R.id.title is the label view inside the indicator that setIndicator(label,
		// drawable) builds.
		TextView leftTabTitle = (TextView) leftTab.findViewById(android.R.id.title);
		leftTabTitle.setTextColor(this.getResources().getColorStateList(R.color.text));

		View rightTab = tabWidget.getChildAt(1);
		TextView rightTabTitle = (TextView) rightTab.findViewById(android.R.id.title);
		rightTabTitle.setTextColor(this.getResources().getColorStateList(R.color.text));
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// A refresh request relaunches this screen with its own starting Intent and closes the
		// current copy, and it takes precedence over the close check below.
		if(GlobalConfig.REFRESH_PREVIOUS_ACTIVITY){
			Intent intent = this.getIntent();
			startActivity(intent);
			finish();
		} else if(requestCode == GlobalConfig.NEXT_ACTIVITY && resultCode == GlobalConfig.CLOSE_ACTIVITY){
			this.finish();
		} 
		
		// These flag updates run even when finish() was called above.
		if(requestCode == GlobalConfig.NEXT_ACTIVITY){
			fromWelcome = true;
		}
		
		// Coming back from login, the flag is true only when login returned TO_GLOGIN as its
		// result code; any other code, including a cancel, clears it.
		if(requestCode == GlobalConfig.TO_GLOGIN){
			if(resultCode == GlobalConfig.TO_GLOGIN){
				fromWelcome = true;
			} else{
				fromWelcome = false;
			}
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Compare before clearing so that a newer instance, created before this one is destroyed,
		// keeps its reference.
		if(instance == this){
			instance = null;
		}
	}
	
	static public void setFromWelcome(boolean isFromWelcome){
		if(instance != null){
			instance.fromWelcome = isFromWelcome;
		}		
	}
}
