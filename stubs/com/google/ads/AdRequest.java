/*
 * Stand-in for the AdMob SDK's ad request (the SDK is not served here), with only the members
 * that the project calls; AdView shows what it holds.
 */
package com.google.ads;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class AdRequest {
	Set<String> keywords = new LinkedHashSet<String>();
	Map<String, Object> extras = new HashMap<String, Object>();
	boolean testing;

	public void setExtras(Map<String, Object> extras) {
		this.extras = extras;
	}

	public void setTesting(boolean testing) {
		this.testing = testing;
	}

	public void addKeyword(String keyword) {
		if (keyword != null) {
			keywords.add(keyword);
		}
	}
}
