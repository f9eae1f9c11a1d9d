/*
 * Holds a BMI range and the matching overallWeightGain and tri1WeightGain ranges. All of them are
 * set once through the constructor and exposed only through getters, so an instance cannot change
 * after it is built.
 */
package com.midevan.babybumpcore.model;

public class BMICategory {

	/**
	 * Bounds are stored exactly as passed. Nothing checks that low is at most high, and this class
	 * does not decide whether a bound is inclusive.
	 */
	private float bmiLow;
	private float bmiHigh;
	private float overallWeightGainLow;
	private float overallWeightGainHigh;
	private float tri1WeightGainLow;
	private float tri1WeightGainHigh;
	
	public BMICategory(float bmiLow, float bmiHigh,	float overallWeightGainLow,
			float overallWeightGainHigh, float tri1WeightGainLow,
			float tri1WeightGainHigh) {
		super();
		this.bmiLow = bmiLow;
		this.bmiHigh = bmiHigh;
		this.overallWeightGainLow = overallWeightGainLow;
		this.overallWeightGainHigh = overallWeightGainHigh;
		this.tri1WeightGainLow = tri1WeightGainLow;
		this.tri1WeightGainHigh = tri1WeightGainHigh;
	}
	
	public float getBmiLow() {
		return bmiLow;
	}
	public float getBmiHigh() {
		return bmiHigh;
	}
	public float getOverallWeightGainLow() {
		return overallWeightGainLow;
	}
	public float getOverallWeightGainHigh() {
		return overallWeightGainHigh;
	}
	public float getTri1WeightGainLow() {
		return tri1WeightGainLow;
	}
	public float getTri1WeightGainHigh() {
		return tri1WeightGainHigh;
	}
}
