/*
 * Drives the ID card reader on serial port /dev/ttyHSL1 through GtTermb native calls. open starts
 * the port and sets the open flag. read authenticates and reads the card, then splits the GBK text
 * into an IdentifyCardInfo. close shuts the port and also pulls the GPIO line low when a GPIO
 * descriptor is held. A second open only logs.
 */
package com.taldetia.device;

import GuoTeng.GtTermb;

import android.util.Log;

import com.cnnk.IdentifyCard.Gpio;

import java.io.UnsupportedEncodingException;

public class IdentifyCardManager 
{
	private static final String TAG = "TALDETIA IDCardManager ";
	private String IDCARD_FILE 		= "/dev/ttyHSL1";
	private int GPIO_IDCARD = 50;
	private int mGpioFd = -1;
	private boolean mDeviceOk = false;
	
	public void openIdentifyCard() throws DevicesException  
	{
		if ( mDeviceOk )
		{
			Log.e( TAG, "ID Card has opened!" );
			return;
		}

		//***********  open comm
		int iOpenCommFlag = GtTermb.InitComm1 ( IDCARD_FILE );
		// Only a return of 1 counts as opened. Any other value throws before the flag is set.
		if ( iOpenCommFlag != 1 ) 
			throw new DevicesException( DevicesException.CODE_IDCARD_OPEN_COMM_ERROR, "Open COMM error" ); 
		
		mDeviceOk = true;
		return ;
	}
	
	public void closeIdetifyCard() throws DevicesException 
	{
		if ( mDeviceOk )
		{	
			GtTermb.CloseComm();
			if ( mGpioFd >= 0 )
			{
				Gpio.GPIO_pullLow( mGpioFd,  GPIO_IDCARD );
				Gpio.GPIO_close( mGpioFd);
				mGpioFd = -1;
			}
		}
		mDeviceOk = false;
	}
	
	public IdentifyCardInfo readIdentifyCard() throws DevicesException  
	{
		if ( !mDeviceOk ) throw new DevicesException( DevicesException.CODE_IDCARD_NOT_OPEN_ERROR, "device did not open" );
		
		int iRet = GtTermb.Authenticate();
		
		byte[] xinxi = new byte[256];
		byte[] xinxi_weizi 	= new byte[1034];
		byte[] zhaopian 	= new byte[38862];
		

		iRet = GtTermb.ReadCard1( xinxi, xinxi_weizi, zhaopian );
		if ( iRet != 1 ) throw new DevicesException( DevicesException.CODE_IDCARD_READ_ERROR, "read erro" );
		String sTmp = null;
		try {
			sTmp = new String (xinxi,"GBK");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		// The fields are separated by '|'. Fewer than eight pieces throws
		// CODE_IDCARD_READ_INFO_ERROR. Field 3 is cut at characters 0-4, 4-6 and 6-8 to give year,
		// month and day.
		String[] sIdInfo = sTmp.split("\\|");
		if ( sIdInfo.length < 8 ) throw new DevicesException( DevicesException.CODE_IDCARD_READ_INFO_ERROR, "read info erro" );

		IdentifyCardInfo iDCardInfo = new IdentifyCardInfo();
			
		iDCardInfo.name 	= sIdInfo[0];
		iDCardInfo.sex 		= sIdInfo[1];
		iDCardInfo.nation 	= sIdInfo[2];
		iDCardInfo.year 	= sIdInfo[3].substring(0, 4);
		iDCardInfo.month 	= sIdInfo[3].substring(4, 6);
		iDCardInfo.day 		= sIdInfo[3].substring(6, 8);
		iDCardInfo.address 	= sIdInfo[4];
		iDCardInfo.idNo 	= sIdInfo[5];
		iDCardInfo.police 	= sIdInfo[6];
		
		// The first eight digits become "yyyy.MM.dd-". When the field has at least 17 characters,
		// characters 9-16 add the second part, skipping index 8, so "12345678-87654321" gives
		// "1234.56.78-8765.43.21".
		String szTmp = sIdInfo[7].substring(0, 4) + "." + sIdInfo[7].substring(4, 6) + "." + sIdInfo[7].substring(6, 8) + "-";
		if ( sIdInfo[7].length() >=17 )
			szTmp += sIdInfo[7].substring(9, 13) + "." + sIdInfo[7].substring(13, 15) + "." + sIdInfo[7].substring(15, 17);
		iDCardInfo.validate = szTmp;
		iDCardInfo.image = "Yes";
		iDCardInfo.zp = zhaopian;
		
		return iDCardInfo;
	}
}
