package com.lantedex.wjh.merchant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BindingMobilePhoneActivity;
import com.lantedex.wjh.activity.BusinessInformationActivity;
import com.lantedex.wjh.activity.BusinesscenterInformationActivity;
import com.lantedex.wjh.activity.LicenseCertificationActivity;
import com.lantedex.wjh.activity.StartPositionActivity;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ShopProfileTest extends MerchantTestBase {

    private ActivityController<BusinessInformationActivity> profile() {
        BusinesscenterInformationActivity hub = start(BusinesscenterInformationActivity.class);
        click(hub, R.id.business_center_ll_license_ziliao);
        return Robolectric.buildActivity(BusinessInformationActivity.class, next(hub)).setup();
    }

    /** Runs a screen started for a result and hands its answer back. */
    private static <T extends Activity> T forResult(Activity from, Class<T> type, int request) {
        ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(request, started.requestCode);
        return start(type, started.intent);
    }

    @Test
    public void shopFillsProfileAndWaitsForReview() {
        JSONObject u = shop("13800000011", "", "0");
        ActivityController<BusinessInformationActivity> c = profile();
        BusinessInformationActivity bi = c.get();
        assertEquals("未进行认证不能发布商业信息", ((android.widget.TextView) bi.findViewById(R.id.business_information_tv_shopsPhoto)).getHint().toString());

        pickAddress(bi, "中央大街");
        assertEquals("中央大街", texts(bi.findViewById(R.id.businessInformation_et_address)).trim());

        click(bi, R.id.business_ll_phone);
        Intent bind = next(bi);
        assertEquals("0", bind.getStringExtra("binding"));
        assertEquals("business", bind.getStringExtra("activity"));
        BindingMobilePhoneActivity binding = start(BindingMobilePhoneActivity.class, bind);
        type(binding, R.id.binding_mobile_phone_number_et_phone, "13900000011");
        click(binding, R.id.binding_mobile_phone_number_et_huoqu);
        waitForToast("验证码短信已下发");
        type(binding, R.id.binding_mobile_phone_number_et_yanzheng, server.codes.get("13900000011"));
        click(binding, R.id.binding_mobile_phone_number_et_ok);
        waitFor(binding::isFinishing);
        c.pause().resume();
        assertTrue(texts(bi.findViewById(R.id.business_ll_phone)).contains("13900000011\n已绑定"));
        click(bi, R.id.business_ll_phone);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.window_tv_phone).performClick();
        assertEquals("1", next(bi).getStringExtra("binding"));

        click(bi, R.id.business_information_ll_license_certification);
        LicenseCertificationActivity licence = forResult(bi, LicenseCertificationActivity.class, 2);
        cameraInto(licence, R.id.license_tv_upload);
        waitFor(licence::isFinishing);
        assertFalse(u.getString("shopsphoto").isEmpty());
        shadowOf(bi).receiveResult(licence.getIntent(), shadowOf(licence).getResultCode(), shadowOf(licence).getResultIntent());
        assertEquals("认证中", texts(bi.findViewById(R.id.business_information_tv_shopsPhoto)).trim());

        type(bi, R.id.businessInformation_et_name, "老街饺子馆");
        type(bi, R.id.businessInformation_et_name_ms, "手工水饺 & 凉菜");
        type(bi, R.id.businessInformation_et_gh, "0451-8888888");
        click(bi, R.id.businessInformation_tv_xiugai);
        waitForToast("资料更新成功");
        assertTrue(bi.isFinishing());
        assertEquals("老街饺子馆", u.getString("shopsname"));
        assertEquals("手工水饺 & 凉菜", u.getString("shopdesc"));
        assertEquals("中央大街", u.getString("shopsaddress"));
        assertEquals("0451-8888888", u.getString("shoptelephone"));
        assertEquals("2", u.getString("verification"));

        BusinesscenterInformationActivity hub = start(BusinesscenterInformationActivity.class);
        waitFor(() -> "手工水饺 & 凉菜".equals(LP.userInfo.getShopdesc()));
        click(hub, R.id.business_center_ll_license_ziliao);
        BusinessInformationActivity again = start(BusinessInformationActivity.class, next(hub));
        assertEquals("认证中", texts(again.findViewById(R.id.business_information_tv_shopsPhoto)).trim());
        assertEquals("手工水饺 & 凉菜", texts(again.findViewById(R.id.businessInformation_et_name_ms)).trim());
    }

    /** Picks a place on the map screen by the text typed in its search box. */
    private void pickAddress(BusinessInformationActivity bi, String text) {
        click(bi, R.id.businessInformation_et_address);
        StartPositionActivity map = forResult(bi, StartPositionActivity.class, 1);
        assertEquals("person", map.getIntent().getStringExtra("address"));
        waitFor(() -> LP.city != null);
        type(map, R.id.startposition_search, text);
        click(map, R.id.start_position_tv_ok);
        waitFor(map::isFinishing);
        shadowOf(bi).receiveResult(map.getIntent(), Activity.RESULT_OK, shadowOf(map).getResultIntent());
    }

    @Test
    public void saveChecksPlaceNameAndAddressInOrderAndShowsRefusal() {
        JSONObject u = shop("13800000012", "", "0");
        BusinessInformationActivity bi = profile().get();
        type(bi, R.id.businessInformation_et_name, "老街饺子馆");
        click(bi, R.id.businessInformation_tv_xiugai);
        assertEquals("地址坐标获取失败,重新选择", ShadowToast.getTextOfLatestToast());

        pickAddress(bi, "");
        type(bi, R.id.businessInformation_et_name, "");
        click(bi, R.id.businessInformation_tv_xiugai);
        assertEquals("商家名称不能为空", ShadowToast.getTextOfLatestToast());
        type(bi, R.id.businessInformation_et_name, "老街饺子馆");
        click(bi, R.id.businessInformation_tv_xiugai);
        assertEquals("商家地址不能为空", ShadowToast.getTextOfLatestToast());

        pickAddress(bi, "中央大街");
        u.put("token", "expired");
        click(bi, R.id.businessInformation_tv_xiugai);
        waitForToast("资料更新失败，请检查网络");
        assertFalse(bi.isFinishing());
        assertEquals("", u.getString("shopsname"));
    }
}
