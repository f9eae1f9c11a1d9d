/*
 * Keeps one VideoPlayerParams per video URL in a static map shared by all callers. Each access
 * locks the map, so threads can read and change it at the same time. Setting a URL again replaces
 * its earlier entry, and an unknown URL gives null.
 */
package com.rentavik.lib.component.networkcomponent.rentavik;

import java.util.HashMap;
import java.util.Map;

final class RentavikVideoPlayerConfiguration {
    private static Map<String, VideoPlayerParams> playerParamsMap = new HashMap<String, VideoPlayerParams>();
    
    static VideoPlayerParams getVideoPlayerParams(String videoUrl) {
        synchronized (playerParamsMap) {
            return playerParamsMap.get(videoUrl);
        }
    }
    
    static void setVideoPlayerParams(String videoUrl, VideoPlayerParams params) {
        synchronized (playerParamsMap) {
            playerParamsMap.put(videoUrl, params);
        }
    }
    
    static void removeVideoPlayerParams(String videoUrl) {
        synchronized (playerParamsMap) {
            playerParamsMap.remove(videoUrl);
        }
    }
}
