/*
 * Started service that downloads the file named by the "url" extra on its own background thread,
 * one thread per start request. onStartCommand checks the extra, then starts a thread that calls
 * download and then stopSelf(startId). download streams the body into a .tmp file and renames it
 * to the final name only after a full HTTP 200 transfer. START_NOT_STICKY means the system won't
 * recreate the service if it is killed.
 */
package com.sylero.logistics.user.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 新版本下载服务：把intent中"url"指向的安装包下载到应用的下载目录
 */
public class UpgradeService extends Service {

    private static final String TAG = "UpgradeService";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String url = intent != null ? intent.getStringExtra("url") : null;
        if (url == null || url.length() == 0) {
            // A missing or empty url ends this start request at once, without starting a thread.
            stopSelf(startId);
            return START_NOT_STICKY;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                download(url);
                // stopSelf(startId) stops the service only if no newer start request has arrived,
                // so a running download isn't cut short by an earlier one that finished.
                stopSelf(startId);
            }
        }).start();
        return START_NOT_STICKY;
    }

    /**
     * 下载到临时文件，完成后改名，所以目标文件存在即下载完成
     */
    private void download(String url) {
        // The last path segment becomes the file name, so .../app-release.apk is saved as
        // app-release.apk, and a URL with no path falls back to upgrade.apk.
        String name = Uri.parse(url).getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = "upgrade.apk";
        }
        File dir = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        File file = new File(dir, name);
        File tmp = new File(dir, name + ".tmp");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            // Any status other than 200 returns before a temp file is created, so nothing is
            // written to disk.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return;
            }
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(tmp);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                // out is closed before the rename, so all buffered bytes reach the temp file
                // before it takes the final name.
                out.close();
                in.close();
            }
            tmp.renameTo(file);
        } catch (Exception e) {
            Log.e(TAG, "download failed: " + url, e);
            // After a failure the partial temp file is deleted, and any earlier complete file with
            // the final name is left untouched.
            tmp.delete();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
