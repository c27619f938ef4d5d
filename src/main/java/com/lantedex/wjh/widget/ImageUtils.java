/*
 * Loads pictures at a bounded size and writes them back. getImage reads only the bounds first,
 * picks a power-of-two subsample, decodes, then scales exactly through scaleImageSize and
 * zoomBitmap. saveImage stores any bitmap as a JPEG.
 */
package com.lantedex.wjh.widget;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ImageUtils {

	private static final int MAX_SIDE = 480;

	/**
	 * Decodes the file subsampled, then scaled so that its longer side is at most 480px.
	 */
	public static Bitmap getImage(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample while halving again would still leave the longer side at least 480: a
		// 2000x1500 file decodes at sample 4 to 500x375, which the exact scale then brings to
		// 480x360.
		while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= MAX_SIDE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// Null when the file cannot be decoded.
		if (bitmap == null) {
			return null;
		}
		int[] wh = scaleImageSize(new int[] { bitmap.getWidth(), bitmap.getHeight() }, MAX_SIDE);
		return zoomBitmap(bitmap, wh[0], wh[1]);
	}

	/**
	 * Width and height shrunk to fit max on the longer side, keeping the ratio; smaller sizes
	 * are returned as they are.
	 */
	public static int[] scaleImageSize(int[] wh, int max) {
		int longer = Math.max(wh[0], wh[1]);
		if (longer <= max) {
			// Returns the same array that was passed in, not a copy.
			return wh;
		}
		float scale = (float) max / longer;
		// Math.max(1, ...) keeps a very thin image from rounding a side to 0, which
		// createScaledBitmap rejects.
		return new int[] { Math.max(1, Math.round(wh[0] * scale)), Math.max(1, Math.round(wh[1] * scale)) };
	}

	public static Bitmap zoomBitmap(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}

	/**
	 * Writes the bitmap as a JPEG, creating the folder first.
	 */
	public static void saveImage(Context context, String path, Bitmap bitmap) throws IOException {
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs()) {
			throw new IOException("cannot create " + dir);
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		} finally {
			// The stream is closed even when compress throws.
			out.close();
		}
	}
}
