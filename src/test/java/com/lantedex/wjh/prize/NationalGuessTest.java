package com.lantedex.wjh.prize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BettingGuessAwardActivity;
import com.lantedex.wjh.activity.BindingMobilePhoneActivity;
import com.lantedex.wjh.activity.PrizesInfoActivity;
import com.lantedex.wjh.bean.Prizes;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NationalGuessTest extends PrizeTestBase {

    /** The national prize as the pool hands it on. */
    private Intent prize(String id) {
        return new Intent().putExtra("data", JSONObject.toJavaObject(server.find("allprize", "id", id), Prizes.class));
    }

    private static CheckBox ball(BettingGuessAwardActivity a, int flow, int number) {
        return (CheckBox) ((ViewGroup) a.findViewById(flow)).getChildAt(number - 1);
    }

    private static int checked(BettingGuessAwardActivity a, int flow) {
        ViewGroup balls = a.findViewById(flow);
        int n = 0;
        for (int i = 0; i < balls.getChildCount(); i++) {
            n += ((CheckBox) balls.getChildAt(i)).isChecked() ? 1 : 0;
        }
        return n;
    }

    @Test
    public void showsThePrizeAndGoNeedsABoundPhoneThenOpensTheGuess() {
        user("13800000011", 0);
        PrizesInfoActivity a = start(PrizesInfoActivity.class, prize("2"));
        WebView page = a.findViewById(R.id.activity_prizes_info_wv_info);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(server.find("allprize", "id", "2").getString("content")));

        click(a, R.id.activity_prizes_info_btn_go);
        confirm("请填写您的领奖手机号,请仔细检查,务必填写真实，官方对非真实手机号码有权拒绝进行兑奖");
        Intent next = next(a);
        assertEquals(BindingMobilePhoneActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("person", next.getStringExtra("activity"));
        assertEquals("0", next.getStringExtra("binding"));

        LP.userInfo.setPhone("13800000011");
        click(a, R.id.activity_prizes_info_btn_go);
        next = next(a);
        assertEquals(BettingGuessAwardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("2", ((Prizes) next.getSerializableExtra("data")).getId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void goIsHiddenForAWinAndARemovedPrizeAndNoPrizeLeaves() {
        Intent won = prize("1").putExtra("Iswinning", "0");
        assertEquals(View.INVISIBLE, start(PrizesInfoActivity.class, won).findViewById(R.id.activity_prizes_info_btn_go).getVisibility());
        server.find("allprize", "id", "3").put("isdel", "1");
        assertEquals(View.GONE, start(PrizesInfoActivity.class, prize("3")).findViewById(R.id.activity_prizes_info_btn_go).getVisibility());
        assertTrue(start(PrizesInfoActivity.class).isFinishing());
        assertEquals("数据异常!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sixRedsAndOneBlueByHandAreStoredAndCostFivePoints() {
        JSONObject u = user("13800000012", 12);
        BettingGuessAwardActivity a = start(BettingGuessAwardActivity.class, prize("1"));
        assertEquals(33, ((ViewGroup) a.findViewById(R.id.flow_layout_red)).getChildCount());
        assertEquals(16, ((ViewGroup) a.findViewById(R.id.flow_layout_blue)).getChildCount());
        for (int n : new int[] {3, 12, 5, 7, 20, 33}) {
            ball(a, R.id.flow_layout_red, n).performClick();
        }
        ball(a, R.id.flow_layout_blue, 9).performClick();
        ball(a, R.id.flow_layout_blue, 10).performClick();
        assertEquals(1, checked(a, R.id.flow_layout_blue));
        click(a, R.id.activity_betting_guess_award_tv_submit);
        confirm("猜奖将会消耗您5积分？");
        waitForToast("提交成功");
        assertTrue(a.isFinishing());
        JSONObject e = server.find("lottery", "user_id", u.getString("id"));
        assertEquals("3,5,7,12,20,33/10/1/0/2", e.getString("redball") + "/" + e.getString("blueball") + "/"
                + e.getString("prize_id") + "/" + e.getString("type") + "/" + e.getString("iswinning"));
        assertEquals(7, u.getIntValue("integral"));
    }

    @Test
    public void theGuessChecksItsBallsAndShowsTheServersRefusal() {
        user("13800000013", 4);
        BettingGuessAwardActivity a = start(BettingGuessAwardActivity.class, prize("1"));
        click(a, R.id.activity_betting_guess_award_tv_submit);
        confirm("猜奖将会消耗您5积分？");
        assertEquals("请选择6个红球号码", ShadowToast.getTextOfLatestToast());
        for (int n = 1; n <= 7; n++) {
            ball(a, R.id.flow_layout_red, n).performClick();
        }
        assertEquals("最多选择6个红球", ShadowToast.getTextOfLatestToast());
        assertFalse(ball(a, R.id.flow_layout_red, 7).isChecked());
        click(a, R.id.activity_betting_guess_award_tv_submit);
        confirm("猜奖将会消耗您5积分？");
        assertEquals("请选择1个蓝球号码", ShadowToast.getTextOfLatestToast());

        click(a, R.id.activity_betting_guess_award_tv_randomnum);
        assertEquals(6, checked(a, R.id.flow_layout_red));
        assertEquals(1, checked(a, R.id.flow_layout_blue));
        click(a, R.id.activity_betting_guess_award_tv_submit);
        confirm("猜奖将会消耗您5积分？");
        waitForToast("提交失败!积分不足，猜奖需要5积分");
        assertFalse(a.isFinishing());
        assertNull(server.find("lottery", "type", "0"));

        assertTrue(start(BettingGuessAwardActivity.class).isFinishing());
        assertEquals("参数异常!", ShadowToast.getTextOfLatestToast());
    }
}
