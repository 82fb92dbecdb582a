/*
 * Picks one package from those a ServiceVerifier accepts for an intent. A Builder collects the
 * context, the target intent and component type, the preferred package names, and legacy entries
 * that map a package to certificate hashes. genVerifiedPackageName hands all of this to a new
 * ServiceVerifier, runs the verification, sorts the results best first and returns the top package
 * name. The context goes to the verifier exactly as set, so set it before generating.
 */
package com.huawei.appgallery.serviceverifykit.api;

import android.content.Context;
import android.content.Intent;

import com.huawei.appgallery.serviceverifykit.result.VerifyResult;
import com.huawei.appgallery.serviceverifykit.signature.ServiceVerifier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Finds the trusted app that answers an intent.
public final class ServiceVerifyKit {
    private ServiceVerifyKit() {
    }

    /**
     * An immutable key/value pair; the builder always passes the verifier an empty list of these.
     */
    public static class MetaDataItem {
        private final String key;

        private final String value;

        public MetaDataItem(String key, String value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }

    public static class Builder {
        public enum ComponentType {
            ACTIVITY, BROADCAST, SERVICE
        }

        // Preferred packages first, then matching meta-data and maker, then the higher priority.
        private static final Comparator<VerifyResult> BEST_FIRST = Comparator
                .comparingInt(VerifyResult::getPackageMatch)
                .thenComparingInt(VerifyResult::getMetaDataMatch)
                .thenComparingInt(VerifyResult::getManufacturerMatch)
                .thenComparingInt(VerifyResult::getPriority)
                .reversed();

        private Context context;

        private Intent intent;

        private ComponentType componentType;

        private final List<String> preferredPkgs = new ArrayList<>();

        /**
         * Maps a package name to every hash added for it; several calls for the same package add
         * up.
         */
        private final Map<String, String[]> allowedSignatures = new HashMap<>();

        private final Map<String, Integer> packageVersions = new HashMap<>();

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setTargetComponent(Intent intent, ComponentType componentType) {
            this.intent = intent;
            this.componentType = componentType;
            return this;
        }

        public Builder setPreferredPkgs(ArrayList<String> packageNames) {
            // Clearing first means the last call replaces earlier lists rather than adding to
            // them.
            preferredPkgs.clear();
            preferredPkgs.addAll(packageNames);
            return this;
        }

        // Trusts the package when it is signed with the certificate of this hash.
        public Builder addLegacyInfo(String packageName, String signatureHash) {
            String[] known = allowedSignatures.get(packageName);
            // The array grows by one slot per call. A second hash for a package turns [h1] into
            // [h1, h2].
            String[] hashes = known == null ? new String[1] : Arrays.copyOf(known, known.length + 1);
            hashes[hashes.length - 1] = signatureHash;
            allowedSignatures.put(packageName, hashes);
            // Every legacy package is recorded with version 0.
            packageVersions.put(packageName, 0);
            return this;
        }

        // The best verified package, or null.
        public String genVerifiedPackageName() {
            ServiceVerifier verifier = new ServiceVerifier(context);
            // A null intent gives a null action instead of failing here.
            String action = intent == null ? null : intent.getAction();
            // Apart from the action, signatures, versions, preferred packages, intent and
            // component type, the arguments are passed as null, 0 or an empty list.
            verifier.initialize(action, null, null, null, null, allowedSignatures, packageVersions, 0,
                    preferredPkgs, new ArrayList<MetaDataItem>(), 0, null, null, intent, componentType);
            List<VerifyResult> results = verifier.verifyServices();
            if (results == null || results.isEmpty()) {
                return null;
            }
            // Sorts the verifier's list in place. List.sort is stable, so equal results keep the
            // verifier's order and index 0 is the first of the best.
            results.sort(BEST_FIRST);
            return results.get(0).getPackageName();
        }
    }
}
