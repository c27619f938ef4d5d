// Replacement for xUtils 2 HttpRequest: holds the HTTP methods HttpUtils sends.
package com.lidroid.xutils.http.client;

public final class HttpRequest {

	private HttpRequest() {
	}

	public enum HttpMethod {
		GET, POST
	}
}
