package com.lantedex.wjh.posts;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.bean.UserInfo;
import com.lantedex.wjh.util.LP;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.nio.charset.StandardCharsets;

/** Users and posts for the posting, browsing and search jobs. */
abstract class PostsTestBase extends AppTestBase {

    /** The city the location stand-in reports at its default position. */
    static final String CITY = "哈尔滨市";

    @Before
    public void located() {
        LP.city = CITY;
    }

    /** Like waitFor, and lets the screens lay out (a layout, as after a spinner's selection, waits for a frame). */
    static void settle(BooleanSupplier condition) {
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return condition.getAsBoolean();
        });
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

    /** A user registered on the server (not logged in here) with these fields on its row. */
    JSONObject poster(String phone, String... fields) {
        api("getregistervcode?phone=" + phone);
        api("registernew?phone=" + phone + "&password=secret1&code=" + server.codes.get(phone));
        JSONObject u = server.find("user", "username", phone);
        for (int i = 0; i < fields.length; i += 2) {
            u.put(fields[i], fields[i + 1]);
        }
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

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    /** Taps a button of the dialog that shows last (its listener runs on the main looper). */
    static void dialogButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a photo slot and takes a picture with the camera, cropping it when the screen asks for a crop. */
    static void camera(Activity a, int slot) {
        click(a, slot);
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent cam = next(a);
        image(((Uri) cam.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        shadowOf(a).receiveResult(cam, Activity.RESULT_OK, null);
        Intent crop = next(a);
        if (crop != null) {
            image(((Uri) crop.getParcelableExtra("output")).getPath());
            shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
        }
    }

    /** Taps a photo slot and picks a picture from the album. */
    static void album(Activity a, int slot) {
        click(a, slot);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        Intent pick = next(a);
        File picked = new File(a.getCacheDir(), "picked" + slot + ".png");
        image(picked.getPath());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** A small picture at the path, as a camera or album leaves it. */
    static void image(String path) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
