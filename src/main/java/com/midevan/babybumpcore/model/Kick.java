/*
 * One kick, tied to its session through kickSessionId, with its time; every field starts at 0.
 */
package com.midevan.babybumpcore.model;

public class Kick {
	public int id = 0;
	public int kickSessionId = 0;
	public long kickTime = 0;
	public int kickSessionTime = 0;
}
