/*
 * Collects facts about the host app into a Bundle: its package name, two fixed entries, its label,
 * a flag read from a secure setting and a country code from CountryCodeReader. The context is held
 * weakly, so a() returns null once it has been collected.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.ref.WeakReference;

public class AppInfoBundle
{
    private static final String a = "";
    
    private WeakReference<Context> b;
    
    public AppInfoBundle(final Context pContext) {
        this.b = new WeakReference<>(pContext);
    }
    
    /**
     * Reads the app's label through PackageManager; a NameNotFoundException is logged and gives an
     * empty string.
     */
    private static String a(final Context pContext) {
        String labelUnicode = "";
        try {
            final PackageManager pm = pContext.getPackageManager();
            final ApplicationInfo ai =
                    pm.getPackageInfo(pContext.getPackageName(), 0).applicationInfo;
            labelUnicode = ai.loadLabel(pm).toString();
        }
        catch (PackageManager.NameNotFoundException e) {
            Log.e(a,
                    StringDecoder.decode("").intern());
            return "";
        }
        
        return labelUnicode;
    }
    
    public final Bundle a() {
        if (this.b.get() == null) {
            return null;
        }
        final Bundle appBundle = new Bundle();
        
        // A null package name is replaced by a fixed constant.
        String str = this.b.get().getPackageName() == null
                ? StringDecoder.decode("").intern() : this.b.get().getPackageName();
        appBundle.putString(StringDecoder.decode("").intern(),
                str);
        
        appBundle.putString(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
        
        str = StringDecoder.decode("").intern().concat(StringDecoder.decode("").intern());
        appBundle.putString(StringDecoder.decode("").intern(), str);
        
        str = a(this.b.get());
        appBundle.putString(StringDecoder.decode("").intern(), str);
        
        // The setting defaults to 0 when absent, so the flag is true only when it is stored as
        // exactly 1.
        final boolean debugEnabled = Settings.Secure.getInt(this.b.get().getContentResolver(),
                StringDecoder.decode("").intern(), 0) == 1;
        
        appBundle.putBoolean(StringDecoder.decode("").intern(), debugEnabled);
        
        // CountryCodeReader is built with false as its second argument, and its a() result is
        // stored as given.
        final CountryCodeReader detector = new CountryCodeReader(this.b.get(), false);
        str = detector.a();
        appBundle.putString(StringDecoder.decode("").intern(), str);
        
        return appBundle;
    }
}
