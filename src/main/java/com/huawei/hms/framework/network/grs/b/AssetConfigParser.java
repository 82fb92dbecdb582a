/*
 * Loads local GRS configs that are stored as JSON assets and answers route lookups from them.
 * a(name, context, isCustom) parses one named asset through f, where country groups go through
 * b(String) when e is set, the app entry through a(String) and services through e(String). It then
 * scans every asset whose name matches a StringDecoder pattern and parses each one through g.
 * Services from all files pass through b(JSONArray) into field a, and each service name is kept
 * only once. a(GrsBaseInfo) turns the groups in b into countryGroupIds. The map lookup resolves a
 * country, maps it to a group id and returns that endpoint's map, and it does so only once a
 * subclass has set d.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AssetConfigParser {

    /**
     * 国家分组关联信息
     */
    protected List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> b;

    /**
     * 国家组的信息
     */
    protected Map<String, String> countryGroupIds = new ConcurrentHashMap<String, String>(16);

    /**
     * 为true时才返回本地配置的查询结果
     */
    protected boolean d = false;

    /**
     * 数据解析时，是否要详细解析服务信息
     */
    protected boolean e = false;

    /**
     * 已经加载过的服务名
     */
    protected Set<String> loadedServiceNames = new HashSet<String>(16);

    /**
     * 从本地读取到的GRS规则内容，是服务的集合
     */
    protected com.huawei.hms.framework.network.grs.local.model.ApplicationConfig a;

    /**
     * asset目录中的具体GRS配置文件加载
     *
     * @param assetName 具体配置文件名
     * @param context   上下文
     * @param isCustom  如果为自定义配置，则加载失败影响返回码
     * @return 返回加载结果码
     */
    int a(String assetName, Context context, boolean isCustom) {
        // When the named asset fails to parse, a custom config returns -1 at once without
        // scanning; a non-custom one goes on to the scan.
        if (a(assetName, context) != 0) {
            if (isCustom) {
                return -1;
            }
        }
        // The scan's result is not checked, so a call that reaches here returns 0 even when no
        // scanned file parsed.
        a(context);
        return 0;
    }

    /**
     * 匹配asset目录下所有合法GRS资源文件
     *
     * @param context 传入的Context对象，用于访问Asset目录下文件
     * @return 有文件解析成功时返回0，否则返回-1
     */
    private int a(Context context) {
        // Files are parsed in the order the listing gives them, and that order decides which
        // file's definition of a service is kept, because b(JSONArray) keeps the first one. result
        // turns 0 once any file passes g: three matching files where only the second parses still
        // give 0.
        String tag = StringDecoder._se_v1("").intern();
        AssetManager assetManager = context.getAssets();
        int result = -1;
        try {
            String[] fileNames = assetManager.list("");
            if (fileNames != null && fileNames.length > 0) {
                for (String fileName : fileNames) {
                    if (Pattern.matches(StringDecoder._se_v1("").intern(), fileName)) {
                        String grsConfigJson = com.huawei.hms.framework.network.grs.utils.AssetReader.readAsset(fileName, context);
                        if (g(grsConfigJson) == 0) {
                            Logger.i(tag, StringDecoder._se_v1("").intern());
                            result = 0;
                        }
                    }
                }
            }
            return result;
        } catch (IOException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern());
            return result;
        }

    }

    /**
     * Only a 0 from the full parse f counts as loaded.
     */
    private int a(String assetName, Context context) {
        String retGrsConfigJson = com.huawei.hms.framework.network.grs.utils.AssetReader.readAsset(assetName, context);
        if (f(retGrsConfigJson) == 0) {
            Logger.i(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            return 0;
        }
        return -1;
    }

    /**
     * 根据GRS设备对象中的国家信息生成对应的国家组地址
     *
     * @param countryGroups       国家分组规则
     * @param grsBaseInfo         应用GRS配置信息
     * @param countryFromLocation 解析得到的国家
     * @return 与设备对应的GRS配置文件中的国家组信息
     */
    private Map<String, String> a(List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryGroups,
                                  GrsBaseInfo grsBaseInfo, String countryFromLocation) {

        // Builds a per-call map in the same way a(GrsBaseInfo) fills countryGroupIds, using one
        // service's own groups and also testing the country resolved for the service. The map is
        // seeded with one fixed StringDecoder pair. A later put for the same country replaces an
        // earlier one, so when two groups both hold the issue country, the later group's b() is
        // kept.
        Map<String, String> aCountryMap = new ConcurrentHashMap<String, String>(16);
        aCountryMap.put(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        // Each group is tested against getIssueCountry, getRegCountry, getSerCountry and
        // countryFromLocation, and one group can set several of them.
        for (com.huawei.hms.framework.network.grs.local.model.CountryGroup grsDomainEntry : countryGroups) {
            if (grsDomainEntry.a().contains(grsBaseInfo.getIssueCountry())) {
                aCountryMap.put(grsBaseInfo.getIssueCountry(), grsDomainEntry.b());
            }
            if (grsDomainEntry.a().contains(grsBaseInfo.getRegCountry())) {
                aCountryMap.put(grsBaseInfo.getRegCountry(), grsDomainEntry.b());
            }
            if (grsDomainEntry.a().contains(grsBaseInfo.getSerCountry())) {
                aCountryMap.put(grsBaseInfo.getSerCountry(), grsDomainEntry.b());
            }
            if (grsDomainEntry.a().contains(countryFromLocation)) {
                Logger.v(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                aCountryMap.put(countryFromLocation, grsDomainEntry.b());
            }
        }

        return aCountryMap;
    }

    /**
     * 将从config文件接收的String类型数据反序列化
     *
     * @param retGrsConfigJson 文件内容String数据
     * @return 解析结果码
     */
    private int f(String retGrsConfigJson) {
        // A null or empty text fails at once. When e is set, the country groups must parse first,
        // and a failure there stops the parse before the app entry or services are read.
        if (TextUtils.isEmpty(retGrsConfigJson)) {
            return -1;
        }


        if (e) {
            int ret = b(retGrsConfigJson);
            if (ret != 0) {
                return ret;
            }
        }


        // a(String) must run before e(String): in AppConfigParser it replaces field a, so services
        // parsed into a before it would be dropped. The first non-zero code of the three steps is
        // returned.
        int ret = a(retGrsConfigJson);
        if (ret != 0) {
            return ret;
        }

        ret = e(retGrsConfigJson);
        if (ret != 0) {
            return ret;
        }

        return 0;
    }

    /**
     * 将从config文件接收的String类型数据反序列化
     *
     * @param retGrsConfigJson 文件内容String数据
     * @return 解析结果码
     */
    private int g(String retGrsConfigJson) {
        // Scanned files skip the app entry step. Their country groups are read only while e is set
        // and no groups are held, so once a file gives a non-empty group list, later files' groups
        // are ignored. After a(GrsBaseInfo) has set b to null, a later scan reads groups again.
        if (TextUtils.isEmpty(retGrsConfigJson)) {
            return -1;
        }
        //需要返回详细信息时先解析国家分组规则
        if (e && (null == b || b.isEmpty())) {
            int ret = c(retGrsConfigJson);
            if (ret != 0) {
                return ret;
            }
        }
        return d(retGrsConfigJson);
    }

    /**
     * json字符串解析成库内部使用的json model类
     *
     * @param retGrsConfigJson 文件内容String数据
     * @return 解析结果码
     */
    public int d(String retGrsConfigJson) {
        // The service list sits under one StringDecoder key. A missing key, bad JSON, or a
        // JSONException thrown part way through b(JSONArray) all give -1 with a warning, and
        // services added before the failure stay in field a and in loadedServiceNames.
        try {
            JSONObject jObject = new JSONObject(retGrsConfigJson);
            b(jObject.getJSONArray(StringDecoder._se_v1("").intern()));
            return 0;
        } catch (JSONException e) {
            Logger.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), e);
        }
        return -1;
    }

    /**
     * 解析本地的配置数据
     *
     * @param retGrsConfigJson json校验通过的数据
     * @return 返回解析结果
     */
    public abstract int b(String retGrsConfigJson);

    /**
     * Hook for the app entry, called only by f, after b(String) and before e(String).
     */
    public abstract int a(String retGrsConfigJson);

    /**
     * Hook for the service list, called last by f.
     */
    public abstract int e(String retGrsConfigJson);

    /**
     * Hands out the live field a, which stays null until a subclass or b(JSONArray) creates it.
     */
    public com.huawei.hms.framework.network.grs.local.model.ApplicationConfig a() {
        return a;
    }

    /**
     * 用于直接获取文件对应的Endpoint
     *
     * @param context       上下文
     * @param callBack      获取相关参数的回调方法
     * @param grsBaseInfo   应用GRS配置信息
     * @param grsConfigName 服务名称
     * @param urlKey        RouteMap中Key
     * @param isCustom      是否为自定义配置文件
     * @return 返回对应Key的URL
     */
    public String a(Context context, com.huawei.hms.framework.network.grs.a.GrsClientCallback callBack, GrsBaseInfo grsBaseInfo,
                    String grsConfigName, String urlKey,
                    boolean isCustom) {
        // A null result covers both a failed lookup, logged with the service name as a format
        // argument, and a key that is not in the map.
        Map<String, String> grsValue = a(context, callBack, grsBaseInfo, grsConfigName, isCustom);
        if (grsValue == null) {
            Logger.w(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern(), new Object[]{grsConfigName});
            return null;
        }

        return grsValue.get(urlKey);
    }

    /**
     * 格式化国家规则文件数据
     *
     * @param rule 固定的key-value集合
     * @return 规则集合
     */
    public List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> a(JSONArray rule) {
        // Turns each rule object into a group, taking its country list from the first of two
        // StringDecoder keys present. A null or empty array gives an empty list. A rule without a
        // country list, or any JSONException, throws away every group already built and returns an
        // empty list, not a partial one.
        String rulesKey = StringDecoder._se_v1("").intern();
        String originalTag = StringDecoder._se_v1("").intern();
        List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryAndRule;

        try {
            if (null == rule || rule.length() == 0) {
                return new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>();
            }
            countryAndRule = new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>(16);
            for (int nextIndex = 0; nextIndex < rule.length(); nextIndex++) {
                JSONObject nextRule = rule.getJSONObject(nextIndex);
                com.huawei.hms.framework.network.grs.local.model.CountryGroup grsDomainEntry =
                        new com.huawei.hms.framework.network.grs.local.model.CountryGroup();
                grsDomainEntry.b(nextRule.getString(StringDecoder._se_v1("").intern()));
                grsDomainEntry.c(nextRule.getString(StringDecoder._se_v1("").intern()));
                grsDomainEntry.a(nextRule.getString(StringDecoder._se_v1("").intern()));
                // 本条entry所覆盖的所有国家列表
                JSONArray containsCountry = null;
                boolean hasRulesKey = nextRule.has(rulesKey);
                String otherRulesKey = StringDecoder._se_v1("").intern();
                if (hasRulesKey) {
                    containsCountry = nextRule.getJSONArray(rulesKey);
                } else if (nextRule.has(otherRulesKey)) {
                    containsCountry = nextRule.getJSONArray(otherRulesKey);
                } else {
                    Logger.w(originalTag, StringDecoder._se_v1("").intern());
                }
                // The HashSet merges repeated countries: a list of three with one repeated gives a
                // set of two.
                Set<String> rulesSet = new HashSet<String>(16);
                if (containsCountry == null || containsCountry.length() == 0) {
                    return new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>();
                }
                for (int i = 0; i < containsCountry.length(); i++) {

                    rulesSet.add((String) containsCountry.get(i));
                }
                grsDomainEntry.a(rulesSet);
                countryAndRule.add(grsDomainEntry);
            }
        } catch (JSONException e) {
            Logger.w(originalTag,
                    StringDecoder._se_v1("").intern(), e);
            return new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>();
        }

        return countryAndRule;
    }

    /**
     * 向外部接口提供Map形式的Url
     *
     * @param context        上下文
     * @param callBack       获取相关参数的回调方法
     * @param grsBaseInfo    应用GRS配置信息
     * @param serviceName    服务名称
     * @param isSuppressCopy 传给国家解析的标志
     * @return Map形式的URL
     */
    public Map<String, String> a(Context context, com.huawei.hms.framework.network.grs.a.GrsClientCallback callBack,
                                 GrsBaseInfo grsBaseInfo, String serviceName,
                                 boolean isSuppressCopy) {

        // Local results are withheld until d is set, and AppConfigParser sets it only after its
        // named config has loaded.
        if (!d) {
            return null;
        }

        com.huawei.hms.framework.network.grs.local.model.ApplicationConfig localConfig = a;
        String originalTag = StringDecoder._se_v1("").intern();
        if (localConfig == null) {
            Logger.w(originalTag,
                    StringDecoder._se_v1("").intern());
            return null;
        }

        com.huawei.hms.framework.network.grs.local.model.GrsService serviceInfo = localConfig.a(serviceName);
        if (serviceInfo == null) {
            Logger.w(originalTag,
                    StringDecoder._se_v1("").intern(),
                    new Object[]{serviceName});
            return null;
        }
        // CountryResolver gets the service's b() and isSuppressCopy, and the string it returns is
        // the key into the country map; null ends the lookup with a warning naming b().
        String country = CountryResolver.a(context, callBack,
                serviceInfo.b(), grsBaseInfo,
                isSuppressCopy);
        if (country == null) {
            Logger.w(originalTag,
                    StringDecoder._se_v1("").intern(),
                    new Object[]{serviceInfo.b()});
            return null;
        }

        List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> localRules = serviceInfo.a();//服务rule
        Map<String, String> localCountryMap;
        // A service with its own groups gets a fresh map built from them on every call. Otherwise
        // the shared countryGroupIds is used, which gives null for every country until
        // a(GrsBaseInfo) has filled it.
        if (localRules != null && localRules.size() != 0) {
            localCountryMap = a(localRules, grsBaseInfo, country);
        } else {
            localCountryMap = countryGroupIds;
        }
        // The group id found for the country picks the endpoint; a country without a group passes
        // null, and a missing endpoint returns null.
        com.huawei.hms.framework.network.grs.local.model.Endpoint localEndpoint =
                serviceInfo.a(localCountryMap.get(country));
        if (localEndpoint == null) {
            return null;
        }

        return localEndpoint.a();
    }

    /**
     * 根据传入的GrsBaseInfo信息得到国家组信息
     *
     * @param grsBaseInfo 应用GRS配置信息
     */
    public void a(GrsBaseInfo grsBaseInfo) {
        // Seeds one fixed StringDecoder pair into countryGroupIds. It then maps the info's issue,
        // registration and service countries to the b() of each group that holds them, a later
        // group replacing an earlier one. b is set to null afterwards, so a second call only
        // re-seeds that pair and keeps the earlier entries. The call belongs after loading and
        // before lookups that fall back to countryGroupIds.
        countryGroupIds.put(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        if (b != null && !b.isEmpty()) {
            for (com.huawei.hms.framework.network.grs.local.model.CountryGroup grsDomainEntry : b) {
                if (grsDomainEntry.a().contains(grsBaseInfo.getIssueCountry())) {
                    countryGroupIds.put(grsBaseInfo.getIssueCountry(), grsDomainEntry.b());
                }
                if (grsDomainEntry.a().contains(grsBaseInfo.getRegCountry())) {
                    countryGroupIds.put(grsBaseInfo.getRegCountry(), grsDomainEntry.b());
                }
                if (grsDomainEntry.a().contains(grsBaseInfo.getSerCountry())) {
                    countryGroupIds.put(grsBaseInfo.getSerCountry(), grsDomainEntry.b());
                }
            }
            b = null;
        }
    }

    /**
     * The live set of every service name recorded while loading, including names recorded while e
     * was false.
     */
    public Set<String> b() {
        return loadedServiceNames;
    }

    /**
     * 将本地配置文件中的JsonArray数据保存到本地配置模型中
     *
     * @param aServices 服务数组
     */
    protected void b(JSONArray aServices) throws JSONException {
        // Only the first object with a given service name, across all files, is kept; later ones
        // are skipped before any detail is read. With e false, names are recorded but field a is
        // left untouched.
        if (null == aServices || 0 == aServices.length()) {
            return;
        }

        for (int nextIndex = 0; nextIndex < aServices.length(); ++nextIndex) {
            JSONObject nextService = aServices.getJSONObject(nextIndex);
            com.huawei.hms.framework.network.grs.local.model.GrsService singleServiceInfo =
                    new com.huawei.hms.framework.network.grs.local.model.GrsService();
            // 设置服务名
            String serviceName = nextService.getString(StringDecoder._se_v1("").intern());
            singleServiceInfo.b(serviceName);

            if (loadedServiceNames.contains(serviceName)) {
                continue;
            }
            loadedServiceNames.add(serviceName);

            if (!e) {
                continue;
            }
            singleServiceInfo.c(
                    nextService.getString(StringDecoder._se_v1("").intern()));
            // 该服务中对应的每个后端的定义
            JSONArray curServiceEndpointArray = nextService.getJSONArray(StringDecoder._se_v1("").intern());
            for (int nextEndpoint = 0; nextEndpoint < curServiceEndpointArray.length(); nextEndpoint++) {
                // The endpoint's a(String) gets the value of the first of two StringDecoder keys
                // present, or a fixed StringDecoder value when neither is present.
                JSONObject curEndpoint = (JSONObject) curServiceEndpointArray.get(nextEndpoint);
                com.huawei.hms.framework.network.grs.local.model.Endpoint aEndPoint =
                        new com.huawei.hms.framework.network.grs.local.model.Endpoint();
                String urlField = StringDecoder._se_v1("").intern();
                if (curEndpoint.has(urlField)) {
                    aEndPoint.a(curEndpoint.getString(urlField));
                } else {
                    urlField = StringDecoder._se_v1("").intern();
                    if (curEndpoint.has(urlField)) {
                        aEndPoint.a(curEndpoint.getString(urlField));
                    } else {
                        Logger.v(StringDecoder._se_v1("").intern(),
                                StringDecoder._se_v1("").intern());
                        aEndPoint.a(StringDecoder._se_v1("").intern());
                    }
                }


                // The route object is required, so its absence throws and d(String) returns -1.
                // Every key in it is copied as text: {k1: u1, k2: u2} gives two entries.
                JSONObject routeTabs = curEndpoint.getJSONObject(StringDecoder._se_v1("").intern());
                Map<String, String> routeMap = new HashMap<String, String>(16);
                Iterator<String> iterator = routeTabs.keys();
                while (iterator.hasNext()) {
                    String keyString = iterator.next();
                    routeMap.put(keyString, routeTabs.getString(keyString));
                }

                // 设置endpoint的RouteMap
                aEndPoint.a(routeMap);
                // 向service中增加该后端
                singleServiceInfo.a(aEndPoint.b(), aEndPoint);
            }

            // 相关域中的国家规则
            String rulesField = StringDecoder._se_v1("").intern();
            // Rules come from the first of two StringDecoder keys present. With neither key, null
            // is set, and an unusable rules array gives an empty list from a(JSONArray).
            List<com.huawei.hms.framework.network.grs.local.model.CountryGroup> countryRulesEntry = null;
            if (nextService.has(rulesField)) {
                countryRulesEntry = a(nextService.getJSONArray(rulesField));
            } else {
                String otherRulesField = StringDecoder._se_v1("").intern();
                if (nextService.has(otherRulesField)) {
                    countryRulesEntry = a(nextService.getJSONArray(otherRulesField));
                } else {
                    Logger.i(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                }
            }
            // 为service设置国家规则
            singleServiceInfo.a(countryRulesEntry);

            // Field a is created here only when nothing created it before; AppConfigParser creates
            // it in a(String).
            if (null == a) {
                a = new com.huawei.hms.framework.network.grs.local.model.ApplicationConfig();
            }
            // 添加该服务的相关配置信息到总配置信息中
            a.a(serviceName, singleServiceInfo);
        }
    }

    public int c(String retGrsConfigJson) {
        //国家分组详细规则表
        String rulesKey = StringDecoder._se_v1("").intern();
        String originalTag = StringDecoder._se_v1("").intern();
        // b is replaced before parsing, so a failure leaves it empty instead of keeping earlier
        // groups.
        b = new ArrayList<com.huawei.hms.framework.network.grs.local.model.CountryGroup>(16);
        try {
            JSONObject jObject = new JSONObject(retGrsConfigJson);
            JSONArray rules = null;
            boolean hasRulesKey = jObject.has(rulesKey);
            String otherRulesKey = StringDecoder._se_v1("").intern();
            if (hasRulesKey) {
                rules = jObject.getJSONArray(rulesKey);
            } else if (jObject.has(otherRulesKey)) {
                rules = jObject.getJSONArray(otherRulesKey);
            } else {
                Logger.e(originalTag, StringDecoder._se_v1("").intern());
            }

            // With neither rules key present, the error is logged and -1 returned.
            if (null == rules) {
                return -1;
            }
            // 0 is returned even when a(JSONArray) dropped every group; b is then left empty, so g
            // reads groups from the next scanned file.
            b.addAll(a(rules));
            return 0;
        } catch (JSONException e) {
            Logger.w(originalTag, StringDecoder._se_v1("").intern(), e);
        }
        return -1;
    }

    /**
     * Callers can test this before asking for a local result, since the lookup returns null
     * whenever d is false.
     */
    public boolean c() {
        return d;
    }
}
