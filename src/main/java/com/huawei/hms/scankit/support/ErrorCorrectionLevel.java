package com.huawei.hms.scankit.support;

/**
 * QR error correction levels, about 7, 15, 25 and 30 % of the codewords.
 */
public enum ErrorCorrectionLevel {
    L, M, Q, H
}
