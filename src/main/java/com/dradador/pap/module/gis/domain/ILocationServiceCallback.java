/*
 * Defines the one-way Binder callback through which a location service pushes a LocationResult
 * back to a client. The Stub is implemented by the receiving client and decodes each transaction
 * into onLocationResult. The Proxy is what the service holds after ILocationService.Stub unwraps
 * the client's binder; it serializes the result and sends it without waiting. A leading presence
 * flag lets a null result cross the process boundary.
 */
package com.dradador.pap.module.gis.domain;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * @description 定位服务的回调接口
 */
public interface ILocationServiceCallback extends IInterface
{
    /**
     * 定位结果回调接口
     * 
     * @param param
     * @throws RemoteException
     */
    public void onLocationResult(LocationResult param)
            throws RemoteException;
    
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements
            ILocationServiceCallback
    {
        /**
         * Must match on both ends; the Proxy writes it and the Stub checks it with
         * enforceInterface.
         */
        private static final String DESCRIPTOR = "com.dradador.pap.module.gis.domain.ILocationServiceCallback";
        
        /**
         * The only method code; the Proxy and the switch in onTransact must use the same value.
         */
        static final int TRANSACTION_onLocationResult = (IBinder.FIRST_CALL_TRANSACTION);
        
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub()
        {
            this.attachInterface(this, DESCRIPTOR);
        }
        
        /**
         * Cast an IBinder object into an IInterface object, generating a proxy
         * if needed.
         */
        public static ILocationServiceCallback asInterface(IBinder obj)
        {
            if ((obj == null))
            {
                return null;
            }
            // Same-process callers get the Stub object directly, and other binders are wrapped in
            // a Proxy.
            IInterface iin = (IInterface) obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof ILocationServiceCallback)))
            {
                return ((ILocationServiceCallback) iin);
            }
            return new Proxy(obj);
        }
        
        @Override
        public IBinder asBinder()
        {
            return this;
        }
        
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException
        {
            switch (code)
            {
                case INTERFACE_TRANSACTION:
                {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_onLocationResult:
                {
                    data.enforceInterface(DESCRIPTOR);
                    LocationResult _arg0;
                    // Reads the presence flag written by the Proxy: nonzero means a LocationResult
                    // follows in the Parcel, and zero means the callback gets null.
                    if ((0 != data.readInt()))
                    {
                        _arg0 = LocationResult.CREATOR.createFromParcel(data);
                    } else
                    {
                        _arg0 = null;
                    }
                    this.onLocationResult(_arg0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        
        private static class Proxy implements ILocationServiceCallback
        {
            private IBinder mRemote;
            
            Proxy(IBinder remote)
            {
                mRemote = remote;
            }
            
            @Override
            public IBinder asBinder()
            {
                return mRemote;
            }
            
            public String getInterfaceDescriptor()
            {
                return DESCRIPTOR;
            }
            
            @Override
            public void onLocationResult(LocationResult param)
                    throws RemoteException
            {
                Parcel _data = Parcel.obtain();
                try
                {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Writes 1 and then the result's fields, or just 0 for null, matching the flag
                    // check in onTransact.
                    if ((param != null))
                    {
                        _data.writeInt(1);
                        param.writeToParcel(_data, 0);
                    } else
                    {
                        _data.writeInt(0);
                    }
                    // One-way call: the reply is null and the service does not block on the
                    // client's handling of the result.
                    mRemote.transact(Stub.TRANSACTION_onLocationResult, _data,
                            null, Binder.FLAG_ONEWAY);
                } finally
                {
                    // Recycled in finally so the Parcel returns to the pool even when transact
                    // fails.
                    _data.recycle();
                }
            }
        }
    }
}
