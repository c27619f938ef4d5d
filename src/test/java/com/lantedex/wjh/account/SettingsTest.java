package com.lantedex.wjh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.easemob.applib.controller.HXSDKHelper;
import com.easemob.chat.EMChatManager;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.AboutActivity;
import com.lantedex.wjh.activity.FeedBackActivity;
import com.lantedex.wjh.activity.LoginActivity;
import com.lantedex.wjh.activity.NewsAlertsActivity;
import com.lantedex.wjh.activity.SettingActivity;
import com.lantedex.wjh.bean.UserInfo;
import com.lantedex.wjh.util.LP;
import com.lantedex.wjh.widget.SwitchView;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Settings (from 我的): message alerts, about with update and feedback, log out. */
public class SettingsTest extends AppTestBase {

    private SettingActivity settings() {
        loginNewUser("13700000021", "");
        MainhxActivity tabs = start(MainhxActivity.class);
        click(tabs, R.id.tab_ll_tab_my);
        click(tabs, R.id.tab_me_ll_setting);
        return start(SettingActivity.class, next(tabs));
    }

    private static boolean notifying() {
        return ReflectionHelpers.<Boolean>getField(EMChatManager.getInstance().getChatOptions(), "notificationEnable")
                && ReflectionHelpers.<Boolean>getField(HXSDKHelper.getInstance().getModel(), "msgNotification");
    }

    @Test
    public void messageAlertSwitchIsKeptAndTellsChat() {
        SettingActivity s = settings();
        click(s, R.id.setting_ll_new_alerts);
        Intent alerts = next(s);
        NewsAlertsActivity a = start(NewsAlertsActivity.class, alerts);
        SwitchView sw = a.findViewById(R.id.rdo_message2);
        assertTrue(sw.isOn());
        ((ViewGroup) sw).getChildAt(0).performClick();
        waitForToast("已关闭");
        assertEquals("1", LP.getSpByName("news"));
        assertFalse(notifying());
        sw = start(NewsAlertsActivity.class, alerts).findViewById(R.id.rdo_message2);
        assertFalse(sw.isOn());
        sw.getChildAt(0).performClick();
        waitForToast("已开启");
        assertEquals("0", LP.getSpByName("news"));
        assertTrue(notifying());
    }

    @Test
    public void aboutShowsVersionAsksStoreAndOpensFeedback() {
        SettingActivity s = settings();
        click(s, R.id.setting_ll_about);
        AboutActivity a = start(AboutActivity.class, next(s));
        assertEquals("微江湖" + LP.getVersionCode() + "版", texts(a.findViewById(R.id.about_tv_code)).trim());
        click(a, R.id.about_ll_gengxin);
        waitForToast("已经是最新版");
        click(a, R.id.about_tv_feedback);
        assertEquals(FeedBackActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void feedbackIsStored() {
        loginNewUser("13700000022", "");
        FeedBackActivity f = start(FeedBackActivity.class);
        click(f, R.id.feedback_et_submit);
        waitForToast("请输入您要反馈的内容");
        assertTrue(server.table("retroaction").isEmpty());
        type(f, R.id.feedback_et_content, "地图很好用 & 快");
        click(f, R.id.feedback_et_submit);
        waitForToast("反馈成功");
        assertEquals("地图很好用 & 快", server.table("retroaction").get(0).getString("content"));
        assertEquals(LP.USERID, server.table("retroaction").get(0).getString("user_id"));
    }

    @Test
    public void logOutClearsUserAndShowsLogin() throws Exception {
        SettingActivity s = settings();
        click(s, R.id.setting_tv_back_login);
        waitForToast("注销登陆成功");
        assertEquals(LoginActivity.class.getName(), next(s).getComponent().getClassName());
        assertTrue(MainhxActivity.mActivity.isFinishing());
        assertTrue(LP.TOKEN.isEmpty());
        assertEquals("", LP.getSpByName("token"));
        assertNull(LP.getDBUtils().findFirst(UserInfo.class));
    }
}
