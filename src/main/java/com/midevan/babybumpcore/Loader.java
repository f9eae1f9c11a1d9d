/*
 * Shows the launch screen while a background thread prepares the database, then sends the user on.
 * The worker thread migrates the schema, may import data once from the free edition, and checks
 * three required preferences. Every UI step it needs is posted back through a Handler made on the
 * UI thread. A failed migration shows an alert that closes the activity, and missing preferences
 * open NameDueDate2. Otherwise the activity delegate or Main takes over after a one-second pause.
 */
package com.midevan.babybumpcore;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;

import com.midevan.babybumpcore.activity.settings.NameDueDate2;
import com.midevan.babybumpcore.util.AnalyticsUtils;
import com.midevan.babybumpcore.util.ContentProviderUtils;
import com.midevan.babybumpcore.util.Preferences;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

import java.util.HashMap;
import java.util.Map;

public class Loader extends BaseActivity {
    
    protected AlertDialog noDBAlert = null;
    
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.launcher);
    
        // Created on the UI thread inside onCreate, so this Handler runs its posted Runnables on
        // that thread; the worker thread below must not touch views or start activities directly.
        final Handler handler = new Handler();
        // Migration and import run off the UI thread so the launcher layout can draw while they
        // work.
        new Thread() {
            public void run() {
                //always run through db schema migration
                if (!DBManager.initAndMigrateToLatestSchema(getApplicationContext(), getAssets())) {
                    // A false result from migration ends the flow here: no import, no preference
                    // check and no navigation happen after it.
                    handler.post(new Runnable() {
                        public void run() {
                            showNoDBAlert();
                        }
                    });
                } else {
                
                    // The flag is stored as a string; the default "true" applies until it has been
                    // written once.
                    String isFirstLaunch = Preferences.get(getApplicationContext(), "isFirstLaunchOfProApp", "true");
                    // Runs only when fromFreeApp is false and the flag still reads "true"; the
                    // flag is cleared before the import starts, so a failed import is not retried
                    // on later launches.
                    if (!ViewUtils.fromFreeApp && isFirstLaunch.equals("true")) {
                        //we may need to import from free app db...
                        Preferences.put(getApplicationContext(), "isFirstLaunchOfProApp", "false");
                        ContentProviderUtils.importFromFreeVersion(Loader.this, handler);
                    }
                    
                    // Missing setup preferences take priority over the pause and the delegate; the
                    // user must finish setup first.
                    if (!isPrefsSet()) /* prefs count as set only if all of them have been set */
                    {
                        //send user to the first screen to set prefs
                        handler.post(new Runnable() {
                            public void run() {
                                
                                Intent i = new Intent(Loader.this, NameDueDate2.class);
                                startActivity(i);
                                // finish() removes the loader from the back stack so Back from the
                                // setup screen does not return here.
                                finish();
                            }
                        });
                    } else {
                        //save old prefs to new table
                        Preferences.saveOldPrefsToNew(Loader.this);
                    
                        try {
                            // Keeps the launcher layout on screen for at least one second before
                            // moving on; an interrupt only ends the wait early.
                            Thread.sleep(1000);
                        } catch (Exception e) {
                        }
            
                        handler.post(new Runnable() {
                            public void run() {
                                
                                // activityDelegate comes from BaseActivity; when it is set it
                                // chooses the next screen instead of Main, and this branch does
                                // not finish the loader itself.
                                if (activityDelegate != null) {
                                    activityDelegate.onFinishedWelcomeActivity(getApplicationContext(), Loader.this);
                                } else {
                                    Intent i = new Intent(Loader.this, Main.class);
                                    // Main only checks that the fromLoader extra is present, not
                                    // its value; that presence is what lets it offer to resume an
                                    // open contraction or kick session.
                                    i.putExtra("fromLoader", "tru");
                                    startActivity(i);
                                    finish();
                                }
                            }
                        });
                    }
                }
            }
        }.start();
    }
    
    /**
     * Returns true only when datetype, mothersname and selecteddate are all non-empty; the first
     * empty one short-circuits to false.
     */
    public boolean isPrefsSet() {
        if (Preferences.get(this, "datetype").length() == 0) {
            return false;
        } else if(Preferences.get(this, "mothersname").length() == 0) {
            return false;            
        }else if(Preferences.get(this, "selecteddate").length() == 0) {
        	return false;
        }
        else {
            return true;
        }
    }
    
    @Override
    public void onStart()
    {
        super.onStart();
        
        // Logs an App Start event with the store name each time the activity becomes visible,
        // which can be more than once per launch.
        Map<String, String> eventValues = new HashMap<String, String>();
        eventValues.put("AppStore", GlobalConfig.getAppStore());
        AnalyticsUtils.logEvent("App Start", eventValues);
    }
    
    /**
     * Reached only through the handler, so it runs on the UI thread; its single button finishes
     * the loader without opening any other screen.
     */
    protected void showNoDBAlert() {
        new AlertDialog.Builder(this)
            .setTitle("Unable to Upgrade")
            .setMessage("BabyBump is unable to access or save your settings and data.  " +
                        "This can happen if you are on a Droid Eris, Samsung Moment, or G1 " +
                        "and are upgrading from version 1.1.  We have tried to fix this problem, but it " +
                        "is unique to these devices and out of our control.  To continue to enjoy new " +
                        "features in new versions of BabyBump, you must completely uninstall your " +
                        "previous version of BabyBump and re-install the latest version.  Unfortunately, " +
                        "this means you will have to re-enter your data.\n\n" +
                        "To uninstall, go to Settings -> Applications -> Manage Applications -> BabyBump -> Uninstall\n\n" +
                        "Please contact support+android@vendor.example with any questions.  We apologize for the inconvenience.")
            .setNeutralButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int wich) {
                    Loader.this.finish();  
                }
            }).create().show();
    }
}
