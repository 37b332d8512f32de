// Stand-in for the SMS billing SDK's listener (the SDK is not rebuilt here).
package mm.sms.purchasesdk;

import java.util.HashMap;

public interface OnSMSPurchaseListener
{
	void onInitFinish(int status);
	void onBillingFinish(int status,HashMap result);
}
