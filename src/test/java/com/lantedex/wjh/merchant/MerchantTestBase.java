/*
 * Shared helpers for the merchant tests. shop() registers and logs a user in, and keeps the
 * server-side record in me, so tests change server state by writing to it. hub() opens the
 * merchant centre and waits until the app's LP state matches me. The picture helpers answer camera
 * and gallery requests with small blank bitmaps, and the list helpers render every adapter row as
 * text for comparison.
 */
package com.lantedex.wjh.merchant;

import static com.lantedex.wjh.R.id.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.*;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.R;
import com.lantedex.wjh.activity.BusinesscenterInformationActivity;
import com.lantedex.wjh.activity.LoginActivity;
import com.lantedex.wjh.util.LP;

import org.junit.Assert;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Objects;

public abstract class MerchantTestBase extends AppTestBase {

	/**
	 * The logged-in user's record as the fake server holds it; a put on it changes what the server
	 * reports next.
	 */
	protected JSONObject me;

	/** A new user, reviewed (verification, isvip) from outside, logged in on the login screen. */
	protected JSONObject shop(String phone, String verification, boolean vip) {
		me = register(phone, "");
		me.put("verification", verification);
		if (vip) {
			me.put("isvip", "1");
		}
		var login = start(LoginActivity.class);
		type(login, login_edit_username, phone);
		type(login, login_edit_pwd, "secret1");
		click(login, login_tv_true);
		// Login counts as done once LP.TOKEN is non-empty.
		waitFor(() -> !LP.TOKEN.isEmpty());
		// Drops the screens the login started, so later next() calls return only what the test
		// itself triggers.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return me;
	}

	/** The merchant centre once it has read the shop back. */
	protected BusinesscenterInformationActivity hub() {
		var hub = start(BusinesscenterInformationActivity.class);
		// The centre must have read back the current verification and isvip before tiles are
		// clicked, or gating uses stale values. Objects.equals also covers an isvip that was never
		// set.
		waitFor(() -> me.getString("verification").equals(LP.verification) && Objects.equals(me.getString("isvip"), LP.userInfo.getIsvip()));
		return hub;
	}

	protected <T extends Activity> T open(int tile, Class<T> type) {
		var hub = hub();
		click(hub, tile);
		// Starts whatever screen the tile launched from that centre.
		return start(type, next(hub));
	}

	protected static File save(Bitmap b, String path) {
		try (FileOutputStream os = new FileOutputStream(path)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, os);
		} catch (IOException e) {
			// A failed write fails the test as an AssertionError.
			throw new AssertionError(e);
		}
		return new File(path);
	}

	private static File picture(String path) {
		// A blank 60×40 bitmap saved as PNG serves as every camera or gallery picture.
		return save(Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888), path);
	}

	/** The next screen started with the action (null: a camera or crop). */
	protected static Intent asked(Activity a, String action) {
		// Idling the main looper first makes any pending starts visible to next().
		shadowOf(Looper.getMainLooper()).idle();
		var it = next(a);
		// Skips started intents until one matches. A null action accepts any intent carrying
		// EXTRA_OUTPUT, which both the camera and the crop requests do.
		while (!(action == null ? it.hasExtra(MediaStore.EXTRA_OUTPUT) : action.equals(it.getAction()))) {
			it = next(a);
		}
		return it;
	}

	protected static void takePhoto(Activity a) {
		var camera = asked(a, null);
		// The file is written at the path the app asked for, then RESULT_OK is returned with no
		// data, the way a camera answers.
		picture(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
	}

	/** Taps a picture slot, then 相机 or 相册. */
	protected static void pictureInto(Activity a, int slot, boolean camera) {
		click(a, slot);
		// The dialog's positive button picks the camera and the negative one the gallery.
		ShadowAlertDialog.getLatestAlertDialog().getButton(camera ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE).performClick();
		if (camera) {
			takePhoto(a);
		} else {
			var pick = asked(a, Intent.ACTION_PICK);
			var f = picture(RuntimeEnvironment.getApplication().getCacheDir() + "/picked.png");
			// The gallery answer returns the picture as a file URI in the result's data.
			shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		}
	}

	protected static void tapAndConfirm(ListView lv, int position, int button, String question) {
		row(lv, position).findViewById(button).performClick();
		var ask = ShadowAlertDialog.getLatestAlertDialog();
		Assert.assertEquals(question, shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	/** Asks to delete row first, then row second before the first answer comes; confirms the second after it. */
	protected static void deleteTwoAtOnce(ListView lv, int first, int second) {
		ShadowToast.reset();
		tapAndConfirm(lv, first, item_prize_advertisement_tv_price_shanchu, "您确定要删除吗?");
		// The second row's delete dialog opens before the first deletion answers. It is confirmed
		// only after the first success toast, so the second delete runs on the already-refreshed
		// list.
		row(lv, second).findViewById(item_prize_advertisement_tv_price_shanchu).performClick();
		waitForToast("删除成功");
		ShadowToast.reset();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitForToast("删除成功");
	}

	/** The image view shows a fetched picture, not the layout's placeholder. */
	protected static boolean fetched(ImageView v) {
		// True once the drawable no longer comes from the zhanwei placeholder resource.
		return shadowOf(v.getDrawable()).getCreatedFromResId() != R.drawable.zhanwei;
	}

	protected static ListView list(Activity a, int id) {
		return ((PullToRefreshListView) a.findViewById(id)).getRefreshableView();
	}

	protected static View row(ListView lv, int position) {
		// The pull-to-refresh list wraps its adapter with headers, so the inner adapter is used. A
		// null convertView makes it build a fresh row view each time.
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(position, null, lv);
	}

	/** Each row as the adapter draws it, one a line. */
	protected static String rows(ListView lv) {
		var sb = new StringBuilder();
		for (int i = 0; i < ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount(); i++) {
			// Each row's text is trimmed and its lines joined by spaces, giving for example "T12 D
			// 9 修改 删除".
			sb.append(texts(row(lv, i)).trim().replace('\n', ' ')).append('\n');
		}
		return sb.toString();
	}
}
