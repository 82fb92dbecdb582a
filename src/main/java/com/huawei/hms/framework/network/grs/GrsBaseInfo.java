package com.huawei.hms.framework.network.grs;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

// The app's countries and name that GRS routes by.
public class GrsBaseInfo {
    private String appName;

    private String serCountry;

    private String regCountry;

    private String issueCountry;

    public String getAppName() {
        return appName;
    }

    public String getSerCountry() {
        return serCountry;
    }

    public void setSerCountry(String serCountry) {
        this.serCountry = serCountry;
    }

    public String getRegCountry() {
        return regCountry;
    }

    public String getIssueCountry() {
        return issueCountry;
    }

    /**
     * The query parameters of a GRS request: the app name, then the countries that are set.
     *
     * @param withPackage also gives the package name of the context
     * @param encode URL-encodes the values
     */
    public String getGrsReqParamJoint(boolean withPackage, boolean encode, String appName, Context context) {
        StringBuilder builder = new StringBuilder();
        append(builder, "appName", appName, encode);
        append(builder, "serCountry", serCountry, encode);
        append(builder, "regCountry", regCountry, encode);
        append(builder, "issueCountry", issueCountry, encode);
        if (withPackage && context != null) {
            append(builder, "packageName", context.getPackageName(), encode);
        }
        return builder.toString();
    }

    // The key of this info's cached GRS answers: the package and the parameters.
    public String getGrsParasKey(boolean withPackage, boolean encode, Context context) {
        String packageName = context == null ? "" : context.getPackageName();
        return packageName + '&' + getGrsReqParamJoint(withPackage, encode, appName, context);
    }

    private static void append(StringBuilder builder, String name, String value, boolean encode) {
        if (TextUtils.isEmpty(value)) {
            return;
        }
        if (builder.length() > 0) {
            builder.append('&');
        }
        String text = value;
        if (encode) {
            try {
                text = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException ignored) {
                text = value;
            }
        }
        builder.append(name).append('=').append(text);
    }
}
