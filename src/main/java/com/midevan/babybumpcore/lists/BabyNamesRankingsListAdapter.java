/*
 * Supplies numbered rows for a list of BabyNameRanking objects, and each row shows a rank, the
 * name and a count of births. The rank comes from the list position, not from any field of the
 * item, so the order of the list decides the numbers shown. getView guards getViewInner, which
 * reuses or inflates the row and fills both text views.
 */
package com.midevan.babybumpcore.lists;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.model.BabyNameRanking;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

import java.util.List;

public class BabyNamesRankingsListAdapter extends BaseAdapter {
	LayoutInflater mInflator;
	List<BabyNameRanking> babyNameRankings;

	private static final String TAG = "BabyNamesRankingsListAdapter";
	private Activity mContext;

	public BabyNamesRankingsListAdapter(Activity context, List<BabyNameRanking> babyNameRankings) {
		mContext = context;
		mInflator = LayoutInflater.from(mContext);
		this.babyNameRankings = babyNameRankings;
	}

	public int getCount() {
		return babyNameRankings.size();
	}

	public Object getItem(int position) {
		return babyNameRankings.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * An Exception is logged and null is returned. Any other Throwable leads to a collection and
	 * finalization pass and a single retry whose own failure is not caught.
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
		BabyNameRanking babyNameRanking = (BabyNameRanking) getItem(position);

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			// Normal-density tablets use the xlarge row; other devices use the standard row.
			if (ViewUtils.isNormalDensityTablet(mContext)) {
				convertView = mInflator.inflate(R.layout.baby_names_rankings_list_row_xlarge, null);
			}
			else {
				convertView = mInflator.inflate(R.layout.baby_names_rankings_list_row, null);	
			}	
		}

		final TextView babyNameTextView = (TextView) convertView.findViewById(R.id.baby_name_textview);
		// The rank is 1-based, so position 0 holding the name "Ava" shows "1. Ava".
		babyNameTextView.setText((position + 1) + ". " + babyNameRanking.getName());
		
		final TextView birthsTextView = (TextView) convertView.findViewById(R.id.births_textview);
		// Builds the line from the localized R.string.births label and the count; a label of
		// "Births" with a count of 120 would give "(Births: 120)".
		birthsTextView.setText("(" + mContext.getString(R.string.births) + ": " + babyNameRanking.getNumOccurrences() + ")");
		
		return convertView;
	}

}
