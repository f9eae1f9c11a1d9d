/*
 * Builds a flat forum list for display from a reply whose forum_categories and forums fields are
 * JSON array text. It first parses the categories. It then files each forum under the category
 * whose id equals its forum_category_id. Finally it flattens everything in category order, each
 * category as a header Forums followed by its forums. The result lives in a static field shared
 * across calls.
 */
package com.midevan.community.parsers;

import com.midevan.community.model.ForumCategory;
import com.midevan.community.model.Forums;
import com.midevan.community.model.GlobalConfig;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ForumsParser {


		static ArrayList<Forums> forumList;
		private static String TAG = "ForumsParser";
		
		public static ArrayList<Forums> getForumsList(JSONObject jObject){

			try {
				
				// Both fields must be strings holding array text, so the cast to String is needed.
				// Wrapping the text as the value of obj3 lets JSONObject parse it and expose the
				// array.
				String forum_categories = (String) jObject.get("forum_categories");
				String forumCategoriesWrapped = "{\"obj3\": " + forum_categories + "}";
		  		
				JSONObject jFCObject = new JSONObject(forumCategoriesWrapped);
				
		  		JSONArray jFCArray = jFCObject.getJSONArray("obj3");
			  		
		  		int jFCArrayLength = jFCArray.length();
		  		
		  		
		  		
		  		ArrayList<ForumCategory> forumCategoryList = new ArrayList<ForumCategory>();
		  		
		  		for (int i=0;i<jFCArrayLength; i++){
		  			JSONObject fcObject = jFCArray.getJSONObject(i).getJSONObject("forum_category");	
		  			
		  			ForumCategory mForumCategory = new ForumCategory();
		  			
		  			// getString throws if id or name is missing, which ends the whole parse.
		  			mForumCategory.id = fcObject.getString("id");
		  			mForumCategory.name = fcObject.getString("name");
		  			mForumCategory.forumList = new ArrayList<Forums>();
		  			
		  			forumCategoryList.add(mForumCategory);
		  			
			  		
			  	}
		  		
		  		GlobalConfig.printLogd(TAG, "length- - " + jFCArray.length());
		  		
		  		
		  		String forums = (String) jObject.get("forums");
				String forumsWrapped = "{\"obj3\": " + forums + "}";
		  		
				JSONObject jObjectForums = new JSONObject(forumsWrapped);
				
		  		JSONArray jForumsArray = jObjectForums.getJSONArray("obj3");
			  		
		  		int jFArrayLength = jForumsArray.length();
		  		
		  		forumList =  new ArrayList<Forums>();
		  		
		  		int forumCategoryListSize = forumCategoryList.size();
		  		
		  		// Example: categories A (id 1) and B (id 2), with forums x (category 2), y
		  		// (category 1) and z (category 9), give the result [A, y, B, x].
		  		for(int i=0; i< jFArrayLength; i++){
		  			
		  			JSONObject fObject = jForumsArray.getJSONObject(i).getJSONObject("forum");	
		  			String categoryId = fObject.getString("forum_category_id");
		  			int j=0;
		  			// Linear search for the matching category. When none matches, j ends equal to
		  			// forumCategoryListSize.
		  			while(j<forumCategoryListSize){
		  				String id = forumCategoryList.get(j).getId();
		  				if(categoryId.equals(id)){
		  					break;
		  				}
		  				
		  				j++;
		  				
		  			}
		  			
		  			Forums mForums = new Forums();
		  			
		  			mForums.setId(fObject.getString("id"));
		  			mForums.setName(fObject.getString("name"));
		  			mForums.setPostsCount(fObject.getString("posts_count"));
		  			mForums.setIsFav(fObject.getString("is_favorite"));
		  			mForums.setFavCount(fObject.getString("favorited_count"));
		  			mForums.setCategoryId(fObject.getString("forum_category_id"));
		  			
		  			// A forum whose category id matches no category is dropped from the result.
		  			if(j<forumCategoryListSize ){
		  				forumCategoryList.get(j).getForumList().add(mForums);
		  		}
		  			
		  			
		  			
		  		}
				 
			
			
			// Each category becomes a header entry followed by its forums
			for (int i=0;i< forumCategoryListSize;i++){
				// Header entries carry only the category's id and name. postsCount and the other
				// fields stay null.
				Forums mForums = new Forums();
				mForums.setId(forumCategoryList.get(i).getId());
		  		mForums.setName(forumCategoryList.get(i).getName());
		  	    forumList.add(mForums);
		  	    int forumsSize = forumCategoryList.get(i).getForumList().size();
		  	    for(int j=0;j<forumsSize;j++){
		  	    	forumList.add(forumCategoryList.get(i).getForumList().get(j));
		  	    }
			}
			// Clears only the temporary category list; the forum objects stay in forumList.
			forumCategoryList.clear();
	  		} catch (JSONException e) {
				e.printStackTrace();
			}
			
			
			return forumList;
			
			
		}
		
	

}
