package com.midevan.babybumpcore.model;

/**
 * A name from the bundled names database; gender 0 = male, 1 = female, anything else unknown.
 */
public class BabyName {
	private String	name;
	private String	origin;
	private String	meaning;
	private int		gender;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getOrigin() {
		return origin;
	}
	public void setOrigin(String origin) {
		this.origin = origin;
	}
	public String getMeaning() {
		return meaning;
	}
	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}
	public int getGender() {
		return gender;
	}
	public void setGender(int gender) {
		this.gender = gender;
	}
}
