/*
 * Holds one forum entry parsed from server JSON. Every value is kept as a string, including the
 * counts and the favourite flag. The public fields and the accessors read and write the same
 * state.
 */
package com.midevan.community.model;

public class Forums {
	/**
	 * ForumsParser also uses this type for category header rows, which set only id and name and
	 * leave the other fields null.
	 */
	public String name,id,postsCount,isFav,favCount,categoryId;
	
	public String getName() {
		return name;
	}
	
	public void setName(String name) {
		this.name = name;
	}
	
	public String getId() {
		return id;
	}
	
	public void setId(String id) {
		this.id = id;
	}
	
	public String getPostsCount() {
		return postsCount;
	}
	
	public void setPostsCount(String postsCount) {
		this.postsCount = postsCount;
	}
	
	public String getIsFav() {
		return isFav;
	}
	
	public void setIsFav(String isFav) {
		this.isFav = isFav;
	}
	
	public String getFavCount() {
		return favCount;
	}
	
	public void setFavCount(String favCount) {
		this.favCount = favCount;
	}
	
	public String getCategoryId() {
		return categoryId;
	}
	
	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}
	
}
