// Stand-in for the InMobi SDK's GenderType.
package com.inmobi.androidsdk;

public enum GenderType {
	G_None, G_M, G_F
}
