package com.lantedex.wjh.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BusinesscenterInformationActivity;
import com.lantedex.wjh.activity.BusinesscenterUpLoadActivity;
import com.lantedex.wjh.activity.MipcaActivityCapture;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.FileOutputStream;

public class ExchangeTest extends MerchantTestBase {

    /** A won 3D guess of a new user on a new prize of the shop; the draw has made it a win. */
    private JSONObject win(JSONObject shop, String winner, String prize) {
        api("getregistervcode?phone=" + winner);
        api("registernew?phone=" + winner + "&password=secret1&code=" + server.codes.get(winner));
        JSONObject w = server.find("user", "username", winner);
        w.put("integral", 10);
        String prizeId = api("addtcprize?shop_id=" + shop.getString("id") + "&tctype=1&prizename=" + LP.encode(prize) + "&content=C&price=50")
                .getJSONObject("data").getString("id");
        String id = api("buylottery3d?user_id=" + w.getString("id") + "&prize_id=" + prizeId + "&redball=1,2,3").getString("data");
        JSONObject e = server.find("lottery", "id", id);
        e.put("iswinning", "0");
        return e;
    }

    /** The voucher URL the winner's exchange screen shows as a QR code. */
    private static String voucher(JSONObject e) {
        return "http://api.example/wjh/validation3d?user_id=" + e.getString("user_id") + "&lott_id=" + e.getString("id");
    }

    /** Scans the QR code of the text on the hub's 扫一扫 and hands the decoded text back to the hub. */
    private static void scan(BusinesscenterInformationActivity hub, String text) throws Exception {
        click(hub, R.id.business_center_ll_license_saoyisao);
        ShadowActivity.IntentForResult started = shadowOf(hub).getNextStartedActivityForResult();
        MipcaActivityCapture scanner = start(MipcaActivityCapture.class, started.intent);
        Intent camera = shadowOf(scanner).getNextStartedActivityForResult().intent;
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
        Bitmap b = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        for (int y = 0; y < 300; y++) {
            for (int x = 0; x < 300; x++) {
                b.setPixel(x, y, m.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        try (FileOutputStream os = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        }
        shadowOf(scanner).receiveResult(camera, Activity.RESULT_OK, null);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertTrue(scanner.isFinishing());
        assertEquals(text, shadowOf(scanner).getResultIntent().getStringExtra("result"));
        shadowOf(hub).receiveResult(started.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
    }

    private BusinesscenterInformationActivity hub() {
        BusinesscenterInformationActivity hub = start(BusinesscenterInformationActivity.class);
        waitFor(() -> "0".equals(LP.verification));
        return hub;
    }

    @Test
    public void shopScansAWinnersVoucherAndPhotographsTheExchange() throws Exception {
        JSONObject shop = shop("13800000041", "0", "0");
        JSONObject e = win(shop, "13900000041", "火锅券");
        BusinesscenterInformationActivity hub = hub();
        scan(hub, voucher(e));
        waitForToast("兑换成功,请上传照片");
        Intent upload = next(hub);
        assertEquals(BusinesscenterUpLoadActivity.class.getName(), upload.getComponent().getClassName());
        assertEquals(e.getString("id"), upload.getStringExtra("id"));

        BusinesscenterUpLoadActivity bcu = start(BusinesscenterUpLoadActivity.class, upload);
        assertFalse(bcu.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null));
        click(bcu, R.id.edit_data_tv_up_ok);
        takePhoto(bcu);
        waitForToast("采集成功");
        assertTrue(bcu.isFinishing());
        assertEquals("3", e.getString("iswinning"));
        assertTrue(e.getString("djtp").endsWith(".jpg"));
        assertFalse(e.getString("djsj").isEmpty());
    }

    @Test
    public void voucherOfAnotherShopOrExchangedAlreadyGetsTheServersMessage() throws Exception {
        JSONObject shop = shop("13800000042", "0", "0");
        JSONObject other = server.insert("user", new JSONObject());
        JSONObject elsewhere = win(other, "13900000042", "别家奖品");
        JSONObject done = win(shop, "13900000043", "火锅券");
        done.put("iswinning", "3");
        BusinesscenterInformationActivity hub = hub();
        scan(hub, voucher(elsewhere));
        waitForToast("该奖品不属于本店");
        scan(hub, voucher(done));
        waitForToast("该奖品已兑换");
        assertNull(next(hub));
    }
}
