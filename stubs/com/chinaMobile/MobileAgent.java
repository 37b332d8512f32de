// Stand-in for China Mobile's MobileAgent analytics service (not rebuilt here): it writes what it
// is given to Android's log under TAG and sends nothing.
package com.chinaMobile;

import android.content.Context;
import android.util.Log;

public class MobileAgent
{
	public static final String TAG = "MobileAgent";
	
	public static void init(Context context,String appId,String channelId)
	{
		Log.i(TAG, "init|" + appId + "|" + channelId);
	}
	
	public static void onResume(Context context)
	{
		Log.i(TAG, "onResume");
	}
	
	public static void onPause(Context context)
	{
		Log.i(TAG, "onPause");
	}
}
