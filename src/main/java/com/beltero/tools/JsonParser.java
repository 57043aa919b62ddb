package com.beltero.tools;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads the dictation service's result JSON.
 */
public class JsonParser {

	/**
	 * Joins the first candidate word of each entry of "ws", in order; a result that does not parse
	 * gives what was read before the fault.
	 */
	public static String parseIatResult(String json) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONArray words = new JSONObject(json).getJSONArray("ws");
			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				// Only candidate 0 is taken. An empty "cw" array throws here, which ends the loop
				// but keeps the earlier words.
				ret.append(items.getJSONObject(0).getString("w"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
