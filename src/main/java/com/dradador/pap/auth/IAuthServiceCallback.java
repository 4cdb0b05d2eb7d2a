/*
 * Binder interface through which the auth service sends an AuthResult back to the requesting app.
 * Stub is the receiving side: asInterface returns the local object for a same-process binder and
 * wraps a remote one in Proxy. Proxy writes the interface token, a presence flag and the parcelled
 * result, then sends it one-way.
 */
package com.dradador.pap.auth;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * 调用方验证服务回调接口
 */
public interface IAuthServiceCallback extends IInterface {

	void onAuthResult(AuthResult result) throws RemoteException;
	
	public static abstract class Stub extends Binder implements IAuthServiceCallback {

		private static final String DESCRIPTOR = "com.dradador.pap.auth.IAuthServiceCallback";

		static final int TRANSACTION_onAuthResult = IBinder.FIRST_CALL_TRANSACTION + 0;

		public Stub() {
			this.attachInterface(this, DESCRIPTOR);
		}

		public static IAuthServiceCallback asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A same-process binder yields the object itself, so calls skip parcelling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin != null && iin instanceof IAuthServiceCallback) {
				return (IAuthServiceCallback) iin;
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
			// Answers INTERFACE_TRANSACTION with the descriptor. For onAuthResult it checks the
			// token, then reads the 0/1 presence flag Proxy writes, so a null result arrives as
			// null. Other codes fall through to Binder.
			switch (code) {
			case INTERFACE_TRANSACTION:
				reply.writeString(DESCRIPTOR);
				return true;
			case TRANSACTION_onAuthResult:
				data.enforceInterface(DESCRIPTOR);
				AuthResult result;
				if (data.readInt() != 0) {
					result = AuthResult.CREATOR.createFromParcel(data);
				} else {
					result = null;
				}
				this.onAuthResult(result);
				return true;
			}
			return super.onTransact(code, data, reply, flags);
		}

		private static class Proxy implements IAuthServiceCallback {
			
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
			public void onAuthResult(AuthResult result) throws RemoteException {
				Parcel data = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					if (result != null) {
						data.writeInt(1);
						result.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					// FLAG_ONEWAY with no reply parcel returns without waiting for the receiver,
					// and exceptions thrown by the receiver are not reported back.
					mRemote.transact(Stub.TRANSACTION_onAuthResult, data, null, FLAG_ONEWAY);
				} finally {
					data.recycle();
				}
			}
		}
	}
}
