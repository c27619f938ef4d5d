/*
 * Lets the user photograph the record whose id comes in the launching Intent, then shrinks and
 * straightens the photo and posts it with that id to the adddjtp endpoint. Tapping
 * edit_data_tv_up_ok picks a timestamped file under IMG_PATH and starts the camera with that file
 * as its output. onActivityResult then runs yasuo, which points path at a processed copy, and then
 * builds params, shows the copy and calls send. The field path carries the image through these
 * steps, and a success reply closes the screen.
 */
package com.lantedex.wjh.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.widget.ImageUtils;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

public class BusinesscenterUpLoadActivity extends LpBaseActivity
		implements View.OnClickListener {
	private LinearLayout business_ll_back;
	private TextView edit_data_tv_up_ok;
	private ImageView edit_data_iv_face;
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private static final int PHOTO_RESULT = 18;
	private static final int PHOTO_CAPTURE = 17;
	private int states = -1;
	private HttpUtils httpUtils;
	AlertDialog dialog;
	String id;
	private double money;
    /**
     * The directory ends in a separator, so file names are appended to it directly; both the
     * camera output and the processed copy are written here.
     */
    private static String IMG_PATH = LP.getSdcardPath() + File.separator + "wjh"
            + File.separator + "photo" + File.separator;
    private String path;  //相机图片的路径
    RequestParams params;
    private BitmapUtils utils;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_zj_img);
		initView();
		params = new RequestParams();
		httpUtils = new HttpUtils();
		utils = new BitmapUtils(this);
		id = getIntent().getStringExtra("id");
	}

	@Override
	public void initView() {
		business_ll_back = (LinearLayout) findViewById(R.id.business_ll_back);
		business_ll_back.setOnClickListener(this);
		edit_data_tv_up_ok = (TextView) findViewById(R.id.edit_data_tv_up_ok);
		edit_data_iv_face = (ImageView) findViewById(R.id.edit_data_iv_face);
		edit_data_tv_up_ok.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
        // Only a finished camera shot is handled; cancelled results and other request codes are
        // ignored.
        if(requestCode == BusinesscenterUpLoadActivity.PHOTO_CAPTURE&&resultCode==RESULT_OK){
	    	   // With EXTRA_OUTPUT set, the camera may return no data, so path keeps the name
	    	   // chosen in onClick; a returned Uri is resolved to a file path instead.
	    	   if (data!=null) {
				path = LP.getPath(this,data.getData());
			}
	    	   // This must run before the params are built, because on success it replaces path
	    	   // with the processed copy that is displayed and uploaded; on failure path still
	    	   // names the unprocessed file.
	    	   yasuo();
       			params = new RequestParams();
       			params.addBodyParameter("id", id);
       			params.addBodyParameter("image", new File(path));
       			utils.display(edit_data_iv_face, path);
       			send();
       }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed without calling super, so the default back handling does not
		// run here; business_ll_back is the way out.
		if (keyCode == KeyEvent.KEYCODE_BACK)
			return false;

		return super.onKeyDown(keyCode, event);
	}
	public void send() {
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/wjh/adddjtp", params, new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				LP.closeLoadingDialog();
				LP.showNetError();
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject jsonObject = JSONObject.parseObject(responseInfo.result);
					// A resp_code of "0" means the upload was accepted and the screen closes; any
					// other code keeps it open and shows the server's message.
					if(jsonObject.getString("resp_code").equals("0")){
						LP.closeLoadingDialog();
						LP.tosat("采集成功");
						finish();
					}else{
						LP.closeLoadingDialog();
						LP.tosat("上传失败," + jsonObject.getString("message"));
					}
				} catch (Exception e) {
					LP.tosat("上传失败");
					e.printStackTrace();
				}
			}
		});
	}
	/**
	 * Maps the EXIF orientation tag to clockwise degrees, e.g. ORIENTATION_ROTATE_90 gives 90; an
	 * unreadable file, a missing tag (read as -1) or any other value gives 0.
	 */
	public static int getExifOrientation(String filepath) {
	    int degree = 0;
	    ExifInterface exif = null;

	    try {
	        exif = new ExifInterface(filepath);
	    } catch (IOException ex) {
	        // no orientation
	    }
	    if (exif != null) {
	    	int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	        if (orientation != -1) {

	            switch (orientation) {
	                case ExifInterface.ORIENTATION_ROTATE_90:
	                    degree = 90;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_180:
	                    degree = 180;
	                    break;
	                case ExifInterface.ORIENTATION_ROTATE_270:
	                    degree = 270;
	                    break;
	            }

	        }
	    }
	    return degree;
	}
	/**
	 * Decodes path, resizes the bitmap to the size ImageUtils.scaleImageSize derives from it and
	 * 480, rotates it by the EXIF angle, and saves it as a new timestamped JPEG.
	 */
	public void yasuo(){
       try {
			LP.i(path);
			Bitmap bitmap = BitmapFactory.decodeFile(path);
        	int[] wh = {bitmap.getWidth(),bitmap.getHeight()};
        	wh = ImageUtils.scaleImageSize(wh, 480);
        	bitmap = ImageUtils.zoomBitmap(bitmap, wh[0], wh[1]);
        	
        	// The angle is read from the file at path, since the decoded bitmap carries no EXIF
        	// data.
        	int degree = getExifOrientation(path);
        	
			Bitmap b = bitmap;

        	if(degree == 90 || degree == 180 || degree == 270){
        		Matrix matrix = new Matrix();
				matrix.postRotate(degree);

				 b = Bitmap.createBitmap(bitmap, 0, 0,bitmap.getWidth(),bitmap.getHeight(), matrix, true);
				
   		 }
			
        	// path is reassigned only after decoding, resizing and rotation succeed.
        	path = IMG_PATH + LP.getTime() + ".jpg";
			ImageUtils.saveImage(this, path, b);
		} catch (Exception e) {
			e.printStackTrace();
			LP.tosat("图片压缩失败！");
			return ;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.business_ll_back:
			finish();
			break;
		case R.id.edit_data_tv_up_ok:
            // The same name is read back in onActivityResult when the camera returns no Intent
            // data.
            path = IMG_PATH + LP.getTime() + ".jpg";
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
            startActivityForResult(intent, PHOTO_CAPTURE);
			break;
		default:
			break;
		}
	}
}
