package com.lantedex.wjh.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BindingMobilePhoneActivity;
import com.lantedex.wjh.activity.BusinessInformationActivity;
import com.lantedex.wjh.activity.MerchantPrizeActivity;
import com.lantedex.wjh.activity.RedReleaseActivity;
import com.lantedex.wjh.activity.ReleaseOtherActivity;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The release tab, publishing and editing a post, and my posts. */
public class ReleaseTest extends PostsTestBase {

    private static final int[] POST_TILES = {R.id.release_ll_meishi, R.id.release_ll_rencai, R.id.release_ll_jiudian,
            R.id.release_ll_work, R.id.release_ll_dongdong, R.id.release_ll_fangzi, R.id.release_ll_huodong,
            R.id.release_ll_dianpu};

    private MainhxActivity releaseTab() {
        MainhxActivity main = start(MainhxActivity.class);
        click(main, R.id.tab_ll_release);
        while (next(main) != null) {
            // the login's screens
        }
        return main;
    }

    @Test
    public void releaseMenuOpensEachPostingScreen() {
        member("13900000001", "phone", "13900000001", "verification", "0", "city_name", CITY);
        MainhxActivity main = releaseTab();
        for (int i = 0; i < POST_TILES.length; i++) {
            click(main, POST_TILES[i]);
            Intent it = next(main);
            assertEquals(ReleaseOtherActivity.class.getName(), it.getComponent().getClassName());
            assertEquals(String.valueOf(i + 1), it.getStringExtra("release"));
        }
        click(main, R.id.release_ll_hongbao);
        assertEquals(RedReleaseActivity.class.getName(), next(main).getComponent().getClassName());
        click(main, R.id.release_ll_jiangpin);
        assertEquals(MerchantPrizeActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void releaseMenuChecksMerchantCityAndPhone() {
        member("13900000002");
        MainhxActivity main = releaseTab();
        for (int tile : new int[]{R.id.release_ll_meishi, R.id.release_ll_jiudian, R.id.release_ll_work,
                R.id.release_ll_dianpu, R.id.release_ll_jiangpin}) {
            click(main, tile);
            assertEquals("您还未通过商家验证，暂时不能发布信息", ShadowToast.getTextOfLatestToast());
            assertEquals(BusinessInformationActivity.class.getName(), next(main).getComponent().getClassName());
        }
        for (int tile : new int[]{R.id.release_ll_rencai, R.id.release_ll_dongdong, R.id.release_ll_fangzi,
                R.id.release_ll_huodong, R.id.release_ll_hongbao}) {
            click(main, tile);
            assertEquals(tile == R.id.release_ll_hongbao ? "您没有填写正确的手机号，暂时不能发布红包信息"
                    : "您没有填写正确的手机号，暂时不能发布求职信息", ShadowToast.getTextOfLatestToast());
            Intent it = next(main);
            assertEquals(BindingMobilePhoneActivity.class.getName(), it.getComponent().getClassName());
            assertEquals("1", it.getStringExtra("binding"));
            assertEquals("person", it.getStringExtra("activity"));
        }
        LP.userInfo.city_name = "大庆市";
        LP.verification = "0";
        for (int tile : new int[]{R.id.release_ll_meishi, R.id.release_ll_jiudian, R.id.release_ll_work,
                R.id.release_ll_dianpu}) {
            click(main, tile);
            assertEquals("必须在商家认证的城市才可发布信息", ShadowToast.getTextOfLatestToast());
            assertNull(next(main));
        }
    }
}
