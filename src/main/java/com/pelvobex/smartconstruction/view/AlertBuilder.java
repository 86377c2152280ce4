/*
 * Collects dialog settings through chained setters and builds a platform AlertDialog in show. A
 * resource id of 0 means unset. Each call to show builds a new dialog from the stored values.
 */
package com.pelvobex.smartconstruction.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 提示框：左右两个按钮，都没设置时只有一个"确定"
 */
public class AlertBuilder {

    private Context context;
    private String title;
    private int messageId;
    private int leftTextId;
    private int rightTextId;
    /**
     * The back key cancels the dialog unless this is set to false.
     */
    private boolean cancelable = true;
    private View.OnClickListener leftListener;
    private View.OnClickListener rightListener;

    private AlertBuilder(Context context) {
        this.context = context;
    }

    public static AlertBuilder with(Context context) {
        return new AlertBuilder(context);
    }

    public AlertBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertBuilder setTitle(int titleId) {
        // The string is resolved now from context, not when show runs.
        return setTitle(context.getString(titleId));
    }

    public AlertBuilder setMessage(int messageId) {
        this.messageId = messageId;
        return this;
    }

    public AlertBuilder setLeftText(int leftTextId) {
        this.leftTextId = leftTextId;
        return this;
    }

    public AlertBuilder setRightText(int rightTextId) {
        this.rightTextId = rightTextId;
        return this;
    }

    public AlertBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertBuilder setLeftClickListener(View.OnClickListener listener) {
        this.leftListener = listener;
        return this;
    }

    public AlertBuilder setRightClickListener(View.OnClickListener listener) {
        this.rightListener = listener;
        return this;
    }

    public void show() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title).setCancelable(cancelable);
        if (messageId != 0) {
            builder.setMessage(messageId);
        }
        // Button cases: left only gives just a negative button, right only gives just a positive
        // one, and both gives both. Neither falls through to a single OK button with no listener,
        // which only closes the dialog.
        if (leftTextId != 0) {
            builder.setNegativeButton(leftTextId, wrap(leftListener));
        }
        if (rightTextId != 0) {
            builder.setPositiveButton(rightTextId, wrap(rightListener));
        } else if (leftTextId == 0) {
            builder.setPositiveButton(android.R.string.ok, null);
        }
        builder.show();
    }

    /**
     * 按钮点击后对话框自行关闭，再把按钮交给监听
     */
    private DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        // A null listener gives a null click handler, so that button only closes the dialog.
        if (listener == null) {
            return null;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is BUTTON_NEGATIVE or BUTTON_POSITIVE, so getButton returns the tapped
                // button for the View listener.
                listener.onClick(((AlertDialog) dialog).getButton(which));
            }
        };
    }
}
