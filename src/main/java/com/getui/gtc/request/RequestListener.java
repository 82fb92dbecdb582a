package com.getui.gtc.request;

import java.util.Map;

/**
 * 请求结果：原始响应、解析后的结果或失败
 */
public abstract class RequestListener {
    public void onSuccess(String data) {
    }

    public void onFailure(Exception exception) {
    }

    /**
     * @param headers 附加信息，网络请求的结果为 null
     * @param result  响应的键值
     */
    public void onResult(Map<String, String> headers, Map<String, String> result) {
    }
}
