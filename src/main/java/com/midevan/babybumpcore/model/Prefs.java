/*
 * Holds the user's settings as plain fields with matching getters and setters. Nothing in this
 * class validates, converts or links one field to another. AppDataStructured carries one instance
 * of it alongside the exported records.
 */
package com.midevan.babybumpcore.model;

public class Prefs {
	/**
	 * dueDate and dueDateString are set independently, and nothing here keeps them in step.
	 */
	long	dueDate;
	String	mothersName;
	/**
	 * weightUnits and prePregnancyWeightUnits are separate, so the pre-pregnancy weight keeps its
	 * own unit and is never converted when weightUnits changes.
	 */
	String	weightUnits;
	String	lengthUnits;
	String	babyGender;
	String	profilePhoto;
	
	String	prePregnancyWeightUnits;
	double	prePregnancyWeight;
	
	/**
	 * Height is kept in three separate fields, and setting one does not update the others.
	 */
	double	heightInches;
	double	heightFeet;
	double	heightCentimeters;
	
	String	dueDateType;
	
	String	babyName;
	
	/**
	 * Any int is accepted, including zero or negative values.
	 */
	int numContractionsToAverage;
	String theme;
	/**
	 * Both format settings are raw ints, and this class gives no meaning to particular values.
	 */
	int weeksAndDaysFormat;
	int defaultWeekFormat;
	
	int numberOfChildren;
	
	String applicationDataName;
	
	/**
	 * These settings are stored as ints rather than booleans, and this class does not restrict
	 * them to particular values.
	 */
	int vibrateKicks;
	int hideBabyNameOnProfile;
	int	autoBackups;
	
	int	communityLockPortrait;
	int	communityReverseReplies;
	
	int notPregnant;
	
	int showCalendarWeekNumber;
	
	/**
	 * requirePassword and password are independent fields. The password string is stored and
	 * returned exactly as set, and setting one does not change the other.
	 */
	int requirePassword;
	String password;
	
	String dueDateString;

	/**
	 * Every getter returns its field directly and every setter assigns it without checks, so a
	 * null or zero is kept as given.
	 */
	public long getDueDate() {
		return dueDate;
	}
	public void setDueDate(long dueDate) {
		this.dueDate = dueDate;
	}
	public String getMothersName() {
		return mothersName;
	}
	public void setMothersName(String mothersName) {
		this.mothersName = mothersName;
	}
	public String getWeightUnits() {
		return weightUnits;
	}
	public void setWeightUnits(String weightUnits) {
		this.weightUnits = weightUnits;
	}
	public String getLengthUnits() {
		return lengthUnits;
	}
	public void setLengthUnits(String lengthUnits) {
		this.lengthUnits = lengthUnits;
	}
	public String getBabyGender() {
		return babyGender;
	}
	public void setBabyGender(String babyGender) {
		this.babyGender = babyGender;
	}
	public String getProfilePhoto() {
		return profilePhoto;
	}
	public void setProfilePhoto(String profilePhoto) {
		this.profilePhoto = profilePhoto;
	}
	public String getPrePregnancyWeightUnits() {
		return prePregnancyWeightUnits;
	}
	public void setPrePregnancyWeightUnits(String prePregnancyWeightUnits) {
		this.prePregnancyWeightUnits = prePregnancyWeightUnits;
	}
	public double getPrePregnancyWeight() {
		return prePregnancyWeight;
	}
	public void setPrePregnancyWeight(double prePregnancyWeight) {
		this.prePregnancyWeight = prePregnancyWeight;
	}
	public double getHeightInches() {
		return heightInches;
	}
	public void setHeightInches(double heightInches) {
		this.heightInches = heightInches;
	}
	public double getHeightFeet() {
		return heightFeet;
	}
	public void setHeightFeet(double heightFeet) {
		this.heightFeet = heightFeet;
	}
	public double getHeightCentimeters() {
		return heightCentimeters;
	}
	public void setHeightCentimeters(double heightCentimeters) {
		this.heightCentimeters = heightCentimeters;
	}
	public String getDueDateType() {
		return dueDateType;
	}
	public void setDueDateType(String dueDateType) {
		this.dueDateType = dueDateType;
	}
	public String getBabyName() {
		return babyName;
	}
	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}
	public int getNumContractionsToAverage() {
		return numContractionsToAverage;
	}
	public void setNumContractionsToAverage(int numContractionsToAverage) {
		this.numContractionsToAverage = numContractionsToAverage;
	}
	public String getTheme() {
		return theme;
	}
	public void setTheme(String theme) {
		this.theme = theme;
	}
	public int getWeeksAndDaysFormat() {
		return weeksAndDaysFormat;
	}
	public void setWeeksAndDaysFormat(int weeksAndDaysFormat) {
		this.weeksAndDaysFormat = weeksAndDaysFormat;
	}
	public int getDefaultWeekFormat() {
		return defaultWeekFormat;
	}
	public void setDefaultWeekFormat(int defaultWeekFormat) {
		this.defaultWeekFormat = defaultWeekFormat;
	}
	public int getNumberOfChildren() {
		return numberOfChildren;
	}
	public void setNumberOfChildren(int numberOfChildren) {
		this.numberOfChildren = numberOfChildren;
	}
	public String getApplicationDataName() {
		return applicationDataName;
	}
	public void setApplicationDataName(String applicationDataName) {
		this.applicationDataName = applicationDataName;
	}
	public int getVibrateKicks() {
		return vibrateKicks;
	}
	public void setVibrateKicks(int vibrateKicks) {
		this.vibrateKicks = vibrateKicks;
	}
	public int getHideBabyNameOnProfile() {
		return hideBabyNameOnProfile;
	}
	public void setHideBabyNameOnProfile(int hideBabyNameOnProfile) {
		this.hideBabyNameOnProfile = hideBabyNameOnProfile;
	}
	public int getAutoBackups() {
		return autoBackups;
	}
	public void setAutoBackups(int autoBackups) {
		this.autoBackups = autoBackups;
	}
	public int getCommunityLockPortrait() {
		return communityLockPortrait;
	}
	public void setCommunityLockPortrait(int communityLockPortrait) {
		this.communityLockPortrait = communityLockPortrait;
	}
	public int getCommunityReverseReplies() {
		return communityReverseReplies;
	}
	public void setCommunityReverseReplies(int communityReverseReplies) {
		this.communityReverseReplies = communityReverseReplies;
	}
	public int getNotPregnant() {
		return notPregnant;
	}
	public void setNotPregnant(int notPregnant) {
		this.notPregnant = notPregnant;
	}
	public int getShowCalendarWeekNumber() {
		return showCalendarWeekNumber;
	}
	public void setShowCalendarWeekNumber(int showCalendarWeekNumber) {
		this.showCalendarWeekNumber = showCalendarWeekNumber;
	}
	public int getRequirePassword() {
		return requirePassword;
	}
	public void setRequirePassword(int requirePassword) {
		this.requirePassword = requirePassword;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getDueDateString() {
		return dueDateString;
	}
	public void setDueDateString(String dueDateString) {
		this.dueDateString = dueDateString;
	}
	
	
}
