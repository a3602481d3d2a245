/*
 * Stand-in for the Weibo SSO SDK: the remote interface of the Weibo app's SSO service, which names
 * the activity that signs in. Without the Weibo app nothing binds to it.
 */
package com.sina.sso;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface RemoteSSO extends IInterface {

    String getPackageName() throws RemoteException;

    String getActivityName() throws RemoteException;

    /**
     * Unlike an AIDL-generated Stub, this one has no constructor calling attachInterface and no
     * onTransact. So asInterface wraps even a local Stub in a Proxy, and calls sent to a Stub's
     * binder are not answered.
     */
    abstract class Stub extends Binder implements RemoteSSO {
        static final String DESCRIPTOR = "com.sina.sso.RemoteSSO";
        static final int TRANSACTION_getPackageName = IBinder.FIRST_CALL_TRANSACTION;
        static final int TRANSACTION_getActivityName = IBinder.FIRST_CALL_TRANSACTION + 1;

        public static RemoteSSO asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof RemoteSSO) {
                return (RemoteSSO) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements RemoteSSO {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getPackageName() throws RemoteException {
                return call(TRANSACTION_getPackageName);
            }

            @Override
            public String getActivityName() throws RemoteException {
                return call(TRANSACTION_getActivityName);
            }

            private String call(int code) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
