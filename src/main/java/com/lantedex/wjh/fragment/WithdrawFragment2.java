/*
 * Bank-card withdrawal screen: onResume shows the balance and fills the bank, card number and
 * holder fields from values kept in preferences, and tapping item_withdraw_tv_bank checks the form
 * and the chosen amount against the balance. After the user confirms in a dialog, it sends a GET
 * request to the withdrawal endpoint. When the server answers code "0", the entered bank details
 * are written back to the same preference keys, so the next visit fills them in, and the app moves
 * on to TheMoneyToActivity. The fields bank, bank_number, bank_name and money_card are shared by
 * the click handler and the asynchronous callbacks, which read them only after the response comes
 * back.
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
import com.lantedex.wjh.util.LPURL;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Silences the lint check that wants fragments to have a public no-argument constructor, since the
 * only constructor here takes the balance.
 */
@SuppressLint("ValidFragment")
public class WithdrawFragment2 extends Fragment implements View.OnClickListener {

	private EditText item2_withdraw_et_bank; // 开户行名称
	private EditText item2_withdraw_et_bank_number;// 银行卡号
	private EditText item2_withdraw_et_bankname; // 开户人姓名
	private TextView item2_withdraw_tv_bank_money; // 余额
	private TextView item_withdraw_tv_bank;
	private RadioGroup item_withdraw2_rg_money;
	/**
	 * Balance as a string; it is parsed with Double in onResume and in the amount check, so it
	 * must hold a number or both places throw NumberFormatException.
	 */
	private String money;
	private Context mContext;
	private String bank;
	private String bank_number;
	private String bank_name;
	private String money_card;// 提现金额

	/**
	 * Stores the balance passed in by the caller; nothing else sets money.
	 */
	public WithdrawFragment2(String money) {
		this.money = money;
		mContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated with attachToRoot false because the fragment manager attaches the
		// returned view to the container itself.
		View view = inflater.inflate(R.layout.item_withdraw_memory_card,
				container, false);
		item_withdraw_tv_bank = (TextView) view
				.findViewById(R.id.item_withdraw_tv_bank);
		item2_withdraw_et_bank = (EditText) view
				.findViewById(R.id.item2_withdraw_et_bank);
		item2_withdraw_et_bank_number = (EditText) view
				.findViewById(R.id.item2_withdraw_et_bank_number);
		item2_withdraw_et_bankname = (EditText) view
				.findViewById(R.id.item2_withdraw_et_bankname);
		item2_withdraw_tv_bank_money = (TextView) view
				.findViewById(R.id.item2_withdraw_tv_bank_money);
		item_withdraw2_rg_money = (RadioGroup) view
				.findViewById(R.id.item_withdraw2_rg_money);
		// Only this text view gets a click listener, so it acts as the submit button for the whole
		// form.
		item_withdraw_tv_bank.setOnClickListener(this);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// These preference keys are the same ones written in onSuccess after a successful
		// withdrawal, so saved details come back on every resume.
		bank = LP.getSpByName("bank");
		bank_number = LP.getSpByName("bank_number");
		bank_name = LP.getSpByName("bank_name");
		// Balance text is refreshed on every resume from the string given to the constructor,
		// formatted through LP.getMoneyStr.
		item2_withdraw_tv_bank_money
				.setText(LP.getMoneyStr(Double.parseDouble(money)));
		// Only non-empty stored values are written into the fields, so an empty preference leaves
		// whatever the field already shows.
		if (!TextUtils.isEmpty(bank)){
			item2_withdraw_et_bank.setText(bank);
		}
		if (!TextUtils.isEmpty(bank_number)){
			item2_withdraw_et_bank_number.setText(bank_number);

		}
		if (!TextUtils.isEmpty(bank_name)){
			item2_withdraw_et_bankname.setText(bank_name);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.item_withdraw_tv_bank:
			bank = item2_withdraw_et_bank.getText().toString().trim();
			bank_number = item2_withdraw_et_bank_number.getText().toString().trim();
			bank_name = item2_withdraw_et_bankname.getText().toString().trim();
			// The checked button is looked up by its id in the activity's view tree. Its trimmed
			// text loses its last character to give the amount; for example, a label "50X" yields
			// money_card "50".
			RadioButton money_rb = (RadioButton) getActivity().findViewById(item_withdraw2_rg_money
					.getCheckedRadioButtonId());
			// 去掉按钮文字末尾的单位字符
			money_card = money_rb.getText().toString().trim().substring(0, money_rb.getText().toString().trim().length() -
					1);

			// Checks run in a fixed order: empty fields first, then the amount against the
			// balance, then format checks. The first failure shows its toast and returns, so only
			// one message appears per tap.
			if (bank.equals("")) {
				LP.tosat("\u5f00\u6237\u884c\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
				return;
			}
			if (bank_number.equals("")) {
				LP.tosat("\u94f6\u884c\u5361\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
				return;
			}
			if (bank_name.equals("")) {
				LP.tosat("\u5f00\u6237\u4eba\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a");
				return;
			}
			if (money_card.equals("")) {
				LP.tosat("\u63d0\u73b0\u91d1\u989d\u4e0d\u80fd\u4e3a\u7a7a");
				return;
			}
			// Compared as doubles; for example, money_card "100" against a balance "80.5" is
			// rejected here before any format check runs.
			if (Double.valueOf(money_card)>Double.valueOf(money)){
				LP.tosat("\u63d0\u73b0\u91d1\u989d\u4e0d\u80fd\u5927\u4e8e\u4f59\u989d");
				return;
			}
			// The same LP.checkNameChese rule is used for both the bank name and the holder name.
			if (!LP.checkNameChese(bank)) {
				LP.tosat("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5f00\u6237\u884c\u540d\u79f0");
				return;
			}
			if (!LP.checkBankCard(bank_number)) {
				LP.tosat("\u94f6\u884c\u5361\u9519\u8bef");
				return;
			}
			if (!LP.checkNameChese(bank_name)) {
				LP.tosat("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5f00\u6237\u4eba\u59d3\u540d");
				return;
			}
			// The URL is final so the anonymous dialog listener can capture it. The Alipay fields
			// are sent empty, type is fixed at 1, and the bank fields carry the values read in
			// this tap.
			final String url = LPURL.WITH_DARWENTER + "?user_id=" + LP.USERID
					+ "&alipay_account=&alipay_name=" + "&money=" +
					money_card+"&phone=" + LP
					.phone +"&user_name="+LP.userInfo.getUsername()+"&type=1" +
					"&bank_account=" +bank_number+"&bank_name=" +bank+
					"&bank_username="+bank_name;
			// No request goes out until the positive button is pressed; the dialog message shows
			// the card number being sent to.
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setTitle("\u786e\u8ba4\u63d0\u73b0");
			builder.setMessage("\u786e\u8ba4\u63d0\u73b0\u5230" + bank_number+"\u561b\uff1f");

			builder.setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					LP.showLoadingDialog(getActivity(), "\u6b63\u5728\u63d0\u4ea4\u7533\u8bf7......");
					// The request is asynchronous; the loading dialog shown just before is closed
					// in both onSuccess and onFailure.
					LP.get(url, new RequestCallBack<String>() {

						@Override
						public void onSuccess(ResponseInfo<String> responseInfo) {
							LP.closeLoadingDialog();
							// resp_code is compared as a string, so the server must send it in a
							// form that getString turns into "0" or "1".
							String reCode = LP.jsonObject(responseInfo.result).getString("resp_code");
							if (reCode.equals("0")) {
								// Bank details are saved only after a "0" response, so rejected or
								// failed submissions never overwrite the stored values.
								LP.setSpValue("bank",bank);
								LP.setSpValue("bank_number",bank_number);
								LP.setSpValue("bank_name",bank_name);
								Intent intent=new Intent();
								intent.setClass(getActivity(),TheMoneyToActivity.class);
								intent.putExtra("name","\u94f6\u884c\u5361\u63d0\u73b0");
								intent.putExtra("money",money_card);
								startActivity(intent);
								// The host activity is finished after the next one starts, so
								// pressing back does not return to this form.
								getActivity().finish();
							} else if (reCode.equals("1")) {
								LP.tosat("\u63d0\u73b0\u5931\u8d25\uff0c\u586b\u5199\u8d44\u6599\u9519\u8bef");
							}
						}

						@Override
						public void onFailure(HttpException arg0, String arg1) {
							LP.closeLoadingDialog();
							LP.tosat("\u7f51\u7edc\u5f02\u5e38");
						}
					});
				}
			});
			// The cancel listener is empty; AlertDialog closes itself on a button press, so
			// cancelling simply leaves the form as it was.
			builder.setNegativeButton("\u53d6\u6d88", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
				}
			});
			builder.show();
			break;

		default:
			break;
		}

	}

}
