// Stand-in for the OTT plug-in pay service's AIDL interface (vendor SDK not served by any registry). The real
// transaction codes are unknown, so there is no Proxy: asInterface answers only a binder of this process (MyService's).
package com.ott.plugin.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IMyService extends IInterface {

    String Authentication(String json) throws RemoteException;

    String ValueAddedOrder(String json) throws RemoteException;

    /**
     * Lacks the generated AIDL onTransact, so calls from another process never reach
     * Authentication or ValueAddedOrder.
     */
    abstract class Stub extends Binder implements IMyService {
        private static final String DESCRIPTOR = "com.ott.plugin.service.IMyService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMyService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IMyService ? (IMyService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
