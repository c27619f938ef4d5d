// Replacement for xUtils 2 BitmapUtils: shows an http(s) URL (fetched off the main thread) or a local file in an ImageView.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	/** The last uri asked for each view (main thread only), so a late answer for an older one is dropped. */
	private static final Map<ImageView, String> wanted = new WeakHashMap<ImageView, String>();

	public BitmapUtils(Context context) {
	}

	public void display(final ImageView view, final String uri) {
		wanted.put(view, uri);
		// Nothing is cached in memory or on disk, so each call decodes or downloads again, unlike
		// xUtils, which caches bitmaps.
		if (uri == null || !(uri.startsWith("http://") || uri.startsWith("https://"))) {
			Bitmap bitmap = uri == null ? null : BitmapFactory.decodeFile(uri);
			if (bitmap != null) {
				view.setImageBitmap(bitmap);
			}
			return;
		}
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			final Bitmap bitmap = fetch(uri);
			main.post(() -> {
				if (bitmap != null && uri.equals(wanted.get(view))) {
					view.setImageBitmap(bitmap);
				}
			});
		}, "BitmapUtils").start();
	}

	private static Bitmap fetch(String uri) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				InputStream in = conn.getInputStream();
				HttpUtils.copy(in, bytes);
				in.close();
				return BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size());
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
