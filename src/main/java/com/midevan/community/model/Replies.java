package com.midevan.community.model;

/**
 * Holds one reply of a thread as RepliesParser and MyRepliesParser fill it. A Replies with all
 * fields null is the "more pages" placeholder row.
 */
public class Replies {
	public String id,postId,forumId,userId,authorUsername,body,createdAt,assignedPhotoJson;
	
	public String getId() {
		return id;
	}
	
	public String getAuthorUsername() {
		return authorUsername;
	}
	
	public String getBody() {
		return body;
	}
	
	public String getCreatedAt() {
		return createdAt;
	}
	
}
