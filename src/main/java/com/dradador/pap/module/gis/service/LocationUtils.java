/*
 * Binds to a service in the app's own package and, once connected, registers a callback under the
 * caller's package name and then asks it for a location. Each result the service sends back goes
 * to the given LocationCallback, and the binding is released right after that result is delivered.
 */
package com.dradador.pap.module.gis.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dradador.pap.module.gis.domain.ILocationService;
import com.dradador.pap.module.gis.domain.ILocationServiceCallback;
import com.dradador.pap.module.gis.domain.LocationCallback;
import com.dradador.pap.module.gis.domain.LocationResult;

public class LocationUtils {

	public static void requireLocation(final Context context, final LocationCallback callback) {

		Intent in = new Intent();
		in.setAction("android.intent.action.pap.REQUIRE_GPS_LOCATION");

		in.setPackage("com.dradador.pap");
		 in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// A one-element array lets the anonymous callback, which is created before the connection,
		// reach that connection later to unbind it, since a captured local cannot be reassigned.
		final ServiceConnection[] conns = new ServiceConnection[1];
		final ILocationServiceCallback iCallback = new ILocationServiceCallback.Stub() {

			@Override
			public void onLocationResult(LocationResult result) throws RemoteException {
				callback.onLocationResult(result);
				// Unbinding here ends the session after the first result.
				context.unbindService(conns[0]);
			}
		};

		conns[0] = new ServiceConnection() {
			private ILocationService mService;

			@Override
			public void onServiceDisconnected(ComponentName name) {
				mService = null;
			}

			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				String pkgname = context.getPackageName();
				mService = ILocationService.Stub.asInterface(service);

				try {
					// The callback is registered before the request, so the service already knows
					// about it when the request arrives.
					mService.registerCallback(pkgname, iCallback);
					mService.requireLocation(pkgname);

				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
		};

		context.bindService(in, conns[0], Context.BIND_AUTO_CREATE);
	}
}
