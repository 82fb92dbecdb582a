package com.huawei.hms.scankit.support;

/**
 * A device id and the slot of the request it goes to.
 */
final class ValueInfo {
    /** The request slots a device id may go to. */
    enum Type { PRIMARY_ID, SECONDARY_ID, BACKUP_ID }

    private final Type type;
    private final String value;

    ValueInfo(Type type, String value) {
        this.type = type;
        this.value = value;
    }

    Type getType() {
        return type;
    }

    String getValue() {
        return value;
    }
}
