package com.lantedex.wjh.red;

import android.content.Intent;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.activity.MainActivity;
import com.lantedex.wjh.activity.StartPositionActivity;
import com.lantedex.wjh.util.LP;

/** A signed-in user with a full profile, a bound phone and a located city; and the main screen's tiles. */
abstract class RedTestBase extends AppTestBase {

    protected JSONObject member(String phone, double money) {
        JSONObject u = loginNewUser(phone, "");
        u.put("phone", phone);
        u.put("name", "张三");
        u.put("sex", "男");
        u.put("age", "30");
        u.put("job", "教师");
        u.put("address", "道里区");
        u.put("money", money);
        LP.getVerifyToken();
        waitFor(() -> phone.equals(LP.phone));
        // the city comes from the location fix that the address map takes (EditDataActivity's address pick)
        start(StartPositionActivity.class, new Intent().putExtra("address", "person"));
        waitFor(() -> LP.city != null);
        return u;
    }

    /** A packet of 8 points published by another user (type "1" 同城 in the located city, "0" 全国), without photos. */
    protected JSONObject packet(String type, String title, int num) {
        String phone = "13800000000";
        JSONObject p = server.find("user", "username", phone);
        if (p == null) {
            api("getregistervcode?phone=" + phone);
            api("registernew?phone=" + phone + "&password=secret1&recommend=&code=" + server.codes.get(phone));
            p = server.find("user", "username", phone);
            p.put("name", "李四");
            p.put("money", 1000);
        }
        return packet(p, type, title, num);
    }

    protected JSONObject packet(JSONObject p, String type, String title, int num) {
        String phone = p.getString("username");
        StringBuilder q = new StringBuilder("publishredpacket?user_id=" + p.getString("id") + "&type=" + type + "&city_name="
                + LP.encode(LP.city) + "&sex=&minage=0&maxage=1000&integral=8&num=" + num + "&phone=" + phone + "&title=" + LP.encode(title));
        for (int k = 1; k <= 4; k++) {
            q.append("&content").append(k).append('=').append(LP.encode(title + k));
        }
        return server.find("redpacket", "id", api(q.toString()).getString("data"));
    }

    /** Taps a tab of the main screen, then a tile on it, and returns the screen it starts. */
    protected static Intent tile(int tab, int tileId) {
        MainActivity main = start(MainActivity.class);
        click(main, tab);
        waitFor(() -> main.findViewById(tileId) != null);
        click(main, tileId);
        return next(main);
    }
}
