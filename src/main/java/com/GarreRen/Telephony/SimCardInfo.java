/*
 * Answers SIM questions from the TelephonyManager that StartUp stores, so StartUp must run before
 * any query.
 */
package com.GarreRen.Telephony;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.util.Arrays;

/**
 * Singleton that reads the SIM card through the TelephonyManager kept by StartUp.
 */
public class SimCardInfo
{
	private static SimCardInfo mInstance = null;
	
	public static SimCardInfo Instance()
	{
		if (null == mInstance)
		{
			mInstance = new SimCardInfo();
		}
		return mInstance;
	}
	
	public void StartUp(Context context)
	{
		mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
	}
	
	public boolean IsSIM()
	{
		// Only READY counts; an absent, locked or other state gives false.
		return TelephonyManager.SIM_STATE_READY == mTelephonyManager.getSimState();
	}
	
	/**
	 * True when the SIM's operator (MCC+MNC) is China Mobile.
	 */
	public boolean IsMobile()
	{
		// getSimOperator gives MCC+MNC as a string matched exactly: "46000" gives true, "46001"
		// gives false.
		return Arrays.asList(CHINA_MOBILE).contains(mTelephonyManager.getSimOperator());
	}
	
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String GetSubscriberId()
	{
		return mTelephonyManager.getSubscriberId();
	}
	
	@SuppressLint({"MissingPermission", "HardwareIds"})
	public String GetDeviceId()
	{
		return mTelephonyManager.getDeviceId();
	}
	
	private TelephonyManager mTelephonyManager = null;
	
	/**
	 * An empty or unlisted operator matches none of these.
	 */
	private static final String[] CHINA_MOBILE = {"46000", "46002", "46004", "46007", "46008"};
}
