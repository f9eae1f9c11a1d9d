/*
 * Supplies rows for baby-name search results, and each row shows the name, an origin line and a
 * gender icon. getView guards getViewInner against failures. getViewInner reuses or inflates the
 * row and refreshes every field, including the icon's visibility, because a recycled row keeps the
 * state set by its earlier item.
 */
package com.midevan.babybumpcore.lists;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.model.BabyName;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

import java.util.List;

public class BabyNamesSearchResultsListAdapter extends BaseAdapter {
	LayoutInflater mInflator;
	List<BabyName> babyNames;

	private static final String TAG = "BabyNameOriginsListAdapter";
	private Activity mContext;

	public BabyNamesSearchResultsListAdapter(Activity context, List<BabyName> babyNames) {
		mContext = context;
		mInflator = LayoutInflater.from(mContext);
		this.babyNames = babyNames;
	}

	public int getCount() {
		return babyNames.size();
	}

	public Object getItem(int position) {
		return babyNames.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * An Exception is logged and null is returned. Any other Throwable, such as running out of
	 * memory, triggers a collection and finalization pass and one retry that is not itself
	 * guarded.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = null;

		try {
			v = getViewInner(position, convertView, parent);
		} catch (Exception err) {
			GlobalConfig.printLoge(TAG, err.getMessage(), err);
		} catch (Throwable t) {
			GlobalConfig.printLoge(TAG, t.getMessage());
			System.gc();
			System.runFinalization();
			System.gc();
			v = getViewInner(position, convertView, parent);
		}

		return v;
	}

	public View getViewInner(int position, View convertView, ViewGroup parent) {
		BabyName babyName = (BabyName) getItem(position);

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			// The xlarge layout is used only on normal-density tablets.
			if (ViewUtils.isNormalDensityTablet(mContext)) {
				convertView = mInflator.inflate(R.layout.baby_names_search_results_list_row_xlarge, null);
			} else {
				convertView = mInflator.inflate(R.layout.baby_names_search_results_list_row, null);
			}
		}

		final TextView babyNameTextView = (TextView) convertView.findViewById(R.id.baby_name_textview);
		babyNameTextView.setText(babyName.getName());

		final TextView originTextView = (TextView) convertView.findViewById(R.id.origin);
		// The line joins the localized R.string.origin label, ": " and the name's origin, for
		// example "Origin: Latin" if the label reads "Origin".
		originTextView.setText(mContext.getString(R.string.origin) + ": " + babyName.getOrigin());
		

		// gender 1 shows the female icon, 0 the male icon, anything else hides it
		ImageView genderImageView = (ImageView) convertView.findViewById(R.id.gender_imageview);
		// Visibility is set in every branch because a recycled row may have had its icon hidden by
		// an earlier item with a gender other than 0 or 1.
		if (babyName.getGender() == 1) {
			genderImageView.setBackgroundResource(R.drawable.femalesymbol);
			genderImageView.setVisibility(View.VISIBLE);
		} else if (babyName.getGender() == 0) {
			genderImageView.setBackgroundResource(R.drawable.malesymbol);
			genderImageView.setVisibility(View.VISIBLE);
		} else {
			genderImageView.setVisibility(View.GONE);
		}		

		return convertView;
	}

}
