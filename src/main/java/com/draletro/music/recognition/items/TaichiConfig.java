/*
 * Holds an enable switch and location-keyed threshold groups parsed from JSON. parse builds one
 * Threshold per "thresholds" element, pairing its "loc" string list with five doubles read from
 * "tops" under keys top10 to top50. getThresholdByLoc then picks the first group whose locations
 * include a given one.
 */
package com.draletro.music.recognition.items;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaichiConfig {
	private boolean enable;
	private List<Threshold> thresholds;
	
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public List<Threshold> getThresholds() {
		return thresholds;
	}
	public void setThresholds(List<Threshold> thresholds) {
		this.thresholds = thresholds;
	}
	
	/**
	 * Returns the first match in list order, so a location listed in two groups resolves to the
	 * earlier one. Returns null when nothing matches or thresholds is null or empty.
	 */
	public Threshold getThresholdByLoc(String loc) {
		Threshold threshold = null;
		if(thresholds != null && thresholds.size() > 0) {
			for(Threshold group : thresholds) {
				if(group.getLocs().contains(loc)) {
					threshold = group;
					break;
				}
			}
		}
		return threshold;
	}
	
	/**
	 * Never returns null. On malformed JSON or a missing key it returns the object filled so far.
	 * For example, enable may be set while thresholds is still null, and then getThresholdByLoc
	 * returns null.
	 */
	public static TaichiConfig parse(String json) {
		TaichiConfig taichiConfig = new TaichiConfig();
		try {
            JSONObject jObj = new JSONObject(json);
            taichiConfig.setEnable(jObj.getBoolean("enable"));
            
            List<Threshold> thresholds = new ArrayList<Threshold>();
            JSONArray jArrThresholds = jObj.getJSONArray("thresholds");
            int len = jArrThresholds.length();
            for(int i=0;i<len;i++) {
            	JSONArray jArrLocs = jArrThresholds.getJSONObject(i).getJSONArray("loc");
            	List<String> locs = new ArrayList<String>();
            	for(int j=0;j<jArrLocs.length();j++) {
            		locs.add(jArrLocs.getString(j));
            	}
            	
            	// All five tops keys are required. A missing one throws before setThresholds runs,
            	// which discards every group parsed so far.
            	JSONObject jObjTops = jArrThresholds.getJSONObject(i).getJSONObject("tops");
            	HashMap<String, Double> mapTops = new HashMap<String, Double>();
            	mapTops.put("top10", jObjTops.getDouble("top10"));
            	mapTops.put("top20", jObjTops.getDouble("top20"));
            	mapTops.put("top30", jObjTops.getDouble("top30"));
            	mapTops.put("top40", jObjTops.getDouble("top40"));
            	mapTops.put("top50", jObjTops.getDouble("top50"));
            	
            	Threshold threshold = new Threshold();
            	threshold.setLocs(locs);
            	threshold.setTops(mapTops);
            	
            	thresholds.add(threshold);
            }
            
            taichiConfig.setThresholds(thresholds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
		
		return taichiConfig;
	}
	
	/**
	 * One group: the locations it covers and a map from keys top10 to top50 to their double
	 * values.
	 */
	public static class Threshold {
		private List<String> locs;
		private HashMap<String, Double> tops;
		
		public List<String> getLocs() {
			return locs;
		}
		public void setLocs(List<String> locs) {
			this.locs = locs;
		}
		public HashMap<String, Double> getTops() {
			return tops;
		}
		public void setTops(HashMap<String, Double> tops) {
			this.tops = tops;
		}
	}
}
