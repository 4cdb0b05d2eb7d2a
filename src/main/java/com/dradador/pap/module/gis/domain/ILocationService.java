/*
 * Defines a one-way Binder IPC contract through which a client, identified by a package name
 * string, registers or unregisters a location callback and asks for a location fix. Stub is the
 * service side: it unpacks each incoming Parcel in the same field order the Proxy writes and
 * forwards the call to the abstract methods that a concrete service implements. Proxy is the
 * client side, returned by asInterface when the binder lives in another process. Every call is
 * sent with FLAG_ONEWAY, so callers never wait for or receive a reply, and results arrive later
 * through ILocationServiceCallback.
 */
package com.dradador.pap.module.gis.domain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * @desc 提供GPS定位服务的IPC接口
 */
public interface ILocationService extends IInterface {
    /**
     * 向服务注册定位结果回调接口
     * 
     * @param pkgName
     * @param callback
     * @throws RemoteException
     */
    public void registerCallback(String pkgName, ILocationServiceCallback callback) throws RemoteException;

    /**
     * 从服务中取消注册定位结果回调接口
     * 
     * @param pkgName
     * @param callback
     * @throws RemoteException
     */
    public void unregisterCallback(String pkgName, ILocationServiceCallback callback) throws RemoteException;

    /**
     * 向服务发送定位请求
     * 
     * @param pkgName
     * @throws RemoteException
     */
    public void requireLocation(String pkgName) throws RemoteException;
    
    /**
     * Local-side IPC implementation stub class.
     */
    public abstract static class Stub extends Binder implements ILocationService {
        /**
         * Interface token written by every Proxy call and checked by the Stub; both ends must use
         * the identical string or enforceInterface rejects the transaction.
         */
        private static final String DESCRIPTOR = "com.dradador.pap.module.gis.domain.ILocationService";
        /**
         * Transaction codes are offsets from FIRST_CALL_TRANSACTION; the Proxy and the Stub switch
         * must agree on each one, so reordering them breaks existing callers.
         */
        static final int TRANSACTION_registerCallback = (FIRST_CALL_TRANSACTION);
        static final int TRANSACTION_unregisterCallback = (FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_requireLocation = (FIRST_CALL_TRANSACTION + 2);

        public Stub() {
            // Registers this object under DESCRIPTOR so that queryLocalInterface in asInterface
            // can return it directly to same-process callers.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IInterface object, generating a proxy
         * if needed.
         */
        public static ILocationService asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A binder from the same process yields the local Stub itself, which avoids parceling;
            // otherwise null comes back and a Proxy wraps the remote binder.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILocationService))) {
                return ((ILocationService) iin);
            }
            return new Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            switch (code) {
                // Answers descriptor queries from the framework so clients can check which
                // interface this binder implements.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_registerCallback: {
                    // Rejects the Parcel if its interface token differs from DESCRIPTOR; fields
                    // are then read in the order the Proxy wrote them: package name first, then
                    // callback binder.
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName;
                    pkgName = data.readString();
                    ILocationServiceCallback callback;
                    // A null binder, written by the Proxy for a null callback, comes back as a
                    // null callback here.
                    callback = ILocationServiceCallback.Stub
                            .asInterface(data.readStrongBinder());
                    this.registerCallback(pkgName, callback);
                    return true;
                }
                case TRANSACTION_unregisterCallback: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName;
                    pkgName = data.readString();
                    ILocationServiceCallback callback;
                    callback = ILocationServiceCallback.Stub
                            .asInterface(data.readStrongBinder());
                    this.unregisterCallback(pkgName, callback);
                    return true;
                }
                case TRANSACTION_requireLocation: {
                    data.enforceInterface(DESCRIPTOR);
                    String pkgName;
                    pkgName = data.readString();
                    this.requireLocation(pkgName);
                    return true;
                }
            }
            // Unknown codes go to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static class Proxy implements ILocationService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void registerCallback(String pkgName, ILocationServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    // A null callback is sent as a null binder rather than throwing.
                    _data.writeStrongBinder((((callback != null)) ? (callback
                            .asBinder()) : (null)));
                    // The reply Parcel is null because FLAG_ONEWAY makes transact return without
                    // waiting for the service to run the method.
                    mRemote.transact(Stub.TRANSACTION_registerCallback, _data,
                            null, Binder.FLAG_ONEWAY);
                } finally {
                    // Returns the pooled Parcel even if transact throws RemoteException.
                    _data.recycle();
                }
            }

            @Override
            public void unregisterCallback(String pkgName,
                    ILocationServiceCallback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    _data.writeStrongBinder((((callback != null)) ? (callback
                            .asBinder()) : (null)));
                    mRemote.transact(Stub.TRANSACTION_unregisterCallback,
                            _data, null, Binder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public void requireLocation(String pkgName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pkgName);
                    mRemote.transact(Stub.TRANSACTION_requireLocation, _data, null, Binder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }
        }
    }
}
