/*
 * Lets the user view and edit the profile held in LP.userInfo: name, age, sex, industry, position,
 * address, avatar and bound phone. onCreate and onResume fill the form from LP.userInfo. Clicks in
 * onClick open other screens for a result, a birthday wheel picker that turns a date into an age,
 * or a popup for the phone. onActivityResult writes returned values back into the form and the
 * jobs, homeLon, homeLat and path fields. Saving sends the form in one GET request and, only when
 * resp_code is "0", copies the values into LP.userInfo and persists them.
 */
package com.lantedex.wjh.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.R;
import com.lantedex.wjh.datepicker.wheelview.OnWheelScrollListener;
import com.lantedex.wjh.datepicker.wheelview.WheelView;
import com.lantedex.wjh.util.LP;
import com.vellelin.wjh.datepicker.wheelview.adapter.NumericWheelAdapter;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Is its own click listener: every clickable view registered in initView goes to the single switch
 * in onClick on the view id.
 */
public class EditDataActivity extends LpBaseActivity implements View.OnClickListener {

	private LinearLayout edit_data, edit_data_ll_back, edit_data_ll_binding_phone, edit_data_ll_industry,
			edit_data_ll_position;
	private ImageView edit_data_iv_face, edit_data_iv_seed_users;
	private EditText edit_data_et_name, edit_data_et_age;
	private RadioButton edit_data_rb_man, edit_data_rb_woman;
	private RadioGroup edit_data_rg_sex;
	private TextView edit_data_tv_industry, edit_data_tv_position, edit_data_tv_address, edit_data_tv_save,
			edit_data_tv_binding_phone, edit_data_tv_phone2, edit_data_tv_user_id;
	private TextView edit_data_btn_ok;
	/**
	 * 返回时确定携带数据的状态码
	 **/
	private static final int REQUEST_HOME = 1, REQUEST_JOB = 2;

	private TextView personal_data_btn_confirm, personal_data_btn_finish;
	private RelativeLayout personal_data_rl_gone;
	private WheelView year, month, day, time, min, sec;
	Intent intent;
	Bundle bl;
	private PopupWindow window = null;
	LayoutInflater inflater;
	Context mContext = this;
	/**
	 * Starting date for the birthday wheels; mMonth is zero-based, so getDataPick adds 1 before
	 * using it.
	 */
	private int mYear = 1996, mMonth = 0, mDay = 1;
	View view = null;
	boolean isMonthSetted = false, isDaySetted = false;
	LinearLayout ll;
	private AlertDialog.Builder dialog;
	/**
	 * Folder for avatar files; onCreate creates it before any camera or crop output is written
	 * here.
	 */
	private static String IMG_PATH = LP.getSdcardPath() + File.separator + "wjh" + File.separator + "photo"
			+ File.separator;
	private static final int PHOTO_CAPTURE = 17;// 调用系统相机获取图片
	private static final int PHOTO_RESULT = 18;// 调用系统相册获取图片
	/**
	 * Target file for the current avatar; set by the dialog buttons and read again in
	 * onActivityResult, so it must survive until the camera, gallery or crop screen returns.
	 */
	private String path = null;
	private Bitmap bitmap;
	/**
	 * Industry code used to check and send the form; it comes from LP.userInfo or the "job" extra,
	 * not from the industry TextView, which also shows the position.
	 */
	private String jobs = "";
	 /**
	  * Coordinates start from LP.userInfo and are replaced by the "homeLon"/"homeLat" extras
	  * returned for REQUEST_HOME.
	  */
	 private String homeLon = LP.userInfo.getShoplon();
     private String homeLat = LP.userInfo.getShoplat();
	private int bianji = 0;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_edit_data);
		initView();
		// Makes the avatar folder with any missing parents, so a camera or crop output file can be
		// written under IMG_PATH.
		File f = new File(IMG_PATH);
		if (!f.exists()) {
			f.mkdirs();
		}
		intent = getIntent();
		// Without extras the screen acts as state "1"; with extras, state "0" hides the back row.
		Bundle bl = intent.getExtras();
		if (bl != null) {
			state = bl.getString("state");
			if (state.equals("0")) {
				edit_data_ll_back.setVisibility(View.GONE);
			}
		} else {
			state = "1";
		}
		// An empty stored value shows a hint instead of text, so getText() stays empty and the
		// save check in onClick still catches it.
		if (LP.userInfo.getAddress().equals("")) {
			edit_data_tv_address.setHint("请输入详细地址");
		} else {
			edit_data_tv_address.setText(LP.userInfo.getAddress());
		}
			if (LP.userInfo.getJob().equals("")) {
				edit_data_tv_industry.setHint("请选择行业");
			} else {
				edit_data_tv_industry.setText(LP.userInfo.getJob() + "    " + LP.userInfo.getJobtitle());
				// Seeds jobs from the stored profile, so a user who does not reopen the industry
				// screen still passes the "行业不能为空" check.
				jobs = LP.userInfo.getJob();
			}
			if (LP.userInfo.getJobtitle().equals("")) {
				edit_data_tv_position.setHint("请选择职位");
			} else {
				edit_data_tv_position.setText(LP.userInfo.getJobtitle());
			}
		edit_data_et_name.setText(LP.userInfo.getName());
		edit_data_tv_user_id.setText(LP.userInfo.getId());

		// Any sex value other than "女", empty included, checks the man button.
		if (LP.userInfo.getSex().equals("女")) {
			edit_data_rb_woman.setChecked(true);
		} else {
			edit_data_rb_man.setChecked(true);
		}
		if (LP.userInfo.getAge().equals("")) {
			edit_data_et_age.setHint("请输入年龄");
		} else {
			edit_data_et_age.setText(LP.userInfo.getAge());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Runs on every return to the screen, so a new avatar or a phone bound on
		// BindingMobilePhoneActivity shows without recreating the activity.
		if (TextUtils.isEmpty(LP.userInfo.getIcon())) {
			edit_data_iv_face.setImageResource(R.drawable.weidenglutupian);
		} else {
			LP.imageDisplay(edit_data_iv_face, "https://wjh.example/wjh/" + LP.userInfo.getIcon());
		}
		// The bound-phone TextView is set to "" when there is no phone; onClick reads that empty
		// text to choose between binding and the rebind popup.
		if (TextUtils.isEmpty(LP.userInfo.getPhone())) {
			edit_data_tv_phone2.setText("绑定后才可以发布信息、抽奖");
			edit_data_tv_binding_phone.setText("");
		} else {
			edit_data_tv_phone2.setText("已绑定");
			edit_data_tv_binding_phone.setText(LP.userInfo.getPhone());
		}
	}

	String state;

	@Override
	public void initView() {
		// The avatar dialog is built before any view is found, so dialog is ready by the time
		// edit_data_iv_face can be clicked.
		photoseclect();
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		edit_data = (LinearLayout) findViewById(R.id.edit_data);
		edit_data_ll_back = (LinearLayout) findViewById(R.id.edit_data_ll_back);
		edit_data_ll_binding_phone = (LinearLayout) findViewById(R.id.edit_data_ll_binding_phone);
		edit_data_tv_binding_phone = (TextView) findViewById(R.id.edit_data_tv_binding_phone);
		edit_data_iv_seed_users = (ImageView) findViewById(R.id.edit_data_iv_seed_users);
		edit_data_tv_user_id = (TextView) findViewById(R.id.edit_data_tv_user_id);
		edit_data_iv_face = (ImageView) findViewById(R.id.edit_data_iv_face);
		edit_data_et_name = (EditText) findViewById(R.id.edit_data_et_name);
		edit_data_et_age = (EditText) findViewById(R.id.edit_data_et_age);
		edit_data_rb_man = (RadioButton) findViewById(R.id.edit_data_rb_man);
		edit_data_rb_woman = (RadioButton) findViewById(R.id.edit_data_rb_woman);
		edit_data_ll_industry = (LinearLayout) findViewById(R.id.edit_data_ll_industry);
		edit_data_tv_industry = (TextView) findViewById(R.id.edit_data_tv_industry);
		edit_data_ll_position = (LinearLayout) findViewById(R.id.edit_data_ll_position);
		edit_data_tv_position = (TextView) findViewById(R.id.edit_data_tv_position);
		edit_data_tv_address = (TextView) findViewById(R.id.edit_data_tv_address2);

		edit_data_tv_save = (TextView) findViewById(R.id.edit_data_tv_save);
		edit_data_rg_sex = (RadioGroup) findViewById(R.id.edit_data_rg_sex);
		edit_data_tv_phone2 = (TextView) findViewById(R.id.edit_data_tv_phone2);
		personal_data_btn_confirm = (TextView) findViewById(R.id.personal_data_btn_confirm);
		personal_data_btn_finish = (TextView) findViewById(R.id.personal_data_btn_finish);
		personal_data_rl_gone = (RelativeLayout) findViewById(R.id.personal_data_rl_gone);
		edit_data_btn_ok = (TextView) findViewById(R.id.edit_data_tv_ok);
		edit_data_iv_face = (ImageView) findViewById(R.id.edit_data_iv_face);
		edit_data_ll_binding_phone.setOnClickListener(this);
		edit_data_iv_face.setOnClickListener(this);
		edit_data_tv_address.setOnClickListener(this);

		edit_data_et_age.setOnClickListener(this);

		personal_data_btn_confirm.setOnClickListener(this);
		personal_data_btn_finish.setOnClickListener(this);
		edit_data_tv_save.setOnClickListener(this);
		edit_data_ll_industry.setOnClickListener(this);
		edit_data_ll_back.setOnClickListener(this);
		edit_data_btn_ok.setOnClickListener(this);

		// The listener does nothing; sex is read from edit_data_rb_man only when the form is
		// saved.
		edit_data_rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.edit_data_ll_back:
			finish();
			break;
		case R.id.edit_data_iv_face:
			dialog.show();
			break;
		case R.id.edit_data_ll_industry:
			// Both the industry code and the position name come back together from
			// IndustryActivity under REQUEST_JOB.
			intent = new Intent();
			intent.setClass(EditDataActivity.this, IndustryActivity.class);
			startActivityForResult(intent, REQUEST_JOB);
			break;
		case R.id.edit_data_ll_binding_phone:
			// Empty phone text opens binding with "binding" = "0"; otherwise a full-screen popup
			// offers rebinding, which sends "binding" = "1".
			if (edit_data_tv_binding_phone.getText().toString().equals("")) {
				intent = new Intent();
				intent.setClass(EditDataActivity.this, BindingMobilePhoneActivity.class);
				bl = new Bundle();
				bl.putString("binding", "0");
				bl.putString("activity", "person");
				intent.putExtras(bl);
				startActivity(intent);
			} else {
				View view = inflater.inflate(R.layout.window_phone, null);
				window = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
				window.setFocusable(true);
				// A background drawable is set together with setFocusable(true) so the popup can
				// be dismissed by touching outside it or pressing back.
				window.setBackgroundDrawable(new BitmapDrawable());
				window.showAtLocation(edit_data, Gravity.BOTTOM, 0, 0);
				TextView cancel = (TextView) view.findViewById(R.id.window_tv_phone);
				TextView finish = (TextView) view.findViewById(R.id.window_business_tv_finish);
				cancel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						intent = new Intent();
						intent.setClass(EditDataActivity.this, BindingMobilePhoneActivity.class);
						Bundle bl = new Bundle();
						bl.putString("binding", "1");
						bl.putString("activity", "person");
						intent.putExtras(bl);
						startActivity(intent);
						window.dismiss();
					}
				});
				finish.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						window.dismiss();
					}
				});

			}
			break;
		case R.id.edit_data_tv_address2:
			intent = new Intent();
			intent.setClass(EditDataActivity.this, SearchActivity.class);
			intent.putExtra("address","person");
			startActivityForResult(intent, REQUEST_HOME);
			break;
		case R.id.edit_data_tv_ok:
			edit_data_tv_save.setText("修改");
			// Fields are final because the request callback below reads them after onClick
			// returns.
			final String address = edit_data_tv_address.getText().toString().trim();
			final String age = edit_data_et_age.getText().toString().trim();
			final String job = edit_data_tv_industry.getText().toString().trim();
			final String name = edit_data_et_name.getText().toString().trim();
			final String jobtitle = edit_data_tv_position.getText().toString().trim();
			// Sex is derived from the man button only: unchecked always means "女".
			String sex = "";
			if (edit_data_rb_man.isChecked()) {
				sex = "男";
			} else {
				sex = "女";
			}
			final String city_code = LP.citycode;
			final String city_name = LP.city;
			// Copy of sex so the anonymous callback can read it; the callback stores this value in
			// LP.userInfo.
			final String s = sex;
			// Checks stop at the first empty field in the order name, age, industry, address,
			// showing one toast and sending nothing; position may be empty.
			if(name.equals("")){
				LP.tosat("姓名不能为空");
				break;
			}else if(age.equals("")){
				LP.tosat("年龄不能为空");
				break;
			}else if(jobs.equals("")){
				LP.tosat("行业不能为空");
				break;
			}else if(address.equals("")){
				LP.tosat("地址不能为空");
				break;
			}
			// Text fields go through LP.encode, while age and city_code are added as they are, so
			// an age typed by hand is sent exactly as entered.
			String url = "https://wjh.example/wjh/updateuserinfo?token=" + LP.TOKEN + "&address=" + LP.encode(address)
			+ "&age=" + age + "&job=" + LP.encode(jobs) + "&jobtitle=" + LP.encode(jobtitle)
			+ "&name=" + LP.encode(name) + "&sex=" + LP.encode(sex) + "&city_code="
			+ city_code + "&city_name=" + LP.encode(city_name);
			


			// Every path through the callback closes this loading dialog before showing a toast.
			LP.showLoadingDialog(this,"正在保存信息....");
			LP.get(url, new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LP.closeLoadingDialog();

					// Only resp_code "0" counts as success; any other code keeps the form open and
					// leaves LP.userInfo as it was.
					if (LP.jsonObject(responseInfo.result).getString("resp_code").equals("0")) {
						LP.tosat("资料更新成功");
						LP.userInfo.setAddress(address);
						LP.userInfo.setAge(age);
						LP.userInfo.setName(name);
						LP.userInfo.setJob(jobs);
						LP.userInfo.setJobtitle(jobtitle);
						LP.userInfo.setSex(s);
						// Runs after all setters, so the persisted profile holds the whole new set
						// of values.
						LP.updateUserInfo();

						// On success this opens MainhxActivity and closes this screen, whatever
						// state it was started with.
						intent = new Intent();
						intent.setClass(EditDataActivity.this, MainhxActivity.class);
						startActivity(intent);
						finish();
					} else {
						LP.tosat("资料更新失败，请检查网络");
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LP.closeLoadingDialog();
					LP.tosat("网络异常");
				}
			});
			break;
		case R.id.edit_data_et_age:
			// view stays null until getDataPick inflates the picker, so the wheels are added to
			// personal_data_rl_gone only on the first tap and then just shown again.
			if (view == null) {
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				personal_data_rl_gone.addView(getDataPick(), lp);
			}
			personal_data_rl_gone.setVisibility(View.VISIBLE);
			break;
		case R.id.personal_data_btn_finish:
			// Calls the scroll listener by hand so the age is recomputed from the wheels as they
			// are now, even if the user never scrolled.
			scrollListener.onScrollingFinished(year);
			personal_data_rl_gone.setVisibility(View.GONE);
			break;
		case R.id.personal_data_btn_confirm:
			// Hides the picker without recomputing; any age already written by a finished scroll
			// stays.
			personal_data_rl_gone.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/**
	 *
	 * @return 年 月 日
	 */
	private View getDataPick() {
		// Only the current year is read from the calendar, as the top of the year wheel; the
		// starting position comes from mYear, mMonth and mDay.
		Calendar c = Calendar.getInstance();
		int norYear = c.get(Calendar.YEAR);
		int curYear = mYear;
		int curMonth = mMonth + 1;

		int curDate = mDay;
		view = inflater.inflate(R.layout.wheel_date_picker, null);
		// 铺放年的滚动组件
		year = (WheelView) view.findViewById(R.id.year);
		// Year wheel covers 1950 to this year, so item index plus 1950 gives the year; this offset
		// must match setCurrentItem below and the listener.
		NumericWheelAdapter yearAdapter = new NumericWheelAdapter(this, 1950, norYear);
		yearAdapter.setLabel("年");
		year.setViewAdapter(yearAdapter);
		year.setCyclic(true);
		year.addScrollingListener(scrollListener);
		// 铺放月的滚动组件
		month = (WheelView) view.findViewById(R.id.month);
		NumericWheelAdapter monthAdapter = new NumericWheelAdapter(this, 1, 12, "%02d");
		monthAdapter.setLabel("月");
		month.setViewAdapter(monthAdapter);
		month.setCyclic(true);
		month.addScrollingListener(scrollListener);
		// 铺放日的滚动组件
		day = (WheelView) view.findViewById(R.id.day);
		// Built before setCurrentItem on the day wheel, so the day index is set against a filled
		// adapter of the right length.
		initDay(curYear, curMonth);

		day.setCyclic(true);
		day.addScrollingListener(scrollListener);
		// 设置年，月，日
		year.setVisibleItems(5);
		month.setVisibleItems(5);
		day.setVisibleItems(5);
		// With mYear 1996, mMonth 0 and mDay 1 the wheels start at items 46, 0 and 0.
		year.setCurrentItem(curYear - 1950);
		month.setCurrentItem(curMonth - 1);
		day.setCurrentItem(curDate - 1);
		return view;
	}

	/**
	 * @category 年月日滚动监听
	 */
	OnWheelScrollListener scrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Converts wheel indexes back to values: year item 46 is 1996, month item 0 is month
			// 1.
			int n_year = year.getCurrentItem() + 1950;// 年
			int n_month = month.getCurrentItem() + 1;// 月
			// Replaces the day adapter so it holds 28 to 31 entries for the chosen month, after
			// any wheel finishes scrolling.
			initDay(n_year, n_month);
			// 生日
			String birthday = new StringBuilder()
					.append((year.getCurrentItem() + 1950)).append("-")
					.append((month.getCurrentItem() + 1) < 10 ? "0" + (month.getCurrentItem() + 1) : (month.getCurrentItem() + 1))
					.append("-")
					.append(((day.getCurrentItem() + 1) < 10) ? "0" + (day.getCurrentItem() + 1)
							: (day.getCurrentItem() + 1)).toString();

			// 选择日期后显示年龄
			edit_data_et_age.setText(calculateDatePoor(birthday));
			
		}
	};

	/**
	 *
	 * @category 计算当月天数
	 * @param year
	 * @param month
	 * @return
	 */
	private int getDay(int year, int month) {
		// Returns the length of a month for month values 1 to 12; any other number falls through
		// to 30.
		int day = 30;
		boolean isLeapYear = false;
		// Leap year is decided by year % 4 alone: 2000 and 1996 give February 29 days, 1997 gives
		// 28.
		switch (year % 4) {
		case 0:
			isLeapYear = true;
			break;
		default:
			isLeapYear = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = isLeapYear ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	/**
	 *
	 * @category 初始化日期
	 * @param curYear
	 * @param curMonth
	 */
	private void initDay(int curYear, int curMonth) {
		// Day labels run from 1 to the month's length with two digits, so day item index plus 1 is
		// the day of the month.
		NumericWheelAdapter numericWheelAdapter = new NumericWheelAdapter(this, 1, getDay(curYear, curMonth), "%02d");
		numericWheelAdapter.setLabel("日");
		day.setViewAdapter(numericWheelAdapter);
	}

	/*** 通过生日计算年龄 */
	public static final String calculateDatePoor(String birthTimeString) {
		// "0" is returned for empty input, a future birthday or a parse failure.
		String age = "0";
		if (TextUtils.isEmpty(birthTimeString)) {
			return age;
		}
		// 设置日期格式
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");        
		Date birthDay;
		try {        
			birthDay = simpleDateFormat.parse(birthTimeString);        
			// Formats and parses today with the same pattern to drop the time of day, so both
			// dates are midnight values and their difference is whole days.
			String curTimeString = simpleDateFormat.format(new Date());
			Date curTime = simpleDateFormat.parse(curTimeString);
			if (birthDay.getTime() > curTime.getTime()) {
				return age;
			}
			// 1000 * 60 * 60 * 24
			long dis = curTime.getTime() - birthDay.getTime();        
			// Counts the birthday itself as a day: a difference of 7300 days gives 7301.
			long day = dis / (24 * 60 * 60 * 1000) + 1;
			DecimalFormat df = new DecimalFormat("0.00");
			// Divides days by a 365-day year and rounds to two decimals: 7301 / 365 = 20.0027,
			// giving "20.00".
			String ageStr =  df.format(day / 365f);
			if (TextUtils.isEmpty(ageStr)) {
				return age;
			}
			// intValue drops the fraction, so "20.00" and "20.99" both give the age "20".
			Double ageDouble = new Double(ageStr);
			age = String.valueOf(ageDouble.intValue());
		} catch (ParseException e) { 
			e.printStackTrace();        
		}
		return age;
	}

	/***
	 * @category 上传头像图片
	 */
	private void photoseclect() {
		// 选择上传头像的方式
		dialog = new AlertDialog.Builder(this).setPositiveButton("相机", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Each choice makes a new file name from LP.getTime() under IMG_PATH and keeps it
				// in path for onActivityResult.
				path = IMG_PATH + LP.getTime() + ".jpg";
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full photo to path; its result comes back as PHOTO_CAPTURE
				// and is then sent to the crop screen.
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
				startActivityForResult(intent, PHOTO_CAPTURE);
			}
		}).setNegativeButton("相册", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				path = IMG_PATH + LP.getTime() + ".jpg";
				Intent intent = new Intent("android.intent.action.PICK");
				intent.setType("image/*");
				// Asks the picker to crop a 1:1 image to 300 by 300 and write it to path instead
				// of returning data; the result comes back as PHOTO_RESULT, the same code as a
				// camera crop.
				intent.putExtra("crop", "true");
				intent.putExtra("scale", true);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				intent.putExtra("outputX", 300);
				intent.putExtra("outputY", 300);
				intent.putExtra("return-data", false);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
				intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
				intent.putExtra("noFaceDetection", true); 
				startActivityForResult(intent, PHOTO_RESULT);
			}
		});
	}

	/**
	 * @category 照片裁切
	 * @param uri
	 */
	public void startPhotoCrop(Uri uri) {
		// Crops the given image to a 1:1, 300 by 300 JPEG written to path, overwriting the camera
		// file when both name the same file.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("scale", true);
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(path)));
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true); // no face detection
		// Uses PHOTO_RESULT so a cropped camera photo is uploaded by the same branch as a gallery
		// pick.
		startActivityForResult(intent, PHOTO_RESULT);

	}

	@Override
	protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
		// Cancelled or failed results are ignored, so path and the form stay as they were.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case PHOTO_CAPTURE:
				// path still holds the file name chosen when the camera button was tapped.
				startPhotoCrop(Uri.fromFile(new File(path)));
				break;
			case PHOTO_RESULT:
				// 相册没有按裁切参数写出图片时，上传它返回的那张
				String picked = data == null ? null : LP.getPath(this, data.getData());
				// Keeps path when the cropped file exists; otherwise falls back to the picked
				// image only if its path could be resolved.
				if (!new File(path).exists() && picked != null) {
					path = picked;
				}
				// 点击确定上传头像图片
				LP.uploadPhoto(this, "https://wjh.example/wjh/uploadicon", 1, path, edit_data_iv_face,
						new LP.OnUploadSuccess() {
							@Override
							public void onSuccess(String url_path) {
								// Stores the returned icon path and persists it, so the next
								// onResume loads the avatar from it.
								LP.userInfo.setIcon(url_path);
								LP.updateUserInfo();
							}
						});
				break;
						case REQUEST_HOME:
                            try{
                                // An exception here, such as data being null, is caught and
                                // printed, leaving the address text and coordinates as they were.
                                homeLon = data.getStringExtra("homeLon");
                                homeLat = data.getStringExtra("homeLat");
                                System.out.println("++++++++++++++"+data.getStringExtra("homeLon")
                                        +data.getStringExtra("homeLat"));
                                System.out.println("+++++++++++++++++"+data.getStringExtra("homeAddress"));
                                // The address comes only from this result, so the save check sees
                                // it once SearchActivity returns one.
                                edit_data_tv_address.setText(data.getStringExtra("homeAddress"));
                                LP.closeKeyBoard(edit_data_et_name);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            break;
                        case REQUEST_JOB:
                            try{
                                // jobs takes the "job" extra, which the save request sends; the
                                // position shown below is the "name" extra.
                                jobs = data.getStringExtra("job");
                                // Industry row shows the job and the name separated by four
                                // spaces, the same layout onCreate uses.
                                edit_data_tv_industry.setText(data.getStringExtra("job")+"    "+data.getStringExtra("name"));
                                edit_data_tv_position.setText(data.getStringExtra("name"));
                                LP.closeKeyBoard(edit_data_et_name);
                            }catch(Exception e){
                                e.printStackTrace();
                            }
                            break;
			default:
				break;
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen here, and the key is still passed to the superclass afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads a bitmap from a content or file URI; a missing file gives null.
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {
			bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(uri));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		return bitmap;
	}
}
