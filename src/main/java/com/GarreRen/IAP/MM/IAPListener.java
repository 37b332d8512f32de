/*
 * Receives the SMS purchase SDK's init and billing callbacks, records their outcome in the
 * MMPurchase singleton, then passes them to an optional IPurchase listener. On init, the ready
 * flag is set before MMPurchase.onInitFinish runs, so a parked order is placed only when the flag
 * ends up true.
 */
package com.GarreRen.IAP.MM;

import com.GarreRen.Telephony.SimCardInfo;

import java.util.HashMap;

import mm.sms.purchasesdk.OnSMSPurchaseListener;

public class IAPListener implements OnSMSPurchaseListener
{

	public IAPListener()
	{
	}
	
	public IAPListener(IPurchase listener)
	{
		mListener = listener;
	}
	
	@Override
	public void onInitFinish(int status)
	{
		if (status == 1000)
		{
			MMPurchase.Instance().SDKInit(true);
		}
		else if (SimCardInfo.Instance().IsMobile())
		{
			MMPurchase.Instance().SDKInit(true);
		}
		else
		{
			MMPurchase.Instance().SDKInit(false);
		}
		MMPurchase.Instance().onInitFinish();
		if (null != mListener)
		{
			mListener.OnInitFinish(status);
		}
	}
	
	@Override
	public void onBillingFinish(int status,HashMap arg1)
	{
		String paycode = MMPurchase.Instance().GetCurrentOrderKey();
		
		// Placeholder trade id reported when the order did not succeed
		String tradeID = "00000000000000000000";
		// The trade id is read from the result map only for 1001; every other status first gets an
		// error toast.
		if (status == 1001)
		{
			tradeID = (String) arg1.get("TradeID");
		}
		else
		{
			MMPurchase.Instance().ProcessBillingError(status);
		}
		
		if (null != mListener)
		{
			mListener.onBillingFinish(status, paycode, tradeID);
		}
	}

	private IPurchase mListener = null;
}
