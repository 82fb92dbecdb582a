/*
 * Merges two JSON object strings by joining the string arrays each holds under one shared key,
 * dropping duplicates. merge returns the first input untouched when both are equal; otherwise
 * mergeArrays parses each non-empty input, gathers its elements into one set and writes them back
 * as a new object with that key.
 */
package com.huawei.hms.framework.network.grs.report;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 合并两个JSON字符串中的数组
 */
public class JsonArrayMerger {
    /**
     * 合并两个列表，相同时直接返回第一个
     *
     * @param source 源列表
     * @param target 目标列表
     */
    public static String merge(String source, String target) throws JSONException {

        // Equal inputs skip all parsing; a null source throws NullPointerException here.
        if (source.equals(target)) {
            return source;
        }

        return mergeArrays(source, target);
    }

    /**
     * 合并数组数据，去除重复项
     *
     * @param source 源列表
     * @param target 目标列表
     */
    private static String mergeArrays(String source, String target) throws JSONException {

        // The HashSet removes duplicates but keeps no order, so [a,b] and [b,c] give a, b, c in
        // any order.
        Set<String> mergedSet = new HashSet<String>();
        String key = StringDecoder.decode("").intern();

        // A null or empty input is skipped; a non-empty one without the key makes getJSONArray
        // throw JSONException.
        if (!TextUtils.isEmpty(source)) {
            JSONObject jsonObject = new JSONObject(source);
            JSONArray jsonArray = jsonObject.getJSONArray(key);
            for (int i = 0; i < jsonArray.length(); i++) {
                mergedSet.add(jsonArray.getString(i));
            }
        }

        if (!TextUtils.isEmpty(target)) {
            JSONObject anotherJsonObject = new JSONObject(target);
            JSONArray anotherJsonArray = anotherJsonObject.getJSONArray(key);
            for (int i = 0; i < anotherJsonArray.length(); i++) {
                mergedSet.add(anotherJsonArray.getString(i));
            }
        }

        // Two empty inputs, or two empty arrays, give an empty string, not an object holding an
        // empty array.
        if (mergedSet.isEmpty()) {
            return "";
        }

        JSONObject object = new JSONObject();
        JSONArray mergedArray = new JSONArray();
        for (String value : mergedSet) {
            mergedArray.put(value);
        }
        object.put(key, mergedArray);
        return object.toString();
    }
}
