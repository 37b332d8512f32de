/*
 * Lazily created singleton that wraps the SMS purchase SDK. It holds the context, app id, key and
 * skin, the ready flag, the current order code and one order parked until init ends. Init and
 * order do not call the SDK directly; they post messages to mHandler, whose handleMessage runs
 * setAppInfo plus smsInit, or smsOrder. RegisterContext must come before SetAppInfo, which reads a
 * channel id from the mmiap.xml resource and starts MobileAgent, and both must come before Init,
 * which does nothing without a context.
 */
package com.GarreRen.IAP.MM;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.GarreRen.Telephony.SimCardInfo;
import com.CGameDialog.CGameAlertDialog;
import com.CGameDialog.ToastParam;
import com.chinaMobile.MobileAgent;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import mm.sms.purchasesdk.SMSPurchase;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MMPurchase
{
	private static MMPurchase mInstance = null;
	
	/**
	 * Created on the first call; every caller then shares this one instance and its state.
	 */
	public static MMPurchase Instance()
	{
		if (null == mInstance)
		{
			mInstance = new MMPurchase();
		}
		return mInstance;
	}
	
	public String GetCurrentOrderKey()
	{
		return mCurrentOrderKey;
	}
	
	public void SetAppInfo(String appid,String appkey)
	{
		SetAppInfo(appid, appkey, SDK_Skin2);
	}
	
	public void SetAppInfo(String appid,String appkey,int skinType)
	{
		APP_ID = appid;
		APP_KEY = appkey;
		// mSkinType falls back to 2 for any value that is not an SDK_Skin constant; for example,
		// SDK_Skin3 (28602) gives 3 and 5 gives 2.
		mSkinType = 2;
		switch (skinType)
		{
		case SDK_Skin1:
			mSkinType = 1;
			break;
		case SDK_Skin2:
			mSkinType = 2;
			break;
		case SDK_Skin3:
			mSkinType = 3;
			break;
		default:
			break;
		}
		// A missing file makes channelStr null, so getBytes throws and the id becomes
		// MobileMarket. An XML parse error is caught inside LoadChannelID instead, and that leaves
		// the id null.
		try
		{
			channelID = LoadChannelID(mContext);
		}
		catch (Exception e)
		{
			channelID = "MobileMarket";
		}
		MobileAgent.init(mContext, APP_ID, channelID);
	}
	
	public void RegisterContext(Context context)
	{
		mContext = context;
		SimCardInfo.Instance().StartUp(context);
	}
	
	public void SDKInit(boolean status)
	{
		mSDKInit = status;
	}
	
	public boolean IsSDKInit()
	{
		return mSDKInit;
	}
	
	public void UnRegisterContext()
	{
		mContext = null;
	}
	
	public void SetInitOrder(String code)
	{
		mInitOrder = code;
	}
	
	public void onInitFinish()
	{
		// The parked code is placed and cleared only when init left the flag true; otherwise it is
		// kept for the next onInitFinish.
		if (IsSDKInit() && null != mInitOrder)
		{
			order(mInitOrder);
			mInitOrder = null;
		}
	}
	
	public void Init(IPurchase listener)
	{
		if (null != mContext)
		{
			mListener = new IAPListener(listener);
			purchase = SMSPurchase.getInstance();
			// The message is obtained with LOOK_FOR_INIT_STATE, but its what is overwritten, so
			// the handler sees INIT_SDK.
			Message msg = mHandler.obtainMessage(LOOK_FOR_INIT_STATE);
			msg.what = INIT_SDK;
			mHandler.sendMessage(msg);
		}
	}
	
	public void order(String code)
	{
		// Only the latest code is held, and IAPListener reads it back as the paycode of the
		// billing result.
		mCurrentOrderKey = new String(code);
		Message msg = mHandler.obtainMessage(LOOK_FOR_INIT_STATE);
		msg.what = ORDER_ITEM;
		msg.obj = code;
		mHandler.sendMessage(msg);
	}
	
	public void ProcessBillingError(int error)
	{
		ToastParam tp = new ToastParam();
		String content = UNKNOWN_ERROR;
		// Codes 1204 and 1209 to 1212 share one message, and 1105, 1213 and 1214 each have their
		// own. Any other code returns without showing a toast.
		switch (error)
		{
		case 1204:
		case 1209:
		case 1210:
		case 1211:
		case 1212:
			content = UNKNOWN_SOURCES;
			break;
		case 1105:
			content = SIM_ERROR_MESSAGE;
			break;
		case 1213:
			content = SMS_ERROR_MESSAGE;
			break;
		case 1214:
			content = SMS_TIMEOUT_MESSAGE;
			break;
		default:
			return;
		}
		tp.mMessage = content;
		tp.mShowPos = 3;
		CGameAlertDialog.Instance().CallDialog(1, tp);
	}

	public void WarningInitException()
	{
		ToastParam tp = new ToastParam();
		tp.mMessage = SIM_ERROR_MESSAGE;
		tp.mShowPos = 3;
		CGameAlertDialog.Instance().CallDialog(1, tp);
	}
	
	public void onResume(Context context)
	{
		MobileAgent.onResume(context);
	}
	
	public void onPause(Context context)
	{
		MobileAgent.onPause(context);
	}
	
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case INIT_SDK:
				// purchase is set only by Init, so an INIT_SDK message without it logs the problem
				// and stops.
				if (null == purchase)
				{
					Log.e("Missing", "SMS null");
					return;
				}
				try
				{
					purchase.setAppInfo(APP_ID,APP_KEY, mSkinType);
				}
				catch (Exception e1)
				{
					e1.printStackTrace();
				}
				// setAppInfo and smsInit sit in separate try blocks, so smsInit still runs if
				// setAppInfo throws.
				try
				{
					purchase.smsInit(mContext, mListener);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			case ORDER_ITEM:
				// The ready flag is checked again when the message runs; orders made while it is
				// false only show the SIM warning toast.
				if(!IsSDKInit())
				{
					WarningInitException();
				}
				else
				{
					try
					{
						purchase.smsOrder(mContext, (String)msg.obj,mListener,SimCardInfo.Instance().GetDeviceId());
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
				break;
			case LOOK_FOR_INIT_STATE:
				if (!IsSDKInit())
				{
					WarningInitException();
				}
				break;
			default:
				break;
			}
		};
	};
	
	private String LoadChannelID(Context context)
	{
		// An id that is already loaded is reused without reading the file again.
		if (null != channelID)
		{
			return channelID;
		}
		
		String channelStr = getResFileContent(CHANNEL_FILE,context);
		
		try
		{
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			byte[] data = channelStr.getBytes();
			ByteArrayInputStream bais = new ByteArrayInputStream(data);
			parser.setInput(bais, "utf-8");
			
			int eventType = parser.getEventType();
			
			while(eventType != XmlPullParser.END_DOCUMENT)
			{
				switch (eventType)
				{
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					String tag = parser.getName();
					if ("channel".equals(tag))
					{
						// If several channel elements exist, the text of the last one read wins;
						// if there are none, channelID stays null.
						channelID = parser.nextText();
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				default:
					break;
				}
				eventType = parser.next();
			}
		}
		catch (XmlPullParserException | IOException e)
		{
			channelID = null;
			return null;
		}
		return channelID;
	}
	
	private String getResFileContent(String fileName,Context context)
	{
		// The file is looked up as a classpath resource through the class loader of the context's
		// class.
		InputStream is = context.getClass().getClassLoader().getResourceAsStream(fileName);
		if(is == null)
			return null;
		StringBuilder resultStr=new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(is));
		try
		{
			// readLine drops line terminators, so the lines are joined with nothing between them.
			while(br.ready())
			{
				String data= br.readLine();
				resultStr.append(data);
			}
			br.close();
		}
		catch (IOException e)
		{
			return null;
		}

		return resultStr.toString();
	}
	
	public SMSPurchase purchase;
	private IAPListener mListener;
	private int mSkinType = 0;
	private String mCurrentOrderKey = null;
	private boolean mSDKInit = false;
	private Context mContext = null;
	private String mInitOrder = null;
	private String channelID;
	
	private String APP_ID;
	private String APP_KEY;
	
	private static final String CHANNEL_FILE = "mmiap.xml";
	
	/**
	 * These constants only select a skin in SetAppInfo; the value sent to the SDK is 1, 2 or 3.
	 */
	public static final int SDK_Skin1 = 28600;
	public static final int SDK_Skin2 = 28601;
	public static final int SDK_Skin3 = 28602;
	
	/**
	 * Message codes for mHandler. LOOK_FOR_INIT_STATE only shows the warning toast when the SDK is
	 * not ready, and ORDER_ITEM carries the pay code in obj.
	 */
	public static final int LOOK_FOR_INIT_STATE = 0;
	public static final int ORDER_ITEM = 1;
	public static final int INIT_SDK = 2;
	
	/**
	 * User-facing toast texts, chosen by ProcessBillingError and WarningInitException.
	 */
	public static final String SIM_ERROR_MESSAGE = "SIM卡数据异常，请检查SIM卡情况！";
	public static final String SMS_ERROR_MESSAGE = "短信功能异常，请确认设备能否发送短信！";
	public static final String SMS_TIMEOUT_MESSAGE = "短信发送超时，请稍候重试！";
	public static final String UNKNOWN_SOURCES = "谢谢您的支持，请从官方下载该应用！";
	public static final String UNKNOWN_ERROR = "未知错误!";
	
}
