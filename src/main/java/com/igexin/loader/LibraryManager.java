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
    protected final Set<String> loadedLibs = new HashSet();
    protected final NativeLoader.LibraryLoader loader;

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

    private void load(Context context, String str) {
        loadLibrary(context, str, null, null);
    }

    private void loadWithCallback(Context context, String str, NativeLoader.LoadCallback loadCallback) {
        loadLibrary(context, str, null, loadCallback);
    }

    private void loadWithVersion(Context context, String str, String str2) {
        loadLibrary(context, str, str2, null);
    }

    private static void noop() {
    }

    // Only formats the message; nothing is written out.
    public static void log(String str, Object... objArr) {
        String.format(Locale.US, str, objArr);
    }

    private void loadInternal(Context context, String str, String str2) {
        if (!this.loadedLibs.contains(str) || this.forceReload) {
            try {
                this.loader.loadLibrary(str);
                this.loadedLibs.add(str);
                log(StringDecoder.decode("").intern(), str, str2);
            } catch (UnsatisfiedLinkError e) {
                log(StringDecoder.decode("").intern(), Log.getStackTraceString(e));
                log(StringDecoder.decode("").intern(), str, str2);
                File libFile = getLibFile(context, str, str2);
                if (!libFile.exists() || this.forceReload) {
                    if (this.forceReload) {
                        log(StringDecoder.decode("").intern(), str, str2);
                    }
                    deleteOldFiles(context, str, str2);
                    this.extractor.extract(context, this.loader.getSupportedAbis(), this.loader.mapLibraryName(str), libFile);
                }
                try {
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
                this.loader.loadPath(libFile.getAbsolutePath());
                this.loadedLibs.add(str);
                log(StringDecoder.decode("").intern(), str, str2);
            }
        } else {
            log(StringDecoder.decode("").intern(), str);
        }
    }

    private File getLibFile(Context context, String str, String str2) {
        String mapLibraryName = this.loader.mapLibraryName(str);
        return TextUtils.isEmpty(str2) ? new File(context.getDir(StringDecoder.decode("").intern(), 0), mapLibraryName) : new File(context.getDir(StringDecoder.decode("").intern(), 0), mapLibraryName + StringDecoder.decode("").intern() + str2);
    }

    private void deleteOldFiles(Context context, String str, String str2) {
        File dir = context.getDir(StringDecoder.decode("").intern(), 0);
        File libFile = getLibFile(context, str, str2);
        final String mapLibraryName = this.loader.mapLibraryName(str);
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

    public final void loadLibrary(Context context, String str, String str2, NativeLoader.LoadCallback loadCallback) {
        if (context == null) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        } else if (TextUtils.isEmpty(str)) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        } else {
            log(StringDecoder.decode("").intern(), str);
            if (loadCallback == null) {
                loadInternal(context, str, str2);
                return;
            }
            try {
                loadInternal(context, str, str2);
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
