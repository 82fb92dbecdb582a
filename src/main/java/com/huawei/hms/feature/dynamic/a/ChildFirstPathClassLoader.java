/*
 * A PathClassLoader that looks up most classes in its own path before asking the parent, so its
 * classes win over same-named parent classes.
 */
package com.huawei.hms.feature.dynamic.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecryptor;

import dalvik.system.PathClassLoader;

public final class ChildFirstPathClassLoader
  extends PathClassLoader
{
  private static final String TAG = "";
  
  public ChildFirstPathClassLoader(String dexPath, ClassLoader parent)
  {
    super(dexPath, parent);
  }
  
  // Classes outside the two excluded prefixes are looked up in this loader first, then in the parent.
  @Override
  protected final Class<?> loadClass(String name, boolean resolve)
    throws ClassNotFoundException
  {
    // Classes under either prefix never reach findClass here; they take the normal route through
    // the parent.
    if ((!name.startsWith(StringDecryptor._se_v1("").intern()))
        && (!name.startsWith(StringDecryptor._se_v1("").intern())))
    {
      try
      {
        return findClass(name);
      }
      catch (ClassNotFoundException e)
      {
        String tag = TAG;
        String className = String.valueOf(name);
        // A local miss is logged as a warning and the class is retried through super.loadClass,
        // which throws if nothing finds it.
        Log.w(tag, StringDecryptor._se_v1("").intern().concat(className));
      }
    }
    return super.loadClass(name, resolve);
  }
}
