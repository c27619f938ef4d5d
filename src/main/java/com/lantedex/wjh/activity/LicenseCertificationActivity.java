/*
 * Uploads a photo for licence verification. Tapping upload fixes a new file path and offers camera
 * or album. onActivityResult then uploads either the camera file at that path or the picked
 * image's file path. On success it stores the returned URL in LP.userInfo, saves it, and returns
 * RESULT_OK with the "verification" extra.
 */
package com.lantedex.wjh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.util.LPURL;

import java.io.File;

/**
 * 营业执照认证: 拍照或相册选图, 上传后返回, 商家状态为认证中
 */
public class LicenseCertificationActivity extends LpBaseActivity implements View.OnClickListener {
	private static final int PHOTO_CAPTURE = 17;
	private static final int PHOTO_RESULT = 18;
	private ImageView license_iv_photo;
	private String path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_license_certification);
		initView();
	}

	@Override
	public void initView() {
		license_iv_photo = (ImageView) findViewById(R.id.license_iv_photo);
		findViewById(R.id.license_ll_back).setOnClickListener(this);
		findViewById(R.id.license_tv_upload).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.license_ll_back:
			finish();
			break;
		case R.id.license_tv_upload:
			// The camera writes to this path through EXTRA_OUTPUT, so the wjh folder is created
			// first.
			path = LP.getSdcardPath() + File.separator + "wjh" + File.separator + LP.getTime() + ".jpg";
			new File(path).getParentFile().mkdirs();
			new AlertDialog.Builder(this).setPositiveButton("相机", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
							.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path))), PHOTO_CAPTURE);
				}
			}).setNegativeButton("相册", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					startActivityForResult(new Intent(Intent.ACTION_PICK).setType("image/*"), PHOTO_RESULT);
				}
			}).show();
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera or picker leaves the screen as it was, with nothing uploaded.
		if (resultCode != RESULT_OK) {
			return;
		}
		// Only the album result replaces path; for the camera, path still names the file the
		// camera was told to write.
		if (requestCode == PHOTO_RESULT) {
			path = LP.getPath(this, data.getData());
		}
		LP.uploadPhoto(this, LPURL.UPDATE_SHOP_ICON, 1, path, license_iv_photo, new LP.OnUploadSuccess() {
			@Override
			public void onSuccess(String url_path) {
				LP.userInfo.setShopsphoto(url_path);
				LP.updateUserInfo();
				// The caller receives the current LP.verification value with the result.
				setResult(RESULT_OK, new Intent().putExtra("verification", LP.verification));
				finish();
			}
		});
	}
}
