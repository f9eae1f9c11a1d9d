/*
 * Supplies list rows for a list of origin strings, with one TextView per row. getView guards
 * getViewInner, which reuses or inflates the row and sets its text.
 */
package com.midevan.babybumpcore.lists;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

import java.util.List;

public class BabyNamesOriginsListAdapter extends BaseAdapter {
	LayoutInflater mInflator;
	List<String> origins;

	private static final String TAG = "BabyNamesOriginsListAdapter";
	private Activity mContext;

	public BabyNamesOriginsListAdapter(Activity context, List<String> origins) {
		mContext = context;
		mInflator = LayoutInflater.from(mContext);
		this.origins = origins;
	}

	public int getCount() {
		return origins.size();
	}

	public Object getItem(int position) {
		return origins.get(position);
	}

	/**
	 * The position is returned as the id, so an item's id changes if the list is reordered.
	 */
	public long getItemId(int position) {
		return position;
	}

	/**
	 * An Exception is only logged and leaves v null. Any other Throwable triggers a collection and
	 * finalization pass and one retry, and a failure on the retry propagates to the caller.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		
		View v = null;
		
		try {
			v = getViewInner(position, convertView, parent);
		}
		catch (Exception err) {
			GlobalConfig.printLoge(TAG, err.getMessage(), err);
		}
		catch (Throwable t) {
			GlobalConfig.printLoge(TAG, t.getMessage());
			System.gc();
			System.runFinalization();
			System.gc();
			v = getViewInner(position, convertView, parent);
		}
		
		return v;
	}

	public View getViewInner(int position, View convertView, ViewGroup parent) {
		String origin = (String) getItem(position);

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			// The xlarge layout is chosen only for normal-density tablets.
			if (ViewUtils.isNormalDensityTablet(mContext)) {
				convertView = mInflator.inflate(R.layout.baby_names_origin_list_row_xlarge, null);
			}
			else {
				convertView = mInflator.inflate(R.layout.baby_names_origin_list_row, null);	
			}	
		}

		final TextView originTextView = (TextView) convertView.findViewById(R.id.origin);
		// The text is reset on every call so that a recycled row never shows the previous origin.
		originTextView.setText(origin);
		
		return convertView;
	}

}
