/*
 * Lets the user compose a new forum post, or edit an existing one, and submits it to the server.
 * onCreate finds the forum id, fills in subject and body when editing, and wires the submit button
 * to newPost. newPost builds a JSON body and sends the HTTP request on a background thread. The
 * result goes back to a Handler as a Message whose obj is the response text, "Blocked" or "error".
 * setUpDialog must run before showMyDialog, because showMyDialog only shows a dialog that already
 * exists.
 */
package com.midevan.community.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.midevan.babybumpcore.BaseActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.AnalyticsUtils;
import com.midevan.community.model.GlobalConfig;
import com.midevan.community.parsers.JsonResponseParser;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

public class NewPostActivity extends BaseActivity {
	private static String TAG = "NewPostActivity";
	/**
	 * Created lazily by setUpDialog and reused across submits; the Handler in newPost dismisses it
	 * when a result arrives.
	 */
	private ProgressDialog submitProgressDialog;
	private String forumId;
	/**
	 * Read from the "isEditing" extra; it decides between a PUT to the post's own URL and a
	 * request to the forum's posts collection.
	 */
	private boolean isEditingPost = false;
	private String postId;
	/**
	 * Kept so that onResume does not finish the activity while this alert is still on screen
	 * waiting for the user.
	 */
	private AlertDialog noForumAlert;
	
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        //set theme MUST be before setContentView
        setTheme(GlobalConfig.CURRENT_THEME);
		
		// Android requires window features to be requested before any content view is set, so this
		// must stay ahead of setContentViewWithGCRetry.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		if (isNormalDensityTablet()) {
			setContentViewWithGCRetry(R.layout.community_new_msg_xlarge);

		} else {
			setContentViewWithGCRetry(R.layout.community_new_msg);
		}

		((TextView) findViewById(R.id.title)).setText(R.string.post_new);

		// An empty extra is treated the same as a missing one, and the global current forum is
		// used instead.
		forumId = getIntent().getStringExtra("FORUMID");
		if (forumId == null || forumId.length() == 0) {	
			forumId = GlobalConfig.currentForumId;
		}

		// The alert does not stop onCreate: the rest of the screen is still set up, and pressing
		// OK finishes the activity.
		if (forumId == null || forumId.length() == 0) {		
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Cannot Send Message");
			alert.setMessage("An unexpected error occurred.  Please press back or switch to another tab and re-enter the forum and try again.");
			alert.setCancelable(true);
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {     	
					NewPostActivity.this.finish();
				}
			});      
			noForumAlert = alert.show();
		}

		isEditingPost = getIntent().getBooleanExtra("isEditing", false);
		
		final EditText subjectText = (EditText)findViewById(R.id.subject);
		final EditText messageText = (EditText)findViewById(R.id.message);
		if(isEditingPost){
			// postId is only set in edit mode; otherwise it stays null and only the edit URL uses
			// it.
			postId  = getIntent().getStringExtra("POSTID");
			String existingSubject = getIntent().getStringExtra("POST_SUBJECT");
			String existingBody = getIntent().getStringExtra("POST_BODY");
			subjectText.setText(existingSubject);
			messageText.setText(existingBody);
		}
		
		Button submitBtn = (Button) findViewById(R.id.submit_button);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {						   
				// Only the subject is trimmed, so a subject of "   " is rejected as empty while a
				// body of "   " passes the check.
				String subject = subjectText.getText().toString().trim();
				String body = messageText.getText().toString();					
				if(subject == null || subject.equals("") || body == null || body.equals("")){	        					
					// Showing a dialog after the activity's window token is gone throws
					// BadTokenException; both that and any other failure are swallowed here.
					try{
						AlertDialog.Builder alert = new AlertDialog.Builder(NewPostActivity.this);
						alert.setTitle("Cannot Send Message");
						alert.setMessage("Both Subject and Message are required and cannot be empty.");
						alert.setCancelable(true);
						alert.setPositiveButton("OK", null);      
						alert.show();
					} catch (WindowManager.BadTokenException e) {
						
			      } catch (Exception e) {
	        	}
				}else{			
					HashMap<String, String> params = new HashMap<String, String>();
					params.put("Forum ID", getForumId()); 
					// The analytics event is logged before the request is sent, with the same
					// event name for both new posts and edits.
					AnalyticsUtils.logEvent("Community: Post Created", params);
					newPost(subject, body);
				}            	        		        		        	
			}
		});
    }

    @Override
    public void onResume() { 
    	super.onResume();
		// When returning to this screen, the forum id is looked up again the same way. The
		// activity closes if there is still none, unless the alert from onCreate is still up.
		if (forumId == null || forumId.length() == 0) {	
			forumId = getIntent().getStringExtra("FORUMID");
			if (forumId == null || forumId.length() == 0) {	
				forumId = GlobalConfig.currentForumId;
			}
			if ((forumId == null || forumId.length() == 0) && (noForumAlert == null || !noForumAlert.isShowing())) {	
				finish();
			}
		}  	
	}

    void newPost(String subject, String body){
	   // getForumId falls back to the global forum again, so a forum chosen after onCreate can
	   // still be used here.
	   if(getForumId()==null || getForumId().length()==0){
		   		AlertDialog.Builder alert = new AlertDialog.Builder(this);
					alert.setTitle("Cannot Send Message");
					alert.setMessage("An unexpected error occurred and your message cannot be sent. You will need to press the back button twice, re-enter the forum, and try to create your message again.");
					alert.setCancelable(true);
					alert.setPositiveButton("OK", null);      
					alert.show();
	   }else{	    
		   
			final String body1 = body;
			final String subject1 = subject;
	   				   
			//add thread to submit later/close and show new post
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					try {
						// dismiss dialog
						if (submitProgressDialog != null) {
							try{
								submitProgressDialog.dismiss();
							}catch(Exception e){

							}
						}  	        					
						// A null result means the parser rejected the response. The activity stays
						// open so the user can submit again.
						JSONObject responseObject = JsonResponseParser.parseResponseAndHandleErrors(message, NewPostActivity.this);	        					
						if(responseObject == null) {	        						
							return;	
						} else {
							// The result is set before finish so the calling screen receives
							// REFRESH_ACTIVITY and can reload.
							setResult(GlobalConfig.REFRESH_ACTIVITY);
							finish();
						}
					} catch (Exception e) {
						GlobalConfig.printLoge(TAG, e.getMessage(), e);
					}
				}
			};

			Thread thread = new Thread()
			{
				@Override
				public void run() {
					try {
						// A missing token becomes the empty string and is still appended as the
						// token query parameter.
						String token = GlobalConfig.getSharedPreferences(NewPostActivity.this).getString("token", "");	        			
						
						// Produces a body shaped like
						// {"post":{"body":...,"title":...,"forum_id":...}}.
						JSONObject newPostJson = new JSONObject();
						newPostJson.put("body", body1);
						newPostJson.put("title", subject1);
						newPostJson.put("forum_id", getForumId());
						
						JSONObject newMainJson = new JSONObject();
						newMainJson.put("post", newPostJson);
						String newPostJsonStr = newMainJson.toString();
						
						HttpResponse response;
						// For example, forum 7 and post 42 give a PUT to
						// "forums/7/posts/42.json?token=..."; a new post in forum 7 goes to
						// "forums/7/posts.json?token=...".
						if(isEditingPost){
							String newPostUrl = GlobalConfig.URL + "forums/" + getForumId() + "/posts/" + postId + ".json?token=" + token;
							response = GlobalConfig.sendHttpPutRequest(getApplicationContext(), newPostUrl , newPostJsonStr);
						}else{
							String newPostUrl = GlobalConfig.URL + "forums/" + getForumId() + "/posts.json?token=" + token;
							response = GlobalConfig.sendHttpRequest(getApplicationContext(), newPostUrl , newPostJsonStr);
						}

						// Each branch here, and the catch below, sends one message with what 1, so
						// the Handler always runs once per submit.
						if(response==null){
							Message message = handler.obtainMessage(1, "error");
							handler.sendMessage(message);
						}
						else{
							GlobalConfig.printLogd("status code:" + response.getStatusLine().getStatusCode(), TAG);	        				
							// A 403 response is passed on as the marker text "Blocked" instead of
							// its body.
							if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN ){					
								Message message = handler.obtainMessage(1, "Blocked");
								handler.sendMessage(message);
							}else{	        
								String resp = GlobalConfig.getStringFromResponse(response);	        				            			
								GlobalConfig.printLogv(TAG, "new post: " + resp);	        
								Message message = handler.obtainMessage(1, resp);
								handler.sendMessage(message);	        				
							}
						}
					}
					catch(Exception e) {
						e.printStackTrace();

						Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);	        				 

					}
				}
			};	        	

			// The dialog is created and shown before the thread starts, so the Handler's dismiss
			// finds it in place.
			setUpDialog(1);
			showMyDialog(1);	        	
			thread.start();	        	

		}
	}

    @SuppressWarnings("deprecation")
    void setUpDialog(int id){    	

		// Only id 1 is recognised; any other id does nothing.
		if(id == 1){
			if(submitProgressDialog == null){
				submitProgressDialog = new ProgressDialog(this);	        
				submitProgressDialog.setMessage("Please wait. Submitting your post");
			}
		}
	}

	@SuppressWarnings("deprecation")
	void showMyDialog(int id){    	


		if(id == 1){	    	
    	
			if(submitProgressDialog != null){
				// The isShowing check keeps a repeated submit from showing the same dialog twice.
				if (!submitProgressDialog.isShowing()){
					submitProgressDialog.show();	        
				}
			}
		}    	
	}    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
      super.onConfigurationChanged(newConfig);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        // Only results for the login request are looked at; fromWelcome is true exactly when login
        // answered with TO_GLOGIN as its result code.
        if(requestCode == GlobalConfig.TO_GLOGIN ){
        	if(resultCode == GlobalConfig.TO_GLOGIN){
        		fromWelcome = true;
        	}else{
        		fromWelcome = false;
        	}
        }
        
    }

    /**
     * Returns the stored forum id, or the global current forum when it is null or empty; if both
     * are missing the result is null or empty.
     */
    protected String getForumId(){
	   String theForumId = forumId;
		if(theForumId == null || theForumId.length() == 0){
			theForumId = GlobalConfig.currentForumId;
		}
		return theForumId;
    }
    
}
