/*
 * Lets a merchant create a new advertisement or edit an existing one, with a 3:2 description
 * picture and up to nine gallery pictures. An AdverInfo passed in the intent under "adverInfo"
 * switches to edit mode: onCreate fills the fields and slots from it, every later picture choice
 * is uploaded at once through updateImg and updatefile, and submit then posts only the text fields
 * with the advert id. Without it, chosen pictures are collected in params by setImg and sent
 * together with the text in one publish request from submit. A click first sets states to the
 * target slot and then photoseclect opens a chooser; onActivityResult reads states to know where
 * the returned picture belongs, so that order must hold.
 */
package com.lantedex.wjh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.bean.AdverInfo;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.widget.ImageUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;

/**
 * Serves as the click listener for its own back button, publish button, description frame and nine
 * slots; all of them dispatch through onClick.
 */
public class MerchantAdvertisementActivity extends LpBaseActivity implements
		View.OnClickListener {
	/**
	 * advertisement_other_img_big shows the description picture; advertisement_other_iv_img and
	 * advertisement_other_tv_tishi are the placeholder views hidden once a description picture is
	 * chosen.
	 */
	private ImageView advertisement_other_iv_img,
			advertisement_other_img_big;
	private FrameLayout advertisement_other_fram_big;
	private TextView advertisement_other_tv_tishi;
	private LinearLayout advertisement_other_ll_back;
	/**
	 * Nine gallery slots; slot N matches states N, multipart field fileN and upload location N.
	 */
	private ImageView advertisement_img1, advertisement_img2,
			advertisement_img3, advertisement_img4, advertisement_img5,
			advertisement_img6, advertisement_img7, advertisement_img8,
			advertisement_img9;
	private TextView merchant_advertisement_tv_fabu;
	private TextView merchant_advertisement_et_mingcheng;
	private TextView merchant_advertisement_et_xinxi;
	private TextView merchant_advertisement_et_miaoshu;
	private TextView merchant_advertisement_et_jiage;
	private HttpUtils httpUtils;
	/**
	 * params gathers everything for the publish or update request in submit and is only created in
	 * onCreate; updateparams is replaced for every single-picture upload in edit mode.
	 */
	private RequestParams params, updateparams;
	/**
	 * Working file path shared by the chooser, the result handler and the upload steps: set to a
	 * new timestamped file before the camera or picker starts, then replaced by the resolved
	 * picked file, then by the saved scaled copy.
	 */
	private String path;
	/**
	 * Request codes for startActivityForResult; they only need to differ so onActivityResult can
	 * tell a camera result from a picker or crop result.
	 */
	private static final int PHOTO_CAPTURE = 17;
	private static final int PHOTO_RESULT = 18;
	/**
	 * Folder for captured, cropped and rescaled pictures; each file name is LP.getTime() followed
	 * by .jpg.
	 */
	private static String IMG_PATH = LP.getSdcardPath() + File.separator
			+ "wjh" + File.separator + "photo" + File.separator;
	/**
	 * Target of the current picture: 0 for the description picture, 1 to 9 for a gallery slot, -1
	 * before any click.
	 */
	private int states = -1;
	/**
	 * Only read for new ads; set by setImg for slots and by the description branch of
	 * onActivityResult.
	 */
	private boolean isFile = false;// 判断当前是否有图片
	/**
	 * Non-null means edit mode; it picks the branch in submit and in onActivityResult.
	 */
	AdverInfo adverInfo;// 用于判断是否第一次编辑
	private AlertDialog dialog;
	/**
	 * Image names of the existing record, split from the comma-separated getImages value.
	 */
	private String[] photoUrl;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_advertisement);
		initView();
		params = new RequestParams();
		httpUtils = new HttpUtils();
		/** 修改的参数 */
		updateparams = new RequestParams();
		adverInfo = (AdverInfo) getIntent().getSerializableExtra("adverInfo");
		// Starts empty so the array holds zero names when the record has no pictures.
		photoUrl = new String[0];
		try {
			if (!TextUtils.isEmpty(adverInfo.getImages())) {
				// Example: "a.jpg,b.jpg" gives two names shown in slots 1 and 2, each appended to
				// the server image prefix; names beyond the ninth fall to default and are not
				// shown.
				photoUrl = adverInfo.getImages().split(",");
				for (int index = 0; index < photoUrl.length; index++) {
					switch (index) {
					case 0:
						LP.imageDisplay(advertisement_img1,
								"https://server.example/wjh/" + photoUrl[index]);
						break;
					case 1:
						LP.imageDisplay(advertisement_img2,
								"https://server.example/wjh/" + photoUrl[index]);
						break;
					case 2:
						LP.imageDisplay(advertisement_img3,
								"https://server.example/wjh/" + photoUrl[index]);
						break;
					case 3:
						LP.imageDisplay(advertisement_img4,
								"https://server.example/wjh/" + photoUrl[index]);
						break;
					case 4:
						LP.imageDisplay(advertisement_img5,
								"https://server.example/wjh/" + photoUrl[index]);
						break;
					case 5:
						LP.imageDisplay(advertisement_img6,
								"https://server.example/wjh/" + photoUrl[index]);
						break;
					case 6:
						LP.imageDisplay(advertisement_img7,
								"https://server.example/wjh/" + photoUrl[index]);
						break;
					case 7:
						LP.imageDisplay(advertisement_img8,
								"https://server.example/wjh/" + photoUrl[index]);
						break;
					case 8:
						LP.imageDisplay(advertisement_img9,
								"https://server.example/wjh/" + photoUrl[index]);
						break;
					default:
						break;
					}
				}
			}
		} catch (Exception e) {
			// Any failure while loading the existing pictures is only printed, so the text fields
			// below are still filled.
			e.printStackTrace();
		}
		// Only edit mode pre-fills the form and the description picture; a new ad starts blank.
		if (adverInfo != null) {
			if (!TextUtils.isEmpty(adverInfo.getImage())) {
				LP.imageDisplay(advertisement_other_img_big,
						"https://server.example/wjh/" + adverInfo.getImage());
			}
			merchant_advertisement_et_mingcheng.setText(adverInfo.getShopname());
			merchant_advertisement_et_xinxi.setText(adverInfo.getTitle());
			merchant_advertisement_et_miaoshu.setText(adverInfo.getDescs());
			merchant_advertisement_et_jiage.setText(adverInfo.getPrice());
		}
	}

	/**
	 * Binds all views and routes every clickable one to onClick; it runs before onCreate reads the
	 * intent, so the views are set when they are filled.
	 */
	@Override
	public void initView() {
		advertisement_img1 = (ImageView) findViewById(R.id.advertisement_img1);
		advertisement_img2 = (ImageView) findViewById(R.id.advertisement_img2);
		advertisement_img3 = (ImageView) findViewById(R.id.advertisement_img3);
		advertisement_img4 = (ImageView) findViewById(R.id.advertisement_img4);
		advertisement_img5 = (ImageView) findViewById(R.id.advertisement_img5);
		advertisement_img6 = (ImageView) findViewById(R.id.advertisement_img6);
		advertisement_img7 = (ImageView) findViewById(R.id.advertisement_img7);
		advertisement_img8 = (ImageView) findViewById(R.id.advertisement_img8);
		advertisement_img9 = (ImageView) findViewById(R.id.advertisement_img9);
		advertisement_other_iv_img = (ImageView) findViewById(R.id.advertisement_other_iv_img);
		advertisement_other_tv_tishi = (TextView) findViewById(R.id.advertisement_other_tv_tishi);
		advertisement_other_img_big = (ImageView) findViewById(R.id.advertisement_other_img_big);
		advertisement_other_fram_big = (FrameLayout) findViewById(R.id.advertisement_other_fram_big);
		advertisement_other_ll_back = (LinearLayout) findViewById(R.id.advertisement_other_ll_back);
		merchant_advertisement_tv_fabu = (TextView) findViewById(R.id.merchant_advertisement_tv_fabu);
		merchant_advertisement_et_mingcheng = (TextView) findViewById(R.id.merchant_advertisement_et_mingcheng);
		merchant_advertisement_et_xinxi = (TextView) findViewById(R.id.merchant_advertisement_et_xinxi);
		merchant_advertisement_et_miaoshu = (TextView) findViewById(R.id.merchant_advertisement_et_miaoshu);
		merchant_advertisement_et_jiage = (TextView) findViewById(R.id.merchant_advertisement_et_jiage);
		advertisement_other_ll_back.setOnClickListener(this);
		merchant_advertisement_tv_fabu.setOnClickListener(this);
		advertisement_img1.setOnClickListener(this);
		advertisement_img2.setOnClickListener(this);
		advertisement_img3.setOnClickListener(this);
		advertisement_img4.setOnClickListener(this);
		advertisement_img5.setOnClickListener(this);
		advertisement_img6.setOnClickListener(this);
		advertisement_img7.setOnClickListener(this);
		advertisement_img8.setOnClickListener(this);
		advertisement_img9.setOnClickListener(this);
		advertisement_other_fram_big.setOnClickListener(this);
	};

	/**
	 * Each picture target stores its index in states before photoseclect, because the picture
	 * arrives later in onActivityResult with no other hint of which slot was clicked.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.advertisement_other_ll_back:
			finish();
			break;
		case R.id.advertisement_other_fram_big:
			// 设置说明图片
			states = 0;
			photoseclect();
			break;
		case R.id.advertisement_img1:
			states = 1;
			photoseclect();
			break;
		case R.id.advertisement_img2:
			states = 2;
			photoseclect();
			break;
		case R.id.advertisement_img3:
			states = 3;
			photoseclect();
			break;
		case R.id.advertisement_img4:
			states = 4;
			photoseclect();
			break;
		case R.id.advertisement_img5:
			states = 5;
			photoseclect();
			break;
		case R.id.advertisement_img6:
			states = 6;
			photoseclect();
			break;
		case R.id.advertisement_img7:
			states = 7;
			photoseclect();
			break;
		case R.id.advertisement_img8:
			states = 8;
			photoseclect();
			break;
		case R.id.advertisement_img9:
			states = 9;
			photoseclect();
			break;
		case R.id.merchant_advertisement_tv_fabu:
			submit();
			break;
		}
	}

	/**
	 * Checks the four text fields in order and stops at the first empty one with a toast; only the
	 * name is trimmed, so spaces alone pass in the other three. A new ad must also have at least
	 * one picture (isFile); an edited ad needs none here, since its pictures were uploaded one by
	 * one.
	 */
	private void submit() {
		String mingcheng = merchant_advertisement_et_mingcheng.getText().toString().trim();
		String xinxi = merchant_advertisement_et_xinxi.getText().toString();
		String miaoshu = merchant_advertisement_et_miaoshu.getText().toString();
		String jiage = merchant_advertisement_et_jiage.getText().toString();
		if (TextUtils.isEmpty(mingcheng)) {
			LP.tosat("商家名称不能为空");
			return;
		} else if (TextUtils.isEmpty(xinxi)) {
			LP.tosat("商家信息不能为空");
			return;
		} else if (TextUtils.isEmpty(miaoshu)) {
			LP.tosat("商家描述不能为空");
			return;
		} else if (TextUtils.isEmpty(jiage)) {
			LP.tosat("价格不能为空不能为空");
			return;
		} else if (adverInfo == null) {
			if (!isFile) {
				LP.tosat("请上传图片");
				return;
			}
		}
		// Text fields and the token go as query parameters; picture files already sit in params as
		// body parts added by setImg or onActivityResult.
		params.addQueryStringParameter("shopname", mingcheng);
		params.addQueryStringParameter("title", xinxi);
		params.addQueryStringParameter("descs", miaoshu);
		params.addQueryStringParameter("price", jiage);
		params.addQueryStringParameter("token", LP.TOKEN);
		// New ad: one publish request carries the text and all collected pictures.
		if (adverInfo == null) {
			LP.showLoadingDialog(MerchantAdvertisementActivity.this, "玩命上传中");
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://server.example/wjh/publishadvert",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LP.closeLoadingDialog();
							LP.tosat("网络错误!");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LP.closeLoadingDialog();
							// Success means resp_code "0"; any other code, or a missing field
							// where getString returns null and equals throws, ends in the failure
							// toast.
							JSONObject object = JSONObject
									.parseObject(responseInfo.result);
							try {
								if (object.getString("resp_code").equals("0")) {
									LP.tosat("发送成功");
									// The screen closes only on success, so the user can retry
									// after a failure.
									finish();
								} else {
									LP.tosat("发送失败");
								}
							} catch (Exception e) {
								LP.tosat("发送失败");
							}
						}
					});
		} else {
			// Edit: the same text parameters plus advert_id go to the update endpoint; no files
			// are added on this path.
			params.addQueryStringParameter("advert_id", adverInfo.getAdvert_id()
					+ "");
			LP.showLoadingDialog(MerchantAdvertisementActivity.this, "玩命上传中");
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://server.example/wjh/updateadvertinfo",
					params, new RequestCallBack<String>() {

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LP.closeLoadingDialog();
							LP.tosat("网络错误!");
						}

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LP.closeLoadingDialog();
							JSONObject object = JSONObject
									.parseObject(responseInfo.result);
							try {
								if (object.getString("resp_code").equals("0")) {
									LP.tosat("修改成功");
									finish();
								} else {
									LP.tosat("修改失败");
								}
							} catch (Exception e) {
								LP.tosat("修改失败");
							}
						}
					});
		}

	}

	/** 选择图片方式 */
	private void photoseclect() {
		// The positive button takes a photo and the negative one picks from the album; both first
		// choose a fresh timestamped path.
		dialog = new AlertDialog.Builder(this)
				.setPositiveButton("相机", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						path = IMG_PATH + LP.getTime() + ".jpg";
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						// The camera writes the full picture straight into path, so the result
						// handler can read it even when no data comes back.
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(path)));
						startActivityForResult(intent, PHOTO_CAPTURE);
					}
				})
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						path = IMG_PATH + LP.getTime() + ".jpg";
						// An empty file is created at path so the picker's crop output has a
						// target; a failure here is only printed.
						File file = new File(path);
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						intent.setType("image/*");
						// For the description picture the picker is asked to crop to 3:2 and write
						// the result into path instead of returning a bitmap; gallery slots get
						// the raw pick and are scaled later.
						if (states == 0) {// 设置说明图片
							intent.putExtra("crop", "true");
							intent.putExtra("scale", true);
							intent.putExtra("aspectX", 3);
							intent.putExtra("aspectY", 2);
							intent.putExtra("return-data", false);
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									Uri.fromFile(new File(path)));
							intent.putExtra("outputFormat",
									Bitmap.CompressFormat.JPEG.toString());
							intent.putExtra("noFaceDetection", true); // no face
																		// detection
						}
						// Both album branches report back as PHOTO_RESULT.
						startActivityForResult(intent, PHOTO_RESULT);
					}
				}).show();

	}

	/**
	 * Sends updateparams as prepared by updateImg; on success it only closes the loading dialog
	 * and shows a toast, without reading the response body.
	 */
	public void updatefile() {
		httpUtils.send(HttpRequest.HttpMethod.POST, "https://server.example/wjh/updateadvertimages",
				updateparams, new RequestCallBack<String>() {

					@Override
					public void onFailure(HttpException error, String msg) {
						LP.closeLoadingDialog();
						System.out.print("+++++++" + msg);
						LP.tosat("网络错误!");
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						LP.closeLoadingDialog();
						LP.tosat("成功");
					}
				});
	}

	/** 裁切说明图片 */
	public void startPhotoCrop(Uri uri) {
		// Asks a crop activity to cut the given picture to 3:2 and write it over path; used after
		// a camera shot for the description picture, and its result comes back as PHOTO_RESULT
		// with states still 0.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", false);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra(MediaStore.EXTRA_OUTPUT,
				Uri.fromFile(new File(path)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		startActivityForResult(intent, PHOTO_RESULT);

	}

	/**
	 * Branches first on mode (new or edit), then on request code. For slots 1 to 9 each branch
	 * resolves the picked Uri to a file when data carries one, decodes it, sizes it through
	 * ImageUtils.scaleImageSize with 480, undoes EXIF rotation and saves a copy under IMG_PATH,
	 * moving path to that copy. For the description picture a camera shot goes to startPhotoCrop
	 * first, and only the crop result reaches the upload step; results other than RESULT_OK are
	 * ignored.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (adverInfo == null) {
			if (requestCode == PHOTO_CAPTURE) {

				if (resultCode == Activity.RESULT_OK) {
					try {
						if(states != 0){
						// 不是说明图片就缩放后保存
						try {
							if (data != null) {
								// When the camera returns no data, path still names the file that
								// was handed to the camera.
								path = LP.getPath(this, data.getData());
							}
							LP.i(path);
							Bitmap bMap = BitmapFactory.decodeFile(path);
							// Width and height pair handed to scaleImageSize; its result gives the
							// size for zoomBitmap.
							int[] hwNew = new int[] { bMap.getWidth(),
									bMap.getHeight() };
							hwNew = ImageUtils.scaleImageSize(hwNew,480);
							bMap = ImageUtils.zoomBitmap(bMap, hwNew[0],hwNew[1]);

							int angle = LP.getExifOrientation(path);
							// Only right-angle EXIF orientations cause a rotation; any other value
							// leaves the bitmap as it is.
							if (angle == 90 || angle == 180 || angle == 270) {
								Matrix m = new Matrix();
								m.postRotate(angle);
								bMap = Bitmap.createBitmap(bMap, 0, 0,bMap.getWidth(), bMap.getHeight(), m, true);
							}
							// The scaled copy gets a new name, so the source picture is not
							// overwritten.
							path = IMG_PATH + LP.getTime() + ".jpg";
							ImageUtils.saveImage(this,path,bMap);
							// Adds the saved copy to params for the clicked slot and shows it in
							// that slot.
							setImg();
						} catch (Exception e) {
							e.printStackTrace();
						}
						}else{
						try {
							// A description photo from the camera is cropped first; its crop
							// result later comes back as PHOTO_RESULT and is handled there.
							startPhotoCrop(Uri.fromFile(new File(path)));
						} catch (Exception e) {
							e.printStackTrace();
						}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (requestCode == PHOTO_RESULT) {
				if (resultCode == Activity.RESULT_OK) {
					if(states!=0){
					try {
						// Album picks give a content Uri in data, which is resolved to a file path
						// before decoding.
						if (data.getData() != null) {
							path = LP.getPath(this, data.getData());
						}
						LP.i(path);
						Bitmap bMap = BitmapFactory.decodeFile(path);
						int[] hwNew = new int[] { bMap.getWidth(),
								bMap.getHeight() };
						hwNew = ImageUtils.scaleImageSize(hwNew,480);
						bMap = ImageUtils.zoomBitmap(bMap, hwNew[0],hwNew[1]);

						int angle = LP.getExifOrientation(path);
						if (angle == 90 || angle == 180 || angle == 270) {
							Matrix m = new Matrix();
							m.postRotate(angle);
							bMap = Bitmap.createBitmap(bMap, 0, 0,bMap.getWidth(), bMap.getHeight(), m, true);
						}
						path = IMG_PATH + LP.getTime() + ".jpg";
						ImageUtils.saveImage(this,path,bMap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
					
					// 如果是说明图片则进行下面处理
					if (states == 0) {
						advertisement_other_iv_img.setVisibility(View.GONE);
						advertisement_other_tv_tishi.setVisibility(View.GONE);
						params.addBodyParameter("file", new File(path));
						isFile = true;
						LP.imageDisplay(advertisement_other_img_big, path);
					}
					// With states 0 setImg matches no case and leaves isFile alone, so calling it
					// after the description branch changes nothing.
					setImg();
				}
			}
		} else {// 修改上传记录文件
			// Edit mode: each picture goes to the server right away instead of waiting for submit.
			if (requestCode == PHOTO_CAPTURE) {
				if (resultCode == Activity.RESULT_OK) {
					if(states!=0){
					try {
						if (data != null) {
							path = LP.getPath(this, data.getData());
						}
						LP.i(path);
						Bitmap bMap = BitmapFactory.decodeFile(path);
						int[] hwNew = new int[] { bMap.getWidth(),
								bMap.getHeight() };
						hwNew = ImageUtils.scaleImageSize(hwNew,480);
						bMap = ImageUtils.zoomBitmap(bMap, hwNew[0],hwNew[1]);

						int angle = LP.getExifOrientation(path);
						if (angle == 90 || angle == 180 || angle == 270) {
							Matrix m = new Matrix();
							m.postRotate(angle);
							bMap = Bitmap.createBitmap(bMap, 0, 0,bMap.getWidth(), bMap.getHeight(), m, true);
						}
						path = IMG_PATH + LP.getTime() + ".jpg";
						ImageUtils.saveImage(this,path,bMap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					}
					// Slot pictures upload now; a description photo goes to cropping first and
					// uploads when the crop result returns.
					try {
						if(states!=0){
							try {
								updateImg();
							} catch (Exception e) {
								e.printStackTrace();
							}
							}else{
								try {
									startPhotoCrop(Uri.fromFile(new File(path)));
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
					}catch (Exception e) {
						e.printStackTrace();
					}
					
					
				}
			} else if (requestCode == PHOTO_RESULT) {
				if (resultCode == Activity.RESULT_OK) {
					if(states!=0){
					try {
						if (data.getData() != null) {
							path = LP.getPath(this, data.getData());
						}
						LP.i(path);
						Bitmap bMap = BitmapFactory.decodeFile(path);
						int[] hwNew = new int[] { bMap.getWidth(),
								bMap.getHeight() };
						hwNew = ImageUtils.scaleImageSize(hwNew,480);
						bMap = ImageUtils.zoomBitmap(bMap, hwNew[0],hwNew[1]);

						int angle = LP.getExifOrientation(path);
						if (angle == 90 || angle == 180 || angle == 270) {
							Matrix m = new Matrix();
							m.postRotate(angle);
							bMap = Bitmap.createBitmap(bMap, 0, 0,bMap.getWidth(), bMap.getHeight(), m, true);
						}
						path = IMG_PATH + LP.getTime() + ".jpg";
						ImageUtils.saveImage(this,path,bMap);
					} catch (Exception e) {
						e.printStackTrace();
					}
					}

					// A crop result for states 0 skips the scaling above and uploads path as it
					// is.
					updateImg();
				}
			}
		}
	}

	/**
	 * Builds one upload per picture: the file under "file" for the description picture or "fileN"
	 * for slot N, location set to the index, plus advert_id. The local file is shown before the
	 * request completes; a states value outside 0 to 9 sends nothing.
	 */
	private void updateImg() {
		// one picture a request: a new set of parameters each time
		updateparams = new RequestParams();
		switch (states) {
		case 0:
			advertisement_other_iv_img.setVisibility(View.GONE);
			advertisement_other_tv_tishi.setVisibility(View.GONE);
			updateparams.addBodyParameter("file", new File(path));
			updateparams.addQueryStringParameter("location", 0 + "");
			updateparams.addQueryStringParameter("advert_id", adverInfo.getAdvert_id()+"");
			LP.imageDisplay(advertisement_other_img_big, path);
			updatefile();
			break;
		case 1:
			updateparams.addBodyParameter("file1", new File(path));
			updateparams.addQueryStringParameter("location", 1 + "");
			updateparams.addQueryStringParameter("advert_id", adverInfo.getAdvert_id()+"");
			LP.imageDisplay(advertisement_img1, path);
			updatefile();
			break;
		case 2:
			updateparams.addBodyParameter("file2", new File(path));
			updateparams.addQueryStringParameter("location", 2 + "");
			updateparams.addQueryStringParameter("advert_id", adverInfo.getAdvert_id()+"");
			LP.imageDisplay(advertisement_img2, path);
			updatefile();
			break;
		case 3:
			updateparams.addBodyParameter("file3", new File(path));
			updateparams.addQueryStringParameter("location", 3 + "");
			updateparams.addQueryStringParameter("advert_id", adverInfo.getAdvert_id()+"");
			LP.imageDisplay(advertisement_img3, path);
			updatefile();
			break;
		case 4:
			updateparams.addBodyParameter("file4", new File(path));
			updateparams.addQueryStringParameter("location", 4 + "");
			updateparams.addQueryStringParameter("advert_id", adverInfo.getAdvert_id()+"");
			LP.imageDisplay(advertisement_img4, path);
			updatefile();
			break;
		case 5:
			updateparams.addBodyParameter("file5", new File(path));
			updateparams.addQueryStringParameter("location", 5 + "");
			updateparams.addQueryStringParameter("advert_id", adverInfo.getAdvert_id()+"");
			LP.imageDisplay(advertisement_img5, path);
			updatefile();
			break;
		case 6:
			updateparams.addBodyParameter("file6", new File(path));
			updateparams.addQueryStringParameter("location", 6 + "");
			updateparams.addQueryStringParameter("advert_id", adverInfo.getAdvert_id()+"");
			LP.imageDisplay(advertisement_img6, path);
			updatefile();
			break;
		case 7:
			updateparams.addBodyParameter("file7", new File(path));
			updateparams.addQueryStringParameter("location", 7 + "");
			updateparams.addQueryStringParameter("advert_id", adverInfo.getAdvert_id()+"");
			LP.imageDisplay(advertisement_img7, path);
			updatefile();
			break;
		case 8:
			updateparams.addBodyParameter("file8", new File(path));
			updateparams.addQueryStringParameter("location", 8 + "");
			updateparams.addQueryStringParameter("advert_id", adverInfo.getAdvert_id()+"");
			LP.imageDisplay(advertisement_img8, path);
			updatefile();
			break;
		case 9:
			updateparams.addBodyParameter("file9", new File(path));
			updateparams.addQueryStringParameter("location", 9 + "");
			updateparams.addQueryStringParameter("advert_id", adverInfo.getAdvert_id()+"");
			LP.imageDisplay(advertisement_img9, path);
			updatefile();
			break;
		}
	}

	/**
	 * New-ad path: adds the saved slot picture to params under fileN and previews it, and isFile
	 * records that at least one picture exists for the check in submit.
	 */
	private void setImg() {
		if (states > 0) {
			isFile = true;
		}
		switch (states) {
		case 1:
			params.addBodyParameter("file1", new File(path));
			LP.imageDisplay(advertisement_img1, path);
			break;
		case 2:
			params.addBodyParameter("file2", new File(path));
			LP.imageDisplay(advertisement_img2, path);
			break;
		case 3:
			params.addBodyParameter("file3", new File(path));
			LP.imageDisplay(advertisement_img3, path);
			break;
		case 4:
			params.addBodyParameter("file4", new File(path));
			LP.imageDisplay(advertisement_img4, path);
			break;
		case 5:
			params.addBodyParameter("file5", new File(path));
			LP.imageDisplay(advertisement_img5, path);
			break;
		case 6:
			params.addBodyParameter("file6", new File(path));
			LP.imageDisplay(advertisement_img6, path);
			break;
		case 7:
			params.addBodyParameter("file7", new File(path));
			LP.imageDisplay(advertisement_img7, path);
			break;
		case 8:
			params.addBodyParameter("file8", new File(path));
			LP.imageDisplay(advertisement_img8, path);
			break;
		case 9:
			params.addBodyParameter("file9", new File(path));
			LP.imageDisplay(advertisement_img9, path);
			break;
		}
	}
}
