// Replacement for xUtils 2 HttpException: a failed HTTP request (I/O error or a non-2xx status).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message) {
		super(message);
	}

	public HttpException(Throwable cause) {
		super(cause.getMessage(), cause);
	}
}
