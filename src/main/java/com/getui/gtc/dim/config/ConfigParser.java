/*
 * Parses configuration strings of delimiter-separated key/value pairs into DeviceInfo maps:
 * loadLowerCase lowercases only the keys and fills brandCache, while loadConfig lowercases the
 * whole string and fills brandOverrides. The singleton exists only for its constructor, which
 * creates an empty counts map and registers DeviceInfo.scanReceiver for one intent action with the
 * application context.
 */
package com.getui.gtc.dim.config;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.device.DeviceInfo;
import com.getui.gtc.dim.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * 配置解析器
 *
 */
public final class ConfigParser
{
    public final Map<String, Integer> counts;

    private ConfigParser()
    {
        counts = new HashMap<String, Integer>();
        // Runs once per process, when InstanceHolder is first touched.
        IntentFilter filter = new IntentFilter(H5f363417._se_v1("").intern());
        GtcProvider.context().registerReceiver(DeviceInfo.scanReceiver, filter);
    }

    public static final class InstanceHolder
    {
        private static final ConfigParser instance = new ConfigParser();

        public static ConfigParser getInstance()
        {
            return instance;
        }
    }

    /**
     * 解析键值对列表，键转为小写
     *
     * @param pkgs 配置字符串
     */
    public static void loadLowerCase(String pkgs)
    {
        if (TextUtils.isEmpty(pkgs))
            return;
        // Each piece between delimiters is trimmed and split again by the separator into a key and
        // a value.
        String[] split = pkgs.split(H5f363417._se_v1("").intern());
        for (String str : split)
        {
            str = str.trim();
            String separator = H5f363417._se_v1("").intern();
            String[] strs = str.split(separator);
            // String.split drops trailing empty parts, so a piece like "key" followed by the
            // separator and nothing else gives one part and is skipped; parts beyond the second
            // are ignored.
            if (strs.length < 2)
                continue;
            // Keys are trimmed and lowercased and values only trimmed; a repeated key overwrites
            // the earlier value.
            DeviceInfo.brandCache.put(strs[0].trim().toLowerCase(), strs[1].trim());
            LogHelper.debug(H5f363417._se_v1("").intern() + strs[0].trim() + separator + strs[1].trim());
        }
    }

    /**
     * 解析键值对列表，整串转为小写
     *
     * @param pkgs 配置字符串
     */
    public static void loadConfig(String pkgs)
    {
        if (TextUtils.isEmpty(pkgs))
            return;
        // Lowercasing before the split makes the values lowercase as well, unlike loadLowerCase.
        String[] split = pkgs.toLowerCase().split(H5f363417._se_v1("").intern());
        for (String str : split)
        {
            str = str.trim();
            String token = H5f363417._se_v1("").intern();
            String[] strs = str.split(token);
            if (strs.length < 2)
                continue;
            // A later duplicate key replaces the earlier override.
            DeviceInfo.brandOverrides.put(strs[0].trim(), strs[1].trim());
            LogHelper.debug(H5f363417._se_v1("").intern() + strs[0].trim() + token + strs[1].trim());
        }
    }
}
