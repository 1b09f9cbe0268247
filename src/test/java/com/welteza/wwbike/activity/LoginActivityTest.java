/*
 * Checks the launcher's login screen against the stub server: the form showing, a known user
 * logging in with picture and SMS codes, a wrong SMS code being refused, and a new number
 * registering. getCodes fetches both codes the way a user would, and each test then types the SMS
 * code and submits; on success the activity finishes after starting MainActivity and storing the
 * user's session data in preferences.
 */
package com.welteza.wwbike.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.welteza.wwbike.AppTest;
import com.welteza.wwbike.R;
import com.welteza.wwbike.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginActivityTest extends AppTest {

    /**
     * Resolves the manifest's launcher for this package and asserts it is LoginActivity, so a
     * change of launcher fails here instead of later.
     */
    private LoginActivity startLauncher() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setPackage("com.welteza.wwbike");
        String name = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0).activityInfo.name;
        assertEquals(LoginActivity.class.getName(), name);
        return Robolectric.buildActivity(LoginActivity.class, launcher).setup().get();
    }

    /** Picture code, then the SMS code the server sends, typed as a user would. */
    private void getCodes(LoginActivity activity, String phone) throws Exception {
        ((EditText) activity.findViewById(R.id.et_phone)).setText(phone);
        click(activity, R.id.tv_img_send);
        // The picture-code button hides once the picture request is done, after which the server
        // has a picture code for this number.
        waitFor(() -> activity.findViewById(R.id.tv_img_send).getVisibility() == View.GONE);
        ((EditText) activity.findViewById(R.id.et_img_auth_code)).setText(server.pictureCode(phone));
        click(activity, R.id.tv_send);
        // Returns once the server has sent an SMS code; callers type it themselves, or a wrong
        // one.
        waitFor(() -> server.lastSmsCode(phone) != null);
    }

    @Test
    public void launcherShowsTheLoginForm() {
        LoginActivity activity = startLauncher();
        // Phone, SMS code, picture code and login button must all be visible on the first screen.
        for (int id : new int[]{R.id.et_phone, R.id.et_auth_code, R.id.et_img_auth_code, R.id.btn_login}) {
            assertTrue(activity.findViewById(id).isShown());
        }
    }

    @Test
    public void seededUserLogsIn() throws Exception {
        LoginActivity activity = startLauncher();
        getCodes(activity, "13800138000");
        ((EditText) activity.findViewById(R.id.et_auth_code)).setText(server.lastSmsCode("13800138000"));
        click(activity, R.id.btn_login);
        waitFor(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extra tells MainActivity which screen it came from; registration passes
        // RegisterActivity instead.
        assertEquals("LoginActivity", main.getStringExtra("activity"));
        assertEquals(server.user("13800138000").sid, PreferenceUtil.getString("key_app_sid", ""));
        assertEquals("13800138000", PreferenceUtil.getString("key_app_phone", ""));
        // Session id, phone and nickname must all be stored locally, matching the server's user.
        assertEquals(server.user("13800138000").nickname, PreferenceUtil.getString("key_app_nickname", ""));
    }

    @Test
    public void wrongSmsCodeShowsTheServersMessage() throws Exception {
        LoginActivity activity = startLauncher();
        getCodes(activity, "13800138000");
        // Picks a six-digit code guaranteed to differ from the one the server sent.
        String wrong = server.lastSmsCode("13800138000").equals("000000") ? "111111" : "000000";
        ((EditText) activity.findViewById(R.id.et_auth_code)).setText(wrong);
        click(activity, R.id.btn_login);
        // The toast must show the server's own error text, and the login screen must stay open.
        waitFor(() -> "短信验证码错误 / wrong SMS code".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newPhoneRegistersWithoutReferrer() throws Exception {
        LoginActivity activity = startLauncher();
        // tv_register switches the same activity to its registration form, which submits through
        // btn_register.
        click(activity, R.id.tv_register);
        getCodes(activity, "13600136000");
        ((EditText) activity.findViewById(R.id.et_auth_code)).setText(server.lastSmsCode("13600136000"));
        click(activity, R.id.btn_register);
        waitFor(activity::isFinishing);
        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals("RegisterActivity", main.getStringExtra("activity"));
        // The server must have created a user for the new number, whose session id is now stored
        // locally.
        assertEquals(server.user("13600136000").sid, PreferenceUtil.getString("key_app_sid", ""));
    }
}
