/*
 * Drives MainActivity against the AppTest server: one helper stores a session id so the activity
 * starts logged in, and another feeds it a GPS fix so bike markers appear. Each test then works
 * the views, reads the server's bike and user records, and checks the intents the activity starts.
 * Markers are read as child views of the map view's first child. Where timing matters, the tests
 * run the main looper by hand or poll through waitFor.
 */
package com.welteza.wwbike.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.welteza.wwbike.AppTest;
import com.welteza.wwbike.R;
import com.welteza.wwbike.dialog.DialogForceUpdateActivity;
import com.welteza.wwbike.okhttp.HttpParameterUtil;
import com.welteza.wwbike.utils.PreferenceUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppTest {

    /**
     * The sid goes into preferences before the launch, so the activity already has it when it
     * starts.
     */
    private MainActivity loggedIn(String phone) {
        PreferenceUtil.commitString("key_app_sid", server.user(phone).sid);
        return launch(MainActivity.class, null);
    }

    /** The map stand-in's marker layer: a child view per marker. */
    private static ViewGroup markers(MainActivity activity) {
        return (ViewGroup) ((MapView) activity.findViewById(R.id.bmapView)).getChildAt(0);
    }

    /** Logged in, with a location fix at the seed's bikes. */
    private MainActivity located(String phone) throws Exception {
        MainActivity activity = loggedIn(phone);
        // The fix goes in as a GPS update through Robolectric's LocationManager shadow. The first
        // test expects the same point as the map centre.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(22.5431);
        fix.setLongitude(114.0579);
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        // Returns once any marker exists, not once all of them exist, so callers can index markers
        // straight away.
        waitFor(() -> markers(activity).getChildCount() > 0);
        return activity;
    }

    /**
     * Only this view's own flag is checked, so INVISIBLE and GONE both count as hidden, and a
     * VISIBLE view inside a hidden parent still counts as shown.
     */
    private static boolean shown(MainActivity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void locationFixShowsTheBikesNearItAsMarkers() throws Exception {
        MainActivity activity = located("13800138000");
        // 100001-100004; 100005 is 6 km away
        assertEquals(4, markers(activity).getChildCount());
        LatLng centre = ((MapView) activity.findViewById(R.id.bmapView)).getMap().getMapStatus().target;
        assertEquals(22.5431, centre.latitude, 1e-9);
        assertEquals(114.0579, centre.longitude, 1e-9);
    }

    @Test
    public void reserveAndCancelATappedBike() throws Exception {
        MainActivity activity = located("13800138000");
        markers(activity).getChildAt(0).performClick(); // the nearest: 100002, which has GPRS
        assertTrue(shown(activity, R.id.rl_appointment_bike));
        // Removing every non-digit leaves just the bike number, whatever label text surrounds it.
        assertEquals("100002", ((TextView) activity.findViewById(R.id.tv_appointment_bike_number)).getText()
                .toString().replaceAll("\\D", ""));
        click(activity, R.id.btn_appointment);
        waitFor(() -> shown(activity, R.id.rl_appointment_success));
        assertFalse(shown(activity, R.id.rl_appointment_bike));
        assertSame(server.user("13800138000"), server.bike("100002").reservedBy);
        TextView countDown = (TextView) activity.findViewById(R.id.tv_count_down);
        // A reservation starts at "15:00min", so any other text shows that the countdown has
        // ticked at least once before the cancel.
        waitFor(() -> !countDown.getText().toString().equals("15:00min"));

        click(activity, R.id.btn_cancel);
        waitFor(() -> !shown(activity, R.id.rl_appointment_success));
        assertNull(server.bike("100002").reservedBy);
        // the countdown ends with the reservation (after at most one more tick)
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        // Each wait of a little over a second is followed by running the main looper's pending
        // work. The first pass takes up the one tick still allowed, so the text read here has to
        // stay the same through the second pass.
        String stopped = countDown.getText().toString();
        Thread.sleep(1100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stopped, countDown.getText().toString());
    }

    @Test
    public void rideStartClosesTheReservation() throws Exception {
        MainActivity activity = located("13800138000");
        markers(activity).getChildAt(0).performClick();
        click(activity, R.id.btn_appointment);
        waitFor(() -> shown(activity, R.id.rl_appointment_success));
        // The billing screen is launched directly, not from MainActivity. After the looper runs,
        // MainActivity's reservation panel has to be hidden.
        launch(BillingActivity.class, new Intent(activity, BillingActivity.class).putExtra("bikeNo", "100002"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shown(activity, R.id.rl_appointment_success));
    }

    @Test
    public void redEnvelopeBikeLeadsToItsRules() throws Exception {
        MainActivity activity = located("13800138000");
        ImageView marker = (ImageView) markers(activity).getChildAt(2);
        // assertSame compares Bitmap identity, so marker 2 (bike 100003) must use the activity's
        // own bdBikeMoney bitmap, not an equal copy.
        assertSame(activity.bdBikeMoney.getBitmap(), ((BitmapDrawable) marker.getDrawable()).getBitmap());
        marker.performClick();
        assertEquals("100003", ((TextView) activity.findViewById(R.id.tv_appointment_bike_number)).getText()
                .toString().replaceAll("\\D", ""));
        assertTrue(shown(activity, R.id.rl_red_packet));
        assertEquals(activity.getString(R.string.click_red_packet_bike_button_text),
                ((TextView) activity.findViewById(R.id.btn_appointment)).getText().toString());
        click(activity, R.id.rl_red_packet);
        next(activity, RedEnvelopeRaidersActivity.class);
    }

    @Test
    public void rideInProgressOpensBilling() throws Exception {
        PreferenceUtil.commitString("key_app_sid", server.user("13800138000").sid);
        // The ride starts with no UI: the unlock request goes straight through HttpParameterUtil,
        // and the test waits until the server records the ride before MainActivity is launched.
        HttpParameterUtil.getInstance().requestBikeUnlock("100003", "1", new Handler(Looper.getMainLooper()));
        waitFor(() -> server.user("13800138000").ride != null);
        MainActivity activity = launch(MainActivity.class, null);
        // peek leaves the intent queued, so getNextStartedActivity below still returns it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent billing = shadowOf(activity).getNextStartedActivity();
        assertEquals(BillingActivity.class.getName(), billing.getComponent().getClassName());
        assertEquals("100003", billing.getStringExtra("bikeNo"));
    }

    @Test
    public void forcedUpdateDownloadsTheApk() throws Exception {
        // The server offers version 2 with isforce 1 before the launch. The permissions in
        // activity.perms are granted afterwards.
        server.version.put("no", 2L);
        server.version.put("isforce", 1L);
        MainActivity activity = loggedIn("13800138000");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(activity.perms);
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(activity).peekNextStartedActivity().getAction()));
        // This call removes the ACTION_VIEW intent that peek returned, so the next call yields the
        // force-update dialog's intent.
        File apk = new File(shadowOf(activity).getNextStartedActivity().getData().getPath());
        assertEquals(DialogForceUpdateActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Zip archives, APKs among them, begin with the bytes "PK", so a real package must have
        // been written to the path the intent names.
        assertTrue(new String(Files.readAllBytes(apk.toPath()), "UTF-8").startsWith("PK"));
    }

    @Test
    public void failedVersionCheckDoesNotCrash() throws Exception {
        MainActivity activity = loggedIn("13800138000");
        server.stop();
        // The check goes out 3 s after the start and fails at once: its reply must not reach
        // case 125 as a String.
        int[] ticks = {0};
        // The condition first holds on its 101st check, so this waits through 100 rounds after the
        // server has stopped.
        waitFor(() -> ++ticks[0] > 100);
        assertFalse(activity.isFinishing());
    }
}
