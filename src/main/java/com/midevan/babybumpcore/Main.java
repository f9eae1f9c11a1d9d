/*
 * Home screen that shows the pregnancy profile and opens each feature screen. onCreate picks a
 * layout, wires the buttons in initControls and fills the profile. onResume refreshes the profile
 * text, a 42-segment week bar with a moving bubble, and the photo each time the screen returns.
 * When opened by the loader outside the free build it offers to resume an open contraction or kick
 * session and shows version notes once per app version. The profile photo can come from the
 * camera, the phone gallery, the in-app gallery or the bundled default, with results handled in
 * onActivityResult.
 */
package com.midevan.babybumpcore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.midevan.babybumpcore.activity.babynames.BabyNamesActivity;
import com.midevan.babybumpcore.activity.birth.BirthActivity;
import com.midevan.babybumpcore.activity.settings.Settings;
import com.midevan.babybumpcore.model.Contraction;
import com.midevan.babybumpcore.model.KickSession;
import com.midevan.babybumpcore.model.Photo;
import com.midevan.babybumpcore.model.PregnancySummary;
import com.midevan.babybumpcore.util.AnalyticsUtils;
import com.midevan.babybumpcore.util.BitmapUtils;
import com.midevan.babybumpcore.util.G;
import com.midevan.babybumpcore.util.NotificationUtils;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.TermsOfUseUtils;
import com.midevan.babybumpcore.util.UpSellUtils;
import com.midevan.babybumpcore.util.VersionUtils;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.activity.CommunityActivity;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Map;

public class Main extends BaseActivity {
        
    /**
     * Request code for the camera intent; onActivityResult uses it to tell camera results apart
     * from SELECT_PHOTO results.
     */
    private static final int CAMERA_INTENT = 6545;
    

    /**
     * Looked up again on every updateProfileInfo call; either view may be null in layouts that
     * have no week bar.
     */
    LinearLayout bottomBar = null;
    TextView bubble = null;
    
    /**
     * Placeholder values only until updateProfileInfo overwrites both from PregnancySummary; the
     * info button sends whatever they hold at click time.
     */
    int week = 38;
    int day = 15;
    
    TextView username = null;
    TextView curdate = null;
    TextView daysremaining = null;
    TextView trimester = null;

    ImageView userImage = null;
    /**
     * Holds the photo source dialog returned by show().
     */
    AlertDialog addPrompt = null;
    
    /**
     * Set by checkForActiveSession; null means no active kick session was found.
     */
    KickSession kickSession = null;
    /**
     * Holds whichever resume prompt was shown last; both prompt handlers dismiss through this one
     * field.
     */
    AlertDialog continuePrompt = null;
    
    @Override
    public void onResume() {
        // Runs after onCreate and again after returning from any screen started here, such as
        // Settings or Photos, so the name, dates and photo reflect edits made there.
        super.onResume();
        
        updateProfileInfo();
        updateProfilePhoto();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // The free-app layout wins over the tablet layout; every layout chosen here must define
        // the views that initControls looks up without a null check.
        if(ViewUtils.fromFreeApp) {
            setContentView(R.layout.main_free);
        }  
        else if(isNormalDensityTablet())
            setContentView(R.layout.main_xlarge);
        else
            setContentView(R.layout.main);
        
        // Must follow setContentView, since it finds views by id, and updateProfileInfo writes
        // into the views it stores.
        initControls();
        updateProfileInfo();

        TermsOfUseUtils.showTermsOfUseIfNeverViewed(this);
        
        //kick off from the LoaderActivity...do we have a session saved?
        if(!ViewUtils.fromFreeApp) {
            // Both checks run only when fromFreeApp is false.
            checkForActiveSession();
            checkForNewVersionInfo();
        }
    
        //Update widget at midnight
        NotificationUtils.scheduleMidnightWidgetUpdate(getApplicationContext());

    }
    
    /**
     * The current versionName is saved before the notes are shown, so they appear once per
     * installed version: a first run with no saved value, or any change of versionName, triggers
     * them.
     */
    protected void checkForNewVersionInfo() {
        
        try {
            //Check what version of the app is installed, save it so we do not keep showing version info
            String lastViewedVersion = Preferences.get(this, "lastViewedVersionHistoryForVersion");
            String appVersionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
            
            if(lastViewedVersion == null || !appVersionName.equals(lastViewedVersion)) {
                //show the pop up about version info!
                Preferences.put(this, "lastViewedVersionHistoryForVersion", appVersionName);

                if(ViewUtils.fromFreeApp)                    
                    VersionUtils.showFreeVersionInfo(this);
                else
                    VersionUtils.showProVersionInfo(this);                    
            }
        }
        catch(PackageManager.NameNotFoundException nfe) {
            // Caught before Exception because it is a subclass of it; in either case the failure
            // is only logged.
            Log.e("Main", nfe.getMessage(), nfe);
        }
        catch(Exception e) {
            Log.e("Main", e.getMessage(), e);
        }
    }
    
    /**
     * Looks up the profile text views and attaches a click handler to each navigation control.
     * Controls guarded by a null check exist only in some layouts. Info, journal, photos,
     * community and settings are used without a check, so every layout must contain them.
     */
    protected void initControls() {
            
        username    = (TextView) findViewById(R.id.username);
        curdate     = (TextView) findViewById(R.id.curdate);
        trimester = (TextView) findViewById(R.id.trimester);
        daysremaining = (TextView) findViewById(R.id.daysremaining);

        userImage = (ImageView) findViewById(R.id.default_profile_photo);

        //set up our main listeners
        final View infoButton = findViewById(R.id.infoButton);
        infoButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                Map<String, String> eventValues = new HashMap<String, String>();
                eventValues.put("ButtonName", "Info");
                AnalyticsUtils.logEvent("Profile Button Pressed", eventValues);
                // week and day are read when the button is clicked, so they carry the values from
                // the latest updateProfileInfo.
                Intent i = new Intent(Main.this, DayWeekInfoActivity.class);
                i.putExtra("week", week);
                i.putExtra("day", day);
                startActivity(i);            
            }
        });
        
        final View journalButton = findViewById(R.id.journalButton);
        journalButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                Map<String, String> eventValues = new HashMap<String, String>();
                eventValues.put("ButtonName", "Journal");
                AnalyticsUtils.logEvent("Profile Button Pressed", eventValues);
                
                Intent i = new Intent(Main.this, JournalDay.class);
                // Passes today's date from a fresh calendar; Calendar.MONTH is zero-based, so
                // January arrives as 0.
                GregorianCalendar cal = new GregorianCalendar();
                i.putExtra("week", week);
                i.putExtra("year", cal.get(Calendar.YEAR));
                i.putExtra("month", cal.get(Calendar.MONTH));
                i.putExtra("day", cal.get(Calendar.DAY_OF_MONTH));
                startActivity(i);
            }
        });
        
        Button photosButton = (Button) findViewById(R.id.photosButton);
        photosButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                Map<String, String> eventValues = new HashMap<String, String>();
                eventValues.put("ButtonName", "Photos");
                AnalyticsUtils.logEvent("Profile Button Pressed", eventValues);
                
                Intent i = new Intent(Main.this, Photos.class);
                startActivity(i);
            }
        });
        
        // In the free build the photos button gets a green background, with an xlarge variant for
        // normal-density tablets.
        if(ViewUtils.fromFreeApp) {
            if(ViewUtils.isNormalDensityTablet(this))
                photosButton.setBackgroundResource(R.drawable.green_photos_button_xlarge);
            else
                photosButton.setBackgroundResource(R.drawable.green_photos_button);
        }
        
        if(findViewById(R.id.birthButton) != null) {
            final View birthButton = findViewById(R.id.birthButton);
            birthButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
    
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("ButtonName", "Birth");
                    AnalyticsUtils.logEvent("Profile Button Pressed", eventValues);
                    
                    Intent i = new Intent(Main.this, BirthActivity.class);
                    startActivity(i);
                }
            });
        }
        
        if(findViewById(R.id.kickCounter) != null) {
            final View kickCounter = findViewById(R.id.kickCounter);
            kickCounter.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
    
                    //show history
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("ButtonName", "Kick Counter");
                    AnalyticsUtils.logEvent("Profile Button Pressed", eventValues);

                    Intent i = new Intent(Main.this, KickHistory.class);
                    startActivity(i);
                }
            });
        }
        
        if(findViewById(R.id.contractions) != null) {
            final View contractions = findViewById(R.id.contractions);
            contractions.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
    
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("ButtonName", "Contraction Tracker");
                    AnalyticsUtils.logEvent("Profile Button Pressed", eventValues);

                    Intent i = new Intent(Main.this, ContractionTracker.class);
                    startActivity(i);
                }
            });
        }
        
        if(findViewById(R.id.babyNamesButton) != null) {
            final View babyNamesButton = findViewById(R.id.babyNamesButton);
            babyNamesButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
    
                    Map<String, String> eventValues = new HashMap<String, String>();
                    eventValues.put("ButtonName", "Baby Names");
                    AnalyticsUtils.logEvent("Profile Button Pressed", eventValues);

                    Intent i = new Intent(Main.this, BabyNamesActivity.class);
                    startActivity(i);
                }
            });
        }

        final View communityButton = findViewById(R.id.communityButton);
        communityButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                
                Map<String, String> eventValues = new HashMap<String, String>();
                eventValues.put("ButtonName", "Community");
                AnalyticsUtils.logEvent("Profile Button Pressed", eventValues);

                Intent i = new Intent(Main.this, CommunityActivity.class);
                startActivity(i);
            }
        });

        updateProfilePhoto();
        // Tapping the photo opens the four-way source picker in showAddPrompt.
        userImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showAddPrompt();
            }
        });
        
        final View settingsButton = findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(Main.this, Settings.class);
                startActivity(i);
            }
        });
        
        if (findViewById(R.id.upgrade_button) != null) {
            findViewById(R.id.upgrade_button).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UpSellUtils.showUpSellScreens(Main.this, "Profile Constant Banner");
                }
            });
        }
    }
    
    protected void updateProfilePhoto() {
        // A null bitmap leaves whatever image the view already shows.
        Bitmap bitmap = G.getProfilePhoto(this);
        if(bitmap != null) 
            userImage.setImageBitmap(bitmap);
    }
    
    protected void updateProfileInfo() {
        
        // A new PregnancySummary is built on every refresh, so the values follow the current
        // preferences.
        PregnancySummary pregSummary = new PregnancySummary(this);
        this.week    = pregSummary.defaultWeeksPregnant();
        this.day     = pregSummary.getDaysPregnant();
        
        this.bubble = (TextView) findViewById(R.id.bubble);
        bottomBar = (LinearLayout) findViewById(R.id.bottomBar);
        
        // The bar and bubble exist only in some layouts; without both, only the four text views at
        // the end are updated.
        if(bubble != null && bottomBar != null) {
            // Screens for which isQVGA() is true hide the bar and bubble instead of drawing them.
            if(!isQVGA()) {
                //render the bar at bottom
                bottomBar.removeAllViews();
                // removeAllViews above is needed because this runs on every resume; without it
                // each refresh would append another 42 segments. One segment is drawn per week
                // index 0 to 41, and only the one equal to week is highlighted, so a week outside
                // that range highlights none.
                for(int i=0; i < 42; i++) {
                    ImageView im = new ImageView(this);
    
                    if(isNormalDensityTablet()) {
                        im.setPadding( 1, 1, 0, 2);
                        im.setImageResource(R.drawable.profile_progress_bar_not_selected_dkpink_xlarge);
                        if (i==week){
                            im.setImageResource(R.drawable.profile_progress_bar_selected_xlarge);
                        } 
                    }
                    else {
                        im.setPadding( 1, 1, 0, 2);
                        im.setImageResource(R.drawable.profile_progress_bar_not_selected_dkpink);
                        if (i==week){
                            im.setImageResource(R.drawable.profile_progress_bar_selected);
                        }                
                    }
                        
    
                    bottomBar.addView(im);
                        
                }
    
                
                int y = 5;
                // scale turns the unscaled numbers below into pixels: the display density, or a
                // fixed 1.85 on normal-density tablets.
                float scale = getResources().getDisplayMetrics().density;
                if(isNormalDensityTablet())
                    scale = 1.85f;
                
                //Move bubble based on week
                int x = (week * 7) - 32;
                
                // The left offset is 7 per week minus 32, clamped to 5..230 before scaling. Week
                // 20 gives 108, and at density 1.5 that becomes (int)(162 + 0.5) = 162 px. Week 4
                // gives -4, which is raised to 5. Week 40 gives 248, which is capped at 230.
                if (x<5) x = 5;
                if (x>230) x = 230;
                
                x = (int) (( x * scale) + 0.5f);
                y = (int) (( y * scale) + 0.5f);
                // Width 75 and height 38 are scaled the same way; at density 2 the bubble is 150
                // by 76 px with y = (int)(10 + 0.5) = 10.
                AbsoluteLayout.LayoutParams params = new AbsoluteLayout.LayoutParams(
                        (int) (( 75.0f * scale) + 0.5f), //+.5f so round rather than truncate
                        (int) (( 38.0f * scale) + 0.5f),
                        x,
                        y);
    
                bubble.setLayoutParams(params);
                // The label comes from defaultWeekText, and the text color is a fixed RGB value
                // set on every refresh.
                bubble.setText(pregSummary.defaultWeekText());
                
                bubble.setTextColor(Color.rgb(237, 191, 90));
            }
            else {
                //hide weeks display
                bubble.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);                
            }
        }
        
        // mothersname is one of the three preferences Loader requires before it opens this screen.
        username.setText(Preferences.get(this, "mothersname"));
        curdate.setText(pregSummary.weeksAndDaysText());
        trimester.setText(pregSummary.trimesterText(pregSummary.getTrimester()));
        daysremaining.setText(pregSummary.daysRemainingText());
    }
    
    protected void checkForActiveSession() 
    {
        // Only the presence of the extra matters; a Main started any other way skips both prompts.
        if(getIntent().getStringExtra("fromLoader") != null)
        {
            Contraction contr = DBManager.getLastContraction(this);
            // Counts as open only when a start time is recorded and the end time is still zero.
            if(contr.endTime == 0 && contr.startTime != 0) {
                //contraction still open, ask to continue
                showContractionPrompt(contr);
            }
            
            // Stored in the field so the kick prompt can follow; the contraction prompt, if any,
            // is shown first.
            kickSession = DBManager.getActiveKickSession(this);
            // Both prompts can appear at once. Each one stores its dialog in continuePrompt, so the later one
            // replaces the earlier reference.
            if(kickSession != null) {
                //show the prompt to continue
                showKickPrompt();
            }
        }
    }
    
    /**
     * Item positions 0 to 3 follow the order of the items array, so reordering the labels means
     * changing the which checks too.
     */
    public void showAddPrompt() {
        
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle("Pick photo");

        final CharSequence[] items = {"Use Camera", "From Phone Gallery", "From BabyBump Gallery", "Use Default Photo"};

        alert.setItems(items, new DialogInterface.OnClickListener() {
              public void onClick(DialogInterface dialog, int which) {
                            
                  if(which == 0) {
                      //camera
                      doOpenCameraAction();
                  }
                  if(which == 1) {
                      //phone gallery
                      doPickPhotoAction(); 
                  }
                  if(which == 2) {
                      //app gallery
                      Intent i = new Intent(Main.this, Photos.class);
                      i.putExtra("pick", 1);
                      startActivity(i);
                      // Main finishes after starting Photos in pick mode, unlike the camera and
                      // phone gallery options, which come back through onActivityResult.
                      finish();
                  }
                  if(which == 3) {
                      //Use default photo
                      Preferences.put(Main.this, "profile_photo_path", "");
                      userImage.post(new Runnable() {
                               public void run() {
                                   Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.default_profile_photo);
                                   userImage.setImageBitmap(bitmap);
                               }
                      });
                  }
              }
          });
        
        alert.setNegativeButton("Cancel", null);
        addPrompt = alert.show();
    }
    
    /**
     * Request code for the phone gallery pick; onActivityResult matches it to decode the chosen
     * image.
     */
    protected static final int SELECT_PHOTO = 3239;
    /**
     * Picks from the shared images store. Exception must be caught before Throwable for Java to
     * compile. Any failure shows the "not supported" alert instead of crashing.
     */
    private void doPickPhotoAction() {
        try {
            Intent pickPhoto = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(pickPhoto, SELECT_PHOTO);
        }
        catch(Exception e) {
            ViewUtils.showAlert(this, getString(R.string.error), getString(R.string.operation_not_supported_message));
        }
        catch(Throwable t) {
            ViewUtils.showAlert(this, getString(R.string.error), getString(R.string.operation_not_supported_message));
        }
    }
    
    /**
     * Same pattern as doPickPhotoAction: a missing camera app or any other throw shows the
     * not-supported alert.
     */
    private void doOpenCameraAction() {
        try {
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            startActivityForResult(imageCaptureIntent, CAMERA_INTENT);
        }
        catch(Exception e) {
            ViewUtils.showAlert(this, getString(R.string.error), getString(R.string.operation_not_supported_message));
        }
        catch(Throwable t) {
            ViewUtils.showAlert(this, getString(R.string.error), getString(R.string.operation_not_supported_message));
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        
        // Cancelled or failed results are ignored, so the current photo stays as it is.
        if(resultCode == RESULT_OK)
        {
            switch(requestCode) {
                case SELECT_PHOTO:
                    try {
                        
                        // Get image
                        Uri selectedImageUri = data.getData();

                        if (selectedImageUri != null) {
                            // Based on screen size need to scale image to be screen sized for photos 
                            DisplayMetrics metrics = new DisplayMetrics();
                            getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            
                            // Get scaled bitmap
                            Bitmap bitmap = BitmapUtils.getInstance().getScaledBitmap(this, selectedImageUri, metrics.widthPixels, metrics.heightPixels);
                            Photo photo = null;
                            photo = BitmapUtils.getInstance().saveBitmap(this, bitmap);
                            // Save new file as preference
                            if (photo != null) {
                            	Preferences.put(this, "profile_photo_path", photo.filename);
                                // The post queues the image update on the view's UI thread after
                                // the new path has been stored.
                                userImage.post(new Runnable() {
                                    public void run() {
                                        // Get the image
                                        userImage.setImageBitmap(G.getProfilePhoto(Main.this));
                                    }
                                });
                            }
                        }
                    }
                    catch(Throwable t) {
                        // Any throw, including one caused by a null data intent, is logged and
                        // shown as an image-loading error dialog instead of crashing the screen.
                        Log.e("Main", t.getMessage());
                        AlertDialog alert = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.error))
                            .setMessage(getString(R.string.error_loading_profile_image_description))
                                .create();
                        alert.show();
                    }
                    break;                  
                case CAMERA_INTENT:
                    try{
                        Bundle extras = data.getExtras();
                
                        if (extras != null) {
                            // Without an output URI the camera returns only a small bitmap in the
                            // "data" extra, and it is saved as it is, with no screen scaling.
                            Bitmap bitmap = (Bitmap)extras.getParcelable("data");
                            Photo photo = null;
                            photo = BitmapUtils.getInstance().saveBitmap(this, bitmap);
                            if (photo != null) {
                            	Preferences.put(this, "profile_photo_path", photo.filename);
                                userImage.post(new Runnable() {
                                    public void run() {
                                        // Get the image
                                        userImage.setImageBitmap(G.getProfilePhoto(Main.this));
                                    }
                                });
                            }
                        }
                    }
                    catch(Throwable t) {
                        Log.e("Main", t.getMessage());
                        AlertDialog alert = new AlertDialog.Builder(this)
                            .setTitle(getString(R.string.error))
                            .setMessage(getString(R.string.error_loading_profile_image_description))
                                .create();
                        alert.show();
                    }
                    break;
            }
        }
    }
    
    /**
     * Yes reopens Kick, and Not Now only shows a toast; both then dismiss continuePrompt, on top
     * of the automatic close that an item click gives its own dialog.
     */
    public void showKickPrompt() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        
        alert.setTitle("Continue Kick Session?");         
            
        final CharSequence[] charSeqArray = {"Yes", "Not Now"};
        
        alert.setItems(charSeqArray, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  if(which == 0){
                      //restart kick session
                      Intent i = new Intent(Main.this, Kick.class);
                      startActivity(i); 
                  }
                  if(which == 1) {
                      //not now
                      Toast.makeText(Main.this, "Kick Session is still active, but not opening it right now", Toast.LENGTH_SHORT).show();
                  }
                  if(continuePrompt != null) {
                      continuePrompt.dismiss();
                  }
               }
           });
        alert.setNegativeButton("Cancel", null);
           // Stored so an item click can dismiss it; Cancel closes only this dialog and leaves
           // continuePrompt set.
           continuePrompt = alert.show();
    }
    
    /**
     * Same flow as showKickPrompt, but it opens ContractionTracker. It is shown before the kick
     * check, so when both prompts appear continuePrompt holds the kick dialog, and picking an item
     * here closes that one as well.
     */
    public void showContractionPrompt(Contraction con) {

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        
        alert.setTitle("Continue Contraction Session?");
            
        final CharSequence[] charSeqArray = {"Yes", "Not Now"};
            
        alert.setItems(charSeqArray, new DialogInterface.OnClickListener() {
               public void onClick(DialogInterface dialog, int which) {
                  if(which == 0){
                      //restart contraction session
                      Intent i = new Intent(Main.this, ContractionTracker.class);
                      startActivity(i); 
                  }
                  if(which == 1) {
                      //not now
                      Toast.makeText(Main.this, "Contraction Session is active, but not opening it right now", Toast.LENGTH_SHORT).show();
                  }
                  if(continuePrompt != null) {
                      continuePrompt.dismiss();
                  }
               }
           });
        alert.setNegativeButton("Cancel", null);
           continuePrompt = alert.show();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item;
        // Item id 50 must match the case in onOptionsItemSelected.
        item = menu.add(0, 50, 0, "Settings");
        item.setIcon(android.R.drawable.ic_menu_preferences);
        return true;
    }
    
        
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 50:
                Intent i = new Intent(this, Settings.class);
                startActivity(i);
                break;
        }
        return false;
    }
}
