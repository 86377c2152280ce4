/*
 * Describes one file download: Gson-mapped fields for the file URL, version, size, MD5 and a
 * Logincode status, plus a local path and a listener. DownloadCache keys instances by url.
 */
package com.pelvobex.smartconstruction.globar;

import com.google.gson.annotations.SerializedName;
import com.pelvobex.smartconstruction.manager.DownloadManager;

public class DownLoadInfo {


    public String path;
    public DownloadManager.DownloadListener downloadListener;


    //======================下载文件实体定义
    /**文件地址*/
    @SerializedName("fileUrl")
    public String url;
    /**文件版本*/
    public String fileVersion;
    /**文件大小*/
    public String fileSize;
    /**文件MD5*/
    public String fileMd5;
    @SerializedName("LoginCode")
    public Logincode loginCode;
}
