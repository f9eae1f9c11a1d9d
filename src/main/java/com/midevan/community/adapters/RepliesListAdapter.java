/*
 * Feeds a list of Replies to an Android list, building a RepliesDetailsView for each entry. The
 * thread name given to the constructor is passed to every row but shown only on row 0. getView
 * catches failures from getViewInner: it returns an empty View for an Exception, or retries once
 * after garbage collection for other Throwables. An empty trailing entry of a full page becomes a
 * "Load More" header row.
 */
package com.midevan.community.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.midevan.babybumpcore.util.DateUtils;
import com.midevan.community.model.GlobalConfig;
import com.midevan.community.model.Replies;

import java.util.ArrayList;

public class RepliesListAdapter extends BaseAdapter {
	
	private static final String TAG = "RepliesListAdapter";
	Activity context;
	int currentPage;
	ArrayList<Replies> replyList = null;
	private Context mContext;
	String name;
	
	public RepliesListAdapter(Activity context, ArrayList<Replies> replyList, int currentPage, String name) {
		mContext = context;
		this.context = context;
		this.replyList = replyList;
		this.currentPage = currentPage;
		this.name = name;
	}
	
	
	public int getCount() {
		// A null list yields zero rows.
		return (this.replyList == null) ? 0 : replyList.size();
	}
	
	public Object getItem(int position) {
		return position;
	}
	
	public long getItemId(int position) {
		return position;
	}
	
	/**
	 * An Exception is logged and an empty row is returned, since the list cannot take null. Other
	 * Throwables get one retry after garbage collection, and a second failure propagates.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View retval = null;
		try{
			retval = getViewInner(position, convertView, parent);
		}
		catch(Exception e){	
			GlobalConfig.printLoge(TAG, e.getMessage(), e);
			// A bare View fills the slot; for example, a null entry in replyList makes the
			// unguarded getBody call below throw and land here.
			retval = new View(context);
		}
		catch(Throwable e){
			// Free memory and try once more
			GlobalConfig.printLoge(TAG, e.getMessage());
			// Same collect, finalize, collect sequence as in PostsListAdapter, so the retry runs
			// after finalizer-released memory is reclaimed.
			System.gc();
			System.runFinalization();
			System.gc();
			retval = getViewInner(position,convertView,parent);
		}
		return retval;
	}
	
	public View getViewInner(int position, View convertView, ViewGroup parent) {
		RepliesDetailsView temp;
		
		// Both branches are identical, so a new row is built even when convertView is supplied.
		if (convertView == null) {
			
			// Body defaults to "", so a lookup that throws counts as empty in the Load More test.
			String body = "";
			
			try{
				body 	= replyList.get(position).getBody();			
			}
			catch (NullPointerException npe)
			{
			}
			catch (Exception e)
			{
			}		
			// An empty last entry of a full page of 25 becomes the "Load More" row
			if( ((   ((body != null && !body.equals(""))) || (   (position == 0) || (position != replyList.size()-1) ||   (((replyList.size()-1)%25) != 0)   )   ) )) {
				body = replyList.get(position).getBody();			
		
				String author = replyList.get(position).getAuthorUsername();
				String createdDate = replyList.get(position).getCreatedAt();
				// The date string is reformatted by DateUtils here, and the view adds the Created
				// or Replied prefix according to position.
				String backToStringDate = DateUtils.getStringFromDate(createdDate);	
				
				temp = new RepliesDetailsView(context, name, body, author, backToStringDate, position);
				
		}
		else {
			temp = new RepliesDetailsView(context, "Load More");
		}
	}
		else {
			String body = "";
			
			try{
				body 	= replyList.get(position).getBody();			
			}
			catch (NullPointerException npe)
			{
			}
			catch (Exception e)
			{
			}		
			// An empty last entry of a full page of 25 becomes the "Load More" row
			if( ((   ((body != null && !body.equals(""))) || (   (position == 0) || (position != replyList.size()-1) ||   (((replyList.size()-1)%25) != 0)   )   ) )) {
				body = replyList.get(position).getBody();			
		
				String author = replyList.get(position).getAuthorUsername();
				String createdDate = replyList.get(position).getCreatedAt();
				String backToStringDate = DateUtils.getStringFromDate(createdDate);	
				
				temp = new RepliesDetailsView(context, name, body, author, backToStringDate, position);
				
		}
			else
				temp = new RepliesDetailsView(context,"Load More");
		}
		
		return temp;
	}

}
