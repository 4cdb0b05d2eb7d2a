/*
 * Holds the result of one card read: the parsed text fields and a 38862-byte photo buffer.
 */
package com.taldetia.device;

public class IdentifyCardInfo 
{
	public String name;
	public String sex;
	public String nation;
	public String year;
	public String month;
	public String day;
	public String address;
	public String idNo;
	public String police;
	public String validate;
	public String image;
	public byte[] zp = new byte[38862];
}
