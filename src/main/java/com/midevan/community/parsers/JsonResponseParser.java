/*
 * Turns server JSON replies into results the screens can use. getStrResponse flattens a reply
 * carrying a token and user into one comma-joined string. getErrorString pulls out errorMessage.
 * parseResponseAndHandleErrors checks the text of a handler Message and either returns the parsed
 * object, or shows an error dialog through ViewUtils and returns null.
 */
package com.midevan.community.parsers;

import android.app.Activity;
import android.os.Message;

import com.midevan.babybumpcore.util.ViewUtils;
import com.midevan.community.model.GlobalConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonResponseParser {
	
	private static final String TAG = "JsonResponseParser";
	
	/**
	 * On success this gives "true,token,username,email,userId", with userId empty if absent.
	 * Otherwise it gives the success value, a comma and errorMessage, e.g. "false,Bad". Unparsable
	 * or incomplete input gives "false,noErrMsg". Values are joined without escaping, so a comma
	 * inside a value shifts the later positions for a caller that splits the string.
	 */
	public static String getStrResponse(String jsonResponse){
		
		String result = "";
		try {
			JSONObject jObject = new JSONObject(jsonResponse);
			
			String success  = jObject.getString("success");
			
			if(success.equals("true")){
				String token = jObject.getString("token");
				
				JSONObject userObject = jObject.getJSONObject("user");
				String username = userObject.getString("username");
				String email = userObject.getString("email");
				String userId = "";
				
				try{
					userId = userObject.getString("userId");
				}catch(JSONException e){
					e.printStackTrace();
				}
				
				result = success + "," +token + "," + username + "," + email + "," + userId;
				
			}else {
				String errMsg  = jObject.getString("errorMessage");
				result = success + "," + errMsg;
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
			result = "false" + "," + "noErrMsg";
		}	  		
		
		
		return result;
		
	}
	
    /**
     * Returns null when the text is not JSON or has no errorMessage.
     */
    public static String getErrorString(String jsonResponse){
		try {
			
			String errMsg = null;
			
			
			JSONObject jObject = new JSONObject(jsonResponse);
	  		
			 errMsg  = jObject.getString("errorMessage");
			
			return errMsg;
			
		 } catch (JSONException e) {
			 GlobalConfig.printLoge(TAG, e.getMessage(), e);
		 } catch(Exception e) {
			 GlobalConfig.printLoge(TAG, e.getMessage(), e);
		 }	
		return null;
    }


	/**
	 * The plain markers "error" and "Blocked" are checked before parsing, since neither is JSON. A
	 * reply whose success is false shows its errorMessage, and a reply without a success key is
	 * returned as good. Every null return has already shown a dialog.
	 */
	public static JSONObject parseResponseAndHandleErrors(Message message, Activity activity) {
		JSONObject jObject = null;
		if (message != null && message.obj != null) {
			
			String jsonResponse = message.obj.toString();
			
			try {
				
				if(jsonResponse.equals("error")) {
					// Show generic server error alert here
					ViewUtils.showGenericServerError(activity);
					return null;
				} else if(jsonResponse.equals("Blocked")) {
					// Show blocked user message here
					ViewUtils.showBlockedServerError(activity);
					return null;
				}
				
				jObject = new JSONObject(jsonResponse);
		  		
				if(jObject == null) { // should never occur!
					ViewUtils.showGenericServerError(activity);
					return null;
				}
				
				if(jObject.has("success")) {
					//Error case
					boolean success = jObject.getBoolean("success");
					
					if(!success) {
						// getString throws when errorMessage is missing, so that case reaches the
						// catch below and the generic dialog.
						String errMsg  = jObject.getString("errorMessage");
						if(errMsg == null) {
							ViewUtils.showGenericServerError(activity);
						} else {
							// Show the custom error message from the server here
							ViewUtils.showServerError(activity, errMsg);
						}
						return null;
					}
					
				}
				
				return jObject;
				
			} catch (JSONException e) {
				GlobalConfig.printLoge(TAG, e.getMessage(), e);
			}  catch(Exception e) {
				 GlobalConfig.printLoge(TAG, e.getMessage(), e);
			 }
			// Show generic server error alert here
			ViewUtils.showGenericServerError(activity);
			return null;
			
		} else {
			// Show generic server error alert here
			ViewUtils.showGenericServerError(activity);
			return null;
		}
	}

}
