/*
 * Merges one page of replies into a list the caller keeps across pages. getRepliesList parses the
 * "replies" JSON array text and removes the empty Replies placeholder added by the previous call.
 * It then appends each parsed reply to the same list and adds a new placeholder while num_pages
 * exceeds currentPage.
 */
package com.midevan.community.parsers;

import com.midevan.community.model.Replies;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepliesParser {

    public static ArrayList<Replies> getRepliesList(ArrayList<Replies> replyList,
            JSONObject jObject, int pageCount, int currentPage) {
        try {
            int mPageCount = jObject.getInt("num_pages");
            String repliesStr = (String) jObject.get("replies");
            // wrap the bare JSON array in an object so it can be parsed
            repliesStr = "{\"obj3\": " + repliesStr + "}";
            // Parsing happens before the placeholder is removed, so malformed replies text returns
            // the list untouched.
            JSONObject jPostObject = new JSONObject(repliesStr);
            JSONArray jPostArray = jPostObject.getJSONArray("obj3");
            int jPostArrayLength = jPostArray.length();
            // drop the trailing empty placeholder left by the previous page
            if (mPageCount - currentPage >= 0) {
                if (replyList.size() > 0) {
                    // With 25 replies per page, loading page 2 after a full first page finds size
                    // 26 and removes index 25.
                    if (replyList.size() == (((currentPage - 1) * 25) + 1)) {
                        try {
                            int removeIndex = (currentPage - 1) * 25;
                            replyList.remove(removeIndex);
                        } catch (java.lang.IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            // Replies go straight into the passed list, so it is filled even when it started
            // empty.
            for (int index = 0; index < jPostArrayLength; index++) {

                JSONObject rootObject = jPostArray.getJSONObject(index)
                        .getJSONObject("reply");
                Replies replies = new Replies();

                // A missing field here throws to the outer catch, leaving the replies already
                // appended in the list with no trailing placeholder.
                replies.assignedPhotoJson = rootObject.getString("assigned_photo_json");
                replies.createdAt = rootObject.getString("created_at");
                replies.body = rootObject.getString("body");
                replies.postId = rootObject.getString("post_id");
                replies.id = rootObject.getString("id");
                replies.forumId = rootObject.getString("forum_id");
                replies.userId = rootObject.getString("user_id");
                replies.authorUsername = rootObject.getString("author_username");

                replyList.add(replies);
            }
            // empty entry marks that more pages are available
            if (mPageCount - currentPage > 0) {
                Replies mReplies = new Replies();
                replyList.add(mReplies);
            }
            return replyList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return replyList;
    }
}
