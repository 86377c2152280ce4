/*
 * Bridges the untyped network callback to typed handlers. The success result is cast to T and
 * passed on without its status values. Failures go to a two-argument hook that by default logs the
 * message and the exception.
 */
package com.pelvobex.smartconstruction.net;

import android.util.Log;

/**
 * 带类型的回调：把 network.ResponseCallback 的结果转给 onSuccess(T) / onFailure(String, Throwable)
 */
public abstract class ResponseCallback<T> extends com.pelvobex.smartconstruction.network.ResponseCallback {

    public ResponseCallback() {
        super(0);
    }

    @Override
    public void onSuccess(int statusCode, Object result, int status) {
        onSuccess((T) result);
    }

    @Override
    public void onFailure(int statusCode, String errorMessage, Throwable ex) {
        onFailure(errorMessage, ex);
    }

    public abstract void onSuccess(T t);

    public void onFailure(String errorMsg, Throwable e) {
        Log.e("ResponseCallback", errorMsg, e);
    }
}
