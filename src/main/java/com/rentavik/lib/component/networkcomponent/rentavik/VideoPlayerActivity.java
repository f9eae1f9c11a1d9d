/*
 * A full-screen activity plays one video advert and closes itself once the video ends, fails,
 * times out or the user exits. onCreate reads the URL and close-button delay from the intent
 * extras, then takes the VideoPlayerParams stored under that URL. If the video is not yet
 * prepared, it starts a load watchdog and shows a cancelable loading dialog. It then builds a
 * ResizableVideoView with a bottom toolbar holding the close button. Each way out sets a flag so
 * onPause knows whether to finish. The static isShowingVideoNow flag is shared with
 * VideoViewComponentImpl and is cleared in onDestroy.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.rentavik.lib.util.Logger;
import com.rentavik.lib.util.Utils;

public class VideoPlayerActivity extends Activity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnInfoListener {
    
    private static final String TAG = "VideoPlayerActivity";
    
    private static final Logger LOG = Logger.getInstance();
    
    public static final int ACTIVITY_ID = 1;
    
    static final String VIDEO_URL = "videoUrl";
    static final String HIDE_CLOSE_AFTER = "hideCloseAfter";
    
    /**
     * Delay in milliseconds before the watchdog gives up on a video that has not prepared.
     */
    private static final int TIMEOUT_TO_LOAD = 10000;
    
    private FrameLayout root;
    private ResizableVideoView video;
    private String path;
    private ProgressDialog dialog;
    /**
     * Default 4:3 aspect ratio for sizing the view; onPrepared replaces both values with the
     * video's real size when it is known.
     */
    private int width = 4;
    private int height = 3;
    private RelativeLayout toolbar;
    private ImageButton button;
    private Handler handler;
    private boolean isExitByBackButton;
    private RelativeLayout layout;
    /**
     * Set true in onCreate and onResume and false in onPause; the toolbar hide task checks it and
     * leaves the toolbar alone while paused.
     */
    volatile boolean isShowing;
    private VideoPlayerParams params;
    volatile boolean isExitByCloseButton;
    volatile boolean isCloseShowing;
    volatile boolean isTimedOut;
    /**
     * Set true by VideoViewComponentImpl.showActivity before launching and cleared in onDestroy;
     * while true, the component refuses to start another video.
     */
    static volatile boolean isShowingVideoNow;
    volatile boolean isExitByPlayerCallback;
    /**
     * Lets the anonymous listeners below call finish on the activity, since this inside them
     * refers to the listener.
     */
    final VideoPlayerActivity self = this;
    /**
     * hide close button interval in milliseconds
     */
    private int hideCloseAfter = 7000;
    
    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        
        // init must run first, because watch and everything below read params and path.
        init();
        watch();
        
        isShowing = true;
        
        // A player prepared in advance gets no dialog, no watchdog and no prepared or error
        // listener from this activity.
        if (!params.isPrepared) {
            createLoadingDialog();
        }
        
        root = new FrameLayout(this);
        layout = new RelativeLayout(this);
        
        // The same fill-parent, centered params are reused for both the holder layout and the
        // video view.
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        clp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        clp.addRule(RelativeLayout.CENTER_VERTICAL);
        layout.setLayoutParams(clp);
        
        video = new ResizableVideoView(this, params);
        video.setId(3);
        video.setKeepScreenOn(true);
        video.setLayoutParams(clp);
        video.requestFocus();
        video.setOnCompletionListener(this);
        // The view gets params in its constructor and the path here; the listeners below are set
        // only for the not-prepared case.
        video.setVideoPath(path);
        
        if (!params.isPrepared) {
            video.setOnPreparedListener(this);
            video.setOnErrorListener(this);
        }
        // Sizes the view with the default 4:3 ratio; onPrepared resizes it once the real size is
        // known.
        setFullScreenDimensions();
        
        // Adds the toolbar to root before the video layout, so the bringChildToFront below is
        // needed to keep the toolbar drawn above the video.
        createCloseButton();
        
        layout.addView(video);
        root.addView(layout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT, Gravity.CENTER));
        root.bringChildToFront(toolbar);
        
        setContentView(root);
        
    }
    
    private void init() {
        
        handler = new Handler(getMainLooper());
        
        Bundle extras = getIntent().getExtras();
        
        path = extras.getString(VIDEO_URL);
        // Falls back to the field's current value, 7000, when the extra is absent.
        hideCloseAfter = extras.getInt(HIDE_CLOSE_AFTER, hideCloseAfter);
        
        params = RentavikVideoPlayerConfiguration.getVideoPlayerParams(path);
        
        // Removing the entry right after reading it means the params stored by the component are
        // used once.
        RentavikVideoPlayerConfiguration.removeVideoPlayerParams(path);
        
    }
    
    private void watch() {
        if (!params.isPrepared) {
            if (LOG.isLoggable()) {
                LOG.logInfo(TAG, "Starting video load watchdog...");
            }
            // Posted on the main looper; stopWatching removes it when the player prepares or
            // reports an error.
            handler.postDelayed(timeout, TIMEOUT_TO_LOAD);
        }
    }
    
    private void createLoadingDialog() {
        
        dialog = new ProgressDialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        // Cancelable, so pressing back while loading triggers onCancel, which stops playback and
        // finishes with the close flag set.
        dialog.setCancelable(true);
        dialog.setMessage("Loading video...");
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            public void onCancel(DialogInterface dialog) {
                
                dialog.dismiss();
                if (video != null) {
                    video.stopPlayback();
                }
                
                isExitByCloseButton = true;
                
                self.finish();
                
            }
        });
        dialog.setIndeterminate(true);
        dialog.show();
        
    }
    
    private void createCloseButton() {
        
        button = new ImageButton(this);
        button.setId(1);
        button.setPadding(0, 0, 0, 0);
        button.setBackgroundDrawable(Utils.getSkipImage());
        button.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View btn) {
                
                // A tap while the toolbar is up closes the video; otherwise the tap only brings
                // the toolbar up and restarts its hide timer.
                if (isCloseShowing) {
                    
                    video.stopPlayback();
                    isExitByCloseButton = true;
                    
                    self.finish();
                    
                } else {
                    showCloseButton();
                }
                
            }
        });
        
        RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        clp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        clp.setMargins(5, 5, 5, 5);
        button.setLayoutParams(clp);
        
        toolbar = new RelativeLayout(this);
        toolbar.setId(2);
        toolbar.setBackgroundDrawable(Utils.getToolbarImage());
        // Hidden until a touch, a tap or onPrepared calls showCloseButton.
        toolbar.setVisibility(View.INVISIBLE);
        toolbar.addView(button);
        
        root.addView(toolbar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        root.bringChildToFront(toolbar);
        
    }
    
    /**
     * Fades the panel in and slides it up from one panel height below its place over 500 ms. For
     * example, a 60 px toolbar starts 60 px lower. fillAfter keeps the final frame.
     */
    private static void setPopupToolbar(final ViewGroup panel) {
        AnimationSet set = new AnimationSet(true);
        
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        set.addAnimation(animation);
        
        animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, panel.getHeight(), Animation.ABSOLUTE, 0.0f);
        
        set.addAnimation(animation);
        set.setDuration(500);
        set.setFillAfter(true);
        
        panel.startAnimation(set);
    }
    
    /**
     * Reverse of setPopupToolbar: fades out and slides down by the panel's height over 500 ms,
     * holding the end state.
     */
    private static void setPullDownToolbar(final ViewGroup panel) {
        AnimationSet set = new AnimationSet(true);
        
        Animation animation = new AlphaAnimation(1.0f, 0.0f);
        set.addAnimation(animation);
        
        animation = new TranslateAnimation(Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, panel.getHeight());
        set.addAnimation(animation);
        set.setDuration(500);
        set.setFillAfter(true);
        
        panel.startAnimation(set);
    }
    
    /**
     * Fits the width:height ratio inside the display, filling one side and letterboxing the other.
     * For a 1280x720 display and 4:3, 1.78 ≥ 1.33, so the width becomes (int)(720*1.333)=960 by
     * 720. For 720x1280, 0.56 < 1.33, so the height becomes 720/1.333=540.
     */
    private void setFullScreenDimensions() {
        final Display display = getWindowManager().getDefaultDisplay();
        
        int displayWidth = display.getWidth();
        int displayHeight = display.getHeight();
        
        double ratio = (double) width / height;
        
        if ((double) displayWidth / displayHeight >= ratio) {
            displayWidth = (int) (displayHeight * ratio);
        } else {
            displayHeight = (int) (displayWidth / ratio);
        }
        
        video.setDimensions(displayWidth, displayHeight);
        // Fixes the surface buffer to the same size as the view, so the video is not stretched to
        // the whole screen.
        video.getHolder().setFixedSize(displayWidth, displayHeight);
        root.bringChildToFront(toolbar);
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Recomputes the fit for the new display size before passing the change on.
        setFullScreenDimensions();
        super.onConfigurationChanged(newConfig);
    }
    
    public void onCompletion(MediaPlayer mediaPlayer) {
        
        // Once the watchdog has fired and finished the activity, late player callbacks are
        // ignored.
        if (!isTimedOut) {
            
            setResult(RESULT_CANCELED, getIntent());
            if (LOG.isLoggable()) {
                LOG.logWarning(TAG, "Completed playing video file: " + path);
            }
            // Marks this as a deliberate exit so onPause does not treat it as leaving the screen.
            isExitByPlayerCallback = true;
            
            finish();
            
        }
        
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch anywhere on the activity brings up the close toolbar when it is hidden.
        if (!isCloseShowing) {
            showCloseButton();
        }
        return super.onTouchEvent(event);
    }
    
    @Override
    protected void onPause() {
        isShowing = false;
        closeLoadingDialog();
        super.onPause();
        // Pausing for any reason other than the recorded exits, such as another app covering the
        // screen, finishes the activity, so the video is never resumed.
        if (!isExitByBackButton && !isExitByPlayerCallback && !isExitByCloseButton && !isTimedOut) {
            finish();
        }
    }
    
    @Override
    protected void onDestroy() {
        // Lets VideoViewComponentImpl start the next video.
        isShowingVideoNow = false;
        super.onDestroy();
    }
    
    @Override
    protected void onResume() {
        isShowing = true;
        super.onResume();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        
        // Records only whether the latest key was back; any other key resets the flag to false.
        isExitByBackButton = keyCode == KeyEvent.KEYCODE_BACK;
        return super.onKeyDown(keyCode, event);
        
    }
    
    public void onPrepared(MediaPlayer mediaPlayer) {
        
        if (!isTimedOut) {
            
            stopWatching();
            // A size not known yet, or no video track, keeps the default ratio.
            if (mediaPlayer.getVideoWidth() > 0 && mediaPlayer.getVideoHeight() > 0) {
                width = mediaPlayer.getVideoWidth();
                height = mediaPlayer.getVideoHeight();
            }
            // Resize first, then show the close button and drop the dialog, so the correctly sized
            // video appears together with its controls.
            setFullScreenDimensions();
            showCloseButton();
            closeLoadingDialog();
            // The component is held weakly; if it has been collected, the show is not tracked or
            // reported.
            VideoViewComponentImpl comp = params.component.get();
            if (comp != null) {
                comp.sendTrackShowRequest();
                comp.notifySuccessfullyShowed();
            }
            
        }
        
    }
    
    private void closeLoadingDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
    
    private void showCloseButton() {
        
        toolbar.setVisibility(View.VISIBLE);
        setPopupToolbar(toolbar);
        isCloseShowing = true;
        
        // Hide tasks are never removed, so one pending from an earlier call can hide the toolbar
        // before this call's delay ends.
        Runnable r = new Runnable() {
            
            public void run() {
                
                if (isShowing) {
                    
                    setPullDownToolbar(toolbar);
                    toolbar.setVisibility(View.INVISIBLE);
                    isCloseShowing = false;
                    
                }
            }
        };
        handler.postDelayed(r, hideCloseAfter);
        
    }
    
    /**
     * Returning true marks the error as handled, so MediaPlayer does not also call onCompletion.
     */
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        
        if (!isTimedOut) {
            
            stopWatching();
            
            setResult(RESULT_CANCELED, getIntent());
            if (LOG.isLoggable()) {
                LOG.logWarning(TAG, "Error while playing video file: " + path);
            }
            isExitByPlayerCallback = true;
            
            finish();
        }
        return true;
    }

    private void stopWatching() {
        // Mirrors the condition in watch, so it only removes a watchdog that was actually posted.
        if (!params.isPrepared) {
            if (LOG.isLoggable()) {
                LOG.logInfo(TAG, "Video watchdog stopped.");
            }
            handler.removeCallbacks(timeout);
        }
    }
    
    /**
     * The watchdog sets isTimedOut first, so prepare, error and completion callbacks that arrive
     * afterwards do nothing; any exception while closing is logged.
     */
    private final Runnable timeout = new Runnable() {
        
        public void run() {
            
            if (LOG.isLoggable()) {
                LOG.logDebug(TAG, "Video loading timed out! Closing video...");
            }
            isTimedOut = true;
            
            try {
                
                video.stopPlayback();
                closeLoadingDialog();
                self.finish();
                
            } catch (Exception e) {
                LOG.logError(TAG, Log.getStackTraceString(e));
            }
            
        }
        
    };
    
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (LOG.isLoggable()) {
            LOG.logWarning(TAG, "Info playing video file: " + path);
            
        }
        // Returning false leaves the info event unhandled.
        return false;
    }
    
}
