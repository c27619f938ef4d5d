package com.lantedex.wjh.prize;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.CenterOfExchangeActivity;
import com.lantedex.wjh.activity.CenterOfRecordActivity;
import com.lantedex.wjh.activity.InforAllPrizesActivity;
import com.lantedex.wjh.activity.InforPrizesActivity;
import com.lantedex.wjh.activity.PrizesInfoActivity;
import com.lantedex.wjh.bean.MyAllInfo;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class RecordsTest extends PrizeTestBase {

    private JSONObject u, d3, g3d, rob;

    /** A right 3D guess and a right 双色球 guess on the latest drawn issues, and a 夺宝 chance exchanged with a photo. */
    private void wins() {
        u = user("13800000031", 10);
        String p1 = cityPrize("1", "coffee").getString("id");
        JSONObject p3 = cityPrize("3", "watch");
        api("buylottery3d?user_id=" + LP.USERID + "&prize_id=" + p1 + "&prize_name=x&redball=1,2,3");
        api("buyrob?token=" + LP.TOKEN + "&prize_id=" + p3.getString("id"));
        api("buylottery?token=" + LP.TOKEN + "&redball=1,2,3,4,5,6&blueball=7&prize_id=1&prize_name=x");
        api("historialottery?currentPage=1");
        d3 = server.find("draw", "type", "1");
        g3d = server.find("lottery", "tctype", "1");
        JSONObject d0 = server.find("draw", "type", "0");
        JSONObject ssq = server.find("lottery", "type", "0");
        for (JSONObject[] gd : new JSONObject[][] {{g3d, d3}, {ssq, d0}}) {
            for (String k : new String[] {"issue", "drawtime", "redball", "blueball"}) {
                gd[0].put(k, gd[1].get(k));
            }
        }
        rob = server.find("lottery", "tctype", "3");
        rob.put("drawtime", System.currentTimeMillis());
        api("czzjl?city_code=48");
        rob.put("iswinning", "3");
        rob.put("djtp", server.saveFile(new byte[] {1}, "p.png").replaceAll(".*/", ""));
    }

    @Test
    public void recordsListTheCitysWinnersAndMineAndLeadOnByStatus() {
        wins();
        CenterOfRecordActivity a = start(CenterOfRecordActivity.class);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.center_of_record_lv_liebiao)).getRefreshableView();
        waitFor(() -> list.getCount() == 2 + 2);
        assertEquals("watch\n2.0积分\n恭喜13800000031中奖\n1.10Km\n", texts(list.getChildAt(1)));
        clickRow(list, 2);
        assertEquals("coffee", ((MyAllInfo) next(a).getSerializableExtra("allInfo")).getPrizename());

        click(a, R.id.center_of_record_tv_quanbu);
        waitFor(() -> list.getCount() == 3 + 2);
        assertTrue(texts(list).contains(d3.getString("issue") + "期\n恭喜中奖\n" + g3d.getString("redball").replace(",", "\n")));
        clickRow(list, 1);
        assertEquals("0", next(a).getStringExtra("Iswinning"));
        clickRow(list, 2);
        assertEquals(InforPrizesActivity.class.getName(), next(a).getComponent().getClassName());
        clickRow(list, 3);
        Intent exchange = next(a);
        assertEquals("http://api.example/wjh/validation3d?user_id=" + u.getString("id") + "&lott_id=" + g3d.getString("id"),
                exchange.getStringExtra("url"));
        assertEquals(g3d.getString("shop_id") + "/" + g3d.getString("prize_id") + "/1/" + g3d.getString("redball"),
                exchange.getStringExtra("user_id") + "/" + exchange.getStringExtra("id") + "/"
                        + exchange.getStringExtra("tctype") + "/" + exchange.getStringExtra("qiu"));

        click(a, R.id.center_of_record_tv_yizhong);
        waitFor(() -> texts(list).contains("已兑换"));
        clickRow(list, 1);
        assertEquals("等待商家确认", ShadowToast.getTextOfLatestToast());
        clickRow(list, 2);
        assertEquals("商品已经兑换", ShadowToast.getTextOfLatestToast());
        clickRow(list, 3);
        assertEquals(CenterOfExchangeActivity.class.getName(), next(a).getComponent().getClassName());
    }

    @Test
    public void theVoucherShowsMyNumbersAQrCodeOfItsUrlAndTheShop() throws Exception {
        wins();
        String url = "http://api.example/wjh/validation3d?user_id=" + u.getString("id") + "&lott_id=" + g3d.getString("id");
        CenterOfExchangeActivity a = start(CenterOfExchangeActivity.class, new Intent().putExtra("url", url)
                .putExtra("user_id", g3d.getString("shop_id")).putExtra("id", g3d.getString("prize_id"))
                .putExtra("tctype", "1").putExtra("qiu", g3d.getString("redball")));
        waitFor(() -> texts(a.getWindow().getDecorView()).contains("道里区中央大街1号"));
        assertTrue(texts(a.getWindow().getDecorView()).contains(g3d.getString("redball").replace(",", "\n") + "\n请向商家出示二维码兑奖\n商家手机\n13912345678\n"));
        Bitmap qr = ((BitmapDrawable) ((ImageView) a.findViewById(R.id.center_of_exchange_iv_erweima)).getDrawable()).getBitmap();
        int[] px = new int[400 * 400];
        qr.getPixels(px, 0, 400, 0, 0, 400, 400);
        assertEquals(url, new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, px))), Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
        click(a, R.id.center_of_exchange_tv_chakan);
        assertEquals(g3d.getString("prize_id"), next(a).getStringExtra("id"));
    }

    @Test
    public void aCityWinShowsHowItCameAboutAndItsExchangePhoto() {
        wins();
        for (Object o : api("czzjl?city_code=48&currentPage=1").getJSONArray("data")) {
            MyAllInfo info = ((JSONObject) o).toJavaObject(MyAllInfo.class);
            InforAllPrizesActivity a = start(InforAllPrizesActivity.class, new Intent().putExtra("allInfo", info));
            String how = ((TextView) a.findViewById(R.id.informartion_tv_contents)).getText().toString();
            ViewGroup photos = a.findViewById(R.id.inforallprize_list_photo);
            if (info.getTctype() == 3) {
                assertTrue(how, how.endsWith("黑龙江福彩时时彩为:" + server.find("draw", "type", "3").getString("robnum")
                        + "/总参与人数1\n余数为： 0\n0号参与者为用户：13800000031\n" + rob.getString("purchasetime") + "参与商家活动\n"));
                photos.getChildAt(1).performClick();
                PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
                assertTrue(popup.isShowing());
                popup.getContentView().findViewById(R.id.item_iv_enlarge).performClick();
                assertTrue(!popup.isShowing());
            } else {
                String issue = d3.getString("issue");
                assertEquals(issue + "期中奖过程\n中国福彩3D:" + issue + "期开奖号码为" + d3.getString("redball") + "\n", how);
                assertEquals("中奖用户:13800000031于" + g3d.getString("purchasetime") + "选择幸运数字" + g3d.getString("redball")
                        + "参加商家活动", ((TextView) photos.getChildAt(0)).getText().toString());
            }
        }
    }
}
