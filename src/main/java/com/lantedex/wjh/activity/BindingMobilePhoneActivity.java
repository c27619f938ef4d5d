/*
 * Binds or changes the mobile number on an account, using the "activity" and "binding" extras to
 * choose the server type ("0" for person, "1" otherwise) and the screen title. Tapping the fetch
 * button registers an SMS receiver, starts a 60-second countdown thread that reports each tick to
 * the main-thread handler, and requests a verification code. The receiver pulls the code out of an
 * incoming message and fires the confirm click. Confirm calls the bind endpoint for binding "0" or
 * "1" and the change endpoint otherwise. onDestroy unregisters the receiver and stops the
 * countdown loop.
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
import android.text.Editable;
import android.text.TextWatcher;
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
 * 绑定手机号或者更换手机号
 */
public class BindingMobilePhoneActivity extends LpBaseActivity implements View.OnClickListener, TextWatcher {

	private LinearLayout binding_phone_ll_back, binding_mobile_phone_number_ll_gone;
	private EditText phone, verification_code;
	private TextView huoqu, ok, binding_mobile_phone_number;
	private SMSReceiver receiver;
	Intent intent;
	/**
	 * binding "0" shows the bind title and enables confirm only for a 4-character code; any other
	 * value shows the change title.
	 */
	private String phoneNum, binding, type;
	int mcount = 0;
	private String activity;
	/**
	 * Shared by MyThread, which decrements it off the main thread, and the handler, which displays
	 * it; reset to 60 when the loop ends.
	 */
	int countdown = 60;
	private MyThread mythread = null;
	/**
	 * Cleared in onDestroy so the countdown loop exits at its next check.
	 */
	boolean isRun = true;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// arg1 only decides whether the label is reset at 0; the number shown is read from the
			// countdown field itself.
			mcount = msg.arg1;
			if (mcount == 0) {
				huoqu.setText("获取验证码");
			} else {
				huoqu.setText("验证码(" + countdown + ")");
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_binding_mobile_phone_number);
		initView();
		intent = getIntent();
		Bundle bl = intent.getExtras();
		// The intent must carry both keys, since the equals calls below dereference them.
		activity = bl.getString("activity");
		binding = bl.getString("binding");
		if (activity.equals("person")) {
			type = "0";
			if (binding.equals("0")) {
				binding_mobile_phone_number.setText("绑定手机号");
			} else {
				binding_mobile_phone_number.setText("更换手机号");
				verification_code.setHint("请输入验证码");
			}
		} else {
			type = "1";
			if (binding.equals("0")) {
				binding_mobile_phone_number.setText("绑定手机号");
			} else {
				binding_mobile_phone_number.setText("更换手机号");
				verification_code.setHint("请输入验证码");
			}
		}

		// Every edit of the code field re-evaluates whether confirm is enabled.
		verification_code.addTextChangedListener(this);

	}

	@Override
	public void initView() {
		binding_phone_ll_back = (LinearLayout) findViewById(R.id.binding_phone_ll_back);
		phone = (EditText) findViewById(R.id.binding_mobile_phone_number_et_phone);
		verification_code = (EditText) findViewById(R.id.binding_mobile_phone_number_et_yanzheng);
		huoqu = (TextView) findViewById(R.id.binding_mobile_phone_number_et_huoqu);
		ok = (TextView) findViewById(R.id.binding_mobile_phone_number_et_ok);
		binding_mobile_phone_number = (TextView) findViewById(R.id.binding_mobile_phone_number);
		binding_mobile_phone_number_ll_gone = (LinearLayout) findViewById(R.id.binding_mobile_phone_number_ll_gone);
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
		case R.id.binding_mobile_phone_number_et_huoqu:
			// The receiver is registered on the first tap only and reused by later taps until
			// onDestroy.
			if (receiver == null) {
				IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
				// A priority of 1000 delivers this ordered broadcast here ahead of lower-priority
				// receivers, so the abortBroadcast call in SMSReceiver stops it reaching them.
				filter.setPriority(1000);
				receiver = new SMSReceiver();
				registerReceiver(receiver, filter);
			}
			LP.closeKeyBoard(getCurrentFocus());
			phoneNum = phone.getText().toString().trim();
			// The countdown and request start only when LP.isPhone accepts the number; otherwise
			// the button stays enabled.
			if (LP.isPhone(phoneNum)) {
				mythread = new MyThread();
				mythread.start();
				// Stays disabled until MyThread posts the re-enable at the end of its loop.
				huoqu.setEnabled(false);
				String getUrl = "https://server.example/app/getverificationcode?phone=" + phoneNum + "&token=" + LP.TOKEN + "&type=" + type;
				LP.get(getUrl, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						JSONObject resultobj = JSONObject.parseObject(responseInfo.result);
						String code = resultobj.getString("resp_code");
						// "0" means the SMS was sent, "1" shows the server's message, and any
						// other code shows nothing.
						if (code.equals("0")) {
							LP.tosat("验证码短信已下发");
						} else if (code.equals("1")) {
							LP.tosat(resultobj.getString("message"));
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LP.tosat("网络异常");
					}
				});
			} else {
				LP.tosat("请输入正确的手机号码");
			}
			break;
		case R.id.binding_mobile_phone_number_et_ok:
			if (binding.equals("0") || binding.equals("1")) {//绑定手机号

				final String verificationcode = verification_code.getText().toString().trim();
				final String phone_number = phone.getText().toString().trim();
				// Derived by the same rule as the field set in onCreate.
				String type;
				if (activity.equals("person")) {
					type = "0";
				} else {
					type = "1";
				}
				final String url = "https://server.example/app/boundphone?token=" + LP.TOKEN + "&phone=" + phone_number + "&type=" + type + "&verificationcode=" + verificationcode;
				LP.showLoadingDialog(this, "正在确认....");
				LP.get(url, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LP.closeLoadingDialog();
						try {
							JSONObject resultobj = LP.jsonObject(responseInfo.result);
							String code = resultobj.getString("resp_code");
							if (code.equals("0")) {
								LP.tosat("绑定成功");
								// Person accounts store the number in LP, shared preferences and
								// userInfo, then start the prize-phone request; finish() runs
								// without waiting for that callback.
								if (activity.equals("person")) {
									LP.phone = phone_number;
									LP.setSpValue("phone", LP.phone);
									LP.userInfo.setPhone(phone_number);
									LP.updateUserInfo();
									String prizeUrl = "https://server.example/app/updateprizephone?id=" + LP.USERID + "&prize_phone=" + phone_number;
									LP.get(prizeUrl, new RequestCallBack<String>() {
										@Override
										public void onSuccess(ResponseInfo<String> responseInfo) {
											try {
												JSONObject prizeResult = JSONObject.parseObject(responseInfo.result);
												String prizeCode = prizeResult.getString("resp_code");
												if ("0".equals(prizeCode)) {
													LP.userInfo.setPrize_phone(phone_number);
													LP.updateUserInfo();
												} else {
													LP.tosat("手机号码已绑定其他账号，请更换其他手机");
												}
											} catch (Exception e) {
												LP.tosat("保存手机号码时候出现了网络异常!" + e.toString());
											}
										}

										@Override
										public void onFailure(HttpException arg0, String arg1) {
											LP.tosat("网络异常!");
										}
									});
								} else {
									LP.userInfo.setShopsphone(phone_number);
									LP.updateUserInfo();
								}
								finish();
							} else {
								LP.tosat(resultobj.getString("message"));
							}
						} catch (Exception e) {
							LP.closeLoadingDialog();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						LP.closeLoadingDialog();
						LP.tosat("网络异常");
					}
				});
			} else {//更换手机号
				// In change mode the new number is read from the verification code field.
				String newPhone = verification_code.getText().toString().trim();
				// For example "13812345678" matches: a 1, then 3, 5 or 8, then nine digits, eleven
				// in all; "12812345678" fails on the second digit.
				String PHONE_REGULAR_EXPRESSIONSS = "^[1][358][0-9]{9}$";
				Pattern patterns = Pattern.compile(PHONE_REGULAR_EXPRESSIONSS);
				Matcher matchers = patterns.matcher(newPhone);
				if(!matchers.matches()) {
					LP.tosat("请输入正确的手机号码");
					// Leaves the switch before any request or loading dialog.
					break;
				}
				String changeUrl = "https://server.example/app/updateshopphone?phone="+newPhone+"&user_id="+LP.USERID;
				LP.showLoadingDialog(this, "正在更换....");
				LP.get(changeUrl, new RequestCallBack<String>() {
					@Override
					public void onSuccess(ResponseInfo<String> responseInfo) {
						LP.closeLoadingDialog();
						// Any resp_code other than "0" is treated as a failed change.
						if(LP.jsonObject(responseInfo.result).getString("resp_code").equals("0")) {
							LP.tosat("更换成功");
							LP.userInfo.setShopsphone(newPhone);
							LP.updateUserInfo();
							finish();
						} else {
							LP.tosat("更换失败，请稍后重试");
						}
					}
					
					@Override
					public void onFailure(HttpException arg0, String arg1) {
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

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			unregisterReceiver(receiver);
		}
		isRun = false;
	}

	class MyThread extends Thread {
		public void run() {
			try {
				// Each pass sleeps one second and then sends the decremented value: starting at
				// 60, the label shows 59 after the first second and resets on the sixtieth pass,
				// when 0 is sent.
				while (countdown > 0 && isRun) {
					countdown--;
					Thread.sleep(1000);
					Message msg = handler.obtainMessage();
					msg.arg1 = countdown;
					handler.sendMessage(msg);
				}
				// This thread is not the UI thread, so the re-enable is posted to the button.
				huoqu.post(new Runnable() {
					@Override
					public void run() {
						huoqu.setEnabled(true);
					}
				});
				// Reset on both a full countdown and an early stop, so the next tap counts from 60
				// again.
				countdown = 60;
			} catch (Exception e) {

			}
		}
	};

	class SMSReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The "pdus" extra holds one raw PDU byte array per message segment.
			Object[] pdus = (Object[]) intent.getExtras().get("pdus");
			for (Object b : pdus) {
				SmsMessage smsmessage = SmsMessage.createFromPdu((byte[]) b);
				String body = smsmessage.getMessageBody();
				smsmessage.getOriginatingAddress();
				// Only bodies containing both markers are parsed; other messages are ignored.
				if (body.contains("验证码") && body.contains("乐拼")) {
					// 截取“验证码:”与其后逗号之间的内容，填入后自动提交
					String beginStr = "验证码:";
					String endStr = ",";
					int beginIndex = body.indexOf(beginStr);
					// The comma is searched for after the marker, so for a body with "验证码:1234,"
					// the code is "1234".
					int endIndex = body.indexOf(endStr, beginIndex + beginStr.length());
					// A missing marker or comma skips to the next PDU without filling anything in.
					if (beginIndex < 0 || endIndex < 0) {
						continue;
					}
					String receiverCode = body.substring(beginIndex + beginStr.length(), endIndex);
					verification_code.setText(receiverCode);
					abortBroadcast();
					// Submits at once through the confirm branch, independent of whether the
					// confirm button is enabled.
					onClick(ok);
				}
			}
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// In bind mode confirm is enabled only when the trimmed code is exactly 4 characters; in
		// other modes any edit enables it.
		if (binding.equals("0")) {
			if (verification_code.getText().toString().trim().length() != 4) {
				ok.setEnabled(false);
			} else {
				ok.setEnabled(true);
			}
		} else {
			ok.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void prizePhone() {

	}
}
