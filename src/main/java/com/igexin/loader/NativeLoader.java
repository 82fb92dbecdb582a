package com.igexin.loader;

import android.content.Context;

import java.io.File;

/**
 * Loads the SDK's native libraries, taking them out of the app's APKs when the system cannot find them.
 */
public final class NativeLoader {
    private NativeLoader() {
    }

    public static void loadLibrary(Context context, String library, LoadCallback callback) {
        new LibraryManager().loadLibrary(context, library, null, callback);
    }

    /** A loader that extracts the library again even when it is there. */
    public static LibraryManager force() {
        return new LibraryManager().enableForceReload();
    }

    /** A loader that loads the library's own dependencies first. */
    public static LibraryManager recursively() {
        return new LibraryManager().enableLoadDependencies();
    }

    public interface LibraryExtractor {
        void extract(Context context, String[] abis, String mappedLibraryName, File destination);
    }

    public interface LibraryLoader {
        void loadLibrary(String libraryName);

        void loadPath(String libraryPath);

        String mapLibraryName(String libraryName);

        String getLibraryBaseName(String mappedLibraryName);

        String[] getSupportedAbis();
    }

    public interface LoadCallback {
        void onSuccess();

        void onFailure(Throwable error);
    }

    public interface LoadListener {
        void log(String message);
    }
}
