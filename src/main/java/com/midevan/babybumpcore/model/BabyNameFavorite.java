package com.midevan.babybumpcore.model;

/**
 * A favourite baby name; gender 0 = male, 1 = female; ordering is its place in that gender's list.
 */
public class BabyNameFavorite {
	private String	name;
	private int		gender;
	private int		ordering;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
	public int getOrdering() {
		return ordering;
	}
	public void setOrdering(int ordering) {
		this.ordering = ordering;
	}
}
