/*
 * Supplies list rows for a list of BabyNameFavorite objects, and each row shows only the
 * favorite's name. getView wraps getViewInner, which reuses a recycled row or inflates a tablet or
 * phone layout and then sets the name. Each item's position doubles as its id.
 */
package com.midevan.babybumpcore.lists;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.model.BabyNameFavorite;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

import java.util.List;

public class BabyNamesFavoritesListAdapter extends BaseAdapter {
	LayoutInflater mInflator;
	List<BabyNameFavorite> babyNameFavorites;

	private static final String TAG = "BabyNamesFavoritesListAdapter";
	private Activity mContext;

	public BabyNamesFavoritesListAdapter(Activity context, List<BabyNameFavorite> babyNameFavorites) {
		mContext = context;
		mInflator = LayoutInflater.from(mContext);
		this.babyNameFavorites = babyNameFavorites;
	}

	public int getCount() {
		return babyNameFavorites.size();
	}

	public Object getItem(int position) {
		return babyNameFavorites.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Any Exception is logged and the method returns null. Any other Throwable, such as an
	 * OutOfMemoryError, is logged, a garbage collection and finalization pass is requested, and
	 * the row is built once more. A failure on that second try is not caught here.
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
		BabyNameFavorite babyNameFavorite = (BabyNameFavorite) getItem(position);
		final String name = babyNameFavorite.getName();		

		// When convertView is not null, we can reuse it directly, there is no
		// need
		// to re-inflate it. We only inflate a new View when the convertView
		// supplied
		// by ListView is null.
		if (convertView == null) {
			// Normal-density tablets get the xlarge row layout; every other device gets the
			// standard one.
			if (ViewUtils.isNormalDensityTablet(mContext)) {
				convertView = mInflator.inflate(R.layout.baby_names_favorite_list_row_xlarge, null);
			}
			else {
				convertView = mInflator.inflate(R.layout.baby_names_favorite_list_row, null);	
			}	
		}

		// The name is set on every call, whether the row is new or recycled, because a reused row
		// still holds the text of the item it last showed.
		final TextView nameTextView = (TextView) convertView.findViewById(R.id.name);
		nameTextView.setText(name);
		
		return convertView;
	}
	

}
