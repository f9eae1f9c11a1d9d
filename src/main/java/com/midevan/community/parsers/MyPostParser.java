/*
 * Builds the user's community summary from one server reply. It reads three totals and three page
 * counts as integers. It passes the text of the posts, favourite posts and replies arrays to
 * PostsParser and MyRepliesParser, and parses the favourite forums itself with getForums.
 * Everything is packed into a single MyPost held in a static list.
 */
package com.midevan.community.parsers;

import com.midevan.community.model.Forums;
import com.midevan.community.model.MyPost;
import com.midevan.community.model.Posts;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyPostParser {


		/**
		 * A new list is made only after every read succeeds. If a read throws JSONException first,
		 * the previous call's list, or null, is returned.
		 */
		static ArrayList<MyPost> myPostList;
		
		public static ArrayList<MyPost> getMyPostList(JSONObject jObject){

			try {
				int totalFavPost = 0;
				int totalMyPost = 0;
				int totalMyReplies = 0;
				int postPageCount = 0;
				int favPostPageCount = 0;
				int replyPageCount = 0;
				
				totalFavPost = jObject.getInt("favorite_posts_total");
				
				totalMyPost = jObject.getInt("forum_posts_total");
				totalMyReplies = jObject.getInt("forum_replies_total");
				
				// These fields must be strings holding array text, which is passed on unparsed.
				String postStr = (String) jObject.get("forum_posts");
				postPageCount = jObject.getInt("forum_posts_num_pages");
				
				String replyStr = (String) jObject.get("forum_replies");
				replyPageCount = jObject.getInt("forum_replies_num_pages");

				String favStr = (String) jObject.get("favorite_posts");
				favPostPageCount = jObject.getInt("favorite_posts_num_pages");
				
				ArrayList<Posts> postsList = new ArrayList<Posts>();
				
				postsList = PostsParser.getPosts(postStr);
				
				ArrayList<Posts> favPostsList = new ArrayList<Posts>();
				
				favPostsList = PostsParser.getPosts(favStr);
				
				ArrayList<Posts> repliesList = new ArrayList<Posts>();
				
				repliesList = MyRepliesParser.getPostsList(replyStr);

				String forums = (String) jObject.get("favorite_forums");
				
				ArrayList<Forums> favForumsList = new ArrayList<Forums>();
				
				favForumsList = getForums(forums);
				 
				myPostList =  new ArrayList<MyPost>();
	
		  		MyPost myPost = new MyPost();
		  		
		  		myPost.setFavForumsList(favForumsList);
		  		myPost.setNoOfFavPosts(String.valueOf(totalFavPost));
		  		myPost.setNoOfPosts(String.valueOf(totalMyPost));
		  		myPost.setNoOfReplies(String.valueOf(totalMyReplies));
				myPost.setFavPostsList(favPostsList);
		  		myPost.setFavPostPageCount(String.valueOf(favPostPageCount));
		  		myPost.setPostsList(postsList);
		  		myPost.setPostPageCount(String.valueOf(postPageCount));
		  		myPost.setMyRepliesList(repliesList);
		  		myPost.setReplyPageCount(String.valueOf(replyPageCount));
		  		
		  		
				myPostList.add(myPost);
		
	  		} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			return myPostList;
			
	
		}
		
		/**
		 * Parses favourite-forum array text into Forums with id, name, posts count and category id
		 * set; isFav and favCount stay null. On a JSON error it returns the forums read so far, so
		 * a bad third entry gives the first two.
		 */
		public static ArrayList<Forums> getForums(String forums) {
			ArrayList<Forums> favForumsList = new ArrayList<Forums>();
			
			try {
				// Wrapping lets JSONObject parse array text: "[...]" becomes {"obj3": [...]},
				// whose obj3 array is then read.
				String forumsWrapped = "{\"obj3\": " + forums + "}";
		  		
				JSONObject jObjectForums = new JSONObject(forumsWrapped);
				
		  		JSONArray jForumsArray = jObjectForums.getJSONArray("obj3");
			  		
		  		int jFArrayLength = jForumsArray.length();
			
			
				for (int i=0;i<jFArrayLength; i++){
					JSONObject fObject = jForumsArray.getJSONObject(i).getJSONObject("forum");	
					
					Forums mForums = new Forums();
					
					mForums.setId(fObject.getString("id"));
					mForums.setName(fObject.getString("name"));
					mForums.setPostsCount(fObject.getString("posts_count"));
					mForums.setCategoryId(fObject.getString("forum_category_id"));
					
					favForumsList.add(mForums);
					
					
				}
		  		

			} catch (JSONException e) {
				e.printStackTrace();
			}
			return favForumsList;
		}
	
}
