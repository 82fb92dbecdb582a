/*
 * Finds installed components that answer a query intent, checks each owning package's signing
 * identity, and returns a scored VerifyResult for each package that passes. The caller must call
 * initialize before verifyServices, because the query, keys, allow-lists and match rules are all
 * read from fields that initialize sets. verifyServices queries the PackageManager and resolves
 * the manufacturer string, then verifyAll hashes each package's first signature and hands it to
 * verifyPackage. verifyPackage takes the certificate-chain path when either signature meta key is
 * present, and otherwise takes the allowed-signatures path, then adds the package, meta data and
 * priority scores. The fields priority, legacyMatch, packageMatch and metaDataMatch are scratch
 * state that each package overwrites in turn, so a single instance should not run two
 * verifications at once.
 */
package com.huawei.appgallery.serviceverifykit.signature;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.appgallery.serviceverifykit.api.ServiceVerifyKit;
import com.huawei.appgallery.serviceverifykit.result.VerifyResult;
import com.huawei.appgallery.serviceverifykit.util.CertificateUtils;
import com.huawei.appgallery.serviceverifykit.util.EncodingUtils;
import com.huawei.appgallery.serviceverifykit.util.HexUtils;
import com.huawei.appgallery.serviceverifykit.util.log.Logger;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ServiceVerifier is used in ServiceVerifyKit to verify the queried components
 * and return a result for each package that passes verification.
 */
public class ServiceVerifier {
    /**
     * Used only when componentType is null; a plain Intent is then built from this action to query
     * services.
     */
    private String action;

    private String issuer;

    private String subject;

    private String signatureMetaKey;

    private String certificateMetaKey;

    /**
     * Maps a package name to the hex signature hashes accepted for it on the path without
     * certificate meta data.
     */
    private Map<String, String[]> allowedSignatures = new HashMap<String, String[]>();

    /**
     * Gives the base priority for packages accepted through allowedSignatures, keyed by the same
     * package name.
     */
    private Map<String, Integer> packageVersions = new HashMap<String, Integer>();

    /**
     * Used both for the component query and, with the meta data and signature flags added, for
     * getPackageInfo.
     */
    private int flags;

    private Context context;

    private List<String> packageNames = new ArrayList<String>();

    private List<ServiceVerifyKit.MetaDataItem> metaDataItems = new ArrayList<ServiceVerifyKit.MetaDataItem>();

    /**
     * 1 means every MetaDataItem must match, giving a score of 0 or 1; 2 means the score counts
     * the matching items.
     */
    private int metaDataMode = 0;

    /**
     * Scratch value that verifyPackage sets for each package before the meta data offset is added.
     */
    private int priority = 0;

    private int legacyMatch = 0;

    private int packageMatch = 0;

    private int metaDataMatch = 0;

    private String manufacturerMetaKey;

    /**
     * Set by each verifyServices call, before any package is checked, because verifyPackage reads
     * it.
     */
    private String manufacturer;

    private String checkerClassName;

    private Intent intent;

    private ServiceVerifyKit.Builder.ComponentType componentType;

    public ServiceVerifier(Context context) {
        this.context = context;
    }

    // Adds the offset from the meta data to the priority, or 1000 if it is missing or unreadable
    private int getPriorityWithOffset(Bundle metaData, int priority) {
        // Example: a base of 5 with an offset of 3 in the meta data gives 8, and with no offset
        // key it gives 1005.
        int localPriority = priority;
        String priorityOffsetKey = StringDecoder._se_v1("").intern();
        if (metaData.containsKey(priorityOffsetKey)) {
            try {
                localPriority += metaData.getInt(priorityOffsetKey);
            } catch (Exception e) {
                Logger.INSTANCE.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
                        + metaData.getString(priorityOffsetKey)
                        + StringDecoder._se_v1("").intern());
                localPriority += 1000;
            }
        } else {
            localPriority += 1000;
        }
        return localPriority;
    }

    // Mode 1 requires every item to match, mode 2 counts the matching items
    private int matchMetaData(Bundle metaData, int metaDataMode, List<ServiceVerifyKit.MetaDataItem> metaDataItems) {
        int result = 0;
        for (ServiceVerifyKit.MetaDataItem item : metaDataItems) {
            if (metaDataMode == 1) {
                // The meta data value is compared through its toString form, so an int of 7 in the
                // meta data matches an item whose value is the string "7".
                if (metaData.containsKey(item.getKey()) && metaData.get(item.getKey()).toString().equals(item.getValue())) {
                    result = 1;
                } else {
                    // If any metaData items unmatched, then return 0
                    return 0;
                }
            } else if (metaDataMode == 2) {
                if (metaData.containsKey(item.getKey()) && metaData.get(item.getKey()).toString().equals(item.getValue())) {
                    result++;
                }
            } else {
                // Any other mode leaves the score at 0 and only logs, once for each item.
                Logger.INSTANCE.log(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        return result;
    }

    /**
     * Returns 1 when the package declares the same manufacturer (ignoring case), -1 when it
     * declares a different one, and 0 when it declares none.
     */
    private int matchManufacturerKey(Bundle metaData, String manufacturer) {
        if (metaData.containsKey(manufacturerMetaKey)) {
            return (metaData.getString(manufacturerMetaKey).equalsIgnoreCase(manufacturer)) ? 1 : -1;
        } else {
            return 0;
        }
    }

    /**
     * Returns 1 if the name appears anywhere in the list and 0 otherwise; a name listed twice
     * still scores 1.
     */
    private int containsPackage(String matchedPackageName, List<String> packageList) {
        int result = 0;
        for (String packageName : packageList) {
            if (packageName.equals(matchedPackageName)) {
                result = 1;
            }
        }
        return result;
    }

    // Verify the package by its certificate meta data if present, otherwise by the allowed signatures
    private VerifyResult verifyPackage(PackageInfo packageInfo, String signature
            , String packageName, int priority) {
        String tag = StringDecoder._se_v1("").intern();
        // Meta data is present only because verifyServices asks for GET_META_DATA; a package that
        // declares none is rejected.
        Bundle metaData = packageInfo.applicationInfo.metaData;
        if (metaData == null) {
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern() + packageName +
                    StringDecoder._se_v1("").intern());
            return null;
        }

        int manufacturerMatch = matchManufacturerKey(metaData, manufacturer);
        // These are instance fields shared across packages, so they are reset here. Without the
        // reset, a certificate-verified package checked after a legacy one would keep legacyMatch
        // 1.
        legacyMatch = packageMatch = metaDataMatch = 0;

        // One meta key on its own is enough to take this path, but checkCertificateMetaData then
        // fails unless both keys are present.
        if (metaData.containsKey(signatureMetaKey) || metaData.containsKey(certificateMetaKey)) {
            if (checkCertificateMetaData(metaData, packageName, signature)) {
                this.priority = priority;
            } else {
                Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern() + packageName);
                return null;
            }
        } else {
            if (isAllowedSignature(packageName, signature)) {
                legacyMatch = 1;
                // Legacy matches take their base priority from packageVersions rather than from
                // the resolved component's priority.
                this.priority = packageVersions.get(packageName);
            } else {
                Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern() + packageName);
                return null;
            }
        }

        // An empty filter list leaves the score at 0 for every package, so these scores only tell
        // packages apart once the caller supplies criteria.
        if (!packageNames.isEmpty()) {
            packageMatch = containsPackage(packageName, packageNames);
        }

        if (!metaDataItems.isEmpty()) {
            metaDataMatch = matchMetaData(metaData, metaDataMode, metaDataItems);
        }

        // The offset read from the package's own meta data is added last, whichever verification
        // path set the base priority.
        int localPriority = getPriorityWithOffset(metaData, this.priority);

        return new VerifyResult(packageName, localPriority, legacyMatch
                , manufacturerMatch, packageMatch, metaDataMatch);
    }

    /**
     * A null componentType falls into the service branch, which matches queryComponents using
     * queryIntentServices for null.
     */
    private String getPackageName(ResolveInfo info) {
        String packageName;
        if (componentType != ServiceVerifyKit.Builder.ComponentType.ACTIVITY
                && componentType != ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            packageName = info.serviceInfo.applicationInfo.packageName;
        } else {
            packageName = info.activityInfo.applicationInfo.packageName;
        }
        return packageName;
    }

    /**
     * Loads a helper class by reflection and calls its static one-String method with the
     * configured class name. Any failure returns an empty string, which then differs from nearly
     * any manufacturer value a package declares.
     */
    private static String invokeChecker(String checkerClassName) {
        String tag = StringDecoder._se_v1("").intern();
        String className = StringDecoder._se_v1("").intern();
        String manufacturer;
        try {
            Class obj = Class.forName(className);
            Method m = obj.getMethod(StringDecoder._se_v1("").intern(), String.class);
            manufacturer = (String) m.invoke(null, checkerClassName);
            return manufacturer;
        } catch (ClassNotFoundException e) {
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern());
            return "";
        } catch (Exception e) {
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern());
            return "";
        }
    }

    /**
     * A null componentType queries services from the action string alone; any set type uses the
     * caller-supplied intent instead.
     */
    private List<ResolveInfo> queryComponents(PackageManager packageManager) {
        if (componentType == null) {
            return packageManager.queryIntentServices(new Intent(action), flags);
        } else if (componentType == ServiceVerifyKit.Builder.ComponentType.ACTIVITY) {
            return packageManager.queryIntentActivities(intent, flags);
        } else if (componentType == ServiceVerifyKit.Builder.ComponentType.BROADCAST) {
            return packageManager.queryBroadcastReceivers(intent, flags);
        } else {
            return packageManager.queryIntentServices(intent, flags);
        }
    }

    /**
     * Works per ResolveInfo rather than per package, so a package that exposes several matching
     * components can produce several results.
     */
    private List<VerifyResult> verifyAll(List<ResolveInfo> rsInfoList, PackageManager packageManager, int packageFlag) {
        String tag = StringDecoder._se_v1("").intern();
        String messagePrefix = StringDecoder._se_v1("").intern();
        String signatureHash;
        List<VerifyResult> resultList = new ArrayList<VerifyResult>();
        for (ResolveInfo info : rsInfoList) {
            String packageName = getPackageName(info);
            PackageInfo packageInfo = null;
            byte[] signatureBytes = null;

            try {
                packageInfo = packageManager.getPackageInfo(packageName, packageFlag);
            } catch (PackageManager.NameNotFoundException e) {
                Logger.INSTANCE.log(tag, messagePrefix + packageName + StringDecoder._se_v1("").intern());
                continue;
            }
            if (packageInfo.applicationInfo == null) {
                Logger.INSTANCE.log(tag, messagePrefix + packageName
                        + StringDecoder._se_v1("").intern());
                continue;
            }
            // Only the first signature is hashed, so a package signed with several certificates is
            // judged by that one alone.
            Signature[] signatures = packageInfo.signatures;
            if (signatures != null && signatures.length > 0) {
                signatureBytes = signatures[0].toByteArray();
            } else {
                Logger.INSTANCE.log(tag, messagePrefix + packageName
                        + StringDecoder._se_v1("").intern());
                continue;
            }
            if (signatureBytes.length == 0) {
                Logger.INSTANCE.log(tag, messagePrefix + packageName
                        + StringDecoder._se_v1("").intern());
                continue;
            }
            try {
                // The digest is rebuilt for each component, and a missing algorithm skips only
                // that package.
                MessageDigest md = MessageDigest.getInstance(StringDecoder._se_v1("").intern());
                byte[] digestedSignature = md.digest(signatureBytes);
                signatureHash = HexUtils.toHexString(digestedSignature, true);
            } catch (NoSuchAlgorithmException e) {
                Logger.INSTANCE.log(tag, messagePrefix + packageName + StringDecoder._se_v1("").intern());
                continue;
            }
            // The component's resolve priority is passed along as the base for the certificate
            // path.
            VerifyResult verifyResult = verifyPackage(packageInfo, signatureHash, packageName, info.priority);
            if (verifyResult == null) {
                continue;
            }
            resultList.add(verifyResult);
        }
        return resultList;
    }

    /**
     * Use Certificate mechanism to verify the package.
     *
     * @param metaData Represent the meta data information of the package
     * @return boolean True represents the priority package is verified by Cert Path mechanism and Signature mechanism
     */
    private boolean checkCertificateMetaData(Bundle metaData, String packageName,
                                             String signature) {
        String tag = StringDecoder._se_v1("").intern();
        boolean result = true;
        // The signed payload is the package name joined to its signature hash, so a valid
        // signature binds both the package and its signing key.
        if (metaData.containsKey(signatureMetaKey) && metaData.containsKey(certificateMetaKey)) {
            String serviceMeta = packageName + StringDecoder._se_v1("").intern() + signature;
            String signatureMeta = metaData.getString(signatureMetaKey);
            String certificateMeta = metaData.getString(certificateMetaKey);
            result = verifyCertificate(serviceMeta, signatureMeta, certificateMeta);
            if (!result) {
                Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern());
            }
        } else {
            result = false;
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern() + packageName
                    + StringDecoder._se_v1("").intern());
        }
        return result;
    }

    /**
     * The hash comparison is exact and case-sensitive, so allowed hashes must be in the same hex
     * case that HexUtils produces in verifyAll.
     */
    private boolean isAllowedSignature(String packageName, String signatureHash) {
        if (allowedSignatures.containsKey(packageName)) {
            String hashes[] = allowedSignatures.get(packageName);
            if (hashes == null) {
                return false;
            }
            for (String allowedHash : hashes) {
                if (signatureHash.equals(allowedHash)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    /**
     * Verify whether the CertificateChain and Signature are correct, to make sure they are valid.
     *
     * @param serviceMeta     Represent the packageName and the signature hash
     * @param signatureMeta   Represent the signature meta data information of the package
     * @param certificateMeta Represent the certificate meta data information of  the package
     * @return boolean True represents the priority service is verified successfully by Cert path mechanism and Signature mechanism
     */
    private boolean verifyCertificate(String serviceMeta, String signatureMeta
            , String certificateMeta) {
        String tag = StringDecoder._se_v1("").intern();
        if (TextUtils.isEmpty(signatureMeta) || TextUtils.isEmpty(certificateMeta)) {
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        // The first certificate in the parsed chain is treated as the end-entity certificate
        // further down.
        List<X509Certificate> certificateList = CertificateUtils.parseCertChain(certificateMeta);
        if (certificateList.size() == 0) {
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        // The chain must lead to the certificate bundled in this app's assets before any attribute
        // of the leaf is trusted.
        X509Certificate trustedCert = CertificateUtils.loadAssetCertificate(context);
        if (!CertificateUtils.verifyChain(trustedCert, certificateList)) {
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        // The leaf's subject attributes are checked against the configured issuer and subject
        // values, in that order.
        X509Certificate endCert = certificateList.get(0);
        if (!CertificateUtils.matchesSubjectAttribute(endCert, issuer)) {
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        if (!CertificateUtils.matchesOtherSubjectAttribute(endCert, subject)) {
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern());
            return false;
        }

        byte[] parameter = null;
        try {
            // The payload is encoded with a fixed named charset so that the bytes match those the
            // signer used.
            parameter = serviceMeta.getBytes(StringDecoder._se_v1("").intern());
        } catch (UnsupportedEncodingException e) {
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern(), e);
        }
        byte[] signature = EncodingUtils.decode(signatureMeta);
        // The decoded signature meta value must be the leaf certificate's signature over the
        // payload bytes.
        if (CertificateUtils.verifySignature(endCert, parameter, signature)) {
            return true;
        } else {
            Logger.INSTANCE.log(tag, StringDecoder._se_v1("").intern());
            return false;
        }
    }

    /**
     * Run the verifyServices checks.
     *
     * @return List The result list of supported service
     */
    public List<VerifyResult> verifyServices() {
        // Returns null when no component matches and an empty list when components match but none
        // pass.
        PackageManager packageManager = context.getPackageManager();

        List<ResolveInfo> rsInfoList = queryComponents(packageManager);
        if (rsInfoList.size() == 0) {
            return null;
        }

        // Without a checker class, the device's Build.MANUFACTURER is used for the manufacturer
        // score.
        manufacturer = TextUtils.isEmpty(checkerClassName) ? Build.MANUFACTURER : invokeChecker(checkerClassName);
        // GET_META_DATA and GET_SIGNATURES are what fill applicationInfo.metaData and signatures,
        // which verifyAll and verifyPackage both need.
        int packageFlag = flags | PackageManager.GET_META_DATA | PackageManager.GET_SIGNATURES;
        return verifyAll(rsInfoList, packageManager, packageFlag);
    }

    /**
     * Initialize variables from service verify kit for verifying process.
     *
     */
    public void initialize(String action, String issuer, String subject, String signatureMetaKey
            , String certificateMetaKey, Map<String, String[]> allowedSignatures
            , Map<String, Integer> packageVersions, int flags, List<String> packageNames
            , List<ServiceVerifyKit.MetaDataItem> metaDataItems, int metaDataMode, String manuKey, String manufacturerClass,
                    Intent intent, ServiceVerifyKit.Builder.ComponentType componentType) {
        // The maps and lists are stored by reference, not copied, so later changes the caller
        // makes to them are seen by the next verifyServices call.
        this.action = action;
        this.issuer = issuer;
        this.subject = subject;
        this.signatureMetaKey = signatureMetaKey;
        this.certificateMetaKey = certificateMetaKey;
        this.allowedSignatures = allowedSignatures;
        this.packageVersions = packageVersions;
        this.flags = flags;
        this.packageNames = packageNames;
        this.metaDataItems = metaDataItems;
        this.metaDataMode = metaDataMode;
        this.manufacturerMetaKey = manuKey;
        this.checkerClassName = manufacturerClass;
        this.intent = intent;
        this.componentType = componentType;
    }
}
