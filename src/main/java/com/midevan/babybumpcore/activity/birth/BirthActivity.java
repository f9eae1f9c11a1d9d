/*
 * The birth hub screen has three entry points. One plays a birth video in VideoPlayerActivity, and
 * the other two open BirthListActivity with a taskType of 0 or 1. The screen keeps no state of its
 * own; every action is a new intent built on click.
 */
package com.midevan.babybumpcore.activity.birth;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.view.VideoPlayerActivity;
import com.midevan.community.model.GlobalConfig;

public class BirthActivity extends BaseActivity {
		

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        setTheme(GlobalConfig.CURRENT_THEME);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Normal-density tablets get the xlarge layout, and all other devices get the standard
        // one; the other activities here follow the same pattern.
        if(isNormalDensityTablet()) {
            setContentViewWithGCRetry(com.midevan.babybumpcore.R.layout.birth_xlarge);
        } else {
            setContentViewWithGCRetry(com.midevan.babybumpcore.R.layout.birth);
        }

        ImageView birthVideoButton = (ImageView) findViewById(com.midevan.babybumpcore.R.id.birth_video_imageview);
        Button birthPlanButton = (Button) findViewById(com.midevan.babybumpcore.R.id.birth_plan_button);
        Button newbornEssentialsButton = (Button) findViewById(com.midevan.babybumpcore.R.id.newborn_essentials_button);
        
       
        // Starting the activity is wrapped in a try block, so an exception while building or
        // launching the intent is logged instead of crashing the screen.
        birthVideoButton.setOnClickListener(new View.OnClickListener() {
   			public void onClick(View v) {
                try {
					Intent intent = new Intent(BirthActivity.this, VideoPlayerActivity.class);
					// The player reads the stream location from the "url" extra.
					intent.putExtra("url", "http://media.example/video/vaginal_birth_video.m4v");
					startActivity(intent);

                } catch (Exception e) {
                   GlobalConfig.printLoge("BirthActivity", e.getMessage(), e);
                }
   			}
        });


        birthPlanButton.setOnClickListener(new View.OnClickListener() {
   			public void onClick(View v) {
				Intent intent = new Intent(BirthActivity.this, BirthListActivity.class);
				// Type 0 is shown by BirthListActivity under the birth plan title.
				intent.putExtra("taskType", 0);
				startActivity(intent);
   			}
        });
        
        
        newbornEssentialsButton.setOnClickListener(new View.OnClickListener() {
   			public void onClick(View v) {
				Intent intent = new Intent(BirthActivity.this, BirthListActivity.class);
				// Type 1 is shown under the newborn essentials title and is also the list's field
				// default.
				intent.putExtra("taskType", 1);
				startActivity(intent);
   			}
        });
    }
    
   
   
}
