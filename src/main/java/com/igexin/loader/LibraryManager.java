/*
 * Loads native libraries by name, first through the system loader and, if that fails with
 * UnsatisfiedLinkError, by extracting the library from the APK into a private app directory and
 * loading it by absolute path. Loaded names are kept in loadedLibs so repeat loads are skipped
 * unless forceReload is set. With loadDependencies, the names read from the extracted file are
 * loaded recursively before the library itself. Settings are changed through chaining methods that
 * return this.
 */
package com.igexin.loader;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.loader.archive.ZipLibraryArchive;

import java.io.File;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

public final class LibraryManager {
    private static final String LIB_PREFIX = "lib";
    protected final NativeLoader.LibraryExtractor extractor;
    protected boolean forceReload;
    protected boolean loadDependencies;
    protected NativeLoader.LoadListener listener;
    /**
     * A name is added only after a successful load, so a failed load is retried on the next call.
     */
    protected final Set<String> loadedLibs = new HashSet();
    protected final NativeLoader.LibraryLoader loader;

    /**
     * The default pairing tries System.loadLibrary first and falls back to extraction from the
     * APK.
     */
    protected LibraryManager() {
        this(new SystemLibraryLoader(), new ApkLibExtractor());
    }

    private LibraryManager(NativeLoader.LibraryLoader libraryLoader, NativeLoader.LibraryExtractor libraryExtractor) {
        this.loader = libraryLoader;
        this.extractor = libraryExtractor;
    }

    private static File getLibDir(Context context) {
        return context.getDir(StringDecoder.decode("").intern(), 0);
    }

    private void load(Context context, String libraryName) {
        loadLibrary(context, libraryName, null, null);
    }

    private void loadWithCallback(Context context, String libraryName, NativeLoader.LoadCallback loadCallback) {
        loadLibrary(context, libraryName, null, loadCallback);
    }

    private void loadWithVersion(Context context, String libraryName, String version) {
        loadLibrary(context, libraryName, version, null);
    }

    private static void noop() {
    }

    // Only formats the message; nothing is written out.
    public static void log(String format, Object... args) {
        String.format(Locale.US, format, args);
    }

    private void loadInternal(Context context, String libraryName, String version) {
        // forceReload bypasses the loaded-name check, so every call loads again.
        if (!this.loadedLibs.contains(libraryName) || this.forceReload) {
            try {
                this.loader.loadLibrary(libraryName);
                this.loadedLibs.add(libraryName);
                log(StringDecoder.decode("").intern(), libraryName, version);
            } catch (UnsatisfiedLinkError e) {
                log(StringDecoder.decode("").intern(), Log.getStackTraceString(e));
                log(StringDecoder.decode("").intern(), libraryName, version);
                // The fallback file sits in a private app directory and is named with the mapped
                // library name, followed by a decoded separator and the version when a version is
                // given.
                File libFile = getLibFile(context, libraryName, version);
                // An already extracted file is reused unless forceReload asks for a fresh copy.
                if (!libFile.exists() || this.forceReload) {
                    if (this.forceReload) {
                        log(StringDecoder.decode("").intern(), libraryName, version);
                    }
                    // Old copies are removed before extraction so that only the target version
                    // remains in the directory.
                    deleteOldFiles(context, libraryName, version);
                    this.extractor.extract(context, this.loader.getSupportedAbis(), this.loader.mapLibraryName(libraryName), libFile);
                }
                try {
                    // Each dependency goes through loadLibrary with no version and no callback, so
                    // it follows the same system-then-extract path and any failure propagates from
                    // here.
                    if (this.loadDependencies) {
                        ZipLibraryArchive zipLibraryArchive = null;
                        List<String> readLibraryNames;
                        try {
                            zipLibraryArchive = new ZipLibraryArchive(libFile);
                            readLibraryNames = zipLibraryArchive.readLibraryNames();
                        } finally {
                            if (zipLibraryArchive != null) {
                                zipLibraryArchive.close();
                            }
                        }
                        for (String libraryBaseName : readLibraryNames) {
                            loadLibrary(context, this.loader.getLibraryBaseName(libraryBaseName), null, null);
                        }
                    }
                } catch (IOException unused) {
                }
                // If extract gave up after its retries, this load can still throw
                // UnsatisfiedLinkError for a missing or incomplete file.
                this.loader.loadPath(libFile.getAbsolutePath());
                this.loadedLibs.add(libraryName);
                log(StringDecoder.decode("").intern(), libraryName, version);
            }
        } else {
            log(StringDecoder.decode("").intern(), libraryName);
        }
    }

    private File getLibFile(Context context, String libraryName, String version) {
        String mapLibraryName = this.loader.mapLibraryName(libraryName);
        return TextUtils.isEmpty(version) ? new File(context.getDir(StringDecoder.decode("").intern(), 0), mapLibraryName) : new File(context.getDir(StringDecoder.decode("").intern(), 0), mapLibraryName + StringDecoder.decode("").intern() + version);
    }

    /**
     * Deletes every file in the directory whose name starts with the mapped name, and keeps the
     * current target unless forceReload is set; for example, with mapped name libfoo.so an older
     * versioned copy is removed while the file for the requested version stays.
     */
    private void deleteOldFiles(Context context, String libraryName, String version) {
        File dir = context.getDir(StringDecoder.decode("").intern(), 0);
        File libFile = getLibFile(context, libraryName, version);
        final String mapLibraryName = this.loader.mapLibraryName(libraryName);
        File[] listFiles = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File directory, String name) {
                return name.startsWith(mapLibraryName);
            }
        });
        if (listFiles != null) {
            for (File file : listFiles) {
                if (this.forceReload || !file.getAbsolutePath().equals(libFile.getAbsolutePath())) {
                    file.delete();
                }
            }
        }
    }

    public final LibraryManager clearListener() {
        this.listener = null;
        return this;
    }

    /**
     * Rejects a null context or an empty name with IllegalArgumentException. Without a callback,
     * UnsatisfiedLinkError and LibraryNotFoundException propagate to the caller; with one, they go
     * to onFailure, and onSuccess runs only after a load completes.
     */
    public final void loadLibrary(Context context, String libraryName, String version, NativeLoader.LoadCallback loadCallback) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        } else if (TextUtils.isEmpty(libraryName)) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        } else {
            log(StringDecoder.decode("").intern(), libraryName);
            if (loadCallback == null) {
                loadInternal(context, libraryName, version);
                return;
            }
            try {
                loadInternal(context, libraryName, version);
                loadCallback.onSuccess();
            } catch (UnsatisfiedLinkError e) {
                loadCallback.onFailure(e);
            } catch (LibraryNotFoundException e2) {
                loadCallback.onFailure(e2);
            }
        }
    }

    public final LibraryManager enableForceReload() {
        this.forceReload = true;
        return this;
    }

    public final LibraryManager enableLoadDependencies() {
        this.loadDependencies = true;
        return this;
    }
}
