package com.midevan.babybumpcore.model;

/**
 * A name's popularity rank in a region for one gender, with its number of births.
 */
public class BabyNameRanking {
	private String	name;
	private int		gender;
	private String	region;
	private int		ranking;
	private int		numOccurrences;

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
	public void setRegion(String region) {
		this.region = region;
	}
	public void setRanking(int ranking) {
		this.ranking = ranking;
	}
	public int getNumOccurrences() {
		return numOccurrences;
	}
	public void setNumOccurrences(int numOccurrences) {
		this.numOccurrences = numOccurrences;
	}
}
