/*
 * Shared steps for the account tests: a one-argument register, and two expect forms that tap a
 * button and then wait for the toast it should show.
 */
package com.lantedex.wjh.account;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.lantedex.wjh.AppTestBase;

/** Steps the account tests share. */
abstract class AccountTestBase extends AppTestBase {

    /** A user registered on the server with password "secret1", not logged in. */
    protected JSONObject register(String phone) {
        return register(phone, "");
    }

    protected static void expect(Activity a, int button, String toast) {
        click(a, button);
        waitForToast(toast);
    }

    /**
     * Types into the field first and then reuses the tap-and-wait form, so the field already holds
     * the text when the button's handler reads it.
     */
    protected static void expect(Activity a, int field, String text, int button, String toast) {
        type(a, field, text);
        expect(a, button, toast);
    }
}
