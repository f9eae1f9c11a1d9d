// Stand-in for the InMobi SDK's EthnicityType.
package com.inmobi.androidsdk;

public enum EthnicityType {
	Eth_None, Eth_Mixed, Eth_Other
}
