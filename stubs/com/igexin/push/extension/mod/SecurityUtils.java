// Stand-in for the push SDK's native security module (a native library that is not part of this tree):
// the library is not loaded, so loadSuccess stays false and every key and cipher call answers null.
package com.igexin.push.extension.mod;

public final class SecurityUtils {
    public static boolean loadSuccess = false;
    public static String errorMsg = "native security module not loaded";

    private SecurityUtils() {
    }

    public static byte[] a() {
        return null;
    }

    public static byte[] e() {
        return null;
    }

    public static byte[] j() {
        return null;
    }

    public static byte[] k() {
        return null;
    }

    public static byte[] d(byte[] key) {
        return null;
    }

    public static byte[] h(byte[] key) {
        return null;
    }

    public static byte[] i(byte[] data) {
        return null;
    }

    public static byte[] l(byte[] key, byte[] data) {
        return null;
    }

    public static byte[] m(byte[] data, byte[] signature) {
        return null;
    }

    public static byte[] b(byte[] secret, byte[] key, byte[] data) {
        return null;
    }

    public static byte[] c(byte[] secret, byte[] key, byte[] data) {
        return null;
    }

    public static byte[] f(byte[] secret, byte[] key, byte[] data) {
        return null;
    }

    public static byte[] g(byte[] secret, byte[] key, byte[] data) {
        return null;
    }
}
