/*
 * Supplies shared fixtures for the posting, browsing and search tests: a fixed city, users whose
 * server rows carry chosen fields, posts published through the API, and drivers for dialogs and
 * photo pickers. member logs a user in and then waits for the app to reload its user info, so
 * later screens see the new fields. post sends a publish request and returns the stored server
 * row, so tests can both read it and change it. photo answers the camera, crop or gallery request
 * with a PNG written to the path that request names.
 */
package com.lantedex.wjh.posts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.AppTestBase;
import com.lantedex.wjh.bean.UserInfo;
import com.lantedex.wjh.util.LP;

import org.junit.Before;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.StringJoiner;
import java.util.function.BooleanSupplier;

/** Users, posts and photos for the posting, browsing and search jobs. */
abstract class PostsTestBase extends AppTestBase {

	static final String CITY = "哈尔滨市";

	@Before
	public void located() {
		// Set before every test, so a release tile's city check and ReleaseTest's city fields
		// compare against this value.
		LP.city = CITY;
	}

	/** Like waitFor, and lets layout frames run (a spinner reports a selection after one). */
	static void settle(BooleanSupplier condition) {
		waitFor(() -> {
			// Advancing the clock 20 ms on each poll gives posted frames and delayed callbacks a
			// chance to run before the condition is checked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			return condition.getAsBoolean();
		});
	}

	/** Runs the main looper until every request sent so far has been answered. */
	static void answered() {
		// Requests count as pending while any live thread is named "HttpUtils". The idle
		// afterwards runs the callbacks those threads posted to the main looper.
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.isAlive() && t.getName().equals("HttpUtils")));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Logs in a new user; its row gets these fields, read back by the app (findtoken). */
	JSONObject member(String phone, String... fields) {
		return member(loginNewUser(phone, ""), fields);
	}

	JSONObject member(JSONObject u, String... fields) {
		set(u, fields);
		UserInfo before = LP.userInfo;
		LP.getVerifyToken();
		// This is a reference comparison, so any fresh UserInfo object ends the wait, even one
		// with the same fields.
		waitFor(() -> LP.userInfo != before);
		return u;
	}

	JSONObject poster(String phone, String... fields) {
		return set(register(phone, ""), fields);
	}

	static JSONObject set(JSONObject row, String... fields) {
		// Fields are name/value pairs. An odd count makes fields[i + 1] throw
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < fields.length; i += 2) {
			row.put(fields[i], fields[i + 1]);
		}
		return row;
	}

	JSONObject post(JSONObject u, String category, String title, String... params) {
		StringBuilder q = new StringBuilder("publishinformation?token=" + u.getString("token") + "&category_id=" + category
				+ "&title=" + enc(title));
		for (int i = 0; i < params.length; i += 2) {
			q.append('&').append(params[i]).append('=').append(enc(params[i + 1]));
		}
		// The publish reply's "data" holds the new id, and that id fetches the row from the "info"
		// table.
		return server.find("info", "id", api(q.toString()).getString("data"));
	}

	static String enc(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	static String fields(JSONObject row, String... keys) {
		StringJoiner j = new StringJoiner("|");
		for (String k : keys) {
			j.add(row.getString(k));
		}
		return j.toString();
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	static Intent opens(Class<?> screen, Intent it) {
		assertEquals(screen.getName(), it.getComponent().getClassName());
		return it;
	}

	static void dialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a photo slot: 相机 (and the crop when asked) or 相册. */
	static void photo(Activity a, int slot, boolean camera) {
		click(a, slot);
		dialogButton(camera ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE);
		Intent asked = next(a);
		if (!camera) {
			// Each slot writes its own file, named after the view id, so several gallery picks in
			// one test don't overwrite each other.
			File picked = new File(a.getCacheDir(), slot + ".png");
			image(picked.getPath());
			shadowOf(a).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
			return;
		}
		// For the camera, the picture is written where the request's EXTRA_OUTPUT asks. The result
		// then carries no data, and only a crop request, if one follows, gets a second image at
		// its "output" path.
		image(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		shadowOf(a).receiveResult(asked, Activity.RESULT_OK, null);
		Intent crop = next(a);
		if (crop != null) {
			image(((Uri) crop.getParcelableExtra("output")).getPath());
			shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent());
		}
	}

	private static void image(String path) {
		try (FileOutputStream out = new FileOutputStream(path)) {
			// Every injected photo is a 60×40 PNG. ReleaseTest checks that width on a shown face.
			Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			// An IOException becomes an AssertionError, so the test fails instead of needing a
			// throws clause.
			throw new AssertionError(e);
		}
	}
}
