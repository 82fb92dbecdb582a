/*
 * Reads configuration values as Android string resources of a given package. Each key is mapped to
 * a resource name by digesting its bytes with MessageDigest, hex-encoding the digest with HexCodec
 * and adding a prefix. The name is then resolved to an id and read as a string, and any failure
 * along the way yields the caller's default.
 */
package com.huawei.agconnect.config.a;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class ResourceConfigSource implements ConfigSource {
    private final Context a;

    private final String b;

    ResourceConfigSource(Context context, String packageName) {
        this.a = context;
        this.b = packageName;
    }

    // Resource name derived from a hex-encoded digest of the key.
    private static String a(String name) {
        try {
            return StringDecoder._se_v1("").intern() + HexCodec.a(a(name.getBytes(StringDecoder._se_v1("").intern())));
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            return "";
        }
    }

    private static byte[] a(byte[] bytes) throws NoSuchAlgorithmException {
        return MessageDigest.getInstance(StringDecoder._se_v1("").intern()).digest(bytes);
    }

    @Override
    public String a(String key, String def) {
        String hashedName = a(key);
        if (TextUtils.isEmpty(hashedName)) {
            return def;
        }
        Resources resources = a.getResources();
        String defType = StringDecoder._se_v1("").intern();
        // getIdentifier returns 0 when no resource with that name, type and package exists.
        int resId = resources.getIdentifier(hashedName, defType, b);
        if (resId == 0) {
            return def;
        }
        try {
            return a.getResources().getString(resId);
        } catch (Resources.NotFoundException e) {
            return def;
        }
    }
}
