/*
 * Flattens a JSON reply with a success flag into one comma-joined string. On "true" the string
 * holds success, token, username, email and userId; otherwise it holds success and errorMessage.
 */
package com.midevan.community.parsers;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenParser {

    public static String getStrResponse(String response) {
        try {
            JSONObject jObject = new JSONObject(response);
            String successStatus = jObject.getString("success");
            // Only the exact text "true" counts as success; any other value takes the error
            // branch.
            if (successStatus.equals("true")) {
                String token = jObject.getString("token");
                JSONObject userJObject = jObject.getJSONObject("user");
                String username = userJObject.getString("username");
                String email = userJObject.getString("email");
                String userId;
                try {
                    userId = userJObject.getString("userId");
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A missing userId becomes an empty string, so the result then ends with a
                    // trailing comma.
                    userId = "";
                }
                response = successStatus + "," + token
                        + "," + username + "," + email
                        + "," + userId;
            } else {
                String errorMsg = jObject.getString("errorMessage");
                response = successStatus + "," + errorMsg;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Malformed JSON or any other missing field gives "false,noErrMsg".
            response = "false" + "," + "noErrMsg";
        }
        return response;
    }

}
