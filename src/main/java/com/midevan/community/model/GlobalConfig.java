/*
 * Static state and helpers shared by the community screens: the current forum, post and reply
 * selection, the theme, the login preferences, the server addresses and integer action codes. Each
 * of the four HTTP senders adds the common device parameters through addCommonParams, replaces
 * spaces with %20, runs the request on a new DefaultHttpClient, and returns the response or null
 * on failure. getStringFromResponse turns a response into trimmed text. init should run first so
 * that requests made with a null context still carry the device parameters.
 */
package com.midevan.community.model;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.midevan.babybumpcore.R;
import com.midevan.babybumpcore.util.DeviceUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class GlobalConfig {
	
	private static String TAG = "GlobalConfig";
	
	/**
	 * The current* fields carry the user's selection between screens. Nothing here resets them, so
	 * each value stays until the next assignment.
	 */
	public static String currentForumId;
	public static String currentForumIsFav;
	public static String currentForumName;
	public static String currentPostId;
	public static String currentReplyId;
	
	public static int CURRENT_THEME = R.style.pinkTheme;
	public static boolean REFRESH_PREVIOUS_ACTIVITY = false;
	/**
	 * Cached by getSharedPreferences, and stays null until that method is called with a non-null
	 * activity.
	 */
	public static SharedPreferences userSettings;
	/**
	 * Set by init. addCommonParams falls back to it when the caller passes a null context.
	 */
	public static Context applicationContext = null;
	/**
	 * One list shared by every caller, so a change made by one caller is seen by all the others.
	 */
	public static ArrayList<Posts> postsList = new ArrayList<Posts>();
	
	/**
	 * URL and serviceURL are built from baseURL once, when the class loads; reassigning baseURL
	 * later does not change them. The system property community.server (e.g.
	 * "http://127.0.0.1:8080/") points baseURL, URL and accURL at a stand-in server.
	 */
	public static String baseURL = System.getProperty("community.server", "https://community.vendor.example/");
	public static String URL = baseURL + "community/";
	/**
	 * accURL follows baseURL only when the property is set; otherwise it keeps its own fixed host,
	 * which differs from baseURL's default.
	 */
	public static String accURL = System.getProperty("community.server") != null ? baseURL + "babybump/service/" : "https://www.vendor.example/babybump/service/";
	public static String serviceURL = baseURL + "babybump/service/";
	public static String tosURL= "http://www.vendor.example/tos?device_type=android";

	
	/**
	 * Distinct integer codes: 100, then 103 to 113.
	 */
	public static int DO_NOTHING = 100;
	public static int NEW_THEME = 103;
	public static int REFRESH_ACTIVITY = 104;
	public static int CLOSE_ACTIVITY = 105;
	public static int NEW_POST = 106;
	public static int TO_LOGIN = 107;	
	public static int TO_CREATE_ACC = 108;
	public static int REPORT_ABUSE = 109;
	public static int NEXT_ACTIVITY = 110;
	public static int TO_GLOGIN = 111;
	public static int REPORT_ABUSIVE_REPLY = 112;
	public static int REFRESH_LIST_VIEW = 113;
	
	/**
	 * Possible values for appStore, which addCommonParams sends as the app_store query parameter.
	 */
	public static final String APP_STORE_ANDROID_MARKET = "google";
	public static final String APP_STORE_FUHU = "fuhu";
	public static final String APP_STORE_AMAZON = "amazon";
	public static final String APP_STORE_NOOK = "nook";
	public static final String APP_STORE_ARVATO = "arvato";
	public static final String APP_STORE_VODAFONE = "vodafone";
	public static final String APP_STORE_VERIZON = "verizon";
	
	//Default app store; can be replaced through setAppStore
	public static String appStore = APP_STORE_ANDROID_MARKET;
	
	public static int width = 0;
	
	/**
	 * Stores the fallback context for requests that pass a null context. Without it, such requests
	 * omit hardware_id, version_number and android_application_id.
	 */
	public static void init(Context appContext) {
		applicationContext = appContext;
	}
	
	/**
	 * Sends a GET to path plus the common parameters. Any Exception is logged and gives null. An
	 * Error caught as Throwable also gives null, because response is only assigned once execute
	 * returns. Callers must check for null.
	 */
	public static HttpResponse sendHttpGetRequest(Context appContext, String path) {
		HttpResponse response = null;
		try {
			String urlWithParams = addCommonParams(appContext, path);
			// A new client is created for each call, so no connections or cookies are shared
			// between requests.
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(urlEncode(urlWithParams));
			response = client.execute(request);	
		} catch (Exception e) {
			GlobalConfig.printLoge(TAG, e.getMessage(), e);
			response = null;
		} catch(Throwable t) {
			GlobalConfig.printLoge(TAG, t.getMessage());
		}
		return response;
	}
	
	/**
	 * POSTs jsonString as a UTF-8 JSON body to url plus the common parameters. Every exception is
	 * caught inside, so despite the throws clause a failure comes back as null.
	 */
	public static HttpResponse sendHttpRequest(Context appContext, String url, String jsonString) throws UnsupportedEncodingException{
		HttpResponse response = null;		
		try {
			String urlWithParams = addCommonParams(appContext, url);
			StringEntity stringEntity = new StringEntity(jsonString, "UTF-8");
			stringEntity.setContentType("application/json");
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPost postMethod = new HttpPost(urlEncode(urlWithParams));
			postMethod.addHeader("Content-Type", "application/json");
			postMethod.setEntity(stringEntity);
			response = httpclient.execute(postMethod);
		} catch (Exception e) {
			GlobalConfig.printLoge(TAG, e.getMessage(), e);
			response = null;
		} catch(Throwable t) {
			GlobalConfig.printLoge(TAG, t.getMessage());
		}
		return response;
	}
	
	/**
	 * Same as sendHttpRequest but sends a PUT, and also returns null on any failure.
	 */
	public static HttpResponse sendHttpPutRequest(Context appContext, String url, String jsonString) throws UnsupportedEncodingException{
		HttpResponse response = null;		
		try {
			String urlWithParams = addCommonParams(appContext, url);
			StringEntity stringEntity = new StringEntity(jsonString, "UTF-8");
			stringEntity.setContentType("application/json");
			DefaultHttpClient httpclient = new DefaultHttpClient();
			HttpPut putMethod = new HttpPut(urlEncode(urlWithParams));
			putMethod.addHeader("Content-Type", "application/json");
			putMethod.setEntity(stringEntity);
			response = httpclient.execute(putMethod);
		} catch (Exception e) {
			GlobalConfig.printLoge(TAG, e.getMessage(), e);
			response = null;
		} catch(Throwable t) {
			GlobalConfig.printLoge(TAG, t.getMessage());
		}
		return response;
	}
	
	/**
	 * DELETE counterpart of sendHttpGetRequest, with the same null result on failure.
	 */
	public static HttpResponse sendHttpDeleteRequest(Context appContext, String path) {
		HttpResponse response = null;
		try {
			String urlWithParams = addCommonParams(appContext, path);
			HttpClient client = new DefaultHttpClient();
			HttpDelete request = new HttpDelete(urlEncode(urlWithParams));
			response = client.execute(request);	
		} catch (Exception e) {
			GlobalConfig.printLoge(TAG, e.getMessage(), e);
			response = null;
		} catch(Throwable t) {
			GlobalConfig.printLoge(TAG, t.getMessage());
		}
		return response;
	}
	
	/**
	 * Always adds device_type, platform and app_store. It adds hardware_id, version_number and
	 * android_application_id only when appContext or the init context is non-null, preferring
	 * appContext. It joins with '&' if url already contains '?', otherwise with '?'. Example:
	 * "forums" with no context becomes "forums?device_type=android&platform=android&app_store="
	 * followed by appStore.
	 */
	public static String addCommonParams(Context appContext, String url) {
		StringBuffer paramsToAdd = new StringBuffer();
		paramsToAdd.append("device_type=android&platform=android&app_store=" + getAppStore());
		Context theAppContext = null;
		if(appContext != null || applicationContext != null) {
			if(appContext != null) {
				theAppContext = appContext; 
			} else {
				theAppContext = applicationContext;
			}
			paramsToAdd.append("&");
			paramsToAdd.append("hardware_id=");
			paramsToAdd.append(DeviceUtils.getDeviceId(theAppContext));
			paramsToAdd.append("&");
			// If the package lookup fails, both version_number and its trailing '&' are skipped,
			// so android_application_id still follows a single '&'.
			try {
				PackageInfo pInfo = theAppContext.getPackageManager().getPackageInfo(theAppContext.getPackageName(), 0);
				String versionNumber = pInfo.versionName;
				paramsToAdd.append("version_number=");
				paramsToAdd.append(versionNumber);
				paramsToAdd.append("&");
			} catch (Exception e1) {
			}
			
			paramsToAdd.append("android_application_id=");
			paramsToAdd.append(theAppContext.getPackageName());
		}
		
		if(url.indexOf("?") != -1) {
			return url + "&" + paramsToAdd;
		} else {
			return url + "?" + paramsToAdd;
		}
		
	}

	/**
	 * Only spaces are changed; every other character reaches the request constructor as it is. For
	 * example, "a b?c=d e" becomes "a%20b?c=d%20e".
	 */
	public static String urlEncode(String str) {
		return str.replaceAll(" ", "%20");
	}
	
	/**
	 * printLogd and printLogv have empty bodies and discard their messages. Only the printLoge
	 * variants reach Log.e.
	 */
	public static void printLogd(String classname, String message){
	}
	
	public static void printLoge(String classname, String message){
		// Any exception from Log.e is swallowed, so logging never throws into the caller.
		try{Log.e(classname, message);}catch(Exception e){}
	}
	
	public static void printLoge(String classname, String message, Exception e){
		try{Log.e(classname, message, e);}catch(Exception x){}
	}
	
	public static void printLogv(String classname, String message){
	}
	
	/**
	 * Toast must be created on a thread with a Looper, normally the UI thread.
	 */
	public static void showToast(Context context, String msg, int duration) {
		Toast toast = Toast.makeText(context, msg, duration);
		toast.show();
	}
	
	/* Checks if external storage is available for read and write */
	public static boolean isExternalStorageReady() {
		String state = Environment.getExternalStorageState();
	    if (Environment.MEDIA_MOUNTED.equals(state)) {
	        return true;
	    } else {
	        return false;
	    }
	}
	
	/**
	 * Example: 100 gives 9/5 × 100 + 32 = 212, returned as "212.0" by String.valueOf.
	 */
	public static String getFahrenheit(float tempInC) {
		return String.valueOf(9.0f / 5.0f * tempInC + 32.0f);
	}
	
	/**
	 * Example: 212 gives 5/9 × 180, about 100. Float rounding can show extra digits in the string.
	 */
	public static String getCelsius(float tempInF) {
		return String.valueOf(5.0f / 9.0f * (tempInF -32.0f));
	}
	
	/**
	 * Reads the whole body line by line, joins the lines with '\n' and trims the result. Any
	 * failure, including a null response or entity, returns null. The stream is closed either way.
	 */
	public static String getStringFromResponse(HttpResponse response) {
		InputStream inputStream = null;
		try {
			// A null response or entity throws NullPointerException here, and the Exception
			// handler turns that into a null result.
			inputStream = response.getEntity().getContent();
			// Decodes with the platform default charset, not the charset declared by the response.
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			StringBuilder sb = new StringBuilder();

			String line = null;
			while ((line = br.readLine()) != null) {
				sb.append(line + "\n");
			}

			// trim removes the '\n' appended after the last line, plus any surrounding whitespace.
			String resp = sb.toString().trim();

			GlobalConfig.printLogd(TAG, "resp:" + resp);

			return resp;
		} catch (Exception e) {
			GlobalConfig.printLoge(TAG, e.getMessage(), e);
		} catch(Throwable t) {
			GlobalConfig.printLoge(TAG, t.getMessage());
		} finally {
			try{if(inputStream != null) inputStream.close();}catch(Exception e){}
		}
		return null;
	}
	
	/**
	 * The login state lives in the one preferences file "community" (keys token, username, email,
	 * userId), whatever activity asks. With nothing cached and a null activity, this returns null.
	 */
	public static SharedPreferences getSharedPreferences(Activity activity) {
		// A non-null activity refreshes the cache; a null one gets whatever an earlier call
		// stored.
		if(activity != null) {
			userSettings = activity.getSharedPreferences("community", Activity.MODE_PRIVATE);
		}
		return userSettings;
	}
	
	/**
	 * The theme argument is ignored. Both tab methods always return the pink drawables.
	 */
	public static int getTabLeftTabDrawable(int theme){
		return R.drawable.pink_tab_left;	
	}
	
	public static int getTabRightTabDrawable(int theme){
		return R.drawable.pink_tab_right;	
	}
	
	
	public static String getAppStore() {
		return appStore;
	}

	/**
	 * Changes the app_store value sent on every later request.
	 */
	public static void setAppStore(String appStore) {
		GlobalConfig.appStore = appStore;
	}

}
