package com.midevan.community.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.Forums;
import com.midevan.community.model.GlobalConfig;

import java.util.ArrayList;

/**
 * Rows are either headers or forum rows. With forMine, positions 0 and 4 are headers. Otherwise a
 * forum whose category id is null or empty is a header.
 */
public class ForumListAdapter extends BaseAdapter{
	private Context mContext;
	LayoutInflater mInflator;
	
	private static final String TAG = "ForumListAdapter";
	
	ArrayList<Forums> forumList;
	Activity context;
	boolean forMine;

	public ForumListAdapter(Activity context, ArrayList<Forums> forumList, boolean forMine){
		// Cache the LayoutInflate to avoid asking for a new one each time.
		mContext = context;
		this.context = context;
		this.forMine = forMine;
		this.forumList = forumList;
		mInflator = LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		// A null list shows zero rows.
		return (forumList == null ? 0 : forumList.size());
	}

	/**
	  * Since the data comes from an array, just returning the index is
	  * sufficent to get at the data. If we were using a more complex data
	  * structure, we would return whatever object represents one row in the
	  * list.
	  */
	@Override
	public Object getItem(int position) {
		return position;
	}

	/**
	  * Use the array index as a unique id.
	  */
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	  * Make a view to hold each row.
	  * 
	  * @see android.widget.ListAdapter#getView(int, android.view.View,
	  *      android.view.ViewGroup)
	  */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rv = null;
		try {
			rv = getViewInner(position, convertView, parent);
		} catch (Exception e) {
			GlobalConfig.printLoge(TAG, e.getMessage(), e);
		} catch (Throwable e) {
			GlobalConfig.printLoge(TAG, e.getMessage());
			System.gc();
			System.runFinalization();
			System.gc();
	
			rv = getViewInner(position, convertView, parent);
		}
	    return rv;
}

	 
	public View getViewInner(int position, View convertView, ViewGroup parent) {
		View view = null;
		String categoryId = forumList.get(position).getCategoryId();
		String name = forumList.get(position).getName();
		// The header row shows only the name. Forum rows also show the post count.
		if ((forMine && (position == 0 || position == 4)) || (!forMine && (categoryId == null || categoryId.equals("")))) {
			if (ViewUtils.isNormalDensityTablet(context)) {
				// convertView is not used here; every call inflates a new row.
				view = mInflator.inflate(R.layout.community_forum_header_xlarge, null);
			} else {
				view = mInflator.inflate(R.layout.community_forum_header, null);
			}
		    TextView headerTextView = (TextView) view.findViewById(R.id.title);
		    headerTextView.setText(name);	
		}else {
			// Use the best sized view depending on what type of device we are on
			if (ViewUtils.isNormalDensityTablet(context)) {
				view = mInflator.inflate(R.layout.community_forum_content_row_xlarge, null);
			} else {
				view = mInflator.inflate(R.layout.community_forum_content_row, null);
			}
			TextView contentText = (TextView) view.findViewById(R.id.title);
			TextView postCountText = (TextView) view.findViewById(R.id.postCountText);
			String postsCount = forumList.get(position).getPostsCount();
			// A post count that is null or the literal string "null" shows as "0".
			if (postsCount == null || postsCount.equals("null")) {
				postsCount = "0";
			}
			postCountText.setText(postsCount);
			contentText.setText(name);
		}
		
		return view;
	}
}
