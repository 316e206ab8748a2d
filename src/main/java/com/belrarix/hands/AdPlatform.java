/*
 * Holds fixed strings shared by the ad code: platform names, a server address, and the version and
 * brand tags that AlpAdRequestParams sends as adv and adt.
 */
package com.belrarix.hands;

public class AdPlatform {

	public static final String GoogleAdsense = "Google";
	public static final String Mobclix = "Mobclix";
	public static final String QW = "QW";
	public static final String SERVERURL = "http://dev.adserver.example";
	
	// set version
	public static final String Version = "1.5.7"; 

	// set brand
	public static final String Brand = "IAC_G_Ad_A_Beta";
}
