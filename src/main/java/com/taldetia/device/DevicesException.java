/*
 * A checked exception that carries an integer code: 0, 1-5 for the ID card reader and 100-103 for
 * fingerprint. getCode returns 0 when no code was given.
 */
package com.taldetia.device;

public class DevicesException extends Exception 
{
	public static final int CODE_OK 						= 0;
	public static final int CODE_IDCARD_OPEN_GPIO_ERROR 	= 1;
	public static final int CODE_IDCARD_OPEN_COMM_ERROR 	= 2;
	public static final int CODE_IDCARD_NOT_OPEN_ERROR 		= 3;
	public static final int CODE_IDCARD_READ_ERROR 			= 4;
	public static final int CODE_IDCARD_READ_INFO_ERROR 	= 5;
	public static final int CODE_FINGERPRINT_OPEN_ERROR 	= 100;
	public static final int CODE_FINGERPRINT_NOT_OPEN_ERROR = 101;
	public static final int CODE_FINGERPRINT_READ_ERROR 	= 102;
	public static final int CODE_FINGERPRINT_READ_NULL 		= 103;

	
	private static final long serialVersionUID = 1L;

	private int mCode = 0;
	
	public DevicesException()
	{
		super();
	}
	
	public DevicesException( int code )
	{
		super();
		mCode = code;
	}

	public DevicesException( int code, String message ) 
	{
		// Puts the code and the message into the text, so code 4 with "read erro" gives
		// "IDCardException:4 read erro".
		super( "IDCardException:" + code + " " + message ); 
		mCode = code;
	}
	
	public int getCode()
	{
		return mCode;
	}
}
