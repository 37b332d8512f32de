// Stand-in for Unity's UnityPlayer (the Unity engine, not rebuilt here). No game receives the
// message, so it is written to Android's log under TAG as "gameObject|method|message".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer
{
	public static final String TAG = "UnityPlayer";
	
	public static void UnitySendMessage(String gameObject,String method,String message)
	{
		Log.i(TAG, gameObject + "|" + method + "|" + message);
	}
}
