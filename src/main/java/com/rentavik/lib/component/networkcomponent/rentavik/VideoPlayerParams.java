package com.rentavik.lib.component.networkcomponent.rentavik;

import android.media.MediaPlayer;

import java.lang.ref.WeakReference;

/**
 * Class that saves necessary data for video player in it's unique instance
 * 
 */
final class VideoPlayerParams {

    /**
     * Held weakly so the player activity does not keep the component alive.
     */
    WeakReference<VideoViewComponentImpl> component;

    String videoURL;

    boolean isPrepared;

    MediaPlayer player;
}
