/*
 * Builds a paged list of Posts from a server page object whose "posts" value is JSON array text.
 * getPostsList merges one page into the list kept by the caller. It strips the empty Posts
 * placeholder that the previous call appended, adds the newly parsed posts from getPosts, and
 * appends a fresh placeholder while num_pages exceeds the current page. The placeholder logic
 * assumes each earlier page contributed exactly 25 posts.
 */
package com.midevan.community.parsers;

import com.midevan.community.model.Forums;
import com.midevan.community.model.Posts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PostsParser {

    /**
     * Callers must keep the returned list, because when the passed list is empty a new list from
     * getPosts is returned instead of filling the argument.
     */
    public static ArrayList<Posts> getPostsList(ArrayList<Posts> postsList, JSONObject jObject,
            int pageCount, int currentPage) {
        try {
            int mPageCount = jObject.getInt("num_pages");
            String posts = (String) jObject.get("posts");
            // drop the trailing empty placeholder left by the previous page
            if (mPageCount - currentPage >= 0) {
                if (postsList.size() > 0) {
                    // Example: loading page 3 after two full pages leaves 50 posts plus one
                    // placeholder, so size 51 equals 2 * 25 + 1 and index 50, the placeholder, is
                    // removed; any other size leaves the list as it is.
                    if (postsList.size() == (((currentPage - 1) * 25) + 1)) {
                        try {
                            int removeIndex = (currentPage - 1) * 25;
                            postsList.remove(removeIndex);
                        } catch (java.lang.IndexOutOfBoundsException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            if (postsList.size() > 0) {
                ArrayList<Posts> newPostsList = getPosts(posts);
                postsList.addAll(newPostsList);
            } else {
                postsList = getPosts(posts);
            }
            // empty entry marks that more pages are available
            if (mPageCount - currentPage > 0) {
                Posts mPosts = new Posts();
                postsList.add(mPosts);
            }
            return postsList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postsList;
    }

    /**
     * Parses posts array text into a new list; a missing required field in any post stops the loop
     * and returns the posts read before it.
     */
    public static ArrayList<Posts> getPosts(String posts) {
        ArrayList<Posts> postsList = new ArrayList<Posts>();
        try {
            // wrap the bare JSON array in an object so it can be parsed
            posts = "{\"obj3\": " + posts + "}";
            JSONObject jObject = new JSONObject(posts);
            JSONArray jPostArray = jObject.getJSONArray("obj3");

            int jPostArrayLength = jPostArray.length();
            for (int index = 0; index < jPostArrayLength; index++) {
                JSONObject postObject = jPostArray.getJSONObject(index).getJSONObject("post");
                Posts mPosts = new Posts();
                mPosts.repliedByUsername = postObject.getString("replied_by_username");
                mPosts.createdAt = postObject.getString("created_at");
                mPosts.body = postObject.getString("body");
                mPosts.title = postObject.getString("title");
                mPosts.repliedAt = postObject.getString("replied_at");
                mPosts.abusiveTrackingRecordsCount = postObject
                        .getString("abusive_tracking_records_count");
                mPosts.forumId = postObject.getString("forum_id");
                mPosts.lastReplyId = postObject.getString("last_reply_id");
                try {
                    // Stores one less than replies_count, so "5" becomes "4" and "0" becomes "-1";
                    // a missing or non-numeric value yields "0".
                    int repliesCount = Integer
                            .parseInt(postObject.getString("replies_count")) - 1;
                    mPosts.repliesCount = String.valueOf(repliesCount);
                } catch (NumberFormatException e) {
                    mPosts.repliesCount = "0";
                } catch (Exception e) {
                    mPosts.repliesCount = "0";
                }
                // is_favorite is optional; when it is absent the field keeps whatever value a new
                // Posts holds.
                try {
                    mPosts.isFavorite = postObject.getString("is_favorite");
                } catch (JSONException e) {
                }
                mPosts.authorUsername = postObject.getString("author_username");
                mPosts.repliedBy = postObject.getString("replied_by");
                mPosts.id = postObject.getString("id");

                try {
                    String forums = (String) postObject.get("forum_json");
                    JSONObject jForumsObject = new JSONObject(forums)
                            .getJSONObject("forum");
                    Forums mForum = new Forums();

                    mForum.name = jForumsObject.getString("name");
                    // Forum id and category id are read as numbers and then stored as strings; a
                    // failure anywhere in this block leaves forums unset, but the post is still
                    // added.
                    mForum.id = String.valueOf(jForumsObject.getInt("id"));
                    mForum.categoryId = String.valueOf(jForumsObject
                            .getInt("forum_category_id"));
                    mPosts.forums = mForum;

                } catch (JSONException e) {
                }

                postsList.add(mPosts);
            }
            return postsList;

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return postsList;
    }

}
