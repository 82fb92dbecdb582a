/*
 * Binder callback interface for a cid result: onSuccess delivers the cid and onFailure a message,
 * and Stub gives implementors a Binder that returns itself as its own binder.
 */
package com.getui.gtc.api;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * cid 回调，可跨进程传递
 */
public interface GtcIdCallback extends IInterface {

    void onSuccess(String cid) throws RemoteException;

    void onFailure(String msg) throws RemoteException;

    abstract class Stub extends Binder implements GtcIdCallback {
        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
