/*
 * Drives account screens end to end against the stub server: changing the verified phone,
 * real-name verification, the wallet's balance list, failure reports, the language switch and the
 * about page. Each test stores a server session id in preferences to act as a logged-in user,
 * launches or follows activities, and calls waitFor to pump the looper until the asynchronous
 * reply shows on screen or on the server.
 */
package com.welteza.wwbike.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welteza.wwbike.AppTest;
import com.welteza.wwbike.R;
import com.welteza.wwbike.model.ModelBalanceDetail;
import com.welteza.wwbike.utils.PreferenceUtil;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /**
     * Stores the session id the stub server holds for that number, so screens launched afterwards
     * act as that user.
     */
    private void logIn(String phone) {
        PreferenceUtil.commitString("key_app_sid", server.user(phone).sid);
    }

    /**
     * Works for inputs too, since EditText is a TextView; any other view type throws
     * ClassCastException.
     */
    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Picture code, then the SMS code sent to the number in et_phone, typed in. */
    private void getCodes(VerificationPhoneActivity a, String phone) throws Exception {
        click(a, R.id.tv_img_send);
        // Waits for the picture-code button to hide before asking the server for the picture code
        // it issued to this number.
        waitFor(() -> a.findViewById(R.id.tv_img_send).getVisibility() == View.GONE);
        type(a, R.id.et_img_auth_code, server.pictureCode(phone));
        click(a, R.id.tv_send);
        // The SMS code is read only once the server has recorded one, since the send request
        // finishes on another thread.
        waitFor(() -> server.lastSmsCode(phone) != null);
        type(a, R.id.et_auth_code, server.lastSmsCode(phone));
    }

    @Test
    public void verifiedPhoneIsChanged() throws Exception {
        logIn("13800138000");
        MyInfoActivity info = launch(MyInfoActivity.class, null);
        waitFor(() -> text(info, R.id.tv_phone).equals("13800138000"));
        click(info, R.id.tv_phone);
        VerificationPhoneActivity a = next(info, VerificationPhoneActivity.class);
        getCodes(a, "13800138000");
        click(a, R.id.btn_submit);
        // The emptied phone field marks the end of the first round.
        waitFor(() -> text(a, R.id.et_phone).isEmpty());
        type(a, R.id.et_phone, "13600136000");
        getCodes(a, "13600136000");
        click(a, R.id.btn_submit);
        waitFor(a::isFinishing);
        assertEquals("13600136000", server.user("13600136000").phone);
        assertEquals("13600136000", PreferenceUtil.getString("key_app_phone", ""));
    }

    @Test
    public void realNameClearsMainBanner() throws Exception {
        server.user("13900139000").allowNoDeposit = 1;
        logIn("13900139000");
        MainActivity main = launch(MainActivity.class, null);
        waitFor(() -> main.findViewById(R.id.rl_not_deposit).getVisibility() == View.VISIBLE);
        assertEquals(main.getString(R.string.text_real_name_unverified_hint), text(main, R.id.tv_top_text));
        VerificationInfoActivity a = launch(VerificationInfoActivity.class,
                new Intent(main, VerificationInfoActivity.class).putExtra("status", 2));
        type(a, R.id.et_name, "鲍勃");
        type(a, R.id.et_id, "11010519491231002X");
        click(a, R.id.btn_submit);
        waitFor(a::isFinishing);
        waitFor(() -> main.findViewById(R.id.rl_not_deposit).getVisibility() == View.GONE);
        assertEquals("鲍勃", server.user("13900139000").realName);
    }

    @Test
    public void balanceDetailRefreshesAndLoadsMore() throws Exception {
        logIn("13800138000");
        for (int i = 0; i < 11; i++) {
            server.user("13800138000").walletLog.add(row("骑行 " + i));
        }
        MyWalletActivity wallet = launch(MyWalletActivity.class, null);
        click(wallet, R.id.btn_detail);
        BalanceDetailActivity a = next(wallet, BalanceDetailActivity.class);
        ListView list = a.findViewById(R.id.lv_record);
        waitFor(() -> list.getVisibility() == View.VISIBLE);
        assertEquals(10, rows(list));
        // Child 0 is the list's pull header, measured at zero height while the header's layout
        // height is 0.
        assertEquals(0, list.getChildAt(0).getHeight()); // the pull header, out of sight until pulled
        View first = list.getChildAt(1);
        // The title's left edge must equal the row's left padding, so it carries no extra margin.
        assertEquals(first.getPaddingLeft(), first.findViewById(R.id.tv_row_title).getLeft());
        // Asking the adapter for the last position returns the footer view itself, and clicking it
        // runs the footer's load-more listener.
        list.getAdapter().getView(list.getCount() - 1, null, list).performClick(); // the footer
        waitFor(() -> rows(list) == 12);
        server.user("13800138000").walletLog.add(0, row("新记录"));
        pullDown(list);
        waitFor(() -> rows(list) == 10);
        // Position 1 is the first data row, since the header takes position 0.
        assertEquals("新记录", ((ModelBalanceDetail) list.getItemAtPosition(1)).getTitle());
    }

    /**
     * One wallet log entry as the stub server stores it: title, amount and time.
     */
    private static Map<String, String> row(String title) {
        Map<String, String> m = new HashMap<>();
        m.put("title", title);
        m.put("money", "-1.00");
        m.put("time", "2024-03-02 10:00:00");
        return m;
    }

    /**
     * Data rows only: the header and footer views are counted by getCount and subtracted here.
     */
    private static int rows(ListView list) {
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Down at y 10, then 19 moves 20 px apart up to y 390 and up at 400: each move grows the
     * header by 10 px, 190 px in all, past the threshold at any density up to 3 (180 px).
     */
    private static void pullDown(ListView list) {
        list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 400; y += 20) {
            list.dispatchTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(0, 500, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void failureReportReachesServer() throws Exception {
        logIn("13800138000");
        FailureReportActivity a = launch(FailureReportActivity.class, null);
        type(a, R.id.et_bike_number, "100001");
        type(a, R.id.et_note, "刹车不灵");
        click(a, R.id.btn_submit);
        waitFor(a::isFinishing);
        Map<String, Object> report = server.feedback().get(0);
        assertEquals("13800138000", report.get("phone"));
        assertEquals("100001", report.get("carNumber"));
        assertEquals("刹车不灵", report.get("note"));
        assertFalse(((String) report.get("type")).isEmpty());
    }

    @Test
    public void languageSwitchReachesMainScreen() throws Exception {
        logIn("13900139000");
        SwitchLanguageActivity a = launch(SwitchLanguageActivity.class, null);
        click(a, R.id.rb_en);
        assertTrue(a.isFinishing());
        MainActivity main = next(a, MainActivity.class);
        waitFor(() -> main.findViewById(R.id.rl_not_deposit).getVisibility() == View.VISIBLE);
        assertEquals("No deposit paid yet. Tap to pay", text(main, R.id.tv_top_text));
        MyWalletActivity wallet = launch(MyWalletActivity.class, null);
        assertEquals("My wallet", text(wallet, R.id.tv_title));
    }

    @Test
    public void aboutDialsHotlineFromConfig() throws Exception {
        AboutUsActivity a = launch(AboutUsActivity.class, null);
        String hotline = (String) server.config.get("hotline");
        waitFor(() -> text(a, R.id.tv_hotline).equals(hotline));
        click(a, R.id.rl_hotline);
        Intent dial = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + hotline, dial.getDataString());
    }
}
