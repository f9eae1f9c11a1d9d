/*
 * Feeds a list of Posts to an Android list, turning each entry into a PostsDetailsView row.
 * getView wraps getViewInner so that a failing row becomes an empty View instead of breaking the
 * list. getViewInner reads the title, forum name and reply body defensively, then picks one of
 * four row shapes: a forum-tagged post, a post with its latest reply, a plain post, or a "Load
 * More" row for the empty trailing entry of a full page. The list given to the constructor is
 * stored as is, so later changes to it show up on the next getView call.
 */
package com.midevan.community.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midevan.babybumpcore.util.DateUtils;
import com.midevan.community.model.GlobalConfig;
import com.midevan.community.model.Posts;

import java.util.ArrayList;

public class PostsListAdapter extends BaseAdapter {
	
	private static final String TAG = "PostsListAdapter";
	Activity context;
	int currentPage;
	ArrayList<Posts> postsList = null;
	private Context mContext;
	
	public PostsListAdapter(Activity context, ArrayList<Posts> postsList, int currentPage) {
		mContext = context;
		this.context = context;
		this.postsList = postsList;
		this.currentPage = currentPage;
	}
	
	
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return (this.postsList == null) ? 0 : postsList.size();
	}
	
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * An Exception is logged and an empty row is returned, since the list cannot take null. Any
	 * other Throwable gets one retry after garbage collection. If that retry fails too, the error
	 * propagates to the caller.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View retval = null;
		try{
			retval = getViewInner(position, convertView, parent);
		}
		catch(Exception e){	
			GlobalConfig.printLoge(TAG, e.getMessage(), e);
			// Any Exception ends here, including the unguarded lookups further down, and a bare
			// View keeps the row slot filled.
			retval = new View(context);
		}
		catch(Throwable e){
			// Free memory and try once more
			GlobalConfig.printLoge(TAG, e.getMessage());
			System.gc();
			// runFinalization between the two gc calls lets objects released by finalizers be
			// reclaimed by the second pass before the retry.
			System.runFinalization();
			System.gc();
			retval = getViewInner(position,convertView,parent);
		}
		return retval;
	}
	
	public View getViewInner(int position, View convertView, ViewGroup parent) {
		PostsDetailsView temp;
		
		// Both branches run the same steps, so every call builds a new PostsDetailsView whatever
		// convertView holds.
		if (convertView == null) {
			
			// Title and forum name default to "" and body to null; these defaults survive when a
			// lookup throws, and body staying null is what later selects the forum row.
			String title = "";	
			String body		= null;
			String forumTitle = "";
			
			try{
				title 	= postsList.get(position).getTitle();			
			}
			catch (NullPointerException npe)
			{
			}
			catch (Exception e)
			{
			}			
			
			try{
				forumTitle 	= postsList.get(position).getForums().getName();
			}
			catch (NullPointerException npe)
			{
			}
			catch (Exception e)
			{
			}		
			
			try{
				body 	    = postsList.get(position).getReplies().getBody();
			}
			catch (NullPointerException npe)
			{
				// When the replies object is missing the call throws, and clearing forumTitle as
				// well steers the row to the plain constructor rather than the forum one.
				body = forumTitle = "";
			}
			catch (Exception e)
			{
				body = forumTitle = "";
			}		
			
			// An empty last entry of a full page of 25 becomes the "Load More" row
			if( ((title != null && !title.equals("")) || (   (position == 0) || (position != postsList.size()-1) ||   (((postsList.size()-1)%25) != 0)   ) )) {
				title = postsList.get(position).getTitle();			
				String lastPost = postsList.get(position).getBody();
				String author = postsList.get(position).getAuthorUsername();
				String replied = postsList.get(position).getRepliesCount();		
				String created;
				// A non-empty count other than "0" shows the last reply's date and author; a null,
				// empty or "0" count sets replied to "no" and shows the creation date instead.
				if( replied != null && !replied.equals("") && !replied.equals("0")){
						String repliedBy = postsList.get(position).getRepliedByUsername();
						String repliedDate = postsList.get(position).getRepliedAt();
						
						String backToStringDate = DateUtils.getStringFromDate(repliedDate);	
						
						created = "Last reply "+backToStringDate+" by "+repliedBy;
				}
				else{
						replied = "no";
						String createdAt = postsList.get(position).getCreatedAt();
						
						
						String stringDate = DateUtils.getStringFromDate(createdAt);
						
						created = "Created "+stringDate;
				}	
				
				// A null body with a forum name gives the forum row with the reply count; a
				// non-empty reply body gives the row with that reply's author and date; anything
				// else, including body "" after a failed lookup, gives the plain row.
				if( (body == null) && (forumTitle != null && !forumTitle.equals(""))){
					temp = new PostsDetailsView(context,forumTitle, title, lastPost, author, created, replied);
					
				}	
				else if( (body != null && !body.equals(""))) {
					String replyBody = body;
					// getReplies() is called again without a guard; it returned an object above,
					// since body was read from it.
					String replyauth = postsList.get(position).getReplies().getAuthorUsername();	
					String replyDate = postsList.get(position).getReplies().getCreatedAt();
					String backToStringDate = DateUtils.getStringFromDate(replyDate);
					
					temp = new PostsDetailsView(context,forumTitle, title, lastPost, author, replyBody, replyauth, backToStringDate );
					
				}
				else
					temp = new PostsDetailsView(context, title, lastPost, author, created, replied);
		}
		else {
				temp = new PostsDetailsView(context, "Load More");
		}
	}
		else {
			// Same logic as the convertView == null branch, so a change to one must be copied to
			// the other.
			String title = "";	
			String body		= null;
			String forumTitle = "";
			
			try{
				title 	= postsList.get(position).getTitle();			
			}
			catch (NullPointerException npe)
			{
			}
			catch (Exception e)
			{
			}			
			
			try{
				forumTitle 	= postsList.get(position).getForums().getName();
			}
			catch (NullPointerException npe)
			{
			}
			catch (Exception e)
			{
			}		
			
			try{
				body 	    = postsList.get(position).getReplies().getBody();
			}
			catch (NullPointerException npe)
			{
				body = forumTitle = "";
			}
			catch (Exception e)
			{
				body = forumTitle = "";
			}		
			
			// An empty last entry of a full page of 25 becomes the "Load More" row
			if( ((title != null && !title.equals("")) || (   (position == 0) || (position != postsList.size()-1) ||   (((postsList.size()-1)%25) != 0)   ) )) {
				
				title = postsList.get(position).getTitle();			
				String lastPost = postsList.get(position).getBody();
				String author = postsList.get(position).getAuthorUsername();
				String replied = postsList.get(position).getRepliesCount();		
				String created;
				if( replied != null && !replied.equals("") && !replied.equals("0")){
						String repliedBy = postsList.get(position).getRepliedByUsername();
						String repliedDate = postsList.get(position).getRepliedAt();
						
						String backToStringDate = DateUtils.getStringFromDate(repliedDate);	
						
						created = "Last reply "+backToStringDate+" by "+repliedBy;
				}
				else{
						replied = "no";
						String createdAt = postsList.get(position).getCreatedAt();
						
						
						String stringDate = DateUtils.getStringFromDate(createdAt);
						
						created = "Created "+stringDate;
				}	
				
				if( (body == null) && (forumTitle != null && !forumTitle.equals(""))){
					temp = new PostsDetailsView(context,forumTitle, title, lastPost, author, created, replied);
				}
				else if( (body != null && !body.equals(""))){
					String replyBody = body;
					String replyauth = postsList.get(position).getReplies().getAuthorUsername();	
					String replyDate = postsList.get(position).getReplies().getCreatedAt();
					String backToStringDate = DateUtils.getStringFromDate(replyDate);
					
					temp = new PostsDetailsView(context,forumTitle, title, lastPost, author, replyBody, replyauth, backToStringDate );
					
				}
				else{
					temp = new PostsDetailsView(context, title, lastPost, author, created, replied);
				}
			}
			else {
				temp = new PostsDetailsView(context, "Load More");
			}
		}
		
		return temp;
	}

}
