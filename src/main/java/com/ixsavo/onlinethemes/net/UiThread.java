/*
 * Queues tasks onto the Android main thread through a Handler bound to the main looper; post
 * returns at once.
 */
package com.ixsavo.onlinethemes.net;

import android.os.Handler;
import android.os.Looper;

public class UiThread {

	public static Handler mainHandler = new Handler(Looper.getMainLooper());

	public static void runOnUiThread(Runnable action){
		mainHandler.post(action);
	}

}
