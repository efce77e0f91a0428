/*
 * Defines a Binder contract of three calls that take no arguments and return a String. Stub is the
 * receiving side: onTransact maps transaction codes 1, 2 and 3 to getAccessToken, getDeviceModelId
 * and getCustomContext and writes each result to the reply. The nested Proxy is the calling side
 * and sends the same codes over a remote IBinder, so both sides must agree on the code for each
 * method. Default returns null from every method.
 */
package com.google.android.apps.tvsearch.operator;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IAssistantOperatorService extends IInterface {

    public abstract static class Stub extends Binder implements IAssistantOperatorService {
        private static class Proxy implements IAssistantOperatorService {
            private IBinder mRemote;

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getAccessToken() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The descriptor token lets the receiving Stub's enforceInterface reject a
                    // parcel meant for another interface.
                    data.writeInterfaceToken("com.google.android.apps.tvsearch.operator.IAssistantOperatorService");
                    // Code 1 must match the case 1 branch in onTransact; flag 0 makes this a
                    // blocking call that waits for the reply.
                    mRemote.transact(1, data, reply, 0);
                    // readException rethrows any exception the remote side reported, so the reply
                    // is read as status first, then value.
                    reply.readException();
                    return reply.readString();
                } finally {
                    // Both parcels return to the pool in finally, whether or not the call threw.
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getCustomContext() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.apps.tvsearch.operator.IAssistantOperatorService");
                    // Code 3 belongs to getCustomContext, not 2; the codes follow onTransact, not
                    // the order of the methods here.
                    mRemote.transact(3, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            public String getDeviceModelId() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.apps.tvsearch.operator.IAssistantOperatorService");
                    mRemote.transact(2, data, reply, 0);
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }

        public Stub() {
            // Registering this instance under the descriptor lets callers in the same process get
            // it back from queryLocalInterface without going through a transaction.
            attachInterface(this, "com.google.android.apps.tvsearch.operator.IAssistantOperatorService");
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returning true marks a code as handled; unknown codes are passed to Binder's own
         * handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case 1:
                    data.enforceInterface("com.google.android.apps.tvsearch.operator.IAssistantOperatorService");
                    String accessToken = getAccessToken();
                    // The status goes in before the value, matching the Proxy's readException then
                    // readString order.
                    reply.writeNoException();
                    reply.writeString(accessToken);
                    return true;
                case 2:
                    data.enforceInterface("com.google.android.apps.tvsearch.operator.IAssistantOperatorService");
                    String deviceModelId = getDeviceModelId();
                    reply.writeNoException();
                    reply.writeString(deviceModelId);
                    return true;
                case 3:
                    data.enforceInterface("com.google.android.apps.tvsearch.operator.IAssistantOperatorService");
                    String customContext = getCustomContext();
                    reply.writeNoException();
                    reply.writeString(customContext);
                    return true;
                case IBinder.INTERFACE_TRANSACTION:
                    reply.writeString("com.google.android.apps.tvsearch.operator.IAssistantOperatorService");
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    public static class Default implements IAssistantOperatorService {
        public IBinder asBinder() {
            return null;
        }

        public String getAccessToken() throws RemoteException {
            return null;
        }

        public String getCustomContext() throws RemoteException {
            return null;
        }

        public String getDeviceModelId() throws RemoteException {
            return null;
        }
    }

    String getAccessToken() throws RemoteException;

    String getCustomContext() throws RemoteException;

    String getDeviceModelId() throws RemoteException;
}
