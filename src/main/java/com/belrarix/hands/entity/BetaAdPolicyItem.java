package com.belrarix.hands.entity;

/**
 * The stored ad policies: the default spec (a JSON object) and the special specs of the
 * placements (a JSON array), as AdSpec parses them.
 */
public class BetaAdPolicyItem {
	public String mDefaultPolicy;
	public String mSpecialPolicy;

	public BetaAdPolicyItem(String defaultPolicy, String specialPolicy) {
		mDefaultPolicy = defaultPolicy;
		mSpecialPolicy = specialPolicy;
	}
}
