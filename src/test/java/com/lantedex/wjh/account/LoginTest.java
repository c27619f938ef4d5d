package com.lantedex.wjh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.LoginActivity;
import com.lantedex.wjh.activity.RegisterActivity;
import com.lantedex.wjh.bean.UserInfo;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

/** Register from the login screen, then log in with that user. */
public class LoginTest extends AppTestBase {

    @Test
    public void registerFromLoginScreen() {
        loginNewUser("13900000001", "");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.logi_tv_register);
        RegisterActivity reg = start(RegisterActivity.class, next(login));
        type(reg, R.id.register_et_user, "13900000002");
        click(reg, R.id.register_number_et_huoqu);
        waitForToast("验证码短信已下发");
        type(reg, R.id.register_et_pwd, "pass1234");
        type(reg, R.id.register_et_tuijian, "13900000001");
        type(reg, R.id.register_et_code, server.codes.get("13900000002"));
        click(reg, R.id.register_tv_register);
        waitForToast("注册成功");
        JSONObject u = server.find("user", "username", "13900000002");
        assertEquals("pass1234", u.getString("password"));
        assertEquals("13900000001", u.getString("recommend"));
        waitFor(() -> ReflectionHelpers.<Set<String>>getField(EMChatManager.getInstance(), "accounts").contains("13900000002"));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registerChecks() {
        loginNewUser("13900000003", "");
        RegisterActivity reg = start(RegisterActivity.class);
        click(reg, R.id.register_tv_register);
        waitForToast("手机号不能为空");
        type(reg, R.id.register_et_user, "13900000004");
        click(reg, R.id.register_tv_register);
        waitForToast("密码不能为空");
        type(reg, R.id.register_et_user, "1234");
        click(reg, R.id.register_number_et_huoqu);
        waitForToast("请输入正确的手机号码");
        type(reg, R.id.register_et_user, "13900000003");
        click(reg, R.id.register_number_et_huoqu);
        waitForToast("该手机号已注册");
    }

    @Test
    public void loginOpensTabsAndKeepsUser() throws Exception {
        api("getregistervcode?phone=13900000005");
        api("registernew?phone=13900000005&password=secret1&recommend=&code=" + server.codes.get("13900000005"));
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_edit_username, "13900000005");
        type(login, R.id.login_edit_pwd, "secret1");
        click(login, R.id.login_tv_true);
        waitFor(login::isFinishing);
        Intent tabs = next(login);
        assertEquals(MainhxActivity.class.getName(), tabs.getComponent().getClassName());
        assertEquals("0", tabs.getStringExtra("state"));
        JSONObject u = server.find("user", "username", "13900000005");
        assertEquals(u.getString("token"), LP.TOKEN);
        assertEquals(u.getString("id"), LP.USERID);
        assertEquals("13900000005", LP.getSpByName("username"));
        UserInfo saved = LP.getDBUtils().findFirst(UserInfo.class);
        assertEquals(u.getString("token"), saved.getToken());
        assertNotNull(start(MainhxActivity.class, tabs).findViewById(R.id.viewPager));
    }

    @Test
    public void loginChecks() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_tv_true);
        waitForToast("用户名不能为空，请输入");
        type(login, R.id.login_edit_username, "12345");
        click(login, R.id.login_tv_true);
        waitForToast("密码不能为空，请输入");
        type(login, R.id.login_edit_pwd, "12345");
        click(login, R.id.login_tv_true);
        waitForToast("用户名必须6-20个字符");
        type(login, R.id.login_edit_username, "123456");
        click(login, R.id.login_tv_true);
        waitForToast("密码必须6-16个字符");
        type(login, R.id.login_edit_pwd, "123456");
        click(login, R.id.login_tv_true);
        waitForToast("用户名或密码错误");
        assertTrue(LP.TOKEN.isEmpty());
    }
}
