// Stand-in for the SMS billing SDK (not rebuilt here). Init succeeds (1000); an order sends no SMS,
// so it always answers unpaid: 1213, the SMS error, with no TradeID.
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase
{
	private static SMSPurchase mInstance = null;
	
	public static SMSPurchase getInstance()
	{
		if (null == mInstance)
		{
			mInstance = new SMSPurchase();
		}
		return mInstance;
	}
	
	public void setAppInfo(String appId,String appKey,int skin)
	{
	}
	
	public void smsInit(Context context,OnSMSPurchaseListener listener)
	{
		listener.onInitFinish(1000);
	}
	
	public void smsOrder(Context context,String paycode,OnSMSPurchaseListener listener,String deviceId)
	{
		listener.onBillingFinish(1213, new HashMap());
	}
}
