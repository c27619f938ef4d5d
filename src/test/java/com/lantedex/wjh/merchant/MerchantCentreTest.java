package com.lantedex.wjh.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BusinessInformationActivity;
import com.lantedex.wjh.activity.BusinesscenterInformationActivity;
import com.lantedex.wjh.activity.MerchantAdvertisementActivity;
import com.lantedex.wjh.activity.MerchantAdvertisementAllActivity;
import com.lantedex.wjh.activity.MerchantPrizeActivity;
import com.lantedex.wjh.activity.MerchantPrizeAllActivity;
import com.lantedex.wjh.activity.MipcaActivityCapture;
import com.lantedex.wjh.activity.WinningExchangeActivity;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class MerchantCentreTest extends MerchantTestBase {

    private BusinesscenterInformationActivity hub(String verification) {
        BusinesscenterInformationActivity hub = start(BusinesscenterInformationActivity.class);
        waitFor(() -> verification.equals(LP.verification));
        return hub;
    }

    private static void opens(BusinesscenterInformationActivity hub, int tile, Class<?> screen) {
        click(hub, tile);
        assertEquals(screen.getName(), next(hub).getComponent().getClassName());
    }

    @Test
    public void verifiedVipShopOpensEveryTile() {
        shop("13800000001", "0", "1");
        BusinesscenterInformationActivity hub = hub("0");
        opens(hub, R.id.business_center_ll_license_ziliao, BusinessInformationActivity.class);
        opens(hub, R.id.business_center_ll_license_guanggao, MerchantAdvertisementActivity.class);
        opens(hub, R.id.business_center_ll_license_yifaguanggao, MerchantAdvertisementAllActivity.class);
        opens(hub, R.id.business_center_ll_license_jiangpin, MerchantPrizeActivity.class);
        opens(hub, R.id.business_center_ll_license_yifajiangpin, MerchantPrizeAllActivity.class);
        opens(hub, R.id.business_center_ll_license_duihuanjilu, WinningExchangeActivity.class);
        click(hub, R.id.business_center_ll_license_saoyisao);
        Intent scan = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, scan.getFlags());
    }

    @Test
    public void unverifiedShopGetsOnlyItsProfileAndAdvertsNeedVip() {
        shop("13800000002", "2", "0");
        BusinesscenterInformationActivity hub = hub("2");
        opens(hub, R.id.business_center_ll_license_ziliao, BusinessInformationActivity.class);
        int[] tiles = {R.id.business_center_ll_license_guanggao, R.id.business_center_ll_license_jiangpin,
                R.id.business_center_ll_license_saoyisao, R.id.business_center_ll_license_yifaguanggao,
                R.id.business_center_ll_license_yifajiangpin, R.id.business_center_ll_license_duihuanjilu};
        String[] refusals = {"发布广告", "发布奖品", "扫一扫", "查看广告", "查看奖品", "查看兑换记录"};
        for (int i = 0; i < tiles.length; i++) {
            click(hub, tiles[i]);
            assertEquals("您还未通过商家验证，暂时不能" + refusals[i], ShadowToast.getTextOfLatestToast());
            assertNull(next(hub));
        }

        server.find("user", "username", "13800000002").put("verification", "0");
        hub = hub("0");
        for (int tile : new int[] {R.id.business_center_ll_license_guanggao, R.id.business_center_ll_license_yifaguanggao}) {
            ShadowToast.reset();
            click(hub, tile);
            assertEquals("请您开通VIP后在使用此功能", ShadowToast.getTextOfLatestToast());
            assertNull(next(hub));
        }
    }
}
