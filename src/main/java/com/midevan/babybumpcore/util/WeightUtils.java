/*
 * Works out a BMI category from the initial weight and height stored in Preferences. A lazily
 * created singleton holds four BMI bands. getBMICategory converts the stored values to pounds and
 * inches, computes BMI with the 703 factor, and picks the matching band. The static conversion
 * helpers are also usable on their own.
 */
package com.midevan.babybumpcore.util;

import android.content.Context;

import com.midevan.babybumpcore.model.BMICategory;

import java.util.ArrayList;
import java.util.Iterator;

public class WeightUtils {

	/**
	 * Created, and its bands filled, on the first call to getInstance.
	 */
	private static WeightUtils instance = null;

	private ArrayList<BMICategory> bmiCategories = null;

	public static WeightUtils getInstance() {
		if (instance == null) {
			instance = new WeightUtils();
			instance.init();
		}
		return instance;
	}

	protected void init() {
		bmiCategories = new ArrayList<BMICategory>();
		// The bands cover [low, high) ranges: 0–20, 20–25, 25–30 and 30–999999. They are
		// contiguous, so every positive BMI below 999999 falls into exactly one band.
		bmiCategories.add(new BMICategory(0f, 20f, 28f, 40f, 5f, 6f));
		bmiCategories.add(new BMICategory(20f, 25f, 25f, 32f, 3f, 5f));
		bmiCategories.add(new BMICategory(25f, 30f, 15f, 25f, 1f, 2f));
		bmiCategories.add(new BMICategory(30f, 999999f, 11f, 15f, 0f, 1f));
	}

	// returns null if there is missing information (i.e. missing height or
	// weight)
	public BMICategory getBMICategory(Context ctx) {
		// Defaults to lb and in when unset. Any other stored unit value is treated as kg or cm.
		String weightUnits = Preferences.get(ctx, "initialWeightUnits", "lb");
		String heightUnits = Preferences.get(ctx, "lengthUnits", "in");

		// Calculate pounds
		float pounds = 0.0f;
		if (weightUnits.equals("lb")) {
			String weightInLb = Preferences.get(ctx, "initialWeight");
			if ((weightInLb != null) && (weightInLb.length() > 0)) {
				try {
					// A blank or unparsable value leaves pounds at 0, which later makes the method
					// return null.
					pounds = Float.parseFloat(weightInLb);
				} catch (Exception e) {

				}
			}
		} else {
			String weightInKg = Preferences.get(ctx, "initialWeight");
			if ((weightInKg != null) && (weightInKg.length() > 0)) {
				try {
					pounds = convertKgToLb(Float.parseFloat(weightInKg));
				} catch (Exception e) {

				}
			}
		}

		// Calculate height in inches
		float heightInches = 0.0f;
		if (heightUnits.equals("in")) {
			String heightInIn = Preferences.get(ctx, "initialInches");
			if ((heightInIn != null) && (heightInIn.length() > 0)) {
				try {
					heightInches = Float.parseFloat(heightInIn);
				} catch (Exception e) {

				}
			}
		} else {
			String heightInCm = Preferences.get(ctx, "initialCentimeters");
			if ((heightInCm != null) && (heightInCm.length() > 0)) {
				try {
					heightInches = convertCmToIn(Float.parseFloat(heightInCm));
				} catch (Exception e) {

				}
			}
		}
		// Return BMI category (or null if weight or height is not valid)
		BMICategory bmiCategory = null;
		// Both values must be positive. Example: 150 lb and 65 in give 150 / 65 / 65 × 703 ≈
		// 24.96, which falls in the 20–25 band.
		if ((heightInches > 0) && (pounds > 0.0f)) {
			// Compute BMI
			float bmi = pounds / heightInches / heightInches * 703.0f;
			// Find appropriate BMI category
			bmiCategory = findBMICategoryForBMI(bmi);
		}
		return bmiCategory;
	}

	/**
	 * Linear scan that returns the first band with low ≤ bmi < high. A BMI of exactly 25 goes to
	 * the 25–30 band; NaN or values of 999999 and above return null.
	 */
	protected BMICategory findBMICategoryForBMI(float bmi) {
		Iterator<BMICategory> iter = bmiCategories.iterator();
		while (iter.hasNext()) {
			BMICategory bmiCategory = iter.next();
			if ((bmi >= bmiCategory.getBmiLow())
					&& (bmi < bmiCategory.getBmiHigh())) {
				return bmiCategory;
			}
		}
		return null;
	}

	public static float convertKgToLb(float weightInKg) {
		return weightInKg * 2.20462250f;
	}

	public static float convertLbToKg(float weightInLb) {
		return weightInLb * 0.45359236f;
	}

	public static float convertCmToIn(float lengthInCm) {
		// 0.39370078 is 1 / 2.54.
		return lengthInCm * 0.39370078f;
	}

	public static float convertInToCm(float lengthInIn) {
		return lengthInIn * 2.54f;
	}

}
