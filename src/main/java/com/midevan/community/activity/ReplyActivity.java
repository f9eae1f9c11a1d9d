/*
 * Lets the user write a new reply to a forum post, or edit an existing reply, and submits it to
 * the server. The forum and post ids come from intent extras, with GlobalConfig's current ids as a
 * fallback; onCreate, onResume and the two getters each apply this fallback. Pressing submit
 * checks the text is not empty, logs an analytics event, and calls postReply. postReply builds a
 * JSON body and sends it on a background thread, then posts the outcome to a Handler. The Handler
 * closes the progress dialog and, when the parsed response is non-null, finishes with a
 * REFRESH_ACTIVITY result.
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

/**
 * This class handles the Screen that composes replies.
 */
public class ReplyActivity extends BaseActivity{

	/**
	 * Forum and post being replied to; filled from the FORUMID and POSTID extras, or from
	 * GlobalConfig when those are empty, and read through getForumId and getPostId.
	 */
	private String forumId;
	private String postId;
	/**
	 * Set only when the isEditing extra is true, and used only to build the edit URL.
	 */
	private String replyId;
	/**
	 * Created once by setUpDialog and reused on later submits; the handler in postReply dismisses
	 * it.
	 */
	private ProgressDialog submitProgressDialog;
	private static String TAG = "ReplyActivity";
	/**
	 * Decides whether postReply sends an update to the reply's own URL or a new reply to the
	 * post's replies URL.
	 */
	private boolean isEditingReply = false;

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme( GlobalConfig.CURRENT_THEME );
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Tablets of normal density get the xlarge layout; every other device gets the standard
		// one.
		if (this.isNormalDensityTablet()) {
			setContentViewWithGCRetry(R.layout.community_new_msg_xlarge);
		} else {
			setContentViewWithGCRetry(R.layout.community_new_msg);
		}
		
		
		// An extra that is missing or empty falls back to the forum the app has open, and the same
		// applies to the post id below.
		forumId = getIntent().getStringExtra("FORUMID");
		if (forumId == null || forumId.length() == 0) {
			forumId = GlobalConfig.currentForumId;
		}				
		postId = getIntent().getStringExtra("POSTID");
		if (postId == null || postId.length() == 0) {
			postId = GlobalConfig.currentPostId;
		}										
		// If neither source gives both ids, an alert offers to close the screen; the setup below
		// still runs in the meantime.
		if (forumId == null || forumId.length() == 0 || postId == null || postId.length() == 0){
			
			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("Cannot Send Message");
			alert.setMessage("An unexpected error occurred.  Please press back or switch to another tab and re-enter the forum and forum post and try again.");
			alert.setCancelable(true);
			alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// no forum or post to reply to, so close the screen
					ReplyActivity.this.finish();
				}

			});
			alert.show();
			
			
		}		
		
		TextView screenName = (TextView) findViewById(R.id.title);
		screenName.setText(R.string.post_rep);
		
		
		// A reply has only a body, so the subject field of the shared compose layout is hidden.
		EditText subjectText = (EditText) findViewById(R.id.subject);
		subjectText.setVisibility(View.GONE);
		final EditText messageText = (EditText) findViewById(R.id.message);
		messageText.setMinLines(7);
		
		// When editing, the existing reply text is loaded so the user can change it instead of
		// retyping it.
		isEditingReply = getIntent().getBooleanExtra("isEditing", false);
		if (isEditingReply) {
			replyId = getIntent().getStringExtra("REPLYID");
			messageText.setText(getIntent().getStringExtra("REPLY_BODY"));
		}
		
		Button submitBtn = (Button) findViewById(R.id.submit_button);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming makes text of only whitespace count as empty, and it also strips the
				// surrounding spaces from what gets sent.
				String replyText = messageText.getText().toString().trim();

				if (replyText == null || replyText.equals("")) {
					AlertDialog.Builder alert = new AlertDialog.Builder(ReplyActivity.this);
					alert.setTitle("Cannot Send Message");
					alert.setMessage("Message body is rquired and cannot be empty.");
					alert.setCancelable(true);
					alert.setPositiveButton("OK", null);
					alert.show();
				} else {
					//log reply created
					HashMap<String, String> postEvent = new HashMap<String, String>();
					// The ids are read through the getters, so the event records the fallback ids
					// when the fields are empty.
					postEvent.put("Forum ID", getForumId());
					postEvent.put("Post ID", getPostId());
					AnalyticsUtils.logEvent("Community: Reply Created", postEvent);
					postReply(replyText);
				}
			}
		});		
		
	}
	
	@Override 
	public void onResume () {

		super.onResume();
		
		// Repeats the onCreate lookup, but only for an id that is still empty; if no source has
		// one, the screen closes.
		if (forumId == null || forumId.length() == 0) {
			forumId = getIntent().getStringExtra("FORUMID");
			if (forumId == null || forumId.length() == 0) {
				forumId = GlobalConfig.currentForumId;
			}	
			if (forumId == null || forumId.length() == 0) {
				ReplyActivity.this.finish();
			}
		}				
		if (postId == null || postId.length() == 0) {
			postId = getIntent().getStringExtra("POSTID");
			if (postId == null || postId.length() == 0) {
				postId = GlobalConfig.currentPostId;
			}
			if (postId == null || postId.length() == 0) {				
				ReplyActivity.this.finish();
			}
		}	
		
	}
	
	/**
	 * This method posts the reply to the post to the server.
	 * The handler in this method runs on the main thread to dismiss the 
	 * progress dialog and handle the server response once the thread is done.
	 */
	void postReply(final String replyText) {
		
		// The getters can return GlobalConfig values that are themselves null or empty; in that
		// case the user is told and nothing is sent.
		if (getForumId() == null || getForumId().length() == 0
				|| getPostId() == null || getPostId().length() == 0) {
			
			AlertDialog.Builder alert  = new AlertDialog.Builder(ReplyActivity.this);
			alert.setTitle("Cannot Send Message");
			alert.setMessage("An unexpected error occurred and your message cannot be sent. You will" +
					" need to press the back button twice, re-enter the forum and the post, and try to create your message again.");
			alert.setCancelable(true);
			alert.setPositiveButton("OK", null);
			alert.show();
			
			return;
		}
		
		// The handler is built on the main thread, so its messages are handled there, where the
		// dialog and finish() may be used. Each message has what = 1 and a string: "error",
		// "Blocked" or the response body.
		final Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {

				// Any exception from dismiss is swallowed, so the response is still handled.
				if (submitProgressDialog != null) {
					try {
						submitProgressDialog.dismiss();
					} catch (Exception f) {					
					}
				}
				
				//to check if there is an error
				JSONObject responseObject = JsonResponseParser.parseResponseAndHandleErrors(message, ReplyActivity.this);
				// A non-null parsed object means success: the caller gets REFRESH_ACTIVITY and
				// this screen closes. Otherwise the screen is left open here with the text still
				// in place.
				if (responseObject != null) {
					setResult(GlobalConfig.REFRESH_ACTIVITY);
					ReplyActivity.this.finish();
				}				
				
			}

		};
		
		final Thread thread = new Thread() {
			public void run() {
				try {
					// The credentials come from shared preferences and default to empty strings.
					String token = (GlobalConfig.getSharedPreferences(ReplyActivity.this)).getString("token", "");
					String username = (GlobalConfig.getSharedPreferences(ReplyActivity.this)).getString("username", "");
					String userId = (GlobalConfig.getSharedPreferences(ReplyActivity.this)).getString("userId", "");
					
					JSONObject replyObject = new JSONObject();
					// user_id is sent only when one is stored, while author_username is always
					// sent, even as an empty string.
					if (userId != null && userId.length() > 0) {
						replyObject.put("user_id", userId);
					}
					replyObject.put("post_id", getPostId());
					replyObject.put("author_username", username);
					replyObject.put("forum_id", getForumId());
					replyObject.put("body", replyText);

					// The request body has the shape {"reply":{user_id?, post_id, author_username,
					// forum_id, body}}.
					JSONObject requestObject = new JSONObject();
					requestObject.put("reply", replyObject);
					String stringToSend = requestObject.toString();
					
					String url;
					
					HttpResponse response;
					
					// Edit example: forum 12, post 34, reply 56 gives GlobalConfig.URL +
					// "forums/12/posts/34/replies/56.json?token=" + token, sent as a PUT.
					if (isEditingReply) {
						
						//add the token at the end
						//post to forum
						url = new StringBuilder(String.valueOf(GlobalConfig.URL)).append("forums/").append(getForumId()).append("/posts/")
							  .append(getPostId()).append("/replies/").append(replyId).append(".json?token=").append(token).toString();
						
						response = GlobalConfig.sendHttpPutRequest(getApplicationContext(), url, stringToSend);
						
					} else {
						
						//add the token at the end
						//post to forum
						url = new StringBuilder(String.valueOf(GlobalConfig.URL)).append("forums/").append(getForumId()).append("/posts/")
								  .append(getPostId()).append("/replies.json?token=").append(token).toString();	
						
						// New reply example: forum 12, post 34 gives GlobalConfig.URL +
						// "forums/12/posts/34/replies.json?token=" + token.
						response = GlobalConfig.sendHttpRequest(getApplicationContext(), url, stringToSend);
					}
					
					// A null response is reported as "error" and the thread returns.
					if (response == null) {
						final Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);
						return;
					}

					GlobalConfig.printLogd("status code:" + response.getStatusLine().getStatusCode(), TAG);
					//Check for 403 code and handle
 					if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN) {
 		            	// A 403 status is passed on as "Blocked" instead of the body.
 		            	final Message message = handler.obtainMessage(1, "Blocked");
						handler.sendMessage(message);
 		            } else {
						// For any other status, success or not, the body text is passed on and the
						// parser in the handler judges it.
						final String resp = GlobalConfig.getStringFromResponse(response);
						GlobalConfig.printLogv(TAG, "postreply: " + resp);
						final Message message = handler.obtainMessage(1, resp);
						handler.sendMessage(message);
	 		        } 					
				} catch (Exception e) {
					// An exception while building or sending still sends "error", so the handler
					// runs and closes the progress dialog.
					e.printStackTrace();
					final Message message = handler.obtainMessage(1, "error");
					handler.sendMessage(message);
				}

			}
		};
		// The dialog is shown before the thread starts, so it is already up when a response
		// arrives.
		setUpDialog(1);
		showMyDialog(1);
		thread.start();
	}
	
	/**
	 * Method for setting up dialog for the progress dialog
	 * @param id
	 */
	void setUpDialog(int id) {
		// Only id 1 is handled, and the dialog is built only once.
		if (id == 1 && submitProgressDialog == null) {
			submitProgressDialog = new ProgressDialog(this);
			submitProgressDialog.setMessage("Please wait. Submitting your reply");
		}
	}
	
	/**
	 * Method responsible for displaying the progress dialog
	 * @param id
	 */
	void showMyDialog(int id) {
		if (id == 1 && submitProgressDialog != null) {
			// The isShowing check prevents a second show when submit is pressed again while a
			// request is pending.
			if (!submitProgressDialog.isShowing()) {
				submitProgressDialog.show();
			}
		}
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// For the login request only, fromWelcome is true when the result code is also TO_GLOGIN
		// and false for any other result.
		if (requestCode == GlobalConfig.TO_GLOGIN) {
			if (resultCode == GlobalConfig.TO_GLOGIN) {
				fromWelcome = true;
			} else {
				fromWelcome = false;
			}
		}
	}
	
	protected String getPostId() {
		// Empty or null field values fall back to GlobalConfig, which may itself be null or empty.
		return (postId != null && postId.length() > 0 ? postId : GlobalConfig.currentPostId);
	}
	
	protected String getForumId() {
		return (forumId != null && forumId.length() > 0 ? forumId : GlobalConfig.currentForumId);
	}

}
