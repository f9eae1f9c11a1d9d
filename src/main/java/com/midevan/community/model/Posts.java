package com.midevan.community.model;

/**
 * Holds one forum post as PostsParser and MyRepliesParser fill it. Every field keeps the text the
 * server sent. A Posts with all fields null is the "more pages" placeholder row.
 */
public class Posts {
	public String id,title,body,forumId,authorUsername,createdAt,repliedAt,repliedBy,repliedByUsername,
			repliesCount,lastReplyId,abusiveTrackingRecordsCount,isFavorite;
	public Forums forums;
	private Replies replies;
	
	public String getId() {
		return id;
	}
	
	public String getTitle() {
		return title;
	}
	
	public String getBody() {
		return body;
	}
	
	public String getForumId() {
		return forumId;
	}
	
	public String getAuthorUsername() {
		return authorUsername;
	}
	
	public String getCreatedAt() {
		return createdAt;
	}
	
	public String getRepliedAt() {
		return repliedAt;
	}
	
	public String getRepliedByUsername() {
		return repliedByUsername;
	}
	
	public String getRepliesCount() {
		return repliesCount;
	}
	
	public String getIsFavorite() {
		return isFavorite;
	}
	
	public Forums getForums() {
		return forums;
	}
	
	public void setForums(Forums forums) {
		this.forums = forums;
	}
	
	public Replies getReplies() {
		return replies;
	}
	
	public void setReplies(Replies replies) {
		this.replies = replies;
	}
	
}
