/*
 * Reads the remote bundle first and returns it when the int under its key from StringDecryptor is
 * above 0. The local bundle is fetched only when that test fails, and it passes on the same rule.
 * Bundle.getInt reads an absent key as 0, so a remote bundle without the key and a local one
 * holding 3 give the local bundle; 0 and negative values count as absent. When neither passes, a
 * new empty Bundle is returned rather than either bundle that was looked up.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

// Uses the remote module if it has a version, else the local one, else an empty bundle.
public class PreferRemoteVersionPolicy
  implements DynamicModule.VersionPolicy
{
  private static final String TAG = "";
  
  @Override
  public Bundle getModuleInfo(Context context, String moduleName)
    throws DynamicModule.LoadingException
  {
    Bundle remoteModuleInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
    String remoteVersionKey = StringDecryptor._se_v1("").intern();
    int remoteVersion = remoteModuleInfo.getInt(remoteVersionKey);
    String versionSeparator = StringDecryptor._se_v1("").intern();
    if (remoteVersion > 0)
    {
      Logger.i(TAG, new StringBuilder(StringDecryptor._se_v1("").intern()).append(moduleName).append(versionSeparator)
          .append(remoteModuleInfo.getInt(remoteVersionKey)).toString());
      return remoteModuleInfo;
    }
    Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
    String localVersionKey = StringDecryptor._se_v1("").intern();
    if (localModuleInfo.getInt(localVersionKey) > 0)
    {
      Logger.i(TAG, new StringBuilder(StringDecryptor._se_v1("").intern()).append(moduleName).append(versionSeparator)
          .append(localModuleInfo.getInt(localVersionKey)).toString());
      return localModuleInfo;
    }
    Logger.i(TAG, StringDecryptor._se_v1("").intern());
    return new Bundle();
  }
}
