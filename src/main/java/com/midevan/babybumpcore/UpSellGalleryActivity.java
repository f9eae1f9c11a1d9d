package com.midevan.babybumpcore;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;

import com.midevan.babybumpcore.util.UpSellUtils;
import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

/**
 * Paged upsell screens shown in a Gallery and locked to portrait.
 */
public class UpSellGalleryActivity extends BaseActivity {
	
	private static final String TAG = "UpSellGalleryActivity";

	//set back to false once the user dismisses the upsell screen.
	public static boolean isShowingUpsellScreen = false;		
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(GlobalConfig.CURRENT_THEME);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentViewWithGCRetry(R.layout.upsell_gallery);

        setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);		
		
		
		Gallery themesGallery = (Gallery) findViewById(R.id.gallery);
		themesGallery.setAdapter(new SponsorScreenAdapter(this));
		

	}

	@Override
	protected void onDestroy() {
		// Leaving with Back ends the upsell too, so it can be shown again later.
		isShowingUpsellScreen = false;
		super.onDestroy();
	}

	public class SponsorScreenAdapter extends BaseAdapter {
		private Context mContext;

		/**
		 * One page per layout. getCount follows this array's length, so adding a page means adding
		 * its id here.
		 */
		private Integer[] mLayoutIds = {
				R.layout.upsell_1, R.layout.upsell_2, R.layout.upsell_3
		};
		

		/** Simple Constructor saving the 'parent' context. */
		public SponsorScreenAdapter(Context c) {
			this.mContext = c;
		}

		public int getCount() {
			return this.mLayoutIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		// Create a View to show a View at particular position in the Gallery.
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = null;
			try {
				view = getViewInner(position, convertView, parent);
			}
			catch (Exception e)
			{
				//log the error.
				GlobalConfig.printLoge(TAG, e.getMessage(), e);
			}
			catch (Throwable t)
			{
				// On a non-exception failure, free memory and retry once. The retry is outside any
				// try, so a second failure leaves getView.
				GlobalConfig.printLoge(TAG, t.getMessage());
				System.gc();
				System.runFinalization();
				System.gc();

				// Retry after freeing memory.
				view = getViewInner(position, convertView, parent);
			}

			return view;
		}

		// This should not throw any exceptions or errors!
		public View getViewInner(int position, View convertView, ViewGroup parent) {
			View sponsorScreen = null;
			
			try
			{
				LayoutInflater factory = LayoutInflater.from(mContext);
				// Inflated without a parent, so layout parameters on the XML root are not applied
				// against the gallery.
				sponsorScreen = factory.inflate(mLayoutIds[position], null );

				Button upgradeButton = (Button) sponsorScreen.findViewById(R.id.upsell_upgrade_button);
				// Both buttons are optional per layout. Pages without them are display only.
				if (upgradeButton != null){
					upgradeButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
				        	UpSellUtils.upSell(UpSellGalleryActivity.this, "UpSell Screens Popup");				        	
						}
					});						
				}
				
				//has the user indicated they do not want to see this
		        Button noThanksButton = (Button) sponsorScreen.findViewById(R.id.no_thanks_button);
		        if (noThanksButton != null){
		        	noThanksButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
				        	// Clear the flag before finishing so the upsell can be shown again
				        	// later.
				        	isShowingUpsellScreen = false;
				        	finish();
						}
					});	
		        }

			}
			catch (Exception e)
			{
				//log the error.
				GlobalConfig.printLoge(TAG, e.getMessage(), e);
			}
			catch (Throwable t)
			{
				GlobalConfig.printLoge(TAG, t.getMessage());
				// Show the status
				
				ViewUtils.showOutOfMemoryWhileLoadingImage(UpSellGalleryActivity.this);
			}
			// Returns null when inflation itself failed.
			return sponsorScreen;
		}

	}

}
