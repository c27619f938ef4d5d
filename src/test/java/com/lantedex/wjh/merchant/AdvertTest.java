package com.lantedex.wjh.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BusinesscenterInformationActivity;
import com.lantedex.wjh.activity.MerchantAdvertisementActivity;
import com.lantedex.wjh.activity.MerchantAdvertisementAllActivity;
import com.lantedex.wjh.adapter.AdvertisementAdapter;
import com.lantedex.wjh.bean.AdverInfo;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AdvertTest extends MerchantTestBase {

    private Intent fromHub(int tile) {
        BusinesscenterInformationActivity hub = start(BusinesscenterInformationActivity.class);
        waitFor(() -> "0".equals(LP.verification));
        click(hub, tile);
        return next(hub);
    }

    private static void fill(MerchantAdvertisementActivity a, String name, String title, String descs, String price) {
        type(a, R.id.merchant_advertisement_et_mingcheng, name);
        type(a, R.id.merchant_advertisement_et_xinxi, title);
        type(a, R.id.merchant_advertisement_et_miaoshu, descs);
        type(a, R.id.merchant_advertisement_et_jiage, price);
    }

    private static JSONObject publish(JSONObject u, String title) {
        return api("publishadvert?token=" + u.getString("token") + "&shopname=S&title=" + title + "&descs=D&price=9").getJSONObject("data");
    }

    /** The shown list rows (the list view adds its own header and footer). */
    private static ListView rows(MerchantAdvertisementAllActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.advertisement_all_other_lv_liebiao)).getRefreshableView();
    }

    private static int count(ListView rows) {
        return ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getCount();
    }

    /** The titles of the list's rows, one a line. */
    private static String titles(ListView rows) {
        StringBuilder sb = new StringBuilder();
        for (AdverInfo a : ((AdvertisementAdapter) ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter()).getList()) {
            sb.append(a.getTitle()).append('\n');
        }
        return sb.toString();
    }

    /** Taps a button of the row that shows the title, as the list's adapter draws it. */
    private static void tapRow(ListView rows, String title, int button) {
        ListAdapter a = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, rows);
            if (texts(row).startsWith(title + "\n")) {
                row.findViewById(button).performClick();
                return;
            }
        }
        throw new AssertionError("no row " + title);
    }

    @Test
    public void shopPublishesAnAdvertWithCoverAndPhotos() {
        JSONObject u = shop("13800000021", "0", "1");
        MerchantAdvertisementActivity ma = start(MerchantAdvertisementActivity.class, fromHub(R.id.business_center_ll_license_guanggao));
        cameraInto(ma, R.id.advertisement_other_fram_big);
        takePhoto(ma); // the crop of the cover
        assertEquals(View.GONE, ma.findViewById(R.id.advertisement_other_tv_tishi).getVisibility());
        cameraInto(ma, R.id.advertisement_img1);
        galleryInto(ma, R.id.advertisement_img2);
        fill(ma, "老街饺子馆", "周末八折", "全部水饺八折", "20");
        click(ma, R.id.merchant_advertisement_tv_fabu);
        waitForToast("发送成功");
        assertTrue(ma.isFinishing());
        JSONObject a = server.find("advert", "user_id", u.getString("id"));
        assertEquals("老街饺子馆|周末八折|全部水饺八折|20", a.getString("shopname") + "|" + a.getString("title") + "|"
                + a.getString("descs") + "|" + a.getString("price"));
        assertTrue(a.getString("image").endsWith(".jpg"));
        assertEquals(2, a.getString("images").split(",").length);
    }

    @Test
    public void shopReplacesPicturesAndTextOfAnAdvert() {
        JSONObject u = shop("13800000022", "0", "1");
        JSONObject a = server.find("advert", "id", publish(u, "T1").getString("id"));
        a.put("images", "p1.jpg,p2.jpg");
        MerchantAdvertisementAllActivity list = start(MerchantAdvertisementAllActivity.class, fromHub(R.id.business_center_ll_license_yifaguanggao));
        waitFor(() -> count(rows(list)) == 1);
        tapRow(rows(list), "T1", R.id.item_prize_advertisement_tv_price_xiugai);
        Intent edit = next(list);
        assertEquals(1, ((AdverInfo) edit.getSerializableExtra("adverInfo")).getAdvert_id());
        MerchantAdvertisementActivity ma = start(MerchantAdvertisementActivity.class, edit);
        assertTrue(texts(ma.getWindow().getDecorView()).contains("商家名称\nS\n广告标题\nT1\n广告描述\nD\n价格\n9\n"));

        galleryInto(ma, R.id.advertisement_img2);
        waitForToast("成功");
        assertTrue(a.getString("images").startsWith("p1.jpg,") && !a.getString("images").endsWith("p2.jpg"));
        ShadowToast.reset();
        cameraInto(ma, R.id.advertisement_other_fram_big);
        takePhoto(ma); // the crop of the cover
        waitForToast("成功");
        assertNotEquals("", a.getString("image"));
        assertEquals(2, a.getString("images").split(",").length);

        type(ma, R.id.merchant_advertisement_et_xinxi, "周末八折");
        click(ma, R.id.merchant_advertisement_tv_fabu);
        waitForToast("修改成功");
        assertTrue(ma.isFinishing());
        assertEquals("周末八折", a.getString("title"));
    }

    @Test
    public void myAdvertsPageReloadAfterAnEditAndDeleteOnConfirm() {
        JSONObject u = shop("13800000024", "0", "1");
        for (int i = 1; i <= 12; i++) {
            publish(u, "T" + i);
        }
        ActivityController<MerchantAdvertisementAllActivity> c = Robolectric.buildActivity(MerchantAdvertisementAllActivity.class,
                fromHub(R.id.business_center_ll_license_yifaguanggao)).setup();
        ListView rows = rows(c.get());
        waitFor(() -> count(rows) == 10);
        assertTrue(texts(rows).contains("\nT12\nD\n9\n修改\n删除\nT11\n"));
        assertTrue(titles(rows).startsWith("T12\nT11\n") && titles(rows).endsWith("T3\n"));
        scrollToEnd(c.get().findViewById(R.id.advertisement_all_other_lv_liebiao));
        waitFor(() -> count(rows) == 12);
        assertTrue(titles(rows).endsWith("T3\nT2\nT1\n"));

        tapRow(rows, "T12", R.id.item_prize_advertisement_tv_price_xiugai);
        MerchantAdvertisementActivity ma = start(MerchantAdvertisementActivity.class, next(c.get()));
        type(ma, R.id.merchant_advertisement_et_xinxi, "T12新");
        click(ma, R.id.merchant_advertisement_tv_fabu);
        waitForToast("修改成功");
        c.pause().resume();
        waitFor(() -> titles(rows).startsWith("T12新\nT11\n") && count(rows) == 10);

        tapRow(rows, "T11", R.id.item_prize_advertisement_tv_price_shanchu);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您确定要删除吗?", ((ShadowAlertDialog) org.robolectric.Shadows.shadowOf(ask)).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitForToast("删除成功");
        assertEquals(9, count(rows));
        assertTrue(titles(rows).startsWith("T12新\nT10\n"));
        assertEquals(1, server.find("advert", "title", "T11").getIntValue("isdel"));
    }

    @Test
    public void publishChecksFieldsInOrderThenAPicture() {
        shop("13800000023", "0", "1");
        MerchantAdvertisementActivity ma = start(MerchantAdvertisementActivity.class, fromHub(R.id.business_center_ll_license_guanggao));
        String[] in = {"老街饺子馆", "周末八折", "全部水饺八折", "20"};
        String[] refusals = {"商家名称不能为空", "商家信息不能为空", "商家描述不能为空", "价格不能为空不能为空", "请上传图片"};
        for (int i = 0; i < refusals.length; i++) {
            fill(ma, i > 0 ? in[0] : "", i > 1 ? in[1] : "", i > 2 ? in[2] : "", i > 3 ? in[3] : "");
            click(ma, R.id.merchant_advertisement_tv_fabu);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        assertTrue(server.table("advert").isEmpty());
    }
}
