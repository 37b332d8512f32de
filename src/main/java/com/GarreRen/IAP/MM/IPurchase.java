/*
 * Callbacks carry the SDK's status codes; billing also passes the pay code and trade ID.
 */
package com.GarreRen.IAP.MM;

/**
 * Receives the results that IAPListener gets from the SMS purchase SDK.
 */
public interface IPurchase
{
	void OnInitFinish(int status);
	void onBillingFinish(int status,String paycode,String tradeID);
}
