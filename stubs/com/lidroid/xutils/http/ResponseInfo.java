// Replacement for xUtils 2 ResponseInfo: the answer of a successful request; result is the body.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
