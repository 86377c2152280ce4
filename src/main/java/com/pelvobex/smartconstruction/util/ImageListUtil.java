/*
 * Parses JSON into a given type with Gson, and turns image paths into a JSON array of their Base64
 * texts.
 */
package com.pelvobex.smartconstruction.util;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 响应解析及图片列表转换
 */
public class ImageListUtil {

    public static <T> T parse(String json, Class<T> type) {
        return new Gson().fromJson(json, type);
    }

    //各图片的Base64组成的JSON数组
    public static String listToString(List<String> paths) {
        List<String> images = new ArrayList<>();
        for (String path : paths) {
            // Unreadable or empty paths become "" entries, so each path keeps its own slot in the
            // same order.
            images.add(AppUtil.readImage(path));
        }
        return new Gson().toJson(images);
    }
}
