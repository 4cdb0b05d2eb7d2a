/*
 * Static native bindings for the fingerprint driver from the jni_finger library. If the library is
 * missing, this is only logged, and the class still loads.
 */
package com.taldetia.Finger;

import android.util.Log;

public class Finger 
{
	static 
	{
        try {
                System.loadLibrary("jni_finger");
            } catch (UnsatisfiedLinkError e) {
                Log.d("TALDETIA Finger :", "libjni_finger.so library not found!");
            }
    }
	public native static int open(String tp);
	public native static int close(int ifd);
	public native static int getImageSize(int ifd);
	public native static int getImage(int ifd, int[] fp, int Isize);
}
