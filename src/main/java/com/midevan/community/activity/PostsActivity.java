/*
 * Shows one forum's posts in a list, loading them 25 per page from the community server on a
 * background thread and drawing them through PostsListAdapter on the main thread. onCreate takes
 * the forum id and name from the launching intent. It then either shows GlobalConfig.postsList
 * directly (the ISFROMMINE case) or calls getPosts for page 1, and a click on the row right after
 * the last loaded page raises currentPage and calls getPosts again. Each network task is a Thread
 * that sends its raw body or a sentinel string ("error", "done", "Blocked") to a Handler built on
 * the calling thread, which dismisses the progress dialog and updates the UI. The options menu and
 * the two confirmation dialogs drive addFav and removeFav, which flip isFavorite on success, and
 * onActivityResult reloads, restarts or closes the screen depending on what the child screens
 * return.
 */
package com.midevan.community.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.midevan.babybumpcore.BaseListActivity;
import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.AnalyticsUtils;
import com.midevan.community.adapters.PostsListAdapter;
import com.midevan.community.model.GlobalConfig;
import com.midevan.community.model.Posts;
import com.midevan.community.parsers.JsonResponseParser;
import com.midevan.community.parsers.PostsParser;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONObject;

/**
 * Displays the posts of a forum as a list.
 * Loads the next page when the item after the last loaded page is clicked.
 * Allows starting a new post and adding or removing the forum from favorites.
 *
 */
public class PostsActivity extends BaseListActivity  {

	/**
	 * Log tag passed to the GlobalConfig logging helpers.
	 */
	private static String TAG = "PostsActivity";
	
	private ListView postsListView;

	/**
	 * Rows backing the list; replaced by the parser result on each load, and swapped for a new
	 * empty list when a REFRESH_LIST_VIEW result restarts at page 1.
	 */
	private ArrayList<Posts> postsList;

	/**
	 * Posts loading dialog; setUpDialog builds a fresh one on every load.
	 */
	private ProgressDialog mProgressDialog;

	/**
	 * Forum id from the ID extra, or GlobalConfig.currentForumId when that extra is missing or
	 * empty.
	 */
	String id;

	/**
	 * Forum name from the NAME extra, shown as the heading and inside the favorite dialogs and
	 * alerts.
	 */
	String name;

	/**
	 * Seeded from the ISFAV string extra and flipped only when addFav or removeFav succeeds; it
	 * picks the menu title and which confirmation dialog opens.
	 */
	private boolean isFavorite;

	/**
	 * Progress dialog for add and remove favorite requests; setUpDialog builds it once and reuses
	 * it, and the favorite handlers dismiss it themselves rather than through dismissMyDialog.
	 */
	private ProgressDialog favoriteProgressDialog;

	/**
	 * True when opened with ISFROMMINE; posts then come from GlobalConfig.postsList instead of the
	 * server, and the options menu gets no items.
	 */
	private boolean isFromMine = false;

	int width = 0;
	/**
	 * Passed to PostsParser along with currentPage on each load.
	 */
	int pageCount = 0;
	/**
	 * 1-based page to request next. Page 1 installs a new adapter, while later pages only notify
	 * the existing one.
	 */
	int currentPage = 1;

	/**
	 * Each id serves twice: 1 is the "Add Favorite?" dialog for showDialog and also the posts
	 * loading dialog in setUpDialog, showMyDialog and dismissMyDialog; 2 is the "Remove Favorite?"
	 * dialog and also the favorite progress dialog.
	 */
	private static final int FAV_DIALOG = 1;
	private static final int REMOVE_FAV_DIALOG = 2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before any view is inflated so the layout picks it up.
		setTheme(GlobalConfig.CURRENT_THEME);
		
		// Android requires window features to be requested before the content view is set, so this
		// call must stay above setContentViewWithGCRetry.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	
	    // Both layouts must supply android.R.id.list, R.id.title and R.id.new_post_button, since
	    // those are looked up below without null checks.
	    if(isNormalDensityTablet()) {
	    	setContentViewWithGCRetry(R.layout.community_posts_xlarge);
	    } else {
	    	setContentViewWithGCRetry(R.layout.community_posts);
	    }
		
		//Start with portrait layout
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		postsListView = (ListView)findViewById(android.R.id.list);
		postsList = new ArrayList<Posts>();

		id = getIntent().getStringExtra("ID");
		if(id == null || id.length() == 0) {
			id = GlobalConfig.currentForumId;
		}

		name = getIntent().getStringExtra("NAME");

		//Checks if isFromMine
		isFromMine = getIntent().getBooleanExtra("ISFROMMINE", false);

		// ISFAV arrives as a string and only the exact value "true" counts, so a missing extra or
		// any other text leaves the forum marked as not a favorite.
		if(getIntent().getStringExtra("ISFAV") != null && getIntent().getStringExtra("ISFAV").equals("true")) {
			isFavorite = true;
		} else {
			isFavorite = false;
		}
        // Log event
		HashMap<String, String> logParams = new HashMap<String, String>();
		logParams.put("Forum ID", getForumId());
		logParams.put("Forum Name", name);
		logParams.put("isFromMine", isFromMine + "");
		AnalyticsUtils.logEvent("Community: Posts", logParams);

		TextView heading = (TextView) findViewById(R.id.title);
		heading.setText(name);

		//Fills posts
		if(isFromMine) {
			// No request is made here; the list is filled straight from the shared
			// GlobalConfig.postsList.
			setFavPosts(GlobalConfig.postsList);
		} else {

			// Passing false forces a network load for page 1.
			getPosts(id, false);
		}
		
		// Button listeners
		Button newPostButton = (Button) findViewById(R.id.new_post_button);
		// The button and the menu's item 0 both go through startNewPost.
		newPostButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				startNewPost();
			}
		});
		
	}

	/**
	 * Set posts to list
	 * @param posts
	 */
	void setFavPosts(ArrayList<Posts> posts) {

		// When posts are already loaded, the adapter is only refreshed and posts are not added
		// again.
		if(postsList != null && postsList.size() > 0) {
			((PostsListAdapter)postsListView.getAdapter()).notifyDataSetChanged();
			// A cache color hint of 0 is transparent, so scrolling does not paint a solid
			// background behind the rows.
			postsListView.setCacheColorHint(0);
		} else {
			// On the first fill, the loading dialog is closed if it is showing and the given rows
			// are copied into postsList.
			dismissMyDialog(FAV_DIALOG);
			postsList.addAll(posts);

			if(currentPage == 1) {
				
				postsListView.setAdapter(new PostsListAdapter(this, posts, currentPage));
			} else {
				((PostsListAdapter)postsListView.getAdapter()).notifyDataSetChanged();
			}
			postsListView.setCacheColorHint(0);
		}
	}

	/**
	 * Get posts of the current forum
	 * @param id
	 */
	void getPosts(String id, boolean fromOnConfigurationChange) {

		// The heading is refreshed on every call, including next-page loads and reloads from
		// onActivityResult.
		TextView heading = (TextView) findViewById(R.id.title);
		heading.setText(name);

		// Reuses the loaded posts when called from a configuration change
		if (fromOnConfigurationChange && postsList != null && postsList.size() > 0) {

			((PostsListAdapter) postsListView.getAdapter()).notifyDataSetChanged();
			postsListView.setCacheColorHint(0);
		} else {

			// The Handler is created on the calling thread, so handleMessage runs on the main
			// thread where the list view may be touched; the worker thread only sends it messages.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					dismissMyDialog(FAV_DIALOG);
					// The message carries either the response body or the literal "error"; when
					// the parser returns null, the list is left untouched.
					JSONObject postsObject = JsonResponseParser.parseResponseAndHandleErrors(message, PostsActivity.this);
					try {

						if(postsObject != null) {

							// Parses posts json object for posts array
							postsList = PostsParser.getPostsList(postsList, postsObject, pageCount, currentPage);

							// Only the first page needs a new adapter; for later pages the adapter
							// already attached is told to redraw.
							if (currentPage == 1) {

								postsListView.setAdapter(new PostsListAdapter(PostsActivity.this, postsList, currentPage));
							} else {
								((PostsListAdapter) postsListView.getAdapter()).notifyDataSetChanged();
							}
							postsListView.setCacheColorHint(0);
						}
					} catch(Exception e) {
                        // Failures while parsing or binding are only logged, and the loading
                        // dialog has already been dismissed above.
                        GlobalConfig.printLoge(TAG, e.getMessage(), e);
					}
				}
			};

			Thread thread = new Thread() {
				@Override public void run(){

					try {

						// A missing token comes back as null and a failure reading preferences
						// leaves it empty; both lead to a request without the token parameter.
						String token = "";

						try {

							token = GlobalConfig.getSharedPreferences(PostsActivity.this).getString("token", null);
						} catch (NullPointerException npe) {
							npe.printStackTrace();
							token = "";
						} catch (Exception e) {
							e.printStackTrace();
							token = "";
						}

						// Example: forum 42 on page 2 gives GlobalConfig.URL +
						// "forums/42/posts.json?include_is_favorite=true&page=2&page_size=25". The
						// page size must stay 25 to match the load-next check in onListItemClick.
						String getPostsUrl = GlobalConfig.URL +"forums/"+ getForumId() + "/posts.json?"
								+ "include_is_favorite=true"
								+ "&page=" + currentPage
								+ "&page_size=25";

						if(token != null && !token.equals("")){
							getPostsUrl += "&token=" + token;
						}
						HttpResponse response = GlobalConfig.sendHttpGetRequest(getApplicationContext(), getPostsUrl);

						// A null response and any exception below both send the same "error"
						// sentinel, so each path ends in exactly one message to the handler, which
						// closes the loading dialog.
						if(response == null) {

							Message message = handler.obtainMessage(1, "error");
							handler.sendMessage(message);
						} else {


							String resp = GlobalConfig.getStringFromResponse(response);
                            GlobalConfig.printLogv(TAG, "getPosts: " + resp);
							Message message = handler.obtainMessage(1, resp);
							handler.sendMessage(message);
						}
					} catch (Exception e) {
						e.printStackTrace();

						Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);
					}
				}
			};

			// The dialog is shown before the thread starts so that it is already up when a reply
			// arrives to dismiss it.
			setUpDialog(FAV_DIALOG);
			showMyDialog(FAV_DIALOG);
			thread.start();
		}
	}

    /**
     * Navigates to selected item in posts
     */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		try {

			// The row at exactly currentPage*25 requests the next page. Example: on page 1,
			// position 25 sets currentPage to 2 and fetches posts 26 to 50.
			if(position == (currentPage*25)) {

				currentPage++;

				getPosts(this.id, false);
			} else {

				// These globals are set so that the replies screen and later screens see the
				// selected forum and post.
				GlobalConfig.currentForumId = postsList.get(position).getForumId();
				GlobalConfig.currentPostId = postsList.get(position).getId();

		    	//Start new activity
		    	Intent gotoReplyScreen = new Intent(this, RepliesActivity.class);
		    	gotoReplyScreen.putExtra("TITLE", postsList.get(position).getTitle());
		    	gotoReplyScreen.putExtra("FORUMID", postsList.get(position).getForumId());
		    	gotoReplyScreen.putExtra("POSTID", postsList.get(position).getId());
		    	gotoReplyScreen.putExtra("ISFAV", postsList.get(position).getIsFavorite());
		    	// ISFROMMINE is passed on from this screen's own intent, not taken from the
		    	// clicked post.
		    	gotoReplyScreen.putExtra("ISFROMMINE", getIntent().getBooleanExtra("ISFROMMINE", false));
		    	// Started for a result so that onActivityResult can react to CLOSE_ACTIVITY,
		    	// REFRESH_ACTIVITY or REFRESH_LIST_VIEW.
		    	startActivityForResult(gotoReplyScreen, GlobalConfig.NEXT_ACTIVITY);
			}
		} catch (Exception e) {
			// Any failure, such as a position past the end of postsList, is only printed and the
			// click does nothing.
			e.printStackTrace();
		}
	}

	/**
	 * On result from child to parent
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        GlobalConfig.printLogv(TAG, "resultCode - " + resultCode);
        GlobalConfig.printLogv(TAG, "requestCode - " + requestCode);

		// Restarts the screen with the same intent, so onCreate runs again and the posts reload
		// from page 1.
		if(resultCode == GlobalConfig.REFRESH_ACTIVITY) {

			Intent intent = getIntent();
			startActivity(intent);
			finish();
		} else if(resultCode == GlobalConfig.CLOSE_ACTIVITY) {

			// Passes CLOSE_ACTIVITY on to whichever activity started this one, then closes this
			// screen.
			setResult(GlobalConfig.CLOSE_ACTIVITY);
			finish();
		} else if(resultCode == GlobalConfig.REFRESH_LIST_VIEW) {

			// A new empty list replaces the old one and the reload starts again at page 1.
			postsList = new ArrayList<Posts>();
			currentPage = 1;
			getPosts(id, false);
		}

		// Result for logins
		if(requestCode == GlobalConfig.TO_GLOGIN) {

			// Only a TO_GLOGIN result to a TO_GLOGIN request sets the inherited fromWelcome flag;
			// any other result to that request clears it.
			if(resultCode == GlobalConfig.TO_GLOGIN) {

				fromWelcome = true;
			} else {

				fromWelcome = false;
			}
		}

		// Returning from the replies, new post or login screens sets fromWelcome whatever their
		// result.
		if(requestCode == GlobalConfig.NEXT_ACTIVITY) {

			fromWelcome = true;
		}

		if(requestCode == GlobalConfig.NEW_POST) {

			fromWelcome = true;
		}

		if(requestCode == GlobalConfig.TO_LOGIN) {

			fromWelcome = true;
		}

		// A REPORT_ABUSE result, whatever the request, reopens the same confirmation the favorite
		// menu item would show, chosen by isFavorite.
		if(resultCode == GlobalConfig.REPORT_ABUSE){

			fromWelcome = true;

			if(isFavorite) {

				showDialog(REMOVE_FAV_DIALOG);
			} else {

				showDialog(FAV_DIALOG);
			}
		}
	}

	/**
	 * Adds current forum to user's favorites
	 */
	void addFav() {
		// Log event
		AnalyticsUtils.logEvent("Community: Forum Favorited", null);
		// Runs on the main thread and branches on the worker's message: "error", "done",
		// "Blocked", or a raw server body that is parsed for an error text.
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {
				try{
					// The progress dialog is closed first so that every outcome below starts
					// without it; the null and showing checks cover a dialog that never appeared.
					if(favoriteProgressDialog != null && favoriteProgressDialog.isShowing())
					{
						try
						{
							favoriteProgressDialog.dismiss();
						}
						catch(Exception e)
						{
							GlobalConfig.printLoge(TAG, e.getMessage(), e);

						}
					}
					String returnMsg = message.obj.toString();

					if(returnMsg.equals("error")) {
						GlobalConfig.showToast(PostsActivity.this, "Error adding as favorite.", Toast.LENGTH_SHORT);
					} else if(returnMsg.equals("done")) {
						// Only this success path marks the forum as a favorite, which changes the
						// menu title to Unfavorite the next time the menu is prepared.
						isFavorite = true;

						try{
							AlertDialog.Builder alert = new AlertDialog.Builder(PostsActivity.this);

							alert.setTitle("Favorite Added");
							alert.setMessage("\""+ name + "\" has been added to your favorites.");
							alert.setCancelable(true);

							alert.setPositiveButton("OK", null);

							// show can throw BadTokenException when the activity window is gone by
							// the time the reply lands; that error and any other are ignored, so
							// no alert appears.
							alert.show();
						} catch (WindowManager.BadTokenException bte) {

						} catch (Exception e) {
						}
					} else if(returnMsg.equals("Blocked")) {

						// OK on the blocked alert closes this screen.
						DialogInterface.OnClickListener clickOk = new DialogInterface.OnClickListener() {

				    		@Override
							public void onClick(DialogInterface dialog, int which) {

				    			finish();
							}
				        };

						try{
							AlertDialog.Builder alert = new AlertDialog.Builder(PostsActivity.this);

							alert.setTitle("You've been blocked");
							alert.setMessage("You can't add a forum to your favorites because you've been blocked");
							alert.setCancelable(true);

							alert.setPositiveButton("OK", clickOk);

							alert.show();
						} catch (WindowManager.BadTokenException bte) {

						} catch (Exception e) {
						}
					}
					else {

						// The body is reduced by getStrResponse; a result of exactly "error" leads
						// to the toast below, and anything else is split on commas.
						String resp = JsonResponseParser.getStrResponse(returnMsg);

						if(!resp.equals("error")) {

							// Field 0 is skipped and fields 1..n are joined with their commas, so
							// "x,Name,taken" shows "Name,taken". With no comma in resp, result[1]
							// throws and the catch below swallows it, so no alert is shown.
							String []result = resp.split(",");

							try{
								AlertDialog.Builder alert = new AlertDialog.Builder(PostsActivity.this);

								alert.setTitle("Error");
								// A second field of "noErrMsg" replaces the joined text with a
								// generic message.
								if(!result[1].equals("noErrMsg")) {

									String msge = "";
									for(int i =1; i < result.length; i++) {
										msge += (i > 1 ? "," : "") + result[i];
									}

									alert.setMessage(msge);
								} else {

									alert.setMessage("Error! Please try again");
								}

								alert.setCancelable(true);

								alert.setPositiveButton("OK", null);

								alert.show();
							} catch (WindowManager.BadTokenException bte) {
							} catch (Exception e) {
							}
						} else {

							GlobalConfig.showToast(PostsActivity.this, "Error in getting response from the server. Please try again", Toast.LENGTH_SHORT);
						}
					}
				}
				catch(Exception e)
				{
					// Anything thrown while handling the message is only logged.
					GlobalConfig.printLoge(TAG, e.getMessage(), e);
				}
			}
		};

		Thread thread = new Thread() {
			@Override public void run(){
				try {

					// Unlike getPosts, a missing token becomes "" and the request is still sent
					// with an empty token parameter.
					String token = GlobalConfig.getSharedPreferences(PostsActivity.this).getString("token", "");

					String favoriteUrl = GlobalConfig.URL +"forums/"+ getForumId() +"/favorite.json?token="+ token;

					HttpResponse response = GlobalConfig.sendHttpGetRequest(getApplicationContext(), favoriteUrl);

					if(response == null) {

						Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);
					} else {

                        GlobalConfig.printLogd("status code:" + response.getStatusLine().getStatusCode(), TAG);
						// HTTP 403 is treated as the user being blocked and becomes the "Blocked"
						// sentinel without the body being read.
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN){

							Message message = handler.obtainMessage(1, "Blocked");
							handler.sendMessage(message);

						} else {

							String resp = GlobalConfig.getStringFromResponse(response);
                            GlobalConfig.printLogv(TAG, " abusive: " + resp);
							// Success is detected by a substring match on the raw body, so
							// {"success":true} anywhere in it counts; any other body goes to the
							// handler unchanged for error parsing.
							if(resp.contains("{\"success\":true}")) {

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

		// The favorite progress dialog uses id 2 even when adding, because id 1 selects the posts
		// loading dialog.
		setUpDialog(REMOVE_FAV_DIALOG);
		showMyDialog(REMOVE_FAV_DIALOG);
		thread.start();
	}

	/**
	 * Removes forum from user's favorites
	 */
	void removeFav() {
		// Log event
		AnalyticsUtils.logEvent("Community: Forum Unfavorited", null);
		final Handler handler = new Handler() {
			public void handleMessage(Message message) {

				try{
				favoriteProgressDialog.dismiss();

				String returnMsg = message.obj.toString();

				if(returnMsg.equals("error")) {
					GlobalConfig.showToast(PostsActivity.this, "Error removing as favorite.", Toast.LENGTH_SHORT);
				} else if(returnMsg.equals("done")) {

					// Only success clears isFavorite, so the menu shows Favorite again the next
					// time it is prepared.
					isFavorite = false;

					try{
						AlertDialog.Builder alert = new AlertDialog.Builder(PostsActivity.this);

						alert.setTitle("Favorite Removed");
						alert.setMessage("\""+ name + "\" has been removed from your favorites.");
						alert.setCancelable(true);

						alert.setPositiveButton("OK", null);

						alert.show();
					} catch (WindowManager.BadTokenException bte) {

					} catch (Exception e) {
					}
				} else if(returnMsg.equals("Blocked")) {

					DialogInterface.OnClickListener clickOk = new DialogInterface.OnClickListener() {

			    		@Override
						public void onClick(DialogInterface dialog, int which) {

			    			finish();
						}
			        };

					try{
						AlertDialog.Builder alert = new AlertDialog.Builder(PostsActivity.this);

						alert.setTitle("You've been blocked");
						alert.setMessage("You can't remove a forum from your favorites because you've been blocked");
						alert.setCancelable(true);

						alert.setPositiveButton("OK", clickOk);

						alert.show();
					} catch (WindowManager.BadTokenException bte) {

					} catch (Exception e) {
					}
				} else {

					String resp = JsonResponseParser.getStrResponse(returnMsg);
					if(!resp.equals("error")) {

						// Same error text assembly as in addFav: the fields after the first are
						// rejoined with commas unless the second field is "noErrMsg".
						String []result = resp.split(",");
						try{
							AlertDialog.Builder alert = new AlertDialog.Builder(PostsActivity.this);

							alert.setTitle("Error");
							if(!result[1].equals("noErrMsg")) {

								String msge = "";
								for(int i =1; i < result.length; i++) {
									msge += (i > 1 ? "," : "") + result[i];
								}

								alert.setMessage(msge);
							} else {

								alert.setMessage("Error! Please try again");
							}

							alert.setCancelable(true);

							alert.setPositiveButton("OK", null);

							alert.show();
						} catch (WindowManager.BadTokenException bte) {
						} catch (Exception e) {
						}
					} else {

						GlobalConfig.showToast(PostsActivity.this, "Error in getting response from the server. Please try again", Toast.LENGTH_SHORT);
					}
				}
				}
				catch(Exception e) {
					GlobalConfig.printLoge(TAG, e.getMessage(), e);
				}
			}
		};

		Thread thread = new Thread() {
			@Override public void run(){
				try {

					String token = GlobalConfig.getSharedPreferences(PostsActivity.this).getString("token", "");

					// Same flow as addFav but against remove_favorite.json; 403, success and other
					// bodies map to the same sentinels.
					String removeFavoriteUrl = GlobalConfig.URL + "forums/"+ getForumId() +"/remove_favorite.json?token="+ token;

					HttpResponse response = GlobalConfig.sendHttpGetRequest(getApplicationContext(), removeFavoriteUrl);

					if(response == null) {

						Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);
					} else {

                        GlobalConfig.printLogd("status code:" + response.getStatusLine().getStatusCode(), TAG);
						if(response.getStatusLine().getStatusCode() == HttpStatus.SC_FORBIDDEN){

							Message message = handler.obtainMessage(1, "Blocked");
							handler.sendMessage(message);

						} else {

							String resp = GlobalConfig.getStringFromResponse(response);
                            GlobalConfig.printLogv(TAG, " abusive: " + resp);
							if(resp.contains("{\"success\":true}")) {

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

		setUpDialog(REMOVE_FAV_DIALOG);
		showMyDialog(REMOVE_FAV_DIALOG);
		thread.start();
	}

	@Override
    protected Dialog onCreateDialog(int id) {
        // With the showDialog API, Android calls this only the first time each id is shown and
        // then reuses the dialog, so the name in the message is fixed at first creation.
        Dialog dialog=null;
        switch(id) {

        case FAV_DIALOG:
			dialog = new AlertDialog.Builder(this)
			.setTitle("Add Favorite?")
			.setMessage("Add \"" + name + "\" to your favorites?")
			.setCancelable(true)
			.setPositiveButton("Add", new DialogInterface.OnClickListener() {
				// Confirming only starts the request; whether isFavorite changes depends on the
				// server reply.
				public void onClick(DialogInterface arg0, int arg1) {
			        //Perform action
			        addFav();
				}
			})
			.setNegativeButton("Cancel", null)
			.create();

        break;
        case REMOVE_FAV_DIALOG:
            dialog = new AlertDialog.Builder(this)
			.setTitle("Remove Favorite?")
			.setMessage("You have already added \"" + name + "\" as a favorite. Do you wish to remove it from your favorites?")
			.setCancelable(true)
			.setPositiveButton("Remove", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface arg0, int arg1) {
			        //Perform action
			    	removeFav();
				}
			})
			.setNegativeButton("Cancel", null)
			.create();

        break;
        }
        // Any other id returns null.
        return dialog;
    }

	@Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        boolean supRetVal = super.onPrepareOptionsMenu(menu);

        // This runs before each menu display; removing the NONE group first stops items from
        // piling up and lets the second title follow isFavorite.
        menu.removeGroup(Menu.NONE);
        // Screens opened from the user's own posts get no menu items.
        if(!isFromMine) {

            // Item ids 0 and 1 must match the cases in onOptionsItemSelected.
            menu.add(Menu.NONE, 0, Menu.NONE, "New Post").setIcon(R.drawable.ic_menu_add);
            if(isFavorite) {
            	menu.add(Menu.NONE, 1, 1, "Unfavorite").setIcon(R.drawable.tag);
            } else {
            	menu.add(Menu.NONE, 1, 1, "Favorite").setIcon(R.drawable.tag);
            }
        }

        return supRetVal;
    }

	protected void startNewPost() {

		String token = "";

		try {

			// A missing token is null and a preferences failure leaves it empty; either one routes
			// to the login screen below.
			token = GlobalConfig.getSharedPreferences(this).getString("token", null);
		} catch (NullPointerException npe) {
			npe.printStackTrace();
			token = "";
		} catch (Exception e) {
			e.printStackTrace();
			token = "";
		}
		if(id != null && id.length() > 0) {
			// The globals are set before launching so that the next screen sees this forum and no
			// selected post.
			GlobalConfig.currentForumId = id;
		}

		GlobalConfig.currentPostId = "";

		// With a token, NewPostActivity opens for NEW_POST; otherwise LoginActivity opens for
		// TO_LOGIN, with NewPostActivity named in WHICHCLASS and the same empty post id and forum
		// id.
		if(token != null && !token.equals("")) {

			Intent goToNewPostScreen = new Intent(PostsActivity.this, NewPostActivity.class);
			goToNewPostScreen.putExtra("POSTID", "");
			goToNewPostScreen.putExtra("FORUMID", id);
			startActivityForResult(goToNewPostScreen, GlobalConfig.NEW_POST);
		} else {

			Intent goToLoginScreen = new Intent(PostsActivity.this, LoginActivity.class);
			goToLoginScreen.putExtra("WHICHCLASS", "com.midevan.community.activity.NewPostActivity");
			goToLoginScreen.putExtra("POSTID", "");
			goToLoginScreen.putExtra("FORUMID", id);
			startActivityForResult(goToLoginScreen, GlobalConfig.TO_LOGIN);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		
		if (item.getGroupId() == Menu.NONE) {
			
			// The ids here are the ones added in onPrepareOptionsMenu.
			switch (item.getItemId()) {
			
			case 0:
				
				startNewPost();
				return true;
			case 1:
				
				String token = "";

				try {

					token = GlobalConfig.getSharedPreferences(PostsActivity.this).getString("token", null);
				} catch (NullPointerException npe) {
					npe.printStackTrace();
					token = "";
				} catch (Exception e) {
					e.printStackTrace();
					token = "";
				}

				// Without a token the favorite action goes to login with REPORTABUSE set; a
				// REPORT_ABUSE result then reopens the matching confirmation in onActivityResult.
				if(token != null && !token.equals("")){
					if(isFavorite) {
						showDialog(REMOVE_FAV_DIALOG);
					} else {
						showDialog(FAV_DIALOG);
					}
				}
				else
				{
					Intent goToLoginScreen = new Intent(PostsActivity.this, LoginActivity.class);
					goToLoginScreen.putExtra("REPORTABUSE", true);
					startActivityForResult(goToLoginScreen, GlobalConfig.TO_LOGIN);
				}
				return true;
			}
		}
		
		// Unknown items and groups return false so that other handlers may process them.
		return false;
	}
	
	/**
	 * Set up the loading dialog for posts (1) or for favorite changes (2)
	 * @param dialogId
	 */
	void setUpDialog(int dialogId) {

		// Clearing the field means a new posts loading dialog is built on every call.
		// favoriteProgressDialog, by contrast, is built once and then reused.
		mProgressDialog = null;
		if(dialogId == FAV_DIALOG) {
			if(mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("Please wait. Loading posts " );
			}
		} else if(dialogId == REMOVE_FAV_DIALOG){

			if(favoriteProgressDialog == null) {
				favoriteProgressDialog = new ProgressDialog(this);
				favoriteProgressDialog.setMessage("Please wait.");
			}
		}
	}

	/**
	 * Shows the loading dialog for posts (1) or for favorite changes (2)
	 * @param dialogId
	 */
	void showMyDialog(int dialogId) {

		if(dialogId == FAV_DIALOG) {
			// The checks keep a repeated call from showing the same dialog twice and skip a dialog
			// that was never set up.
			if(mProgressDialog != null && !mProgressDialog.isShowing()) {

				mProgressDialog.show();
			}
		} else if(dialogId == REMOVE_FAV_DIALOG) {

			if(favoriteProgressDialog != null && !favoriteProgressDialog.isShowing()) {

				favoriteProgressDialog.show();
			}
		}
	}

	/**
	 * Dismisses the posts loading dialog
	 * @param dialogId
	 */
	void dismissMyDialog(int dialogId) {

		// Only the posts loading dialog is handled here; the favorite handlers close
		// favoriteProgressDialog themselves.
		if(dialogId == FAV_DIALOG) {
			if(mProgressDialog != null && mProgressDialog.isShowing()) {

				try
				{
					// Dismiss failures are only logged.
					mProgressDialog.dismiss();
				}
				catch(Exception e)
				{
					GlobalConfig.printLoge(TAG, e.getMessage(), e);

				}
			}
		}
	}


	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing extra is saved, so if the activity is recreated, onCreate loads the posts again
		// from page 1.
		super.onSaveInstanceState(outState);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Android calls this only for changes the activity declares it handles; the list is left
		// as it is.
		super.onConfigurationChanged(newConfig);

	}		

    /**
     * Returns id when it is set and non-empty, otherwise GlobalConfig.currentForumId, which the
     * URLs and the analytics event then use as given.
     */
    protected String getForumId() {

		String forumId = "";

		if(id != null && id.length() > 0) {
			forumId = id;
		} else {

			forumId = GlobalConfig.currentForumId;
		}

		return forumId;
	}
}
