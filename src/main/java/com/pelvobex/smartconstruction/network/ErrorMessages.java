/*
 * Holds two fixed user-facing texts: one for network failure, one for a failed request.
 */
package com.pelvobex.smartconstruction.network;

public class ErrorMessages {
    public static final String networkError = "网络连接失败，请检查网络设置";
    public static final String requestError = "请求失败，请稍后再试";
}
