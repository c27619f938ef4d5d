/*
 * Tests the screen that publishes a packet. The form is filled by typing and clicking, photos are
 * attached to the four image slots, and the publish button's toast shows which check passed or
 * failed. A successful publish is checked against the stored redpacket row and the user's money,
 * and failed checks leave no row. Other tests cover a user whose profile is incomplete, who is
 * sent to edit data first, and a recharge that is left unpaid.
 */
package com.lantedex.wjh.red;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.EditDataActivity;
import com.lantedex.wjh.activity.RedRechargeActivity;
import com.lantedex.wjh.activity.RedReleaseActivity;

import org.junit.Test;

public class RedReleaseTest extends RedTestBase {

    /**
     * IMG and TEXT are paired by index and filled together, text then photo, in the publish test.
     */
    private static final int[] IMG = {R.id.release_img1, R.id.release_img2, R.id.release_img3, R.id.release_img4};
    private static final int[] TEXT = {R.id.red_release_et_hm1, R.id.red_release_et_hm2, R.id.red_release_et_hm3, R.id.red_release_et_hm4};

    /**
     * Waits until the balance line shows the given money before any step, so the screen's data has
     * arrived.
     */
    private static RedReleaseActivity ready(RedReleaseActivity a, String balance) {
        waitFor(() -> balance.equals(texts(a.findViewById(R.id.red_release_tv_dangqian)).trim()));
        return a;
    }

    /**
     * Taps publish and waits for the toast that names the result.
     */
    private static void publish(Activity a, String toast) {
        click(a, R.id.red_recharge_tv_fabu);
        waitForToast(toast);
    }

    @Test
    public void publishStoresPacketWithPhotosAndTakesCost() throws Exception {
        JSONObject u = member("13900000001", 100);
        RedReleaseActivity a = ready(tile(R.id.tab_ll_release, R.id.release_ll_hongbao, RedReleaseActivity.class), "100.0");
        click(a, R.id.red_release_rb_bendi);
        click(a, R.id.red_release_rb_nan);
        type(a, R.id.red_release_et_qi, "18");
        type(a, R.id.red_release_et_zhong, "60");
        click(a, R.id.red_release_rb_jf2);
        click(a, R.id.red_release_iv_add);
        // After jf2 and one tap on add, the stored row has integral 8 and num 2, so the 16.0 shown
        // is 8 × 2, and the 0.16 taken from 100 leaves the 99.84 checked at the end.
        assertEquals("16.0", texts(a.findViewById(R.id.red_release_tv_shengyu)).trim());
        type(a, R.id.red_release_et_biaoti, "开业大吉");
        type(a, R.id.red_release_et_phone, "13900000009");
        for (int k = 0; k < 4; k++) {
            type(a, TEXT[k], "内容" + (k + 1));
            photo(a, IMG[k]);
        }
        publish(a, "发布成功");
        assertTrue(a.isFinishing());
        JSONObject p = server.table("redpacket").get(0);
        // The city fields come from the location that member obtained, while content2 and content3
        // are filled but not compared.
        assertEquals("1 哈尔滨市 48 男 18 60 8 2 开业大吉 13900000009 内容1 内容4",
                values(p, "type city_name city_code sex minage maxage integral num title phone content1 content4"));
        for (int k = 1; k <= 4; k++) {
            assertTrue(p.getString("file" + k).endsWith(".jpg"));
        }
        assertEquals(99.84, u.getDoubleValue("money"), 0.001);
    }

    @Test
    public void publishChecksInOrder() throws Exception {
        member("13900000002", 10);
        RedReleaseActivity a = ready(start(RedReleaseActivity.class), "10.0");
        // Each publish reports only the first check that fails, so fixing one field at a time
        // walks the checks in order: ages, empty points, a minimum of 4 that rises to 6 once bendi
        // is chosen, balance, count, title, then each photo.
        publish(a, "请完善填写年龄筛选");
        type(a, R.id.red_release_et_qi, "18");
        type(a, R.id.red_release_et_zhong, "60");
        click(a, R.id.red_release_cb_jfbx);
        type(a, R.id.red_release_et_qtje, "");
        publish(a, "积分不能为空");
        type(a, R.id.red_release_et_qtje, "3");
        publish(a, "积分不能小于4");
        click(a, R.id.red_release_rb_bendi);
        type(a, R.id.red_release_et_qtje, "5");
        publish(a, "积分不能小于6");
        type(a, R.id.red_release_et_qtje, "11");
        publish(a, "金额不足请充值");
        type(a, R.id.red_release_et_tiao, "0");
        publish(a, "红包数量不能为空或者小于1");
        type(a, R.id.red_release_et_tiao, "1");
        type(a, R.id.red_release_et_qtje, "6");
        publish(a, "请输入红包标题");
        type(a, R.id.red_release_et_biaoti, "开业大吉");
        publish(a, "请上传图片1");
        photo(a, IMG[0]);
        publish(a, "请上传图片2");
        // Every attempt failed, so no packet was stored.
        assertTrue(server.table("redpacket").isEmpty());
    }

    @Test
    public void incompleteProfileGoesToEditDataFirst() {
        // This user lacks the profile fields that member adds.
        loginNewUser("13900000003", "");
        RedReleaseActivity a = start(RedReleaseActivity.class);
        waitForToast("请完善您的个人资料");
        assertEquals(EditDataActivity.class.getName(), next(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void rechargeStaysUnpaid() {
        JSONObject u = member("13900000004", 10);
        RedReleaseActivity a = ready(start(RedReleaseActivity.class), "10.0");
        click(a, R.id.red_release_ll_chongzhi);
        RedRechargeActivity r = nextScreen(a, RedRechargeActivity.class);
        type(r, R.id.red_recharge_et_money, "50");
        click(r, R.id.red_recharge_btn_ok);
        waitForToast("支付未完成");
        // An order is created but stays unpaid, so the balance is still 10 and the recharge screen
        // stays open.
        assertEquals("unpaid", server.find("order", "user_id", u.getString("id")).getString("state"));
        assertEquals(10, u.getDoubleValue("money"), 0);
        assertFalse(r.isFinishing());
    }
}
