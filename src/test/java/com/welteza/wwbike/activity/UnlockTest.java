/*
 * Unlocks bikes through the app's screens, against Bluetooth locks from stub.devices and the test
 * server. Every test starts logged in with the phone's Bluetooth on. It installs a lock where one
 * is needed and reaches a waiting screen either by typing a bike number or through MainActivity's
 * long-press auto unlock. It then checks the BillingActivity intent, the lock's open state and the
 * rider the server records. Refusal cases check instead that no screen follows and no rider is
 * set.
 */
package com.welteza.wwbike.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.welteza.wwbike.AppTest;
import com.welteza.wwbike.MyApplication;
import com.welteza.wwbike.R;
import com.welteza.wwbike.dialog.DialogFavorableActivity;
import com.welteza.wwbike.dialog.DialogScanBleActivity;
import com.welteza.wwbike.jiaweilock.JiaweiUnlockWaitingActivity;
import com.welteza.wwbike.model.ModelUnlock;
import com.welteza.wwbike.nokelock.BaseAutoUnlockActivity;
import com.welteza.wwbike.nokelock.NokeAutoUnlockActivity;
import com.welteza.wwbike.nokelock.NokeUnlockWaitingActivity;
import com.welteza.wwbike.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import stub.devices.BleLock;
import stub.devices.GkLock;
import stub.devices.NokeLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnlockTest extends AppTest {
    /**
     * Shared by the Noke tests; nokeAuto receives this address with its colons removed.
     */
    private static final String NOKE_MAC = "D0:3E:7D:00:00:02";
    private static final String NOKE_KEY = "6b1f9a3c0d7e2b85f4a6c9d1e3b7052a";

    /**
     * Runs before each test, so every launched screen finds a session and a phone number in
     * preferences, and LE scans can find the installed locks.
     */
    @Before
    public void logIn() {
        PreferenceUtil.commitString("key_app_sid", server.user("13800138000").sid);
        PreferenceUtil.commitString("key_app_phone", "13800138000");
        BleLock.turnOnPhoneBluetooth();
    }

    /** Types the bike number on ScanUnlockActivity and confirms; returns the waiting screen it opens. */
    private <T extends Activity> T byNumber(String bikeNo, Class<T> cls) throws Exception {
        ScanUnlockActivity scan = launch(ScanUnlockActivity.class, null);
        ((EditText) scan.findViewById(R.id.et_bike_number)).setText(bikeNo);
        click(scan, R.id.btn_unlock_confirm);
        waitFor(scan::isFinishing);
        return next(scan, cls);
    }

    /** Runs the waiting screen until it closes; asserts it opened BillingActivity for the ride on bikeNo. */
    private void unlocksToBilling(Activity waiting, String bikeNo) throws Exception {
        waitFor(waiting::isFinishing);
        Intent billing = shadowOf(waiting).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals(bikeNo, billing.getStringExtra("bikeNo"));
        // The ModelUnlock handed on must carry the server's id for this bike, and the server must
        // list this test's phone as the bike's rider.
        assertEquals(server.bike(bikeNo).id, ((ModelUnlock) billing.getSerializableExtra("modelUnlock")).getId());
        assertEquals("13800138000", server.bike(bikeNo).rider.phone);
    }

    /** MainActivity's long press on the auto-unlock button, the scan's result handed back to it. */
    private <T extends Activity> T longPress(int result, Class<T> cls) throws Exception {
        MainActivity main = launch(MainActivity.class, null);
        // toUnlockActivity needs the user info and the ride/unpaid-order checks answered first;
        // the offers dialog (113) follows the unpaid-order check
        waitFor(() -> {
            // getNextStartedActivity removes each intent it returns, so every screen started
            // before the offers dialog is discarded along the way.
            Intent i = shadowOf(main).getNextStartedActivity();
            return i != null && i.getComponent() != null
                    && i.getComponent().getClassName().equals(DialogFavorableActivity.class.getName());
        });
        waitFor(() -> MyApplication.instance.getModelUserInfo() != null);
        // the system config (126) offers auto unlock; its button opens the long-press panel
        waitFor(() -> main.findViewById(R.id.rl_auto_unlock_1).isShown());
        click(main, R.id.rl_auto_unlock_1);
        assertTrue(main.findViewById(R.id.ll_auto_2).isShown());
        // performLongClick returns true only when a long-click listener handled the press.
        assertTrue(main.findViewById(R.id.ll_auto_2).performLongClick());
        ShadowActivity.IntentForResult scan = shadowOf(main).getNextStartedActivityForResult();
        // The test launches the scan dialog itself with the intent MainActivity asked a result
        // for, waits for it to close and then feeds its result code back. The two long-press tests
        // show code 96 and code 95 leading to different unlock screens.
        DialogScanBleActivity dialog = launch(DialogScanBleActivity.class, scan.intent);
        waitFor(dialog::isFinishing);
        assertEquals(result, shadowOf(dialog).getResultCode());
        shadowOf(main).receiveResult(scan.intent, result, null);
        return next(main, cls);
    }

    @Test
    public void gkLockByNumber() throws Exception {
        GkLock lock = GkLock.install("171000000001", "360", "01", "3f6a1c9e8b2d4f70a5c3e1b9d7f20468");
        unlocksToBilling(byNumber("100001", UnlockWaitingActivity.class), "100001");
        assertTrue(lock.isOpen());
    }

    @Test
    public void gkFaultFrameFilesReportAndCloses() throws Exception {
        GkLock lock = GkLock.install("171000000001", "360", "01", "3f6a1c9e8b2d4f70a5c3e1b9d7f20468");
        // With fault "fb", an authorised unlock gets frame(0x92, fb), that is 7b 5b 01 92 fb plus
        // the xor byte. The filed report's note must therefore contain the length, function and
        // code as hex, "0192fb".
        lock.setFault("fb");
        UnlockWaitingActivity waiting = byNumber("100001", UnlockWaitingActivity.class);
        // Waits for both the closed screen and a stored report, since either may come first.
        waitFor(() -> waiting.isFinishing() && !server.feedback().isEmpty());
        assertNull(shadowOf(waiting).getNextStartedActivity());
        assertEquals("100001", server.feedback().get(0).get("carNumber"));
        assertTrue(server.feedback().get(0).get("note").toString().contains("0192fb"));
        assertNull(server.bike("100001").rider);
    }

    @Test
    public void nokeLockByNumber() throws Exception {
        NokeLock lock = NokeLock.install(NOKE_MAC, NOKE_KEY, "a1b2c3d4e5f6");
        unlocksToBilling(byNumber("100002", NokeUnlockWaitingActivity.class), "100002");
        assertTrue(lock.isOpen());
    }

    @Test
    public void wrongNokePasswordIsRefused() throws Exception {
        // This password differs from the a1b2c3d4e5f6 the other Noke tests install, so this unlock
        // has to fail.
        NokeLock lock = NokeLock.install(NOKE_MAC, NOKE_KEY, "000000000000");
        server.bike("100002").hasGPRS = "0"; // no GPRS fallback: the lock alone decides
        NokeUnlockWaitingActivity waiting = byNumber("100002", NokeUnlockWaitingActivity.class);
        waitFor(waiting::isFinishing);
        assertNull(shadowOf(waiting).getNextStartedActivity());
        assertFalse(lock.isOpen());
        assertNull(server.bike("100002").rider);
    }

    @Test
    public void gprsLockByNumber() throws Exception {
        // No lock is installed, so bike 100003 reaches billing through the server alone, via
        // JiaweiUnlockWaitingActivity.
        unlocksToBilling(byNumber("100003", JiaweiUnlockWaitingActivity.class), "100003");
    }

    @Test
    public void longPressFindsGkLock() throws Exception {
        // A second GK lock, with its own number, voltage and key, for bike 100004. Scan result 96
        // must lead to BaseAutoUnlockActivity and then to billing.
        GkLock lock = GkLock.install("171000000004", "355", "02", "9c0e2a4b6d8f1a3c5e7b9d0f2a4c6e81");
        unlocksToBilling(longPress(96, BaseAutoUnlockActivity.class), "100004");
        assertTrue(lock.isOpen());
    }

    /** NokeAutoUnlockActivity for the given bike and lock (MainActivity's long press passes both empty). */
    private NokeAutoUnlockActivity nokeAuto(String bikeNo, String lockMac) {
        // The application context is the caller, since no activity starts this screen here.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NokeAutoUnlockActivity.class)
                .putExtra("bikeNo", bikeNo).putExtra("lockMac", lockMac);
        return launch(NokeAutoUnlockActivity.class, intent);
    }

    @Test
    public void nokeAutoUnlockOpensThePassedLockOnly() throws Exception {
        // Both locks share the key and the password and differ only in address, so only the
        // address passed in the intent can decide which one opens.
        NokeLock other = NokeLock.install("D0:3E:7D:00:00:09", NOKE_KEY, "a1b2c3d4e5f6");
        NokeLock lock = NokeLock.install(NOKE_MAC, NOKE_KEY, "a1b2c3d4e5f6");
        unlocksToBilling(nokeAuto("100002", NOKE_MAC.replace(":", "")), "100002");
        assertTrue(lock.isOpen());
        assertFalse(other.isOpen());
    }

    @Test
    public void nokeAutoUnlockRefusedByTheServerSendsNoGprsCommand() throws Exception {
        NokeLock.install("D0:3E:7D:00:00:09", NOKE_KEY, "a1b2c3d4e5f6"); // a lock the server does not know
        NokeAutoUnlockActivity auto = nokeAuto("100002", "D03E7D000009");
        waitFor(auto::isFinishing);
        // past the 5.8 s fallback and long enough for its status polls
        int[] passes = {0};
        // True on the 201st check, so the test runs 200 rounds after the screen closes before
        // reading the server's counters.
        waitFor(() -> ++passes[0] > 200);
        // Zero GPRS commands shows that the server's refusal also kept the fallback from
        // commanding the bike.
        assertEquals(0, server.bike("100002").gprsCommands);
        assertNull(server.bike("100002").rider);
    }

    @Test
    public void longPressFindsNokeLock() throws Exception {
        NokeLock lock = NokeLock.install(NOKE_MAC, NOKE_KEY, "a1b2c3d4e5f6");
        // Scan result 95 leads to NokeAutoUnlockActivity, which must still open the lock for bike
        // 100002 although the long press passes no bike or lock.
        unlocksToBilling(longPress(95, NokeAutoUnlockActivity.class), "100002");
        assertTrue(lock.isOpen());
    }
}
