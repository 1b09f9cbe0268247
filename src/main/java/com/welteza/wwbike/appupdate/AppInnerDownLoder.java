/*
 * Downloads an APK from a URL into app storage on a background thread while a non-cancelable
 * progress dialog shows the percentage. When the download ends, the UI thread dismisses the dialog
 * and then either starts an install view intent on the file or toasts a network error.
 */
package com.welteza.wwbike.appupdate;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.welteza.wwbike.R;
import com.welteza.wwbike.utils.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// 下载新版 APK（进度框显示进度），完成后交给系统安装器
public class AppInnerDownLoder {

    public static void downLoadApk(final Activity activity, final String url, final String appName) {
        final ProgressDialog pd = new ProgressDialog(activity);
        pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        pd.setMessage(activity.getString(R.string.infra_downloading));
        pd.setMax(100);
        pd.setCancelable(false);
        pd.show();
        new Thread() {
            @Override
            public void run() {
                File dir = activity.getExternalFilesDir(null);
                // Prefers the app-specific external directory and falls back to the cache
                // directory when getExternalFilesDir gives null; the file is named appName plus
                // ".apk", and any older file of that name is overwritten.
                final File file = new File(dir == null ? activity.getCacheDir() : dir, appName + ".apk");
                boolean ok = false;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // This is -1 when the server sends no length, and in that case the progress
                    // bar never moves.
                    int length = conn.getContentLength();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long total = 0;
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        total += n;
                        if (length > 0) {
                            // total is a long, so total * 100 cannot overflow; for example,
                            // 5,000,000 of 20,000,000 bytes gives 25.
                            pd.setProgress((int) (total * 100 / length));
                        }
                    }
                    out.close();
                    in.close();
                    // Set only after both streams close, so any exception during connect, read or
                    // write leaves it false and leads to the toast.
                    ok = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Copied into a final local so the UI Runnable can read it.
                final boolean done = ok;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dismisses the dialog only while it is showing and the activity is not
                        // finishing.
                        if (pd.isShowing() && !activity.isFinishing()) {
                            pd.dismiss();
                        }
                        if (done) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            activity.startActivity(intent);
                        } else {
                            ToastUtil.showMsg(activity.getString(R.string.tv_network_fault));
                        }
                    }
                });
            }
        }.start();
    }
}
