/*
 * Runs one Robolectric test that boots the app against a local stub server and captures its first
 * screen. The server's base URL is stored in preferences before the launcher activity is built, so
 * the app's requests reach the stub. The main looper is then pumped for a while so replies from
 * other threads can land before the view tree is dumped as text and drawn into a PNG.
 */
package com.welteza.wwbike;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.welteza.wwbike.utils.PreferenceUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import stub.server.BikeServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start here (README): the stub server, then MyApplication and the manifest's launcher
 * activity as Android starts them, in Robolectric. Prints the texts on the screen and saves
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {

    @Test
    public void start() throws Exception {
        // The port comes from the system property named port, falling back to 0 when the property
        // is unset.
        BikeServer server = BikeServer.start(Integer.getInteger("port", 0));
        PreferenceUtil.commitString("key_server_base", server.baseUrl());
        System.out.println("stub server: " + server.baseUrl());

        // Resolving through the package manager finds whichever activity the manifest marks as
        // launcher, limited to this app's package.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(launcher, 0);
        // asSubclass throws ClassCastException at once if the resolved name is not an Activity.
        Class<? extends Activity> cls = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        // Fifty rounds of idling plus a 20 ms sleep give about one second for server replies
        // posted from other threads to run on the main looper.
        for (int i = 0; i < 50; i++) {
            shadowOf(activity.getMainLooper()).idle();
            Thread.sleep(20);
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("screen: " + cls.getSimpleName());
        printTexts(root);
        // Sized from the decor view after setup, so under the configured 360x640 dp screen at
        // xhdpi (density 2) it is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; FileOutputStream throws if the target folder does not
        // exist.
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        server.stop();
    }

    /**
     * Walks the tree depth first in child order, printing each shown TextView's text, or its hint
     * in brackets when the text is empty.
     */
    private static void printTexts(View view) {
        // isShown also checks ancestors, and returning here skips the whole hidden subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text.length() > 0) {
                System.out.println("  " + text);
            } else if (hint != null && hint.length() > 0) {
                System.out.println("  [" + hint + "]");
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
