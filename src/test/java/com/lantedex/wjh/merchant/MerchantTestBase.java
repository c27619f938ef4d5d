package com.lantedex.wjh.merchant;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.AppTestBase;

import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.IOException;

/** A logged-in shop, and the camera a screen asks for. */
public abstract class MerchantTestBase extends AppTestBase {

    /** Logs a new user in, then sets the shop's review state and VIP flag on the server as an outside reviewer would. */
    protected JSONObject shop(String phone, String verification, String isvip) {
        JSONObject u = loginNewUser(phone, "");
        u.put("verification", verification);
        u.put("isvip", isvip);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return u;
    }

    /** Answers the camera the activity just started: writes a picture at its EXTRA_OUTPUT path and returns RESULT_OK. */
    protected static void takePhoto(Activity a) {
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = next(a);
        while (!MediaStore.ACTION_IMAGE_CAPTURE.equals(camera.getAction())) {
            camera = next(a);
        }
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.RED);
        try (FileOutputStream os = new FileOutputStream(out.getPath())) {
            b.compress(Bitmap.CompressFormat.PNG, 100, os);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
    }
}
