/*
 * Runs an app update download in the background when the service is started with the start_action
 * intent. The URL extra is used as a key into DownloadCache, and the cached DownLoadInfo supplies
 * the source URL, the expected fileMd5 and a listener. A worker thread then writes app.apk into
 * the directory held by b.f_3. Progress goes out as numbered states posted through a
 * DownloadHandler, so the listener runs on the thread that created the handler rather than on the
 * worker. Each start command launches its own thread, and all of them write to the same file path.
 */
package com.pelvobex.smartconstruction.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.pelvobex.smartconstruction.globar.DownLoadInfo;
import com.pelvobex.smartconstruction.globar.DownloadCache;
import com.pelvobex.smartconstruction.manager.DownloadManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

import zuo.biao.library.d.b;
import zuo.biao.library.d.g;

public class DownloadService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Only intents with the start_action action start work; a null intent or any other action
        // just falls through to the default return value.
        if (intent != null && "start_action".equals(intent.getAction())) {
            String cacheKey = intent.getStringExtra("key_download_url");
            DownLoadInfo downLoadInfo = DownloadCache.getInstance().getDownloadCache(cacheKey);
            startDownload(downLoadInfo);
        }
        return super.onStartCommand(intent, flags, startId);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void startDownload(final DownLoadInfo info) {
        // Each download reports to the listener of its own start command.
        final DownloadHandler handler = new DownloadHandler(info.downloadListener);
        // The handler is built before the thread starts, on the thread running onStartCommand,
        // because a Handler created without a Looper argument binds to the current thread's
        // Looper, which the new worker thread does not have.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final String appDir = b.f_3;
                    File appDirFile = new File(appDir);
                    if (!appDirFile.exists()) {
                        appDirFile.mkdirs();
                    }
                    // appDir is joined to the file name without adding a separator, so the
                    // directory value must already end with one.
                    String filePath = appDir + "app.apk";
                    File file = new File(filePath);
                    // Only the expected fileMd5 is lower-cased, so the comparison relies on g.a
                    // returning lower-case text.
                    if (file.exists()) {
                        // reuse an already downloaded apk when its checksum matches
                        if (info.fileMd5.toLowerCase().equals(g.a(file))) {
                            postState(handler, 1, file.getAbsolutePath());
                            return;
                        } else {
                            file.delete();
                        }

                    }

                    // info.path is set before state 4 is posted, so whatever receives the
                    // DownLoadInfo in onStarted can already watch the file at that path as it
                    // grows.
                    info.path = filePath;
                    postState(handler, 4, info);

                    URL url = new URL(info.url);
                    URLConnection conn = url.openConnection();
                    // The try-with-resources closes both streams before the check below, so every
                    // byte is on disk when the file is verified.
                    try (InputStream is = conn.getInputStream();
                         OutputStream os = new FileOutputStream(filePath)) {
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            os.write(buffer, 0, len);
                        }
                    }

                    if (info.fileMd5.toLowerCase().equals(g.a(file))) {
                        postState(handler, 1, file.getAbsolutePath());
                    } else {
                        postState(handler, 3, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    postState(handler, 3, null);
                }
            }
        }).start();

    }

    /**
     * Wraps a state code and an optional payload in a pooled Message. A null object leaves obj
     * null, so state 3 reaches onFailed as String.valueOf(null), the text "null".
     */
    public void postState(DownloadHandler handler, int state, Object object) {
        Message message = Message.obtain();
        message.what = state;
        if (object != null) {
            message.obj = object;
        }
        handler.sendMessage(message);
    }

    /**
     * Forwards states to the listener: 1 = apk ready (path), 3 = failed, 4 = download started.
     */
    static class DownloadHandler extends Handler {
        private DownloadManager.DownloadListener listener;

        private DownloadHandler(DownloadManager.DownloadListener listener) {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            // Other what values are ignored, and the path carried by state 1 is not passed on to
            // onFinished.
            if (msg.what == 3) {
                listener.onFailed(String.valueOf(msg.obj));
            } else if (msg.what == 1) {
                listener.onFinished();
            } else if (msg.what == 4) {
                listener.onStarted((DownLoadInfo) msg.obj);
            }
        }
    }
}
