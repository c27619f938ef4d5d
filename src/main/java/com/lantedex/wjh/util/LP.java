/*
 * Gathers static session fields plus helpers for toasts, dialogs, HTTP, preferences, the local DB,
 * images, time and input checks. init must run before any helper that uses appContext. After that,
 * getVerifyToken refreshes the session from the server into the fields, the preferences and the
 * DB, and loginOut clears all three. Requests go through a fresh HttpUtils, and the callbacks
 * treat resp_code "0" as success.
 */
package com.lantedex.wjh.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.ExifInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.bean.UserInfo;
import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * The app's shared state and helpers. The session (token, user id, phone, verification) and the last position are
 * kept in SharedPreferences and the user in the local DB, and are read back when an activity first hands the context.
 */
public class LP {

	/**
	 * Set by init. The preference, DB, toast, image and version helpers all dereference it, so
	 * they throw a NullPointerException if called before init.
	 */
	public static Context appContext;
	public static UserInfo userInfo = new UserInfo();
	/**
	 * Mirrors the token preference. It is empty when logged out, because loginOut sets "" and
	 * getSpByName returns "" for a missing key.
	 */
	public static String TOKEN = "";
	public static String USERID = "";
	public static String phone = "";
	/** "0" once the user is a verified merchant. */
	public static String verification = "";
	public static String p = "";// 省
	/**
	 * Null until MainFragment's location fix. These fields are not saved, so init does not restore
	 * them, unlike lat and lng.
	 */
	public static String city;
	public static String citycode;
	/**
	 * 0 when never saved or when the saved text does not parse.
	 */
	public static double lat, lng;

	// 分享
	public static String wxAppID = "wx-app-id";
	public static String wxAppSecret = "wx-app-secret";
	public static String qqID = "qq-app-id";
	public static String qqSecret = "qq-app-key";

	/**
	 * One preferences file holds every key this class reads and writes.
	 */
	private static final String SP_NAME = "wjh";
	/**
	 * Only one loading dialog exists at a time; showLoadingDialog closes the previous one first.
	 */
	private static ProgressDialog loadingDialog;
	/**
	 * The last value handed out by getTime. It is guarded by the class lock, because getTime is
	 * static synchronized.
	 */
	private static long lastTime;

	/** Takes the application context; on a new one, reads the saved session, position and user back. */
	public static void init(Context context) {
		// The comparison is by identity. Repeated calls with the same context skip everything,
		// while another context object reloads all values from storage and overwrites the fields.
		if (appContext == context) {
			return;
		}
		appContext = context;
		TOKEN = getSpByName("token");
		USERID = getSpByName("userid");
		phone = getSpByName("phone");
		verification = getSpByName("verification");
		lat = toDouble(getSpByName("lat"));
		lng = toDouble(getSpByName("lng"));
		// Reset before the DB read, so an empty table or a failed read leaves an empty user rather
		// than the previous one.
		userInfo = new UserInfo();
		try {
			List<UserInfo> users = getDBUtils().findAll(Selector.from(UserInfo.class));
			if (users != null && !users.isEmpty()) {
				// Only the first row is used. loginOut empties the table, and saveOrUpdate
				// replaces the row whose id matches.
				userInfo = users.get(0);
			}
		} catch (DbException e) {
			e.printStackTrace();
		}
		// Creates the photo folder under external storage; the false result when the folder
		// already exists is ignored.
		new File(getSdcardPath() + File.separator + "wjh" + File.separator + "photo").mkdirs();
	}

	/**
	 * A key that was never saved reads as "", which throws here and becomes 0; "30.5" becomes
	 * 30.5.
	 */
	private static double toDouble(String s) {
		try {
			return Double.parseDouble(s);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static void tosat(String msg) {
		// Uses the application context, so network callbacks can toast without holding an
		// activity.
		Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
	}

	public static void i(String msg) {
		// String.valueOf turns a null message into the text "null".
		Log.i("wjh", String.valueOf(msg));
	}

	public static void showNetError() {
		tosat("网络连接失败，请检查网络");
	}

	public static void showLoadingDialog(Context context, String msg) {
		closeLoadingDialog();
		// The dialog is built on the given context, which needs a window, so an activity must be
		// passed rather than appContext.
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setMessage(msg);
		loadingDialog.setCanceledOnTouchOutside(false);
		loadingDialog.show();
	}

	public static void closeLoadingDialog() {
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
			} catch (IllegalArgumentException e) {
				// the window of its activity is already gone
			}
			// Cleared so later calls to closeLoadingDialog do nothing.
			loadingDialog = null;
		}
	}

	public static void confirm(Context context, String msg, String okText, DialogInterface.OnClickListener ok,
			DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(context).setTitle("提示").setMessage(msg).setPositiveButton(okText, ok)
				.setNegativeButton("取消", cancel).show();
	}

	public static void closeKeyBoard(View view) {
		if (view == null) {
			return;
		}
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	public static int dip2px(Context context, float dp) {
		// Rounds to the nearest pixel. For example, 15.3 dp at density 2.0 is 30.6 + 0.5 = 31.1,
		// which gives 31.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	// ---- 网络 ----

	public static void get(String url, RequestCallBack<String> callBack) {
		new HttpUtils().send(HttpRequest.HttpMethod.GET, url, callBack);
	}

	public static JSONObject jsonObject(String json) {
		return JSONObject.parseObject(json);
	}

	public static String encode(String s) {
		// Null becomes "", so callers can append the result to a URL directly.
		if (s == null) {
			return "";
		}
		try {
			// Percent-encodes the UTF-8 bytes, and a space becomes "+".
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	/** True on Wi-Fi, where pictures are loaded at once. */
	public static boolean getNetWorkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// False when there is no active network, when it is not connected, or when it is mobile
		// data.
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** The findtoken check: refreshes the user and the session from the server, as login does. */
	public static void getVerifyToken() {
		get(LPURL.VERIFY_TOKEN + "?token=" + TOKEN, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				try {
					JSONObject resultObj = jsonObject(responseInfo.result);
					if ("0".equals(resultObj.getString("resp_code"))) {
						// Replaces the whole user object, so fields the reply omits become null.
						userInfo = JSONObject.toJavaObject(resultObj.getJSONObject("data"), UserInfo.class);
						phone = userInfo.getPhone();
						USERID = userInfo.getId();
						TOKEN = userInfo.getToken();
						verification = userInfo.getVerification();
						// Written to preferences so init restores the session after a restart,
						// then to the DB through updateUserInfo.
						setSpValue("token", TOKEN);
						setSpValue("userid", USERID);
						setSpValue("phone", phone);
						setSpValue("verification", verification);
						setSpValue("username", userInfo.getUsername());
						updateUserInfo();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				// A failure is only logged; the user sees no message and the current session stays
				// as it is.
				i("findtoken: " + msg);
			}
		});
	}

	// ---- 存储 ----

	public static void setSpValue(String key, String value) {
		// commit writes synchronously, so the value is on disk when this returns.
		appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static String getSpByName(String key) {
		return appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getString(key, "");
	}

	public static DbUtils getDBUtils() {
		return DbUtils.create(appContext);
	}

	public static void updateUserInfo() {
		try {
			// Updates the row whose id matches, or inserts a new row.
			getDBUtils().saveOrUpdate(userInfo);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	public static void loginOut() {
		TOKEN = "";
		USERID = "";
		phone = "";
		verification = "";
		userInfo = new UserInfo();
		SharedPreferences.Editor editor = appContext.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).edit();
		// lat and lng are not in this list, so the last position survives a logout.
		for (String key : new String[] { "token", "userid", "phone", "verification", "username" }) {
			editor.remove(key);
		}
		editor.commit();
		try {
			getDBUtils().deleteAll(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}

	// ---- 图片与文件 ----

	/** Shows an http URL or a local file path in the view. */
	public static void imageDisplay(ImageView view, String uri) {
		new BitmapUtils(appContext).display(view, uri);
	}

	public interface OnUploadSuccess {
		void onSuccess(String url_path);
	}

	/**
	 * Posts the file as the multipart part "file", with the token and type as query parameters. On resp_code "0" the
	 * picture is shown in the view and the server's "data" (the stored relative path) goes to the listener.
	 */
	public static void uploadPhoto(Activity activity, String url, int type, final String filePath, final ImageView view,
			final OnUploadSuccess listener) {
		// Both callback paths close this dialog.
		showLoadingDialog(activity, "正在上传...");
		RequestParams params = new RequestParams();
		// Token and type go in the query string while the file goes in the body, which makes the
		// request multipart.
		params.addQueryStringParameter("token", TOKEN);
		params.addQueryStringParameter("type", String.valueOf(type));
		params.addBodyParameter("file", new File(filePath));
		new HttpUtils().send(HttpRequest.HttpMethod.POST, url, params, new RequestCallBack<String>() {
			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				closeLoadingDialog();
				try {
					JSONObject resultObj = jsonObject(responseInfo.result);
					if ("0".equals(resultObj.getString("resp_code"))) {
						// Shows the local file rather than the uploaded copy, so nothing is
						// downloaded again.
						imageDisplay(view, filePath);
						tosat("上传成功");
						// Called only on resp_code "0"; listener must not be null.
						listener.onSuccess(resultObj.getString("data"));
					} else {
						tosat("上传失败");
					}
				} catch (Exception e) {
					e.printStackTrace();
					tosat("上传失败");
				}
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				closeLoadingDialog();
				showNetError();
			}
		});
	}

	public static String getSdcardPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	/** The file path of a file:// or content:// Uri, or null. */
	public static String getPath(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri gives its path directly. Any other Uri is looked up in the MediaStore DATA
		// column, and the result is null when no row comes back.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		String path = null;
		Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null,
				null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
			}
			// The cursor is closed whether or not a row was found.
			cursor.close();
		}
		return path;
	}

	/** The rotation of a photo in degrees (0, 90, 180 or 270) as its EXIF data tells. */
	public static int getExifOrientation(String path) {
		try {
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			// An unreadable file counts as not rotated.
			return 0;
		}
	}

	/** The first of a comma-separated list of image paths. */
	public static String getManyToOneImgUrl(String urls) {
		if (TextUtils.isEmpty(urls)) {
			return "";
		}
		// "a.jpg,b.jpg" gives "a.jpg", and a string without a comma comes back whole.
		return urls.split(",")[0];
	}

	// ---- 时间 ----

	/** Milliseconds now, distinct from every earlier call (used for file names). */
	public static synchronized long getTime() {
		long now = System.currentTimeMillis();
		// Two calls in the same millisecond 1000 return 1000 and then 1001. If the clock goes
		// back, values keep counting up from the last one.
		lastTime = now > lastTime ? now : lastTime + 1;
		return lastTime;
	}

	/** A begin time: epoch milliseconds, or text as "yyyy-MM-dd HH". */
	private static long parseTime(String time) throws ParseException {
		try {
			// A purely numeric string is taken as epoch milliseconds; anything else goes to the
			// pattern.
			return Long.parseLong(time.trim());
		} catch (NumberFormatException e) {
			// A new SimpleDateFormat on each call because the class is not thread-safe. It uses
			// the default time zone, and minutes count as 0.
			return new SimpleDateFormat("yyyy-MM-dd HH").parse(time).getTime();
		}
	}

	private static String span(long ms) {
		// Seconds are dropped. For example, 90061000 ms is 1501 minutes, which is 1 day, 25 % 24 =
		// 1 hour and 1 minute, giving "1天1时1分". When days is 0 it is left out, as in "0时5分".
		long minutes = ms / 60000;
		long days = minutes / (24 * 60);
		long hours = minutes / 60 % 24;
		return (days > 0 ? days + "天" : "") + hours + "时" + minutes % 60 + "分";
	}

	/** The time left until the begin time, or "0" once it has come. */
	public static String getDateShi(String begintime) throws ParseException {
		long left = parseTime(begintime) - System.currentTimeMillis();
		return left > 0 ? "距开始" + span(left) : "0";
	}

	/** The time left until the end, activitytime hours after the begin time. */
	public static String getEndDateShi(String begintime, int activitytime) throws ParseException {
		// The long multiplier keeps large hour counts from overflowing int; as an int product,
		// anything above 596 hours would wrap.
		long left = parseTime(begintime) + activitytime * 3600000L - System.currentTimeMillis();
		return left > 0 ? "距结束" + span(left) : "已结束";
	}

	// ---- 其他 ----

	public static String getMoneyStr(double money) {
		// Always two decimals; for example, 2 becomes "2.00" and 3.456 becomes "3.46".
		return new DecimalFormat("0.00").format(money);
	}

	/** An HTML fragment as a page that fits a phone screen. */
	public static String getMobileHtml(String body) {
		// The body is inserted as is, and a null body gives an empty page.
		return "<html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
				+ "<style>img{max-width:100%;height:auto;}body{word-wrap:break-word;}</style></head><body>"
				+ (body == null ? "" : body) + "</body></html>";
	}

	public static int getVersionCode() {
		try {
			return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// 0 when the package cannot be found.
			return 0;
		}
	}

	public static boolean isPhone(String s) {
		// matches needs the whole string to fit: 11 digits, a 1 first and 3 to 9 second.
		return s != null && s.matches("1[3-9]\\d{9}");
	}

	public static boolean isEmail(String s) {
		// The part after @ needs at least one dot, so a@b fails.
		return s != null && s.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
	}

	/** Only Chinese characters (a name). */
	public static boolean checkNameChese(String s) {
		// Only the CJK Unified Ideographs range is allowed, so spaces, dots and an empty string
		// fail.
		return s != null && s.matches("[\\u4e00-\\u9fa5]+");
	}

	/** 13 to 19 digits with a valid Luhn check digit. */
	public static boolean checkBankCard(String s) {
		if (s == null || !s.matches("\\d{13,19}")) {
			return false;
		}
		int sum = 0;
		// Walks from the rightmost digit and doubles every second one, subtracting 9 when the
		// result exceeds 9. For example, with 8 then 7 from the right, 8 stays 8 and 7 becomes 14,
		// then 5. The card passes when the total is a multiple of 10.
		for (int i = s.length() - 1, k = 0; i >= 0; i--, k++) {
			int d = s.charAt(i) - '0';
			if (k % 2 == 1) {
				d *= 2;
				if (d > 9) {
					d -= 9;
				}
			}
			sum += d;
		}
		return sum % 10 == 0;
	}
}
