/*
 * Turns request lifecycle events into Android messages so that a subclass's start, success,
 * failure and finish hooks run on the thread whose Looper was current when the callback was built.
 * Worker code calls the post methods, and each of them obtains a Message tagged with a code and
 * sends it to the inner Handler, which unpacks the payload and calls the matching hook. Success
 * and failure are each followed by a finish message, so onFinish comes after the result on the
 * same queue.
 */
package com.pelvobex.smartconstruction.network;

import android.os.Handler;
import android.os.Message;

public abstract class ResponseCallback {
    // 客户端请求的服务器Api
    protected int status;
    /**
     * Created in the constructor, so it binds to the constructing thread's Looper; the no-argument
     * Handler constructor throws on a thread without one.
     */
    private Handler handler;

    public ResponseCallback(int status) {
        this.status = status;
        this.handler = new MessageHandler(this);
    }

    /**
     * 请求服务器之前的预处理
     */
    public void onStart() {}

    /**
     * 请求成功之后的处理
     * @param statusCode
     * @param result
     * @param status
     */
    public abstract void onSuccess(int statusCode, Object result, int status);

    /**
     * 请求失败之后的处理
     * @param statusCode
     * @param errorMessage
     * @param ex
     */
    public abstract void onFailure(int statusCode, String errorMessage, Throwable ex);

    /**
     * 请求结束之后的处理
     */
    public void onFinish() {}

    /**
     * 调用请求开始前的方法
     */
    public void postStart() {
        // Code 4 maps to onStart, and the message carries no payload.
        send(this.obtainMessage(4, null));
    }

    /**
     * 调用请求失败后的方法
     * @param statusCode
     * @param errorMessage
     * @param ex
     */
    public void postFailure(int statusCode, String errorMessage, Throwable ex) {
        // Payload order matters: the handler reads index 0 as an Integer status code, index 1 as a
        // String message and index 2 as a Throwable.
        Object[] response = new Object[]{statusCode, errorMessage, ex};
        send(this.obtainMessage(1, response));
        // Code 5 is queued after the failure message, so onFinish runs after onFailure;
        // postSuccess keeps the same order.
        send(this.obtainMessage(5, null));
    }

    /**
     * 调用请求成功后的方法
     * @param statusCode
     * @param responseBody
     */
    public void postSuccess(int statusCode, Object responseBody) {
        // The handler casts index 0 to Integer and passes index 1 unchanged, so postSuccess(200,
        // list) leads to onSuccess(200, list, status).
        Object[] response = new Object[]{statusCode, responseBody};
        send(this.obtainMessage(0, response));
        send(this.obtainMessage(5, null));
    }

    /**
     * 发送handler消息
     * @param message
     */
    public void send(Message message) {
        // A null message is dropped silently.
        if(message != null) {
            message.sendToTarget();
        }
    }

    /**
     * The handler's pooled message has the handler as its target, so sendToTarget reaches it;
     * without a handler, only what and obj are filled in on a plain pooled Message.
     */
    protected Message obtainMessage(int responseMessage, Object response) {
        Message msg;
        if (this.handler != null) {
            msg = this.handler.obtainMessage(responseMessage, response);
        } else {
            msg = Message.obtain();
            if (msg != null) {
                msg.what = responseMessage;
                msg.obj = response;
            }
        }
        return msg;
    }

    /**
     * As a non-static inner class, it reads the enclosing callback's status field directly and
     * passes it as the third onSuccess argument.
     */
    private class MessageHandler extends Handler {
        private ResponseCallback owner;
        private Object[] args;

        public MessageHandler(ResponseCallback owner) {
            this.owner = owner;
        }

        public void handleMessage(Message msg) {
            // Codes other than 0, 1, 4 and 5 are ignored.
            switch(msg.what) {
                // 成功
                case 0:
                    args = (Object[]) msg.obj;
                    // A success payload with fewer than two entries calls no onSuccess, while the
                    // finish message that follows still runs onFinish.
                    if (args.length >= 2) {
                        this.owner.onSuccess((Integer)args[0], args[1], status);
                    }
                    break;
                // 失败
                case 1:
                    args = (Object[]) msg.obj;
                    this.owner.onFailure((Integer)args[0], (String)args[1], (Throwable)args[2]);
                    break;
                // 开始
                case 4:
                    this.owner.onStart();
                    break;
                // 结束
                case 5:
                    this.owner.onFinish();
                    break;
            }
        }
    }
}
