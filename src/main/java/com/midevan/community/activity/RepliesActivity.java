/*
 * Shows one forum post with its replies in a list, loads them from the server 25 at a time, and
 * lets the user reply, report, favorite or unfavorite the post, and edit or delete the post or
 * their own replies. Each server action creates a Handler on the UI thread and then starts a
 * worker Thread. The worker builds a URL from forumId, postId and the stored token, sends the
 * request, and posts one string back: "error", "done", "Blocked" or the raw body. The handler then
 * dismisses the progress dialog and shows a toast or an alert. Actions that need a login start
 * LoginActivity for a result, and onActivityResult reopens the matching prompt from the request
 * and result codes. The activity fields and GlobalConfig's current post, forum and reply ids carry
 * state between these steps.
 */
package com.midevan.community.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManager.BadTokenException;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midevan.babybumpcore.BaseListActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.AnalyticsUtils;
import com.midevan.community.adapters.RepliesListAdapter;
import com.midevan.community.model.GlobalConfig;
import com.midevan.community.model.Replies;
import com.midevan.community.parsers.JsonResponseParser;
import com.midevan.community.parsers.RepliesParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * setContentViewWithGCRetry, isNormalDensityTablet and the fromWelcome flag are not declared in
 * this class, so they are inherited from BaseListActivity.
 */
public class RepliesActivity extends BaseListActivity {
	
	/**
	 * Shows a post together with its replies and offers the actions on them
	 * (reply, report as abusive, favorite, edit and delete).
	 */
	
	private static final int FAV_DIALOG = 1;
	/**
	 * Ids for the managed dialogs that showDialog opens and onCreateDialog builds: 1 confirms
	 * adding a favorite, 2 confirms removing one and 3 confirms reporting the post.
	 */
	private static final int REMOVE_FAV_DIALOG = 2;
	private static final int ABUSE_DIALOG = 3;

	/**
	 * Log tag passed to every GlobalConfig.printLog call in this class.
	 */
	private static String TAG = "RepliesActivity";
	/**
	 * Forum and post ids are read from the intent in onCreate, with GlobalConfig's current ids as
	 * a fallback when an extra is missing or empty. Every server URL built here is made from them.
	 */
	private String forumId;
	private String postId;

	/**
	 * Post title from the TITLE extra. It is shown in the heading, logged to analytics, quoted in
	 * the favorite dialogs and sent as POST_SUBJECT when the post is edited.
	 */
	private String name;
	/**
	 * The activity's list view, looked up by the id that ListActivity-based screens require.
	 */
	private ListView repliesListView; 
	/**
	 * Progress dialog shown only while replies load. The other actions share pleaseWaitDialog.
	 */
	private ProgressDialog mProgressDialog;
	/**
	 * Rows shown in the list. Index 0 is treated as the post itself: a click on position 0 opens
	 * the post actions, and editPost and showPostClickedOptions read element 0. Each load replaces
	 * this list with the return value of RepliesParser.getRepliesList.
	 */
	private ArrayList<Replies> replyList;
	 
	/**
	 * One-based page number sent as the page query parameter. Only the load-more click in
	 * onListItemClick increments it, and the page size of 25 is fixed both in the URL and in that
	 * click test.
	 */
	int currentPage = 1;
	/**
	 * Stays 0 in this class and is only passed to RepliesParser.
	 */
	int pageCount = 0;
	/**
	 * One please-wait dialog shared by every write action (report, favorite, unfavorite, delete).
	 * setUpDialog(2) creates it on first use, and each action's handler dismisses it.
	 */
	private ProgressDialog pleaseWaitDialog;
	/**
	 * Screen width in pixels from the default display, recorded in onCreate.
	 */
	int width = 0;

	/**
	 * Chooses between the Favorite and Unfavorite labels and between the add and remove dialogs.
	 * It starts from the intent extras and flips only when markFav or removeFav gets "done" back
	 * from the server.
	 */
	private boolean isFavorite = false; 
	


	/**
	 * The order of steps matters. The theme and the no-title feature are set before the layout is
	 * inflated, and the replies are requested only after the list view has been found.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The theme has to be set before setContentView so the inflated views use it.
		setTheme(GlobalConfig.CURRENT_THEME);
		
		// requestWindowFeature must come before setContentView, because Android throws once
		// content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); //Remove title bar
		
		// Tablets of normal density get the xlarge layout. Both layouts must supply
		// android.R.id.list, R.id.title and R.id.new_post_button, since all three are looked up
		// below.
		if(isNormalDensityTablet()) {
			setContentViewWithGCRetry(R.layout.community_posts_xlarge);
		}else {
			setContentViewWithGCRetry(R.layout.community_posts);
		}

		
		// Portrait is forced here, so rotation never has to rebuild the list.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Force the screen to be portrait
		
		//Get the width of the current device
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		width = d.getWidth();
		
		// android.R.id.list is the id a ListActivity binds its list to. onListItemClick reports
		// clicks on this view.
		repliesListView = (ListView) findViewById(android.R.id.list);
		// The list starts empty so RepliesParser has a list to fill for page 1.
		replyList = new ArrayList<Replies>();

		//Get the forum id of the post
		forumId = getIntent().getStringExtra("FORUMID");
		// A null or empty FORUMID falls back to GlobalConfig.currentForumId, so a screen started
		// without extras shows whatever forum was last opened.
		if(forumId == null || forumId.length() == 0) {
			//If for some reason we have not forumid passed in then we use the current one in the Global config
			forumId = GlobalConfig.currentForumId;
		}
		
		//Get the id of the post to get replies for
		postId = getIntent().getStringExtra("POSTID"); 

		// POSTID falls back to GlobalConfig.currentPostId in the same way.
		if(postId == null || postId.length() == 0) {
			//If for some reason we have not postid passed in then we use the current one in the Global config
			postId = GlobalConfig.currentPostId;
		}
		
		//We pass the title of the post we are trying to get replies for
		name = getIntent().getStringExtra("TITLE");

		//A post coming from the user's own posts is treated as a favorite
		isFavorite = getIntent().getBooleanExtra("ISFROMMINE", false);
		
		// If called from Favorites page (Not To be confused with isFromMine)
		if(!isFavorite) {
			// ISFAV is checked only when ISFROMMINE was false. It must equal "true" exactly, so
			// "TRUE", "1" or a missing extra all give false.
			isFavorite = getIntent().getStringExtra("ISFAV") != null && 
								getIntent().getStringExtra("ISFAV").equals("true") ? true : false;
		}
		
		// Analytics - Log the number of times we've came to the post
		HashMap<String,String> params = new HashMap<String, String>();
		// HashMap accepts null values, so a missing TITLE or id extra is still logged, as null.
		params.put("Forum ID", forumId);
		params.put("Forum Name", name);
		params.put("Post ID", postId);
		AnalyticsUtils.logEvent("Community: Post with Replies", params);
		
		//Set the name of the post at the top.
		TextView heading = (TextView) findViewById(R.id.title);
		// The heading shows the title as passed in. It is not read again from the loaded replies.
		heading.setText(name);
		
		//Actually get the replies
		getReplies(false);


		//Setup the reply button
		Button newPostButton = (Button) findViewById(R.id.new_post_button);
		// The layout's new-post button is relabelled and reused here as the reply button.
		newPostButton.setText(getString(R.string.reply));

		newPostButton.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				
				// The reply button runs the same login check as the Reply menu item and the Reply
				// entry in the post actions.
				startNewReply();

			}
		});
	}

	/**
	 * My handling of an orientation change
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	/**
	 * Handles the results of the login, new post/reply and report screens.
	 * 
	 * If GlobalConfig.REFRESH_ACTIVITY the activity is reloaded, 
	 * CLOSE_ACTIVITY is passed back up to the previous screen.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The checks below are separate ifs, not else-ifs, so one result can match several of
		// them. For example, a REFRESH_ACTIVITY result restarts the screen and still reaches the
		// request-code checks on this finishing instance.
		super.onActivityResult(requestCode, resultCode, data);
		
		GlobalConfig.printLogv(TAG, "resultCode - " + resultCode);
		GlobalConfig.printLogv(TAG, "requestCode - " + requestCode);
		
		
		//Reload the activity
		if(resultCode == GlobalConfig.REFRESH_ACTIVITY){
			Intent intent = getIntent();
			// The same intent is started again, with the same extras, so the new instance reloads
			// from page 1. finish() then removes this one.
			startActivity(intent);
			finish();

		}
		// CLOSE_ACTIVITY is passed on to this screen's own caller, so a whole stack of screens can
		// close one after another.
		if (resultCode == GlobalConfig.CLOSE_ACTIVITY) {

			// Send result up line
			setResult(GlobalConfig.CLOSE_ACTIVITY);
			finish();

		}
		 
		// Returning from the new post or reply screen, or from editing, is treated as a fresh
		// entry to this screen.
		if (requestCode == GlobalConfig.NEW_POST) {
			// Treat the screen as entering from Welcome screen
			fromWelcome = true;

		}

		if (requestCode == GlobalConfig.TO_LOGIN) {
			fromWelcome = true;

		}

		// Have logged in from general login screen
		if (requestCode == GlobalConfig.TO_GLOGIN) {
			// After the general login, fromWelcome is true only if that screen returned TO_GLOGIN
			// as its result. Any other result clears it.
			if (resultCode == GlobalConfig.TO_GLOGIN) {
				fromWelcome = true;
			} else {
				fromWelcome = false;
			}
		}
		
		// After logging in to report or favourite the post, that confirmation dialog is opened again.
		if(resultCode == GlobalConfig.REPORT_ABUSE) {
			//Log into app from welcome so needs to be treated as an "entry" to the activity
			fromWelcome = true;
			
			// favoritePost starts the login with request code REPORT_ABUSE. If the login returns
			// REPORT_ABUSE, favoritePost runs again and now finds a token, so it shows the add or
			// remove favorite dialog. flagPostAsAbusive starts the login with TO_LOGIN, so the
			// same result there reaches showDialog(ABUSE_DIALOG).
			if(requestCode == GlobalConfig.REPORT_ABUSE)
				favoritePost();
			else
			//Return the resulting report abuse 
			showDialog(ABUSE_DIALOG);

		}
		
		if(resultCode == GlobalConfig.REPORT_ABUSIVE_REPLY) {
			//Log into app from welcome so needs to be treated as an "entry" to the activity
			fromWelcome = true;
			
			// null is passed because the reply object is not kept across the login.
			// confirmReportReplyAsAbusive stored the reply id in GlobalConfig.currentReplyId
			// before the login started, and reportReplyAsAbusive reads that id first.
			confirmReportReplyAsAbusive(null);
		}
	}



	/**
	 * Connects to server and gets list of Replies Updates listview using
	 * response handler.
	 */
	void getReplies(boolean fromOnConfigurationChange) {
		
		// Just return the values saved from before
		if (fromOnConfigurationChange && replyList != null && replyList.size() > 0) {
			// Could be a better method than this. This just notifies the
			// listener that the data has changed and it just reloads
			RepliesListAdapter repliesListAdapter = (RepliesListAdapter) repliesListView.getAdapter();
			// With true and a non-empty list, the adapter is only told to redraw and no request is
			// sent. Every call in this class passes false.
			repliesListAdapter.notifyDataSetChanged();
			repliesListView.setCacheColorHint(0); //Prevents refresh blanks
		} else {

			
			// The Handler binds to the looper of the thread that creates it, which is the UI
			// thread here. That lets handleMessage touch views, while the worker below never does.
			Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {

					try {
						// Hide the dialog
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							try {
								// The dismiss is wrapped in its own try because it can throw if
								// the window is already gone. The failure is logged and the
								// response is still processed.
								mProgressDialog.dismiss();
							} catch (Exception e) {

								GlobalConfig.printLoge(TAG, e.getMessage(), e);
							}
						}

						// The parser takes the raw string, which can also be "error", and handles
						// the failures itself. When it returns null, the list and adapter stay as
						// they were.
						JSONObject repliesObject = JsonResponseParser.parseResponseAndHandleErrors(message, RepliesActivity.this);
						
						if(repliesObject != null) {
							
							// Get the full list
							replyList = RepliesParser.getRepliesList(replyList, repliesObject, pageCount, currentPage);
							
							// The adapter is created once, when page 1 arrives, and it receives
							// currentPage and the title as they are at that moment.
							if(currentPage==1){
								//We only need to set the adapter if the current page is 1
								repliesListView.setAdapter(new RepliesListAdapter(RepliesActivity.this, replyList, currentPage, name));
							}else {
								// Could be a better method than this. This just notifies the listener that the data has changed and it just reloads
								RepliesListAdapter repliesListAdapter = (RepliesListAdapter) repliesListView.getAdapter();
								repliesListAdapter.notifyDataSetChanged();
							}
							
							repliesListView.setCacheColorHint(0); //Prevents refresh blanks
						}
						
					}catch(Exception e) {
						GlobalConfig.printLoge(TAG, e.getMessage(), e);
					}
				}
				
			};

			// The network call runs off the UI thread. Every path through run() ends by sending
			// exactly one message to the handler, so the progress dialog is always dismissed.
			Thread thread = new Thread() {
				@Override
				public void run() {
					// Fetch a list of the Replies from the server
					try {
						// Example: with forum "12", post "34" and currentPage 2, the URL is
						// GlobalConfig.URL +
						// "forums/12/posts/34/replies.json?page=2&page_size=25".
						String getRepliesUrl = GlobalConfig.URL + "forums/" + forumId + "/posts/" + postId + "/replies.json?page=" + currentPage + "&page_size=25"; 
						String token = "";
						
						try {
							 // The default here is null, unlike the "" used elsewhere, so the
							 // check below tests for null as well as empty. Either catch resets
							 // the token to "".
							 token = GlobalConfig.getSharedPreferences(RepliesActivity.this).getString("token", null);
						} catch(NullPointerException npe) {
							npe.printStackTrace();
							token = "";

						} catch(Exception e) {
							e.printStackTrace();
							token = "";
						}
						
						// The token is appended only when there is one, so a user who is not
						// logged in still gets the replies without it.
						if(token !=null && !token.equals("")){
							getRepliesUrl += "&token=" + token;

						}
						
						HttpResponse response = GlobalConfig.sendHttpGetRequest(getApplicationContext(), getRepliesUrl);
						if (response == null) { //Httpclient timed out, return an 'error' as the message
							// The what code is always 1 and the handler never reads it. Only the
							// string in obj matters.
							Message message = handler.obtainMessage(1, "error");
							handler.sendMessage(message);
						} else {
							// The whole body is handed to the UI thread unparsed. Parsing happens
							// in the handler.
							String resp = GlobalConfig.getStringFromResponse(response);
							
							GlobalConfig.printLogv(TAG, "getReplies: " + resp);
							
							Message message = handler.obtainMessage(1, resp);
							handler.sendMessage(message);
						}

					} catch (Exception e) {
						e.printStackTrace();
						Message message = handler.obtainMessage(1,
								"error");
						handler.sendMessage(message);
					}

				}
			};
			// The dialog has to be created before showMyDialog, which does nothing when the field
			// is null. The handler runs on this same thread, so it cannot dismiss the dialog
			// before show has returned.
			setUpDialog(1);
			showMyDialog(1);
			thread.start();
		}
	}


	
	/**
	 * Reports the current post as abusive on the server.
	 */
	void reportAbuse() {
		
		//Analytics Logging
		AnalyticsUtils.logEvent("Community: Post Abusive", null);
		
		// The handler branches on the worker's string. "error" gives a toast, "done" a
		// confirmation, and "Blocked" an alert whose OK closes the screen. Any other string is a
		// raw server body passed to JsonResponseParser.getStrResponse.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {

				try {
					// Hide the dialog
					if (pleaseWaitDialog != null	&& pleaseWaitDialog.isShowing()) {
						try {
							pleaseWaitDialog.dismiss();
						} catch (Exception e) {

							GlobalConfig.printLoge(TAG, e.getMessage(), e);
						}
					}
					
					// obj is always a String here, because the worker only ever sends string
					// literals or the response body.
					String returnMsg = message.obj.toString();

					if (returnMsg.equals("error")) {
						GlobalConfig.showToast(RepliesActivity.this, "Error report this post or one of its replies as abusive.", Toast.LENGTH_SHORT);

					} else if (returnMsg.equals("done")) {

						try {
							// BadTokenException is thrown when the activity's window is no longer
							// valid, for example after the user has left the screen. It is caught
							// so a late response cannot crash the app.
							AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
							alert.setTitle("Report Abuse");
							alert.setMessage("Message has been marked as abusive. An Administrator will review it as soon as possible.");
							alert.setCancelable(true);
							alert.setPositiveButton("OK", null);
							alert.show();
						} catch(BadTokenException e) {
							
						} catch(Exception e) {
							
						}
					} else if(returnMsg.equals("Blocked")) {

						// OK on the blocked alert finishes the activity, so a blocked user is
						// taken off the post.
						OnClickListener clickOk = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
								
							}
						};
						
						try {
							AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
							alert.setTitle("You've been blocked");
							alert.setMessage("You can't mark a post as abusive because you've been blocked");
							alert.setCancelable(true);
							alert.setPositiveButton("OK", clickOk);
							alert.show();
						} catch(BadTokenException e) {
							
						} catch(Exception e) {
							
						}

					} else {

						// The parsed response is split on commas. Element 0 is skipped and the
						// rest are joined with their commas again, so "x,Name taken,try again" shows as
						// "Name taken,try again". A "noErrMsg" in element 1 shows the generic text
						// instead. With no comma at all, result[1] throws and the empty catch
						// below leaves no dialog on screen.
						String resp = JsonResponseParser.getStrResponse(returnMsg);

						// A getStrResponse result of "error" means the body could not be read as
						// an error message, so a generic toast is shown instead of an alert.
						if (!resp.equals("error")) {
							String[] result = resp.split(",");

							try {
								AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
								alert.setTitle("Error");
								if (!result[1].equals("noErrMsg")) {
									String msge = "";
									for (int i = 1; i < result.length; i++) {
										msge += (i > 1 ? "," : "") + result[i];
									}
									alert.setMessage(msge);
								} else {
									alert.setMessage("Error! Please try again");
								}
								alert.setCancelable(true);
								alert.setPositiveButton("OK", null);
								alert.show();
							} catch (BadTokenException e) {

							} catch (Exception e) {

							}
						} else {
							GlobalConfig
									.showToast(RepliesActivity.this,
											"Error in getting response from the server. Please try again",
											Toast.LENGTH_SHORT);
						}
					}
				} catch (Exception e) {
					GlobalConfig.printLoge(TAG, e.getMessage(), e);
				}
			}

		};

		Thread thread = new Thread() {
			@Override
			public void run() {
				try {

	
					// The token defaults to "", and this method is reached only from the abuse
					// dialog, which flagPostAsAbusive shows only when a token is stored.
					String token = GlobalConfig.getSharedPreferences(
							RepliesActivity.this).getString("token", "");

					// Example: forum "12" and post "34" give GlobalConfig.URL +
					// "forums/12/posts/34/mark_as_abusive.json?token=" followed by the token, sent
					// as a GET.
					String markAbusiveUrl = GlobalConfig.URL + "forums/"
							+ forumId + "/posts/" + postId
							+ "/mark_as_abusive.json?token=" + token;
					

					HttpResponse response = GlobalConfig.sendHttpGetRequest(
							getApplicationContext(), markAbusiveUrl);
					if (response == null) { // timed out, return an 'error' as the
											// message
						Message message = handler.obtainMessage(1,
								"error");
						handler.sendMessage(message);
					} else {
						
						GlobalConfig.printLogd("status code:" + response.getStatusLine().getStatusCode(), TAG);
						//status code:403 for blocked user
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN ){
							Message message = handler.obtainMessage(1,"Blocked");
							handler.sendMessage(message);
						} else {
							
							String resp = GlobalConfig.getStringFromResponse(response);
							GlobalConfig.printLogv(TAG, "mark abusive: " + resp);

							// Success is a plain substring match, so the body must contain
							// {"success":true} with no spaces. Any other body is sent on raw for
							// the handler's error branch.
							if (resp.contains("{\"success\":true}")) {
								Message message = handler.obtainMessage(1, "done");
								handler.sendMessage(message);
							} else {
								Message message = handler.obtainMessage(1, resp);
								handler.sendMessage(message);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Message message = handler.obtainMessage(1,
							"error");
					handler.sendMessage(message);
				}
			}
		};
		// The shared please-wait dialog is used here, not the loading dialog, so a reply load and
		// an action never dismiss each other's progress.
		setUpDialog(2);
		showMyDialog(2);
		thread.start();
	}
	
	
	/**
	 * Adds the post to the user's 'favorites'
	 */
	void markFav() {
		
		//Analytics Logging
		AnalyticsUtils.logEvent("Community: Post Favorited", null);
		
		// Same outcome handling as reportAbuse. The difference is that "done" sets isFavorite,
		// which changes the menu label and the dialog that favoritePost opens next.
		Handler handler = new Handler() {
			
			@Override
			public void handleMessage(Message message) {
				
				try {
						// Hide the dialog
						if (pleaseWaitDialog != null	&& pleaseWaitDialog.isShowing()) {
							try {
								pleaseWaitDialog.dismiss();
							} catch (Exception e) {
								GlobalConfig.printLoge(TAG, e.getMessage(), e);
							}
						}
					String returnMsg = message.obj.toString();
					
					if (returnMsg.equals("error")) {
						GlobalConfig.showToast(RepliesActivity.this,
								"Error adding as favorite.", Toast.LENGTH_SHORT);
					} else if (returnMsg.equals("done")) {
						
						// The flag changes only after the server confirms, so a failed request
						// leaves the Favorite option in place.
						isFavorite = true;
						
						try {
							AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
							alert.setTitle("Favorite Added");
							// The title is quoted in the message. A null title shows as "null".
							alert.setMessage("\""+ name+ "\" has been added to your favorites.");
							alert.setCancelable(true);
							alert.setPositiveButton("OK", null);
							alert.show();
						}catch(BadTokenException e) {
							
						} catch(Exception e) {
							
						}
					
					} else if(returnMsg.equals("Blocked")) {

						// A blocked user's OK closes the screen, as in reportAbuse.
						OnClickListener clickOk = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
								
							}
						};
						
						try {
							AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
							alert.setTitle("You've been blocked");
							alert.setMessage("You can't add a post as favorite because you've been blocked");
							alert.setCancelable(true);
							alert.setPositiveButton("OK", clickOk);
							alert.show();
						}catch(BadTokenException e) {
							
						} catch(Exception e) {
							
						}

					} else {
						String resp = JsonResponseParser.getStrResponse(returnMsg);

						if (!resp.equals("error")) {
							// Same comma-split error display as in reportAbuse: element 0 is
							// dropped and the rest are joined again.
							String[] result = resp.split(",");

							try {
								AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
								alert.setTitle("Error");
								if (!result[1].equals("noErrMsg")) {
									String msge = "";
									for (int i = 1; i < result.length; i++) {
										msge += (i > 1 ? "," : "") + result[i];
									}
									alert.setMessage(msge);
								} else {
									alert.setMessage("Error! Please try again");
								}
								alert.setCancelable(true);
								alert.setPositiveButton("OK", null);
								alert.show();
							} catch (BadTokenException e) {
	
							} catch (Exception e) {
	
							}
						} else {
							GlobalConfig.showToast(RepliesActivity.this, "Error in getting response from the server. Please try again", Toast.LENGTH_SHORT);
						}
					}
				} catch (Exception e) {
					GlobalConfig.printLoge(TAG, e.getMessage(), e);
				}
			}
		};
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
	
					String token = GlobalConfig.getSharedPreferences(RepliesActivity.this).getString("token", "");
	
					// The favorite URL is keyed only by the post: GlobalConfig.URL +
					// "posts/34/favorite.json?token=…" for post "34". No forum id is included.
					String favoriteUrl = GlobalConfig.URL + "posts/" + postId + "/favorite.json?token=" + token;
					HttpResponse response = GlobalConfig.sendHttpGetRequest(getApplicationContext(), favoriteUrl);

					if (response == null) { // timed out, return an 'error' as the message
						Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);
					} else {
						
						GlobalConfig.printLogd("status code:" + response.getStatusLine().getStatusCode(), TAG);
						//status code:403 for blocked user
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN ){
							Message message = handler.obtainMessage(1,"Blocked");
							handler.sendMessage(message);
						} else {
							String resp = GlobalConfig.getStringFromResponse(response);
							GlobalConfig.printLogv(TAG, "mark abusive: " + resp);
	
							if (resp.contains("{\"success\":true}")) {
								Message message = handler.obtainMessage(1, "done");
								handler.sendMessage(message);
							} else {
								Message message = handler.obtainMessage(1, resp);
								handler.sendMessage(message);
							}
						}
					}
	
				} catch (Exception e) {
					e.printStackTrace();
					Message message = handler.obtainMessage(1, "error");
					handler.sendMessage(message);
				}
			}
		};
		setUpDialog(2);
		showMyDialog(2);
		thread.start();
	}
	
	
	/**
	 * Removes post from user's 'favorites'
	 */
	void removeFav() {
		
		//Analytics Logging
		AnalyticsUtils.logEvent("Community: Post Unfavorited", null);
		
		// Mirrors markFav. Success clears isFavorite, and failures are reported through the same
		// toast and alert branches.
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				try {
					// Hide the dialog
					if (pleaseWaitDialog != null && pleaseWaitDialog.isShowing()) {
						try {
							pleaseWaitDialog.dismiss();
						} catch (Exception e) {
	
							GlobalConfig.printLoge(TAG, e.getMessage(), e);
						}
					}
					
					String returnMsg = message.obj.toString();
					
					
					//Display an error message
					if (returnMsg.equals("error")) {
						GlobalConfig.showToast(RepliesActivity.this,
								"Error removing as favorite.", Toast.LENGTH_SHORT);
					} else if (returnMsg.equals("done")) {
						// Cleared only on "done", so the menu goes back to Favorite only after the
						// server has accepted the removal.
						isFavorite = false;
						
						try {
							AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
							alert.setTitle("Remove Favorite");
							alert.setMessage("\"" + name + "\" has been removed from your favorites.");
							alert.setCancelable(true);
							alert.setPositiveButton("OK", null);
							alert.show();
						}catch(BadTokenException e) {
							
						} catch(Exception e) {
							
						}
					
					}else if(returnMsg.equals("Blocked")) {

						OnClickListener clickOk = new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								finish();
								
							}
						};
						
						try {
							AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
							alert.setTitle("You've been blocked");
							alert.setMessage("You can't remove a post as favorite because you've been blocked");
							alert.setCancelable(true);
							alert.setPositiveButton("OK", clickOk);
							alert.show();
						}catch(BadTokenException e) {
							
						} catch(Exception e) {
							
						}
						

					}else {
						String resp = JsonResponseParser.getStrResponse(returnMsg);
						if (!resp.equals("error")) {
							// Same comma-split error display as in reportAbuse.
							String[] result = resp.split(",");
							try {
								
								AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
								alert.setTitle("Error");
								if (!result[1].equals("noErrMsg")) {
									String msge = "";
									for (int i = 1; i < result.length; i++) {
										msge += (i > 1 ? "," : "") + result[i];
									}
									alert.setMessage(msge);
								} else {
									alert.setMessage("Error! Please try again");
								}
								alert.setCancelable(true);
								alert.setPositiveButton("OK", null);
								alert.show();
								
								
							} catch (BadTokenException e) {
	
							} catch (Exception e) {
	
							}
						} else {
							GlobalConfig
									.showToast(RepliesActivity.this,
											"Error in getting response from the server. Please try again",
											Toast.LENGTH_SHORT);
						}
					}
				} catch (Exception e) {
					GlobalConfig.printLoge(TAG, e.getMessage(), e);
				}
			}
		};
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {
	
					String token = GlobalConfig.getSharedPreferences(
							RepliesActivity.this).getString("token", "");
	
					// Example: post "34" gives GlobalConfig.URL +
					// "posts/34/remove_favorite.json?token=…", with no forum in the path.
					String removeFavoriteUrl = GlobalConfig.URL + "posts/" + postId
							+ "/remove_favorite.json?token=" + token;
	
					HttpResponse response = GlobalConfig.sendHttpGetRequest(
							getApplicationContext(), removeFavoriteUrl);
					if (response == null) { 
						Message message = handler.obtainMessage(1,
								"error");
						handler.sendMessage(message);
					} else {
						
						GlobalConfig.printLogd("status code:" + response.getStatusLine().getStatusCode(), TAG);
						//status code:403 for blocked user
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN ){
							Message message = handler.obtainMessage(1,"Blocked");
							handler.sendMessage(message);
						} else {
							
							String resp = GlobalConfig.getStringFromResponse(response);
							GlobalConfig.printLogv(TAG, "mark abusive: " + resp);
	
							if (resp.contains("{\"success\":true}")) {
								Message message = handler.obtainMessage(1, "done");
								handler.sendMessage(message);
							} else {
								Message message = handler.obtainMessage(1, resp);
								handler.sendMessage(message);
							}
						}
					}
	
				} catch (Exception e) {
					e.printStackTrace();
					Message message = handler.obtainMessage(1,
							"error");
					handler.sendMessage(message);
				}
			}
		};
		setUpDialog(2);
		showMyDialog(2);
		thread.start();
	}


	/**
	 * On list item click We catch to see if we have to switch a load more tab
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		// The position tests run in order, so the load-more row wins over everything else. On page
		// 1 the load-more row is position 25; on page 2 it is 50.
		try {
			//The "load more" row at the end of the current pages
			if (position == (currentPage * 25)) {

				// Increment the page we're going on
				currentPage = currentPage + 1;
				// The page number is raised before fetching, so the worker asks for the next page
				// and the handler appends to the existing adapter instead of creating a new one.
				getReplies(false);

			} else if(position == 0) {
				// Position 0 is always treated as the post itself and opens the post actions, not
				// the reply actions.
				showPostClickedOptions();
			}
			else if (replyList != null && position < replyList.size()) {
				// The size check keeps clicks outside the list, such as a footer row that is not
				// the load-more row, from indexing past the end.
				Replies replyClicked = replyList.get(position);
				
				if(replyClicked != null) {
					showReplyClickedOptions(replyClicked);
				}
			}


		} catch (Exception e) {
			// Any failure while handling a click, for example from an empty list in
			// showPostClickedOptions, is only printed, so the click is ignored.
			e.printStackTrace();
		}


	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean supRetVal = super.onPrepareOptionsMenu(menu);
		
		//Replace the favorite option with the unfavorite option
		if (!isFavorite) {
			// The menu is rebuilt each time it opens. Group 0 is removed and re-added, so the
			// third item tracks isFavorite. Item ids 0, 1 and 2 must match the switch in
			// onOptionsItemSelected.
			menu.removeGroup(0);

			menu.add(0, 0, 0, "Reply").setIcon(R.drawable.reply); 
			menu.add(0, 1, 1, "Report Abuse").setIcon(R.drawable.report_abuse);
			menu.add(0, 2, 2, "Favorite").setIcon(R.drawable.tag);
		} else if (isFavorite) {
			menu.removeGroup(0);

			menu.add(0, 0, 0, "Reply").setIcon(R.drawable.reply);
			menu.add(0, 1, 1, "Report Abuse").setIcon(R.drawable.report_abuse);
			menu.add(0, 2, 2, "Unfavorite").setIcon(R.drawable.tag);

		}
		
		
		// The superclass result is returned, so whether the menu shows is left to
		// BaseListActivity.
		return supRetVal;
	}
	
	
	
	/**
	 * Starts a new reply. If user is logged in, takes to New Reply screen. Otherwise takes user to login screen
	 */
	protected void startNewReply() {
		// A stored token is the only test for being logged in. Both catches leave the token empty,
		// which sends the user to the login screen.
		String token;
		// get user's token from settings
		
		try {
			 token = GlobalConfig.getSharedPreferences(RepliesActivity.this).getString("token", "");
		} catch(NullPointerException npe) {
			npe.printStackTrace();
			token = "";

		} catch(Exception e) {
			e.printStackTrace();
			token = "";
		}
				

		// Initialize the global object to the current post open
		if (postId != null && postId.length() > 0)
			GlobalConfig.currentPostId = postId;

		// Initialize the global object to the current forum open
		if (forumId != null && forumId.length() > 0)
			GlobalConfig.currentForumId = forumId;

		// The global current post and forum ids are set above before either branch, so the next
		// screen can fall back on them if its extras are lost.
		if (token != null && !token.equals("")) {
			// logged in
			Intent goToReplyScreen = new Intent(RepliesActivity.this,
					ReplyActivity.class);
			goToReplyScreen.putExtra("POSTID", postId);
			goToReplyScreen.putExtra("FORUMID", forumId);

			// NEW_POST is the request code, so onActivityResult treats the return as a fresh entry
			// and reloads the screen if REFRESH_ACTIVITY comes back.
			startActivityForResult(goToReplyScreen, GlobalConfig.NEW_POST);
		} else {
			// not logged in, take to login screen
			Intent goToLoginScreen = new Intent(RepliesActivity.this,	LoginActivity.class);
			// The reply screen's class name and both ids go to the login screen together. TO_LOGIN
			// only sets fromWelcome when the result comes back.
			goToLoginScreen.putExtra("WHICHCLASS", "com.midevan.community.activity.ReplyActivity");
			goToLoginScreen.putExtra("POSTID", postId);
			goToLoginScreen.putExtra("FORUMID", forumId);

			startActivityForResult(goToLoginScreen, GlobalConfig.TO_LOGIN);
		}
	}
	
	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the three items from group 0 are handled here. Anything else returns false, so
		// other menu handlers can still receive it.
		if (item.getGroupId() == 0) {
			int id = item.getItemId();
			
			switch (id) {
			//Reply
			case 0:
				startNewReply();
				return true;
				
			//Report abuse
			case 1:
				flagPostAsAbusive();
				return true;
				
			//Favorites
			case 2:
				// Item 2 always goes to favoritePost, which decides between add and remove from
				// isFavorite, so the same id serves both labels.
				favoritePost();
				return true;
				
			
			}

		}

		return false;
	}
	
	
	
	/**
	 * Sets up dialog and shows it depending on which one has been called.
	 * 
	 */
	@Override
	protected Dialog onCreateDialog(int id) {

		// Android calls onCreateDialog only the first time an id is shown and then reuses the
		// dialog. The title is therefore fixed into the favorite messages at first use. An unknown
		// id returns null.
		Dialog dialog = null;

		switch (id) {

		case FAV_DIALOG:
			dialog = new AlertDialog.Builder(this)
			.setTitle("Add Favorite?")
			.setMessage("Add \""+name+"\" to your favorites?")
			.setCancelable(true)
			.setPositiveButton("Add", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Add sends the favorite request only after the user confirms. Cancel does
					// nothing.
					markFav();
				}
			})
			.setNegativeButton("Cancel", null)
			.create();
			break;

		case REMOVE_FAV_DIALOG:
			dialog = new AlertDialog.Builder(this)
			.setTitle("Remove Favorite?")
			.setMessage("You have already added \""+name+"\" as a favorite. Do you wish to remove it from your favorites?")
			.setCancelable(true)
			.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Remove sends the unfavorite request.
					removeFav();
				}
			})
			.setNegativeButton("Cancel", null)
			.create();
			break;
			
			
		case ABUSE_DIALOG:
			dialog = new AlertDialog.Builder(this)
			.setTitle("Report Abuse?")
			.setMessage(getString(R.string.report_original_message_abusive_confirmation))
			.setCancelable(true)
			.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// OK starts the report for the post as a whole, using forumId and postId.
					reportAbuse();
				}
			})
			.setNegativeButton(getString(R.string.cancel), null)
			.create();
			break;
			
		}

		return dialog;
	}
	
	
	/**
	 * Setup dialog depending on which one is called (1 = loading replies, 2 = please wait)
	 * @param id
	 */
	void setUpDialog(int id) {

		// Each progress dialog is created once, on first use: 1 is the loading dialog and 2 the
		// please-wait dialog. Any other id is ignored.
		if (id == 1) {
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(RepliesActivity.this);
				mProgressDialog.setMessage("Please wait. Loading replies");
			}
		} else if (id == 2) {
			if (pleaseWaitDialog == null) {
				pleaseWaitDialog = new ProgressDialog(RepliesActivity.this);
				pleaseWaitDialog.setMessage("Please wait...");
			}
		}
	}
	
	
	/**
	 * Show dialog depending on which one is called (1 = loading replies, 2 = please wait)
	 * @param id
	 */
	void showMyDialog(int id) {

		// A dialog that is null or already showing is left alone, so calling this twice in a row
		// shows one dialog.
		if (id == 1) {
			if (mProgressDialog != null && !mProgressDialog.isShowing()) { 
				mProgressDialog.show();
			}
		} else if (id == 2) {
			if (pleaseWaitDialog != null && !pleaseWaitDialog.isShowing()) { 
				pleaseWaitDialog.show();
			}
		}
	}
	
	/**
	 * References to the last action and delete dialogs shown, kept so their click handlers can
	 * dismiss them if they are still open.
	 */
	private AlertDialog replyActionsAlert = null;
	private AlertDialog postActionsAlert = null;
	private AlertDialog deletePostAlert = null;
	private AlertDialog deleteReplyAlert = null;
	
	/**
	 * The option order is fixed, and the handler below maps positions 0 to 4 by index. A
	 * non-author sees only three options, so positions 3 and 4 (edit and delete) are only
	 * reachable by the post's author.
	 */
	private void showPostClickedOptions() {
		AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
		alert.setTitle("Post Actions");
		List<String> options = new ArrayList<String>();
		options.add("Reply");
		options.add("Report Post as Abusive");
		
		if(!isFavorite){
			options.add("Favorite");
		}else{
			options.add("Unfavorite");
		}
		
		// Element 0 is taken as the post, so this throws on an empty list. The exception ends up
		// in onListItemClick's catch.
		Replies firstReply = replyList.get(0);
		
		if(loggedInUserIsAuthorOfReply(firstReply)){
			options.add("Edit Post");
			options.add("Delete Post");
		}
		
		// The labels are copied into an array because setItems takes a CharSequence array.
		CharSequence[] charSeqArray = new CharSequence[options.size()];
		
		for(int i = 0; i < options.size(); i++){
			charSeqArray[i] = options.get(i);
		}
		
		alert.setItems(charSeqArray, new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					startNewReply();
				}
				if(which == 1){
					flagPostAsAbusive();
				}
				if(which == 2){
					favoritePost();
				}
				if(which == 3){
					editPost();
				}
				if(which == 4){
					deletePostConfirmation();
				}
				if(postActionsAlert!=null && postActionsAlert.isShowing()) {
					try{
						postActionsAlert.dismiss();
					}catch(Exception e){}
				}
			}
		});
		
		alert.setNegativeButton("Cancel", null);
		// Builder.show() returns the dialog it created, which is kept so the item handler can
		// dismiss it.
		postActionsAlert = alert.show();
	}
	
	/**
	 * Position 0 always reports the clicked reply. Positions 1 (edit) and 2 (delete) exist only
	 * when the logged-in user wrote that reply.
	 */
	private void showReplyClickedOptions(final Replies clickedReply) {
		AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
		alert.setTitle("Reply Actions");
		
		List<String> options = new ArrayList<String>();
		options.add("Report Reply as Abusive");
		
		if(loggedInUserIsAuthorOfReply(clickedReply)){
			options.add("Edit Reply");
			options.add("Delete Reply");
		}
		
		CharSequence[] charSeqArray = new CharSequence[options.size()];
		for(int i = 0; i < options.size(); i++){
			charSeqArray[i] = options.get(i);
		}
		
		alert.setItems(charSeqArray, new OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				if(which == 0){
					// The clicked reply is passed along so its id can be stored before any login
					// and used later in the report URL.
					confirmReportReplyAsAbusive(clickedReply);
				}
				if(which == 1){
					editReply(clickedReply);
				}
				if(which == 2){
					deleteReplyConfirmation(clickedReply);
				}
				if(replyActionsAlert!=null && replyActionsAlert.isShowing()) {
					try{
						replyActionsAlert.dismiss();
					}catch(Exception e){}
				}
			}
		});
		alert.setNegativeButton("Cancel", null);
		replyActionsAlert = alert.show();
	}

	/**
	 * A stored token decides between the remove or add confirmation and the login screen. Neither
	 * path sends anything to the server until the user confirms.
	 */
	private void favoritePost() {
		String token = "";
		try {
			 token = GlobalConfig.getSharedPreferences(RepliesActivity.this).getString("token", "");
		} catch(NullPointerException npe) {
			npe.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}

		

		if (token != null && !token.equals("")) {
			if(isFavorite){
				// These managed dialogs call markFav or removeFav only when the user confirms.
				showDialog(REMOVE_FAV_DIALOG);
			}else{
				showDialog(FAV_DIALOG);
			}
			
		} else {


			Intent goToLoginScreen = new Intent(RepliesActivity.this,	LoginActivity.class);
			goToLoginScreen.putExtra("REPORTABUSE", true);

			// Its own request code tells onActivityResult to offer the favourite prompt, not abuse.
			startActivityForResult(goToLoginScreen, GlobalConfig.REPORT_ABUSE);
		}

	}

	/**
	 * The token is read once before and once after the global ids are set. The second read decides
	 * the branch, and only that read clears the token on failure.
	 */
	private void flagPostAsAbusive() {
		String token = "";
		
		try {
			 token = GlobalConfig.getSharedPreferences(RepliesActivity.this).getString("token", "");
		} catch(NullPointerException npe) {
			npe.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		// Initialize the global object to the current post open
		if (postId != null && postId.length() > 0)
			GlobalConfig.currentPostId = postId;

		// Initialize the global object to the current forum open
		if (forumId != null && forumId.length() > 0)
			GlobalConfig.currentForumId = forumId;
		
		try {
			 token = GlobalConfig.getSharedPreferences(RepliesActivity.this).getString("token", "");
		} catch(NullPointerException npe) {
			npe.printStackTrace();
			token = "";

		} catch(Exception e) {
			e.printStackTrace();
			token = "";
		}
		

		if (token != null && !token.equals("")) {
			// With a token stored, the abuse confirmation opens and reportAbuse runs on OK.
			showDialog(ABUSE_DIALOG);
		} else {


			Intent goToLoginScreen = new Intent(RepliesActivity.this,	LoginActivity.class);
			goToLoginScreen.putExtra("REPORTABUSE", true);

			// TO_LOGIN is the request code, so a REPORT_ABUSE result from the login reaches the
			// ABUSE_DIALOG branch in onActivityResult, not the favorite one.
			startActivityForResult(goToLoginScreen, GlobalConfig.TO_LOGIN);
		}
	}
	

	/**
	 * reply is null when this is called back from onActivityResult. In that case currentReplyId
	 * keeps the id stored before the login, and the report uses it.
	 */
	private void confirmReportReplyAsAbusive(final Replies reply) {
		String token = "";
		try {
			 token = GlobalConfig.getSharedPreferences(RepliesActivity.this).getString("token", "");
		} catch(NullPointerException npe) {
			npe.printStackTrace();
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		
		// Initialize the global object to the current post open
		if (postId != null && postId.length() > 0)
			GlobalConfig.currentPostId = postId;

		// Initialize the global object to the current forum open
		if (forumId != null && forumId.length() > 0)
			GlobalConfig.currentForumId = forumId;
		
		// Initialize the global object to the current REPLY open
		if (reply != null)
			GlobalConfig.currentReplyId = reply.getId();

		if (token != null && !token.equals("")) {
			
			// This dialog is built fresh on each call, not managed through showDialog, so each
			// confirmation captures the reply it was opened for.
			AlertDialog report = new AlertDialog.Builder(this)
					.setTitle("Report Abusive Reply?")
					.setMessage(getString(R.string.report_reply_abusive_confirmation))
					.setCancelable(true)
					.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							//Do call to mark reply as abusive
							reportReplyAsAbusive(reply);
						}
					})
					.setNegativeButton(getString(R.string.cancel), null)
					.create();
				
				// OK runs reportReplyAsAbusive with the same reply, and Cancel does nothing.
				report.show();
			
			
			
		} else {
			// Initialize the global object to the current post open
			if (postId != null && postId.length() > 0)
				GlobalConfig.currentPostId = postId;

			// Initialize the global object to the current forum open
			if (forumId != null && forumId.length() > 0)
				GlobalConfig.currentForumId = forumId;
			
			// Initialize the global object to the current REPLY open
			GlobalConfig.currentReplyId = reply.getId();



			Intent goToLoginScreen = new Intent(RepliesActivity.this,	LoginActivity.class);
			goToLoginScreen.putExtra("REPORTABUSIVEREPLY", true);

			// The REPORTABUSIVEREPLY extra goes to the login screen. A REPORT_ABUSIVE_REPLY result
			// brings control back here through onActivityResult.
			startActivityForResult(goToLoginScreen, GlobalConfig.TO_LOGIN);
		}
	}
	
	
	
	
	/**
	 * Same outcome handling as reportAbuse, with messages worded for a reply.
	 */
	private void reportReplyAsAbusive(final Replies reply) {
		//Analytics Logging
				AnalyticsUtils.logEvent("Community: Reply Abusive", null);
				
				Handler handler = new Handler() {
					@Override
					public void handleMessage(Message message) {

						try {
							// Hide the dialog
							if (pleaseWaitDialog != null	&& pleaseWaitDialog.isShowing()) {
								try {
									pleaseWaitDialog.dismiss();
								} catch (Exception e) {

									GlobalConfig.printLoge(TAG, e.getMessage(), e);
								}
							}
							
							String returnMsg = message.obj.toString();

							if (returnMsg.equals("error")) {
								GlobalConfig.showToast(RepliesActivity.this, "Error reporting the reply as abusive.", Toast.LENGTH_SHORT);

							} else if (returnMsg.equals("done")) {

								try {
									AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
									alert.setTitle("Report Abuse");
									alert.setMessage("Reply has been marked as abusive. An Administrator will review it as soon as possible.");
									alert.setCancelable(true);
									alert.setPositiveButton("OK", null);
									alert.show();
								} catch(BadTokenException e) {
									
								} catch(Exception e) {
									
								}
							} else if(returnMsg.equals("Blocked")) {

								OnClickListener clickOk = new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int which) {
										finish();
										
									}
								};
								
								try {
									AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
									alert.setTitle("You've been blocked");
									alert.setMessage("You can't mark a reply as abusive because you've been blocked");
									alert.setCancelable(true);
									alert.setPositiveButton("OK", clickOk);
									alert.show();
								} catch(BadTokenException e) {
									
								} catch(Exception e) {
									
								}

							} else {

								String resp = JsonResponseParser
										.getStrResponse(returnMsg);

								if (!resp.equals("error")) {
									// Same comma-split error display as in reportAbuse.
									String[] result = resp.split(",");

									try {
										AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
										alert.setTitle("Error");
										if (!result[1].equals("noErrMsg")) {
											String msge = "";
											for (int i = 1; i < result.length; i++) {
												msge += (i > 1 ? "," : "") + result[i];
											}
											alert.setMessage(msge);
										} else {
											alert.setMessage("Error! Please try again");
										}
										alert.setCancelable(true);
										alert.setPositiveButton("OK", null);
										alert.show();
									} catch (BadTokenException e) {

									} catch (Exception e) {

									}
								} else {
									GlobalConfig.showToast(RepliesActivity.this, "Error getting response from the server. Please try again",	Toast.LENGTH_SHORT);
								}
							}
						} catch (Exception e) {
							GlobalConfig.printLoge(TAG, e.getMessage(), e);
						}
					}
				};
				
				Thread thread = new Thread() {
					@Override
					public void run() {
						try {

			
							String token = GlobalConfig.getSharedPreferences(RepliesActivity.this).getString("token", "");

							// The global current reply id takes precedence, and the reply argument
							// is used only when that id is null. confirmReportReplyAsAbusive sets
							// the global id before showing its dialog, so both normally name the
							// same reply.
							String replyId = GlobalConfig.currentReplyId;
							
							if (replyId == null && reply != null && reply.getId() != null) {
								replyId = reply.getId();
							}
							// The report URL is keyed only by the reply: GlobalConfig.URL +
							// "replies/56/mark_as_abusive.json?token=…" for reply "56".
							String markAbusiveUrl = GlobalConfig.URL + "replies/" + replyId + "/mark_as_abusive.json?token=" + token;
							
							HttpResponse response = GlobalConfig.sendHttpGetRequest(
									getApplicationContext(), markAbusiveUrl);
							if (response == null) { // timed out, return an 'error' as the
													// message
								Message message = handler.obtainMessage(1,
										"error");
								handler.sendMessage(message);
							} else {
								
								if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN ){
									Message message = handler.obtainMessage(1,"Blocked");
									handler.sendMessage(message);
								} else {
									

									String resp = GlobalConfig
											.getStringFromResponse(response);
									

									if (resp.contains("{\"success\":true}")) {
										Message message = handler.obtainMessage(1,
												"done");
										handler.sendMessage(message);
									} else {
										Message message = handler.obtainMessage(1,
												resp);
										handler.sendMessage(message);
									}
								}
							}

						} catch (Exception e) {
							e.printStackTrace();
							Message message = handler.obtainMessage(1,
									"error");
							handler.sendMessage(message);
						}
					}
				};
				setUpDialog(2);
				showMyDialog(2);
				thread.start();
			}
	
	/**
	 * The post screen opens in edit mode with the current title and the body of element 0.
	 * NEW_POST as the request code lets a REFRESH_ACTIVITY result reload this screen.
	 */
	private void editPost() {
		Intent goToNewPostScreen = new Intent(RepliesActivity.this,	NewPostActivity.class);
		goToNewPostScreen.putExtra("POSTID", postId);
		goToNewPostScreen.putExtra("FORUMID", forumId);
		goToNewPostScreen.putExtra("isEditing", true);
		goToNewPostScreen.putExtra("POST_SUBJECT", name);
		goToNewPostScreen.putExtra("POST_BODY", replyList.get(0).getBody());
		startActivityForResult(goToNewPostScreen, GlobalConfig.NEW_POST);
	}
	
	/**
	 * Both buttons dismiss the stored dialog and clear the field. Only Yes goes on to deletePost.
	 */
	private void deletePostConfirmation() {
		AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
		alert.setTitle(getString(R.string.delete_post_question_mark));
		alert.setMessage(getString(R.string.delete_post_confirmation));
		alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				//DO delete here
				if(deletePostAlert!=null && deletePostAlert.isShowing()) {
					try{
						deletePostAlert.dismiss();
						deletePostAlert = null;
					}catch(Exception e){}
				}
				deletePost();
			}
		});
		alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
				//Don't delete
				if(deletePostAlert!=null && deletePostAlert.isShowing()) {
					try{
						deletePostAlert.dismiss();
						deletePostAlert = null;
					}catch(Exception e){}
				}
			}
		});
		deletePostAlert = alert.show();
	}
	
	/**
	 * Same handler pattern as the other actions, except that "done" also sets a result for the
	 * caller and OK closes this screen.
	 */
	private void deletePost() {
		//Analytics Logging
		AnalyticsUtils.logEvent("Community: Delete Post", null);
		
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {

				try {
					// Hide the dialog
					if (pleaseWaitDialog != null && pleaseWaitDialog.isShowing()) {
						try {
							pleaseWaitDialog.dismiss();
						} catch (Exception e) {

							GlobalConfig.printLoge(TAG, e.getMessage(), e);
						}
					}
					
					String returnMsg = message.obj.toString();

					if (returnMsg.equals("error")) {
						GlobalConfig.showToast(RepliesActivity.this, "Error deleting post.", Toast.LENGTH_SHORT);

					} else if (returnMsg.equals("done")) {

						try {
							AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
							alert.setTitle("Post Deleted");
							alert.setMessage("Your post has been deleted.");
							alert.setCancelable(true);
							// The activity is kept in a final local so the anonymous OK listener
							// can call finish on it.
							final Activity parentActivity = RepliesActivity.this;
							// The result is set at once so the caller receives REFRESH_LIST_VIEW;
							// OK then closes this screen.
							parentActivity.setResult(GlobalConfig.REFRESH_LIST_VIEW);
							alert.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog, int which) {
									parentActivity.finish();
								}
							});
							alert.show();
						} catch(BadTokenException e) {
							
						} catch(Exception e) {
							
						}
					} else {
						String resp = JsonResponseParser.getStrResponse(returnMsg);

						if (!resp.equals("error")) {
							String[] result = resp.split(",");

							try {
								AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
								alert.setTitle("Error");
								if (!result[1].equals("noErrMsg")) {
									String msge = "";
									for (int i = 1; i < result.length; i++) {
										msge += (i > 1 ? "," : "") + result[i];
									}
									alert.setMessage(msge);
								} else {
									alert.setMessage("Error! Please try again");
								}
								alert.setCancelable(true);
								alert.setPositiveButton("OK", null);
								alert.show();
							} catch (BadTokenException e) {

							} catch (Exception e) {

							}
						} else {
							GlobalConfig
									.showToast(RepliesActivity.this,
											"Error getting response from the server. Please try again",
											Toast.LENGTH_SHORT);
						}
					}
				} catch (Exception e) {
					GlobalConfig.printLoge(TAG, e.getMessage(), e);
				}
			}

		};
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {

	
					String token = GlobalConfig.getSharedPreferences(
							RepliesActivity.this).getString("token", "");

					// The URL uses the postId field, the post this screen shows.
					String deletePostUrl = GlobalConfig.URL + "forums/" + forumId + "/posts/" + postId + ".json?token=" + token;

					// A DELETE request is sent to the post's own URL. On success the post is gone
					// and this screen cannot show it any more.
					HttpResponse response = GlobalConfig.sendHttpDeleteRequest(getApplicationContext(), deletePostUrl);
					if (response == null) { // timed out, return an 'error' as the message
						Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);
					} else {
						
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN ){
							Message message = handler.obtainMessage(1,"Blocked");
							handler.sendMessage(message);
						} else {
							
							String resp = GlobalConfig.getStringFromResponse(response);
	
							if (resp.contains("{\"success\":true}")) {
								Message message = handler.obtainMessage(1,"done");
								handler.sendMessage(message);
							} else {
								Message message = handler.obtainMessage(1,resp);
								handler.sendMessage(message);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Message message = handler.obtainMessage(1,"error");
					handler.sendMessage(message);
				}
			}
		};
		setUpDialog(2);
		showMyDialog(2);
		thread.start();
	}
	
	/**
	 * The reply screen opens in edit mode with the reply's id and body. NEW_POST as the request
	 * code lets its result be handled like a new reply.
	 */
	private void editReply(final Replies reply) {
		Intent goToReplyScreen = new Intent(RepliesActivity.this,	ReplyActivity.class);
		goToReplyScreen.putExtra("POSTID", postId);
		goToReplyScreen.putExtra("FORUMID", forumId);
		goToReplyScreen.putExtra("REPLYID", reply.getId());
		goToReplyScreen.putExtra("REPLY_BODY", reply.getBody());
		goToReplyScreen.putExtra("isEditing", true);
		startActivityForResult(goToReplyScreen, GlobalConfig.NEW_POST);
	}
	
	/**
	 * Both buttons dismiss the stored dialog and clear the field. Only Yes calls deleteReply, with
	 * the reply captured from the action list.
	 */
	private void deleteReplyConfirmation(final Replies reply) {
		AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
		alert.setTitle(getString(R.string.delete_reply_question_mark));
		alert.setMessage(getString(R.string.delete_reply_confirmation));
		alert.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface arg0, int arg1) {
				//DO delete here
				if(deleteReplyAlert!=null && deleteReplyAlert.isShowing()) {
					try{
						deleteReplyAlert.dismiss();
						deleteReplyAlert = null;
					}catch(Exception e){}
				}
				deleteReply(reply);
			}
		});
		alert.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface arg0, int arg1) {
				//Don't delete
				if(deleteReplyAlert!=null && deleteReplyAlert.isShowing()) {
					try{
						deleteReplyAlert.dismiss();
						deleteReplyAlert = null;
					}catch(Exception e){}
				}
			}
		});
		deleteReplyAlert = alert.show();
	}
	
	/**
	 * The reply id is stored globally first so the worker can read it. On success the reply is
	 * removed locally and no reload happens.
	 */
	private void deleteReply(final Replies reply) {
		//Analytics Logging
		AnalyticsUtils.logEvent("Community: Delete Reply", null);
		
		
		if(reply != null) {
			GlobalConfig.currentReplyId = reply.getId();
		}
		
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message message) {

				try {
					// Hide the dialog
					if (pleaseWaitDialog != null && pleaseWaitDialog.isShowing()) {
						try {
							pleaseWaitDialog.dismiss();
						} catch (Exception e) {

							GlobalConfig.printLoge(TAG, e.getMessage(), e);
						}
					}
					
					String returnMsg = message.obj.toString();

					if (returnMsg.equals("error")) {
						GlobalConfig.showToast(RepliesActivity.this, "Error deleting reply.", Toast.LENGTH_SHORT);

					} else if (returnMsg.equals("done")) {

						try {
							AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
							alert.setTitle("Reply Deleted");
							alert.setMessage("Your reply has been deleted.");
							alert.setCancelable(true);
							alert.setPositiveButton("OK", null);
							alert.show();
							
							try {
								// remove() matches by equals, and the adapter is then told to
								// redraw. This is wrapped in its own try so a failure here still
								// leaves the confirmation on screen.
								replyList.remove(reply);
								RepliesListAdapter repliesListAdapter = (RepliesListAdapter) repliesListView.getAdapter();
								repliesListAdapter.notifyDataSetChanged();
							} catch(Exception e) {
								
							}
						} catch(BadTokenException e) {
							
						} catch(Exception e) {
							
						}
					} else {
						String resp = JsonResponseParser.getStrResponse(returnMsg);

						if (!resp.equals("error")) {
							String[] result = resp.split(",");

							try {
								AlertDialog.Builder alert = new AlertDialog.Builder(RepliesActivity.this);
								alert.setTitle("Error");
								if (!result[1].equals("noErrMsg")) {
									String msge = "";
									for (int i = 1; i < result.length; i++) {
										msge += (i > 1 ? "," : "") + result[i];
									}
									alert.setMessage(msge);
								} else {
									alert.setMessage("Error! Please try again");
								}
								alert.setCancelable(true);
								alert.setPositiveButton("OK", null);
								alert.show();
							} catch (BadTokenException e) {

							} catch (Exception e) {

							}
						} else {
							GlobalConfig
									.showToast(RepliesActivity.this,
											"Error getting response from the server. Please try again",
											Toast.LENGTH_SHORT);
						}
					}
				} catch (Exception e) {
					GlobalConfig.printLoge(TAG, e.getMessage(), e);
				}
			}

		};
		
		Thread thread = new Thread() {
			@Override
			public void run() {
				try {

	
					String token = GlobalConfig.getSharedPreferences(
							RepliesActivity.this).getString("token", "");
					
					// As in reportReplyAsAbusive, the global id wins and the reply argument is
					// used only when it is null. The global id was just set from that reply above.
					String replyId = GlobalConfig.currentReplyId;
					
					if (replyId == null) {
						if (reply != null) {
							replyId = reply.getId();
						}
					}

					// Example: forum "12", post "34" and reply "56" give GlobalConfig.URL +
					// "forums/12/posts/34/replies/56.json?token=…", sent as a DELETE.
					String deleteReplyUrl = GlobalConfig.URL + "forums/" + forumId + "/posts/" + postId + "/replies/" + replyId + ".json?token=" + token;

					HttpResponse response = GlobalConfig.sendHttpDeleteRequest(getApplicationContext(), deleteReplyUrl);
					if (response == null) { // timed out, return an 'error' as the message
						Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);
					} else {
						
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN ){
							Message message = handler.obtainMessage(1,"Blocked");
							handler.sendMessage(message);
						} else {
							
							String resp = GlobalConfig.getStringFromResponse(response);
	
							if (resp.contains("{\"success\":true}")) {
								Message message = handler.obtainMessage(1,"done");
								handler.sendMessage(message);
							} else {
								Message message = handler.obtainMessage(1,resp);
								handler.sendMessage(message);
							}
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Message message = handler.obtainMessage(1,"error");
					handler.sendMessage(message);
				}
			}
		};
		setUpDialog(2);
		showMyDialog(2);
		thread.start();
	}
	
	/**
	 * Authorship is a case-sensitive match between the stored username and the reply's author
	 * username. A null author name returns false, and reply itself must not be null.
	 */
	private boolean loggedInUserIsAuthorOfReply(final Replies reply) {
		String loggedInUsername = GlobalConfig.getSharedPreferences(this).getString("username", "");
		
		if(loggedInUsername != null && reply.getAuthorUsername() != null && loggedInUsername.equals(reply.getAuthorUsername())){
			return true;
		} else {
			return false;
		}
	}

}
