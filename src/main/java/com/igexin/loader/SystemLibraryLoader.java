package com.igexin.loader;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

final class SystemLibraryLoader implements NativeLoader.LibraryLoader {
    SystemLibraryLoader() {
    }

    @Override
    public final void loadLibrary(String str) {
        System.loadLibrary(str);
    }

    @Override
    public final String[] getSupportedAbis() {
        if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS;
        }
        if (TextUtils.isEmpty(Build.CPU_ABI2)) {
            return new String[]{Build.CPU_ABI};
        }
        return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
    }

    @Override
    public final void loadPath(String str) {
        System.load(str);
    }

    @Override
    public final String mapLibraryName(String str) {
        return (str.startsWith(StringDecoder.decode("").intern()) && str.endsWith(StringDecoder.decode("").intern())) ? str : System.mapLibraryName(str);
    }

    @Override
    public final String getLibraryBaseName(String str) {
        int length = "lib".length();
        int length2 = "lib".length();
        return str.substring(length, str.length() - length2);
    }
}
