/*
 * Registration screen: the user enters a phone number, password, optional referrer and SMS code,
 * and the screen talks to the server in two steps. Tapping the code button checks the phone
 * number, starts a 60-second countdown thread and requests a code over HTTP. The thread and the
 * Handler share countdown and mcount, and the button's label shows the seconds left. Tapping
 * register sends all fields in one GET request. On success it creates a chat account named after
 * the phone number on a background thread, then closes the screen.
 */
package com.lantedex.wjh.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.DemoApplication;
import com.easemob.exceptions.EaseMobException;
import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * @说明: 注册页
 *
 */

public class RegisterActivity extends LpBaseActivity implements
		View.OnClickListener {

	private LinearLayout register_ll_back;
	private EditText register_et_user;
	private EditText register_et_pwd;
	private EditText register_et_tuijian;
	private TextView register_tv_register;
	private TextView register_number_et_huoqu;
	private EditText register_et_code;
	private String phoneNum;
	Intent intent;
	// 短信接收器
	private BindingMobilePhoneActivity.SMSReceiver receiver;
	/**
	 * Last value the Handler received in msg.arg1; 0 means the countdown has finished.
	 */
	int mcount = 0;
	// 倒计数的时间
	int countdown = 60;
	// 倒计时线程
	private MyThread mythread = null;
	// 布尔值判断是否运行。
	boolean isRun = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		// 初始化数据
		initView();
	}

	@Override
	public void initView() {
		// 返回
		register_ll_back = (LinearLayout) findViewById(R.id.register_ll_back);
		// 手机号码
		register_et_user = (EditText) findViewById(R.id.register_et_user);
		// 密码
		register_et_pwd = (EditText) findViewById(R.id.register_et_pwd);
		// 推荐人
		register_et_tuijian = (EditText) findViewById(R.id.register_et_tuijian);
		// 注册按钮
		register_tv_register = (TextView) findViewById(R.id.register_tv_register);
		// 获取验证码
		register_number_et_huoqu = (TextView) findViewById(R.id.register_number_et_huoqu);
		// 验证码
		register_et_code = (EditText) findViewById(R.id.register_et_code);

		register_tv_register.setOnClickListener(this);

		register_ll_back.setOnClickListener(this);

		register_number_et_huoqu.setOnClickListener(this);

	}

	// 创建Handler
	private Handler handler = new Handler() {
		// The Handler is created while the activity is constructed on the main thread, so this
		// runs there and may touch views. For example, after the first tick arg1 is 59 and the
		// label becomes "验证码(59)"; the final message carries 0 and restores the original label.
		public void handleMessage(Message msg) {
			mcount = msg.arg1;
			if (mcount == 0) {
				register_number_et_huoqu.setText("获取验证码");
			} else {
				register_number_et_huoqu.setText("验证码(" + countdown + ")");
			}
		}
	};

	// 验证码倒计时线程
	class MyThread extends Thread {

		@Override
		public void run() {
			try {
				// The count is decremented before sleeping, so the first message, about one second
				// later, carries 59. Sixty passes end with 0. The loop also stops early once isRun
				// is false.
				while (countdown > 0 && isRun) {
					countdown--;
					Thread.sleep(1000);// 线程暂停1秒
					Message msg = handler.obtainMessage();// Message:从全局池中取一个消息实例，避免重复创建
					msg.arg1 = countdown;// 消息内容
					handler.sendMessage(msg);// 向Handler发送消息，更新UI
				}
				// The button was disabled on the UI thread when the countdown started, so it is
				// re-enabled through post rather than from this worker thread.
				register_number_et_huoqu.post(new Runnable() {

					@Override
					public void run() {
						register_number_et_huoqu.setEnabled(true);
					}
				});
				// Resetting to 60 lets the next tap run a full countdown.
				countdown = 60;
			} catch (Exception e) {
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.register_ll_back:
			finish();
			break;
		case R.id.register_number_et_huoqu:

			LP.closeKeyBoard(getCurrentFocus());
			// 获取手机号码
			phoneNum = register_et_user.getText().toString().trim();
			// An invalid number returns here, before any thread starts or the button is disabled.
			if (!LP.isPhone(phoneNum)) {
				LP.tosat("请输入正确的手机号码");
				return;
			}

			// 开启线程
			mythread = new MyThread();
			mythread.start();
			// Disabling the button keeps a second tap from starting another countdown thread while
			// one is still running.
			register_number_et_huoqu.setEnabled(false);
			String getUrl = "https://server.example/app/getregistervcode?phone="
					+ phoneNum;
			LP.get(getUrl, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// resp_code "0" means the SMS was sent and "1" carries a server message to
					// show; any other code shows nothing.
					JSONObject resultobj = JSONObject
							.parseObject(responseInfo.result);
					String code = resultobj.getString("resp_code");
					if (code.equals("0")) {
						LP.tosat("验证码短信已下发");
					} else if (code.equals("1")) {
						LP.tosat(resultobj.getString("message"));
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LP.tosat("网络异常");
				}
			});

			break;
		case R.id.register_tv_register:
			// 注册
			final String user = register_et_user.getText().toString()
					.trim();
			String pwd = register_et_pwd.getText().toString().trim();
			String tujian = register_et_tuijian.getText().toString().trim();
			String  code = register_et_code.getText().toString().trim();
			// An empty referrer is replaced with a fixed default, so the recommend parameter is
			// never empty.
			if (tujian.equals("")) {
				tujian = "khtkht1";
			}
			// Only the phone and password are checked here. An empty code is still sent, and the
			// server decides whether it is valid.
			if (user.equals("")) {
				LP.tosat("手机号不能为空");
				return;
			} else if (pwd.equals("")) {
				LP.tosat("密码不能为空");
				return;
			}
			// Each value passes through Uri.encode, so characters such as '&', '=' or spaces in
			// the password cannot split or corrupt the query string.
			String url = "https://server.example/app/registernew?phone=" + Uri.encode(user)
					+ "&password=" + Uri.encode(pwd) + "&recommend=" + Uri.encode(tujian)
					+ "&code=" + Uri.encode(code);
			LP.get(url, new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					JSONObject jsonObject = LP.jsonObject(responseInfo.result);
					String respCode = jsonObject.getString("resp_code");
					// On success the chat account is created asynchronously and the screen closes
					// at once, without waiting for that background work.
					if (respCode.equals("0")) {
						LP.tosat("注册成功");
						// 注册即时通讯账号
						register(user);
						finish();
					} else if (respCode.equals("1")) {
						LP.tosat(jsonObject.getString("message"));
					}
				}
				@Override
				public void onFailure(HttpException error, String msg) {
					LP.tosat("网络异常");
				}
			});

			break;
		default:
			break;
		}
	}

	/**
	 * createAccountOnServer is a blocking network call, so it runs on a new thread. Its outcome is
	 * handed back through runOnUiThread: on success the user name is stored in the application,
	 * and on EaseMobException a toast is shown. The toast uses the application context because
	 * this activity may already be finishing by then.
	 */
	public void register(String userName) {

		String getuserNameString = getResources().getString(
				R.string.User_name_cannot_be_empty);
		String getPassword = getResources().getString(
				R.string.Password_cannot_be_empty);
		String getConfirmPwd = getResources().getString(
				R.string.Confirm_password_cannot_be_empty);
		String get2InputPwd = getResources().getString(
				R.string.Two_input_password);
		String getIntoRegistered = getResources().getString(
				R.string.Is_the_registered);
		String getRegisteredSuccessfully = getResources().getString(
				R.string.Registered_successfully);
		final String username = userName;
		final String pwd = "CHAT_ACCOUNT_PASSWORD";

		// A blank user name means no chat account is attempted.
		if (TextUtils.isEmpty(username)) {
			return;
		}
		if (TextUtils.isEmpty(pwd)) {
			return;
		}

		String getString = getResources().getString(R.string.network_anomalies);
		String getSErverAdd = getResources().getString(
				R.string.User_already_exists);
		String getServerPermission = getResources().getString(
				R.string.registration_failed_without_permission);
		final String getFail = getResources().getString(
				R.string.Registration_failed);

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					EMChatManager.getInstance().createAccountOnServer(username,
							pwd);
					// 服务器注册成功
					RegisterActivity.this.runOnUiThread(new Runnable() {
						/**
						 * 服务器、环信服务器注册都成功
						 */
						@Override
						public void run() {
							DemoApplication.getInstance().setUserName(
									username);
							finish();
						}
					});
				} catch (EaseMobException e) {
					RegisterActivity.this.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							// 环信服务器注册失败
							Toast.makeText(getApplicationContext(),
									"即时通讯连接失败", Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}
}
