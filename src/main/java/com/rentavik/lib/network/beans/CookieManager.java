/*
 * Keeps cookies in a static in-memory map keyed by name and mirrors each one as a JSON row in a
 * SQLite table, so they survive restarts. initCookieManager must be called first: it loads the
 * stored rows on a background thread, then sets the ready flag and wakes any caller blocked on the
 * class monitor. getValidCookies and saveCookies are synchronized on the class, throw if
 * initialization never started, and wait for that flag before touching the map. Reads drop expired
 * cookies from the map and queue their row deletes on the shared executor, while saves write new
 * or changed cookies inside one database transaction. Each cookie carries an absolute expiry time
 * in milliseconds.
 */
package com.rentavik.lib.network.beans;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.rentavik.lib.util.Logger;
import com.rentavik.lib.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class CookieManager {

    /**
     * Cache of known cookies by name. It is filled by the loader before the ready flag is set, and
     * afterwards changed by the synchronized methods.
     */
    private static final Map<String, CookieHolderWrapper> COOKIES = new HashMap<String, CookieHolderWrapper>(26);
    private static final String TAG = "CookieManager";
    /**
     * Set by the first initCookieManager call. checkManager reads it to reject any use before
     * initialization.
     */
    private static volatile boolean isInitStarted;
    /**
     * Set by the loader thread once the stored cookies are in the map. It is volatile so that
     * threads looping in waitForReadyState see the change.
     */
    private static volatile boolean isReady;
    final static Logger LOG = Logger.getInstance();
    /**
     * Created on the loader thread and assigned before isReady is set, so code that has waited for
     * the ready state finds it assigned.
     */
    private static CookiePersistanceManager cookieDBHelper;
    /**
     * Runs the initial load and each queued row delete off the calling thread.
     */
    private static final Executor EXECUTOR = Executors.newCachedThreadPool();
    /**
     * The class object itself, which is the same monitor the static synchronized methods hold, so
     * wait and notifyAll on it pair with those methods.
     */
    private static final Class<CookieManager> LOCK = CookieManager.class;

    private CookieManager() {
    }


    /**
     * Sweeps the map, removing each cookie whose expiry time is already past and queuing its row
     * delete, then returns the rest. Returns null when the map is empty, including when the sweep
     * removed every cookie. Example: a cookie saved at T with max age 60 expires at T+60000; a
     * call at exactly T+60000 keeps it, while a call at T+60001 drops it.
     */
    public static synchronized CookieHolder[] getValidCookies() {
        checkManager();
        waitForReadyState();
        if (!COOKIES.isEmpty()) {
            final long currentTime = System.currentTimeMillis();
            final Iterator<Entry<String, CookieHolderWrapper>> iterator = COOKIES.entrySet().iterator();
            while (iterator.hasNext()) {
                final CookieHolderWrapper value = iterator.next().getValue();
                if (value.getExpirationTime() < currentTime) {
                    iterator.remove();
                    // Only the map entry is gone at this point; the database row is removed later
                    // on the executor.
                    cookieDBHelper.deleteCookie(value.getCookie().getName());
                }
            }
            return getCookies();
        }
        return null;
    }

    /**
     * Fails fast with a RuntimeException if initCookieManager was never called. Without that call
     * no loader would ever set isReady, and waitForReadyState would block for good.
     */
    private static void checkManager() {
        if (!isInitStarted) {
            throw new RuntimeException("Can not use CookieManager before it was initialized. Call CookieManager.initCookieManager method first!");
        }
    }

    /**
     * Callers must hold the class monitor, as both synchronized callers do. wait releases that
     * monitor so the loader can take it for notifyAll. The loop re-checks isReady after every
     * wake-up. An interrupt ends the wait and restores the thread's interrupt status.
     */
    private static void waitForReadyState() {
        try {
            while (!isReady) {
                LOCK.wait();
            }
        } catch (final InterruptedException e) {
            Thread.currentThread().interrupt();
            if(LOG.isLoggable()) {
                LOG.logWarning(TAG, "Thread was interrupted while waiting for manager initialization!");
            }
        }
    }

    /**
     * Fills the array in the map's iteration order with the cached CookieHolder objects
     * themselves. Changes a caller makes to them therefore change the cache. Returns null for an
     * empty map.
     */
    private static CookieHolder[] getCookies() {
        if (!COOKIES.isEmpty()) {
            final CookieHolder[] cookiesArray = new CookieHolder[COOKIES.size()];
            int index = 0;
            for (final Entry<String, CookieHolderWrapper> entry : COOKIES.entrySet()) {
                cookiesArray[index++] = entry.getValue().getCookie();
            }
            return cookiesArray;
        }
        return null;
    }

    /**
     * Merges cookies into the cache and the database in one transaction. A changed max age
     * restarts the expiry clock from now and takes the new value with it. Otherwise only a changed
     * value is written, and identical cookies cause no write. A null array is ignored. The
     * transaction is ended even when a cookie throws, keeping the writes made before it.
     */
    public synchronized static void saveCookies(final CookieHolder[] newCookies) {
        checkManager();
        waitForReadyState();
        if (newCookies != null) {
            cookieDBHelper.beginTransaction();
            try {
                for (final CookieHolder cookie : newCookies) {
                    if (COOKIES.containsKey(cookie.getName())) {
                        final CookieHolderWrapper cookieWrp = COOKIES.get(cookie.getName());
                        final CookieHolder cachedCookie = cookieWrp.getCookie();
                        // Compared through intValue so that equal max ages held in different
                        // Integer objects count as equal.
                        if (cachedCookie.getMaxage().intValue() != cookie.getMaxage().intValue()) {
                            // Example: a cached max age of 60 replaced by 120 at time T sets the
                            // expiry to T+120000, no matter how much of the old lifetime was left.
                            cookieWrp.setNewMaxAge(cookie.getMaxage());
                            cachedCookie.setValue(cookie.getValue());
                            cookieDBHelper.saveOrUpdateCookie(cookieWrp, false);
                        } else {
                            // With the same max age the old expiry time is kept, and only a
                            // different value leads to a write.
                            if (!cachedCookie.getValue().equals(cookie.getValue())) {
                                cachedCookie.setValue(cookie.getValue());
                                cookieDBHelper.saveOrUpdateCookie(cookieWrp, false);
                            }
                        }
                    } else {
                        // Unknown names are inserted, replacing a row whose delete is still pending.
                        // Known names go through update.
                        COOKIES.put(cookie.getName(), new CookieHolderWrapper(cookie));
                        // The stored wrapper is written rather than the incoming cookie, so the
                        // row carries the expiry time just computed.
                        cookieDBHelper.saveOrUpdateCookie(COOKIES.get(cookie.getName()), true);
                    }
                }
            } finally {
                cookieDBHelper.commit();
            }
        }
    }

    /**
     * Wrapper for CookieHolder, which expose some addition internal info
     */
    private static class CookieHolderWrapper {
        private final CookieHolder cookie;
        private long expirationTime;

        public CookieHolderWrapper(final CookieHolder cookie) {
            this.cookie = cookie;
            // The long literal makes the multiplication happen in long, so large max ages do not
            // overflow int. Example: 3600 seconds at time T gives an expiry of T + 3,600,000.
            this.expirationTime =  cookie.getMaxage().intValue() * 1000L + System.currentTimeMillis();
        }

        public CookieHolder getCookie() {
            return cookie;
        }

        public long getExpirationTime() {
            return expirationTime;
        }

        public void setNewMaxAge(final int maxAge) {
            cookie.setMaxage(maxAge);
            expirationTime = maxAge * 1000L + System.currentTimeMillis();
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((cookie == null) ? 0 : cookie.hashCode());
            return result;
        }

        @Override
        public boolean equals(final Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            final CookieHolderWrapper other = (CookieHolderWrapper) obj;
            if (cookie == null) {
                if (other.cookie != null) {
                    return false;
                }
            } else if (!cookie.equals(other.cookie)) {
                return false;
            }
            return true;
        }
    }

    /**
     * Only the first call starts loading, and later calls return at once. The call itself does not
     * block: the map is filled on the executor, and getValidCookies and saveCookies wait until
     * that has finished.
     */
    public static void initCookieManager(final Context context) {
        if (!isInitStarted) {
            isInitStarted = true;
            EXECUTOR.execute(new Runnable() {
                public void run() {
                    final boolean loggable = LOG.isLoggable();
                    if(loggable) {
                        LOG.logDebug(TAG, "Starting CookieManager initialization process...");
                    }
                    // The helper is built on the loader thread because its constructor opens the
                    // writable database.
                    cookieDBHelper = new CookiePersistanceManager(context);
                    final List<String> savedCookies = cookieDBHelper.getSavedCookies();
                    for (final String jsonCookie : savedCookies) {
                        // Stored with its expiry time, so a restart does not extend the cookie's life.
                        final CookieHolderWrapper cWrapper = Utils.fromJson(jsonCookie, CookieHolderWrapper.class);
                        // A stored cookie that has already expired is loaded anyway, and the next
                        // getValidCookies removes it.
                        COOKIES.put(cWrapper.getCookie().getName(), cWrapper);
                    }
                    // The flag is set before notifyAll, so a waiter woken here, or one arriving
                    // later, finds it true and does not wait. notifyAll must run inside a block on
                    // LOCK, or Java throws IllegalMonitorStateException.
                    isReady = true;
                    synchronized (LOCK) {
                        LOCK.notifyAll();
                    }
                    if(loggable) {
                        LOG.logDebug(TAG, "CookieManager initialization process has finished.");
                    }
                }
            });
        }
    }

    /**
     * SQLite helper for one table that maps a cookie name to its JSON content. All its calls go
     * through the one writable database opened in the constructor.
     */
    static class CookiePersistanceManager extends SQLiteOpenHelper {
        private static final String COOKIE_DB_NAME = "cookiedb";
        private static final int DATABASE_VERSION = 2;
        static final String TABLE_NAME = "cookie";
        /**
         * name is the primary key, so there is at most one row per cookie name. Replacing on
         * insert relies on this.
         */
        private static final String COOKIE_TABLE_CREATE = "CREATE TABLE " + TABLE_NAME + " (name  TEXT PRIMARY KEY, cookie_content TEXT);";

        final SQLiteDatabase writableDatabase;
        /**
         * Serializes saveOrUpdateCookie and getSavedCookies; deleteCookie uses the manager's
         * monitor instead.
         */
        final Object lock;

        private CookiePersistanceManager(final Context context) {
            // The application context is taken so that the helper does not keep the caller's
            // context alive.
            super(context.getApplicationContext(), COOKIE_DB_NAME, null, DATABASE_VERSION);
            writableDatabase = getWritableDatabase();
            //Manage sync manually
            writableDatabase.setLockingEnabled(false);
            lock = new Object();
        }

        @Override
        public void onCreate(final SQLiteDatabase db) {
            db.execSQL(COOKIE_TABLE_CREATE);
        }

        @Override
        public void onUpgrade(final SQLiteDatabase db, final int oldVersion,
                              final int newVersion) {
            if(LOG.isLoggable()) {
                LOG.logWarning(TAG, "Upgrading database from version " + oldVersion + " to " + newVersion + ", which will destroy all old data");
            }
            // Any version change drops the table, so cookies saved under the older schema are lost
            // and the table starts empty.
            db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
            onCreate(db);
        }

        private void beginTransaction() {
            writableDatabase.beginTransaction();
        }

        /**
         * Marks the transaction successful before ending it, so ending it commits rather than
         * rolls back.
         */
        private void commit() {
            writableDatabase.setTransactionSuccessful();
            writableDatabase.endTransaction();
        }

        /**
         * insert must be true only for names not in the cache. An update of a missing name writes
         * nothing. The content is the cookie with its expiry time.
         */
        private void saveOrUpdateCookie(final CookieHolderWrapper cookieWrp, final boolean insert) {
            final CookieHolder cookie = cookieWrp.getCookie();
            final String cookieContent = Utils.toJson(cookieWrp);
            final String name = cookie.getName();
            final ContentValues values = new ContentValues();
            values.put("name", name);
            values.put("cookie_content", cookieContent);
            synchronized (lock) {
                final boolean loggable = LOG.isLoggable();
                if (!insert) {
                    if(loggable) {
                        LOG.logDebug(TAG, "Updating cookie " + cookie);
                    }
                    // Matches on name and changes nothing when no row of that name exists.
                    writableDatabase.update(TABLE_NAME, values, "name=?", new String[]{name});
                } else {
                    if(loggable) {
                        LOG.logDebug(TAG, "Saving cookie " + cookie);
                    }
                    // CONFLICT_REPLACE overwrites an existing row of the same name instead of
                    // failing on the primary key.
                    writableDatabase.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
            }
        }

        /**
         * Returns the raw JSON string of every row in query order. The result is an empty list,
         * not null, when the table has no rows.
         */
        private List<String> getSavedCookies() {
            final List<String> cookies = new ArrayList<String>();
            final boolean loggable = LOG.isLoggable();
            synchronized (lock) {
                if(loggable) {
                    LOG.logDebug(TAG, "Loading cookies from DB...");
                }
                final Cursor cursor = writableDatabase.rawQuery("SELECT cookie_content FROM " + TABLE_NAME, null);
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        do {
                            cookies.add(cursor.getString(0));
                        } while (cursor.moveToNext());
                        if (loggable) {
                            LOG.logDebug(TAG, "Cookies were successfully loaded from DB.");
                        }
                    }
                    // The cursor is closed after reading, also when it held no rows.
                    if (!cursor.isClosed()) {
                        cursor.close();
                    }
                }
            }
            if (cookies.isEmpty() && loggable) {
                LOG.logDebug(TAG, "No saved cookies in DB.");
            }
            return cookies;
        }

        private void deleteCookie(final String cookieName) {
            //Delete cookie from DB asynchronously. It waits for the manager's lock, which saveCookies holds
            //through its whole transaction, so it never holds the helper's lock while saveCookies waits for it.
            //A cookie of that name saved in the meantime is in the cache again, and its row is kept.
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (LOCK) {
                        if (COOKIES.containsKey(cookieName)) {
                            return;
                        }
                        final boolean loggable = LOG.isLoggable();
                        if(loggable) {
                            LOG.logDebug(TAG, "Deleting '" + cookieName + "' cookie from DB...");
                        }
                        writableDatabase.delete(TABLE_NAME, "name=?", new String[]{cookieName});
                        if(loggable) {
                            LOG.logDebug(TAG, "Cookie '" + cookieName + "' deleted.");
                        }
                    }
                }
            });
        }
    }
}
