// Replacement for xUtils 2 HttpUtils: sends the request with HttpURLConnection on a background thread and
// calls back on the main thread; POST body parts go as multipart/form-data.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class HttpUtils {
	private static final int TIMEOUT_MS = 15000;

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	@SuppressWarnings("unchecked")
	public <T> void send(final HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
		// Read the params now: callers reuse and change them after sending.
		final String target = withQuery(url, params.getQueryStringParams());
		final Map<String, Object> body = new LinkedHashMap<String, Object>(params.getBodyParams());
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				final String result = request(method, target, body);
				main.post(() -> callBack.onSuccess(new ResponseInfo<T>((T) result)));
			} catch (IOException e) {
				final HttpException error = new HttpException(e);
				main.post(() -> callBack.onFailure(error, error.getMessage()));
			} catch (HttpException e) {
				main.post(() -> callBack.onFailure(e, e.getMessage()));
			}
		}, "HttpUtils").start();
	}

	private static String withQuery(String url, Map<String, String> query) {
		StringBuilder sb = new StringBuilder(escape(url));
		char sep = url.indexOf('?') < 0 ? '?' : '&';
		for (Map.Entry<String, String> e : query.entrySet()) {
			sb.append(sep).append(encode(e.getKey())).append('=').append(encode(e.getValue()));
			sep = '&';
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			return s == null ? "" : URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
	}

	/** Percent-encodes what may not stand in a request line (spaces, non-ASCII) in a URL the caller built. */
	private static String escape(String url) {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append(String.format("%%%02X", c));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static String request(HttpMethod method, String url, Map<String, Object> body)
			throws IOException, HttpException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(TIMEOUT_MS);
			conn.setReadTimeout(TIMEOUT_MS);
			conn.setRequestMethod(method.name());
			if (method == HttpMethod.POST) {
				conn.setDoOutput(true);
				String boundary = "----HttpUtils" + UUID.randomUUID().toString().replace("-", "");
				if (!body.isEmpty()) {
					// Text-only bodies go as multipart here too, while xUtils sends a body without
					// files url-encoded.
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
				}
				OutputStream out = conn.getOutputStream();
				if (!body.isEmpty()) {
					writeMultipart(out, boundary, body);
				}
				out.close();
			}
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			InputStream in = conn.getInputStream();
			copy(in, result);
			in.close();
			return new String(result.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			conn.disconnect();
		}
	}

	private static void writeMultipart(OutputStream out, String boundary, Map<String, Object> body) throws IOException {
		for (Map.Entry<String, Object> e : body.entrySet()) {
			StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
					.append("Content-Disposition: form-data; name=\"").append(e.getKey()).append('"');
			Object value = e.getValue();
			if (value instanceof File) {
				head.append("; filename=\"").append(((File) value).getName()).append("\"\r\n")
						.append("Content-Type: application/octet-stream");
			} else {
				head.append("\r\nContent-Type: text/plain; charset=UTF-8");
			}
			out.write(head.append("\r\n\r\n").toString().getBytes(StandardCharsets.UTF_8));
			if (value instanceof File) {
				InputStream in = new FileInputStream((File) value);
				try {
					copy(in, out);
				} finally {
					in.close();
				}
			} else if (value != null) {
				out.write(((String) value).getBytes(StandardCharsets.UTF_8));
			}
			out.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		out.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) != -1; ) {
			out.write(buf, 0, n);
		}
	}
}
