/*
 * Reads a QR code from a camera photo. onCreate opens the camera at once, and the scan button
 * reopens it; both write to one fixed file that is overwritten each time. onActivityResult decodes
 * that file. A successful read returns the text as "result" and closes the screen; a failed read
 * toasts and stays open for another try.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;

import java.io.File;

/**
 * 扫一扫: 用相机拍下二维码, 识别后把内容作为 "result" 返回
 */
public class MipcaActivityCapture extends LpBaseActivity implements View.OnClickListener {
	private static final int PHOTO_CAPTURE = 17;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		initView();
		capture();
	}

	@Override
	public void initView() {
		findViewById(R.id.capture_ll_back).setOnClickListener(this);
		findViewById(R.id.capture_btn_scan).setOnClickListener(this);
	}

	private void capture() {
		path = LP.getSdcardPath() + File.separator + "wjh" + File.separator + "scan.jpg";
		new File(path).getParentFile().mkdirs();
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
				.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path))), PHOTO_CAPTURE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.capture_ll_back:
			finish();
			break;
		case R.id.capture_btn_scan:
			capture();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Cancelling the camera returns here without finishing, leaving the screen with its scan
		// button.
		if (requestCode != PHOTO_CAPTURE || resultCode != RESULT_OK) {
			return;
		}
		Bitmap bitmap = BitmapFactory.decodeFile(path);
		// decodeFile gives null when the file is missing or unreadable, which is handled the same
		// as finding no code.
		if (bitmap == null) {
			LP.tosat("未识别到二维码");
			return;
		}
		int w = bitmap.getWidth(), h = bitmap.getHeight();
		// The array holds every pixel of the full-size photo; a 4000×3000 photo gives 12,000,000
		// ints.
		int[] pixels = new int[w * h];
		bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
		try {
			// HybridBinarizer turns luminance into black and white, and MultiFormatReader tries
			// each barcode format it supports. ReaderException covers not-found as well as
			// checksum and format failures.
			String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
			setResult(RESULT_OK, new Intent().putExtra("result", text));
			finish();
		} catch (ReaderException e) {
			LP.tosat("未识别到二维码");
		}
	}
}
