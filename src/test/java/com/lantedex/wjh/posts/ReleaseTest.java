package com.lantedex.wjh.posts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;

import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BindingMobilePhoneActivity;
import com.lantedex.wjh.activity.BusinessInformationActivity;
import com.lantedex.wjh.activity.MerchantPrizeActivity;
import com.lantedex.wjh.activity.MyReleaseActivity;
import com.lantedex.wjh.activity.RedReleaseActivity;
import com.lantedex.wjh.activity.ReleaseOtherActivity;
import com.lantedex.wjh.activity.TypesActivity;
import com.lantedex.wjh.bean.CateInfo;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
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

    /** 我的 → 我的发布, with its rows shown. */
    private ActivityController<MyReleaseActivity> myPosts(int rows) {
        MainhxActivity main = start(MainhxActivity.class);
        click(main, R.id.tab_ll_tab_my);
        waitFor(() -> main.findViewById(R.id.tab_me_ll_me_release) != null);
        click(main, R.id.tab_me_ll_me_release);
        Intent it = next(main);
        assertEquals(MyReleaseActivity.class.getName(), it.getComponent().getClassName());
        ActivityController<MyReleaseActivity> c = Robolectric.buildActivity(MyReleaseActivity.class, it).setup();
        ListView list = c.get().findViewById(R.id.my_release_lv_release);
        waitFor(() -> list.getChildCount() == rows && list.getAdapter() != null);
        return c;
    }

    private static View row(MyReleaseActivity mine, int i) {
        return ((ListView) mine.findViewById(R.id.my_release_lv_release)).getChildAt(i);
    }

    @Test
    public void myPostsRefreshEditAndDelete() {
        JSONObject u = member("13900000005");
        JSONObject first = post(u, "5", "旧相机", "childtitle", "九成新", "price", "200");
        JSONObject second = post(u, "6", "两室出租", "childtitle", "近地铁");
        ActivityController<MyReleaseActivity> c = myPosts(2);
        MyReleaseActivity mine = c.get();
        assertTrue(texts(row(mine, 0)).startsWith("两室出租"));
        row(mine, 1).findViewById(R.id.item_my_release_tv_refresh).performClick();
        waitForToast("置顶成功");
        c.pause().resume();
        waitFor(() -> texts(row(mine, 0)).startsWith("旧相机"));
        assertTrue(texts(row(mine, 0)).contains("200元"));

        row(mine, 0).findViewById(R.id.item_my_release_tv_change).performClick();
        Intent edit = next(mine);
        assertEquals(ReleaseOtherActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(first.getString("id"), ((CateInfo) edit.getSerializableExtra("data")).getId());

        row(mine, 1).findViewById(R.id.item_my_release_tv_delete).performClick();
        assertEquals("您确定删除吗？", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除成功");
        assertNull(server.find("info", "id", second.getString("id")));
        waitFor(() -> ((ListView) mine.findViewById(R.id.my_release_lv_release)).getChildCount() == 1);
    }

    @Test
    public void myPostsShowRefusalsAndNoneOpensReleaseTab() {
        JSONObject u = member("13900000006");
        JSONObject p = post(u, "5", "旧相机");
        ActivityController<MyReleaseActivity> c = myPosts(1);
        MyReleaseActivity mine = c.get();
        server.table("info").remove(p);
        row(mine, 0).findViewById(R.id.item_my_release_tv_refresh).performClick();
        waitForToast("网络连接失败，请检查网络");
        row(mine, 0).findViewById(R.id.item_my_release_tv_delete).performClick();
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        waitForToast("删除失败服务器异常");

        c.pause().resume();
        waitFor(() -> mine.findViewById(R.id.my_release_empty).getVisibility() == View.VISIBLE);
        click(mine, R.id.release_msfb);
        Intent it = next(mine);
        assertTrue(it.getBooleanExtra("msfb", false));
        assertTrue(mine.isFinishing());
        MainhxActivity main = start(MainhxActivity.class, it);
        assertEquals(1, ((ViewPager) main.findViewById(R.id.viewPager)).getCurrentItem());
    }

    @Test
    public void editMyPostReplacesPhotosAndSaves() {
        JSONObject u = member("13900000007");
        JSONObject p = post(u, "5", "旧相机", "category_name", "找东东", "childcategory_id", "501", "childcategory_name", "数码",
                "childtitle", "九成新", "contents", "带镜头", "price", "200");
        p.put("images", "old1.png,old2.png");
        ActivityController<MyReleaseActivity> c = myPosts(1);
        row(c.get(), 0).findViewById(R.id.item_my_release_tv_change).performClick();
        ReleaseOtherActivity edit = start(ReleaseOtherActivity.class, next(c.get()));
        assertEquals("发布东东|数码|旧相机|九成新|200|带镜头", String.join("|", text(edit, R.id.release_other_tv_title),
                text(edit, R.id.release_other_tv_type), text(edit, R.id.release_other_et_title_name),
                text(edit, R.id.release_other_et_subhead_et), text(edit, R.id.release_edit_price),
                text(edit, R.id.release_edit_contents)));
        album(edit, R.id.release_img2);
        waitForToast("成功");
        String[] images = p.getString("images").split(",");
        assertEquals("old1.png", images[0]);
        assertFalse("old2.png".equals(images[1]));
        camera(edit, R.id.release_fram_big);
        waitFor(() -> !p.getString("photo").isEmpty());
        type(edit, R.id.release_other_et_title_name, "旧单反相机");
        click(edit, R.id.release_tv_other);
        waitForToast("修改成功");
        assertTrue(edit.isFinishing());
        assertEquals("旧单反相机|501|数码|九成新|200", String.join("|", p.getString("title"), p.getString("childcategory_id"),
                p.getString("childcategory_name"), p.getString("childtitle"), p.getString("price")));
    }
}
