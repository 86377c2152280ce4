/*
 * Requests an SMS code: the phone number goes under "phoneNumber" in a "SendSmsCode" call on the
 * client from SslClient.getInstance, with BaseInfo as the response type, and the caller's callback
 * gets the outcome.
 */
package com.pelvobex.smartconstruction.service.api;

import android.content.Context;

import com.pelvobex.smartconstruction.globar.BaseInfo;
import com.pelvobex.smartconstruction.manager.SslClient;
import com.pelvobex.smartconstruction.network.RequestParams;
import com.pelvobex.smartconstruction.network.ResponseCallback;

public class SmsService {
    private SslClient httpClient;

    public SmsService(Context context) {
        httpClient = SslClient.getInstance(context);
    }

    public void sendSmsCode(String phone, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("phoneNumber", phone);
        httpClient.send("SendSmsCode", params, BaseInfo.class, callback);
    }
}
