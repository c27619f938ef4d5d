package com.lantedex.wjh.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.LoginActivity;
import com.lantedex.wjh.util.LP;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** A logged-in shop, the pictures a screen asks for, and the end of a list. */
public abstract class MerchantTestBase extends AppTestBase {

    /** Registers a user whose shop review state and VIP flag an outside reviewer has set, and logs in. */
    protected JSONObject shop(String phone, String verification, String isvip) {
        api("getregistervcode?phone=" + phone);
        api("registernew?phone=" + phone + "&password=secret1&code=" + server.codes.get(phone));
        JSONObject u = server.find("user", "username", phone);
        u.put("verification", verification);
        u.put("isvip", isvip);
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_edit_username, phone);
        type(login, R.id.login_edit_pwd, "secret1");
        click(login, R.id.login_tv_true);
        waitFor(() -> !LP.TOKEN.isEmpty());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return u;
    }

    protected static void writePicture(String path, int color) {
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream os = new FileOutputStream(path)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** Answers the camera or crop screen the activity just started: a picture at its EXTRA_OUTPUT path, RESULT_OK. */
    protected static void takePhoto(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = next(a);
        while (!camera.hasExtra(MediaStore.EXTRA_OUTPUT)) {
            camera = next(a);
        }
        writePicture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath(), Color.RED);
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** Taps a picture slot and answers the "相机" choice. */
    protected static void cameraInto(Activity a, int slot) {
        click(a, slot);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        takePhoto(a);
    }

    /** Taps a picture slot, chooses "相册" and picks a picture file from the gallery. */
    protected static void galleryInto(Activity a, int slot) {
        click(a, slot);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent pick = next(a);
        while (!Intent.ACTION_PICK.equals(pick.getAction())) {
            pick = next(a);
        }
        File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
        writePicture(picked.getPath(), Color.BLUE);
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
    }

    /** Scrolls the list to its last row and lets it come to rest there. */
    protected static void scrollToEnd(PullToRefreshListView list) {
        ListView lv = list.getRefreshableView();
        for (int i = 0; i < lv.getCount(); i++) {
            lv.scrollListBy(lv.getHeight());
        }
        list.onScrollStateChanged(lv, ListView.OnScrollListener.SCROLL_STATE_IDLE);
    }
}
