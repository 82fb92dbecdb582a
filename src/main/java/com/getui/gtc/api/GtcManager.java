/*
 * One shared instance forwards module registration, and the removal of extensions by id, to
 * SdkCore's single instance, which does the work.
 */
package com.getui.gtc.api;

import com.getui.gtc.core.SdkCore;
import com.getui.gtc.i.log.LogUtil;

import java.util.Arrays;

/**
 * GTC 对外入口
 */
public final class GtcManager {
    private static final GtcManager instance = new GtcManager();

    public static GtcManager getInstance() {
        return instance;
    }

    /**
     * 加载（注册）模块
     */
    public void loadSdk(SdkInfo sdkInfo) {
        SdkCore.InstanceHolder.getInstance().submitSdkInfo(sdkInfo);
    }

    /**
     * 移除指定 id 的扩展
     */
    public void removeExt(String from, int[] ids) {
        // Logs the caller's label followed by the ids, so "x" with {1, 2} logs "x[1, 2]".
        LogUtil.debug(from + Arrays.toString(ids));
        SdkCore.InstanceHolder.getInstance().clearEntries(ids);
    }
}
