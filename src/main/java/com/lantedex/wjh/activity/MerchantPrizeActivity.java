/*
 * Lets a merchant publish a prize activity: it collects text fields, a prize type, an optional
 * start time and duration, and up to ten pictures, then posts them in one multipart request.
 * Choosing a type in the radio group records it in type and fetches that type's winning-rule text
 * into the rules view. Tapping the cover frame or one of nine small slots stores the slot in
 * states and opens a camera-or-gallery dialog; onActivityResult then reads states and path to
 * prepare the image and attach it to the shared params object. submit validates the fields, adds
 * them to the query string of params and sends the POST, closing the screen when resp_code is "0".
 */
package com.lantedex.wjh.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.datepicker.wheelview.WheelView;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.widget.ImageUtils;
import com.vellelin.wjh.datepicker.wheelview.adapter.ArrayWheelAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**商家发布活动界面
 */
public class MerchantPrizeActivity extends LpBaseActivity implements
		OnClickListener {
	/**
	 * Camera shots, crop output and resized copies are all placed in this folder, each named from
	 * LP.getTime() plus ".jpg".
	 */
	private static String IMG_PATH = LP.getSdcardPath() + File.separator
			+ "wjh" + File.separator + "photo" + File.separator;
	private Button merchant_prize_bt_xzsj;
	private RadioGroup merchant_prize_rg_type;
	private RadioButton merchant_prize_rb_3d;
	private RadioButton merchant_prize_rb_z6;
	private RadioButton merchant_prize_rb_db;
	private TextView merchant_prize_tv_wanfa;
	private EditText merchant_prize_et_kssj;
	private EditText merchant_prize_et_yxsc;
	private LinearLayout merchant_prize_ll_db;
	private EditText merchant_prize_et_xinxi;
	private EditText merchant_prize_et_miaoshu;
	private EditText merchant_prize_et_jiage;
	private LinearLayout prize_other_ll_back;
	private TextView merchant_prize_tv_fabu;
	private ImageView prize_img1;
	private ImageView prize_img2;
	private ImageView prize_img3;
	private ImageView prize_img4;
	private ImageView prize_img5;
	private ImageView prize_img6;
	private ImageView prize_img7;
	private ImageView prize_img8;
	private ImageView prize_img9;
	private ImageView merchant_prize_iv_img;
	private TextView merchant_prize_tv_tishi;
	private ImageView merchant_prize_img_big;
	private FrameLayout merchant_prize_fram_big;
	//初始化数据
	private int states = -1;// 当前选择的图片位置 0:封面大图 1-9:对应的小图
	/**
	 * Current file for the picture being handled; the dialog, the crop request and
	 * onActivityResult each overwrite it, so it must name the right file when the next step reads
	 * it.
	 */
	private String path;
	/**
	 * Created once in onCreate. Image parts accumulate here as slots are filled, and each submit
	 * sets the text fields anew on the same object.
	 */
	private RequestParams params;
	/**
	 * Reused for the publish POST only; the rules requests go through LP.get instead.
	 */
	private HttpUtils httpUtils;
	/**
	 * Set to true once a picture is attached to a slot. submit only checks this flag.
	 */
	private boolean isFile = false;
	private AlertDialog dialog;
	/**
	 * Sent as tctype on submit; only the value 3 adds the duration and start time fields.
	 */
	private int type = 1;// 本次商家发布类型 1代表3D,2代表3D组六,3代表夺宝

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_merchant_prize);
		// 空间初始化绑定
		initView();
		// params must exist before any picture result arrives, since setImg and the cover branch
		// add file parts to it.
		params = new RequestParams();
		httpUtils = new HttpUtils();
		//发送请求判断3D中奖规则
		getWf("d");
	}

	/**
	 * Binds views, fills in the default start time and registers listeners; all clicks land in
	 * this activity's onClick, while the type group has its own listener.
	 */
	@Override
	public void initView() {
		merchant_prize_bt_xzsj = (Button) findViewById(R.id.merchant_prize_bt_xzsj);
		//初始化3D、3D组6、夺宝
		merchant_prize_rg_type = (RadioGroup) findViewById(R.id.merchant_prize_rg_type);
		merchant_prize_rb_3d = (RadioButton) findViewById(R.id.merchant_prize_rb_3d);
		merchant_prize_rb_z6 = (RadioButton) findViewById(R.id.merchant_prize_rb_z6);
		merchant_prize_rb_db = (RadioButton) findViewById(R.id.merchant_prize_rb_db);
		//初始化中奖规则
		merchant_prize_tv_wanfa = (TextView) findViewById(R.id.merchant_prize_tv_wanfa);
		merchant_prize_et_kssj = (EditText) findViewById(R.id.merchant_prize_et_kssj);
		merchant_prize_et_yxsc = (EditText) findViewById(R.id.merchant_prize_et_yxsc);
		merchant_prize_ll_db = (LinearLayout) findViewById(R.id.merchant_prize_ll_db);
		//获得当前时间
		Calendar c = Calendar.getInstance();
		// The start time is written as year-month-day hour with no zero padding, the month shifted
		// up from Calendar's 0-based value, so an hour of 9 gives a trailing " 9"; submit later
		// parses this with "yyyy-MM-dd HH", which accepts the unpadded digits.
		int y = c.get(Calendar.YEAR);
		int m = c.get(Calendar.MONTH);
		int d = c.get(Calendar.DAY_OF_MONTH);
		//24小时制的小时
		int h = c.get(Calendar.HOUR_OF_DAY);
		//设置当前时间
		merchant_prize_et_kssj.setText(y + "-" + (m + 1) + "-" + d + " " + h);
		
		merchant_prize_et_xinxi = (EditText) findViewById(R.id.merchant_prize_et_xinxi);
		merchant_prize_et_miaoshu = (EditText) findViewById(R.id.merchant_prize_et_miaoshu);
		merchant_prize_et_jiage = (EditText) findViewById(R.id.merchant_prize_et_jiage);
		prize_other_ll_back = (LinearLayout) findViewById(R.id.prize_other_ll_back);
		merchant_prize_tv_fabu = (TextView) findViewById(R.id.merchant_prize_tv_fabu);
		prize_img1 = (ImageView) findViewById(R.id.prize_img1);
		prize_img2 = (ImageView) findViewById(R.id.prize_img2);
		prize_img3 = (ImageView) findViewById(R.id.prize_img3);
		prize_img4 = (ImageView) findViewById(R.id.prize_img4);
		prize_img5 = (ImageView) findViewById(R.id.prize_img5);
		prize_img6 = (ImageView) findViewById(R.id.prize_img6);
		prize_img7 = (ImageView) findViewById(R.id.prize_img7);
		prize_img8 = (ImageView) findViewById(R.id.prize_img8);
		prize_img9 = (ImageView) findViewById(R.id.prize_img9);

		merchant_prize_iv_img = (ImageView) findViewById(R.id.merchant_prize_iv_img);
		merchant_prize_tv_tishi = (TextView) findViewById(R.id.merchant_prize_tv_tishi);
		merchant_prize_img_big = (ImageView) findViewById(R.id.merchant_prize_img_big);
		merchant_prize_fram_big = (FrameLayout) findViewById(R.id.merchant_prize_fram_big);

		/**
		 * 	3D、3D组6、夺宝选择事件，选择不同的类型，发送对应的网络请求
		 */
		merchant_prize_rg_type
				.setOnCheckedChangeListener(new OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// The branch is chosen by the checked button's visible label, so the
						// labels in the layout must match these case strings exactly; a label
						// matching none leaves type and the panel as they were.
						RadioButton radioButton = (RadioButton) findViewById(checkedId);
						String stype = radioButton.getText().toString();
						// Only the 夺宝 case shows merchant_prize_ll_db and sets type 3, the one
						// case where submit requires a duration and start time.
						switch (stype) {
						case "3D":
							getWf("d");
							type = 1;
							merchant_prize_ll_db.setVisibility(View.GONE);
							break;
						case "3D组6":
							type = 2;
							getWf("e");
							merchant_prize_ll_db.setVisibility(View.GONE);
							break;
						case "夺宝":
							getWf("f");
							merchant_prize_ll_db.setVisibility(View.VISIBLE);
							type = 3;
							break;
						}

					}
				});
		// 返回和发布按钮点击事件
		prize_other_ll_back.setOnClickListener(this);
		merchant_prize_tv_fabu.setOnClickListener(this);
		// 注册按钮点击事件
		prize_img1.setOnClickListener(this);
		prize_img2.setOnClickListener(this);
		prize_img3.setOnClickListener(this);
		merchant_prize_bt_xzsj.setOnClickListener(this);
		prize_img4.setOnClickListener(this);
		prize_img5.setOnClickListener(this);
		prize_img6.setOnClickListener(this);
		prize_img7.setOnClickListener(this);
		prize_img8.setOnClickListener(this);
		prize_img9.setOnClickListener(this);
		merchant_prize_fram_big.setOnClickListener(this);
	}

	/**
	 * Dispatches every registered click by view id; picture slots only set states, so the later
	 * photo result knows which slot to fill: 0 for the cover frame, 1 to 9 for the small images.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.prize_other_ll_back:
			finish();
			break;
		case R.id.merchant_prize_fram_big:
			states = 0;
			photoseclect();
			break;
		case R.id.merchant_prize_bt_xzsj:
			Calendar c = Calendar.getInstance();
			// Builds 60 consecutive days starting today, keeping the Date objects for the confirm
			// handler and the formatted labels for the wheel at matching indexes.
			final Date[] dates = new Date[60];
			String[] dateStrs = new String[60];
			Date d = new Date();
			final SimpleDateFormat df = new SimpleDateFormat("yyyy年MM月dd日");
			dates[0] = d;
			dateStrs[0] = df.format(d);
			// Each pass moves the shared calendar one day on, so index i is today plus i days and
			// index 59 is 59 days ahead.
			for (int i = 1; i < dates.length; i++) {
				c.add(Calendar.DATE, 1);
				dates[i] = c.getTime();
				dateStrs[i] = df.format(dates[i]);
			}
			View view = View.inflate(this, R.layout.wheel_city_picker, null);
			final PopupWindow windows = new PopupWindow(view,
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			windows.setFocusable(true);
			windows.setBackgroundDrawable(new BitmapDrawable());
			windows.showAtLocation(view, Gravity.TOP, 0, 0);
			TextView btn_confirm = (TextView) view
					.findViewById(R.id.btn_confirm);
			TextView btn_finish = (TextView) view.findViewById(R.id.btn_finish);
			final WheelView mViewProvince = (WheelView) view
					.findViewById(R.id.id_province);
			final WheelView mViewCity = (WheelView) view
					.findViewById(R.id.id_city);
			WheelView mViewDistrict = (WheelView) view
					.findViewById(R.id.id_district);
			// The picker layout is reused: its first wheel holds the dates, the second the hours,
			// and the third is hidden.
			mViewDistrict.setVisibility(View.GONE);

			ArrayWheelAdapter<String> wheelAdapter = new ArrayWheelAdapter<String>(
					this, dateStrs);
			mViewProvince.setViewAdapter(wheelAdapter);

			ArrayWheelAdapter<String> wheelAdapter_2 = new ArrayWheelAdapter<String>(
					this, new String[] { "0时", "1时", "2时", "3时", "4时", "5时",
							"6时", "7时", "8时", "9时", "10时", "11时", "12时",
							"13时", "14时", "15时", "16时", "17时", "18时",
							"19时", "20时", "21时", "22时", "23时" });
			mViewCity.setViewAdapter(wheelAdapter_2);
			// After the loop the calendar sits 59 days ahead, but adding whole days keeps the hour
			// field, so the hour wheel opens at the current hour.
			int h = c.get(Calendar.HOUR_OF_DAY);
			mViewCity.setCurrentItem(h);
			mViewProvince.setVisibleItems(7);
			mViewCity.setVisibleItems(7);
			btn_confirm.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// The date wheel index picks the stored Date; getYear counts from 1900 and
					// getMonth from 0, so both are adjusted, and the hour wheel index is itself
					// the hour, giving the same unpadded text as the default start time.
					Date date = dates[mViewProvince.getCurrentItem()];
					merchant_prize_et_kssj.setText((1900 + date.getYear()) + "-"
							+ (date.getMonth() + 1) + "-" + date.getDate() + " "
							+ mViewCity.getCurrentItem());
					windows.dismiss();
				}
			});

			btn_finish.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					windows.dismiss();
				}
			});

			break;

		case R.id.prize_img1:
			states = 1;
			photoseclect();
			break;
		case R.id.prize_img2:
			states = 2;
			photoseclect();
			break;
		case R.id.prize_img3:
			states = 3;
			photoseclect();
			break;
		case R.id.prize_img4:
			states = 4;
			photoseclect();
			break;
		case R.id.prize_img5:
			states = 5;
			photoseclect();
			break;
		case R.id.prize_img6:
			states = 6;
			photoseclect();
			break;
		case R.id.prize_img7:
			states = 7;
			photoseclect();
			break;
		case R.id.prize_img8:
			states = 8;
			photoseclect();
			break;
		case R.id.prize_img9:
			states = 9;
			photoseclect();
			break;
		case R.id.merchant_prize_tv_fabu:
			submit();
			break;
		default:
			break;
		}
	}

	/*
	 * 获取中奖规则
	 */
	public void getWf(String index) {
		String url = "https://api.example/wjh/selectdesc3d?field=" + index;
		// Fetches the rule text for one type, sending index as the field query value. The view
		// changes only when resp_code is "0"; any other code leaves the previous text, a parse
		// error shows a toast, and a network failure shows LP's network error.
		LP.get(url, new RequestCallBack<String>() {

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject resultObj = JSONObject.parseObject(responseInfo.result);
					if("0".equals(resultObj.getString("resp_code"))) {
						merchant_prize_tv_wanfa.setText(resultObj.getString("message"));
					}
				} catch(Exception e) {
					LP.tosat("数据格式异常");
				}
			}
			
			@Override
			public void onFailure(HttpException exception, String message) {
				LP.showNetError();
			}
		});

	}

	/*
	 * 上传
	 */
	private void submit() {
		// Checks run in order and stop at the first failure with a toast: info, description,
		// price, then at least one attached picture.
		String xinxi = merchant_prize_et_xinxi.getText().toString();
		String miaoshu = merchant_prize_et_miaoshu.getText().toString();
		String jiage = merchant_prize_et_jiage.getText().toString();
		if (TextUtils.isEmpty(xinxi)) {
			LP.tosat("商家信息不能为空");
		} else if (TextUtils.isEmpty(miaoshu)) {
			LP.tosat("商家描述不能为空");
		} else if (TextUtils.isEmpty(jiage)) {
			LP.tosat("价格不能为空不能为空");
		} else if (!isFile) {
			LP.tosat("请上传图片");
		} else {
			// A submit that failed before left its fields here; only the files stay.
			params.getQueryStringParams().clear();
			// Only type 3 sends activitytime and begintime; for the other types whatever is in
			// those two fields is ignored.
			if (type == 3) {
				String yxsc = merchant_prize_et_yxsc.getText().toString();
				try {
					String kssj = merchant_prize_et_kssj.getText().toString();
					if(TextUtils.isEmpty(yxsc)) {
						LP.tosat("请输入有效时长");
						return;
					} else {
						// Parsed only to check it is a whole number; the text itself is sent, so
						// "012" passes and goes out as "012", while "1.5" or " 12" with a leading
						// space fails with the duration toast.
						Integer.parseInt(yxsc);
					}
					// The pattern matches the text written by initView and the date picker; a
					// hand-typed value that does not fit, such as one without the hour, raises
					// ParseException and the start-time toast.
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH");
					Date d1 = sdf.parse(kssj);
					// begintime is the parsed start as milliseconds since the epoch, read in the
					// device's default time zone.
					params.addQueryStringParameter("activitytime", yxsc);
					params.addQueryStringParameter("begintime", d1.getTime()
							+ "");
				} catch (NumberFormatException e) {
					LP.tosat("请输入有效时长");
					return;
				} catch (ParseException e) {
					LP.tosat("请输入有效开始时间");
					return;
				}
			}
			// These fields go on the query string of the POST while the pictures travel as body
			// parts; the shop and city values are read from LP at send time.
			params.addQueryStringParameter("prizename", xinxi);
			params.addQueryStringParameter("content", miaoshu);
			params.addQueryStringParameter("price", jiage);
			params.addQueryStringParameter("shop_id", LP.USERID);
			params.addQueryStringParameter("city_code", LP.citycode);
			params.addQueryStringParameter("city_name", LP.city);
			params.addQueryStringParameter("tctype", type + "");
			LP.showLoadingDialog(this, "玩命加载中");
			// The loading dialog shown just before is closed first in both callbacks, so every
			// outcome removes it.
			httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.example/wjh/addtcprize", params,
					new RequestCallBack<String>() {
						@Override
						public void onFailure(HttpException error, String msg) {
							LP.closeLoadingDialog();
							LP.tosat("网络错误!" + msg);
						};

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LP.closeLoadingDialog();
							try {
								JSONObject jsonObject = JSONObject
										.parseObject(responseInfo.result);
								LP.i(jsonObject.toString());
								// A response without resp_code makes getString return null and the
								// equals call throw, which the catch below turns into the same
								// failure toast as a non-zero code.
								if (jsonObject.getString("resp_code").equals(
										"0")) {
									LP.tosat("发送成功");
									finish();
								} else {
									LP.tosat("发送失败");
								}
							} catch (Exception e) {
								LP.tosat("发送失败");
							}
						}
					});
		}

	}

	/**
	 * 选择照片，相机，相册
	 */
	private void photoseclect() {
		// Offers two sources; each sets path before starting an activity for result, and the
		// request code tells onActivityResult which way the picture came back.
		dialog = new AlertDialog.Builder(this)
				.setPositiveButton("相机",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// The camera writes its full-size shot to this new file, passed as
								// the output target.
								path = IMG_PATH + LP.getTime() + ".jpg";
								Intent intent = new Intent(
										MediaStore.ACTION_IMAGE_CAPTURE);
								intent.putExtra(MediaStore.EXTRA_OUTPUT,
										Uri.fromFile(new File(path)));
								startActivityForResult(intent, PHOTO_CAPTURE);
							}
						})
				.setNegativeButton("相册", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						path = IMG_PATH + LP.getTime() + ".jpg";
						File file = new File(path);
						// The empty file is created beforehand as the crop destination; a failure
						// to create it is only printed and the pick still starts.
						if (!file.exists()) {
							try {
								file.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						// These crop extras ask for a 3:2 crop written as JPEG into path instead
						// of a bitmap in the returned intent, so the result arrives as
						// PHOTO_RESULT with the file already at path.
						intent.putExtra("crop", "true");
						intent.putExtra("scale", false);
						intent.putExtra("aspectX", 3);
						intent.putExtra("aspectY", 2);
						intent.putExtra("return-data", false);
						intent.putExtra(MediaStore.EXTRA_OUTPUT,
								Uri.fromFile(new File(path)));
						intent.putExtra("outputFormat",
								Bitmap.CompressFormat.JPEG.toString());
						intent.putExtra("noFaceDetection", true);
						startActivityForResult(intent, PHOTO_RESULT);
					}
				}).show();
	}

	// 裁剪
	public void startPhotoCrop(Uri uri) {
		
		// Used only for the cover: called with path as uri, it crops the camera shot to 3:2 and
		// writes the result back to that same file, returning as PHOTO_RESULT.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", false);
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 2);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, PHOTO_RESULT);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Camera results split by slot: small slots are resized and attached here, while the cover
		// goes through the crop step first and is attached when the crop's PHOTO_RESULT arrives.
		if (requestCode == PHOTO_CAPTURE && resultCode == RESULT_OK) {

			try {
				if (states != 0) {
					try {
						// When the intent is null, path still names the file given to the camera.
						if (data != null)
							path = LP.getPath(this, data.getData());
						LP.i(path);
						Bitmap bitmap = BitmapFactory.decodeFile(path);// 读取压缩结果图片
						// Resize, rotate, save: the bitmap is scaled with 480 passed to
						// ImageUtils.scaleImageSize, turned upright by its EXIF angle, then saved
						// under a fresh name so the attached file is the processed copy.
						int wh[] = { bitmap.getWidth(), bitmap.getHeight() };
						wh = ImageUtils.scaleImageSize(wh, 480);// 获取缩放的大小
						bitmap = ImageUtils.zoomBitmap(bitmap, wh[0], wh[1]);// 生成缩放图片
						Bitmap b = null;
						int degree = LP.getExifOrientation(path);// 旋转角度
						// Only right-angle EXIF values rotate; 0 or any other value keeps the
						// scaled bitmap as is.
						if (degree == 90 || degree == 180 || degree == 270) {
							Matrix matrix = new Matrix();
							matrix.postRotate(degree);
							b = Bitmap.createBitmap(bitmap, 0, 0,
									bitmap.getWidth(), bitmap.getHeight(),
									matrix, true);
						} else
							b = bitmap;
						// A new timestamped path leaves the original shot untouched; setImg then
						// attaches and shows this saved copy.
						path = IMG_PATH + LP.getTime() + ".jpg";
						ImageUtils.saveImage(this, path, b);// 保存图片
						setImg();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					try {
						startPhotoCrop(Uri.fromFile(new File(path)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			if (requestCode == PHOTO_RESULT && resultCode == RESULT_OK) {
				// When the crop wrote to the requested output and the intent carries no URI, path
				// keeps the file chosen before the pick.
				if (data != null && data.getData() != null)
					path = LP.getPath(this, data.getData());
				// Small slots get the same resize and rotate steps as camera shots; the cover is
				// attached as cropped, without resizing.
				if (states != 0) {
					try {
						Bitmap bitmap = BitmapFactory.decodeFile(path);// 读取压缩结果图片
						int wh[] = { bitmap.getWidth(), bitmap.getHeight() };
						wh = ImageUtils.scaleImageSize(wh, 480);// 获取缩放的大小
						bitmap = ImageUtils.zoomBitmap(bitmap, wh[0], wh[1]);// 生成缩放图片
						Bitmap b = null;
						int degree = LP.getExifOrientation(path);// 旋转角度
						if (degree == 90 || degree == 180 || degree == 270) {
							Matrix matrix = new Matrix();
							matrix.postRotate(degree);
							b = Bitmap.createBitmap(bitmap, 0, 0,
									bitmap.getWidth(), bitmap.getHeight(),
									matrix, true);
						} else
							b = bitmap;
						path = IMG_PATH + LP.getTime() + ".jpg";
						ImageUtils.saveImage(this, path, b);// 保存图片
						setImg();
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {

					merchant_prize_iv_img.setVisibility(View.GONE);
					merchant_prize_tv_tishi.setVisibility(View.GONE);
					// The cover travels as the "file" part and also sets isFile, so a cover alone
					// is enough to pass submit's picture check.
					params.addBodyParameter("file", new File(path));
					isFile = true;

					LP.imageDisplay(merchant_prize_img_big, path);
				}
			}
		}
	}

	/**
	 * Attaches the processed picture at path as part "file1" to "file9" matching states and shows
	 * it in that slot; isFile is set before the switch, so it becomes true even when states is
	 * outside 1 to 9.
	 */
	private void setImg() {
		isFile = true;
		switch (states) {
		case 1:
			params.addBodyParameter("file1", new File(path));
			LP.imageDisplay(prize_img1, path);
			break;
		case 2:
			params.addBodyParameter("file2", new File(path));
			LP.imageDisplay(prize_img2, path);
			break;
		case 3:
			params.addBodyParameter("file3", new File(path));
			LP.imageDisplay(prize_img3, path);
			break;
		case 4:
			params.addBodyParameter("file4", new File(path));
			LP.imageDisplay(prize_img4, path);
			break;
		case 5:
			params.addBodyParameter("file5", new File(path));
			LP.imageDisplay(prize_img5, path);
			break;
		case 6:
			params.addBodyParameter("file6", new File(path));
			LP.imageDisplay(prize_img6, path);
			break;
		case 7:
			params.addBodyParameter("file7", new File(path));
			LP.imageDisplay(prize_img7, path);
			break;
		case 8:
			params.addBodyParameter("file8", new File(path));
			LP.imageDisplay(prize_img8, path);
			break;
		case 9:
			params.addBodyParameter("file9", new File(path));
			LP.imageDisplay(prize_img9, path);
			break;
		default:
			break;
		}
	}

	/**
	 * onActivityResult tells the gallery and crop flow from the camera flow by these two request
	 * codes.
	 */
	private static final int PHOTO_RESULT = 18;// 结果
	private static final int PHOTO_CAPTURE = 17;// 相机
}
