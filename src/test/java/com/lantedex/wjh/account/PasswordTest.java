package com.lantedex.wjh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.ChangePasswordActivity;
import com.lantedex.wjh.activity.ForgetMobilePhoneActivity;
import com.lantedex.wjh.activity.LoginActivity;
import com.lantedex.wjh.activity.SettingActivity;

import org.junit.Test;

/** Forgot password (from the login screen) and change password (from settings). */
public class PasswordTest extends AppTestBase {

    @Test
    public void forgotPasswordSetsNewOneAndFillsLogin() {
        loginNewUser("13800000011", "");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_tv_wangjimima);
        ForgetMobilePhoneActivity f = start(ForgetMobilePhoneActivity.class, next(login));
        type(f, R.id.binding_forget_phone_number_et_phone, "13800000011");
        click(f, R.id.binding_forget_phone_number_et_huoqu);
        waitForToast("验证码短信已下发");
        type(f, R.id.binding_forget_phone_number_et_yanzheng, server.codes.get("13800000011"));
        type(f, R.id.binding_forget_phone_number_et_mima, "newpass1");
        click(f, R.id.binding_forget_phone_number_et_ok);
        waitForToast("修改成功");
        assertEquals("newpass1", server.find("user", "username", "13800000011").getString("password"));
        Intent back = next(f);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        LoginActivity again = start(LoginActivity.class, back);
        waitForToast("找回成功,用户名为:13800000011");
        assertEquals("13800000011", texts(again.findViewById(R.id.login_edit_username)).trim());
    }

    @Test
    public void forgotPasswordChecks() {
        loginNewUser("13800000012", "");
        ForgetMobilePhoneActivity f = start(ForgetMobilePhoneActivity.class);
        type(f, R.id.binding_forget_phone_number_et_phone, "13800000099");
        click(f, R.id.binding_forget_phone_number_et_huoqu);
        waitForToast("验证码获取失败");
        type(f, R.id.binding_forget_phone_number_et_phone, "12800000012");
        click(f, R.id.binding_forget_phone_number_et_ok);
        waitForToast("请输入正确的手机号码");
        type(f, R.id.binding_forget_phone_number_et_phone, "13800000012");
        click(f, R.id.binding_forget_phone_number_et_ok);
        waitForToast("验证码不能为空");
        type(f, R.id.binding_forget_phone_number_et_yanzheng, "0000");
        click(f, R.id.binding_forget_phone_number_et_ok);
        waitForToast("密码不能为空");
        type(f, R.id.binding_forget_phone_number_et_mima, "newpass1");
        click(f, R.id.binding_forget_phone_number_et_ok);
        waitForToast("修改失败，用户不存在或其他错误");
        assertEquals("secret1", server.find("user", "username", "13800000012").getString("password"));
    }

    @Test
    public void changePasswordFromSettings() {
        loginNewUser("13800000013", "");
        SettingActivity s = start(SettingActivity.class);
        click(s, R.id.setting_ll_change_password);
        ChangePasswordActivity c = start(ChangePasswordActivity.class, next(s));
        type(c, R.id.change_password_et_new_password, "secret1");
        type(c, R.id.change_password_et_is_ok, "better22");
        click(c, R.id.change_password_tv_ok);
        waitForToast("密码更换成功");
        assertTrue(c.isFinishing());
        assertEquals("better22", server.find("user", "username", "13800000013").getString("password"));
    }

    @Test
    public void changePasswordChecks() {
        loginNewUser("13800000014", "");
        ChangePasswordActivity c = start(ChangePasswordActivity.class);
        click(c, R.id.change_password_tv_ok);
        waitForToast("旧密码不能为空");
        type(c, R.id.change_password_et_new_password, "12345");
        click(c, R.id.change_password_tv_ok);
        waitForToast("新密码不能为空");
        type(c, R.id.change_password_et_is_ok, "better22");
        click(c, R.id.change_password_tv_ok);
        waitForToast("密码必须6-16个字符");
        type(c, R.id.change_password_et_new_password, "wrong11");
        click(c, R.id.change_password_tv_ok);
        waitForToast("密码更换失败，请稍后重试");
        assertEquals("secret1", server.find("user", "username", "13800000014").getString("password"));
    }
}
