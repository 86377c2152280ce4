/*
 * Singleton that starts DownloadService for a DownLoadInfo. It sends the action "start_action"
 * with only the info's url in the "key_download_url" extra. The instance keeps the Context it was
 * first created with, and later calls ignore their argument.
 */
package com.pelvobex.smartconstruction.manager;

import android.content.Context;
import android.content.Intent;

import com.pelvobex.smartconstruction.globar.DownLoadInfo;
import com.pelvobex.smartconstruction.service.DownloadService;

public class DownloadManager {

    private static DownloadManager instance;

    private Context context;

    public interface DownloadListener {

        public void onStarted(DownLoadInfo info);

        public void onFinished();

        public void onFailed(String reason);
    }

    public static DownloadManager getInstance(Context context) {
        // The check is not synchronized, so concurrent first calls from different threads could
        // each create an instance.
        if (instance == null) {
            instance = new DownloadManager(context);
        }

        return instance;
    }

    private DownloadManager(Context context) {
        this.context = context;
    }

    public void startDownload(DownLoadInfo info) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.setAction("start_action");
        intent.putExtra("key_download_url", info.url);
        // Only url is forwarded; any other DownLoadInfo fields stay in the caller.
        context.startService(intent);
    }

}
