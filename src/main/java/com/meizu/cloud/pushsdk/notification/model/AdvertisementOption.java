/*
 * Reads an advertisement's two optional package names from a message's JSON. fromJson gives null
 * for null input, and there are no setters, so the values are fixed once parsed.
 */
package com.meizu.cloud.pushsdk.notification.model;

import java.io.Serializable;

import org.json.JSONObject;

/** The advertised package of a message, and the package whose install it reports. */
public class AdvertisementOption implements Serializable {
    private String adPackage;
    private String adInstallPackage;

    public static AdvertisementOption fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        AdvertisementOption option = new AdvertisementOption();
        // Absent keys stay null, not empty.
        option.adPackage = json.optString("adPackage", null);
        option.adInstallPackage = json.optString("adInstallPackage", null);
        return option;
    }

    public String getAdPackage() {
        return adPackage;
    }

    public String getAdInstallPackage() {
        return adInstallPackage;
    }
}
