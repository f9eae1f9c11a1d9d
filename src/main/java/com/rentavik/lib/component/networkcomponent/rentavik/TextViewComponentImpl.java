/*
 * Shows a text advert as a clickable horizontal row: an optional tile image on the left, the ad
 * text in the middle and a destination-type icon on the right. start takes the next advert from
 * the shared queue, builds the views once, and launches asynchronous image downloads. Each
 * download's callback raises a loaded count, and once that count matches the number of expected
 * parts the success handler runs. A failed image download cancels both tasks and reports the
 * component as failed. During a prefetch the fetched bitmaps are held aside until showPrecachedAd
 * applies them. Clicks open video URLs in the video player and any other URL in an external
 * activity.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.text.method.HideReturnsTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.networkcomponent.AbstractComponent;
import com.rentavik.lib.network.beans.DestinationType;
import com.rentavik.lib.network.beans.TrackClickResult;
import com.rentavik.lib.network.executor.ImageFetchTask;
import com.rentavik.lib.service.SdCardWatchingService;
import com.rentavik.lib.util.Constants;
import com.rentavik.lib.util.Utils;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;

final class TextViewComponentImpl extends AbstractComponent implements IViewComponent {
	
	/**
	 * Icon URLs for each destination type; start picks one by the advert's destination type, and
	 * it is shown on the right.
	 */
	private static final String TWITTER_TYPE = Constants.ICONS_URL + "dest_twitter.png";
	private static final String RSS_TYPE = Constants.ICONS_URL + "dest_rss.png";
	private static final String WEB_TYPE = Constants.ICONS_URL + "dest_website.png";
	private static final String AUDIO_TYPE = Constants.ICONS_URL + "dest_audio.png";
	private static final String VIDEO_TYPE = Constants.ICONS_URL + "dest_video.png";
	private static final String CALL_TYPE = Constants.ICONS_URL + "dest_call.png";
	private static final String ITUNES_TYPE = Constants.ICONS_URL + "dest_itunes.png";
	private static final String APPSTORE_TYPE = Constants.ICONS_URL + "dest_appstore.png";
	private static final String INAPP_TYPE = Constants.ICONS_URL + "dest_inapp.png";
	private static final String CUSTOM_TYPE = Constants.ICONS_URL + "dest_custom.png";

	
	private static final String DEFAULT_TAG = "TextViewComponentImpl" ;
	private static final int GRADIENT_TOP_COLOR = Color.parseColor("#cccccc");

	/**
	 * Rebuilt from the full response by applyConfiguration each time all parts of an advert have
	 * loaded.
	 */
	RentavikParams params;
	//main layout
	private LinearLayout layout;
	//side images of view
	ImageView imageLeft;
	ImageView imageRight;
	
	private ImageFetchTask tileTask;
	private ImageFetchTask typeTask;
	
	
	/**
	 * Bitmaps fetched during a prefetch request, held here instead of on the views until
	 * showPrecachedAd applies them.
	 */
	Bitmap precachedLeftImage;
	Bitmap precachedRightImage;
	
	private TextViewMultilineEllipse text;
	
	
	
	
	/**
	 * Set when an image download starts and cleared if it fails; showComponent makes an image view
	 * visible only when its flag is set. These are volatile because download callbacks write them
	 * and the UI runnable reads them.
	 */
	volatile boolean hasTypeImage;
	volatile boolean hasTileImage;
	/**
	 * Number of parts the current advert waits for: the text plus each requested image.
	 * loadedComponentsCount starts at 1 for the text and rises by one per fetched image.
	 */
	private volatile int componentsToLoad;
	volatile int loadedComponentsCount;
	/**
	 * Current advert text with carriage returns removed, compared against the next advert's text
	 * in start.
	 */
	String adText;
	
	
	/**
	 * Public constructor.
	 * @param context the context in which created this component
	 */
	public TextViewComponentImpl(Context context){
		super(context);
		ImageCache.initCache(context);
		SdCardWatchingService.startWatching(context);
		tag = DEFAULT_TAG;
		publicComponentName  = MessageFormat.format("{0}Text", RentavikViewComponentImpl.COMPONENT_NAME);
	}
	/**
	 * Create right (type) image view 
	 */
	private void createRightImage(Context context) {
		imageRight = new ImageView(context);
		imageRight.setId(SECURE_RANDOM.nextInt());
		imageRight.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.rightMargin = 5;
		lp.bottomMargin = 5;
		lp.topMargin = 5;
		lp.gravity = Gravity.CENTER;
		layout.addView(imageRight, lp);
		
	}
	
	/**
	 * Create left (tile) image view
	 */
	private void createLeftImage(Context context) {
		imageLeft = new ImageView(context);
		imageLeft.setId(SECURE_RANDOM.nextInt());
		imageLeft.setVisibility(View.GONE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.leftMargin = 5;
		lp.bottomMargin = 5;
		lp.topMargin = 5;
		lp.gravity = Gravity.CENTER;
		layout.addView(imageLeft, lp);
	}

	/**
	 * Create ad text text view
	 */
	private void createTextField(Context context) {
		text = new TextViewMultilineEllipse(context);
		text.setId(SECURE_RANDOM.nextInt());
		text.setVisibility(View.GONE);
		// Weight 1 lets the text take all the width the two images leave over.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		lp.rightMargin = 5;
		lp.leftMargin = 5;
		lp.topMargin = 5;
		layout.addView(text, lp);
	}
	
	/**
	 * Creates main layout for text view which contains all image and text views.
	 * This view is clickable   
	 * @param context the context used to create the layout
	 */
	private void createLayout(Context context) {
		layout = new LinearLayout(context);
		layout.setClickable(true);
		// The standard list selector gives the row pressed-state feedback when tapped.
		layout.setBackgroundResource(android.R.drawable.list_selector_background);
        layout.setGravity(Gravity.CENTER);
	}
	
	
	/**
	 * Sets the ad text with carriage returns hidden.
	 */
	public void setText(String s) {
		// The transformation replaces carriage returns with an invisible character, and toString
		// turns the transformed sequence back into a String for the view.
		s = HideReturnsTransformationMethod.getInstance().getTransformation(s, layout).toString();
		text.setText(s);
	}
	
	@Override
	public void onClearCache() {
		super.onClearCache();
	}
	
	 
	
	@Override
	protected void createLogTags(){
		if (tag == DEFAULT_TAG){
			tag = createLogTag(DEFAULT_TAG);
		}
	}

	
	@Override
	public void start() {
		boolean isLogging = LOG.isLoggable();
		if (isLogging){
			LOG.logInfo(tag, "Server passed a rentavik text advertise...");
			LOG.logInfo(tag, "Try to get data for this  if any...");
		}
		// An empty queue yields null, and nothing happens.
		currentAdData = adverts.poll();
		if (currentAdData != null){
			if (isLogging){
				LOG.logInfo(tag, currentAdData.toString() );
			}
			createComponent();
			// Resets the counters before this advert's downloads start: 1 loaded (the text)
			// against 0 expected.
			setInitValues();
			// When a different text arrives outside a prefetch, the old text is cleared at once so
			// the row does not keep it while the new images load.
			if (adText != null && (!adText.equals(currentAdData.getAdText().replace("\r", "")))) {
				if (!isPrefetchRequest) {
				    setText("");
				}
			}
			adText = currentAdData.getAdText().replace("\r", "");
			// Counts the text itself. With no images, componentsToLoad ends at 1, equal to the
			// initial loaded count, so the check at the end succeeds right away.
			componentsToLoad++;
			
			Integer destType = currentAdData.getDestType();
			
			// Each known destination type requests its icon; any other value hides the right image
			// and adds no expected part.
			if (destType.equals( DestinationType.DestinationType_rss.getValue())) {
				getTypeIcon(RSS_TYPE);
			} else if (destType.equals( DestinationType.DestinationType_twitter.getValue())) {
				getTypeIcon(TWITTER_TYPE);
			} else if (destType.equals( DestinationType.DestinationType_webSite.getValue())) {
				getTypeIcon(WEB_TYPE);
			} else if (destType.equals( DestinationType.DestinationType_audio.getValue())) {
				getTypeIcon(AUDIO_TYPE);
			} else if (destType.equals( DestinationType.DestinationType_video.getValue())) {
				getTypeIcon(VIDEO_TYPE);
			} else if (destType.equals( DestinationType.DestinationType_appStore.getValue())) {
				getTypeIcon(APPSTORE_TYPE);
			} else if (destType.equals( DestinationType.DestinationType_call.getValue())) {
				getTypeIcon(CALL_TYPE);
			} else if (destType.equals( DestinationType.DestinationType_iTunes.getValue())) {
				getTypeIcon(ITUNES_TYPE);
			} else if (destType.equals( DestinationType.DestinationType_custom.getValue())) {
				getTypeIcon(CUSTOM_TYPE);
			} else if (destType.equals( DestinationType.DestinationType_inAppPurchase.getValue())) {
				getTypeIcon(INAPP_TYPE);
			} else {
				imageRight.setVisibility(View.GONE);
			}
			getTileIcon(currentAdData.getImageUrl());
			// Worked case: with both the type icon and the tile requested, 3 parts are expected
			// and loaded starts at 1, so success fires only after both callbacks have added one
			// each.
			showComponentIfLoaded();
		}
	}
	
	private void setInitValues(){
		loadedComponentsCount = 1;
		componentsToLoad = 0;
		hasTypeImage = false;
		hasTileImage = false;
	}
	
	@Override
	protected void defaultPostClickCallback(TrackClickResult responseBean){
		boolean isLogging = LOG.isLoggable();
		// The click response's location is trimmed before the video check and URI parsing.
		String url = responseBean.getLocation().trim();
		if (isLogging){
			LOG.logDebug(tag, "Url to go by click is :" + url );
		}
		// Video URLs play in the player activity; anything else opens through ACTION_VIEW, and a
		// missing handler is only logged.
		if (Utils.isVideoUrl(url)){
			VideoPlayerParams videoParams = createParametersObject(url);
			VideoViewComponentImpl.showActivity(activity, url, videoParams, tag);
		} else {
			try{
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			} catch (ActivityNotFoundException anfe){
				if (isLogging){
					LOG.logError(tag, anfe.getMessage());
				}
			}
		}
	}
	
	private VideoPlayerParams createParametersObject(String videoUrl){
		VideoPlayerParams params = new VideoPlayerParams();
		// No owning component is linked to these player parameters, and each click creates a new
		// MediaPlayer.
		params.component = new WeakReference<>(null);
		params.videoURL = videoUrl;
		params.player = new MediaPlayer();
		return params;
	}
	
	/**
	 * Start a task to download the destination type image
	 */
	private void getTypeIcon(final String imageUrl) {
		if(imageUrl != null) {
			// The flag and expected count are raised before the task starts, so its callback
			// compares against a total that already includes this icon.
			hasTypeImage = true;
			componentsToLoad++;
			final boolean isLogging = LOG.isLoggable();
			if (isLogging){
				LOG.logInfo(tag, "Server passed a rentavik type image...");
			}
			typeTask = new ImageFetchTask(imageUrl, activity) {
				@Override
				protected void onPostExecute(Bitmap result) {
					// Results that arrive after the component is destroyed are dropped.
					if (!destroyed) {
						boolean isLogging = LOG.isLoggable();
						if (result != null) {
							// Prefetching stores the bitmap for showPrecachedAd instead of showing
							// it.
							if (!isPrefetchRequest) {
								imageRight.setImageBitmap(result);
							} else {
								precachedRightImage = result;
							}
							if (isLogging){
								LOG.logInfo(tag, "Type image fetched by url came from rentavik.");
							}
							loadedComponentsCount++;
							showComponentIfLoaded();
						} else {
							// A missing bitmap ends the whole advert: the loaded count is not
							// raised, and failed cancels the other task and reports failure.
							hasTypeImage = false;
							if (isLogging){
								LOG.logError(tag, "Failed to load type image from url " + imageUrl);
							}
							failed();
						}
					}
				}
			};
			// Downloads go through the shared image cache set up in the constructor.
			typeTask.setCache(ImageCache.getInstance());
			typeTask.execute();
		}
	}

	private void getTileIcon(final String imageUrl) {
		// Same counting as for the type icon; a null image URL hides the left view and adds no
		// expected part.
		if (imageUrl != null ) {
			hasTileImage = true;
			componentsToLoad++;
			final boolean isLogging = LOG.isLoggable();
			if (isLogging){
				LOG.logInfo(tag, "Server passed a rentavik tile image...");
			}
			tileTask = new ImageFetchTask(imageUrl, activity) {
				@Override
				protected void onPostExecute(Bitmap result) {
					if (!destroyed) {
						if (result != null) {
							if (!isPrefetchRequest) {
								imageLeft.setImageBitmap(result);
							} else {
								precachedLeftImage = result;
							}
							if (isLogging){
								LOG.logInfo(tag, "Tile image fetched by url came from rentavik.");
							}
							loadedComponentsCount++;
							showComponentIfLoaded();
						} else {
							hasTileImage = false;
							if (isLogging){
								LOG.logError(tag, "Failed to load tile image from url " + imageUrl);
							}
							failed();
						}
					}
				}
			};
			tileTask.setCache(ImageCache.getInstance());
			tileTask.execute();
		} else {
			imageLeft.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void showPrecachedAd() {
		
		if (precachedLeftImage != null) {
			imageLeft.setImageBitmap(precachedLeftImage);
		}
		if (precachedRightImage != null) {
			imageRight.setImageBitmap(precachedRightImage);
		}
		// The parent handles the rest of the precached display once the bitmaps are applied.
		super.showPrecachedAd();
	}
	
	/**
	 * Synchronized on the component, like showComponentIfLoaded, so a failure and a completion
	 * check do not run at the same time.
	 */
	synchronized void failed() {
		Utils.cancelTask(tileTask);
		Utils.cancelTask(typeTask);
		addComponentToFailedCollector();
		notifyFailed();
	}
	
	@Override
	public void showComponent() {
		// Posts the view changes to the UI thread, where Android requires view updates to run.
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(!destroyed) {
					if (hasTileImage) {
						imageLeft.setVisibility(View.VISIBLE);
					}
					if (hasTypeImage) {
						imageRight.setVisibility(View.VISIBLE);
					}
					setText(adText);
					text.setVisibility(View.VISIBLE);
					if (layout != null) {
						layout.setVisibility(View.VISIBLE);
					}
					// Gradient from light grey at the top to black, drawn behind the row on the
					// parent.
					GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] {GRADIENT_TOP_COLOR, Color.BLACK});
					parent.setBackgroundDrawable(gradient);				
				}
			}
		});
		
	}
	
	
	
	@Override
	public void hideComponent() {
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				if(!destroyed) {
					// Hides every part and removes the gradient that showComponent set.
					layout.setVisibility(View.GONE);
					imageLeft.setVisibility(View.GONE);
					imageRight.setVisibility(View.GONE);
					text.setVisibility(View.GONE);
					parent.setBackgroundDrawable(null);
				}
			}
		});
		
	}
	
	@Override
	protected void createComponent() {
		// Built only once, and never for a destroyed component.
		if(!isCreated && !destroyed){
			createLayout(context);
			// This order of adding gives the row left tile, text, right type icon; all of them
			// stay GONE until showComponent.
			createLeftImage(context);
			createTextField(context);
			createRightImage(context);
			component = layout;
			component.setVisibility(View.GONE);
			isCreated = true;
			addComponentToParent(component);
		}
	}
	
	synchronized void showComponentIfLoaded() {
		// Success fires only when every expected part has loaded, for example 3 of 3 with both
		// images.
		if(loadedComponentsCount == componentsToLoad) {
			applyConfiguration();
			if (LOG.isLoggable()){
				LOG.logInfo(tag, "Tracking show...");
			}
			handleSuccessToLoad();
		}
	}
	
	@Override
	protected void applyConfiguration() {
		// Params come from the full server response, not from the single advert.
		params = RentavikParams.initParams(fullResponse);
	}

}
