/*
 * Implements the loader used by LibraryManager with the platform calls System.loadLibrary and
 * System.load, plus helpers for supported ABIs and library file names.
 */
package com.igexin.loader;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

final class SystemLibraryLoader implements NativeLoader.LibraryLoader {
    SystemLibraryLoader() {
    }

    @Override
    public final void loadLibrary(String libraryName) {
        System.loadLibrary(libraryName);
    }

    @Override
    public final String[] getSupportedAbis() {
        // SUPPORTED_ABIS lists ABIs in preference order and exists from API 21; older devices fall
        // back to CPU_ABI and, when it is set, CPU_ABI2.
        if (Build.VERSION.SDK_INT >= 21 && Build.SUPPORTED_ABIS.length > 0) {
            return Build.SUPPORTED_ABIS;
        }
        if (TextUtils.isEmpty(Build.CPU_ABI2)) {
            return new String[]{Build.CPU_ABI};
        }
        return new String[]{Build.CPU_ABI, Build.CPU_ABI2};
    }

    @Override
    public final void loadPath(String libraryPath) {
        System.load(libraryPath);
    }

    @Override
    public final String mapLibraryName(String libraryName) {
        // A name that already starts and ends with the decoded markers is returned unchanged;
        // otherwise System.mapLibraryName adds the platform prefix and suffix.
        return (libraryName.startsWith(StringDecoder.decode("").intern()) && libraryName.endsWith(StringDecoder.decode("").intern())) ? libraryName : System.mapLibraryName(libraryName);
    }

    @Override
    public final String getLibraryBaseName(String mappedLibraryName) {
        // Trims three characters from each end, the length of "lib"; for libfoo.so that is
        // substring(3, 6), which gives foo. Names shorter than six characters make substring
        // throw.
        int length = "lib".length();
        int length2 = "lib".length();
        return mappedLibraryName.substring(length, mappedLibraryName.length() - length2);
    }
}
