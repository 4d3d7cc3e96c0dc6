/*
 * Loads native library lz77 at class load and exposes native deocde.
 */
package com.sytaria.lz77;

import java.io.Serializable;

public class LZ77 implements Serializable
{
	private static final long serialVersionUID = 1L;

	static
	{
		System.loadLibrary("lz77");
	}

	public static native String deocde(byte[] arr,int len);
}
