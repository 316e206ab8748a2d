/*
 * Turns JSON ad configuration into per-placement settings objects and serves them from a lazily
 * loaded static cache. A default config becomes the shared current spec. Each element of a
 * special-config JSON array is parsed on top of that default and stored under its placement id, so
 * it inherits what it leaves out, apart from a few keys whose fallback is fixed rather than the
 * current value. The static map, current and loaded are shared by all callers: the first getAdSpec
 * or getSpecAdSpec call after start or clear loads them, and later calls ignore their arguments.
 * Instance getters mostly return parsed values, while keyword getters rotate through their lists
 * and a few getters clamp or convert on read.
 */
package com.belrarix.hands;

import com.belrarix.hands.util.LogHelper;
import com.belrarix.hands.util.StringUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance holds one placement's settings, built by applying one or more JSON configs over
 * the field defaults declared below.
 */
public class AdSpec {
	public static final String KEY_DEFAULT_CONFIG = "default_config";
	public static final String KEY_SPECIAL_CONFIG = "special_config";
	public static final String KEY_VERSION = "version";
	public static final String KEY_UPDATE_TIME = "update_time";
	public static final String KEY_EXPIRE_TIME = "expire_time";

	public static final String PARAMETER_ADFONIC_RATE = "adfonicRate";
	public static final String PARAMETER_INMOBI_RATE = "inmobiRate";
	public static final String PARAMETER_ADMOB_PUBLISHER_ID = "admobPublisherId";
	public static final String PARAMETER_SOMA_CLICK_RATE = "somaClickRate";
	/**
	 * Fallback adSense keyword string that parse uses when a config has no adSenseKeyword key;
	 * being static, it affects every spec parsed after it is set.
	 */
	public static String ADSENSE_KEYWORDS;

	/**
	 * Map from placement id to AdSpec. Entries are only ever added, so clear() keeps
	 * earlier placements, and a reload overwrites them by id.
	 */
	private static HashMap<String, AdSpec> specsById = new HashMap<>();
	/**
	 * Spec built from the default config; it is null before the first load and again after clear,
	 * and a null value makes the next getter load again.
	 */
	private static AdSpec current = null;
	private static boolean loaded = false;

	/**
	 * Also serves as the key under which loadSpecs stores the spec in specsById, through getId.
	 */
	private String placement = "Default";
	/**
	 * Filled from the JSON key "enable", not "enabled".
	 */
	private boolean enabled = false;
	private boolean toggle = false;
	/**
	 * In milliseconds; getSwapInterval raises anything under 30000 to 30000.
	 */
	private int swapInterval = 60 * 1000;
	private int clickAdRate = 0;
	private boolean showCloseButton = false;

	private String[] admobKeywords = {};
	/**
	 * Rotation cursor for getAdMobKeyword; the modulo in that getter keeps it between 0 and the
	 * list length.
	 */
	private int admobKeywordIndex;
	private int admobRate = 0;
	private boolean admobClick = false;
	private int admobClickRate = 0;
	private String admobPublisherId = "";
	private String admobTextColor;
	private String admobBackgroundColor;
	private int admobAdInterval = 600;
	private boolean admobRefreshWhenShow = true;
	private String admobSearchQuery = "";
	private boolean admobGoneWithoutAd = false;

	private String adSenseClientId;
	private String adSenseChannelId;
	private String adSenseCompanyName;
	private String adSenseAppName;
	private boolean adSenseRefreshWhenShow = true;
	private int adSenseAdType = 0;
	private int adSenseAdFormat = 0;
	private String adSenseColorBackground;
	private String adSenseColorText;
	private String adSenseColorLink;
	private String adSenseColorBorder;
	private String adSenseColorUrl;
	private String adSenseAlternateColor;
	private String adSenseAlternateAdUrl;
	private String[] adSenseKeywords = {};
	private int adSenseRate = 80;
	private int adSenseKeywordIndex;
	private int adSenseExpandDirection = 0;

	private boolean getByContents = false;// is getAD by contents(not keywords)
											// in AdSense
	private int qwRate = 0;
	private boolean qwClick = false;
	private int qwClickRate = 0;
	private String qwSiteId = "";
	private String qwPublisherId = "";
	private int qwAdInterval = 600;
	private boolean qwAdRefreshWhenShow = true;
	private int qwPlacement = 0;
	private int qwMediaType = 0;
	private String qwBGColor = "";
	private String qwTextColor = "";
	private int qwRequestMode = 0;
	private int qwDisplayMode = 0;
	private int qwAnimationType = 0;

	private String[] mobclixKeywords = {};
	private int mobclixKeywordIndex;
	private int mobclixRate = 10;
	private boolean mobclixClick = true;
	private int mobclixClickRate = 2;
	private String mobclixApplicationId;

	private String[] somaKeywords = {};
	private int somaKeywordIndex;
	private int somaRate = 10;
	private boolean somaClick = true;
	private int somaClickRate = 2;
	private String somaPublisherId;
	private String somaSiteId;
	
	private String[] adfonicKeywords = {};
	private int adfonicKeywordIndex;
	private int adfonicRate = 0;
	private boolean adfonicClick = false;
	private int adfonicClickRate = 2;
	private String adfonicApplicationId;

	private String[] inmobiKeywords = {};
	private int inmobiKeywordIndex;
	private int inmobiRate = 0;
	private String inmobiApplicationId;
	
	/**
	 * In seconds; getDefaultAdStay multiplies it by 1000.
	 */
	private int defaultStay = 0;
	private int defaultAdRate = 0;

	public AdSpec() {

	}

	/**
	 * Starts from the field defaults and overrides only the keys present in config; text that is
	 * not valid JSON leaves every default in place.
	 */
	public AdSpec(String config) {
		parse(config);
	}

	/**
	 * Treats an explicit JSON null the same as a missing key, so in both cases defaultValue is
	 * returned.
	 */
	private static String optStringOrDefault(JSONObject json, String key,
			String defaultValue) {
		return json.isNull(key) ? defaultValue : json.optString(key,
				defaultValue);
	}

	/**
	 * Every assignment falls back to the field's current value, so a second call layers its config
	 * over the first; loadSpecs relies on this to apply a special config on top of the default
	 * one.
	 */
	private void parse(String config) {
		JSONObject cfg = null;
		try {
			cfg = new JSONObject(config);
		} catch (Exception ex) {
			// Only a log line is written here; cfg stays null and no field changes.
			LogHelper.e("AdSpec", "can not parse config:" + config);
		}
		if (cfg != null) {
			this.placement = cfg.optString("placement", placement);
			this.enabled = cfg.optBoolean("enable", enabled);
			this.swapInterval = cfg.optInt("swapInterval", swapInterval);
			this.clickAdRate = cfg.optInt("clickAdRate", clickAdRate);
			this.showCloseButton = cfg.optBoolean("showCloseButton",
					showCloseButton);
			this.toggle = cfg.optBoolean("toggle", toggle);

			// admob
			String keywords = cfg.optString("admobKeyword", null);
			if (keywords != null) {
				// The value is a semicolon-separated list, e.g. "a;b;c" gives three keywords; a
				// string of only semicolons splits to zero items and keeps the old list, while an
				// empty string gives one empty keyword.
				String[] keys = keywords.split(";");
				if (keys.length > 0)
					this.admobKeywords = keys;
			}
			this.admobRate = cfg.optInt("admobRate", admobRate);
			this.admobClick = cfg.optBoolean("admobClick", admobClick);
			this.admobClickRate = cfg.optInt("admobClickRate", admobClickRate);
			this.admobPublisherId = optStringOrDefault(cfg,
					"admobPublisherId", this.admobPublisherId);
			// Unlike most fields, the fallback here and on the background color is null rather
			// than the current value, so a later parse without the key clears a color set by an
			// earlier one.
			this.admobTextColor = optStringOrDefault(cfg, "admobTextColor",
					null);
			this.admobBackgroundColor = optStringOrDefault(cfg,
					"admobBackgroundColor", null);
			this.admobAdInterval = cfg.optInt("admobAdInterval",
					admobAdInterval);
			this.admobRefreshWhenShow = cfg.optBoolean(
					"admobRefreshWhenShow", admobRefreshWhenShow);
			this.admobSearchQuery = optStringOrDefault(cfg,
					"admobSearchQuery", admobSearchQuery);
			this.admobGoneWithoutAd = cfg.optBoolean("admobGoneWithoutAd",
					admobGoneWithoutAd);

			// adsense
			keywords = cfg.optString("adSenseKeyword",
					AdSpec.ADSENSE_KEYWORDS);
			// When the key is absent the static ADSENSE_KEYWORDS string is used instead of the
			// current list, so a special config without the key takes that fallback over the
			// default config's keywords, unless ADSENSE_KEYWORDS is null.
			if (keywords != null) {
				String[] keys = keywords.split(";");
				if (keys.length > 0)
					this.adSenseKeywords = keys;
			}
			this.adSenseRate = cfg.optInt("adSenseRate", adSenseRate);
			this.adSenseClientId = optStringOrDefault(cfg, "adSenseClientId",
					this.adSenseClientId);
			this.adSenseChannelId = optStringOrDefault(cfg,
					"adSenseChannelId", this.adSenseChannelId);
			this.adSenseCompanyName = optStringOrDefault(cfg,
					"adSenseCompanyName", this.adSenseCompanyName);
			this.adSenseAppName = cfg.optString("adSenseAppName",
					this.adSenseAppName);
			this.adSenseRefreshWhenShow = cfg.optBoolean(
					"adSenseRefreshWhenShow", adSenseRefreshWhenShow);

			this.adSenseAdType = cfg.optInt("adSenseAdType", this.adSenseAdType);
			this.adSenseColorBackground = optStringOrDefault(cfg,
					"adSenseColorBackground", this.adSenseColorBackground);
			this.adSenseColorBorder = optStringOrDefault(cfg,
					"adSenseColorBorder", this.adSenseColorBorder);
			this.adSenseColorLink = optStringOrDefault(cfg,
					"adSenseColorLink", this.adSenseColorLink);
			this.adSenseColorText = optStringOrDefault(cfg,
					"adSenseColorText", this.adSenseColorText);
			this.adSenseColorUrl = optStringOrDefault(cfg,
					"adSenseColorUrl", this.adSenseColorUrl);
			this.adSenseAlternateColor = optStringOrDefault(cfg,
					"adSenseAlternateColor", this.adSenseAlternateColor);
			this.adSenseAlternateAdUrl = optStringOrDefault(cfg,
					"adSenseAlternateAdUrl", this.adSenseAlternateAdUrl);
			this.adSenseAdFormat = cfg.optInt("adSenseAdFormat",
					this.adSenseAdFormat);
			this.adSenseExpandDirection = cfg.optInt(
					"adSenseExpandDirection", this.adSenseExpandDirection);

			this.getByContents = cfg.optBoolean("isGetByContents",
					getByContents);

			// qw
			keywords = cfg.optString("qwKeyword", null);
			this.qwRate = cfg.optInt("qwRate", qwRate);
			this.qwClick = cfg.optBoolean("qwClick", qwClick);
			this.qwClickRate = cfg.optInt("qwClickRate", qwClickRate);
			this.qwSiteId = optStringOrDefault(cfg, "qwSiteId", this.qwSiteId);
			this.qwPublisherId = optStringOrDefault(cfg, "qwPublisherId",this.qwPublisherId);
			this.qwAdInterval = cfg.optInt("qwAdInterval", qwAdInterval);
			this.qwAdRefreshWhenShow = cfg.optBoolean("qwAdRefreshWhenShow",
					qwAdRefreshWhenShow);
			this.qwPlacement = cfg.optInt("qwPlacement", qwPlacement);
			this.qwMediaType = cfg.optInt("qwMediaType", qwMediaType);
			this.qwBGColor = optStringOrDefault(cfg, "qwBGColor", qwBGColor);
			this.qwTextColor = optStringOrDefault(cfg, "qwTextColor",qwTextColor);
			this.qwRequestMode = cfg.optInt("qwRequestMode", qwRequestMode);
			this.qwDisplayMode = cfg.optInt("qwDisplayMode", qwDisplayMode);
			this.qwAnimationType = cfg.optInt("qwAnimationType", qwAnimationType);
			// mobclix
			this.mobclixRate = cfg.optInt("mobclixRate", mobclixRate);
			this.mobclixClick = cfg.optBoolean("mobclixClick", mobclixClick);
			this.mobclixClickRate = cfg.optInt("mobclixClickRate",mobclixClickRate);
			this.mobclixApplicationId = optStringOrDefault(cfg,"mobclixApplicationId", mobclixApplicationId);
			
			// soma
			this.somaRate = cfg.optInt("somaRate", somaRate);
			this.somaClick = cfg.optBoolean("somaClick", somaClick);
			this.somaClickRate = cfg.optInt("somaClickRate", somaClickRate);
			this.somaPublisherId = optStringOrDefault(cfg, "somaPublisherId",	somaPublisherId);
			this.somaSiteId = optStringOrDefault(cfg, "somaSiteId",somaSiteId);

			keywords = cfg.optString("somaKeyword", null);
			if (keywords != null) {
				String[] keys = keywords.split(";");
				if (keys.length > 0)
					this.somaKeywords = keys;
			}
			// Adfonic
			this.adfonicRate = cfg.optInt("adfonicRate", adfonicRate);
			this.adfonicClick = cfg.optBoolean("adfonicClick", adfonicClick);
			this.adfonicClickRate = cfg.optInt("adfonicClickRate",adfonicClickRate);
			this.adfonicApplicationId = optStringOrDefault(cfg,"adfonicApplicationId", adfonicApplicationId);

			// InMobi
			keywords = cfg.optString("inmobiKeyword", null);
			if (keywords != null) {
				String[] keys = keywords.split(";");
				if (keys.length > 0)
					this.inmobiKeywords = keys;
			}
			this.inmobiRate = cfg.optInt("inmobiRate", inmobiRate);
			this.inmobiApplicationId = optStringOrDefault(cfg, "inmobiApplicationId",
					inmobiApplicationId);

			this.defaultStay = cfg.optInt("defaultStay", defaultStay);
			this.defaultAdRate = cfg.optInt("defaultAdRate", defaultAdRate);
		}
	}

	/**
	 * Rebuilds current from defaultSpecs and adds each special entry to specsById; with no
	 * defaultSpecs the special list is not read and current is a spec with only field defaults.
	 */
	private static void loadSpecs(String defaultSpecs, String specialSpecs) {
		try {

			if (defaultSpecs != null) {
				current = new AdSpec(defaultSpecs);
				if (specialSpecs != null) {
					JSONArray specs = new JSONArray(specialSpecs);
					int count = specs.length();
					for (int i = 0; i < count; i++) {
						JSONObject spec = specs.getJSONObject(i);
						// Parsing the default first and the entry second gives the entry's keys
						// priority: a default swapInterval of 60000 and an entry value of 45000
						// yield 45000, while an entry without swapInterval keeps 60000.
						AdSpec adSpec = new AdSpec();
						adSpec.parse(defaultSpecs);
						adSpec.parse((spec.toString()));
						// Keyed by the placement left after both parses, so an entry without
						// placement is stored under the default's placement, and two entries with
						// the same placement leave only the later one.
						specsById.put(adSpec.getId(), adSpec);
					}
				}
			} else {
				current = new AdSpec();
			}
		} catch (Exception ex) {
			// A bad special spec keeps the default spec parsed above.
			if (current == null)
				current = new AdSpec();
		}

		// Set even after a failure, so a broken config is not parsed again on every call; entries
		// stored before a failing array element stay in the map.
		loaded = true;
	}

	/**
	 * Makes the next getAdSpec or getSpecAdSpec call load again from the strings passed to it.
	 */
	public static void clear() {
		loaded = false;
		current = null;
	}

	/**
	 * The arguments matter only when a load is needed; once loaded, different config strings are
	 * ignored until clear is called.
	 */
	public static AdSpec getAdSpec( String defaultSpecs, String specialSpecs) {
		if (loaded == false || current == null)
			loadSpecs(defaultSpecs, specialSpecs);
		return current;
	}

	/**
	 * Falls back to the default spec when no special entry has this id, including a null id, which
	 * loadSpecs only stores if a parsed placement is null.
	 */
	public static AdSpec getSpecAdSpec(String defaultSpecs, String specialSpecs, String id) {
		if (loaded == false || current == null)
			loadSpecs(defaultSpecs, specialSpecs);
		return specsById.containsKey(id) ? specsById.get(id)
				: current;
	}

	public String getAdMobBackgroundColor() {
		return admobBackgroundColor;
	}

	public int getAdMobClickRate() {
		return admobClickRate;
	}

	/**
	 * Returns the keywords in turn, one per call, wrapping around: with three keywords successive
	 * calls read indexes 0, 1, 2, 0. Reducing the cursor modulo the length before reading keeps
	 * the index valid and stops it growing past the list size; an empty list gives null.
	 */
	public String getAdMobKeyword() {
		String adMobKeyword = null;
		if (admobKeywords != null) {
			int count = admobKeywords.length;
			if (count > 0) {
				this.admobKeywordIndex = admobKeywordIndex % count;
				adMobKeyword = admobKeywords[admobKeywordIndex];
				admobKeywordIndex++;
			}
		}
		return adMobKeyword;
	}

	public String getAdMobPublisherId() {
		return admobPublisherId;
	}

	public int getAdMobRate() {
		return admobRate;
	}

	public String getAdMobTextColor() {
		return admobTextColor;
	}

	public String getAdSenseAlternateAdUrl() {
		return adSenseAlternateAdUrl;
	}

	public String getAdSenseAlternateColor() {
		return adSenseAlternateColor;
	}

	public String getAdSenseAppName() {
		return adSenseAppName;
	}

	public String getAdSenseChannelId() {
		return adSenseChannelId;
	}

	public String getAdSenseClientId() {
		return adSenseClientId;
	}

	public String getAdSenseColorBackground() {
		return adSenseColorBackground;
	}

	public String getAdSenseColorBorder() {
		return adSenseColorBorder;
	}

	public String getAdSenseColorLink() {
		return adSenseColorLink;
	}

	public String getAdSenseColorText() {
		return adSenseColorText;
	}

	public String getAdSenseColorUrl() {
		return adSenseColorUrl;
	}

	public String getAdSenseCompanyName() {
		return adSenseCompanyName;
	}

	/**
	 * Rotates through the adSense keywords the same way as getAdMobKeyword, giving null when the
	 * list is empty.
	 */
	public String getAdSenseKeyword() {
		String mKeyword = null;
		if (adSenseKeywords != null) {
			int count = adSenseKeywords.length;
			if (count > 0) {
				this.adSenseKeywordIndex = adSenseKeywordIndex % count;
				mKeyword = adSenseKeywords[adSenseKeywordIndex];
				adSenseKeywordIndex++;
			}
		}
		return mKeyword;
	}

	public int getAdSenseRate() {
		return adSenseRate;
	}

	public int getAdfonicClickRate() {
		return adfonicClickRate;
	}

	public String getAdfonicKeyword() {
		String adfonicKeyword = null;
		if (adfonicKeywords != null) {
			int adfonicLength = adfonicKeywords.length;
			if (adfonicLength > 0) {
				this.adfonicKeywordIndex = adfonicKeywordIndex % adfonicLength;
				adfonicKeyword = adfonicKeywords[adfonicKeywordIndex];
				adfonicKeywordIndex++;
			}
		}
		return adfonicKeyword;
	}

	public String getAdfonicPublisherId() {
		return adfonicApplicationId;
	}

	public int getAdfonicRate() {
		return adfonicRate;
	}
	
	public int getAdmobAdInterval(){
		return admobAdInterval;
	}
	
	public String getAdmobSearchQuery(){
		return admobSearchQuery;
	}
	
	public int getClickAdRate() {
		return clickAdRate;
	}

	public int getDefaultAdRate() {
		return defaultAdRate;
	}

	/**
	 * Converts the configured seconds to milliseconds, e.g. defaultStay 5 gives 5000; values above
	 * 2147483 overflow the int result.
	 */
	public int getDefaultAdStay() {
		return defaultStay * 1000;
	}

	public String getId() {
		return placement;
	}

	/**
	 * Rotates through the InMobi keywords the same way as getAdMobKeyword.
	 */
	public String getInMobiKeyword() {
		String inmobiKeyword = null;
		if (inmobiKeywords != null) {
			int inmobiLength = inmobiKeywords.length;
			if (inmobiLength > 0) {
				this.inmobiKeywordIndex = inmobiKeywordIndex % inmobiLength;
				inmobiKeyword = inmobiKeywords[inmobiKeywordIndex];
				inmobiKeywordIndex++;
			}
		}
		return inmobiKeyword;
	}

	/**
	 * Returns 0 whenever StringUtil.isNullOrEmpty holds for the application id, and writes that 0
	 * back into the field, so the configured rate is lost for this instance.
	 */
	public int getInMobiRate() {
		if (StringUtil.isNullOrEmpty(inmobiApplicationId)) {
			inmobiRate = 0;
		}
		return inmobiRate;
	}

	public String getInMobiSiteId() {
		return inmobiApplicationId;
	}

	public String getMobclixKeyword() {
		String mobclixkeyword = null;
		if (mobclixKeywords != null) {

			int keywordLength = mobclixKeywords.length;

			if (keywordLength > 0) {
				this.mobclixKeywordIndex = mobclixKeywordIndex % keywordLength;
				mobclixkeyword = admobKeywords[mobclixKeywordIndex];
				mobclixKeywordIndex++;
			}

		}
		return mobclixkeyword;
	}

	public int getMobclixRate() {
		return mobclixRate;
	}

	public String getMoblixApplicationId() {
		return mobclixApplicationId;
	}

	public int getMoblixClickRate() {
		return mobclixClickRate;
	}
	
	public int getSOMAClickRate() {
		return somaClickRate;
	}

	/**
	 * Rotates through the SOMA keywords the same way as getAdMobKeyword.
	 */
	public String getSOMAKeyword() {
		String somakeyword = null;
		if (somaKeywords != null) {
			int keywordLength = somaKeywords.length;
			if (keywordLength > 0) {
				this.somaKeywordIndex = somaKeywordIndex % keywordLength;
				somakeyword = somaKeywords[somaKeywordIndex];
				somaKeywordIndex++;
			}
		}
		return somakeyword;
	}

	public String getSOMAPublisherId() {
		return somaPublisherId;
	}
	
	public int getSOMARate() {
		return somaRate;
	}

	public String getSOMASiteId() {
		return somaSiteId;
	}
	
	public boolean getShowCloseButton() {
		return showCloseButton;
	}

	/**
	 * Clamps to at least 30000 ms and stores the clamped value, e.g. a configured 10000 is
	 * returned and kept as 30000; larger values pass through unchanged.
	 */
	public int getSwapInterval() {
		if (swapInterval < 30 * 1000) {
			swapInterval = 30 * 1000;
		}
		return this.swapInterval;
	}

	public boolean isAdMobClick() {
		return admobClick;
	}

	public boolean isAdSenseRefreshWhenShow() {
		return adSenseRefreshWhenShow;
	}

	public boolean isAdfonicClick() {
		return adfonicClick;
	}
	
	public boolean isAdmobGoneWithoutAd() {
		return admobGoneWithoutAd;
	}
	
	public boolean isAdmobRefreshWhenShow() {
		return admobRefreshWhenShow;
	}

	public boolean isEnable() {
		return enabled;
	}

	public boolean isGetAdsenseByContents() {
		return getByContents;
	}

	public boolean isMoblixClick() {
		return mobclixClick;
	}
	
	public boolean isQwAdRefreshWhenShow() {
		return qwAdRefreshWhenShow;
	}

	public boolean isSOMAClick() {
		return somaClick;
	}

	public boolean isToggle() {
		return toggle;
	}

	/**
	 * Changes only this object's placement; specsById keeps it under the id it had when stored.
	 */
	public void setId(String id) {
		this.placement = id;
	}
}
