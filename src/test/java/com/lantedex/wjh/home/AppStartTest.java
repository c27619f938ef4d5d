package com.lantedex.wjh.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.LoginActivity;
import com.lantedex.wjh.activity.MainActivity;
import com.lantedex.wjh.activity.RegisterActivity;
import com.lantedex.wjh.fragment.MainFragment;
import com.lantedex.wjh.fragment.PersonalCenterFragment;
import com.lantedex.wjh.fragment.ReleaseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** A user registered through the app logs in and gets the tabbed main screen. */
public class AppStartTest extends AppTestBase {

    @Test
    public void registeredUserLogsInToTheTabs() {
        RegisterActivity reg = start(RegisterActivity.class);
        type(reg, R.id.register_et_user, "13800000001");
        click(reg, R.id.register_number_et_huoqu);
        waitForToast("验证码短信已下发");
        type(reg, R.id.register_et_pwd, "secret1");
        type(reg, R.id.register_et_code, server.codes.get("13800000001"));
        click(reg, R.id.register_tv_register);
        waitForToast("注册成功");

        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_edit_username, "13800000001");
        type(login, R.id.login_edit_pwd, "secret1");
        click(login, R.id.login_tv_true);
        waitFor(login::isFinishing);
        Intent main = next(login);
        assertEquals(MainhxActivity.class.getName(), main.getComponent().getClassName());

        MainActivity tabs = start(MainhxActivity.class, main);
        ViewPager pager = tabs.findViewById(R.id.viewPager);
        Class<?>[] pages = {MainFragment.class, ReleaseFragment.class, PersonalCenterFragment.class};
        assertEquals(3, pager.getAdapter().getCount());
        for (int i = 0; i < 3; i++) {
            assertEquals(pages[i], ((MainActivity.MyAdapter) pager.getAdapter()).getItem(i).getClass());
        }
        assertTrue(texts(tabs.getWindow().getDecorView()).endsWith("首页\n消息\n发布\n好友\n我的\n"));
        assertEquals(0, pager.getCurrentItem());
        int[][] switches = {{R.id.tab_ll_tab_my, 2}, {R.id.tab_ll_release, 1}, {R.id.tab_ll_shouye, 0}};
        for (int[] s : switches) {
            click(tabs, s[0]);
            assertEquals(s[1], pager.getCurrentItem());
        }
        for (int tab : new int[]{R.id.tab_ll_news, R.id.tab_ll_friends}) {
            int shown = ShadowToast.shownToastCount();
            click(tabs, tab);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals("正在开发", ShadowToast.getTextOfLatestToast());
            assertEquals(0, pager.getCurrentItem());
        }
    }
}
