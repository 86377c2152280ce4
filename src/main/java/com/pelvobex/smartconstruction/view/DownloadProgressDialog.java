/*
 * Dialog in a transparent style whose content is a layout holding a CustomDownloadProgressBar.
 * Callers start the file polling through updateProgress and stop it with stopProgress or by
 * cancelling the dialog.
 */
package com.pelvobex.smartconstruction.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelvobex.smartconstruction.R;
import com.pelvobex.smartconstruction.globar.DownLoadInfo;

/**
 * 进度条dialog
 */
public class DownloadProgressDialog extends Dialog {

    private CustomDownloadProgressBar progressBar;

    public DownloadProgressDialog(Context context) {
        super(context, R.style.transparent_dialog);
        initView(context);
    }

    public void initView(final Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
        LinearLayout dialogView = (LinearLayout) view.findViewById(R.id.dialog_view);
        // The layout must contain a CustomDownloadProgressBar with id pb_Circle, or this cast
        // fails.
        progressBar = (CustomDownloadProgressBar) view.findViewById(R.id.pb_Circle);
        setCanceledOnTouchOutside(false);
        //监听键盘操作 返回键
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // Cancelling, for example with the back key, stops the polling thread before the
                // toast is shown; touches outside do not cancel.
                stopProgress();
                Toast.makeText(context, "加载取消", Toast.LENGTH_SHORT).show();
            }
        });
        setContentView(dialogView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));

    }

    /**
     * what is ignored, and each call starts another polling thread on the same bar.
     */
    public void updateProgress(int what, DownLoadInfo info) {
        progressBar.startProgress(info);
    }

    public void stopProgress() {
        progressBar.stopProgress();
    }
}
