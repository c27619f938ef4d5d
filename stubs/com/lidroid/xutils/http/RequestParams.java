// Replacement for xUtils 2 RequestParams: query-string parameters for the URL and body parts (text or file)
// for a multipart POST; one value per name, the last one set wins.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	private final Map<String, String> queryStringParams = new LinkedHashMap<String, String>();
	private final Map<String, Object> bodyParams = new LinkedHashMap<String, Object>();

	public void addQueryStringParameter(String name, String value) {
		// xUtils keeps every pair added, so a repeated name is sent more than once there.
		queryStringParams.put(name, value);
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		bodyParams.put(name, file);
	}

	public Map<String, String> getQueryStringParams() {
		return queryStringParams;
	}

	/** Values are String or File. */
	public Map<String, Object> getBodyParams() {
		return bodyParams;
	}
}
