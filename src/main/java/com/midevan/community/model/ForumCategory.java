package com.midevan.community.model;

import java.util.ArrayList;

/**
 * One forum category with the forums ForumsParser files under it.
 */
public class ForumCategory {
	public String id,name;
	public ArrayList<Forums> forumList;
	
	public String getId() {
		return id;
	}
	
	public String getName() {
		return name;
	}
	
	public ArrayList<Forums> getForumList() {
		return forumList;
	}
	
}
