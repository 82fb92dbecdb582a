/*
 * Translates between files under the app's cache directory and Uris that point at them.
 * getCacheDir lazily picks one canonical root and caches it. toCacheUriPath and buildUri turn a
 * file below that root into a relative Uri path. resolveUriPath and uriToFile decode such a path
 * and reject anything that canonicalizes outside the root. setContext must run before any of
 * these, because getCacheDir asserts that the context is non-null.
 */
package com.huawei.hms.availableupdate;

import android.content.Context;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.utils.Checker;

import java.io.File;
import java.io.IOException;

public class FileUriHelper
{
    /**
     * Set once by setContext; later calls leave it unchanged.
     */
    public Context context;
    /**
     * Canonical root path, filled lazily by getCacheDir while holding the instance lock.
     */
    public String cacheDir;
    
    /**
     * Canonicalization resolves ".." and symbolic links. A null input or an I/O failure gives null
     * rather than an exception, and every caller treats null as rejection.
     */
    public static File getCanonicalFileOrNull(final File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalFile();
        }
        catch (IOException ex) {
            return null;
        }
    }
    
    public static String getCanonicalPathOrNull(final File file) {
        if (file == null) {
            return null;
        }
        try {
            return file.getCanonicalPath();
        }
        catch (IOException ex) {
            return null;
        }
    }
    
    public final String getCacheDir() {
        final Context context = Checker.assertNonNull(this.context, StringDecoder._se_v1("").intern());
        // The lock makes concurrent first calls agree on one root. A null result is not cached, so
        // the lookup is retried on the next call.
        synchronized (this) {
            if (this.cacheDir == null) {
                // The external cache is preferred; when it is unavailable (null), the internal
                // files directory is used instead.
                if (context.getExternalCacheDir() != null) {
                    this.cacheDir = getCanonicalPathOrNull(context.getExternalCacheDir());
                }
                else {
                    this.cacheDir = getCanonicalPathOrNull(context.getFilesDir());
                }
            }
            return this.cacheDir;
        }
    }
    
    public final String resolveUriPath(String s) {
        final String cacheDir = this.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        // 47 is '/', so this finds the end of the first path segment, skipping the leading slash
        // at index 0; for "/seg/a.apk" the index is 4.
        final int index = s.indexOf(47, 1);
        if (index < 0) {
            return null;
        }
        // The first segment, URL-decoded, must match a fixed name, otherwise the path is not one
        // this helper builds.
        if (!StringDecoder._se_v1("").intern().equals(Uri.decode(s.substring(1, index)))) {
            return null;
        }
        // The remainder is decoded, resolved against the root, then canonicalized so ".." segments
        // are collapsed before the containment check below.
        s = getCanonicalPathOrNull(new File(cacheDir, Uri.decode(s.substring(index + 1))));
        if (s == null) {
            return null;
        }
        // reject paths that escape the cache directory
        if (!s.startsWith(cacheDir + File.separator)) {
            return null;
        }
        return s;
    }
    
    public final String toCacheUriPath(final String s) {
        final String cacheDir = this.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        if (!s.startsWith(cacheDir + File.separator)) {
            return null;
        }
        int n;
        // Decides how many characters to strip: with root "/data/c" and s "/data/c/u.apk", n is 8
        // and "u.apk" remains.
        if (cacheDir.endsWith(StringDecoder._se_v1("").intern())) {
            n = cacheDir.length();
        }
        else {
            n = cacheDir.length() + 1;
        }
        final StringBuilder sb = new StringBuilder();
        // The relative part is prefixed with an encoded fixed segment, the same one resolveUriPath
        // later checks for.
        sb.append(Uri.encode(StringDecoder._se_v1("").intern()));
        sb.append(s.substring(n));
        return sb.toString();
    }
    
    public Uri buildUri(final File file, final String s) {
        final String canonicalPathOrNull = getCanonicalPathOrNull(file);
        if (canonicalPathOrNull == null) {
            return null;
        }
        final String cacheUriPath = this.toCacheUriPath(canonicalPathOrNull);
        if (cacheUriPath == null) {
            return null;
        }
        // The scheme is fixed and the caller supplies the authority. The path is already encoded,
        // so the builder does not encode it again.
        return new Uri.Builder().scheme(StringDecoder._se_v1("").intern()).authority(s).encodedPath(cacheUriPath).build();
    }
    
    /**
     * Resolves a name against the root and canonicalizes it; returns null when no root is
     * available or canonicalization fails.
     */
    public File getCacheFile(final String s) {
        final String cacheDir = this.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        return getCanonicalFileOrNull(new File(cacheDir, s));
    }
    
    public void setContext(final Context context) {
        if (this.context == null) {
            Checker.checkNonNull(context, StringDecoder._se_v1("").intern());
            this.context = context;
        }
    }
    
    /**
     * Reverse of buildUri. It passes the still-encoded path, because resolveUriPath decodes each
     * part itself.
     */
    public File uriToFile(final Uri uri) {
        final String encodedPath = uri.getEncodedPath();
        if (encodedPath == null) {
            return null;
        }
        final String uriPath = this.resolveUriPath(encodedPath);
        if (uriPath == null) {
            return null;
        }
        return getCanonicalFileOrNull(new File(uriPath));
    }
}
