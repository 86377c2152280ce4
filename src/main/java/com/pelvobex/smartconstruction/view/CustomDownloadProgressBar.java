/*
 * Vertical layout holding a 0 to 100 ProgressBar and a percent text, which track a download by
 * polling the size of the file at DownLoadInfo.path. startProgress starts a worker thread that
 * compares that size with DownLoadInfo.fileSize every 200 ms and sends the percentage through a
 * ProgressHandler. The handler updates the two views on its own thread. stopProgress ends the loop
 * through the shared finished flag and drops the handler.
 */
package com.pelvobex.smartconstruction.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.globar.DownLoadInfo;
import com.pelvobex.smartconstruction.util.AppUtil;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 自定义进度条
 */
public class CustomDownloadProgressBar extends LinearLayout {
    private TextView percentView;
    private ProgressBar progressBar;
    /**
     * Written by both the worker and the caller, hence volatile; the loop runs only while it is
     * false.
     */
    public volatile boolean finished = false;
    private ProgressHandler handler;
    private int progress ;
    private Thread worker;


    public CustomDownloadProgressBar(Context context) {
        this(context, null);
    }

    public CustomDownloadProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomDownloadProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        //初始化布局
        setOrientation(LinearLayout.VERTICAL);

        progressBar = new ProgressBar(context, attrs);
        progressBar.setMax(100);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.bar_color));
        percentView = new TextView(context);
        percentView.setTextColor(getResources().getColor(R.color.topbar_bg));
        percentView.setGravity(Gravity.CENTER_HORIZONTAL);
        addView(progressBar);
        addView(percentView);
    }

    public void startProgress(final DownLoadInfo downLoadInfo) {
        // The handler binds to the thread calling startProgress and updates views there, so this
        // must be called from the main thread.
        handler = new ProgressHandler(progressBar, percentView);
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // poll the size of the file being downloaded every 200 ms
                    while (!finished) {
                        Message msg = Message.obtain();
                        msg.what = 1;
                        // fileSize is a decimal string. With fileSize "2000" and 500 bytes on
                        // disk, 500 / 2000 * 100 gives 25. If parsing or reading fails, the
                        // exception is caught and the previous progress is sent again.
                        if (progress < 100) {
                            File file = new File(downLoadInfo.path);
                            try {
                                long fileSize = AppUtil.getFileSize(file);
                                progress = (int) ((float) fileSize
                                        / (Long.parseLong(downLoadInfo.fileSize))
                                        * 100.0f);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            // After progress reaches 100, the loop sends that value once more and
                            // then ends, leaving the bar at 100%.
                            finished = true;
                        }
                        msg.arg1 = progress;
                        // Copying the field lets stopProgress set it to null between the check and
                        // the send without a NullPointerException.
                        ProgressHandler currentHandler = handler;
                        if (currentHandler != null) {
                            currentHandler.sendMessage(msg);
                        }
                        // An interrupt during the sleep ends the loop through the outer catch.
                        Thread.sleep(200);

                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        });
        worker.start();
    }

    /**
     * The worker sees the flag at its next check, up to one 200 ms sleep later; messages already
     * queued are still handled.
     */
    public void stopProgress() {
        finished = true;
        handler = null;

    }

    static class ProgressHandler extends Handler {
        private int progress ;
        /**
         * Weak references let the views be collected even while messages for this handler are
         * still queued.
         */
        private WeakReference<TextView> percentViewRef;
        private WeakReference<ProgressBar> progressBarRef;

        public ProgressHandler(ProgressBar progressBar, TextView percentView) {
            percentViewRef = new WeakReference<>(percentView);
            progressBarRef = new WeakReference<>(progressBar);

        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                progress = msg.arg1;
                if (progressBarRef.get() != null) {
                    progressBarRef.get().setProgress(progress);
                }
                if (percentViewRef.get() != null) {
                    percentViewRef.get().setText(progress + "%");
                }
            }
        }
    }
}
