package com.welteza.wwbike.activity;

import com.welteza.wwbike.AppTest;
import com.welteza.wwbike.utils.PreferenceUtil;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class MainActivityTest extends AppTest {

    private MainActivity loggedIn(String phone) {
        PreferenceUtil.commitString("key_app_sid", server.user(phone).sid);
        return launch(MainActivity.class, null);
    }

    @Test
    public void failedVersionCheckDoesNotCrash() throws Exception {
        MainActivity activity = loggedIn("13800138000");
        server.stop();
        // The check goes out 3 s after the start and fails at once: its reply must not reach
        // case 125 as a String.
        int[] ticks = {0};
        waitFor(() -> ++ticks[0] > 100);
        assertFalse(activity.isFinishing());
    }
}
