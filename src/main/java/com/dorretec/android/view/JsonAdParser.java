/*
 * Turns a JSON ad response string into a VastParser result. The top-level object must hold a
 * "vast" object, and its "ad" array, if present, is stored in the result's ads field. Failures are
 * reported through the status field, not by throwing: 100 when "vast" is missing or is not an
 * object, and 101 when the text is not valid JSON or "ad" is not an array.
 */
package com.dorretec.android.view;

import java.util.Iterator;

import com.dorretec.android.vast.VastParser;

import org.json.JSONException;
import org.json.JSONObject;

/***************************************************************************************************************************************
 * Description: parser for the json ad response
 ***************************************************************************************************************************************/
public final class JsonAdParser {

	final String fileName = "JsonADPlayerParser.java";
	static String lastJson = "";

	/*******************************************************************************************************
	 * json data 를 가져와 파싱 함.
	 * 
	 * @param responseString
	 *            : json 전체
	 *******************************************************************************************************/
	public static VastParser parse(String responseString) {
		VastParser vastParser = new VastParser();
		try {
			JSONObject json = null;
			JSONObject jobject = new JSONObject(responseString);
			try {
				json = jobject.getJSONObject("vast");
			} catch (Exception e) {
				vastParser.status = 100;
				return vastParser;
			}
			Iterator<String> itr = json.keys();
			while (itr.hasNext()) {
				String key = itr.next();
				// Scanning the keys leaves ads unset when there is no "ad" key, so a response
				// without ads does not throw.
				if (key.equals("ad")) {
					vastParser.ads = json.getJSONArray("ad");
				}
			}
		} catch (JSONException e1) {
			vastParser.status = 101;
			e1.printStackTrace();
		}
		return vastParser;
	}
}
