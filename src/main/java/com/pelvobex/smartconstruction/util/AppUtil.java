/*
 * Static helpers for the screens: tap throttling, device and package info, network type, input
 * checks, and reading, loading and saving images. Several of them catch failures and return "" or
 * 0 instead of throwing. isClickAllowed keeps one static timestamp that all callers share.
 */
package com.pelvobex.smartconstruction.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用工具方法
 */
public class AppUtil {
    /**
     * Static, so one accepted tap anywhere blocks taps on every screen for the next second.
     */
    private static long lastClickTime = 0;

    /**
     * 距上次有效点击不足1秒时返回false
     */
    public static boolean isClickAllowed() {
        long now = System.currentTimeMillis();
        // Example: a tap allowed at 5000 ms stores 5000. A tap at 5800 gives 800 < 1000 and is
        // refused without moving the timestamp, so a tap at 6000 (difference 1000) is allowed.
        if (now - lastClickTime < 1000) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    //机器码
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    //签名证书MD5（大写），无签名时为""
    public static String getSignatureMd5(Context context) {
        try {
            Signature[] signatures = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return "";
            }
            StringBuilder md5 = new StringBuilder();
            // Only the first signing certificate is hashed. Each of the 16 digest bytes becomes
            // two upper-case hex digits, 32 characters in all.
            for (byte b : MessageDigest.getInstance("MD5").digest(signatures[0].toByteArray())) {
                md5.append(String.format("%02X", b));
            }
            return md5.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    //当前为非WiFi连接时提醒
    public static boolean shouldNotifyWifi(Context context) {
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // No active network, or a connected Wi-Fi one, gives false. Only a connected link of
        // another type gives true.
        return info != null && info.isConnected() && info.getType() != ConnectivityManager.TYPE_WIFI;
    }

    public static void showMessage(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    //18位居民身份证号（含校验码）
    public static boolean isIdCard(String number) {
        if (number == null || !number.matches("\\d{17}[\\dXx]")) {
            return false;
        }
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (number.charAt(i) - '0') * weights[i];
        }
        // The weighted sum mod 11 indexes the table of check characters. Example: seventeen 1s sum
        // to 100, and 100 % 11 = 1 picks '0', so that number must end in 0. toUpperCase lets a
        // final x match the 'X' at remainder 2.
        return "10X98765432".charAt(sum % 11) == Character.toUpperCase(number.charAt(17));
    }

    //6-16位字母和数字组合
    public static boolean isPasswordValid(String password) {
        // The lookaheads demand at least one digit and one ASCII letter. The class then allows
        // only those, 6 to 16 of them, so "abc12345" passes while "abcdefg" and "abc_1234" fail.
        return password != null && password.matches("(?=.*\\d)(?=.*[A-Za-z])[\\dA-Za-z]{6,16}");
    }

    //读取图片为Base64，路径为空时为""
    public static String readImage(String path) {
        if (path == null || "".equals(path)) {
            return "";
        }
        File file = new File(path);
        // The length is read before opening. A missing file has length 0, and the open then
        // throws, which gives "".
        byte[] data = new byte[(int) file.length()];
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            in.readFully(data);
        } catch (Exception e) {
            return "";
        }
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static boolean hasSdCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static void loadImage(ImageView imageView, String path, Context context) {
        Glide.with(context).load(new File(path)).into(imageView);
    }

    //验证码校验，不区分大小写
    public static boolean checkAuthCode(String shown, String typed) {
        return shown.equalsIgnoreCase(typed);
    }

    //必填项标签前加红色*
    public static CharSequence markRequired(Context context, String label) {
        return Html.fromHtml("<font color=\"#FF0000\">*</font>" + label);
    }

    //本机号码，未知时为""
    public static String getDeviceNumber(Context context) {
        try {
            String number = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
            // A null from the telephony service and an exception, such as one for a missing
            // phone-state permission, both become "".
            return number == null ? "" : number;
        } catch (Exception e) {
            return "";
        }
    }

    public static long getFileSize(File file) {
        return file.length();
    }

    public static List<String> getPathList(List<Map<String, Object>> items) {
        List<String> paths = new ArrayList<>();
        for (Map<String, Object> item : items) {
            // Every map needs a non-null "path" entry, or toString throws NullPointerException.
            // The order of items is kept.
            paths.add(item.get("path").toString());
        }
        return paths;
    }

    //保存显示的图片到相册目录，并提示保存位置
    public static void saveImage(ImageView imageView, Context context) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, System.currentTimeMillis() + ".jpg");
        // Runs before the stream opens, so a missing Pictures folder does not make the open fail.
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            // The bitmap takes the view's current size. A view that has not been laid out has zero
            // size, so createBitmap throws and the failure toast shows.
            Bitmap bitmap = Bitmap.createBitmap(imageView.getWidth(), imageView.getHeight(), Bitmap.Config.ARGB_8888);
            imageView.draw(new Canvas(bitmap));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            // The path follows a fixed prefix, so a reader of the toast can strip the prefix to
            // find the file.
            showMessage(context, "图片已保存至" + file.getAbsolutePath());
        } catch (Exception e) {
            showMessage(context, "图片保存失败");
        }
    }
}
