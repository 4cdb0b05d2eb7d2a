/*
 * Wraps the native fingerprint calls behind an open flag. openFingerPrint opens /dev/fingerprint
 * and keeps the descriptor, readFingerPrint needs that open state and fills a new FingerPrintInfo,
 * and closeFingerPrint releases the descriptor. Opening a second time only logs.
 */
package com.taldetia.device;

import android.util.Log;

import com.taldetia.Finger.Finger;

public class FingerPrintManager 
{
	private static final String TAG = "TALDETIA FPManager ";

	private boolean mDeviceOk = false;
	private int mFingerFd = -1;
	
	
	public void openFingerPrint() throws DevicesException
	{
		if ( mDeviceOk )
		{
			Log.e( TAG, "FingerPrint has opened!" );
		}
		else
		{
			mFingerFd = Finger.open( "/dev/fingerprint" );
			Log.e( TAG, "OpenDevice fd :" + mFingerFd );
			// Only a positive descriptor counts as open. A value of 0 or less throws
			// CODE_FINGERPRINT_OPEN_ERROR and leaves the manager closed.
			if ( mFingerFd > 0 )
				mDeviceOk = true;
			else
				throw new DevicesException( DevicesException.CODE_FINGERPRINT_OPEN_ERROR, "Open fingerprint error" );
		}
	}
	
	public void closeFingerPrint() throws DevicesException
	{
		Log.e( TAG, "Close Device :" + mDeviceOk );
		if ( mDeviceOk )
			Finger.close( mFingerFd );
		mDeviceOk = false;
	}
	
	public FingerPrintInfo readFingerPrint() throws DevicesException
	{
		FingerPrintInfo fpinfo;
		
		Log.e( TAG, "ReadFinger come in" );
		if ( !mDeviceOk ) throw new DevicesException( DevicesException.CODE_FINGERPRINT_NOT_OPEN_ERROR, "fingerprint not open" );
		
		fpinfo = new FingerPrintInfo();
		
		int Isize = Finger.getImageSize( mFingerFd );
		Log.e( TAG, "ReadFinger test Image size :" + Isize );
		// The size the driver reports goes straight to getImage with the 30400-int array. A result
		// of 0 or less throws CODE_FINGERPRINT_READ_NULL.
		int iflag = Finger.getImage( mFingerFd, fpinfo.fingerprintimage, Isize );
		
		if ( iflag <= 0 )
			throw new DevicesException( DevicesException.CODE_FINGERPRINT_READ_NULL, "fingerprint read null");
		return fpinfo;
	}
}
