/*
 * Lists the user's own activity as rows for posts, replies and favorite posts, followed by
 * favorite forums. On every resume it reads the saved token: without one it builds fixed rows with
 * counts of "0"; with one a worker thread fetches a JSON summary, and a UI-thread handler rebuilds
 * the rows from the first parsed MyPost. Tapping a counted row copies that post list into the
 * shared GlobalConfig.postsList and opens PostsActivity. Tapping a forum row instead passes its id
 * and name through extras and the GlobalConfig current-forum fields. Results from that screen can
 * restart or close this one.
 */
package com.midevan.community.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ListView;

import com.midevan.babybumpcore.BaseListActivity;
import com.midevan.babybumpcore.R;
import com.midevan.community.adapters.ForumListAdapter;
import com.midevan.community.model.Forums;
import com.midevan.community.model.GlobalConfig;
import com.midevan.community.model.MyPost;
import com.midevan.community.parsers.JsonResponseParser;
import com.midevan.community.parsers.MyPostParser;

import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.json.JSONObject;

public class MyPostActivity extends BaseListActivity{
	
	private static String TAG = "MyPostActivity";
	private ProgressDialog mProgressDialog;	
	private ListView forumListView;
	/**
	 * Only element 0 is ever read; it holds the counts and lists for every row.
	 */
	private ArrayList<MyPost> myPostList;
	/**
	 * Row order matches the positions used in onListItemClick: 0 heading, 1 posts, 2 replies, 3
	 * favorite posts, 4 "My Forums" heading, then one row per forum from 5.
	 */
	private ArrayList<Forums> showList;
	String token = "";
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setTheme(GlobalConfig.CURRENT_THEME);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		if (isNormalDensityTablet())
			setContentViewWithGCRetry(R.layout.community_forums_xlarge);
		else
			setContentViewWithGCRetry(R.layout.community_forums);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		 forumListView = (ListView)findViewById(android.R.id.list);
	}
	
	@Override
	public void onResume() {
				
		super.onResume();
		
		// The list is rebuilt on every resume, so counts changed in the posts screen show when the
		// user returns.
		updateListView();

	}

	protected void updateListView() {
		
		// The dialog is shown before the token check; the no-token branch dismisses it directly
		// and the handler dismisses it otherwise.
		setUpDialog(1);
		showMyDialog(1);
		
		try
		{
			//Get the token for community from shared preferences
			token = GlobalConfig.getSharedPreferences(this).getString("token",null);
		}catch(NullPointerException npe){
			npe.printStackTrace();
			token = "";
		}
		catch(Exception e){			
			e.printStackTrace();
			token = "";
		}
		
		if((token != null) && (! token.equals(""))){
			// Request the user's posts, sending the token to identify the user
			getMyPosts();
		}
		else{
			// myPostList stays empty here, which is safe for clicks because rows 1 to 3 carry "0"
			// counts and onListItemClick never reaches get(0).
			myPostList = new ArrayList<MyPost>();
			showList = new ArrayList<Forums>();
			Forums forums  = new Forums();
			forums.id = "1";
			forums.name = "My Posts";
			showList.add(forums);
			
			 forums = new Forums();
			 forums.id = "2";
			 forums.name = "My Posts";
			 forums.postsCount="0";
			 forums.categoryId="not null";
			showList.add(forums);
			
			 forums = new Forums();
			 forums.id = "3";
			 forums.name = "My Replies";
			 forums.postsCount="0";
			 forums.categoryId="not null";
			showList.add(forums);
			
			 forums = new Forums();
			 forums.id = "4";
			 forums.name = "My Favorite Posts";
			 forums.postsCount="0";
			 forums.categoryId="not null";
			showList.add(forums);
			forumListView.setAdapter(new ForumListAdapter(this, showList,true));
			// A transparent cache color hint lets the list background show while it scrolls.
			forumListView.setCacheColorHint(0);
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				try{
					mProgressDialog.dismiss();
				} catch (Exception e) {
					GlobalConfig.printLoge(TAG, e.getMessage(), e);
				}
			}
		}
	}
	
	void getMyPosts()
	{		
		//Handler that receives the server response on the UI thread and fills the list.
		Handler handler = new Handler() {
			/**
			 * Called on the UI thread for each message the worker thread sends.
			 * */
			@Override
			public void handleMessage(Message message) {
				try {
			    	if (mProgressDialog != null && mProgressDialog.isShowing())
				    {
			    		try{
			    			mProgressDialog.dismiss();
			    		}catch(Exception e){
			    			GlobalConfig.printLoge(TAG, e.getMessage(), e);
			    		}
				    }
					// A null result leaves the list as it was; the parser handles the error path,
					// including the "error" marker.
					JSONObject myPostsObject = JsonResponseParser.parseResponseAndHandleErrors(message, MyPostActivity.this);
					if(myPostsObject != null)
					{
						try {	
							myPostList = MyPostParser.getMyPostList(myPostsObject);					
							showList = new ArrayList<Forums>();
							Forums forums  = new Forums();
							forums.id = "1";
							forums.name = "My Posts";
							showList.add(forums);
							
							 forums = new Forums();
							 forums.id = "2";
							 forums.name = "My Posts";
							 forums.postsCount=myPostList.get(0).getNoOfPosts();
							 forums.categoryId="not null";
							showList.add(forums);
							
							 forums = new Forums();
							 forums.id = "3";
							 forums.name = "My Replies";
							 forums.postsCount=myPostList.get(0).getNoOfReplies();
							 forums.categoryId="not null";
							showList.add(forums);
							
							 forums = new Forums();
							 forums.id = "4";
							 forums.name = "My Favorite Posts";
							 forums.postsCount=myPostList.get(0).getNoOfFavPosts();
							 forums.categoryId="not null";
							showList.add(forums);				
																	
							// The "My Forums" heading is added only when there is at least one
							// favorite forum; with two forums, the heading sits at position 4 and
							// the forums at 5 and 6.
							int loopLength = myPostList.get(0).getFavForumsList().size();
							if(loopLength>0){
								forums = new Forums();
								 forums.id = "5";
								 forums.name = "My Forums";							
								showList.add(forums);
								
								for(int i=0;i<loopLength;i++){
									Forums mForums = new Forums();
									mForums.id = myPostList.get(0).getFavForumsList().get(i).getId();
									mForums.name = myPostList.get(0).getFavForumsList().get(i).getName();
									mForums.postsCount = myPostList.get(0).getFavForumsList().get(i).getPostsCount();
									mForums.categoryId = myPostList.get(0).getFavForumsList().get(i).getCategoryId();
									showList.add(mForums);
	    						}
							}
							forumListView.setAdapter(new ForumListAdapter(MyPostActivity.this, showList,true));
							forumListView.setCacheColorHint(0);
						}catch(NullPointerException e){
							e.printStackTrace();
						}						
					}
				} catch (Exception e) {
					GlobalConfig.printLoge(TAG, e.getMessage(), e);
				}
			}
		};
		
		/*
		 * Thread that sends the request and posts the result to the handler
		 */
		Thread thread = new Thread(){
			public void run(){
				try {
					// The worker only forwards the raw body or "error", and all parsing happens in
					// the handler.
					String getMyPostsUrl = GlobalConfig.URL + "data/mine.json?token="+token;


					HttpResponse response = GlobalConfig.sendHttpGetRequest(getApplicationContext(), getMyPostsUrl);

					if (response == null) {
						Message message = handler.obtainMessage(1, "error");
						handler.sendMessage(message);
					} else {
						String resp = GlobalConfig.getStringFromResponse(response);
						GlobalConfig.printLogv(TAG, "getMyPosts: " + resp);
						Message message = handler.obtainMessage(1, resp);
						handler.sendMessage(message);
					}			
				} catch (Exception e){							
					e.printStackTrace();					
					Message message = handler.obtainMessage(1,"error");
					handler.sendMessage(message);
				}
			}
		};

		// No dialog is set up here because updateListView has already shown it.
		thread.start(); //Start the new thread to make the http request and handle the response	
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		boolean goAhead = false;
		String forumId="",name="";
		Intent goToPostsScreen = new Intent(this, PostsActivity.class);
        // Rows whose count is "0" do nothing, and row 0 has no branch.
        if((position == 1) && (!showList.get(position).getPostsCount().equals("0"))){
        	name = "My Posts";
        	goAhead= true;
        	GlobalConfig.postsList.clear();
        	GlobalConfig.postsList.addAll(myPostList.get(0).getPostsList());
        	goToPostsScreen.putExtra("NAME", name);
        	goToPostsScreen.putExtra("ISFROMMINE",true);
        }
        else if((position == 2) && (!showList.get(position).getPostsCount().equals("0"))){
        	name = "My Replies";
        	goAhead= true;
        	GlobalConfig.postsList.clear();
        	GlobalConfig.postsList.addAll(myPostList.get(0).getMyRepliesList());
        	goToPostsScreen.putExtra("NAME", name);
        	goToPostsScreen.putExtra("ISFROMMINE",true);
        }
        else if((position == 3) && (!showList.get(position).getPostsCount().equals("0"))){
        	name = "My Favorite Posts";
        	GlobalConfig.postsList.clear();
        	GlobalConfig.postsList.addAll(myPostList.get(0).getFavPostsList());
        	goAhead= true;
        	goToPostsScreen.putExtra("NAME", name);
        	goToPostsScreen.putExtra("ISFROMMINE",true);
        }
        else if(position > 4){
        	if(showList.get(position).getId()!=null){
                name = showList.get(position).getName();
                forumId = showList.get(position).getId();
                goAhead = true;
                goToPostsScreen.putExtra("NAME", name);
                goToPostsScreen.putExtra("ID", forumId);
                goToPostsScreen.putExtra("ISFAV", "true");
        	}     	 
        	GlobalConfig.currentForumId = forumId;
        	GlobalConfig.currentForumName = name;
        	GlobalConfig.currentForumIsFav = "true";
        }

        if (goAhead) {
        	startActivityForResult(goToPostsScreen, GlobalConfig.NEXT_ACTIVITY);
        }
	}

	//Creates a fresh progress dialog for the given id
	void setUpDialog(int id)
	{
		// Each call dismisses and drops the previous dialog and creates a new one.
		if(id==1)
		{
			if (mProgressDialog != null && mProgressDialog.isShowing())
				mProgressDialog.dismiss();
			mProgressDialog = null;
			if (mProgressDialog == null) {
				mProgressDialog = new ProgressDialog(this);
				mProgressDialog.setMessage("Please wait." );
			}
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		
		// A refresh request restarts this screen with its own intent and finishes the current
		// instance.
		if(GlobalConfig.REFRESH_PREVIOUS_ACTIVITY) {
			// Restart this activity to refresh it
			Intent intent = getIntent();
			startActivity(intent);
			finish();
		}
		if (resultCode == GlobalConfig.CLOSE_ACTIVITY) {
			finish();
		}
		
		// Any return from the posts screen sets the CommunityActivity flag, whatever the result
		// code.
		if (requestCode == GlobalConfig.NEXT_ACTIVITY) {
			CommunityActivity.setFromWelcome(true);
		}
	}
	//Shows the progress dialog for the given id unless it is already showing
	void showMyDialog(int id)
	{
		if(id == 1 && mProgressDialog != null && !mProgressDialog.isShowing())
		{
			mProgressDialog.show();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {		
		super.onConfigurationChanged(newConfig);		
	}
	
	@Override
	protected void setContentViewWithGCRetry(int contentView)
	{
		// Any Throwable from inflation, including OutOfMemoryError, triggers garbage collection
		// and finalization and then one retry; a second failure propagates to the caller.
		try
		{
			setContentView(contentView);
		}
		catch (Throwable e)
		{
			//free memory and retry once
			System.gc();
			System.runFinalization();
			System.gc();
			setContentView(contentView);
		}
	}
}
