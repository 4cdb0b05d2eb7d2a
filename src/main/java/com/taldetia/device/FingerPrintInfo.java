/*
 * Holds one fingerprint image as 152 × 200 = 30400 int pixels.
 */
package com.taldetia.device;

public class FingerPrintInfo 
{
	private final int IMG_WIDTH = 152;
	private final int IMG_HEIGHT = 200;
	public int[] fingerprintimage = new int[IMG_WIDTH*IMG_HEIGHT];
}
