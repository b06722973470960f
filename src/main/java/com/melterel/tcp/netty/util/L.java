/*
 * Logs info and error messages to the Android log under one tag when the debug flag is on.
 */
package com.melterel.tcp.netty.util;

import android.util.Log;

public class L {
	
	private static final String TAG = "netty";
	private static final boolean DEBUG = true;
	
	public static void i(String msg){
		if(DEBUG){
			Log.i(TAG, msg);	
		}
	}

	public static void e(String msg){
		if(DEBUG){
			Log.e(TAG, msg);	
		}
	}
}
