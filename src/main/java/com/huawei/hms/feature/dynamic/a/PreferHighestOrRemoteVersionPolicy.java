/*
 * Fetches the remote and the local module bundles up front, logs the int each holds under its key
 * from StringDecryptor, and returns the remote bundle when its int is greater than or equal to the
 * local one, else the local bundle. Bundle.getInt reads an absent key as 0, so two bundles without
 * the key compare 0 >= 0 and the remote one comes back. Remote 1 against local 3 returns local.
 * Both lookups run on every call.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

// Picks whichever module has the higher version; the remote one wins a tie.
public class PreferHighestOrRemoteVersionPolicy
  implements DynamicModule.VersionPolicy
{
  private static final String TAG = "";
  
  @Override
  public Bundle getModuleInfo(Context context, String moduleName)
    throws DynamicModule.LoadingException
  {
    Bundle remoteModuleInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
    Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
    String tag = TAG;
    StringBuilder remoteLog = new StringBuilder(StringDecryptor._se_v1("").intern()).append(moduleName);
    String versionSeparator = StringDecryptor._se_v1("").intern();
    // append returns the same builder, so remoteLog and remoteLogWithSeparator are one object; the
    // separator string is reused in the local message.
    StringBuilder remoteLogWithSeparator = remoteLog.append(versionSeparator);
    String remoteVersionKey = StringDecryptor._se_v1("").intern();
    Logger.i(tag, remoteLogWithSeparator.append(remoteModuleInfo.getInt(remoteVersionKey)).toString());
    StringBuilder localLog = new StringBuilder(StringDecryptor._se_v1("").intern()).append(moduleName).append(versionSeparator);
    String localVersionKey = StringDecryptor._se_v1("").intern();
    Logger.i(tag, localLog.append(localModuleInfo.getInt(localVersionKey)).toString());
    if (remoteModuleInfo.getInt(remoteVersionKey) >= localModuleInfo.getInt(localVersionKey))
    {
      Logger.i(tag, StringDecryptor._se_v1("").intern());
      return remoteModuleInfo;
    }
    Logger.i(tag, StringDecryptor._se_v1("").intern());
    return localModuleInfo;
  }
}
