/*
 * Drives rides from unlock to payment against the stub server and stub locks: a GPRS bike ending
 * in a paid order, the guide's first offer, distance built from location fixes, a bluetooth lock
 * that must report closed before the ride ends, and payments that fail. Each test starts as a
 * logged-in user with a stored starting position and bluetooth turned on; started follows the
 * activity chain, skipping dialogs it does not ask for, and waitFor pumps the looper until replies
 * land.
 */
package com.welteza.wwbike.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.widget.TextView;

import com.welteza.wwbike.AppTest;
import com.welteza.wwbike.R;
import com.welteza.wwbike.dialog.DialogCustomLockWaitingActivity;
import com.welteza.wwbike.dialog.DialogFavorableActivity;
import com.welteza.wwbike.dialog.DialogLockPwdActivity;
import com.welteza.wwbike.jiaweilock.JiaweiUnlockWaitingActivity;
import com.welteza.wwbike.utils.PreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;

import stub.devices.BleLock;
import stub.devices.GkLock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BillingActivityTest extends AppTest {
    private static final String PHONE = "13800138000";

    @Before
    public void logIn() {
        PreferenceUtil.commitString("key_app_sid", server.user(PHONE).sid);
        PreferenceUtil.commitString("key_app_phone", PHONE);
        PreferenceUtil.commitString("key_app_latitude", "22.5452");
        PreferenceUtil.commitString("key_app_longitude", "114.0601");
        BleLock.turnOnPhoneBluetooth();
    }

    /** Waits until the activity starts cls (skipping the dialogs it opened before) and starts it. */
    private static <T extends Activity> T started(Activity from, Class<T> cls) throws Exception {
        // A one-element array holds the match because the lambda may only capture effectively
        // final locals.
        Intent[] found = {null};
        waitFor(() -> {
            // Each call pops one started intent, so intents for other classes are consumed and
            // dropped until cls appears or waitFor times out.
            Intent i = shadowOf(from).getNextStartedActivity();
            if (i != null && i.getComponent().getClassName().equals(cls.getName())) found[0] = i;
            return found[0] != null;
        });
        return Robolectric.buildActivity(cls, found[0]).setup().get();
    }

    /** Unlocks GPRS bike 100003 as ScanUnlockActivity's JiaweiUnlockWaitingActivity does. */
    private BillingActivity gprsRide() throws Exception {
        // Empty title and lock MAC, with only the bike number filled in.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JiaweiUnlockWaitingActivity.class)
                .putExtra("title", "").putExtra("bikeNo", "100003").putExtra("lockMac", "");
        return started(launch(JiaweiUnlockWaitingActivity.class, intent), BillingActivity.class);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void gprsRideEndsInAPaidOrder() throws Exception {
        BillingActivity billing = gprsRide();
        DialogLockPwdActivity pwd = started(billing, DialogLockPwdActivity.class);
        assertEquals("1357", text(pwd, R.id.tv_lock_pwd));
        // Waiting until the seconds field reads 01 ensures at least one second of ride time has
        // passed before ending it.
        waitFor(() -> text(billing, R.id.tv_s).equals("01"));
        click(billing, R.id.btn_end_billing);
        OrderPayActivity pay = started(billing, OrderPayActivity.class);
        waitFor(billing::isFinishing);
        // bike 100003 costs 2.00 per started half hour
        assertEquals("2.00 元", text(pay, R.id.tv_order_money));
        // A ride of about one second is shown as 1 minute.
        assertEquals("骑行时间：1 分钟", text(pay, R.id.tv_order_time));
        // A null ride on the server means it has been closed.
        assertNull(server.user(PHONE).ride);
        click(pay, R.id.btn_pay_balance);
        waitFor(pay::isFinishing);
        assertTrue(server.user(PHONE).rides.get(0).paid);
        // Paying 2.00 from balance leaves 18.00, so the user starts with 20.00.
        assertEquals(new BigDecimal("18.00"), server.user(PHONE).balance);
    }

    @Test
    public void guideShowsTheServersFirstOffer() throws Exception {
        BillingActivity billing = gprsRide();
        click(billing, R.id.sdv_guide);
        DialogFavorableActivity offer = started(billing, DialogFavorableActivity.class);
        // The dialog's title view is looked up until it exists, since the offer text arrives from
        // the server after the dialog starts.
        waitFor(() -> offer.findViewById(R.id.tv_title) != null);
        assertEquals("新用户首骑免费", text(offer, R.id.tv_title));
        // The offer dialog must stay open rather than closing itself.
        assertFalse(offer.isFinishing());
    }

    @Test
    public void locationFixesAddEverySegmentButAFailedFix() throws Exception {
        // Granted before the screen starts, so it can register for location updates.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        BillingActivity billing = gprsRide();
        LocationManager manager = (LocationManager) billing.getSystemService(Context.LOCATION_SERVICE);
        // fixes come 10 s apart (the screen's scan span), all before the first submit: 616 m east,
        // a failed fix (0, 0), then 616 m further east
        double[] longitudes = {114.0601, 114.0661, 0, 114.0721};
        for (int i = 0; i < longitudes.length; i++) {
            Location fix = new Location(LocationManager.GPS_PROVIDER);
            // Latitude 0 is used only for the failed fix, so that fix is exactly (0, 0).
            fix.setLatitude(longitudes[i] == 0 ? 0 : 22.5452);
            fix.setLongitude(longitudes[i]);
            // i times 10 s in nanoseconds; the long literal keeps the product from overflowing
            // int.
            fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + i * 10_000_000_000L);
            shadowOf(manager).simulateLocation(fix);
        }
        waitFor(() -> text(billing, R.id.tv_distance_unit).equals("km"));
        // 616 m plus 616 m, with the failed fix skipped and the last leg measured from the second
        // fix, gives 1232 m, shown as 1.23 km.
        assertEquals("1.23", text(billing, R.id.tv_distance));
        waitFor(() -> server.user(PHONE).ride.distance == 1232);
    }

    @Test
    public void bluetoothLockRideEndsWhenTheLockReportsClosed() throws Exception {
        // Installs a stub lock whose number matches the lockNumber extra passed below.
        GkLock lock = GkLock.install("171000000001", "380", "01", "3f6a1c9e8b2d4f70a5c3e1b9d7f20468");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlockWaitingActivity.class)
                .putExtra("title", "").putExtra("bikeNo", "100001").putExtra("lockNumber", "171000000001");
        BillingActivity billing = started(launch(UnlockWaitingActivity.class, intent), BillingActivity.class);
        // The unlock waiting screen must have opened the lock before billing starts.
        assertTrue(lock.isOpen());
        click(billing, R.id.btn_end_billing);
        DialogCustomLockWaitingActivity waiting = started(billing, DialogCustomLockWaitingActivity.class);
        // the lock is still open: the dialog keeps querying and the ride goes on
        waitFor(lock::isConnected);
        // waitFor returns on its 41st pass, about 41 looper rounds of 50 ms plus 20 ms sleeps,
        // long enough for the dialog to query the open lock several times.
        int[] passes = {0};
        waitFor(() -> ++passes[0] > 40);
        assertNotNull("ended while the lock was open", server.user(PHONE).ride);
        lock.close();
        // Once the lock reports closed, the payment screen is started from the waiting dialog, not
        // from the billing screen.
        OrderPayActivity pay = started(waiting, OrderPayActivity.class);
        waitFor(billing::isFinishing);
        assertNull(server.user(PHONE).ride);
        // Bike 100001 charges 1.00 for this short ride.
        assertEquals("1.00 元", text(pay, R.id.tv_order_money));
    }

    @Test
    public void paymentsThatCannotPayAreRefused() throws Exception {
        // A balance below the 2.00 fare, so paying from balance must fail.
        server.user(PHONE).balance = new BigDecimal("1.00");
        BillingActivity billing = gprsRide();
        click(billing, R.id.btn_end_billing);
        OrderPayActivity pay = started(billing, OrderPayActivity.class);
        click(pay, R.id.btn_pay_balance);
        // The toast shows the server's message for a balance that is too low.
        waitFor(() -> "余额不足 / balance too low".equals(ShadowToast.getTextOfLatestToast()));
        click(pay, R.id.btn_pay_wechat);
        waitFor(() -> "unpaid".equals(ShadowToast.getTextOfLatestToast()));
        // After both failures the payment screen stays open, the ride stays unpaid and the balance
        // is unchanged.
        assertFalse(pay.isFinishing());
        assertFalse(server.user(PHONE).rides.get(0).paid);
        assertEquals(new BigDecimal("1.00"), server.user(PHONE).balance);
    }
}
