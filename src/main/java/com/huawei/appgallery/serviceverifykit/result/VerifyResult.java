/*
 * Holds one package that passed verification, with its priority and four match scores, as an
 * immutable value. ServiceVerifyKit's builder ranks these by package match, then meta-data match,
 * then manufacturer match, then priority, larger first.
 */
package com.huawei.appgallery.serviceverifykit.result;

// A package that passed verification, with how well it fits the caller's wishes.
public class VerifyResult {
    private final String packageName;

    /**
     * The builder's last tiebreak: of two results that are otherwise equal, the higher priority
     * wins.
     */
    private final int priority;

    private final int legacyMatch;

    private final int manufacturerMatch;

    /**
     * The builder's first sort key: a higher value ranks ahead of every lower one, whatever the
     * other scores are.
     */
    private final int packageMatch;

    private final int metaDataMatch;

    public VerifyResult(String packageName, int priority, int legacyMatch, int manufacturerMatch, int packageMatch,
            int metaDataMatch) {
        this.packageName = packageName;
        this.priority = priority;
        this.legacyMatch = legacyMatch;
        this.manufacturerMatch = manufacturerMatch;
        this.packageMatch = packageMatch;
        this.metaDataMatch = metaDataMatch;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPriority() {
        return priority;
    }

    public int getLegacyMatch() {
        return legacyMatch;
    }

    public int getManufacturerMatch() {
        return manufacturerMatch;
    }

    public int getPackageMatch() {
        return packageMatch;
    }

    public int getMetaDataMatch() {
        return metaDataMatch;
    }
}
