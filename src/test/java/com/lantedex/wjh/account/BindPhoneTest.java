package com.lantedex.wjh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BindingMobilePhoneActivity;
import com.lantedex.wjh.activity.BusinessInformationActivity;
import com.lantedex.wjh.activity.EditDataActivity;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Bind or change the phone, from my profile and from the shop profile. */
public class BindPhoneTest extends AppTestBase {

    private BindingMobilePhoneActivity bind(Intent from, String phone) {
        BindingMobilePhoneActivity b = start(BindingMobilePhoneActivity.class, from);
        type(b, R.id.binding_mobile_phone_number_et_phone, phone);
        click(b, R.id.binding_mobile_phone_number_et_huoqu);
        waitForToast("验证码短信已下发");
        type(b, R.id.binding_mobile_phone_number_et_yanzheng, server.codes.get(phone));
        click(b, R.id.binding_mobile_phone_number_et_ok);
        waitForToast("绑定成功");
        return b;
    }

    @Test
    public void bindThenChangePhoneFromProfile() {
        JSONObject u = loginNewUser("13600000031", "");
        EditDataActivity edit = start(EditDataActivity.class);
        click(edit, R.id.edit_data_ll_binding_phone);
        Intent first = next(edit);
        assertEquals("0", first.getStringExtra("binding"));
        assertEquals("person", first.getStringExtra("activity"));
        BindingMobilePhoneActivity b = bind(first, "15600000031");
        assertTrue(texts(b.getWindow().getDecorView()).contains("绑定手机号"));
        waitFor(() -> "15600000031".equals(u.getString("prize_phone")));
        assertEquals("15600000031", u.getString("phone"));
        assertEquals("15600000031", LP.phone);
        assertEquals("15600000031", LP.getSpByName("phone"));
        assertTrue(b.isFinishing());

        edit = start(EditDataActivity.class);
        assertEquals("15600000031", texts(edit.findViewById(R.id.edit_data_tv_binding_phone)).trim());
        click(edit, R.id.edit_data_ll_binding_phone);
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(R.id.window_tv_phone).performClick();
        Intent change = next(edit);
        assertEquals("1", change.getStringExtra("binding"));
        b = bind(change, "15600000032");
        assertTrue(texts(b.getWindow().getDecorView()).contains("更换手机号"));
        assertEquals("15600000032", u.getString("phone"));
    }

    @Test
    public void bindShopPhone() {
        JSONObject u = loginNewUser("13600000033", "");
        BusinessInformationActivity shop = start(BusinessInformationActivity.class);
        click(shop, R.id.business_ll_phone);
        Intent i = next(shop);
        assertEquals("business", i.getStringExtra("activity"));
        bind(i, "15600000033");
        assertEquals("15600000033", u.getString("shopsphone"));
        assertEquals("15600000033", LP.userInfo.shopsphone);
        assertEquals("", u.getString("phone"));
    }

    @Test
    public void bindPhoneChecks() {
        api("getregistervcode?phone=13600000035");
        api("registernew?phone=13600000035&password=secret1&code=" + server.codes.get("13600000035"));
        loginNewUser("13600000034", "");
        BindingMobilePhoneActivity b = start(BindingMobilePhoneActivity.class,
                new Intent().putExtra("activity", "person").putExtra("binding", "0"));
        type(b, R.id.binding_mobile_phone_number_et_phone, "1360000");
        click(b, R.id.binding_mobile_phone_number_et_huoqu);
        waitForToast("请输入正确的手机号码");
        type(b, R.id.binding_mobile_phone_number_et_phone, "13600000035");
        click(b, R.id.binding_mobile_phone_number_et_huoqu);
        waitForToast("该手机号已绑定其他账号");
        type(b, R.id.binding_mobile_phone_number_et_yanzheng, "123");
        assertFalse(b.findViewById(R.id.binding_mobile_phone_number_et_ok).isEnabled());
        type(b, R.id.binding_mobile_phone_number_et_yanzheng, "1234");
        assertTrue(b.findViewById(R.id.binding_mobile_phone_number_et_ok).isEnabled());
        type(b, R.id.binding_mobile_phone_number_et_phone, "15600000034");
        click(b, R.id.binding_mobile_phone_number_et_ok);
        waitForToast("验证码错误");
        assertTrue(LP.phone.isEmpty());
    }
}
