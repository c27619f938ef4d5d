/*
 * Checks that the package's launcher entry resolves first to LoginActivity and starts it with that
 * same main intent. It prints the server port, the activity name and every shown text, and
 * requires one of the two login words among the texts.
 */
package com.lantedex.wjh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.lantedex.wjh.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The README's start command: the replacement server, then the launcher screen, printed as the user sees it. */
public class StartAppTest extends AppTestBase {

    @Test
    public void launcherShowsLoginScreen() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.lantedex.wjh");
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // found.get(0) throws if no launcher activity matches, which fails the test.
        assertEquals(LoginActivity.class.getName(), found.get(0).activityInfo.name);
        LoginActivity login = start(LoginActivity.class, main);
        String shown = texts(login.getWindow().getDecorView());
        System.out.println("replacement server on 127.0.0.1:" + server.port() + "\n--- " + found.get(0).activityInfo.name + " ---\n" + shown);
        assertTrue(shown.contains("登录") || shown.contains("登陆"));
    }
}
