package com.lantedex.wjh.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BusinesscenterInformationActivity;
import com.lantedex.wjh.activity.MerchantPrizeActivity;
import com.lantedex.wjh.activity.MerchantPrizeAllActivity;
import com.lantedex.wjh.adapter.PrizeAdapter;
import com.lantedex.wjh.bean.PrizeInfo;
import com.lantedex.wjh.datepicker.wheelview.WheelView;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class PrizeTest extends MerchantTestBase {

    private static String rule(String field) {
        return ((JSONObject) appserver.AppServer.data("desc3d")).getString(field);
    }

    private static String shown(MerchantPrizeActivity mp, int id) {
        return texts(mp.findViewById(id)).trim();
    }

    private MerchantPrizeActivity fromHub() {
        BusinesscenterInformationActivity hub = start(BusinesscenterInformationActivity.class);
        waitFor(() -> "0".equals(LP.verification));
        click(hub, R.id.business_center_ll_license_jiangpin);
        return start(MerchantPrizeActivity.class, next(hub));
    }

    private static void fill(MerchantPrizeActivity mp, String name, String content, String price) {
        type(mp, R.id.merchant_prize_et_xinxi, name);
        type(mp, R.id.merchant_prize_et_miaoshu, content);
        type(mp, R.id.merchant_prize_et_jiage, price);
    }

    @Test
    public void shopPublishesATreasurePrizeFromTheReleaseMenu() throws Exception {
        JSONObject u = shop("13800000031", "0", "0");
        MainhxActivity main = start(MainhxActivity.class);
        click(main, R.id.tab_ll_release);
        click(main, R.id.release_ll_jiangpin);
        MerchantPrizeActivity mp = start(MerchantPrizeActivity.class, next(main));
        waitFor(() -> rule("d").equals(shown(mp, R.id.merchant_prize_tv_wanfa)));
        click(mp, R.id.merchant_prize_rb_z6);
        waitFor(() -> rule("e").equals(shown(mp, R.id.merchant_prize_tv_wanfa)));
        assertEquals(View.GONE, mp.findViewById(R.id.merchant_prize_ll_db).getVisibility());
        click(mp, R.id.merchant_prize_rb_db);
        waitFor(() -> rule("f").equals(shown(mp, R.id.merchant_prize_tv_wanfa)));
        assertEquals(View.VISIBLE, mp.findViewById(R.id.merchant_prize_ll_db).getVisibility());
        Calendar day = Calendar.getInstance();
        assertEquals(new SimpleDateFormat("y-M-d H").format(day.getTime()), shown(mp, R.id.merchant_prize_et_kssj));

        click(mp, R.id.merchant_prize_bt_xzsj);
        View wheels = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((WheelView) wheels.findViewById(R.id.id_province)).setCurrentItem(1);
        ((WheelView) wheels.findViewById(R.id.id_city)).setCurrentItem(9);
        wheels.findViewById(R.id.btn_confirm).performClick();
        day.add(Calendar.DATE, 1);
        day.set(Calendar.HOUR_OF_DAY, 9);
        assertEquals(new SimpleDateFormat("y-M-d H").format(day.getTime()), shown(mp, R.id.merchant_prize_et_kssj));
        type(mp, R.id.merchant_prize_et_yxsc, "24");

        cameraInto(mp, R.id.merchant_prize_fram_big);
        takePhoto(mp); // the crop of the cover
        cameraInto(mp, R.id.prize_img1);
        galleryInto(mp, R.id.prize_img2);
        fill(mp, "双人火锅套餐", "周末可用", "168");
        click(mp, R.id.merchant_prize_tv_fabu);
        waitForToast("发送成功");
        assertTrue(mp.isFinishing());
        JSONObject p = server.find("prize", "shop_id", u.getString("id"));
        assertEquals("双人火锅套餐|周末可用|168|3|24|0", p.getString("prizename") + "|" + p.getString("content") + "|"
                + p.getString("price") + "|" + p.getString("tctype") + "|" + p.getString("activitytime") + "|" + p.getString("sh"));
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH").parse(new SimpleDateFormat("yyyy-MM-dd HH").format(day.getTime())).getTime(),
                p.getLongValue("begintime"));
        assertTrue(p.getString("image").endsWith(".jpg"));
        assertEquals(2, p.getString("img").split(",").length);
    }

    @Test
    public void publishChecksFieldsPictureAndTreasureTimes() {
        shop("13800000032", "0", "0");
        MerchantPrizeActivity mp = fromHub();
        String[] in = {"双人火锅套餐", "周末可用", "168"};
        String[] refusals = {"商家信息不能为空", "商家描述不能为空", "价格不能为空不能为空", "请上传图片"};
        for (int i = 0; i < refusals.length; i++) {
            fill(mp, i > 0 ? in[0] : "", i > 1 ? in[1] : "", i > 2 ? in[2] : "");
            click(mp, R.id.merchant_prize_tv_fabu);
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        cameraInto(mp, R.id.prize_img1);
        click(mp, R.id.merchant_prize_rb_db);
        click(mp, R.id.merchant_prize_tv_fabu);
        assertEquals("请输入有效时长", ShadowToast.getTextOfLatestToast());
        type(mp, R.id.merchant_prize_et_yxsc, "24");
        type(mp, R.id.merchant_prize_et_kssj, "明天");
        click(mp, R.id.merchant_prize_tv_fabu);
        waitForToast("发送失败");
        assertTrue(server.table("prize").isEmpty());
    }

    private static ListView rows(MerchantPrizeAllActivity list) {
        return ((PullToRefreshListView) list.findViewById(R.id.prize_all_other_lv_liebiao)).getRefreshableView();
    }

    /** Each row's name and review state, one a line. */
    private static String shownRows(ListView rows) {
        ListAdapter a = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, rows);
            sb.append(texts(row).replace("\n", " ").trim()).append('\n');
        }
        return sb.toString();
    }

    /** Taps a button of a row as the list's adapter draws it, and confirms the question it asks. */
    private static void tapAndConfirm(ListView rows, int position, int button, String question) {
        ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter().getView(position, null, rows).findViewById(button).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(question, shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void myPrizesPageShowReviewAndRefreshOrDelete() {
        JSONObject u = shop("13800000033", "0", "0");
        for (int i = 1; i <= 12; i++) {
            api("addtcprize?shop_id=" + u.getString("id") + "&tctype=1&prizename=P" + i + "&content=C&price=" + i);
        }
        server.find("prize", "prizename", "P12").put("sh", "1");
        BusinesscenterInformationActivity hub = start(BusinesscenterInformationActivity.class);
        waitFor(() -> "0".equals(LP.verification));
        click(hub, R.id.business_center_ll_license_yifajiangpin);
        MerchantPrizeAllActivity list = start(MerchantPrizeAllActivity.class, next(hub));
        ListView rows = rows(list);
        waitFor(() -> rows.getAdapter().getCount() > 2);
        String first = shownRows(rows);
        assertTrue(first, first.startsWith("P12 C 12 已通过 刷新 删除\nP11 C 11 审核中 刷新 删除\n"));
        assertEquals(10, first.split("\n").length);
        scrollToEnd(list.findViewById(R.id.prize_all_other_lv_liebiao));
        waitFor(() -> shownRows(rows).endsWith("P3 C 3 审核中 刷新 删除\nP2 C 2 审核中 刷新 删除\nP1 C 1 审核中 刷新 删除\n"));

        tapAndConfirm(rows, 0, R.id.item_prize_advertisement_tv_price_shuaxin, "您确定要刷新吗?");
        waitForToast("刷新成功");
        assertTrue(shownRows(rows).startsWith("P11 "));
        assertEquals("0", server.find("prize", "prizename", "P12").getString("sh"));
        tapAndConfirm(rows, 0, R.id.item_prize_advertisement_tv_price_shanchu, "您确定要删除吗?");
        waitForToast("删除成功");
        assertTrue(shownRows(rows).startsWith("P10 "));
        assertEquals(1, server.find("prize", "prizename", "P11").getIntValue("isdel"));
    }
}
