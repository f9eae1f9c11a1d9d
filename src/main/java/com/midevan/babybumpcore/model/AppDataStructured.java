/*
 * Holds every record kind plus the preferences in one object as arrays, with only getters and
 * setters and no logic. Each field stays null until its setter is called.
 */
package com.midevan.babybumpcore.model;

public class AppDataStructured {
	/**
	 * The arrays are stored and returned as the same references, so changes to an element or slot
	 * are visible through both the caller and this object.
	 */
	private Journal[]			journals;
	private Photo[]				photos;
	private Contraction[]		contractions;
	private KickSession[]		kickSessions;
	private Kick[]				kicks;
	/**
	 * Birth plan and birth essentials share the Task type and are told apart only by which field
	 * holds them.
	 */
	private Task[]				birthPlan;
	private Task[]				birthEssentials;
	private BabyNameFavorite[]	babyNameFavorites; 
	/**
	 * A single Prefs object rather than an array, unlike every other field here.
	 */
	private Prefs				preferences;

	public Journal[] getJournals() {
		return journals;
	}
	public void setJournals(Journal[] journals) {
		this.journals = journals;
	}
	public Photo[] getPhotos() {
		return photos;
	}
	public void setPhotos(Photo[] photos) {
		this.photos = photos;
	}
	public Contraction[] getContractions() {
		return contractions;
	}
	public void setContractions(Contraction[] contractions) {
		this.contractions = contractions;
	}
	public KickSession[] getKickSessions() {
		return kickSessions;
	}
	public void setKickSessions(KickSession[] kickSessions) {
		this.kickSessions = kickSessions;
	}
	public Kick[] getKicks() {
		return kicks;
	}
	public void setKicks(Kick[] kicks) {
		this.kicks = kicks;
	}
	public Task[] getBirthPlan() {
		return birthPlan;
	}
	public void setBirthPlan(Task[] birthPlan) {
		this.birthPlan = birthPlan;
	}
	public Task[] getBirthEssentials() {
		return birthEssentials;
	}
	public void setBirthEssentials(Task[] birthEssentials) {
		this.birthEssentials = birthEssentials;
	}
	public BabyNameFavorite[] getBabyNameFavorites() {
		return babyNameFavorites;
	}
	public void setBabyNameFavorites(BabyNameFavorite[] babyNameFavorites) {
		this.babyNameFavorites = babyNameFavorites;
	}
	public Prefs getPreferences() {
		return preferences;
	}
	public void setPreferences(Prefs preferences) {
		this.preferences = preferences;
	}
}
