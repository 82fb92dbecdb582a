/*
 * Carries the url, token, extra and path strings of one action as public fields, which callers
 * read and write directly. The constructor makes url, token and extra empty, sets path to a
 * decoded constant and leaves rawType null. The private accessors only wrap those same fields.
 */
package com.igexin.push.core.action4;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

public final class ExtraActionBean extends BaseActionBean {
    public String extra;
    public String path;
    public String token;
    public String url;
    /**
     * Unlike the other fields, rawType is not public, so only the private accessors can reach it.
     */
    private String rawType;

    public ExtraActionBean() {
        this.url = "";
        this.token = "";
        this.extra = "";
        this.path = StringDecoder.decode("").intern();
    }

    private String getRawType() {
        return rawType;
    }

    private void setRawType(String rawType) {
        this.rawType = rawType;
    }

    private String getUrl() {
        return url;
    }

    private void setUrl(String url) {
        this.url = url;
    }

    private String getToken() {
        return token;
    }

    private void setToken(String token) {
        this.token = token;
    }

    private String getExtra() {
        return extra;
    }

    private void setExtra(String extra) {
        this.extra = extra;
    }

    private String getPath() {
        return path;
    }

    private void setPath(String path) {
        this.path = path;
    }
}
