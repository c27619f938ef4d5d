/*
 * Collects a payment account, a real name and a preset amount, validates them, asks for
 * confirmation in a dialog, and then sends the withdrawal as a GET request through LP.get. The
 * available balance arrives as a string through the constructor. onResume shows that balance along
 * with the account and name saved in LP shared preferences. onClick reads the fields and checks
 * them in a fixed order. Only when the response code is "0" does it save the account and name,
 * open TheMoneyToActivity and finish the host activity.
 */
package com.lantedex.wjh.fragment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.TheMoneyToActivity;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Suppresses the lint error for a fragment that has no no-argument constructor; the balance
 * reaches the fragment only through this constructor, not through arguments.
 */
@SuppressLint("ValidFragment")
public class WithdrawFragment extends Fragment implements View.OnClickListener {

	private EditText item_withdraw_et_realname;
	private EditText item_withdraw_et_account;
	private TextView item_withdraw_et_allmoney;
	private TextView item_withdraw_alipay;
	private RadioGroup item_withdraw_rg_money;

	private String account;
	private String realname;
	/**
	 * money is the balance string from the constructor; moneys is the amount taken from the label
	 * of the checked radio button.
	 */
	private String money;
	private String moneys;
	private Context mContext;

	public WithdrawFragment(String money) {
		this.money = money;
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.item_withdraw_alipay, container,false);
		item_withdraw_alipay = (TextView) view
				.findViewById(R.id.item_withdraw_alipay);
		item_withdraw_et_allmoney = (TextView) view
				.findViewById(R.id.item_withdraw_et_allmoney);
		item_withdraw_et_account = (EditText) view
				.findViewById(R.id.item_withdraw_et_account);
		item_withdraw_et_realname = (EditText) view
				.findViewById(R.id.item_withdraw_et_realname);
		item_withdraw_rg_money = (RadioGroup) view
				.findViewById(R.id.item_withdraw_rg_money);
		item_withdraw_alipay.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// parseDouble throws NumberFormatException if the constructor value is not numeric, and
		// NullPointerException if it is null.
		item_withdraw_et_allmoney.setText(LP.getMoneyStr(Double.parseDouble(money)));
		
		account = LP.getSpByName("account"); // 支付宝
		realname = LP.getSpByName("realname");// 支付宝姓名
		
		// A saved value overwrites the field on every resume; an empty saved value leaves whatever
		// the user typed.
		if (!TextUtils.isEmpty(account)) {
			item_withdraw_et_account.setText(account);
		}
		
		if (!TextUtils.isEmpty(realname)) {
			item_withdraw_et_realname.setText(realname);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_withdraw_alipay:
			account = item_withdraw_et_account.getText().toString().trim();
			realname = item_withdraw_et_realname.getText().toString().trim();
			// The checked button is looked up through the activity's view tree using the group's
			// checked id.
			RadioButton money_rb = (RadioButton) getActivity().findViewById(item_withdraw_rg_money.getCheckedRadioButtonId());
			// Drops the last character of the trimmed label, so "50元" becomes "50"; a
			// one-character label gives "", which the empty check below catches.
			moneys = money_rb.getText().toString().trim().substring(0, (money_rb.getText().toString().trim()).length()-1);
			// Checks run in order and only the first failure is shown; the balance comparison uses
			// Double.valueOf, so a label that is not numeric throws there.
			if (account.equals("")) {
				LP.tosat("支付宝账号不能为空");
			}else if (realname.equals("")) {
				LP.tosat("支付宝姓名不能为空");
			}else if (moneys.equals("")) {
				LP.tosat("提现金额不能为空");
			}else if (Double.valueOf(moneys) > Double.valueOf(money)) {
				LP.tosat("提现金额不能大于余额");
			}else if (LP.isPhone(account) || LP.isEmail(account)) {
				if(LP.checkNameChese(realname)){
					// Parameters are joined into the query string as entered; the bank fields are
					// left empty and type is 0.
					final String url = "https://withdraw-service.example/app/withdarwenter?user_id="+LP.USERID+"&alipay_account="+account+"&alipay_name="+realname+"&money="+moneys+"&phone="+LP.phone+"&user_name="+LP.userInfo.getUsername()+"&type=0&bank_account=&bank_name=&bank_username=";
					AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
					builder.setTitle("确认提现");
					builder.setMessage("确认提现到"+account+"嘛？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							// The loading dialog opened here is closed in both callbacks.
							LP.showLoadingDialog(getActivity(), "正在提交申请......");
							 LP.get(url, new RequestCallBack<String>() {
								@Override
								public void onSuccess(ResponseInfo<String> responseInfo) {
									LP.closeLoadingDialog();
									// Only "0" and "1" are handled; any other resp_code closes the
									// dialog and leaves the user on this form with no message.
									String reCode = LP.jsonObject(responseInfo.result).getString("resp_code");
									if (reCode.equals("0")) {
										// Saving here is what lets onResume fill in these fields
										// next time.
										LP.setSpValue("account", account);
										LP.setSpValue("realname", realname);
										Intent intent = new Intent();
										intent.setClass(getActivity(), TheMoneyToActivity.class);
										intent.putExtra("name", "支付宝提现");
										intent.putExtra("money", moneys);
										startActivity(intent);
										// Finishing the host means pressing back from
										// TheMoneyToActivity does not return to this form.
										getActivity().finish();
									}else if (reCode.equals("1")) {
										LP.tosat("提现失败，支付宝账号或姓名错误");
									}
								}
								
								@Override
								public void onFailure(HttpException arg0, String arg1) {
									LP.closeLoadingDialog();
									LP.tosat("网络异常");
								}
							});
						}
					});
					// The dialog dismisses itself on this button, so the listener has nothing to
					// do.
					builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface arg0, int arg1) {
							
						}
					});
					builder.show();
				}else {
					LP.tosat("支付宝姓名请输入中文");
				}
			}else {
				LP.tosat("请输入正确的邮箱和电话号");
			}
			break;

		default:
			break;
		}
	}

}
