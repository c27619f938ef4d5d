package com.lantedex.wjh.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.PayForTheQueryActivity;
import com.lantedex.wjh.activity.TheMoneyToActivity;
import com.lantedex.wjh.activity.WithdrawActivity;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

public class WithdrawTest extends RedTestBase {

    /** 提现 on the commission screen, then 提现 in its popup: the withdraw screen with the balance it was given. */
    private static WithdrawActivity withdrawScreen(String balance) {
        PayForTheQueryActivity q = start(PayForTheQueryActivity.class);
        waitFor(() -> balance.equals(texts(q.findViewById(R.id.pay_for_the_query_tv_money)).trim()));
        click(q, R.id.pay_for_the_query_tv_withdraw);
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.window_tv_withdraw).performClick();
        Intent i = next(q);
        assertEquals(WithdrawActivity.class.getName(), i.getComponent().getClassName());
        return start(WithdrawActivity.class, i);
    }

    private static String shown(WithdrawActivity w, int... ids) {
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(sb.length() > 0 ? " " : "").append(((TextView) w.findViewById(id)).getText());
        }
        return sb.toString();
    }

    private static void submit(WithdrawActivity w, int button, String toast) {
        click(w, button);
        waitForToast(toast);
    }

    /** Confirms the dialog and returns the screen shown after the request. */
    private static TheMoneyToActivity confirm(WithdrawActivity w, int button, String to) {
        click(w, button);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("确认提现到" + to + "嘛？", shadowOf(d).getMessage().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(w::isFinishing);
        return start(TheMoneyToActivity.class, next(w));
    }

    @Test
    public void withdrawBothWaysIsPendingAndKeepsTheAccounts() {
        JSONObject u = member("13900000031", 100);
        WithdrawActivity w = withdrawScreen("100.0");
        assertTrue(texts(w.getWindow().getDecorView()).contains("100.00"));
        type(w, R.id.item_withdraw_et_account, "zhang@example.com");
        type(w, R.id.item_withdraw_et_realname, "张三");
        click(w, R.id.item_withdraw_rb_50);
        String shown = texts(confirm(w, R.id.item_withdraw_alipay, "zhang@example.com").getWindow().getDecorView());
        assertTrue(shown, shown.contains("支付宝提现\n50元\n"));
        JSONObject r = server.table("withdraw").get(0);
        assertEquals("0 zhang@example.com 张三 50 0", String.join(" ", r.getString("type"), r.getString("alipay_account"),
                r.getString("alipay_name"), r.getString("money"), r.getString("iswithdraw")));
        assertEquals(50, u.getDoubleValue("money"), 0);

        w = withdrawScreen("50.0");
        assertEquals("zhang@example.com 张三", shown(w, R.id.item_withdraw_et_account, R.id.item_withdraw_et_realname));
        click(w, R.id.withdraw_tv_bank);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        type(w, R.id.item2_withdraw_et_bank, "工商银行");
        type(w, R.id.item2_withdraw_et_bank_number, "6222020200112233446");
        type(w, R.id.item2_withdraw_et_bankname, "张三");
        shown = texts(confirm(w, R.id.item_withdraw_tv_bank, "6222020200112233446").getWindow().getDecorView());
        assertTrue(shown, shown.contains("银行卡提现\n10元\n"));
        r = server.table("withdraw").get(1);
        assertEquals("1 6222020200112233446 工商银行 张三 10 0", String.join(" ", r.getString("type"), r.getString("bank_account"),
                r.getString("bank_name"), r.getString("bank_username"), r.getString("money"), r.getString("iswithdraw")));
        assertEquals(40, u.getDoubleValue("money"), 0);

        w = withdrawScreen("40.0");
        assertEquals("工商银行 6222020200112233446 张三",
                shown(w, R.id.item2_withdraw_et_bank, R.id.item2_withdraw_et_bank_number, R.id.item2_withdraw_et_bankname));
    }

    @Test
    public void alipayChecksInOrderThenServerRefusal() {
        JSONObject u = member("13900000032", 30);
        WithdrawActivity w = withdrawScreen("30.0");
        submit(w, R.id.item_withdraw_alipay, "支付宝账号不能为空");
        type(w, R.id.item_withdraw_et_account, "abc");
        submit(w, R.id.item_withdraw_alipay, "支付宝姓名不能为空");
        type(w, R.id.item_withdraw_et_realname, "Zhang");
        RadioButton ten = w.findViewById(R.id.item_withdraw_rb_10);
        ten.setText("元"); // a choice that carries no amount
        submit(w, R.id.item_withdraw_alipay, "提现金额不能为空");
        ten.setText("10元");
        click(w, R.id.item_withdraw_rb_50);
        submit(w, R.id.item_withdraw_alipay, "提现金额不能大于余额");
        click(w, R.id.item_withdraw_rb_10);
        submit(w, R.id.item_withdraw_alipay, "请输入正确的邮箱和电话号");
        type(w, R.id.item_withdraw_et_account, "13900000032");
        submit(w, R.id.item_withdraw_alipay, "支付宝姓名请输入中文");
        type(w, R.id.item_withdraw_et_realname, "张三");
        u.put("money", 5); // spent meanwhile
        click(w, R.id.item_withdraw_alipay);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("提现失败，支付宝账号或姓名错误");
        assertTrue(server.table("withdraw").isEmpty());
    }

    @Test
    public void bankChecksInOrderThenServerRefusal() {
        JSONObject u = member("13900000033", 30);
        WithdrawActivity w = withdrawScreen("30.0");
        click(w, R.id.withdraw_tv_bank);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        submit(w, R.id.item_withdraw_tv_bank, "\u5f00\u6237\u884c\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
        type(w, R.id.item2_withdraw_et_bank, "ICBC");
        submit(w, R.id.item_withdraw_tv_bank, "\u94f6\u884c\u5361\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        type(w, R.id.item2_withdraw_et_bank_number, "6222020200112233445");
        submit(w, R.id.item_withdraw_tv_bank, "\u5f00\u6237\u4eba\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a");
        type(w, R.id.item2_withdraw_et_bankname, "Zhang");
        click(w, R.id.item_withdraw2_rb_50);
        submit(w, R.id.item_withdraw_tv_bank, "\u63d0\u73b0\u91d1\u989d\u4e0d\u80fd\u5927\u4e8e\u4f59\u989d");
        click(w, R.id.item_withdraw2_rb_10);
        submit(w, R.id.item_withdraw_tv_bank, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5f00\u6237\u884c\u540d\u79f0");
        type(w, R.id.item2_withdraw_et_bank, "工商银行");
        submit(w, R.id.item_withdraw_tv_bank, "\u94f6\u884c\u5361\u9519\u8bef");
        type(w, R.id.item2_withdraw_et_bank_number, "6222020200112233446");
        submit(w, R.id.item_withdraw_tv_bank, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5f00\u6237\u4eba\u59d3\u540d");
        type(w, R.id.item2_withdraw_et_bankname, "张三");
        u.put("money", 5); // spent meanwhile
        click(w, R.id.item_withdraw_tv_bank);
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("\u63d0\u73b0\u5931\u8d25\uff0c\u586b\u5199\u8d44\u6599\u9519\u8bef");
        assertTrue(server.table("withdraw").isEmpty());
    }

    @Test
    public void activityUserIsRefused() {
        JSONObject u = member("13900000034", 30);
        u.put("hmd", "1");
        LP.getVerifyToken();
        waitFor(() -> "1".equals(LP.userInfo.getHmd()));
        PayForTheQueryActivity q = start(PayForTheQueryActivity.class);
        click(q, R.id.pay_for_the_query_tv_withdraw);
        waitForToast("您是参与活动用户,不能提现.");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
