/*
 * Tests the withdrawal screen reached from the commission screen. withdrawScreen opens the
 * commission screen, waits for the expected balance and goes through the popup to
 * WithdrawActivity, and bankPage switches it to the bank form. submit expects a client-side toast
 * with no dialog, confirm accepts the confirmation dialog and reads the result screen, and refused
 * accepts the dialog and expects the server to refuse. The first test withdraws by Alipay and then
 * by bank, checking the server's withdraw table and the member's money each time, and then reopens
 * the screen to see the saved accounts filled in.
 */
package com.lantedex.wjh.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.PayForTheQueryActivity;
import com.lantedex.wjh.activity.TheMoneyToActivity;
import com.lantedex.wjh.activity.WithdrawActivity;

import org.junit.Test;

public class WithdrawTest extends RedTestBase {

    /**
     * Submit buttons of the Alipay and the bank form, passed as the button argument to submit,
     * confirm and refused.
     */
    private static final int ALIPAY = R.id.item_withdraw_alipay, BANK = R.id.item_withdraw_tv_bank;

    /** 提现 on the commission screen, then 提现 in its popup. */
    private static WithdrawActivity withdrawScreen(String balance) {
        PayForTheQueryActivity q = start(PayForTheQueryActivity.class);
        // The balance is compared as the double's text, so a member created with 100 needs
        // "100.0"; returning before this would read an empty screen.
        waitFor(() -> balance.equals(texts(q.findViewById(R.id.pay_for_the_query_tv_money)).trim()));
        click(q, R.id.pay_for_the_query_tv_withdraw);
        // The withdraw entry is looked up in the popup's own content view, which is not part of
        // the activity's layout.
        popup().getContentView().findViewById(R.id.window_tv_withdraw).performClick();
        return nextScreen(q, WithdrawActivity.class);
    }

    private static WithdrawActivity bankPage(WithdrawActivity w) {
        click(w, R.id.withdraw_tv_bank);
        settle();
        return w;
    }

    private static void submit(WithdrawActivity w, int button, String toast) {
        click(w, button);
        waitForToast(toast);
    }

    /** Confirms the request (the dialog names the account) and returns what the next screen shows. */
    private static String confirm(WithdrawActivity w, int button, String to) {
        // The account passed in must appear in the dialog text, and the test then waits for
        // WithdrawActivity to finish before it reads TheMoneyToActivity.
        click(w, button);
        assertTrue(message().contains(to));
        ok();
        waitFor(w::isFinishing);
        return shown(nextScreen(w, TheMoneyToActivity.class));
    }

    /** The balance was spent meanwhile: the server refuses the confirmed request. */
    private void refused(WithdrawActivity w, JSONObject u, int button, String toast) {
        // The form already passed its client check against the balance of 30 the screen was opened
        // with; with money now 5, a request for 10 reaches the server and is refused, and the
        // assertion proves no withdraw row was stored.
        u.put("money", 5);
        click(w, button);
        ok();
        waitForToast(toast);
        assertTrue(server.table("withdraw").isEmpty());
    }

    @Test
    public void withdrawBothWaysIsPendingAndKeepsTheAccounts() {
        // The member starts with 100. The 50 option leaves 50, and the bank request of 10 leaves
        // 40, which is why each withdrawScreen call expects the next balance.
        JSONObject u = member("13900000031", 100);
        WithdrawActivity w = withdrawScreen("100.0");
        assertTrue(shown(w).contains("可提现余额\n100.00\n"));
        type(w, R.id.item_withdraw_et_account, "zhang@example.com");
        type(w, R.id.item_withdraw_et_realname, "张三");
        click(w, R.id.item_withdraw_rb_50);
        assertTrue(confirm(w, ALIPAY, "zhang@example.com").contains("支付宝提现\n50元\n"));
        // type 0 marks an Alipay request and 1 a bank request, and iswithdraw stays 0 while the
        // request is pending.
        assertEquals("0 zhang@example.com 张三 50 0",
                values(server.table("withdraw").get(0), "type alipay_account alipay_name money iswithdraw"));
        assertEquals(50, u.getDoubleValue("money"), 0);

        w = bankPage(withdrawScreen("50.0"));
        // On the second visit the Alipay fields are already filled with the account saved by the
        // first request.
        assertTrue(shown(w).contains("支付宝账号\nzhang@example.com\n真实姓名\n张三\n"));
        type(w, R.id.item2_withdraw_et_bank, "工商银行");
        type(w, R.id.item2_withdraw_et_bank_number, "6222020200112233446");
        type(w, R.id.item2_withdraw_et_bankname, "张三");
        // No amount option is clicked on the bank form, so the default of 10 is requested.
        assertTrue(confirm(w, BANK, "6222020200112233446").contains("\n10元\n"));
        assertEquals("1 6222020200112233446 工商银行 张三 10 0",
                values(server.table("withdraw").get(1), "type bank_account bank_name bank_username money iswithdraw"));
        assertEquals(40, u.getDoubleValue("money"), 0);

        w = withdrawScreen("40.0");
        assertTrue(shown(w).contains("开户行\n工商银行\n银行卡号\n6222020200112233446\n开户人\n张三\n"));
    }

    @Test
    public void alipayChecksInOrderThenServerRefusal() {
        JSONObject u = member("13900000032", 30);
        WithdrawActivity w = withdrawScreen("30.0");
        // Each step fills in or corrects only the field the last toast complained about, so every
        // toast is the first check that still fails.
        submit(w, ALIPAY, "支付宝账号不能为空");
        type(w, R.id.item_withdraw_et_account, "abc");
        submit(w, ALIPAY, "支付宝姓名不能为空");
        type(w, R.id.item_withdraw_et_realname, "Zhang");
        click(w, R.id.item_withdraw_rb_50);
        // 50 is more than the balance of 30. Switching to 10 passes this check, and only then is
        // the account format checked, so "abc" is accepted until here.
        submit(w, ALIPAY, "提现金额不能大于余额");
        click(w, R.id.item_withdraw_rb_10);
        submit(w, ALIPAY, "请输入正确的邮箱和电话号");
        type(w, R.id.item_withdraw_et_account, "13900000032");
        submit(w, ALIPAY, "支付宝姓名请输入中文");
        type(w, R.id.item_withdraw_et_realname, "张三");
        refused(w, u, ALIPAY, "提现失败，支付宝账号或姓名错误");
    }

    @Test
    public void bankChecksInOrderThenServerRefusal() {
        JSONObject u = member("13900000033", 30);
        WithdrawActivity w = bankPage(withdrawScreen("30.0"));
        // The first toast comes with nothing typed. The bank form then follows the same pattern as
        // the Alipay test: the 50 option is refused against the balance of 30, and each later step
        // replaces one field's value.
        submit(w, BANK, "\u5f00\u6237\u884c\u540d\u79f0\u4e0d\u80fd\u4e3a\u7a7a");
        type(w, R.id.item2_withdraw_et_bank, "ICBC");
        submit(w, BANK, "\u94f6\u884c\u5361\u53f7\u4e0d\u80fd\u4e3a\u7a7a");
        type(w, R.id.item2_withdraw_et_bank_number, "6222020200112233445");
        submit(w, BANK, "\u5f00\u6237\u4eba\u59d3\u540d\u4e0d\u80fd\u4e3a\u7a7a");
        type(w, R.id.item2_withdraw_et_bankname, "Zhang");
        click(w, R.id.item_withdraw2_rb_50);
        submit(w, BANK, "\u63d0\u73b0\u91d1\u989d\u4e0d\u80fd\u5927\u4e8e\u4f59\u989d");
        click(w, R.id.item_withdraw2_rb_10);
        submit(w, BANK, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5f00\u6237\u884c\u540d\u79f0");
        type(w, R.id.item2_withdraw_et_bank, "工商银行");
        submit(w, BANK, "\u94f6\u884c\u5361\u9519\u8bef");
        type(w, R.id.item2_withdraw_et_bank_number, "6222020200112233446");
        submit(w, BANK, "\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u5f00\u6237\u4eba\u59d3\u540d");
        type(w, R.id.item2_withdraw_et_bankname, "张三");
        refused(w, u, BANK, "\u63d0\u73b0\u5931\u8d25\uff0c\u586b\u5199\u8d44\u6599\u9519\u8bef");
    }
}
