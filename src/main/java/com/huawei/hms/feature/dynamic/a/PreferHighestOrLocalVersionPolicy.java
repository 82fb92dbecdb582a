/*
 * Chooses between a module's remote and local info bundles. A failed remote lookup is logged and
 * replaced by an empty bundle, so the comparison can still run. Both versions are logged. The
 * local bundle wins when its version is positive and at least the remote one. Otherwise the remote
 * bundle is returned, unless the remote lookup failed, in which case that exception is rethrown.
 */
package com.huawei.hms.feature.dynamic.a;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecryptor;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

// Prefers the local module when its version is set and not lower than the remote one.
public class PreferHighestOrLocalVersionPolicy
  implements DynamicModule.VersionPolicy
{
  private static final String TAG = "";
  
  @Override
  public Bundle getModuleInfo(Context context, String moduleName)
    throws DynamicModule.LoadingException
  {
    Bundle remoteModuleInfo;
    // The failure is kept so it can be rethrown later if the local module doesn't win either.
    DynamicModule.LoadingException remoteException;
    try
    {
      remoteModuleInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
      remoteException = null;
    }
    catch (DynamicModule.LoadingException loadingException)
    {
      remoteException = loadingException;
      Logger.w(TAG, new StringBuilder(StringDecryptor._se_v1("").intern()).append(remoteException.getMessage())
          .append(StringDecryptor._se_v1("").intern()).toString());
      // An empty bundle reads as version 0 for any key, which lets the comparison below run.
      remoteModuleInfo = new Bundle();
    }
    Bundle localModuleInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
    String tag = TAG;
    StringBuilder remoteLog = new StringBuilder(StringDecryptor._se_v1("").intern()).append(moduleName);
    String versionSeparator = StringDecryptor._se_v1("").intern();
    StringBuilder remoteLogWithSeparator = remoteLog.append(versionSeparator);
    String remoteVersionKey = StringDecryptor._se_v1("").intern();
    Logger.i(tag, remoteLogWithSeparator.append(remoteModuleInfo.getInt(remoteVersionKey)).toString());
    StringBuilder localLog = new StringBuilder(StringDecryptor._se_v1("").intern()).append(moduleName).append(versionSeparator);
    String localVersionKey = StringDecryptor._se_v1("").intern();
    Logger.i(tag, localLog.append(localModuleInfo.getInt(localVersionKey)).toString());
    // Local 3 against remote 2, or against a failed remote (0), returns local. Local 0 never wins,
    // even when remote is also 0.
    if ((localModuleInfo.getInt(localVersionKey) > 0) && (localModuleInfo.getInt(localVersionKey) >= remoteModuleInfo.getInt(remoteVersionKey)))
    {
      Logger.i(tag, StringDecryptor._se_v1("").intern());
      return localModuleInfo;
    }
    // Reached only when local lost. With a failed remote there is no usable bundle, so local 0
    // with a failed remote throws, while local 2 with remote 5 returns remote.
    if ((remoteException != null) && (remoteModuleInfo.getInt(remoteVersionKey) == 0)) {
      throw remoteException;
    }
    Logger.i(tag, StringDecryptor._se_v1("").intern());
    // This is also returned when the remote succeeded with version 0 and the local version is 0.
    return remoteModuleInfo;
  }
}
