/*
 * Example: 13812345678 passes, and 12812345678 fails on its second digit.
 */
package com.pelvobex.smartconstruction.util;

/**
 * 手机号校验
 */
public class PhoneValidator {

    //大陆手机号：1开头，第二位3-9，共11位
    public static boolean isPhoneNumber(String phone) {
        return phone != null && phone.matches("1[3-9]\\d{9}");
    }
}
