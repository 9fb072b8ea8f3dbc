/*
 * Formats an operation result and description as a JSON string of the form
 * {"body":{"oprResult":...,"oprDesc":...}}, using a lazily created single instance.
 */
package com.unicom.open.service.util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建返回数据格式
 * 
 * 
 */
public class CreateJson {
	private String TAG = "CreateJson";
	private static CreateJson instance;

	private CreateJson() {
	};

	private static synchronized void syncInit() {
		if (instance == null) {
			instance = new CreateJson();
		}
	}

	public static CreateJson getInstance() {
		if (instance == null) {
			syncInit();
		}
		return instance;
	}

	public String createJson(String oprResult, String oprDesc) {
		JSONObject content = new JSONObject();
		JSONObject result = new JSONObject();
		try {
			result.put("oprResult", oprResult);
			// In org.json, putting a null value removes the key, so createJson("0", null) yields
			// {"body":{"oprResult":"0"}}.
			result.put("oprDesc", oprDesc);
			content.put("body", result);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		MyLogUtil.d(TAG, "==createjson:" + content.toString());
		return content.toString();
	}

	public String createJson(int oprResult, String oprDesc) {
		// The int code becomes its decimal text, so the result always appears as a JSON string.
		return createJson(oprResult + "", oprDesc);
	}
}
