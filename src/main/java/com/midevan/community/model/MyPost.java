/*
 * Holds one user's community summary: totals and page counts, stored as decimal strings, plus
 * lists of the user's posts, favourite posts, replies and favourite forums. MyPostParser fills
 * every field through the setters in one pass. The lists are stored by reference, so changes made
 * through a getter show in this object.
 */
package com.midevan.community.model;

import java.util.ArrayList;

public class MyPost {
	/**
	 * Each count comes from a JSON integer converted with String.valueOf, so Integer.parseInt can
	 * read it back.
	 */
	public String postPageCount,favPostPageCount, noOfPosts,noOfReplies,noOfFavPosts, replyPageCount;
	
	public ArrayList<Forums> favForumsList;
	/**
	 * myRepliesList holds replies as Posts objects built by MyRepliesParser, not PostsParser.
	 */
	public ArrayList<Posts> postsList, favPostsList, myRepliesList;
	
	


	public String getNoOfPosts() {
		return noOfPosts;
	}



	public void setNoOfPosts(String noOfPosts) {
		this.noOfPosts = noOfPosts;
	}



	public String getNoOfReplies() {
		return noOfReplies;
	}



	public void setNoOfReplies(String noOfReplies) {
		this.noOfReplies = noOfReplies;
	}



	public String getNoOfFavPosts() {
		return noOfFavPosts;
	}



	public void setNoOfFavPosts(String noOfFavPosts) {
		this.noOfFavPosts = noOfFavPosts;
	}

	

	public String getReplyPageCount() {
		return replyPageCount;
	}



	public void setReplyPageCount(String replyPageCount) {
		this.replyPageCount = replyPageCount;
	}



	public String getFavPostPageCount() {
		return favPostPageCount;
	}



	public void setFavPostPageCount(String favPostPageCount) {
		this.favPostPageCount = favPostPageCount;
	}



	public String getPostPageCount() {
		return postPageCount;
	}



	public void setPostPageCount(String postPageCount) {
		this.postPageCount = postPageCount;
	}



	public ArrayList<Forums> getFavForumsList() {
		return favForumsList;
	}



	public void setFavForumsList(ArrayList<Forums> favForumsList) {
		this.favForumsList = favForumsList;
	}



	public ArrayList<Posts> getPostsList() {
		return postsList;
	}



	public void setPostsList(ArrayList<Posts> postsList) {
		this.postsList = postsList;
	}



	public ArrayList<Posts> getFavPostsList() {
		return favPostsList;
	}



	public void setFavPostsList(ArrayList<Posts> favPostsList) {
		this.favPostsList = favPostsList;
	}



	public ArrayList<Posts> getMyRepliesList() {
		return myRepliesList;
	}



	public void setMyRepliesList(ArrayList<Posts> myRepliesList) {
		this.myRepliesList = myRepliesList;
	}
	
}
