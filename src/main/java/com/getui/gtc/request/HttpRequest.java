/*
 * Holds the parameters of a module-config request; Builder fills them and prepare turns them into
 * a JSON body. RequestExecutor calls prepare itself only while body is null, so fields changed
 * after prepare do not reach the body unless prepare is called again.
 */
package com.getui.gtc.request;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模块配置请求：地址与模块参数，prepare 后得到请求体
 */
public final class HttpRequest {
    String moduleName;
    String url;
    String appId;
    String cid;
    String version;
    RequestListener listener;
    String body;

    public HttpRequest withListener(RequestListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * 生成请求体
     */
    public HttpRequest prepare() {
        try {
            // JSONObject.put with a null value leaves the key out, so unset parameters simply do
            // not appear in the body.
            body = new JSONObject().put("module", moduleName).put("appid", appId).put("cid", cid)
                    .put("version", version).toString();
        } catch (JSONException e) {
            // Falls back to an empty JSON object, so body is never left null after prepare.
            body = "{}";
        }
        return this;
    }

    public static final class Builder {
        /**
         * build returns this same instance rather than a copy, so setters called after build still
         * change the built request.
         */
        private final HttpRequest request = new HttpRequest();

        public Builder moduleName(String moduleName) {
            request.moduleName = moduleName;
            return this;
        }

        public Builder url(String url) {
            request.url = url;
            return this;
        }

        public Builder appId(String appId) {
            request.appId = appId;
            return this;
        }

        public Builder cid(String cid) {
            request.cid = cid;
            return this;
        }

        public Builder version(String version) {
            request.version = version;
            return this;
        }

        public HttpRequest build() {
            return request;
        }
    }
}
