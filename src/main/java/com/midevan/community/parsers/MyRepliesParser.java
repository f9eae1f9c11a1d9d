/*
 * Turns a JSON array of reply records into Posts entries, each pairing a Replies object with the
 * Forums and post data carried as embedded JSON text. getPostsList wraps the array text, reads
 * each element's "reply" object, then decodes its forum_json and post_json strings in separate try
 * blocks, so a bad forum block is tolerated while a bad post block drops the whole entry.
 */
package com.midevan.community.parsers;

import com.midevan.community.model.Forums;
import com.midevan.community.model.Posts;
import com.midevan.community.model.Replies;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyRepliesParser {

    /**
     * Returns a new list on every call; if a required reply field is missing, the loop stops and
     * the entries built so far are returned.
     */
    public static ArrayList<Posts> getPostsList(String reply){
        ArrayList<Posts> postsList = new ArrayList<Posts>();
        try {
            // wrap the bare JSON array in an object so it can be parsed
            reply = "{\"obj3\": " + reply + "}";
            JSONObject jObject = new JSONObject(reply);
            JSONArray jPostArray = jObject.getJSONArray("obj3");
            int jPostArrayLength = jPostArray.length();
            for (int index = 0; index < jPostArrayLength; index++) {

                // Every array element must hold a "reply" object; a missing one raises
                // JSONException to the outer catch.
                JSONObject postObject = jPostArray.getJSONObject(index)
                        .getJSONObject("reply");
                Posts mPosts = new Posts();
                Replies replies = new Replies();

                replies.createdAt = postObject.getString("created_at");
                replies.body = postObject.getString("body");
                replies.authorUsername = postObject.getString("author_username");
                replies.postId = postObject.getString("post_id");
                replies.id = postObject.getString("id");
                replies.forumId = postObject.getString("forum_id");
                replies.userId= postObject.getString("user_id");

                mPosts.setReplies(replies);

                try {
                    // forum_json is a string containing JSON, so it is parsed a second time; if it
                    // or any forum field is missing, the entry keeps no Forums and processing goes
                    // on.
                    String forumJson = (String) postObject.get("forum_json");
                    JSONObject forumsJObject = new JSONObject(forumJson)
                            .getJSONObject("forum");
                    Forums forums = new Forums();

                    forums.name = forumsJObject.getString("name");
                    forums.id = forumsJObject.getString("id");
                    forums.categoryId = forumsJObject.getString("forum_category_id");

                    mPosts.setForums(forums);

                } catch (JSONException e) {}


                try {
                    // The entry is added only at the end of this block, so a reply whose post_json
                    // is absent or lacks any of the listed fields is left out of the result even
                    // though its Replies object was built.
                    String postJson = (String) postObject.get("post_json");
                    JSONObject postForumJObject = new JSONObject(postJson)
                            .getJSONObject("post");

                    mPosts.createdAt = postForumJObject.getString("created_at");
                    mPosts.body = postForumJObject.getString("body");
                    mPosts.title= postForumJObject.getString("title");
                    mPosts.authorUsername = postForumJObject
                            .getString("author_username");
                    mPosts.repliedAt = postForumJObject.getString("replied_at");
                    mPosts.repliedByUsername = postForumJObject.getString("replied_by_username");
                    mPosts.abusiveTrackingRecordsCount = postForumJObject.getString("abusive_tracking_records_count");
                    mPosts.forumId = postForumJObject.getString("forum_id");
                    mPosts.id = postForumJObject.getString("id");
                    mPosts.lastReplyId = postForumJObject.getString("last_reply_id");
                    postsList.add(mPosts);

                } catch (JSONException e) {}
            }
            return postsList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postsList;
    }
}
