/*
 * Parses the GRS SDK's JSON configuration into model objects kept in fields inherited from
 * `AssetConfigParser`. The constructor stores the detail flag `e`, loads a decoded asset through
 * the inherited `a(String, Context, boolean)`, and marks `d` when that returns 0. `a(String)`
 * reads version and expiry into a fresh `ApplicationConfig` `a`. `b(String)` builds `CountryGroup`
 * entries into list `b`. `e(String)` adds `GrsService` entries with endpoints and domain groups to
 * `a`. The three overriding parse methods return 0 on success and -1 on failure, logging the
 * `JSONException`.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parse Grs file info from the local.
 */
public class SdkConfigParser extends AssetConfigParser {

    /**
     * Constructor
     *
     * @param mContext The Context of the application.
     * @param enable   Indicates whether the detail mode is enabled.
     */
    public SdkConfigParser(Context mContext, boolean enable) {
        // Set before the load below because `e(String)` skips every service's details when this
        // flag is false.
        e = enable;

        int ret =
            a(StringDecoder._se_v1("").intern(), mContext, false);
        // `d` keeps its inherited value unless the load reports 0.
        if (0 == ret) {
            d = true;
        }
    }

    /**
     * Parse the local region config.
     *
     * @param jsonStr The String object of the region config.
     * @return the parse result.
     */
    @Override
    public int a(String jsonStr) {
        // parse region config start.
        a = new com.huawei.hms.framework.network.grs.local.model.ApplicationConfig();
        // `a` has already been replaced by an empty config, so every -1 below leaves that empty
        // config in place of any earlier one.
        JSONObject grsConfigObject = null;
        try {
            grsConfigObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        JSONObject metaDataObj;
        try {
            // `getJSONObject`, `getString`, `getLong` and `getJSONArray` throw when the key is
            // missing or has the wrong type, so each missing metadata field ends the parse with
            // -1.
            metaDataObj = grsConfigObject.getJSONObject(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        String configVersion;
        try {
            configVersion = metaDataObj.getString(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        long configExpire;
        try {
            configExpire = metaDataObj.getLong(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        JSONArray serviceArray;
        try {
            serviceArray = metaDataObj.getJSONArray(StringDecoder._se_v1("").intern());
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        // Version and expiry are stored only after all lookups succeeded.
        a.b(configVersion);

        a.a(configExpire);

        // The service array is not kept; it only decides the result, so a null or empty array
        // gives -1 even though version and expiry were already stored.
        return serviceArray != null && 0 != serviceArray.length() ? 0 : -1;
    }

    /**
     * Parse information about domain of each service.
     *
     * @param serviceArray Not used by this parser.
     * @param domainObj    The JSONObject holding domain config information.
     * @return A list of domain entries.
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> a(JSONArray serviceArray, JSONObject domainObj) {
        // Builds one `CountryGroup` per key of `domainObj`. A null or empty object, any entry
        // without a country array, or any `JSONException` yields an empty list, discarding entries
        // already built.
        final String keyCountryCodes = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> domainEntryList;
        // Null or keyless input is not an error; it simply yields an empty list.
        if (domainObj == null || 0 == domainObj.length()) {
            domainEntryList = new ArrayList<>();
            return domainEntryList;
        }
        try {
            domainEntryList = new ArrayList<>(16);

            for (Iterator<String> it = domainObj.keys(); it.hasNext(); ) {
                // domain name.
                String domainName = it.next();
                com.huawei.hms.framework.network.grs.local.model.CountryGroup grsDomainEntry =
                    new com.huawei.hms.framework.network.grs.local.model.CountryGroup();
                // The group's name is the JSON key itself.
                grsDomainEntry.b(domainName);

                // Use the domain name to obtain the domain details.
                JSONObject domainInfo = domainObj.getJSONObject(domainName);

                // Both fields are required; a missing one throws and is caught below, returning an
                // empty list.
                grsDomainEntry.c(domainInfo.getString(StringDecoder._se_v1("").intern()));

                grsDomainEntry.a(domainInfo.getString(StringDecoder._se_v1("").intern()));

                // Obtain the JSONArray information based on the keyCountryCodes.
                JSONArray countryCodeJsonArray = null;
                String keyCommon = StringDecoder._se_v1("").intern();
                // Fall back to a second key when the first one is missing.
                if (domainInfo.has(keyCountryCodes)) {
                    countryCodeJsonArray = domainInfo.getJSONArray(keyCountryCodes);
                } else if (domainInfo.has(keyCommon)) {
                    countryCodeJsonArray = domainInfo.getJSONArray(keyCommon);
                } else {
                    // Only logged here; the null check just below then discards the whole result.
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                }
                // Construction Grs country group.
                Set<String> countryGroup = new HashSet<>(16);
                if (countryCodeJsonArray == null ||
                    countryCodeJsonArray.length() == 0) {
                    // A missing or empty array discards all entries.
                    return new ArrayList<>();
                }
                for (int j = 0; j < countryCodeJsonArray.length(); j++) {
                    // The target is a set, so a code repeated in the array is stored once.
                    countryGroup.add((String) countryCodeJsonArray.get(j));
                }
                grsDomainEntry.a(countryGroup);

                // Service add domain Country Group.
                domainEntryList.add(grsDomainEntry);
            }
        } catch (JSONException e) {
            // Same outcome as a missing country array: callers cannot tell a parse error from an
            // empty domain section.
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return new ArrayList<>();
        }
        return domainEntryList;
    }

    /**
     * Parse basic settings about each sub-service.
     *
     * @param jsonStr The String holding service config information.
     * @return The parse result.
     */
    @Override
    public int b(String jsonStr) {
        final String keyCountryCodes = StringDecoder._se_v1("").intern();
        final String keySerTag = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();

        // `b` is replaced before parsing, so when -1 is returned mid-loop it still holds the
        // groups added before the failing service.
        b = new ArrayList<>(16);

        try {
            // START PARSING THE GRS SERVICE CONFIG.
            JSONObject newServerJsonObject = new JSONObject(jsonStr);

            JSONObject servicesObj = null;
            String keyServicesInfos = StringDecoder._se_v1("").intern();
            // The services object comes from the first key if present, otherwise the second. With
            // neither, an error is logged and -1 is returned.
            if (newServerJsonObject.has(keySerTag)) {
                servicesObj = newServerJsonObject.getJSONObject(keySerTag);
            } else if (newServerJsonObject.has(keyServicesInfos)) {
                servicesObj = newServerJsonObject.getJSONObject(keyServicesInfos);
            } else {
                Logger.e(tag, StringDecoder._se_v1("").intern());
            }

            if (servicesObj != null) {
                // An empty services object counts as success and leaves `b` empty.
                if (0 == servicesObj.length()) {
                    return 0;
                }
            } else {
                return -1;
            }

            for (Iterator<String> it = servicesObj.keys(); it.hasNext(); ) {
                // service key.
                String serviceName = it.next();
                com.huawei.hms.framework.network.grs.local.model.CountryGroup domainCountryGroup =
                    new com.huawei.hms.framework.network.grs.local.model.CountryGroup();
                domainCountryGroup.b(serviceName);

                // Use service name to obtain each service details.
                JSONObject serviceObject = servicesObj.getJSONObject(serviceName);

                // Both fields are required; a missing one throws and the method returns -1.
                domainCountryGroup.c(serviceObject.getString(StringDecoder._se_v1("").intern()));

                domainCountryGroup.a(serviceObject.getString(StringDecoder._se_v1("").intern()));

                // Obtain the JSONArray information based on the keyCountryCodes.
                JSONArray serviceArray = null;
                String keyCommon = StringDecoder._se_v1("").intern();
                if (serviceObject.has(keyCountryCodes)) {
                    serviceArray = serviceObject.getJSONArray(keyCountryCodes);
                } else if (serviceObject.has(keyCommon)) {
                    serviceArray = serviceObject.getJSONArray(keyCommon);
                } else {
                    Logger.w(tag, StringDecoder._se_v1("").intern());
                }
                // Unlike `a(JSONArray, JSONObject)`, a missing country array here fails the whole
                // parse with -1 rather than returning an empty result.
                if (serviceArray == null || 0 == serviceArray.length()) {
                    // Keys about serviceArray do not exist.
                    return -1;
                }
                // Construction Grs country group.
                Set<String> countryGroup = new HashSet<>(16);
                for (int j = 0; j < serviceArray.length(); j++) {
                    countryGroup.add((String) serviceArray.get(j));
                }
                domainCountryGroup.a(countryGroup);

                // service add Country Group.
                b.add(domainCountryGroup);
            }
            // Reached only when every service had both fields and a non-empty country array.
            return 0;
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
    }

    /**
     * Parse the default config.
     *
     * @param jsonStr The default config file.
     * @return The parse result.
     */
    @Override
    public int e(String jsonStr) {
        // Two endpoint-value keys and two domain keys are tried as primary and fallback below.
        final String keyValue = StringDecoder._se_v1("").intern();
        final String keydomain = StringDecoder._se_v1("").intern();
        final String keydomainGlobal = StringDecoder._se_v1("").intern();
        final String tag = StringDecoder._se_v1("").intern();
        JSONObject defaultJsonObject;
        try {
            defaultJsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        JSONObject allServiceObj;
        Iterator<String> it;
        try {
            // Obtain the list of sub-services provided by a service.
            allServiceObj = defaultJsonObject.getJSONObject(StringDecoder._se_v1("").intern());
            // A missing or non-object services section returns -1 before any service is recorded.
            it = allServiceObj.keys();
        } catch (JSONException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }

        try {
            while (it.hasNext()) {
                // The names of the service records of each sub-service.
                String serviceName = it.next();
                com.huawei.hms.framework.network.grs.local.model.GrsService grsServiceInfo =
                    new com.huawei.hms.framework.network.grs.local.model.GrsService();
                grsServiceInfo.b(serviceName);

                // Each service is parsed once, and only in detail mode.
                if (this.loadedServiceNames.contains(serviceName)) {
                    continue;
                }
                // The name is marked as loaded before the detail check and before any field is
                // read. In non-detail mode every name is marked and nothing is stored. If a
                // service throws part-way, its name stays marked and a later call on this parser
                // skips it.
                this.loadedServiceNames.add(serviceName);
                // With `e` false the loop only marks names and the method returns 0 with `a`
                // unchanged.
                if (!this.e) {
                    continue;
                }

                // Record details.
                JSONObject serviceObject = allServiceObj.getJSONObject(serviceName);

                grsServiceInfo.c(serviceObject.getString(StringDecoder._se_v1("").intern()));

                // Each service must have an endpoint array; a missing one throws and returns -1.
                JSONArray allEndpoints = serviceObject.getJSONArray(StringDecoder._se_v1("").intern());

                // parse endpoints Array.
                for (int i = 0; i < allEndpoints.length(); i++) {
                    JSONObject eachEndPoint = (JSONObject) allEndpoints.get(i);
                    com.huawei.hms.framework.network.grs.local.model.Endpoint grsEndpoint =
                        new com.huawei.hms.framework.network.grs.local.model.Endpoint();
                    // ip
                    String ip;
                    String keyValueFallback = StringDecoder._se_v1("").intern();
                    // parse endpoints
                    if (eachEndPoint.has(keyValue)) {
                        ip = eachEndPoint.getString(keyValue);
                    } else if (eachEndPoint.has(keyValueFallback)) {
                        ip = eachEndPoint.getString(keyValueFallback);
                    } else {
                        Logger.v(tag, StringDecoder._se_v1("").intern());
                        // With neither value key present, the endpoint falls back to a decoded
                        // default instead of failing.
                        ip = StringDecoder._se_v1("").intern();
                    }
                    grsEndpoint.a(ip);

                    // The host object is required; every one of its entries is copied into
                    // `hostMap` as a string.
                    JSONObject hostObject =
                        eachEndPoint.getJSONObject(StringDecoder._se_v1("").intern());

                    HashMap<String, String> hostMap = new HashMap<>(16);
                    // host json Object iterator
                    Iterator<String> hostIt = hostObject.keys();
                    while (hostIt.hasNext()) {
                        String key = hostIt.next();
                        String value = hostObject.getString(key);
                        hostMap.put(key, value);
                    }
                    grsEndpoint.a(hostMap);

                    // parse endpoints add.
                    grsServiceInfo.a(grsEndpoint.b(), grsEndpoint);
                }

                // parse domain.
                List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> domainList = null;
                // The global domain key takes priority over the plain one. With neither,
                // `domainList` stays null and null is stored on the service.
                if (serviceObject.has(keydomainGlobal)) {
                    JSONObject domainObj = serviceObject.getJSONObject(keydomainGlobal);
                    // The array argument is ignored by `a(JSONArray, JSONObject)`, so null is
                    // passed.
                    domainList = a(null, domainObj);
                } else if (serviceObject.has(keydomain)) {
                    JSONObject domainObj = serviceObject.getJSONObject(keydomain);
                    domainList = a(null, domainObj);
                } else {
                    Logger.v(tag, StringDecoder._se_v1("").intern());
                }
                grsServiceInfo.a(domainList);

                // Record the parsed service.
                if (a == null) {
                    // `a` is created lazily here because it may be null if `a(String)` never ran.
                    // Otherwise services are added to the existing config.
                    a = new com.huawei.hms.framework.network.grs.local.model.ApplicationConfig();
                }
                a.a(serviceName, grsServiceInfo);
            }
            return 0;
        } catch (JSONException e) {
            // Services parsed before the failing one stay in `a` even though -1 is returned.
            Logger.w(tag, StringDecoder._se_v1("").intern(), e);
            return -1;
        }
    }
}
