/*
 * Besides the queued-ad flow, the constructor starts the SD card watcher and sets up the shared
 * ImageCache, which every fetch task then uses. The context must be an Activity, since the
 * component keeps it to launch activities. Prefetch mode decides whether the view is shown and
 * reattached. That view is built once, lazily, by createComponent. The destroyed flag is checked
 * both before a fetch starts and again when its result arrives. After a click-tracking response, a
 * video location opens the built-in video player and any other location opens in a viewer chosen
 * by the system.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.rentavik.lib.component.IViewComponent;
import com.rentavik.lib.component.networkcomponent.AbstractComponent;
import com.rentavik.lib.network.beans.TrackClickResult;
import com.rentavik.lib.network.executor.ImageFetchTask;
import com.rentavik.lib.service.SdCardWatchingService;
import com.rentavik.lib.util.Utils;

import java.lang.ref.WeakReference;
import java.text.MessageFormat;

/**
 * Rentavik image ad. Each start() takes the next queued ad and fetches its image in the background.
 * It then either shows the image with a fade-in or, for a prefetch, keeps it for showPrecachedAd.
 */
final class ImageViewComponentImpl extends AbstractComponent implements IViewComponent {
    
    private static final String DEFAULT_TAG = "ImageViewComponentImpl";
    private Activity activity;
    private ImageView image;
    RentavikParams params;

    private ImageFetchTask loadImageTask;
    Bitmap precachedImage;

    public ImageViewComponentImpl(Context context) {
        super(context);
        // start watching for the state of SD card
        SdCardWatchingService.startWatching(context);
        // initialize cache
        ImageCache.initCache(context);
        // The cast throws ClassCastException if the context is not an Activity.
        activity = (Activity) context;
        tag = DEFAULT_TAG;
        // With COMPONENT_NAME this yields "rentavikImage".
        publicComponentName = MessageFormat.format("{0}Image", RentavikViewComponentImpl.COMPONENT_NAME);
    }

    @Override
    protected void createLogTags() {
        // A reference comparison: it holds only while tag is still the DEFAULT_TAG constant
        // itself, so the tag is built by createLogTag at most once.
        if (tag == (DEFAULT_TAG)) {
            tag = createLogTag(DEFAULT_TAG);
        }
    }

    @Override
    protected void defaultPostClickCallback(TrackClickResult responseBean) {
        // The location is trimmed before the video check and the URI parse, so surrounding spaces
        // do not affect either.
        String url = responseBean.getLocation().trim();
        if (Utils.isVideoUrl(url)) {
            // Each video click gets its own parameter object with a new MediaPlayer.
            VideoPlayerParams params = createParametersObject(url);
            VideoViewComponentImpl.showActivity(activity, url, params, tag);
        } else {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            try {
                activity.startActivity(intent);
            } catch (ActivityNotFoundException anfe) {
                if (LOG.isLoggable()) {
                    LOG.logError(tag, anfe.getMessage());
                }
            }
        }
    }
    
    private VideoPlayerParams createParametersObject(String videoUrl) {
        VideoPlayerParams params = new VideoPlayerParams();
        // The weak reference holds no component.
        params.component = new WeakReference<>(null);
        params.videoURL = videoUrl;
        params.player = new MediaPlayer();
        return params;
    }

    @Override
    public boolean isSingleView() {
        return true;
    }

    @Override
    public synchronized void start() {
        boolean loggable = LOG.isLoggable();

        if (!destroyed) {
            if (loggable) {
                LOG.logInfo(tag, "Server passed a rentavik image advertise...");
                LOG.logInfo(tag, "Try to get data for this component if any...");
            }
            // poll removes the next ad; on an empty queue currentAdData becomes null and no fetch,
            // success or failure follows.
            currentAdData = adverts.poll();
            if (currentAdData != null) {
                if (loggable) {
                    LOG.logDebug(tag, currentAdData.toString());
                }
                loadImageTask = new ImageFetchTask(currentAdData.getImageUrl(), activity){
                    @Override
                    protected void onPostExecute(Bitmap result) {
                        // destroyed is checked again because the component may be destroyed while
                        // the fetch runs; a destroyed component takes the failure branch even when
                        // an image arrived.
                        if ((result != null) && !destroyed) {
                            // The view is created before either branch, so image exists both for
                            // showing now and for a later showPrecachedAd.
                            createComponent();
                            if (!isPrefetchRequest) {
                                image.setImageBitmap(result);
                                animate();
                            } else {
                                precachedImage = result;
                            }
                            // Params are rebuilt from fullResponse before success is reported.
                            applyConfiguration();
                            handleSuccessToLoad();
                            if (loggable) {
                                LOG.logInfo(tag, "Image fetched by url came from rentavik.");
                            }
                        } else {
                            if (loggable) {
                                LOG.logError(tag, "Image was not fetched. See log for details.");
                            }
                            addComponentToFailedCollector();
                            notifyFailed();
                        }
                    }
                };
                // The shared cache is set before execute so this fetch can use it.
                loadImageTask.setCache(ImageCache.getInstance());
                loadImageTask.execute();
            }
        } else {
            if (loggable) {
                LOG.logInfo(tag, "Component has been destroyed. Skip...");
            }
        }
    }
    
    @Override
    public void showPrecachedAd() {
        // precachedImage is set only after createComponent has built the view, so image is
        // non-null whenever this branch runs.
        if (precachedImage != null && !destroyed) {
            image.setImageBitmap(precachedImage);
            reattachViewIfNeed();
        }
        // The base method runs whether or not a cached image was shown.
        super.showPrecachedAd();
    }

    @Override
    public void onClearCache() {
        super.onClearCache();
    }

    @Override
    protected void createComponent() {
        // The first call builds the view and adds it to the parent; later calls only reattach it,
        // and do nothing for a prefetch.
        if (!isCreated && !destroyed) {
            image = new ImageView(context, attributes);
            image.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // On touch-down the image shifts by one pixel over 300 ms as press
                        // feedback.
                        Animation an = new TranslateAnimation(0f, 1f, 0f, 1f);
                        an.setDuration(300);
                        image.startAnimation(an);
                        break;
                    default:
                        break;
                    }
                    // Returning false leaves the touch event unconsumed, so other handlers still
                    // receive it.
                    return false;
                }
            });
            component = image;
            isCreated = true;
            addComponentToParent(image);
        } else if (!isPrefetchRequest) {
            reattachViewIfNeed();
        }
    }

    @Override
    protected void applyConfiguration() {
        // Each call replaces params with a fresh object from RentavikParams.initParams.
        params = RentavikParams.initParams(fullResponse);
    }

    void animate() {
        // The image fades from fully transparent to opaque over 700 ms.
        Animation animation = new AlphaAnimation(0.0f, 1.0f);
        animation.setDuration(700);
        image.startAnimation(animation);
    }
}
