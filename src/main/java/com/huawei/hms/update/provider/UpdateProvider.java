/*
 * Serves the app's update cache files to other apps through read-only file descriptors. The
 * platform calls onCreate before other callbacks, and onCreate binds the shared helper to the
 * provider's context. After that, openFile resolves each URI to a file through that helper. The
 * static getLocalFile names the same cache files without a provider instance. Querying and
 * changing data are not supported.
 */
package com.huawei.hms.update.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.huawei.hms.availableupdate.FileUriHelper;

import java.io.File;
import java.io.FileNotFoundException;

// Gives the installer read access to the downloaded update packages in the app's cache directory.
public class UpdateProvider extends ContentProvider {
    // The provider's authority is the app's package name with this suffix.
    public static final String AUTHORITY_SUFFIX = ".updateprovider";

    /**
     * It is usable only after onCreate has given it a context.
     */
    private final FileUriHelper helper = new FileUriHelper();

    // The file of that name in the update cache directory.
    public static File getLocalFile(Context context, String name) {
        // A static method cannot use the instance helper, so each call builds and binds its own
        // helper.
        FileUriHelper fileHelper = new FileUriHelper();
        fileHelper.setContext(context);
        return fileHelper.getCacheFile(name);
    }

    @Override
    public boolean onCreate() {
        helper.setContext(getContext());
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = helper.uriToFile(uri);
        // A URI the helper cannot map to a file becomes FileNotFoundException, which is what
        // callers of openFile expect.
        if (file == null) {
            throw new FileNotFoundException(uri.toString());
        }
        // The requested mode is ignored: even "rw" gets a read-only descriptor.
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the APK package MIME type, whatever file it names.
        return "application/vnd.android.package-archive";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // No cursor is offered, and insert, delete and update below change nothing.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
