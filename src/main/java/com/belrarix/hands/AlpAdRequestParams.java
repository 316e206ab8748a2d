/*
 * Collects device, app and policy values into three maps when constructed and serializes them into
 * one encoded parameter string. The constructor fills the maps from the three context objects,
 * skipping any that is null, and always adds the Android build fields, the platform version and
 * brand, and three fixed policy flags. getQueryString then writes each non-null value as key=value
 * with the value URL-encoded as UTF-8, joined by '*': device map first, then app, then policy.
 * Order within each map follows HashMap iteration and is not fixed.
 */
package com.belrarix.hands;

import com.belrarix.hands.util.XmlUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class AlpAdRequestParams {
	private Map<String, Object> deviceParams = new HashMap<>();
	private Map<String, Object> appParams = new HashMap<>();
	private Map<String, Object> policyParams = new HashMap<>();
	
	public AlpAdRequestParams(AlpDeviceContext deviceContext,AlpAppContext appContext, AlpSharedContext store){
		if(deviceContext!=null){
			// getDeviceId returns the Android id or a fixed placeholder, so this value is never
			// null.
			deviceParams.put("did", deviceContext.getDeviceId());
			deviceParams.put("cou", deviceContext.getCountryCode());
			deviceParams.put("car", deviceContext.getNetworkOperator());
			deviceParams.put("pt", deviceContext.getPhoneType());
			deviceParams.put("pnt", deviceContext.getNetworkType());
			deviceParams.put("h", deviceContext.getDisplayHeight());
			deviceParams.put("w", deviceContext.getDisplayWidth());
		}
		
		deviceParams.put("mo", android.os.Build.MODEL);
		deviceParams.put("br", android.os.Build.BRAND);
		deviceParams.put("pro", android.os.Build.PRODUCT);
		deviceParams.put("ve", android.os.Build.VERSION.RELEASE);
		deviceParams.put("bo", android.os.Build.BOARD);
		deviceParams.put("sdk", android.os.Build.VERSION.SDK);
		deviceParams.put("adv", AdPlatform.Version);
		deviceParams.put("adt", AdPlatform.Brand);
		
		if(appContext!=null){
			appParams.put("pn", appContext.getPackageName());
			appParams.put("vn", appContext.getVersionCode());
			appParams.put("avn", appContext.getVersionName());
		}
		if(store!=null){
			policyParams.put("pi", store.getPolicyId());
			policyParams.put("pv", store.getPolicyVersion());
			policyParams.put("inrc", store.getRecordInfo());
			policyParams.put("cg", store.getClientGuid());
			policyParams.put("inu", store.isNewUser());
			// The flag up=gnv is added only when more than a day has passed since the stored check
			// time; a stored time of 0 always qualifies.
			long checkTime = store.getLastUpdateCheckTime();
			// ask for a new version at most once a day
			if(new Date().getTime()-checkTime > XmlUtil.ONE_DAY_IN_MILLISECONDS){
				policyParams.put("up", "gnv");
			}
			policyParams.put("upi", store.getUpdateId());
			policyParams.put("upv", store.getUpdateVersion());
			policyParams.put("pmi", store.getPromoteId());
			policyParams.put("pmv", store.getPromoteVersion());
			policyParams.put("aai", store.getAboutId());
			policyParams.put("aav", store.getAboutVersion());
			policyParams.put("fsai", store.getFullScreenId());
			policyParams.put("fsav", store.getFullScreenVersion());

		}
		// These three flags are added even when store is null, so the policy map is never empty.
		policyParams.put("srp", "1");
		policyParams.put("iare", "1");
		policyParams.put("pm", "gnp");
	}
	
	/**
	 * Device and app entries are each followed by '*', while policy entries get '*' only when
	 * another entry follows, so the string normally ends with the last policy pair, e.g.
	 * mo=X*pn=Y*srp=1*iare=1*pm=gnp, with order varying.
	 */
	public String getQueryString(){
		StringBuilder param = new StringBuilder();
		for(Iterator<Map.Entry<String, Object>> i = deviceParams.entrySet().iterator();i.hasNext();){
			Map.Entry<String, Object> entry = i.next();
			if(entry.getValue()!=null){
				String value = null;
				try {
					// UTF-8 is a charset every Java platform must support, so the catch branch is
					// not expected to run; if it did, that entry would be left out.
					value = URLEncoder.encode(entry.getValue().toString(), "utf-8");
					param.append(entry.getKey()).append("=");
					param.append(value);
					param.append("*");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		for(Iterator<Map.Entry<String, Object>> i = appParams.entrySet().iterator();i.hasNext();){
			Map.Entry<String, Object> entry = i.next();
			if(entry.getValue()!=null){
				String value = null;
				try {
					value = URLEncoder.encode(entry.getValue().toString(), "utf-8");
					param.append(entry.getKey()).append("=");
					param.append(value);
					param.append("*");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		for(Iterator<Map.Entry<String, Object>> i = policyParams.entrySet().iterator();i.hasNext();){
			Map.Entry<String, Object> entry = i.next();
			if(entry.getValue()!=null){
				String value = null;
				try {
					value = URLEncoder.encode(entry.getValue().toString(), "utf-8");
					param.append(entry.getKey()).append("=");
					param.append(value);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			if(i.hasNext())
				param.append("*");
			
		}
		return param.toString();
	}
	
}
