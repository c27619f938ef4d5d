package com.lantedex.wjh.posts;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.bean.UserInfo;
import com.lantedex.wjh.util.LP;

import org.junit.Before;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** Users and posts for the posting, browsing and search jobs. */
abstract class PostsTestBase extends AppTestBase {

    /** The city the location stand-in reports at its default position. */
    static final String CITY = "哈尔滨市";

    @Before
    public void located() {
        LP.city = CITY;
    }

    /** Registers and logs in a user, gives its server row these fields, and lets the app read it back (findtoken). */
    JSONObject member(String phone, String... fields) {
        JSONObject u = loginNewUser(phone, "");
        for (int i = 0; i < fields.length; i += 2) {
            u.put(fields[i], fields[i + 1]);
        }
        UserInfo before = LP.userInfo;
        LP.getVerifyToken();
        waitFor(() -> LP.userInfo != before);
        return u;
    }

    /** A post of the user published through the server, with these params; returns its stored row. */
    JSONObject post(JSONObject u, String category, String title, String... params) {
        StringBuilder q = new StringBuilder("publishinformation?token=" + u.getString("token") + "&category_id=" + category
                + "&title=" + enc(title));
        for (int i = 0; i < params.length; i += 2) {
            q.append('&').append(params[i]).append('=').append(enc(params[i + 1]));
        }
        return server.find("info", "id", api(q.toString()).getString("data"));
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
