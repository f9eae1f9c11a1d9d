/*
 * A network component shows video adverts taken from its advert queue. start polls the next
 * advert: a prefetch request prepares a MediaPlayer in the background, while any other request
 * launches VideoPlayerActivity unless a video is already playing. Missing URLs and player errors
 * mark the advert as failed and recurse into start for the next one, until the queue runs dry.
 * showPrecachedAd later launches the activity with the precached player. The static showActivity
 * hands the params to the activity through RentavikVideoPlayerConfiguration, keyed by URL.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.util.Log;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.networkcomponent.AbstractComponent;
import com.rentavik.lib.component.networkcomponent.ComponentState;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.MessageFormat;

final class VideoViewComponentImpl extends AbstractComponent implements IViewComponent, MediaPlayer.OnPreparedListener, MediaPlayer.OnErrorListener {

    private static final String DEFAULT_TAG = "VideoViewComponentImpl";

    private String videoUrl;

    /**
     * Set by precachePlayer; in showActivity it is either passed to the activity or released, then
     * set to null.
     */
    MediaPlayer precachedPlayer;

    /**
     * Set true by onPrepared and false when precaching starts; it decides whether showPrecachedAd
     * passes the player on as prepared.
     */
    volatile boolean precachingFinished;

    RentavikParams params;

    public VideoViewComponentImpl(Context context) {
        super(context);
        tag = DEFAULT_TAG;
        publicComponentName = MessageFormat.format("{0}Video", RentavikViewComponentImpl.COMPONENT_NAME);
    }
       
    /* (non-Javadoc)
     * @see com.rentavik.lib.component.networkcomponent.AbstractComponent#createLogTags()
     */
    @Override
    protected void createLogTags() {
        // Reference comparison: only rebuilds the tag while it is still the DEFAULT_TAG constant,
        // so a tag already made by createLogTag is kept.
        if (tag == DEFAULT_TAG) {
            tag = createLogTag(DEFAULT_TAG);
        }
    }

    /* (non-Javadoc)
     * @see com.rentavik.lib.component.networkcomponent.AbstractComponent#createComponent()
     */
    @Override
    protected void createComponent() {
        // NOP
    }

    /* (non-Javadoc)
     * @see com.rentavik.lib.component.networkcomponent.AbstractComponent#applyConfiguration()
     */
    @Override
    protected void applyConfiguration() {
        params = RentavikParams.initParams(fullResponse);
    }
    
    /**
     * Also called with a null player and zero codes when the activity cannot be started. Each call
     * marks the current advert failed and recurses into start, which polls the next advert, so
     * failures continue until the queue is empty.
     */
    public boolean onError(MediaPlayer mp, int what, int extra) {

        if (LOG.isLoggable()) {
            LOG.logWarning(tag, "Error while playing video file: " + videoUrl);
            LOG.logError(tag, "Try to load next one...");
        }
        addComponentToFailedCollector();
        this.start();
        return true;
    }
    
    public boolean isSingleView() {
        return true;
    }

    public void showComponent() {
         // NOP
        
    }

    public void hideComponent() {
         // NOP
    }

    @Override
    public synchronized void start() {

        boolean isLoggable = LOG.isLoggable();

        if (isLoggable) {
            LOG.logInfo(tag, "Server passed a rentavik video advertise...");
            LOG.logInfo(tag, "Try to get data for this component if any...");
        }

        // poll removes the head advert, so each advert is tried once; null means the queue is
        // empty.
        currentAdData = adverts.poll();

        if (currentAdData != null) {

            final String vUrl = currentAdData.getVideoUrl();

            if (vUrl != null && vUrl.length() > 0) {

                isInterstitial = true;

                if (isPrefetchRequest()) {
                    // Reset before each prefetch, so showPrecachedAd sees false until this player
                    // reports prepared.
                    precachingFinished = false;
                    precachePlayer(vUrl);
                } else {
                    if (!VideoPlayerActivity.isShowingVideoNow) {
                        showActivity(false);
                    } else {
                        if (isLoggable) {
                            LOG.logWarning(tag,
                                    "Can not play video because some video is playing right now. While waiting video is finished continue executing queue...");
                        }
                        // The advert is already polled, so it is dropped rather than retried after
                        // the playing video ends.
                        notifyFailed();
                    }
                }
            } else {
                if (isLoggable) {
                    LOG.logError(tag, "No video url in Rentavik response!");
                }
                addComponentToFailedCollector();
                this.start();
            }
        } else {
            if (isLoggable) {
                LOG.logInfo(tag, "No more data.");
            }
            // An empty queue only reports failure when at least one advert failed earlier;
            // otherwise nothing is signalled.
            if (!failedToShow.isEmpty()) {
                notifyFailed();
            }

        }
    }

    @Override
    protected boolean isSwapViews() {
        return false;
    }

    public void onPrepared(MediaPlayer mp) {
      
       precachingFinished = true;
       
       if (LOG.isLoggable()) {
            LOG.logInfo(tag, "Rentavik video interstitial recieved...");
       }
      
        handleSuccessToLoad();  
        
    }

    private void precachePlayer(final String vUrl) {

        precachedPlayer = new MediaPlayer();

        try {
            precachedPlayer.setOnPreparedListener(this);
            precachedPlayer.setOnErrorListener(this);
            precachedPlayer.setDataSource(vUrl);
            // The outcome arrives later through onPrepared or onError; an IOException here is only
            // logged, and no failure is reported from this method.
            precachedPlayer.prepareAsync();

        } catch (IOException e) {

            if (LOG.isLoggable()) {
                LOG.logError(tag, "Failed to initialize MediaPlayer!");
                LOG.logDebug(tag, Log.getStackTraceString(e));
            }

        }
    }

    private void showActivity(boolean prepared) {

        // Must run before precachedPlayer is cleared below, since a prepared player is taken from
        // that field.
        VideoPlayerParams vpp = createParametersObject(prepared);

        final ComponentState componentState = new ComponentState(fullResponse, currentAdData, getRequestData());
        this.setPersistedState(componentState);

        saveCookies();

        // Cleared only after createParametersObject has taken the player. One still preparing is
        // not taken, so it is released.
        if (!prepared && precachedPlayer != null) {
            precachedPlayer.release();
        }
        precachedPlayer = null;

        showActivity(activity, currentAdData.getVideoUrl(), vpp, tag);

    }

    static void showActivity(Activity a, final String vUrl, VideoPlayerParams vpp, String logTag) {

        try {

            RentavikVideoPlayerConfiguration.setVideoPlayerParams(vUrl, vpp);

            Intent intent = new Intent(a.getApplicationContext(), VideoPlayerActivity.class);
            intent.putExtra(VideoPlayerActivity.VIDEO_URL, vUrl);
            // Shortens the close-button hide delay to 5 seconds from the activity's 7-second
            // default.
            intent.putExtra(VideoPlayerActivity.HIDE_CLOSE_AFTER, 5000);

            // Set before starting, so a start or showPrecachedAd during the launch sees a video as
            // playing.
            VideoPlayerActivity.isShowingVideoNow = true;

            a.startActivityForResult(intent, VideoPlayerActivity.ACTIVITY_ID);

        } catch (ActivityNotFoundException a_err) {

            if (LOG.isLoggable()) {
                LOG.logError(logTag, "Cannot load Rentavik video player. " + "Did you add VideoPlayerActivity activity to your manifest file?");
            }
            // No video plays, and the component's advert counts as failed.
            VideoPlayerActivity.isShowingVideoNow = false;
            VideoViewComponentImpl component = vpp.component.get();
            if (component != null) {
                // Reported through onError, which moves on to the next advert in the queue.
                component.onError(null, 0, 0);
            }

        }
    }

    private VideoPlayerParams createParametersObject(boolean prepared) {

        VideoPlayerParams vpp = new VideoPlayerParams();
        vpp.component = new WeakReference<VideoViewComponentImpl>(this);
        vpp.videoURL = currentAdData.getVideoUrl();
        // A player that is not prepared is replaced by a fresh MediaPlayer, and the activity loads
        // the URL itself.
        vpp.player = prepared ? precachedPlayer : new MediaPlayer();
        vpp.isPrepared = prepared;
        return vpp;
    }
    
    @Override
    public void showPrecachedAd() {
        
        // While a video plays, the call only logs a warning. Without a precached player, no
        // activity is launched, but the superclass is still notified.
        if (!VideoPlayerActivity.isShowingVideoNow) {
            if (precachedPlayer != null) {
                // If preparation has not finished, false is passed, so the half-prepared player is
                // released and the activity loads the video anew.
                showActivity(precachingFinished);
            }
            super.showPrecachedAd();
        } else if (LOG.isLoggable()) {
            LOG.logWarning(tag, "Can not play precached vidoe because some video is playing right now. Close it and try to show precached vidoe again.");
        }
        
        
        
    }
}
