/*
 * Drives the register, login, forgot-password and change-password flows against the test server,
 * using the base-class helpers to start screens, type, tap and wait for toasts. To follow a screen
 * change, a test takes the intent the screen launched with next() and starts the target activity
 * from it, so the target gets the extras the app put in. Results are checked in two places: the
 * user record the server holds, found by server.find or returned by register and loginNewUser, and
 * the saved login state in LP. The "Checks" tests chain expect calls on one screen. Each typed
 * field stays filled for the next tap, so each step gets past one more validation and hits the
 * next one.
 */
package com.lantedex.wjh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.ChangePasswordActivity;
import com.lantedex.wjh.activity.ForgetMobilePhoneActivity;
import com.lantedex.wjh.activity.LoginActivity;
import com.lantedex.wjh.activity.RegisterActivity;
import com.lantedex.wjh.activity.SettingActivity;
import com.lantedex.wjh.bean.UserInfo;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Set;

/** Register, log in, forgot password (all from the login screen) and change password (from settings). */
public class LoginTest extends AccountTestBase {

    /**
     * Phone field and confirm button of the forgot-password screen, used by both forgot-password
     * tests.
     */
    private static final int F_PHONE = R.id.binding_forget_phone_number_et_phone, F_OK = R.id.binding_forget_phone_number_et_ok;

    @Test
    public void registerFromLoginScreen() {
        // This user exists so that its phone can be typed as the recommender further down.
        register("13900000001");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.logi_tv_register);
        // Starting from the intent the login screen launched keeps whatever extras it added.
        RegisterActivity reg = start(RegisterActivity.class, next(login));
        expect(reg, R.id.register_et_user, "13900000002", R.id.register_number_et_huoqu, "验证码短信已下发");
        type(reg, R.id.register_et_pwd, "pass1234");
        type(reg, R.id.register_et_tuijian, "13900000001");
        // The code read from server.codes exists only because the get-code tap above asked the
        // server for it, so that tap must come first.
        expect(reg, R.id.register_et_code, server.codes.get("13900000002"), R.id.register_tv_register, "注册成功");
        JSONObject u = server.find("user", "username", "13900000002");
        // Both stored fields go into one string, so a single failure message shows both values.
        assertEquals("pass1234 13900000001", u.getString("password") + " " + u.getString("recommend"));
        // Registration also creates a chat account. The chat manager's private accounts set is
        // read by reflection, and the test waits until it holds the new phone.
        waitFor(() -> ReflectionHelpers.<Set<String>>getField(EMChatManager.getInstance(), "accounts").contains("13900000002"));
        assertTrue(reg.isFinishing());
    }

    @Test
    public void registerChecks() {
        register("13900000003");
        RegisterActivity reg = start(RegisterActivity.class);
        // With every field empty, the phone check is the first to fail.
        expect(reg, R.id.register_tv_register, "手机号不能为空");
        // Once a phone is typed, registration stops at the next check, the empty password.
        expect(reg, R.id.register_et_user, "13900000004", R.id.register_tv_register, "密码不能为空");
        // The get-code button checks the phone format on its own, before any request is sent.
        expect(reg, R.id.register_et_user, "1234", R.id.register_number_et_huoqu, "请输入正确的手机号码");
        // The register call at the top of this test already took this number.
        expect(reg, R.id.register_et_user, "13900000003", R.id.register_number_et_huoqu, "该手机号已注册");
    }

    @Test
    public void loginOpensTabsAndKeepsUser() throws Exception {
        JSONObject u = register("13900000005");
        System.clearProperty("http.proxyHost"); // no plain HTTP way to the server: the login goes over TLS
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_edit_username, "13900000005");
        type(login, R.id.login_edit_pwd, "secret1");
        click(login, R.id.login_tv_true);
        // Waits for the screen to finish, because the tabs intent only exists after the server
        // answers the login.
        waitFor(login::isFinishing);
        Intent tabs = next(login);
        assertEquals(MainhxActivity.class.getName(), tabs.getComponent().getClassName());
        // After a login the token and id are kept in three places: the static LP.TOKEN, the stored
        // userid setting, and the UserInfo row in the local database.
        assertEquals(u.getString("token"), LP.TOKEN);
        assertEquals(u.getString("id"), LP.getSpByName("userid"));
        assertEquals(u.getString("token"), LP.getDBUtils().findFirst(UserInfo.class).getToken());
    }

    @Test
    public void loginChecks() {
        register("13900000006");
        LoginActivity login = start(LoginActivity.class);
        // The order of checks is: empty username, empty password, username length, password
        // length, then the server's verdict.
        expect(login, R.id.login_tv_true, "用户名不能为空，请输入");
        // With the username "12345" typed, the next check to fail is the still-empty password.
        expect(login, R.id.login_edit_username, "12345", R.id.login_tv_true, "密码不能为空，请输入");
        // Both fields now hold "12345", five characters, so the 6-20 username length rule fails
        // first.
        expect(login, R.id.login_edit_pwd, "12345", R.id.login_tv_true, "用户名必须6-20个字符");
        // An 11-digit username passes, but the password is still the five-character "12345", which
        // is outside 6-16.
        expect(login, R.id.login_edit_username, "13900000006", R.id.login_tv_true, "密码必须6-16个字符");
        // "secret2" passes the length rule but does not match the stored password, so the server
        // refuses it.
        expect(login, R.id.login_edit_pwd, "secret2", R.id.login_tv_true, "用户名或密码错误");
        // A refused login leaves the token empty.
        assertTrue(LP.TOKEN.isEmpty());
        server.find("user", "username", "13900000006").put("hxname", ""); // no chat account: the login stops there
        // With hxname blanked, the correct password still ends in this toast rather than a
        // finished login.
        expect(login, R.id.login_edit_pwd, "secret1", R.id.login_tv_true, "用户名不能为空");
        // The latest dialog must be closed again after the stopped login.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void forgotPasswordSetsNewOneAndFillsLogin() {
        JSONObject u = register("17800000011");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.login_tv_wangjimima);
        ForgetMobilePhoneActivity f = start(ForgetMobilePhoneActivity.class, next(login));
        expect(f, F_PHONE, "17800000011", R.id.binding_forget_phone_number_et_huoqu, "验证码短信已下发");
        type(f, R.id.binding_forget_phone_number_et_yanzheng, server.codes.get("17800000011"));
        // The '&' and '+' in the password check that the value reaches the server unchanged, since
        // both characters carry meaning in a URL query.
        expect(f, R.id.binding_forget_phone_number_et_mima, "new&pass+1", F_OK, "修改成功");
        assertEquals("new&pass+1", u.getString("password"));
        // After a successful reset the forgot-password screen launches the login screen, and its
        // intent carries the phone that gets filled in.
        LoginActivity again = start(LoginActivity.class, next(f));
        waitForToast("找回成功,用户名为:17800000011");
        // shown returns each view's text followed by a newline.
        assertEquals("17800000011\n", shown(again, R.id.login_edit_username));
        type(again, R.id.login_edit_pwd, "new&pass+1");
        click(again, R.id.login_tv_true);
        waitFor(again::isFinishing);
        // A login with the new password gets the token the server keeps for this user.
        assertEquals(u.getString("token"), LP.TOKEN);
    }

    @Test
    public void forgotPasswordChecks() {
        JSONObject u = register("13800000012");
        ForgetMobilePhoneActivity f = start(ForgetMobilePhoneActivity.class);
        // The server sends no code for a number that has no account.
        expect(f, F_PHONE, "13800000099", R.id.binding_forget_phone_number_et_huoqu, "验证码获取失败");
        // The confirm button runs its own format check on the phone.
        expect(f, F_PHONE, "12800000012", F_OK, "请输入正确的手机号码");
        expect(f, F_PHONE, "13800000012", F_OK, "验证码不能为空");
        // Any non-empty code passes the local check; only the server judges it.
        expect(f, R.id.binding_forget_phone_number_et_yanzheng, "0000", F_OK, "密码不能为空");
        // The code "0000" was never issued, so the server refuses, and the next line shows the
        // password is unchanged.
        expect(f, R.id.binding_forget_phone_number_et_mima, "newpass1", F_OK, "修改失败，用户不存在或其他错误");
        assertEquals("secret1", u.getString("password"));
    }

    @Test
    public void changePasswordFromSettings() {
        // The user is logged in, because the change-password request needs the user's token.
        JSONObject u = loginNewUser("13800000013", "");
        SettingActivity s = start(SettingActivity.class);
        click(s, R.id.setting_ll_change_password);
        ChangePasswordActivity c = start(ChangePasswordActivity.class, next(s));
        // By the checks below, this field takes the current password and change_password_et_is_ok
        // takes the new one.
        type(c, R.id.change_password_et_new_password, "secret1");
        // The special characters check that the new password is stored unchanged.
        expect(c, R.id.change_password_et_is_ok, "better&2+#", R.id.change_password_tv_ok, "密码更换成功");
        assertTrue(c.isFinishing());
        assertEquals("better&2+#", u.getString("password"));
    }

    @Test
    public void changePasswordChecks() {
        JSONObject u = loginNewUser("13800000014", "");
        ChangePasswordActivity c = start(ChangePasswordActivity.class);
        int old = R.id.change_password_et_new_password, ok = R.id.change_password_tv_ok;
        // The order of checks is: old password empty, new password empty, new password length,
        // then the server.
        expect(c, ok, "旧密码不能为空");
        expect(c, old, "secret1", ok, "新密码不能为空");
        // A two-character new password fails the 6-16 rule.
        expect(c, R.id.change_password_et_is_ok, "12", ok, "密码必须6-16个字符");
        type(c, R.id.change_password_et_is_ok, "better22");
        // A valid new password with the wrong old one is refused by the server, and the stored
        // password stays "secret1".
        expect(c, old, "wrong11", ok, "密码更换失败，请稍后重试");
        assertEquals("secret1", u.getString("password"));
    }
}
