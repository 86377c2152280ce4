/*
 * Turns each remote operation into one method. Each method fills a new RequestParams with string
 * values under the parameter names the server expects. It then passes the parameters to
 * SslClient.send along with an operation name, a class for the reply and the caller's
 * ResponseCallback. All methods share the one client taken from SslClient.getInstance in the
 * constructor and keep no other state, so calls are independent and their order is left to the
 * caller. The Java parameter names do not always match the names sent; the comments below note
 * where they differ.
 */
package com.pelvobex.smartconstruction.service.api;

import android.content.Context;

import com.pelvobex.smartconstruction.globar.BaseInfo;
import com.pelvobex.smartconstruction.globar.CompanyInfoResult;
import com.pelvobex.smartconstruction.globar.CompanyNameInfoResult;
import com.pelvobex.smartconstruction.globar.DownLoadInfo;
import com.pelvobex.smartconstruction.globar.IndexInfo;
import com.pelvobex.smartconstruction.globar.PersonalCertificateResult;
import com.pelvobex.smartconstruction.manager.SslClient;
import com.pelvobex.smartconstruction.network.RequestParams;
import com.pelvobex.smartconstruction.network.ResponseCallback;

public class ApiService {
    private SslClient httpClient;
    private Context context;

    /**
     * The context is used only to obtain the client; the instance keeps no per-request state.
     */
    public ApiService(Context context) {
        this.context = context;
        httpClient = SslClient.getInstance(this.context);
    }

    /**
     * Sends validGuid as validGUID. The reply class is CompanyNameInfoResult, unlike the other
     * company calls, which use CompanyInfoResult.
     */
    public void getInvites(String validGuid, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("validGUID", validGuid);
        httpClient.send("GetInvites", params, CompanyNameInfoResult.class, callback);
    }

    /**
     * Both values are put unconditionally, so the caller decides which of the two carries meaning.
     */
    public void getCompanyInfo(String companyID, String companyName,
                               ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("companyID", companyID);
        params.put("companyName", companyName);
        httpClient.send("GetCompanyInfo", params, CompanyInfoResult.class, callback);
    }

    /**
     * Same single validGUID parameter as getInvites; only the operation name and reply class
     * differ, and getCertificateList below follows the same pattern.
     */
    public void getUserDataByGuid(String guid, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("validGUID", guid);
        httpClient.send("GetUserDataByGUID",params ,IndexInfo.class , callback);
    }

    public void getCertificateList(String guid, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("validGUID", guid);
        httpClient.send("GetCertificateListByPractitionerID",params ,PersonalCertificateResult.class , callback);

    }

    /**
     * register and resetPassword send the same user JSON and two image strings. Only register adds
     * the password, and both name IndexInfo as the reply class.
     */
    public void register(String userJsonString, String frontImage,
                         String backImage, String password, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("userDataJsonString", userJsonString);
        params.put("frontImage", frontImage);
        params.put("backImage", backImage);
        params.put("password", password);
        httpClient.send("Register", params, IndexInfo.class, callback);
    }

    public void resetPassword(String userJsonString, String frontImage,
                              String backImage,ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("userDataJsonString", userJsonString);
        params.put("frontImage", frontImage);
        params.put("backImage", backImage);
        httpClient.send("ResetPassWord", params, IndexInfo.class, callback);
    }

    /**
     * credentialsNumber goes out under the name identityNumber, not credentialsNumber as in appeal
     * and checkCertificate.
     */
    public void getUserData(String credentialsNumber, String password, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("identityNumber", credentialsNumber);
        params.put("password", password);
        httpClient.send("GetUserData", params, IndexInfo.class, callback);
    }

    /**
     * primaryGUID is sent as primaryGuid, with different letter case from validGUID; each name
     * must match what the server reads.
     */
    public void uploadPractitionerImage(String certificateID, String imageString,
                                        String primaryGUID, String validGUID, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("certificateID", certificateID);
        params.put("imageString", imageString);
        params.put("primaryGuid", primaryGUID);
        params.put("validGUID", validGUID);
        httpClient.send("UploadPractitionerImage", params, CompanyInfoResult.class, callback);
    }

    /**
     * companyID is sent as entryCompanyID. The operation names CompanyEntryComfirm and
     * CompanyLeaveComfirm go out exactly as spelled, so changing their spelling changes the
     * request.
     */
    public void companyEntryConfirm(String companyID, String validGUID, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("entryCompanyID", companyID);
        params.put("validGUID", validGUID);
        httpClient.send("CompanyEntryComfirm", params, CompanyInfoResult.class, callback);
    }

    public void companyLeaveConfirm(String validGUID, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("validGUID", validGUID);
        httpClient.send("CompanyLeaveComfirm", params, CompanyInfoResult.class, callback);
    }

    /**
     * appVersion goes out as fileVersion. The reply class is DownLoadInfo, the same type
     * DownloadService reads its URL, fileMd5 and listener from.
     */
    public void getAppData(String appVersion, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("fileVersion", appVersion);
        httpClient.send("GetAPPData", params, DownLoadInfo.class, callback);
    }

    /**
     * Unlike register, reUpload sends only the two images and identifies the user by validGUID.
     */
    public void reUpload(String frontImage, String backImage,
                                String validGUID,ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("frontImage", frontImage);
        params.put("backImage", backImage);
        params.put("validGUID", validGUID);
        httpClient.send("ReUpload", params, IndexInfo.class, callback);
    }

    /**
     * phone is sent as newPhoneNumber here, while registerPhone and findPwdPhone send it as
     * phoneNumber.
     */
    public void appeal(String credentialsNumber,String phone, String userDataJsonString,
                              String frontImage, String backImage, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("credentialsNumber", credentialsNumber);
        params.put("newPhoneNumber", phone);
        params.put("userDataJsonString", userDataJsonString);
        params.put("frontImage", frontImage);
        params.put("backImage", backImage);
        httpClient.send("Appeal", params, BaseInfo.class, callback);
    }

    /**
     * Both values are strings, so a numeric type code must be passed already formatted as text.
     */
    public void checkCertificate(String credentialsNumber, String credentialsType, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("credentialsNumber", credentialsNumber);
        params.put("credentialsType", credentialsType);
        httpClient.send("CheckCertificate", params, BaseInfo.class, callback);
    }

    /**
     * registerPhone and findPwdPhone build identical parameters and differ only in the operation
     * name.
     */
    public void registerPhone(String userDataJsonString, String phone, String smsCode, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("userDataJsonString", userDataJsonString);
        params.put("phoneNumber", phone);
        params.put("smsCode", smsCode);
        httpClient.send("RegisterPhone", params, BaseInfo.class, callback);
    }

    public void findPwdPhone(String userDataJsonString, String phone, String smsCode, ResponseCallback callback) {
        RequestParams params = new RequestParams();
        params.put("userDataJsonString", userDataJsonString);
        params.put("phoneNumber", phone);
        params.put("smsCode", smsCode);
        httpClient.send("FindPwdPhone", params, BaseInfo.class, callback);
    }
}
