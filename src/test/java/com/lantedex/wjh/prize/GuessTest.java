package com.lantedex.wjh.prize;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.*;
import com.lantedex.wjh.bean.Prizes;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The national prize and its 双色球 guess; the city prize, its 3D guess and its 夺宝. */
public class GuessTest extends PrizeTestBase {

    /** The national prize as the pool hands it on. */
    private Intent national(String id) {
        return new Intent().putExtra("data", JSONObject.toJavaObject(server.find("allprize", "id", id), Prizes.class));
    }

    private static CheckBox ball(Activity a, int flow, int i) {
        return (CheckBox) ((ViewGroup) a.findViewById(flow)).getChildAt(i);
    }

    private static int checked(Activity a, int flow) {
        int n = 0;
        for (int i = 0; i < ((ViewGroup) a.findViewById(flow)).getChildCount(); i++) {
            n += ball(a, flow, i).isChecked() ? 1 : 0;
        }
        return n;
    }

    private static void submit(Activity a, int points) {
        click(a, R.id.activity_betting_guess_award_tv_submit);
        confirm("猜奖将会消耗您" + points + "积分？");
    }

    private InforPrizesActivity cityPrize(JSONObject prize) {
        InforPrizesActivity a = start(InforPrizesActivity.class, new Intent().putExtra("id", prize.getString("id")));
        waitFor(() -> a.findViewById(R.id.infor_prizes_btn_go).isEnabled());
        return a;
    }

    private static String detail(Activity a) {
        return texts((View) a.findViewById(R.id.infor_prizes_tv_name).getParent());
    }

    private static String digits(Activity a) {
        return ((TextView) a.findViewById(R.id.betting_guess_award_tv_bai)).getText() + ","
                + ((TextView) a.findViewById(R.id.betting_guess_award_tv_shi)).getText() + ","
                + ((TextView) a.findViewById(R.id.betting_guess_award_tv_ge)).getText();
    }

    @Test
    public void nationalPrizeShowsItsContentAndGoNeedsABoundPhoneThenOpensTheGuess() {
        user("13800000011", 0);
        PrizesInfoActivity a = start(PrizesInfoActivity.class, national("2"));
        WebView page = a.findViewById(R.id.activity_prizes_info_wv_info);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(server.find("allprize", "id", "2").getString("content")));
        click(a, R.id.activity_prizes_info_btn_go);
        confirm("请填写您的领奖手机号,请仔细检查,务必填写真实，官方对非真实手机号码有权拒绝进行兑奖");
        assertEquals("person/0", fields(opened(a, BindingMobilePhoneActivity.class), "activity", "binding"));
        LP.userInfo.setPhone("13800000011");
        click(a, R.id.activity_prizes_info_btn_go);
        assertEquals("2", ((Prizes) opened(a, BettingGuessAwardActivity.class).getSerializableExtra("data")).getId());
        assertTrue(a.isFinishing());
    }

    @Test
    public void nationalPrizeHidesGoForAWinAndARemovedPrizeAndLeavesWithoutOne() {
        Intent won = national("1").putExtra("Iswinning", "0");
        assertEquals(View.INVISIBLE, start(PrizesInfoActivity.class, won).findViewById(R.id.activity_prizes_info_btn_go).getVisibility());
        server.find("allprize", "id", "3").put("isdel", "1");
        assertEquals(View.GONE, start(PrizesInfoActivity.class, national("3")).findViewById(R.id.activity_prizes_info_btn_go).getVisibility());
        assertTrue(start(PrizesInfoActivity.class).isFinishing());
        assertEquals("数据异常!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sixRedsOf33AndOneBlueOf16AreStoredForFivePoints() {
        JSONObject u = user("13800000012", 12);
        BettingGuessAwardActivity a = start(BettingGuessAwardActivity.class, national("1"));
        assertEquals(33, ((ViewGroup) a.findViewById(R.id.flow_layout_red)).getChildCount());
        assertEquals(16, ((ViewGroup) a.findViewById(R.id.flow_layout_blue)).getChildCount());
        for (int n : new int[] {3, 12, 5, 7, 20, 33}) {
            ball(a, R.id.flow_layout_red, n - 1).performClick();
        }
        ball(a, R.id.flow_layout_blue, 8).performClick();
        ball(a, R.id.flow_layout_blue, 9).performClick();
        assertEquals(1, checked(a, R.id.flow_layout_blue));
        submit(a, 5);
        waitForToast("提交成功");
        assertTrue(a.isFinishing());
        JSONObject e = server.find("lottery", "user_id", u.getString("id"));
        assertEquals("3,5,7,12,20,33/10/1/0/2", fields(e, "redball", "blueball", "prize_id", "type", "iswinning"));
        assertEquals(7, u.getIntValue("integral"));
    }

    @Test
    public void theDoubleColourGuessChecksItsBallsAndShowsTheServersRefusal() {
        user("13800000013", 4);
        BettingGuessAwardActivity a = start(BettingGuessAwardActivity.class, national("1"));
        submit(a, 5);
        assertEquals("请选择6个红球号码", ShadowToast.getTextOfLatestToast());
        for (int i = 0; i < 7; i++) {
            ball(a, R.id.flow_layout_red, i).performClick();
        }
        assertEquals("最多选择6个红球", ShadowToast.getTextOfLatestToast());
        assertFalse(ball(a, R.id.flow_layout_red, 6).isChecked());
        submit(a, 5);
        assertEquals("请选择1个蓝球号码", ShadowToast.getTextOfLatestToast());
        click(a, R.id.activity_betting_guess_award_tv_randomnum);
        assertEquals("6/1", checked(a, R.id.flow_layout_red) + "/" + checked(a, R.id.flow_layout_blue));
        submit(a, 5);
        waitForToast("提交失败!积分不足，猜奖需要5积分");
        assertFalse(a.isFinishing());
        assertTrue(server.table("lottery").isEmpty());
        assertTrue(start(BettingGuessAwardActivity.class).isFinishing());
        assertEquals("参数异常!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cityPrizeLeadsTo3dWhereOneDigitPerPlaceIsStoredForTwoPoints() {
        JSONObject u = user("13800000021", 5);
        JSONObject prize = cityPrize("1", "coffee");
        InforPrizesActivity a = cityPrize(prize);
        assertEquals("coffee\n3D\n价值:88元\nhello\n", detail(a));
        click(a, R.id.infor_prizes_btn_go);
        Intent next = opened(a, BettingGuessAward3dActivity.class);
        assertEquals("coffee/" + prize.getString("id"), fields(next, "prize_name", "prize_id"));
        BettingGuessAward3dActivity g = start(BettingGuessAward3dActivity.class, next);
        ball(g, R.id.flow_layout_blue, 4).performClick();
        ball(g, R.id.flow_layout_blue_shi, 0).performClick();
        ball(g, R.id.flow_layout_blue_ge, 7).performClick();
        assertEquals("4,0,7", digits(g));
        submit(g, 2);
        waitForToast("提交成功");
        assertTrue(g.isFinishing());
        JSONObject e = server.find("lottery", "user_id", u.getString("id"));
        assertEquals("4,0,7/1/1/2", fields(e, "redball", "type", "tctype", "iswinning"));
        assertEquals(3, u.getIntValue("integral"));
    }

    @Test
    public void the3dGuessChecksEachPlaceAndShowsTheServersRefusal() {
        user("13800000022", 1);
        Intent guess = new Intent().putExtra("prize_name", "x").putExtra("prize_id", cityPrize("2", "x").getString("id"));
        BettingGuessAward3dActivity g = start(BettingGuessAward3dActivity.class, guess);
        submit(g, 2);
        assertEquals("请选择1个百位球", ShadowToast.getTextOfLatestToast());
        ball(g, R.id.flow_layout_blue, 1).performClick();
        submit(g, 2);
        assertEquals("请选择1个十位球", ShadowToast.getTextOfLatestToast());
        ball(g, R.id.flow_layout_blue_shi, 2).performClick();
        ball(g, R.id.flow_layout_blue_shi, 3).performClick();
        assertEquals(1, checked(g, R.id.flow_layout_blue_shi));
        submit(g, 2);
        assertEquals("请选择1个个位球", ShadowToast.getTextOfLatestToast());
        click(g, R.id.activity_betting_guess_award_tv_randomnum);
        assertTrue(digits(g).matches("\\d,\\d,\\d"));
        submit(g, 2);
        waitForToast("提交失败!积分不足，猜奖需要2积分");
        assertTrue(server.table("lottery").isEmpty());
    }

    @Test
    public void aTreasurePrizeBuysAChanceAndShowsItsIssueAndNumber() {
        JSONObject u = user("13800000023", 5);
        InforPrizesActivity a = cityPrize(cityPrize("3", "watch"));
        assertTrue(detail(a), detail(a).startsWith("watch\n夺宝\n价值:88元\n距结束22时5"));
        click(a, R.id.infor_prizes_btn_go);
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = next(a)) != null);
        JSONObject e = server.find("lottery", "user_id", u.getString("id"));
        assertEquals("0/3", fields(e, "robnumber", "tctype"));
        assertEquals(3, u.getIntValue("integral"));
        assertEquals(IndianaActivity.class.getName(), next[0].getComponent().getClassName());
        IndianaActivity shown = start(IndianaActivity.class, next[0]);
        assertEquals(e.getString("issue") + "\n您的夺宝号码\n0\n", texts((View) shown.findViewById(R.id.indiana_other_tv_num).getParent()));
    }

    @Test
    public void aMissingPrizeAndAClosedTreasureAreRefused() {
        user("13800000024", 5);
        start(InforPrizesActivity.class, new Intent().putExtra("id", "99"));
        waitForToast("奖品不存在");
        JSONObject prize = cityPrize("3", "watch");
        InforPrizesActivity a = cityPrize(prize);
        prize.put("begintime", System.currentTimeMillis() - 25 * 3600_000L);
        click(a, R.id.infor_prizes_btn_go);
        waitForToast("活动已结束");
        assertNull(next(a));
    }
}
