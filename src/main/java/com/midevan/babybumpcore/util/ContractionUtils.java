package com.midevan.babybumpcore.util;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Contraction specific utilities for determining stages of labor.
 *
 */
public class ContractionUtils {
  /** Logcat tag **/
  private static final String TAG = "ContractionUtils";
  
  /**
   * The list order is early, active, transition, second stage. getLaborStageName ranks stages by
   * this index.
   */
  private ArrayList<Map<String,Object>> laborStages = null;
  
  private static ContractionUtils instance = null;
  
  public static ContractionUtils getInstance() {
    if (instance == null) {
      instance = new ContractionUtils();
      // The stage table is filled once, on the first call.
      instance.init();
    }
    return instance;
  }
  
  /**
   * Inits this labor stages table.
   */
  protected void init() {
    laborStages = new ArrayList<Map<String,Object>>();
    
    // Early/Latent Phase
    Map<String,Object> stage0 = new HashMap<String,Object>();
    stage0.put("name","First Stage: Early/Latent");
    stage0.put("lowDuration",0);
    stage0.put("highDuration",50);
    stage0.put("lowInterval",299);
    stage0.put("highInterval",9999999);
    
    // Active Phase
    Map<String,Object> sActive = new HashMap<String,Object>();
    sActive.put("name","First Stage: Active");
    sActive.put("lowDuration",50);
    sActive.put("highDuration",70);
    sActive.put("lowInterval",239);
    sActive.put("highInterval",299);
    
    // Transitional Phase 
    Map<String,Object> sTransitional = new HashMap<String,Object>();
    sTransitional.put("name","First Stage: Transition");
    sTransitional.put("lowDuration",70);
    sTransitional.put("highDuration",100);
    sTransitional.put("lowInterval",109);
    sTransitional.put("highInterval",239);
    
    // Second stage labor
    Map<String,Object> sLabor = new HashMap<String,Object>();
    sLabor.put("name","Second Stage Labor");
    sLabor.put("lowDuration",100);
    sLabor.put("highDuration",999999);
    sLabor.put("lowInterval",0);
    sLabor.put("highInterval",109);
    
    laborStages.add(stage0);
    laborStages.add(sActive);
    laborStages.add(sTransitional);
    laborStages.add(sLabor);
  }
  
  /**
   * Gets the labor stage string from given average duration and average interval.
   * @param avgDurationString average duration string
   * @param avgIntervalString average interval string
   * @return the labor stage name or '--' if could not be determined
   */
  public String getLaborStageName(String avgDurationString, String avgIntervalString) {
    // "--" is returned here only when both strings are null. A missing or unparseable value counts
    // as 0.
    if (avgDurationString !=null || avgIntervalString != null) {
      float avgDuration = 0;
      if (avgDurationString != null) {
        try {
          avgDuration = Float.parseFloat(avgDurationString);
        }
        catch (Exception e) {
          Log.e(TAG,e.getMessage(),e);
        }
      }
      float avgInterval = 0;
      if (avgIntervalString != null) {
        try {
          avgInterval = Float.parseFloat(avgIntervalString);
        }
        catch (Exception e) {
          Log.e(TAG,e.getMessage(),e);
        }
      }
      
      // determine the labor stage from the duration
      Map<String,Object> durationLaborStage = null;
      for (Map<String,Object> ls : laborStages) {
        // Each stage runs from just above its low bound, the stage before's high bound, up to and
        // including its high bound, so a duration of exactly 50 is early and 50.5 to 70 active,
        // while 0 (no value) matches no stage. A duration of 60 matches the active stage.
        if (avgDuration > ((Integer) ls.get("lowDuration")) && avgDuration <= ((Integer) ls.get("highDuration"))) {
          durationLaborStage = ls;
        }
      }
      
      // determine the labor stage from the interval
      Map<String,Object> intervalLaborStage = null;
      for (Map<String,Object> ls : laborStages) {
        // The interval bounds work the same way, so 109 is second stage, 110 to 239 transition,
        // 240 to 299 active and 300 early, while 0 (no interval yet) matches nothing. An interval
        // of 200 matches the transition stage.
        if (avgInterval > ((Integer) ls.get("lowInterval")) && avgInterval <= ((Integer) ls.get("highInterval"))) {
          intervalLaborStage = ls;
        }
      }
      
      int durationIdx = laborStages.indexOf(durationLaborStage);
      int intervalIdx = laborStages.indexOf(intervalLaborStage);
      // indexOf gives -1 for a stage that did not match, so the later of the two stages wins and
      // one matching axis is enough. Example: duration 60 (index 1) and interval 200 (index 2)
      // give "First Stage: Transition". If both are unmatched, idx is -1 and the result is "--".
      int idx = (durationIdx > intervalIdx) ? durationIdx : intervalIdx;
      if (idx < 0 || idx > (laborStages.size()-1)) {
        return "--";
      }
      else {
        return (String) laborStages.get(idx).get("name");
      }
    }
    return "--";
  }
  
}
