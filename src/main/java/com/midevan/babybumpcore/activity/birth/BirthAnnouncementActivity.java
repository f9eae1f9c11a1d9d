/*
 * Sets up the birth announcement screen: it applies the theme, hides the title bar, inflates a
 * single layout and attaches a click listener to the birth date button.
 */
package com.midevan.babybumpcore.activity.birth;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.community.model.GlobalConfig;

public class BirthAnnouncementActivity extends BaseActivity {
	

	
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        

        setTheme(GlobalConfig.CURRENT_THEME);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Unlike the sibling screens, this one uses the same layout on tablets as on phones.
        setContentViewWithGCRetry(com.midevan.babybumpcore.R.layout.birth_announcement);

       
        Button enterBirthDateButton = (Button) findViewById(com.midevan.babybumpcore.R.id.birth_date_button);
        enterBirthDateButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
			}
		});
        
        

    }
    
    
    
   

}
