package com.lantedex.wjh.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BindingMobilePhoneActivity;
import com.lantedex.wjh.activity.BusinessInformationActivity;
import com.lantedex.wjh.activity.MerchantPrizeActivity;
import com.lantedex.wjh.activity.RedReleaseActivity;
import com.lantedex.wjh.activity.ReleaseOtherActivity;
import com.lantedex.wjh.activity.TypesActivity;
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

    @Test
    public void publishPostWithTypeCoverAndPhotos() {
        JSONObject u = member("13900000003", "phone", "13900000003", "verification", "0", "city_name", CITY);
        MainhxActivity main = releaseTab();
        click(main, R.id.release_ll_meishi);
        ReleaseOtherActivity release = start(ReleaseOtherActivity.class, next(main));
        click(release, R.id.release_other_ll_type);
        Intent pickType = next(release);
        assertEquals("1", pickType.getStringExtra("id"));
        TypesActivity types = start(TypesActivity.class, pickType);
        ListView list = types.findViewById(R.id.type_list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals("中餐", list.getAdapter().getItem(0));
        list.performItemClick(null, 0, 0);
        assertTrue(types.isFinishing());
        shadowOf(release).receiveResult(pickType, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
        assertEquals("中餐", texts(release.findViewById(R.id.release_other_tv_type)).trim());
        camera(release, R.id.release_fram_big);
        album(release, R.id.release_img1);
        camera(release, R.id.release_img2);
        type(release, R.id.release_other_et_title_name, "老街饺子馆");
        type(release, R.id.release_other_et_subhead_et, "手工水饺");
        type(release, R.id.release_edit_contents, "三鲜馅");
        type(release, R.id.release_edit_price, "30");
        click(release, R.id.release_tv_other);
        waitForToast("发送成功");
        assertTrue(release.isFinishing());
        JSONObject p = server.find("info", "user_id", u.getString("id"));
        assertEquals("1|找美食|101|中餐|老街饺子馆|手工水饺|三鲜馅|30", String.join("|", p.getString("category_id"),
                p.getString("category_name"), p.getString("childcategory_id"), p.getString("childcategory_name"),
                p.getString("title"), p.getString("childtitle"), p.getString("contents"), p.getString("price")));
        assertFalse(p.getString("photo").isEmpty());
        assertEquals(2, p.getString("images").split(",").length);
    }

    @Test
    public void publishChecksInOrderAndShowsRefusal() {
        JSONObject u = member("13900000004", "phone", "13900000004", "name", "王师傅");
        MainhxActivity main = releaseTab();
        click(main, R.id.release_ll_dongdong);
        ReleaseOtherActivity goods = start(ReleaseOtherActivity.class, next(main));
        click(goods, R.id.release_tv_other);
        assertEquals("图片信息不能为空，请拍照上传", ShadowToast.getTextOfLatestToast());
        camera(goods, R.id.release_fram_big);
        click(goods, R.id.release_tv_other);
        assertEquals("分类不能为空，请选择...", ShadowToast.getTextOfLatestToast());
        click(goods, R.id.release_other_ll_type);
        shadowOf(goods).receiveResult(next(goods), Activity.RESULT_OK, new Intent().putExtra("name", "数码").putExtra("child_id", "501"));
        click(goods, R.id.release_tv_other);
        assertEquals("标题不能为空，请填写...", ShadowToast.getTextOfLatestToast());
        type(goods, R.id.release_other_et_title_name, "旧相机");
        click(goods, R.id.release_tv_other);
        assertEquals("标签不能为空，请填写...", ShadowToast.getTextOfLatestToast());

        click(main, R.id.release_ll_rencai);
        ReleaseOtherActivity person = start(ReleaseOtherActivity.class, next(main));
        camera(person, R.id.release_fram_big);
        click(person, R.id.release_other_ll_type);
        shadowOf(person).receiveResult(next(person), Activity.RESULT_OK, new Intent().putExtra("name", "技术").putExtra("child_id", "201"));
        type(person, R.id.release_other_et_subhead_et, "五年安卓开发");
        String token = u.getString("token");
        u.put("token", "signed-in-elsewhere");
        click(person, R.id.release_tv_other);
        waitForToast("发送失败");
        assertTrue(person.findViewById(R.id.release_tv_other).isEnabled());
        u.put("token", token);
        click(person, R.id.release_tv_other);
        waitForToast("发送成功");
        assertEquals("王师傅", server.find("info", "category_id", "2").getString("title"));
    }
}
