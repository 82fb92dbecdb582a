package com.igexin.push;

import android.os.Bundle;

/**
 * 推送服务加载入口：收到 cid、密钥与 appId 等参数后加载推送 SDK，返回是否成功
 */
public interface GtPushInterface {
    boolean loadSdk(Bundle bundle);
}
