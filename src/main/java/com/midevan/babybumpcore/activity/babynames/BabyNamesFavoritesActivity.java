/*
 * Lists the user's favorite names for one gender at a time, in stored order, and lets the user
 * add, edit, remove, reorder and email them. The list is loaded through BabyNameUtils into
 * babyNameFavorites and shown by the adapter. Every change is written to storage first and then
 * the list is reloaded, so the field matches what was last loaded. Tapping an item stores it in
 * pressedBabyNameFavorite and opens a menu whose options depend on its position; the chosen action
 * then works on that stored item. Adding and editing happen in the edit screen, and onResume
 * reloads the list on return.
 */
package com.midevan.babybumpcore.activity.babynames;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.midevan.babybumpcore.BaseListActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.lists.BabyNamesFavoritesListAdapter;
import com.midevan.babybumpcore.model.BabyNameFavorite;
import com.midevan.babybumpcore.util.BabyNameUtils;
import com.midevan.community.model.GlobalConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen that shows a user's baby name favorites in the order they've chosen.
 */
public class BabyNamesFavoritesActivity extends BaseListActivity
{
    protected ListView listView;
    // 0 = male, 1 = female
    protected int gender = 0;
    /**
     * Rebuilt by every reloadListView call. The move methods reorder it in place before it is
     * saved again.
     */
    protected List<BabyNameFavorite> babyNameFavorites;
    protected AlertDialog pressedFavoritePopup;
    /**
     * The item last tapped. editFavorite, deleteFavorite and the move methods all act on it, so
     * onListItemClick must set it before any of them runs.
     */
    protected BabyNameFavorite pressedBabyNameFavorite;
    
    /** Called when the activity is first created. */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(GlobalConfig.CURRENT_THEME);
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        if (isNormalDensityTablet()) {
    		setContentViewWithGCRetry(R.layout.baby_names_favorites_xlarge);
    	} else {
    		setContentViewWithGCRetry(R.layout.baby_names_favorites);
    	}
        
        listView = (ListView) findViewById(android.R.id.list);
        
        // A name passed from the detail screen is appended to the end of that gender's favorites,
        // and the screen opens on that gender's tab. A recreated screen has added it already.
        String newFavoriteName = getIntent().getStringExtra("newFavoriteName");
        // Defaults to 0 when the extra is missing, so a passed name without a gender goes to the
        // male list.
        int newFavoriteGender = getIntent().getIntExtra("newFavoriteGender", 0);
        if (newFavoriteName != null && newFavoriteName.length() > 0) {
        	if (savedInstanceState == null) {
        		addNewFavorite(newFavoriteName, newFavoriteGender);
        	}
        	// Applied even when the screen is recreated, so the same tab opens again.
        	gender = newFavoriteGender;
        }
        
        // Gender toggle
        Button maleButton = (Button) findViewById(R.id.male_button);
        Button femaleButton = (Button) findViewById(R.id.female_button);
        // Matches the tab backgrounds to a starting gender of 1, which can come from the detail
        // screen. handleToggle gets the buttons afterwards.
        if (gender == 1) {
            maleButton.setBackgroundResource(R.drawable.tableftdefault);
            femaleButton.setBackgroundResource(R.drawable.tabrightselected);
        }
        handleToggle(maleButton, femaleButton);
        
        maleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	// Clicking the tab that is already active does nothing, which avoids a needless
            	// reload.
            	if (gender != 0) {
                	gender = 0;
                	reloadListView();
            	}
            }
            
        });
        femaleButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	if (gender != 1) {
                    gender = 1;
                    reloadListView();
            	}
            }
            
        });
        
        Button addButton = (Button) findViewById(R.id.add_button);
        addButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	addNamePressed();
            }
            
        });
        
        Button emailButton = (Button) findViewById(R.id.email_button);
        emailButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
            	emailFavorites();
            }
            
        });
        
        // Loads the list for the starting gender. onResume loads it again right after this, and on
        // every later return from the edit screen.
        reloadListView();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    	
    	reloadListView();
    }

    
    @Override
    protected void onListItemClick(ListView listView, View view, final int position, long id) {
    	pressedBabyNameFavorite = babyNameFavorites.get(position);
    	
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(pressedBabyNameFavorite.getName());
        
        List<String> options = new ArrayList<String>();
        options.add(getString(R.string.edit_name));
        options.add(getString(R.string.remove_favorite));
        if (position != 0) {
        	options.add(getString(R.string.move_up));
        }
        if (position != babyNameFavorites.size() - 1) {
        	options.add(getString(R.string.move_down));
        }
        
        CharSequence[] charSeqArray = new CharSequence[options.size()];
        for (int i = 0; i < options.size(); i++) {
        	String option = options.get(i);
        	charSeqArray[i] = option;
        }
        
        alert.setItems(charSeqArray, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            	// Indexes 0 and 1 are always edit and remove. Index 3 exists only when both move
            	// options are shown, so it is always move down.
            	switch(which) {
            		case 0:
            			editFavorite();
            			break;
            		case 1:
            			deleteFavorite();
            			break;
            		case 2:
            			// The first item has no "move up" option, so index 2 is "move down" there
                    	if (position != 0) {
                        	moveFavoriteUp();
                    	} else {
                        	moveFavoriteDown();
                    	}
            			break;
            		case 3:
            			moveFavoriteDown();
            			break;
            	}
            }
        });
        alert.setNegativeButton("Cancel", null);
        pressedFavoritePopup = alert.show();
    }
    
    /**
     * Replaces both the list field and the adapter, so positions in later clicks refer to the
     * freshly loaded list.
     */
    protected void reloadListView() {
        babyNameFavorites = BabyNameUtils.loadFavoriteBabyNamesForGender(this, gender);
        listView.setAdapter(new BabyNamesFavoritesListAdapter(this, babyNameFavorites));

    }
    
    protected void addNamePressed() {
        // Passes only gender, so the edit screen's ordering stays 0 and it adds a new name.
        Intent intent = new Intent(this, BabyNamesEditFavoriteActivity.class);
        intent.putExtra("gender", gender);
        startActivity(intent);
    }
    
    protected void addNewFavorite(String name, int gender) {
    	BabyNameUtils.addToEndOfFavorites(this, name, gender);
    }
    
    protected void editFavorite() {
        Intent intent = new Intent(this, BabyNamesEditFavoriteActivity.class);
        intent.putExtra("name", pressedBabyNameFavorite.getName());
        intent.putExtra("gender", pressedBabyNameFavorite.getGender());
        // A nonzero ordering here tells the edit screen to update this entry rather than add a new
        // one.
        intent.putExtra("ordering", pressedBabyNameFavorite.getOrdering());
        startActivity(intent);
    }
    
    protected void deleteFavorite() {
    	// Deletes the stored item and reloads, so the list and the positions used by the next tap
    	// match storage.
    	BabyNameUtils.deleteFavorite(this, pressedBabyNameFavorite);
    	reloadListView();
    }
    
    /**
     * Swaps the tapped item with the one above it, renumbers the whole list and saves it again for
     * the current gender. Example: A(1), B(2), C(3) with C moved up becomes A(1), C(2), B(3). The
     * menu offers this only when the position is not 0, so pos - 1 stays in range.
     */
    protected void moveFavoriteUp() {
    	int pos = babyNameFavorites.indexOf(pressedBabyNameFavorite);
    	BabyNameFavorite favoriteAbove = babyNameFavorites.get(pos - 1);
    	babyNameFavorites.set(pos - 1, pressedBabyNameFavorite);
    	babyNameFavorites.set(pos, favoriteAbove);
    	renumberFavorites();
    	BabyNameUtils.resaveFavoritesForGender(this, gender, babyNameFavorites);
    	reloadListView();
    }
    
    /**
     * The mirror of moveFavoriteUp. The menu offers it only when the item is not last, so pos + 1
     * stays in range.
     */
    protected void moveFavoriteDown() {
    	int pos = babyNameFavorites.indexOf(pressedBabyNameFavorite);
    	BabyNameFavorite favoriteBelow = babyNameFavorites.get(pos + 1);
    	babyNameFavorites.set(pos + 1, pressedBabyNameFavorite);
    	babyNameFavorites.set(pos, favoriteBelow);
    	renumberFavorites();
    	BabyNameUtils.resaveFavoritesForGender(this, gender, babyNameFavorites);
    	reloadListView();
    }
    
    /**
     * Rewrites orderings as 1 to n in list order, so the saved orderings are consecutive whatever
     * was loaded.
     */
    protected void renumberFavorites() {
    	int position = 1;
    	for (BabyNameFavorite favorite : babyNameFavorites) {
    		favorite.setOrdering(position);
    		position++;
    	}
    }
    
    /**
     * Sends the list as HTML, converted into styled text by Html.fromHtml. The system chooser lets
     * the user pick which app sends it.
     */
    protected void emailFavorites() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("text/html");
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.my_favorite_baby_names));
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(favoritesAsEmailString()));
        startActivity(Intent.createChooser(emailIntent, "Send email"));
    }

    /**
     * Builds an HTML body with a bold heading and one name per line for each gender. Both lists
     * are loaded fresh, whichever tab is active. A gender with a null or empty list gets no
     * section, so with no favorites at all the body is just the title and its breaks.
     */
    protected String favoritesAsEmailString() {
    	StringBuffer emailBody = new StringBuffer();
    	emailBody.append(getString(R.string.my_favorite_baby_names));
    	// Html.fromHtml treats raw newlines as spaces, so the br tags carry the line breaks in the
    	// styled text.
    	emailBody.append("<br/><br/>\n\n");
    	
    	List<BabyNameFavorite> maleFavorites = BabyNameUtils.loadFavoriteBabyNamesForGender(this, 0);
    	if (maleFavorites != null && maleFavorites.size() > 0) {
        	emailBody.append("<div style='font-weight: bold;'><b>");
        	emailBody.append(getString(R.string.boy_names));
        	emailBody.append("</b></div>");
	    	for (BabyNameFavorite favorite : maleFavorites) {
	        	emailBody.append(favorite.getName());
	        	emailBody.append("<br/>\n");
	    	}
        	emailBody.append("<br/><br/>\n\n");
    	}
    	
    	List<BabyNameFavorite> femaleFavorites = BabyNameUtils.loadFavoriteBabyNamesForGender(this, 1);
    	if (femaleFavorites != null && femaleFavorites.size() > 0) {
        	emailBody.append("<div style='font-weight: bold;'><b>");
        	emailBody.append(getString(R.string.girl_names));
        	emailBody.append("</b></div>");
	    	for (BabyNameFavorite favorite : femaleFavorites) {
	    		emailBody.append(favorite.getName());
	    		emailBody.append("<br/>\n");
	    	}
        	emailBody.append("<br/><br/>\n\n");
    	}

    	return emailBody.toString();
    }
}
