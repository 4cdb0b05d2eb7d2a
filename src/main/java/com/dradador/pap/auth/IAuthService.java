/*
 * Binder interface in the standard AIDL layout. On the service side, Stub.onTransact checks the
 * interface token, reads arguments in the order Proxy writes them, calls the implementation and
 * writes an exception-free reply. On the client side, asInterface returns the local object when
 * caller and service share a process, and otherwise wraps the IBinder in a Proxy. Proxy calls
 * block until the reply arrives and rethrow any exception the service reported.
 */
package com.dradador.pap.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 验证服务接口：调用方先登记回调，再请求验证，结果经回调返回
 */
public interface IAuthService extends IInterface {

	void registerCallback(String pkgname, IAuthServiceCallback callback) throws RemoteException;

	void requireAuthenticate(String pkgname) throws RemoteException;

	public static abstract class Stub extends Binder implements IAuthService {

		private static final String DESCRIPTOR = "com.dradador.pap.auth.IAuthService";

		/**
		 * The value identifies the method on the wire: Proxy sends it, and onTransact switches on
		 * it.
		 */
		static final int TRANSACTION_registerCallback = IBinder.FIRST_CALL_TRANSACTION + 0;
		static final int TRANSACTION_requireAuthenticate = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IAuthService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IAuthService) {
				return (IAuthService) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
				throws RemoteException {
			switch (code) {
			// INTERFACE_TRANSACTION answers a descriptor query, so the framework can check which
			// interface this binder implements.
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_registerCallback:
				data.enforceInterface(DESCRIPTOR);
				String pkgname = data.readString();
				// The callback arrives as a raw binder and is wrapped by its own Stub.asInterface
				// before the call.
				IAuthServiceCallback callback = IAuthServiceCallback.Stub.asInterface(data.readStrongBinder());
				this.registerCallback(pkgname, callback);
				reply.writeNoException();
				return true;
			case TRANSACTION_requireAuthenticate:
				data.enforceInterface(DESCRIPTOR);
				this.requireAuthenticate(data.readString());
				reply.writeNoException();
				return true;
			}
			// Unknown codes fall through to Binder's default handling.
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IAuthService {

			private IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void registerCallback(String pkgname, IAuthServiceCallback callback) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(pkgname);
					data.writeStrongBinder(callback != null ? callback.asBinder() : null);
					// Flags 0 make the call synchronous: transact waits for onTransact to finish,
					// then readException rethrows any error written into the reply.
					mRemote.transact(Stub.TRANSACTION_registerCallback, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels come from a pool and are returned in finally, even when
					// transact throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void requireAuthenticate(String pkgname) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(pkgname);
					mRemote.transact(Stub.TRANSACTION_requireAuthenticate, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
