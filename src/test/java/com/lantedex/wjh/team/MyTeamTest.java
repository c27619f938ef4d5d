/*
 * Tests the team screen against the in-memory server: the referral link and its QR code, member
 * counts and income per level, the copy, save, enlarge and share tools, and navigation to the
 * other team screens. They also cover registration with a referrer through RegisterActivity and
 * the commission a referrer earns when a recruit publishes a red packet. Users are built with
 * register, loginNewUser and TeamTestBase.chain, and each check on the team screen first waits for
 * the total income to hold a decimal amount, so nothing is read before the server reply is shown.
 */
package com.lantedex.wjh.team;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.FactionActivity;
import com.lantedex.wjh.activity.FactionManageActivity;
import com.lantedex.wjh.activity.FactionRankingActivity;
import com.lantedex.wjh.activity.PayForTheQueryActivity;
import com.lantedex.wjh.activity.RedReleaseActivity;
import com.lantedex.wjh.activity.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** 我的军团: the referral link and code, the team's levels from mygroup, and the referral itself. */
@Config(shadows = FileImageDecoder.class)
public class MyTeamTest extends TeamTestBase {

    /**
     * The screen text, the clipboard and the decoded QR code must each equal this prefix followed
     * by the user's login name.
     */
    private static final String LINK = "https://portal.example/app/register.jsp?username=";

    /**
     * Joins count and income for levels 1 to 5, then the total income, separated by spaces, so
     * that one string compares the whole table.
     */
    private static String levels(FactionActivity a) {
        int[] ids = {R.id.faction_tv_level_1, R.id.faction_tv_level_1m, R.id.faction_tv_level_2, R.id.faction_tv_level_2m,
                R.id.faction_tv_level_3, R.id.faction_tv_level_3m, R.id.faction_tv_level_4, R.id.faction_tv_level_4m,
                R.id.faction_tv_level_5, R.id.faction_tv_level_5m, R.id.faction_tv_general_income};
        StringBuilder sb = new StringBuilder();
        for (int id : ids) {
            sb.append(text(a, id)).append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void myTeamShowsLinkCodeLevelsAndTools() throws Exception {
        register("13500000000", "");
        JSONObject me = loginNewUser("13500000001", "13500000000");
        // The six chain users sit one level deeper each, with the first directly under me.
        // Together with the extra recruit on the next line, level 1 holds 2 users and levels 2 to
        // 5 hold 1 each, while the sixth chain user is below level 5 and not counted.
        chain("13500000001", "135000001", 6);
        register("13500000201", "13500000001");
        me.put("groupname", "Alpha");

        FactionActivity team = start(FactionActivity.class);
        waitFor(() -> text(team, R.id.faction_tv_general_income).contains("."));
        assertEquals(LINK + "13500000001", text(team, R.id.faction_tv_url));
        // The referrer has an empty name, so the referrer's login name is shown in its place.
        assertEquals("13500000000", text(team, R.id.faction_tv_level_tjr));
        assertEquals("2 0.00 1 0.00 1 0.00 1 0.00 1 0.00 0.00", levels(team));
        // The QR image's pixels are decoded with ZXing to prove that the code encodes the same
        // link as the text.
        Bitmap code = ((BitmapDrawable) ((ImageView) team.findViewById(R.id.faction_iv_erweima)).getDrawable()).getBitmap();
        int[] px = new int[code.getWidth() * code.getHeight()];
        code.getPixels(px, 0, code.getWidth(), 0, 0, code.getWidth(), code.getHeight());
        assertEquals(LINK + "13500000001", new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(code.getWidth(), code.getHeight(), px)))).getText());

        click(team, R.id.faction_tv_fuzhi);
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        ClipboardManager clip = (ClipboardManager) team.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(LINK + "13500000001", clip.getText().toString());
        click(team, R.id.faction_tv_save);
        assertEquals("以保存到相册", ShadowToast.getTextOfLatestToast());
        // Saving writes exactly one image into the external storage folder; FileImageDecoder makes
        // this work under Robolectric.
        assertEquals(1, new File(Environment.getExternalStorageDirectory(), "Boohee").list().length);
        click(team, R.id.faction_tv_open);
        PopupWindow big = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ImageView enlarged = big.getContentView().findViewById(R.id.item_iv_enlarge);
        // assertSame shows that the enlarged popup displays the same Bitmap object, and clicking
        // it closes the popup.
        assertSame(code, ((BitmapDrawable) enlarged.getDrawable()).getBitmap());
        enlarged.performClick();
        assertFalse(big.isShowing());
        // The share click is only checked to show no toast, by comparing the toast count before
        // and after.
        int toasts = ShadowToast.shownToastCount();
        click(team, R.id.faction_tv_fenxiang);
        assertEquals(toasts, ShadowToast.shownToastCount());

        click(team, R.id.faction_ll_ranking);
        assertEquals(FactionRankingActivity.class.getName(), next(team).getComponent().getClassName());
        click(team, R.id.faction_ll_pay_for_the_query);
        assertEquals(PayForTheQueryActivity.class.getName(), next(team).getComponent().getClassName());
        click(team, R.id.faction_ll_manage);
        Intent manage = next(team);
        assertEquals(FactionManageActivity.class.getName(), manage.getComponent().getClassName());
        // The manage screen receives the team's groupname as its "name" extra.
        assertEquals("Alpha", manage.getStringExtra("name"));
    }

    @Test
    public void signUpWithReferrerJoinsTheTeamLevelByLevel() {
        loginNewUser("13400000000", "");
        for (String[] user : new String[][]{{"13400000001", "13400000000"}, {"13400000002", "13400000001"}}) {
            RegisterActivity reg = start(RegisterActivity.class);
            // A code is requested through the API first, so the server's codes map holds the value
            // to type in. The second user names the first as referrer, giving the root 1 member on
            // level 1 and 1 on level 2.
            api("getregistervcode?phone=" + user[0]);
            type(reg, R.id.register_et_user, user[0]);
            type(reg, R.id.register_et_pwd, "secret1");
            type(reg, R.id.register_et_tuijian, user[1]);
            type(reg, R.id.register_et_code, server.codes.get(user[0]));
            click(reg, R.id.register_tv_register);
            waitForToast("注册成功");
        }
        FactionActivity team = start(FactionActivity.class);
        waitFor(() -> text(team, R.id.faction_tv_general_income).contains("."));
        assertEquals("1 0.00 1 0.00 0 0.00 0 0.00 0 0.00 0.00", levels(team));
        // The root registered with an empty referrer, so the screen shows 无.
        assertEquals("无", text(team, R.id.faction_tv_level_tjr));

        login("13400000002");
        FactionActivity recruit = start(FactionActivity.class);
        assertEquals("13400000001", text(recruit, R.id.faction_tv_level_tjr));
    }

    @Test
    public void referrerEarnsWhenAMemberPaysForARedPacket() throws Exception {
        register("13600000000", "");
        // The recruit's server row gets its profile and a balance of 2000 directly, and the
        // publish screen is used only after it shows 2000.0.
        register("13600000001", "13600000000")
                .putAll(JSONObject.parseObject("{name:'张三',age:'30',job:'教师',address:'道里区',money:2000.0}"));
        login("13600000001");
        RedReleaseActivity red = start(RedReleaseActivity.class);
        waitFor(() -> "2000.0".equals(text(red, R.id.red_release_tv_dangqian)));
        type(red, R.id.red_release_et_qi, "18");
        type(red, R.id.red_release_et_zhong, "60");
        click(red, R.id.red_release_cb_jfbx);
        type(red, R.id.red_release_et_qtje, "500");
        type(red, R.id.red_release_et_tiao, "2");
        type(red, R.id.red_release_et_biaoti, "开业大吉");
        for (int img : new int[]{R.id.release_img1, R.id.release_img2, R.id.release_img3, R.id.release_img4}) {
            photo(red, img);
        }
        click(red, R.id.red_recharge_tv_fabu);
        waitForToast("发布成功");

        login("13600000000");
        FactionActivity team = start(FactionActivity.class);
        waitFor(() -> text(team, R.id.faction_tv_general_income).contains("."));
        // After the recruit publishes, the referrer shows 1.00 of income on level 1 and in the
        // total, and the commission screen's balance becomes 1.0.
        assertEquals("1 1.00 0 0.00 0 0.00 0 0.00 0 0.00 1.00", levels(team));
        PayForTheQueryActivity pay = start(PayForTheQueryActivity.class);
        waitFor(() -> "1.0".equals(text(pay, R.id.pay_for_the_query_tv_money)));
    }
}
