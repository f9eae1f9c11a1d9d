/*
 * Shows one name's details, starting from the name passed in the "babyName" extra. The name is
 * looked up with getBabyNameByExactName, and the name, origin, meaning and gender are filled in
 * from the match. With no match, the screen falls back to the passed name, unknown origin and
 * meaning, and the "gender" extra. Add to favorites hands the same name and gender to the
 * favorites screen under "newFavoriteName" and "newFavoriteGender", and that screen appends it.
 * The looked-up record is kept in a field so the click handler uses the same source as the
 * display.
 */
package com.midevan.babybumpcore.activity.babynames;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.model.BabyName;
import com.midevan.babybumpcore.util.BabyNameUtils;
import com.midevan.community.model.GlobalConfig;

/**
 * Screen that shows a baby name.
 */
public class BabyNamesDetailActivity extends BaseActivity
{
    /**
     * Null when the lookup found no exact match. Both the display and the favorites button branch
     * on this.
     */
    protected BabyName babyName;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(GlobalConfig.CURRENT_THEME);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        if (isNormalDensityTablet()) {
    		setContentViewWithGCRetry(R.layout.baby_names_detail_xlarge);
    	} else {
    		setContentViewWithGCRetry(R.layout.baby_names_detail);
    	}
        
        TextView nameTextView = (TextView) findViewById(R.id.baby_name_textview);
        TextView originTextView = (TextView) findViewById(R.id.origin_textview);
        TextView meaningTextView = (TextView) findViewById(R.id.meaning_textview);
        
        final String name = getIntent().getExtras().getString("babyName");
        // 2 = unknown gender
        final int gender = getIntent().getIntExtra("gender", 2);
        
        // An exact-name lookup. When it returns null, everything shown comes from the intent
        // instead.
        babyName = BabyNameUtils.getBabyNameByExactName(this, name);
        if (babyName != null) {
            nameTextView.setText(babyName.getName());
            originTextView.setText(getString(R.string.origin) + ": " + babyName.getOrigin());
            meaningTextView.setText(getString(R.string.meaning) + ": " + babyName.getMeaning());
            updateGenderInfo(babyName.getGender());
        } else {
        	nameTextView.setText(name);
            originTextView.setText(getString(R.string.origin) + ": " + getString(R.string.unknown));
            meaningTextView.setText(getString(R.string.meaning) + ": " + getString(R.string.unknown));
            updateGenderInfo(gender);
        }
        
        Button addToFavoritesButton = (Button) findViewById(R.id.add_to_favorites_button);
        addToFavoritesButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(BabyNamesDetailActivity.this, BabyNamesFavoritesActivity.class);
                // The looked-up record's name and gender are preferred, so the stored favorite
                // matches what the screen shows. The fallback uses the values captured from the
                // intent.
                if (babyName != null) {
                	intent.putExtra("newFavoriteName", babyName.getName());
                	intent.putExtra("newFavoriteGender", babyName.getGender());
                } else {
                	intent.putExtra("newFavoriteName", name);
                	intent.putExtra("newFavoriteGender", gender);
                }
                BabyNamesDetailActivity.this.startActivity(intent);
            }
        });
    }
    
    
    /**
     * Maps gender codes to text and an icon: 1 is female, 0 is male, and any other value is
     * unknown. The unknown case sets no icon, leaving whatever background the image view already
     * has.
     */
    protected void updateGenderInfo(int gender) {
        TextView genderTextView = (TextView) findViewById(R.id.gender_textview);
        ImageView genderImageView = (ImageView) findViewById(R.id.gender_imageview);
        
        if (gender == 1) {
            genderTextView.setText(getString(R.string.gender) + ": " + getString(R.string.female));
            genderImageView.setBackgroundResource(R.drawable.femalesymbol);
        } else if (gender == 0) {
            genderTextView.setText(getString(R.string.gender) + ": " + getString(R.string.male));
            genderImageView.setBackgroundResource(R.drawable.malesymbol);
        } else {
            genderTextView.setText(getString(R.string.gender) + ": " + getString(R.string.unknown));
        }
    }
    
    
}
