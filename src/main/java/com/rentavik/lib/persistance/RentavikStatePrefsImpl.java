package com.rentavik.lib.persistance;

import android.content.Context;
import android.content.SharedPreferences;

import com.rentavik.lib.network.beans.ResponseBean;
import com.rentavik.lib.util.Logger;

import java.text.MessageFormat;

/**
 * Implementation using {@link SharedPreferences} as provider to store persistent state.
 * The last response is stored separately by a {@link ResponseSaver}.
 */
final class RentavikStatePrefsImpl implements IRentavikState {

    private static final Logger LOG = Logger.getInstance();

    /** Preference key to store publisher id */
    private static final String PUB_KEY = "pub_key";
    
    /** Preference key to store zone id */
    private static final String ZONE_KEY = "zone_key";
    
    /** Preference key to store refresh interval. Default value is 0. */
    private static final String REFRESH_INTERVAL_KEY = "refresh_interval_key";

    /** Preference key to store pause status. Default value is <code>false</code> */
    private static final String PAUSED_KEY = "paused_key";
    
    /**
     * Logging tag.
     */
    private static final String TAG = "Preferences";

    private ResponseBean lastResponse;
    
    private final SharedPreferences prefs;
    
    private final SharedPreferences.Editor prefsEditor;
    
    private final String id;
    
    private String publisherId;
    
    private String zoneId;
    
    private int refreshInterval;
    
    private boolean isPaused;
    
    private boolean isDirty;
    
    private ResponseSaver responseSaver;
    
    /**
     * @param id Specific id to create Shared Preferences
     * @param context not {@code null} Context
     */
	RentavikStatePrefsImpl(final String id, final Context context) {
        this.id = id;
        this.prefs = context.getApplicationContext().getSharedPreferences(id, Context.MODE_PRIVATE);
        this.prefsEditor = this.prefs.edit();
        this.responseSaver = new ResponseSaver(context, id);
	}

    /** @see IRentavikState#getPublisherId()
*/
    @Override
    public String getPublisherId() {
        return this.publisherId;
    }
    
    /** @see IRentavikState#setPublisherId(java.lang.String)
*/
    @Override
    public void setPublisherId(final String publisherId) {
        this.publisherId = publisherId;
        this.isDirty = true;
        this.prefsEditor.putString(PUB_KEY, publisherId);
    }
    
    /** @see IRentavikState#getZoneId()
*/
    @Override
    public String getZoneId() {
        return this.zoneId;
    }
    
    /** @see IRentavikState#setZoneId(java.lang.String)
*/
    @Override
    public void setZoneId(final String zoneId) {
        this.zoneId = zoneId;
        this.isDirty = true;
        this.prefsEditor.putString(ZONE_KEY, zoneId);
    }
    
    /** @see IRentavikState#getRefreshInterval()
*/
    @Override
    public int getRefreshInterval() {
        return this.refreshInterval;
    }
    
    /** @see IRentavikState#isPaused()
*/
    @Override
    public boolean isPaused() {
        return this.isPaused;
    }

    /**
     * <p>Validates that all required parameters has been set up.</p>
     * <p>This method checks next parameters:</p>
     * <ul>
     * <li>publisherId</li>
     * <li>zoneId</li>
     * </ul>
     * {@link #setRefreshInterval(int)} and  {@link #setPaused(boolean)} are optional
     *
     * @return <code>true</code> if all required parameters are not null, otherwise <code>false</code> is returned
     */
    private boolean isValidState() {
        return this.publisherId != null && this.zoneId != null;
    }
    
    /** @see IRentavikState#restoreState()
*/
    @Override
    public void restoreState() {
        this.publisherId = this.prefs.getString(PUB_KEY, null);
        this.zoneId = this.prefs.getString(ZONE_KEY, null);
        this.refreshInterval = this.prefs.getInt(REFRESH_INTERVAL_KEY, 0); // default value is 0
        this.isPaused = this.prefs.getBoolean(PAUSED_KEY, false); // default value is false
        //restore last processed response
        this.lastResponse = this.responseSaver.loadLastResponse();
        
        final boolean isLoggable = LOG.isLoggable();
        if (!isValidState() && isLoggable) {
            LOG.logInfo(TAG, 
                    MessageFormat.format("No saved preferences for rentavik view with id ''{0}''.", id));
        }
        if (this.lastResponse != null && isLoggable) {
            LOG.logDebug(TAG, 
                    MessageFormat.format("Loaded last response for ''{0}'':  ''{1}''.", id, this.lastResponse));
        }
    }
    
    /** @see IRentavikState#setPaused(boolean)
*/
    @Override
    public void setPaused(final boolean isPaused) {
        this.isPaused = isPaused;
        this.isDirty = true;
        this.prefsEditor.putBoolean(PAUSED_KEY, isPaused);
    }
    
    /** @see IRentavikState#setRefreshInterval(int)
*/
    @Override
    public void setRefreshInterval(final int interval) {
        this.refreshInterval = interval;
        this.isDirty = true;
        this.prefsEditor.putInt(REFRESH_INTERVAL_KEY, interval);
    }
    
    /** @see IRentavikState#saveState()
*/
    @Override
    public void saveState() {
        if (this.isDirty) {
            executeCommit();
        }
    }

    private void executeCommit() {
        this.isDirty = !this.prefsEditor.commit();
        if (this.isDirty && LOG.isLoggable()) {
            LOG.logInfo(TAG, MessageFormat.format("Failed to save state of ''{0}'' Rentavik view", this.id));
        }
        this.responseSaver.saveLastResponse(this.lastResponse);
    }
    
    /** @see IRentavikState#clearState()
*/
    @Override
    public void clearState() {
        if (LOG.isLoggable()) {
            LOG.logDebug(TAG, MessageFormat.format("Cleared all preferences for ''{0}'' Rentavik view", this.id));
        }
        this.prefsEditor.clear();
        executeCommit();
    }

    /** @see com.rentavik.lib.persistance.IRentavikState#getLastResponseBean()
*/
    @Override
    public ResponseBean getLastResponseBean() {
        return this.lastResponse;
    }

    /** @see com.rentavik.lib.persistance.IRentavikState#setLastResponseBean(com.rentavik.lib.network.beans.ResponseBean)
*/
    @Override
    public void setLastResponseBean(final ResponseBean lastResponse) {
        this.lastResponse = lastResponse;
        this.isDirty = true;
    }
}
