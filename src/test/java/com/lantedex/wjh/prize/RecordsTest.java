package com.lantedex.wjh.prize;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.ViewGroup;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.*;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.*;
import com.lantedex.wjh.bean.MyAllInfo;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.*;
import java.util.stream.Collectors;

/** The draws, the records, the exchange voucher and the city winner's detail. */
public class RecordsTest extends PrizeTestBase {

    private JSONObject u, d3, g3d, rob;

    /** Puts each guess of the game on the latest drawn issue (drawing it now), with the drawn numbers if right. */
    private JSONObject onLastIssue(String game, boolean right) {
        api("historialottery?currentPage=1");
        JSONObject d = server.find("draw", "type", game);
        for (JSONObject e : server.all("lottery", e -> e.getString("tctype").matches("0".equals(game) ? "" : "[12]"))) {
            for (String k : right ? new String[] {"issue", "drawtime", "redball", "blueball"} : new String[] {"issue", "drawtime"}) {
                e.put(k, d.get(k));
            }
        }
        return d;
    }

    /** A right 3D guess and a right 双色球 guess on the latest issues, and a won 夺宝 chance exchanged with a photo. */
    private void wins() {
        u = user("13800000031", 10);
        JSONObject p3 = cityPrize("3", "watch");
        api("buylottery3d?user_id=" + LP.USERID + "&prize_id=" + cityPrize("1", "coffee").getString("id") + "&prize_name=x&redball=1,2,3");
        api("buyrob?token=" + LP.TOKEN + "&prize_id=" + p3.getString("id"));
        api("buylottery?token=" + LP.TOKEN + "&redball=1,2,3,4,5,6&blueball=7&prize_id=1&prize_name=x");
        d3 = onLastIssue("1", true);
        onLastIssue("0", true);
        g3d = server.find("lottery", "tctype", "1");
        rob = server.find("lottery", "tctype", "3");
        rob.put("drawtime", System.currentTimeMillis());
        api("czzjl?city_code=48");
        rob.put("iswinning", "3");
        rob.put("djtp", server.saveFile(new byte[] {1}, "p.png").replaceAll(".*/", ""));
    }

    @Test
    public void dueIssuesAreDrawnFromRandomNumbersAndTheMatchingGuessesWin() {
        user("13800000041", 30);
        String p1 = cityPrize("1", "a").getString("id"), p2 = cityPrize("2", "b").getString("id"), p3 = cityPrize("3", "c").getString("id");
        JSONObject d0 = onLastIssue("0", false), d3 = onLastIssue("1", false);
        String reds = d0.getString("redball"), blue = d0.getString("blueball"), g = d3.getString("redball");
        assertTrue(reds + "/" + blue + "/" + g, (reds + ",").matches("(([1-9]|[12]\\d|3[0-3]),){6}") && blue.matches("[1-9]|1[0-6]")
                && new HashSet<>(Arrays.asList(reds.split(","))).size() == 6 && g.matches("\\d,\\d,\\d"));
        String b = "buylottery3d?user_id=" + LP.USERID + "&prize_id=", gr = "&redball=" + new StringBuilder(g).reverse();
        String s = "buylottery?token=" + LP.TOKEN + "&prize_id=1&redball=" + reds + "&blueball=", r = "buyrob?token=" + LP.TOKEN + "&prize_id=" + p3;
        for (String guess : new String[] {b + p1 + "&redball=" + g, b + p1 + gr, b + p2 + gr, s + blue, s + (Integer.parseInt(blue) % 16 + 1), r, r, r}) {
            assertEquals("0", api(guess + "&prize_name=x").getString("resp_code"));
        }
        onLastIssue("0", false);
        onLastIssue("1", false);
        server.all("lottery", e -> "3".equals(e.getString("tctype"))).forEach(e -> e.put("drawtime", 0));

        CenterOfRecordActivity a = start(CenterOfRecordActivity.class);
        click(a, R.id.center_of_record_tv_quanbu);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.center_of_record_lv_liebiao)).getRefreshableView();
        waitFor(() -> list.getCount() == 8 + 2);
        int rob = server.find("draw", "type", "3").getIntValue("robnum") % 3;
        String expected = "0" + (g.charAt(0) == g.charAt(4) ? 0 : 1) + (new HashSet<>(Arrays.asList(g.split(","))).size() == 3 ? 0 : 1)
                + "01" + (rob == 0 ? 0 : 1) + (rob == 1 ? 0 : 1) + (rob == 2 ? 0 : 1);
        assertEquals(expected, server.table("lottery").stream().map(e -> e.getString("iswinning")).collect(Collectors.joining()));
        assertEquals(expected.replace("1", "").length(), texts(list).split("恭喜中奖", -1).length - 1);
    }

    @Test
    public void recordsListTheCitysWinnersAndMineAndLeadOnByStatus() {
        wins();
        CenterOfRecordActivity a = start(CenterOfRecordActivity.class);
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.center_of_record_lv_liebiao)).getRefreshableView();
        waitFor(() -> list.getCount() == 2 + 2);
        assertEquals("watch\n2.0积分\n恭喜13800000031中奖\n1.10Km\n", texts(list.getChildAt(1)));
        clickRow(list, 2);
        assertEquals("coffee", ((MyAllInfo) opened(a, InforAllPrizesActivity.class).getSerializableExtra("allInfo")).getPrizename());

        click(a, R.id.center_of_record_tv_quanbu);
        waitFor(() -> list.getCount() == 3 + 2);
        assertTrue(texts(list).contains(d3.getString("issue") + "期\n恭喜中奖\n" + g3d.getString("redball").replace(",", "\n")));
        clickRow(list, 1);
        assertEquals("0", opened(a, PrizesInfoActivity.class).getStringExtra("Iswinning"));
        clickRow(list, 2);
        assertEquals(rob.getString("prize_id"), opened(a, InforPrizesActivity.class).getStringExtra("id"));
        clickRow(list, 3);
        assertEquals("http://api.example/wjh/validation3d?user_id=" + u.getString("id") + "&lott_id=" + g3d.getString("id")
                + "/" + fields(g3d, "shop_id", "prize_id", "tctype", "redball"),
                fields(opened(a, CenterOfExchangeActivity.class), "url", "user_id", "id", "tctype", "qiu"));

        click(a, R.id.center_of_record_tv_yizhong);
        waitFor(() -> texts(list).contains("已兑换"));
        clickRow(list, 1);
        assertEquals("等待商家确认", ShadowToast.getTextOfLatestToast());
        clickRow(list, 2);
        assertEquals("商品已经兑换", ShadowToast.getTextOfLatestToast());
        clickRow(list, 3);
        opened(a, CenterOfExchangeActivity.class);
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
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(400, 400, px)));
        assertEquals(url, new QRCodeReader().decode(image, Map.of(DecodeHintType.PURE_BARCODE, true)).getText());
        click(a, R.id.center_of_exchange_tv_chakan);
        assertEquals(g3d.getString("prize_id"), opened(a, InforPrizesActivity.class).getStringExtra("id"));
    }

    @Test
    public void aCityWinShowsHowItCameAboutAndItsExchangePhoto() {
        wins();
        List<MyAllInfo> rows = api("czzjl?city_code=48&currentPage=1").getJSONArray("data").toJavaList(MyAllInfo.class);
        assertEquals(2, rows.size());
        for (MyAllInfo info : rows) {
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
                assertFalse(popup.isShowing());
            } else {
                String issue = d3.getString("issue");
                assertEquals(issue + "期中奖过程\n中国福彩3D:" + issue + "期开奖号码为" + d3.getString("redball") + "\n", how);
                assertEquals("中奖用户:13800000031于" + g3d.getString("purchasetime") + "选择幸运数字" + g3d.getString("redball")
                        + "参加商家活动", ((TextView) photos.getChildAt(0)).getText().toString());
            }
        }
    }
}
