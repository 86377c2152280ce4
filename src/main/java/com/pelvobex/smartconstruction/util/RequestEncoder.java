/*
 * Serializes any request object to a JSON string with fastjson.
 */
package com.pelvobex.smartconstruction.util;

import com.alibaba.fastjson.JSON;

/**
 * 请求对象转为JSON字符串
 */
public class RequestEncoder {

    public static String encode(Object object) {
        return JSON.toJSONString(object);
    }
}
