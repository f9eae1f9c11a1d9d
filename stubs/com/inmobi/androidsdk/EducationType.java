// Stand-in for the InMobi SDK's EducationType.
package com.inmobi.androidsdk;

public enum EducationType {
	Edu_None, Edu_HighSchool, Edu_College, Edu_Graduate
}
