/*
 * Checks that a failure report's photo reaches the server. The reply handler keeps a copy of each
 * message delivered on the main looper, and the test compares the stored report with the photo's
 * name and size.
 */
package com.welteza.wwbike.okhttp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.welteza.wwbike.AppTest;
import com.welteza.wwbike.utils.PreferenceUtil;

import org.junit.Test;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import cn.finalteam.galleryfinal.model.PhotoInfo;

import static org.junit.Assert.assertEquals;

public class HttpParameterUtilTest extends AppTest {
    private final List<Message> replies = new LinkedList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The looper recycles a message once handleMessage returns, so a copy is kept instead
            // of msg itself.
            replies.add(Message.obtain(msg));
        }
    };

    @Test
    public void failureReportUploadsItsPhoto() throws Exception {
        PreferenceUtil.commitString("key_app_sid", server.user("13800138000").sid);
        File photo = File.createTempFile("bike", ".jpg");
        // 1234 zero bytes give a known size: the report's files entry must map the temp file's
        // name to exactly 1234.
        Files.write(photo.toPath(), new byte[1234]);
        PhotoInfo info = new PhotoInfo();
        info.setPhotoPath(photo.getPath());
        HttpParameterUtil.getInstance().requestSubmitFailureReport("4", "100001", "flat tyre",
                Collections.singletonList(info), handler);
        waitFor(() -> !replies.isEmpty());
        assertEquals(135, replies.get(0).what);
        Map<String, Object> report = server.feedback().get(0);
        assertEquals("flat tyre", report.get("note"));
        assertEquals(Collections.singletonMap(photo.getName(), 1234), report.get("files"));
    }
}
