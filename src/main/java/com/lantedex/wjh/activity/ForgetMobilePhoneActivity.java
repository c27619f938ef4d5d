/*
 * Resets the account password using an SMS verification code. Tapping the get-code button checks
 * the phone number, registers an SMS receiver once, and requests a code. On success it starts a
 * MyThread countdown that posts a message every second to the UI Handler, which relabels the
 * button until it re-enables. The receiver can pull the code out of an incoming message, fill it
 * in and trigger the submit path, which checks the number, code and password and opens
 * LoginActivity on success. onDestroy unregisters the receiver and stops the countdown through
 * isRun.
 */
package com.lantedex.wjh.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsMessage;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 完成用户忘记密码的功能
 */
public class ForgetMobilePhoneActivity extends LpBaseActivity implements View.OnClickListener {
	private LinearLayout binding_phone_ll_back;
	private TextView binding_forget_phone_number;
	private EditText phone;
	private EditText verification_code;
	private TextView huoqu;
	private TextView ok;
	private LinearLayout binding_forget_phone_number_ll_gone;
	private EditText binding_forget_phone_number_et_mima;
	int mcount = 0;
	/**
	 * Seconds left before a new code can be requested; the background thread decrements it and the
	 * UI Handler reads it, and it is set back to 60 after each run.
	 */
	int countdown = 60;
	/**
	 * 标注活动类型
	 */
	private String activity;
	/**
	 * 标注的绑定参数
	 */
	private String binding;
	private String phoneNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_mobile_phone_number);
		initView();
	}

	@Override
	public void initView() {
		binding_phone_ll_back = (LinearLayout) findViewById(R.id.binding_phone_ll_back);
		phone = (EditText) findViewById(R.id.binding_forget_phone_number_et_phone);
		verification_code = (EditText) findViewById(R.id.binding_forget_phone_number_et_yanzheng);
		huoqu = (TextView) findViewById(R.id.binding_forget_phone_number_et_huoqu);
		ok = (TextView) findViewById(R.id.binding_forget_phone_number_et_ok);
		binding_forget_phone_number = (TextView) findViewById(R.id.binding_forget_phone_number);
		binding_forget_phone_number_ll_gone = (LinearLayout) findViewById(R.id.binding_forget_phone_number_ll_gone);
		binding_forget_phone_number_et_mima = (EditText) findViewById(R.id.binding_forget_phone_number_et_mima);

		ok.setOnClickListener(this);
		huoqu.setOnClickListener(this);
		binding_phone_ll_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.binding_phone_ll_back:
			finish();
			break;
		case R.id.binding_forget_phone_number_et_huoqu:
			/**
			 * 获取验证码
			 */
			// Listen for the incoming verification SMS to fill in the code automatically
			if (receiver == null) {
				IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
				filter.setPriority(1000);
				receiver = new SMSReceiver();
				registerReceiver(receiver, filter);
			}
			LP.closeKeyBoard(getCurrentFocus());
			phoneNum = phone.getText().toString().trim();

			// This path checks the number with LP.isPhone, while the submit path uses its own
			// regular expression.
			if (!LP.isPhone(phoneNum)) {
				LP.tosat("请输入正确的手机号码");
			} else {
				String getUrl = "https://app.example/wjh/getverificationcode?phone=" + phoneNum;
				LP.showLoadingDialog(this, "正在发送");
				LP.get(getUrl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LP.closeLoadingDialog();
						// 处理返回数据
						String code = JSONObject.parseObject(responseInfo.result).getString("resp_code");
						// A code of "0" starts a new countdown thread and disables the button, and
						// the thread re-enables it when the countdown ends; codes other than "0"
						// and "1" show no message.
						if (code.equals("0")) {
							LP.tosat("验证码短信已下发");
							mythread = new MyThread();
							mythread.start();
							huoqu.setEnabled(false);
						} else if (code.equals("1")) {
							LP.tosat("验证码获取失败");
						}

					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LP.tosat("网络异常");
						LP.closeLoadingDialog();
					}

				});
			}
			break;
		case R.id.binding_forget_phone_number_et_ok:
			String verificationcode = verification_code.getText().toString().trim();
			String password = binding_forget_phone_number_et_mima.getText().toString().trim();
			String newPhone = phone.getText().toString().trim();
			// Requires 11 digits, starting with 1 and then 3 to 9 as the second digit: 13800000000
			// matches, but 12800000000 and 1380000000 do not.
			String PHONE_REGULAR_EXPRESSIONSS = "^[1][3-9][0-9]{9}$";
			Pattern patterns = Pattern.compile(PHONE_REGULAR_EXPRESSIONSS);
			Matcher matchers = patterns.matcher(newPhone);
			if (!matchers.matches()) {
				LP.tosat("请输入正确的手机号码");
				return;
			}
			if (verificationcode.equals("")) {
				LP.tosat("验证码不能为空");
			} else if (password.equals("")) {
				LP.tosat("密码不能为空");
			} else {
				// Only the password is encoded; the phone and code are inserted into the query as
				// entered.
				String changeUrl = "https://app.example/wjh/zhpassword?phone=" + newPhone + "&code=" + verificationcode
						+ "&password=" + LP.encode(password);
				LP.showLoadingDialog(this, "正在修改....");
				LP.get(changeUrl, new RequestCallBack<String>() {

					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LP.closeLoadingDialog();
						JSONObject resultobj = LP.jsonObject(responseInfo.result);
						String reCode = resultobj.getString("resp_code");
						// The data field is passed to LoginActivity as the user_id extra.
						String user_id = resultobj.getString("data");
						if (reCode.equals("0")) {
							LP.tosat("修改成功");
							Intent intent = new Intent(ForgetMobilePhoneActivity.this, LoginActivity.class).putExtra(
									"user_id", user_id);
							startActivity(intent);
							finish();
						} else {
							LP.tosat("修改失败，用户不存在或其他错误");
						}
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LP.closeLoadingDialog();
						LP.tosat("网络异常");
					}
				});
			}
			break;
		default:
			break;
		}
	}

	private SMSReceiver receiver;
	/**
	 * Created as a field during construction on the main thread, so handleMessage runs on the UI
	 * thread and can touch the button.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			mcount = msg.arg1;
			// arg1 of 0 marks the last tick and restores the label; other ticks print countdown,
			// which equals arg1 when the message is sent.
			if (mcount == 0) {
				huoqu.setText("获取验证码");
			} else {
				huoqu.setText("验证码(" + countdown + ")");
			}
		};
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		// With isRun false, the countdown loop stops at its next check, within about one second.
		isRun = false;
	}

	class SMSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Bundle bundle = intent.getExtras();
			// The "pdus" extra holds one raw PDU byte array per message part, and each is decoded
			// separately.
			Object[] objs = (Object[]) bundle.get("pdus");
			for (Object p : objs) {
				byte[] bytes = (byte[]) p;
				SmsMessage smsmessage = SmsMessage.createFromPdu(bytes);
				String body = smsmessage.getMessageBody();
				if (body.contains("验证码") && body.contains("乐拼")) {
					String beginStr = "验证码:";
					String endStr = ",";
					int beginIndex = body.indexOf(beginStr);
					int endIndex = body.indexOf(endStr);
					// Takes the text between the end of the marker and the first comma in the
					// body, so "...验证码:123456,..." gives "123456"; if the first comma comes before
					// the marker, substring throws.
					String receiverCode = body.substring(beginIndex + beginStr.length(), endIndex);
					verification_code.setText(receiverCode);
					// Aborting stops lower-priority receivers from getting this SMS; onClick(ok)
					// then submits as if the button were tapped, so the password field must
					// already be filled.
					abortBroadcast();
					onClick(ok);
				}
			}
		}
	}

	private MyThread mythread = null;
	boolean isRun = true;

	public void prizePhone() {

	}

	class MyThread extends Thread {

		@Override
		public void run() {

			try {

				// Each pass decrements before sleeping, so starting from 60 sends 60 messages with
				// arg1 from 59 down to 0, and the last one restores the label.
				while (countdown > 0 && isRun) {

					countdown--;
					Thread.sleep(1000);

					Message msg = handler.obtainMessage();
					msg.arg1 = countdown;
					handler.sendMessage(msg);
				}
				// This runs on the background thread, so re-enabling the button is posted to the
				// UI thread.
				huoqu.post(new Runnable() {

					@Override
					public void run() {
						huoqu.setEnabled(true);
					}
				});

				// Reset so that the next successful request starts a full 60-second countdown.
				countdown = 60;

			} catch (Exception e) {

			}

		}
	}
}
