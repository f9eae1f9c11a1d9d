/*
 * Shows the community forum list. onCreate picks a layout, locks portrait orientation, sets the
 * shared GlobalConfig.width from the screen width, shows a "Please wait." dialog and calls
 * getForums. getForums fetches the forum JSON on a worker thread and posts the body, or "error",
 * to a Handler that dismisses the dialog, parses the reply into forumList and binds it to the
 * ListView. Tapping a row reads forumList at that position, stores the forum in GlobalConfig and
 * opens PostsActivity for a result, and onActivityResult may restart this screen, finish it or set
 * a flag on CommunityActivity.
 */
package com.midevan.community.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;

import com.midevan.babybumpcore.BaseListActivity;
import com.midevan.babybumpcore.R;
import com.midevan.community.adapters.ForumListAdapter;
import com.midevan.community.model.Forums;
import com.midevan.community.model.GlobalConfig;
import com.midevan.community.parsers.ForumsParser;
import com.midevan.community.parsers.JsonResponseParser;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class ForumsActivity extends BaseListActivity {

	private static String TAG = "ForumsActivity";
	private ListView forumListView;

	private ProgressDialog mProgressDialog;
	/**
	 * Null until the handler parses a reply; onListItemClick indexes into it, so a tap before that
	 * throws inside that method's catch.
	 */
	private ArrayList<Forums> forumList;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Theme and the no-title feature are applied before setContentView, so the layout inflates
		// with them; requesting a window feature after content is set is rejected by Android.
		setTheme(GlobalConfig.CURRENT_THEME);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// tablets with normal density get the extra large layout
		
		if(isNormalDensityTablet()) {
			setContentViewWithGCRetry(R.layout.community_forums_xlarge);	
		}else {
			setContentViewWithGCRetry(R.layout.community_forums);	
		}		
		
		
		// forcing your app not to rotate to landscape mode
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		WindowManager w = getWindowManager();
		Display d = w.getDefaultDisplay();
		// setting the global width according to the width of the screen
		if (d.getWidth() <= 320) {
			// Buckets by raw pixel width: 320 gives 273, 480 gives 406, and 500 or more gives 526
			// because the middle bound is strict.
			GlobalConfig.width = 273;
		} else if ((d.getWidth() > 320) && (d.getWidth() < 500)) {
			GlobalConfig.width = 406;
		} else {
			GlobalConfig.width = 526; // if screen size is not small or normal,
										// take it as large
		}
		

		forumListView = (ListView)findViewById(android.R.id.list);
		setUpDialog(1);
		showMyDialog(1);
		getForums();

	}

	
	/** This communicates with the server and retrieves the Forums 
	 * */
	void getForums() {
		// A non-empty list already in memory is bound without a network call; null or empty falls
		// through to a fresh fetch.
		if (forumList != null && forumList.size() > 0) {
			ForumListAdapter adapter = new ForumListAdapter(this, this.forumList, false);
			forumListView.setAdapter(adapter);
			// A cache color hint of 0 makes the scroll cache transparent, so the list background
			// shows while scrolling.
			forumListView.setCacheColorHint(0);

		} else {
			// A no-argument Handler binds to the current thread's Looper, so handleMessage runs on
			// the UI thread, where views may be touched.
			final Handler handler = new Handler() {
				@Override
				public void handleMessage(Message message) {
					try {

						if (mProgressDialog != null
								&& mProgressDialog.isShowing()) {
							try {
								mProgressDialog.dismiss();
							} catch (Exception e) {
								GlobalConfig.printLoge(TAG, e.getMessage(), e);

							}

						}
						// The message object is either the response body or "error"; a null result
						// skips binding, and the dialog is already dismissed by then.
						JSONObject forumsObject = JsonResponseParser.parseResponseAndHandleErrors(message, ForumsActivity.this);
						if (forumsObject != null) {
							try {
								// Replaces forumList, so row positions in onListItemClick match
								// the adapter built from this same list.
								forumList = ForumsParser
										.getForumsList(forumsObject);
								ForumListAdapter adapter = new ForumListAdapter(
										ForumsActivity.this,
										ForumsActivity.this.forumList, false);
								forumListView.setAdapter(adapter);
								forumListView.setCacheColorHint(0);

							} catch (Exception e) {
								GlobalConfig.printLoge(TAG, e.getMessage(), e);

							}

						} 
						
					} catch (Exception e) {
						GlobalConfig.printLoge(TAG, e.getMessage(), e);
					}

				}
			};
			// making a new thread as the network data transmission should not
			// happen on the main thread
			Thread thread = new Thread() {
				public void run() {
					try {
						String token = null;

						try {
							// If reading preferences fails, the token becomes empty and the
							// request goes out without it.
							SharedPreferences mPrefs = GlobalConfig.getSharedPreferences(ForumsActivity.this);
							token = mPrefs.getString("token", null);
						} catch (NullPointerException  npe) {

							npe.printStackTrace();
							token = "";

						} catch (Exception e) {

							e.printStackTrace();
							token = "";
						}
						String getForumsUrl = GlobalConfig.URL
								+ "forum_categories/with_forums.json?include_is_favorite=true";

						// Only a non-empty token is added, with "&" because the URL already has a
						// query, e.g. token abc gives "...include_is_favorite=true&token=abc".
						if (token != null && !token.equals(""))
							getForumsUrl = getForumsUrl + "&token=" + token;

						HttpResponse response = GlobalConfig
								.sendHttpGetRequest(getApplicationContext(), getForumsUrl);
						// A null response and any exception both send "error" with what 1, so the
						// handler sees a single failure value.
						if (response == null) {
							Message message = handler.obtainMessage(1, "error");
							handler.sendMessage(message);
						} else {

							String resp = GlobalConfig
									.getStringFromResponse(response);
							GlobalConfig.printLogv(TAG, "getForums: " + resp);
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
			thread.start();
		}

	}

	/**
	 * This will be called when the user clicks on each forum, this launches the
	 * relevant PostList
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

		try {
			GlobalConfig.printLogd(TAG, "position = " + position);
			String categoryId = forumList.get(position).getCategoryId();
			GlobalConfig.printLogd(TAG, "categoryId = " + categoryId);
			// Taps on rows whose category id is null or empty open nothing.
			if (categoryId != null && !categoryId.equals("")) {
				Intent goToPostsScreen = new Intent(ForumsActivity.this, PostsActivity.class);
				goToPostsScreen.putExtra("NAME", forumList.get(position).getName());
				goToPostsScreen.putExtra("ID", forumList.get(position).getId());
				goToPostsScreen.putExtra("ISFAV", forumList.get(position).getIsFav());

				// The same id, name and favourite flag sent as extras are also kept in static
				// GlobalConfig fields.
				GlobalConfig.currentForumId = forumList.get(position).getId();
				GlobalConfig.currentForumName = forumList.get(position).getName();
				GlobalConfig.currentForumIsFav = forumList.get(position).getIsFav();
				
				startActivityForResult(goToPostsScreen, GlobalConfig.NEXT_ACTIVITY);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Progressdialog for communicating with the server
	 */
	void setUpDialog(int id) {
		switch (id) {
		case 1:
			// Nulling first makes the check always true, so each call for id 1 builds a new
			// dialog.
			mProgressDialog = null;
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("Please wait.");

			}
			break;
		}
	}

	// ****** This activity is returned to from its child activities *******//

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		/*
		 * If GlobalConfig.REFRESH_PREVIOUS_ACTIVITY is set, the forums screen is
		 * restarted so that it is refreshed
		 */
		
		if (GlobalConfig.REFRESH_PREVIOUS_ACTIVITY) {
			// Relaunching with the same intent and finishing gives a fresh instance that fetches
			// again; the checks below still run afterwards.
			Intent intent = getIntent();
			startActivity(intent);
			finish();
		}

		//Coming from a child activity which asks this activity to close
		if (resultCode == GlobalConfig.CLOSE_ACTIVITY) {
					finish();
		}

		//Coming back from the posts screen
		if (requestCode == GlobalConfig.NEXT_ACTIVITY) {
			// Any return from the posts screen sets this flag, whatever the result code.
			CommunityActivity.setFromWelcome(true);
		}
	}

	void showMyDialog(int id) {

		switch (id) {
		case 1:
			// Skips show when the dialog is missing or already showing; ids other than 1 do
			// nothing.
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {

				mProgressDialog.show();
			}
			break;

		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	protected void setContentViewWithGCRetry(int view) {
		// Catching Throwable also covers OutOfMemoryError during inflation; after garbage
		// collection and finalization it retries once, and a second failure propagates.
		try{
			setContentView(view);
		}catch(Throwable e) {
			System.gc();
			System.runFinalization();
			System.gc();
			setContentView(view);
		}
	}

}
