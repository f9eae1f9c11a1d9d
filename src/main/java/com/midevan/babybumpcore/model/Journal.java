package com.midevan.babybumpcore.model;

/**
 * A journal entry with measurements, free-text fields and an appointment time. The fields are
 * package-private, so code in the same package can read and write them without the accessors.
 */
public class Journal {
	int		id;
	long	journalDate;
	double	weight;
	double	waist;
	String	weightUnits;
	String	waistUnits;
	String	mood;
	String	energy;
	String	appetite;
	String	morningSickness;
	String	cravings;
	String	notes;
	long	appointmentTime;
	String	remindMe;
	
	public boolean isEmpty() {
		// True only when weight and waist are exactly 0.0, each text field is null or empty, and
		// appointmentTime is 0. id, journalDate, the unit strings and remindMe are ignored, so an
		// entry with only remindMe set still counts as empty. A string of spaces counts as
		// content.
		return (weight == 0.0
				&& waist == 0.0
				&& (mood == null || mood.length() == 0)
				&& (energy == null || energy.length() == 0)
				&& (appetite == null || appetite.length() == 0)
				&& (morningSickness == null || morningSickness.length() == 0)
				&& (cravings == null || cravings.length() == 0)
				&& (notes == null || notes.length() == 0)
				&& appointmentTime == 0);
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public long getJournalDate() {
		return journalDate;
	}
	public void setJournalDate(long journalDate) {
		this.journalDate = journalDate;
	}
	public double getWeight() {
		return weight;
	}
	public void setWeight(double weight) {
		this.weight = weight;
	}
	public double getWaist() {
		return waist;
	}
	public void setWaist(double waist) {
		this.waist = waist;
	}
	public String getWeightUnits() {
		return weightUnits;
	}
	public void setWeightUnits(String weightUnits) {
		this.weightUnits = weightUnits;
	}
	public String getWaistUnits() {
		return waistUnits;
	}
	public void setWaistUnits(String waistUnits) {
		this.waistUnits = waistUnits;
	}
	public String getMood() {
		return mood;
	}
	public void setMood(String mood) {
		this.mood = mood;
	}
	public String getEnergy() {
		return energy;
	}
	public void setEnergy(String energy) {
		this.energy = energy;
	}
	public String getAppetite() {
		return appetite;
	}
	public void setAppetite(String appetite) {
		this.appetite = appetite;
	}
	public String getMorningSickness() {
		return morningSickness;
	}
	public void setMorningSickness(String morningSickness) {
		this.morningSickness = morningSickness;
	}
	public String getCravings() {
		return cravings;
	}
	public void setCravings(String cravings) {
		this.cravings = cravings;
	}
	public String getNotes() {
		return notes;
	}
	public void setNotes(String notes) {
		this.notes = notes;
	}
	public long getAppointmentTime() {
		return appointmentTime;
	}
	public void setAppointmentTime(long appointmentTime) {
		this.appointmentTime = appointmentTime;
	}
	public String getRemindMe() {
		return remindMe;
	}
	public void setRemindMe(String remindMe) {
		this.remindMe = remindMe;
	}
}
