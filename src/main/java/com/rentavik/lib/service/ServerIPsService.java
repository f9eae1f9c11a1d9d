/*
 * Keeps two lists of server hosts: a fixed list built from constants and shuffled, and a dynamic
 * list downloaded from the primary host and cached as JSON in a private app file. Callers must
 * pass a Context to updateList first, because file access and staleness checks rely on the weak
 * reference it stores. When the cache file is older than a day, a background task posts to the
 * primary host and hands the body to saveIPsToFile, which writes it and clears the
 * requestingNewIpList flag. getDynamicServerList loads the file lazily into a soft-referenced
 * cache and puts the primary host at the front of every list it returns.
 */
package com.rentavik.lib.service;

import android.content.Context;
import android.os.AsyncTask;

import com.rentavik.lib.util.Constants;
import com.rentavik.lib.util.Logger;
import com.rentavik.lib.util.Utils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;

/**
 * @description Service is responsible for providing list of Server IPs.
 */
public class ServerIPsService implements IServerListService {
    private static final Logger LOG = Logger.getInstance();
    private static final String TAG = "ServerIPsService";
    /**
     * Shared empty instance returned by readList and parseList; it is never stored in
     * dynamicServers, and getDynamicServerList copies it before adding to it.
     */
    private static final LinkedList<String> EMPTY_LINKED_LIST = new LinkedList<String>();
    /**
     * 24*60*60*1000 = 86,400,000, which fits in an int before it is widened to long.
     */
    private static final long MILLISEC_IN_DAY = 24*60*60*1000;
    private static final String FILE_NAME = "ServerIPsList";
    private static final Gson GSON = new Gson();
    /**
     * The anonymous TypeToken subclass keeps the generic argument, so Gson builds a LinkedList of
     * String instead of a raw list.
     */
    private static final Type LIST_TYPE = new TypeToken<LinkedList<String>>(){}.getType();
    /**
     * Soft references let the garbage collector drop these lists under memory pressure; the
     * getters rebuild them when get() returns null.
     */
    private static SoftReference<LinkedList<String>> defaultServers;
    private static SoftReference<LinkedList<String>> dynamicServers;
    /**
     * Created during class initialisation; defaultServers has no initializer of its own, so the
     * value the constructor assigns is not reset afterwards.
     */
    private static final ServerIPsService INSTANCE = new ServerIPsService();

    private WeakReference<Context> context;
    private File cacheFile;
    /**
     * Set before a download starts and cleared at the end of saveIPsToFile on the background
     * thread; volatile makes that reset visible to callers.
     */
    volatile boolean requestingNewIpList;

    private ServerIPsService(){
        createDefaultServerList();
    }

    /**
     * Returns the strong reference so the new list cannot be collected before the caller uses it.
     */
    private static LinkedList<String> createDefaultServerList(){
        LinkedList<String> servers = new LinkedList<String>();
        servers.add(Constants.SECONDARY_HOST1);
        servers.add(Constants.SECONDARY_HOST2);
        servers.add(Constants.SECONDARY_HOST3);
        Collections.shuffle(servers);
        defaultServers = new SoftReference<LinkedList<String>>(servers);
        return servers;
    }

    public static ServerIPsService getInstance(){
        return INSTANCE;
    }

    private synchronized void saveIPsToFile(String listOfServers){
        final boolean isLoggable = LOG.isLoggable();
        try {
            // A failed download leaves the body as "" and an empty array gives "[]"; both are
            // skipped so an existing cache file is kept.
            if (listOfServers.length() != 0 && !listOfServers.equals("[]")) {
                final Context ctxt;
                if (this.context != null && (ctxt = this.context.get()) != null) {
                    FileOutputStream fos = ctxt.openFileOutput(FILE_NAME, Context.MODE_PRIVATE);
                    OutputStreamWriter osw = new OutputStreamWriter(fos);
                    osw.write(listOfServers);
                    osw.flush();
                    osw.close();
                    // Refreshing cacheFile makes its lastModified the start of a new one-day
                    // window.
                    this.cacheFile = ctxt.getFileStreamPath(FILE_NAME);
                } else if (isLoggable) {
                    LOG.logInfo(TAG, "Can't save ip addresses with null context passed. Call updateList first!");
                }
            } else if (isLoggable) {
                LOG.logInfo(TAG, "Can't save ip addresses because of the servers list is empty!");
            }
        } catch (IOException e) {
            if (isLoggable){
                LOG.logThrowable(TAG, e);
            }
        }
        // Cleared even after an IOException or a skipped write, so a later staleness check can
        // start another download.
        this.requestingNewIpList = false;
    }

    private synchronized LinkedList<String> readList(){
        final boolean isLoggable = LOG.isLoggable();
        try {
            final Context ctxt;
            if (this.context != null && (ctxt = this.context.get()) != null) {
                FileInputStream fIn = ctxt.openFileInput(FILE_NAME);
                InputStreamReader isr = new InputStreamReader(fIn);
                char[] inputBuffer = new char[1024];
                // A single read fills at most 1024 chars; on an empty file it returns -1, which
                // the clamp below turns into "", which parseList maps to the empty list.
                int length = isr.read(inputBuffer);
                // only the characters actually read, without the unused tail of the buffer
                return parseList(new String(inputBuffer, 0, Math.max(length, 0)));
            } else if (isLoggable) {
                LOG.logInfo(TAG, "Can't read list of addresses with null context passed. Call updateList first!");
            }
            return EMPTY_LINKED_LIST;
        } catch (IOException e) {
            // IOException here also covers FileNotFoundException, thrown before the first download
            // has written the file.
            if (isLoggable) {
                LOG.logDebug(TAG, "IP cache file not found. It might has not been created yet. It will be automatically created with new reuqest to Rentavik server.");
            }
            return EMPTY_LINKED_LIST;
        }
    }

    public synchronized void updateList(Context context) {
        if (context != null) {
            // A weak reference keeps this singleton from holding the caller's Context alive.
            this.context = new WeakReference<Context>(context);
            // The path is set even if no file exists; lastModified then returns 0, so the check
            // below treats the cache as stale and downloads.
            this.cacheFile = context.getFileStreamPath(FILE_NAME);
            checkFileActuality();
        } else if (LOG.isLoggable()){
                LOG.logInfo(TAG, "Can't run server list update with null context.");
        }
    }

    /**
     * Checks the current cache file for IPs. The list shouldn't be older than one day.
     * Starts a download of a new list if the file is stale and no download is running.
     * @return true if file is actual.
     */
    private boolean checkFileActuality(){
        // Example: a file modified at time T expires at T + 86,400,000 ms; a missing file gives 0,
        // so its expiry is long past.
        long creationDate = this.cacheFile!= null ? this.cacheFile.lastModified() : 0;
        long expirationDate = creationDate + MILLISEC_IN_DAY;
        final boolean isLoggable = LOG.isLoggable();
        if (System.currentTimeMillis() > expirationDate) {
            if(!this.requestingNewIpList) {
                if (isLoggable) LOG.logInfo(TAG, "Ip cache file is stale. Downloading actual...");
                this.requestingNewIpList = true;
                // execute returns at once, so this call reports false while the download is still
                // running.
                new DownloadServerListTask().execute();
            } else if (isLoggable) {
                    LOG.logDebug(TAG, "Request of default Burslty servers is in progress...");
            }
            return false;
        }
        if (isLoggable) LOG.logInfo(TAG, "Ip cache file is actual. Expiration date is: " + new Date(expirationDate));
        return true;
    }

    @Override
    public synchronized List<String> getDefaultServerList() {
        LinkedList<String> list;
        final boolean isLoggable = LOG.isLoggable();
        if (isLoggable){
            LOG.logDebug(TAG, "Retrieving default Burslty servers...");
        }
        // Never null here, because the constructor fills defaultServers. The cached list is
        // reshuffled in place and a copy is returned, so callers cannot change the cache.
        list = defaultServers.get();
        if (list == null){
            list = createDefaultServerList();
            if (isLoggable){
                LOG.logDebug(TAG, "Retrieved " + list);
            }
            list = new LinkedList<String>(list);
        } else {
            Collections.shuffle(list);
            if (isLoggable){
                LOG.logDebug(TAG, "Retrieved " + list);
            }
            list = new LinkedList<String>(list);
        }
        return list;
    }

    @Override
    public synchronized List<String> getDynamicServerList() {
        LinkedList<String> list;
        final boolean isLoggable = LOG.isLoggable();
        if (isLoggable) {
            LOG.logDebug(TAG, "Retrieving dynamic Burslty servers...");
        }
        if (dynamicServers != null && dynamicServers.get() != null) {
            // A stale file drops the cache and returns just the primary host, so the next call
            // rereads the file once the download has rewritten it.
            if (this.context.get() != null && !checkFileActuality()) {
                dynamicServers = null;
                if (isLoggable) {
                    LOG.logDebug(TAG, "Retrieved only the primary host because of stale ip file.");
                }
                return new LinkedList<String>(Collections.singletonList(Constants.PRIMARY_HOST));
            }
            list = dynamicServers.get();
            if (isLoggable){
                LOG.logDebug(TAG, "Retrieved " + list + " from ip file cache.");
            }
        } else {
            dynamicServers = null;
            // An empty result means no file, unreadable content or no context.
            list = readList();
            if (!list.isEmpty()){
                if (isLoggable) {
                    LOG.logDebug(TAG, "Retrieved " + list + " from cache ip file.");
                }
                dynamicServers = new SoftReference<LinkedList<String>>(list);
            } else {
                // Starts a download if the file is stale and none is running; the returned list
                // then holds only the primary host.
                checkFileActuality();
                if (isLoggable) {
                    LOG.logDebug(TAG, "Retrieved " + EMPTY_LINKED_LIST + " because of stale ip file.");
                }
            }
        }
        if (list == null) {
            list = new LinkedList<String>();
        }
        // Copying first keeps the cached list and EMPTY_LINKED_LIST unchanged; for example a cache
        // of [a, b] can come back as [primary, b, a].
        list = new LinkedList<String>(list);
        Collections.shuffle(list);
        list.addFirst(Constants.PRIMARY_HOST);
        return list;
    }

    private static LinkedList<String> parseList(String list){
        final LinkedList<String> result;
        try {
            result = GSON.fromJson(list, LIST_TYPE);
        } catch (Exception e){
            if (LOG.isLoggable()) {
                LOG.logInfo(TAG, "Error while deserealizing list of server ip's: " + e);
            }
            return EMPTY_LINKED_LIST;
        }
        if (result == null) {
            return EMPTY_LINKED_LIST;
        }
        return result;
    }

    /**
     * An inner class, so doInBackground can call saveIPsToFile on the owning service instance.
     */
    private class DownloadServerListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Stays "" if the request fails, which saveIPsToFile rejects, keeping the old cache
            // file.
            String result = "";
            HttpClient client = Utils.getClient();
            HttpPost request = new HttpPost("http://" + Constants.PRIMARY_HOST + Constants.AD_SERVER_URI);
            final boolean isLoggable = LOG.isLoggable();
            try {
                HttpResponse response = client.execute(request);
                ByteArrayOutputStream outputString = new ByteArrayOutputStream();
                response.getEntity().writeTo(outputString);
                if (isLoggable) {
                    LOG.logInfo(TAG, "List of available defaultServers: " + outputString);
                }
                // ByteArrayOutputStream.toString decodes the body with the platform default
                // charset.
                result = outputString.toString();
            } catch (IOException e) {
                if (isLoggable) {
                    LOG.logInfo(TAG, "Server " + Constants.PRIMARY_HOST + " is unavailable. Could not get servers ip addresses.");
                }
            }
            ServerIPsService.this.saveIPsToFile(result);
            return null;
        }
    }
}
