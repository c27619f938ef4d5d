package com.lantedex.wjh.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.activity.MainhxActivity;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.EditDataActivity;
import com.lantedex.wjh.activity.IndustryActivity;
import com.lantedex.wjh.activity.LoginActivity;
import com.lantedex.wjh.activity.StartPositionActivity;
import com.lantedex.wjh.datepicker.wheelview.WheelView;
import com.lantedex.wjh.util.LP;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.FileOutputStream;
import java.time.LocalDate;

/** Edit my profile from 我的: every field through its own picker, saved, and shown again. */
public class ProfileTest extends AppTestBase {

    private static String text(Activity a, int id) {
        return texts(a.findViewById(id)).trim();
    }

    /** The picture app writes a photo where the intent asks and answers OK. */
    private static void shoot(Activity a, Intent photoIntent) throws Exception {
        Uri photo = photoIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(a).receiveResult(photoIntent, Activity.RESULT_OK, new Intent());
    }

    @Test
    public void editProfileAndSeeItAgain() throws Exception {
        JSONObject u = loginNewUser("13400000051", "");
        MainhxActivity tabs = start(MainhxActivity.class);
        click(tabs, R.id.tab_ll_tab_my);
        click(tabs, R.id.tab_me_ll_personal_data);
        EditDataActivity edit = start(EditDataActivity.class, next(tabs));
        type(edit, R.id.edit_data_et_name, "张三");
        click(edit, R.id.edit_data_rb_woman);

        click(edit, R.id.edit_data_et_age);
        assertEquals(View.VISIBLE, edit.findViewById(R.id.personal_data_rl_gone).getVisibility());
        LocalDate birth = LocalDate.now().minusYears(30).minusMonths(6);
        ((WheelView) edit.findViewById(R.id.year)).setCurrentItem(birth.getYear() - 1950);
        ((WheelView) edit.findViewById(R.id.month)).setCurrentItem(birth.getMonthValue() - 1);
        click(edit, R.id.personal_data_btn_finish);
        assertEquals(View.GONE, edit.findViewById(R.id.personal_data_rl_gone).getVisibility());
        assertEquals("30", text(edit, R.id.edit_data_et_age));

        click(edit, R.id.edit_data_ll_industry);
        Intent jobI = next(edit);
        IndustryActivity jobs = start(IndustryActivity.class, jobI);
        ListView list = jobs.findViewById(R.id.industry_lv_listView);
        waitFor(() -> list.getAdapter() != null);
        ListAdapter first = list.getAdapter();
        list.performItemClick(null, 1, 1);
        waitFor(() -> list.getAdapter() != first);
        list.performItemClick(null, 1, 1);
        assertTrue(jobs.isFinishing());
        shadowOf(edit).receiveResult(jobI, Activity.RESULT_OK, shadowOf(jobs).getResultIntent());
        assertEquals("金融    会计", text(edit, R.id.edit_data_tv_industry));

        click(edit, R.id.edit_data_tv_address2);
        Intent mapI = next(edit);
        assertEquals("person", mapI.getStringExtra("address"));
        StartPositionActivity map = start(StartPositionActivity.class, mapI);
        waitFor(() -> LP.city != null);
        type(map, R.id.startposition_search, "哈尔滨站");
        click(map, R.id.start_position_tv_ok);
        waitFor(map::isFinishing);
        shadowOf(edit).receiveResult(mapI, Activity.RESULT_OK, shadowOf(map).getResultIntent());
        assertEquals("哈尔滨站", text(edit, R.id.edit_data_tv_address2));
        assertEquals("45.7667", ReflectionHelpers.getField(edit, "homeLat"));
        assertEquals("126.6385", ReflectionHelpers.getField(edit, "homeLon"));

        click(edit, R.id.edit_data_iv_face);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent camera = next(edit);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shoot(edit, camera);
        Intent crop = next(edit);
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());
        waitForToast("上传成功");
        assertTrue(u.getString("icon").startsWith("files/"));
        assertEquals(u.getString("icon"), LP.userInfo.getIcon());

        click(edit, R.id.edit_data_tv_ok);
        waitForToast("资料更新成功");
        assertEquals("张三|30|女|金融|会计|哈尔滨站|哈尔滨市", String.join("|", u.getString("name"), u.getString("age"),
                u.getString("sex"), u.getString("job"), u.getString("jobtitle"), u.getString("address"), u.getString("city")));
        Intent home = next(edit);
        assertEquals(MainhxActivity.class.getName(), home.getComponent().getClassName());
        tabs = start(MainhxActivity.class, home);
        click(tabs, R.id.tab_ll_tab_my);
        assertEquals("张三", text(tabs, R.id.tab_me_tv_login));
        assertEquals("女", text(tabs, R.id.tab_me_tv_sex));
        assertEquals("30岁", text(tabs, R.id.tab_me_tv_age));
        assertEquals("金融    会计", text(start(EditDataActivity.class), R.id.edit_data_tv_industry));

        LP.loginOut();
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.login_edit_username, "13400000051");
        type(login, R.id.login_edit_pwd, "secret1");
        click(login, R.id.login_tv_true);
        waitFor(login::isFinishing);
        edit = start(EditDataActivity.class);
        assertEquals("张三", text(edit, R.id.edit_data_et_name));
        assertEquals("30", text(edit, R.id.edit_data_et_age));
        assertTrue(((RadioButton) edit.findViewById(R.id.edit_data_rb_woman)).isChecked());
        assertEquals("金融    会计", text(edit, R.id.edit_data_tv_industry));
        assertEquals("哈尔滨站", text(edit, R.id.edit_data_tv_address2));
    }

    @Test
    public void avatarFromAlbum() throws Exception {
        JSONObject u = loginNewUser("13400000052", "");
        EditDataActivity edit = start(EditDataActivity.class);
        click(edit, R.id.edit_data_iv_face);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent album = next(edit);
        assertEquals("android.intent.action.PICK", album.getAction());
        shoot(edit, album);
        waitForToast("上传成功");
        assertEquals(u.getString("icon"), LP.userInfo.getIcon());
        assertTrue(server.find("user", "id", LP.USERID).getString("icon").startsWith("files/"));
    }

    @Test
    public void profileChecks() {
        JSONObject u = loginNewUser("13400000053", "");
        EditDataActivity edit = start(EditDataActivity.class);
        click(edit, R.id.edit_data_tv_ok);
        waitForToast("姓名不能为空");
        type(edit, R.id.edit_data_et_name, "李四");
        click(edit, R.id.edit_data_tv_ok);
        waitForToast("年龄不能为空");
        type(edit, R.id.edit_data_et_age, "41");
        click(edit, R.id.edit_data_tv_ok);
        waitForToast("行业不能为空");
        click(edit, R.id.edit_data_ll_industry);
        shadowOf(edit).receiveResult(next(edit), Activity.RESULT_OK, new Intent().putExtra("job", "金融").putExtra("name", "会计"));
        click(edit, R.id.edit_data_tv_ok);
        waitForToast("地址不能为空");
        assertEquals("", u.getString("name"));
    }
}
