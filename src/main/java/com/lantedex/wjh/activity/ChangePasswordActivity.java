/*
 * Changes the user's password. Both fields must be non-empty and the second must be 6–16
 * characters; both values are then URL-encoded and sent with the token to updatepassword. A
 * loading dialog covers the request and is closed in both callbacks. A "0" resp_code closes the
 * screen; anything else shows a toast and leaves the fields for another try.
 */
package com.lantedex.wjh.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lantedex.wjh.R;
import com.lantedex.wjh.util.LP;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public class ChangePasswordActivity extends LpBaseActivity implements View.OnClickListener{
	private LinearLayout change_password_ll_back;
	private EditText change_password_et_new_password,change_password_et_is_ok;
	private TextView change_password_tv_ok;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_password);
		initView();
	}
	
	@Override
	public void initView() {
		change_password_ll_back = (LinearLayout) findViewById(R.id.change_password_ll_back);
		change_password_et_new_password = (EditText) findViewById(R.id.change_password_et_new_password);
		change_password_et_is_ok = (EditText) findViewById(R.id.change_password_et_is_ok);
		change_password_tv_ok = (TextView) findViewById(R.id.change_password_tv_ok);
		change_password_tv_ok.setOnClickListener(this);
		change_password_ll_back.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.change_password_ll_back:
			finish();
			break;
		case R.id.change_password_tv_ok:
			// The first field's text is sent as oldpassword and the second field's text as
			// newpassword.
			String old_pwd = change_password_et_new_password.getText().toString().trim();
			String new_pwd = change_password_et_is_ok.getText().toString().trim();
			if(old_pwd.equals("")){
				LP.tosat("旧密码不能为空");
				return;
			}
			if(new_pwd.equals("")){
				LP.tosat("新密码不能为空");
				return;
			}
			// Only the second field's length is checked: 5 or 17 characters are rejected, while 6
			// and 16 pass.
			if(new_pwd.length()<6 || new_pwd.length() >16){
				LP.tosat("密码必须6-16个字符");
				return;
				
			}
			String url="https://api.example/wjh/"+"updatepassword?newpassword="+LP.encode(new_pwd)+"&oldpassword="+LP.encode(old_pwd)+"&token="+LP.TOKEN;
			// The dialog opens only after validation passes, so the early returns never leave it
			// showing.
			LP.showLoadingDialog(this, "正在更改密码....");
			LP.get(url,new RequestCallBack<String>() {

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					// The dialog is closed before parsing so it does not stay on screen even when
					// parsing throws.
					LP.closeLoadingDialog();
					try {
						if(LP.jsonObject(responseInfo.result).getString("resp_code").equals("0")){
							LP.tosat("密码更换成功");
							finish();
						}else{
							LP.tosat("密码更换失败，请稍后重试");
						}
						
					} catch (Exception e) {
						LP.tosat("密码更换失败，请稍后重试");
						e.printStackTrace();
					}
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LP.closeLoadingDialog();
					LP.tosat("网络异常");
					
				}
			});
			
			
			break;

		}
	}
}
