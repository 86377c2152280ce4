/*
 * Status carried by server replies: a Code and a Message, with isSuccess and isWait comparing Code
 * against the constants below.
 */
package com.pelvobex.smartconstruction.globar;

import java.io.Serializable;

//登录返回码
public class Logincode implements Serializable{
    private String Code;
    private String Message;

    //code 编码
    public static final String SUCCESS = "1";//成功
    public static final String WAIT = "2";//等待

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getMessage() {
        return Message;
    }

    public void setMessage(String message) {
        Message = message;
    }

    public boolean isSuccess(){
        // The constant is the receiver of equals, so a null Code gives false instead of throwing.
        // For example, Code "1" gives true, while "2" or null gives false.
        return SUCCESS.equals(Code);
    }

    public boolean isWait(){
        return WAIT.equals(Code);
    }
}
