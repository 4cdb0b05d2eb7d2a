/*
 * Client-side entry that binds to the pap app's auth service. It registers a Binder callback under
 * the caller's package name, requests authentication and unbinds once a result arrives.
 */
package com.dradador.pap.auth;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

public class AuthUtils {

	public static void authenticate(final Context context, final AuthResultCallback callback) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.pap.AUTH");
		intent.setPackage("com.dradador.pap");
		
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// The one-element array lets the callback, created first, reach the connection assigned
		// afterwards so it can unbind.
		final ServiceConnection[] conns = new ServiceConnection[1];
		final IAuthServiceCallback iCallback = new IAuthServiceCallback.Stub() {

			@Override
			public void onAuthResult(AuthResult result) throws RemoteException {
				// Unbinding right after forwarding means each bind serves a single result.
				callback.onAuthResult(result);
				context.unbindService(conns[0]);
			}
			
		};
		conns[0] = new ServiceConnection() {
			private IAuthService mService;

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				String pkgname = context.getPackageName();
				mService = IAuthService.Stub.asInterface(service);
				try {
					// The callback is registered before requireAuthenticate so the service already
					// has a target for the result.
					mService.registerCallback(pkgname, iCallback);
					mService.requireAuthenticate(pkgname);
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};
		context.bindService(intent, conns[0], Context.BIND_AUTO_CREATE);
	}
	
}
