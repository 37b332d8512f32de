/*
 * Bridges a Unity game to native Android services. Its public methods show dialogs and toasts
 * through the CGameAlertDialog singleton, start in-app orders through MMPurchase, or read the SIM
 * subscriber id. Dialog, lifecycle and purchase results go back as UnitySendMessage calls to the
 * object named by COMMUNICATE. onCreate must run first, because it registers this activity as the
 * context and callback of both singletons and sets the app id and key. Ordering is lazy: the first
 * Order call starts SDK initialization, and the parked code is placed once IAPListener reports the
 * result.
 */
package com.GarreRen.HotBloodFlyCar;

import android.os.Bundle;
import android.view.KeyEvent;

import com.GarreRen.IAP.MM.IPurchase;
import com.GarreRen.IAP.MM.MMPurchase;
import com.GarreRen.Telephony.SimCardInfo;
import com.CGameDialog.AlertDialogParam;
import com.CGameDialog.CGameAlertDialog;
import com.CGameDialog.EditDialogParam;
import com.CGameDialog.ICGameAlertDialogCallBack;
import com.CGameDialog.SingleChoiceParam;
import com.CGameDialog.SysCaller;
import com.CGameDialog.ToastParam;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

/**
 * Serves as the callback for both dialog and purchase events, so each click, edit, choice, init
 * and billing result arrives here and is forwarded to Unity as a message.
 */
public class mainActivity extends UnityPlayerActivity implements ICGameAlertDialogCallBack,IPurchase
{
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		CGameAlertDialog.Instance().RegisterContext(this);
		CGameAlertDialog.Instance().RegisterCallBack(this);
		// MMPurchase needs its context before SetAppInfo, because SetAppInfo reads the channel
		// file through that context and passes it to MobileAgent.init.
		MMPurchase.Instance().RegisterContext(this);		
		MMPurchase.Instance().SetAppInfo(APPID, APPKEY);
	}

	public void ShowToast(String msg,int duration,int pos)
	{
		ToastParam tp = new ToastParam();
		tp.mMessage = msg;
		tp.mDuration = duration;
		tp.mShowPos = pos;
		CGameAlertDialog.Instance().CallDialog(1, tp);
	}
	
	public void OpenWebSite(String url)
	{
		SysCaller.OpenWebSite(url);
	}

	public void ShowSysDialog(String title,String message,String ok,String cancel)
	{
		AlertDialogParam rp = new AlertDialogParam();
		rp.mTitle = title;
		rp.mMessage = message;
		rp.mOKText = ok;
		rp.mCancelText = cancel;
		// Both button texts are set here, while ShowAlertDialog sets only the OK text and uses a
		// different dialog id.
		CGameAlertDialog.Instance().CallDialog(0, rp);
	}
	
	public void ShowEditDialog(String title,String defaultText)
	{
		EditDialogParam ep = new EditDialogParam();
		ep.mTitle = title;
		ep.mDefaultText = defaultText;
		// The edited text is not returned here; it arrives later through OnEditChange, which
		// forwards it as AndroidEditBack.
		CGameAlertDialog.Instance().CallDialog(6, ep);
	}
	
	public void ShowWarningDialog(String title,String warning)
	{
		AlertDialogParam ap = new AlertDialogParam();
		ap.mTitle = title;
		ap.mMessage = warning;
		// Only the title and message are set, so no button texts are supplied for this dialog.
		CGameAlertDialog.Instance().CallDialog(2, ap);
	}
	
	@Override
	public void OnCancelClick(int dialogID)
	{
		// dialogID is ignored, so Unity gets the same empty AndroidCancelBack message whichever
		// dialog was cancelled, and likewise AndroidOKBack for OK.
		UnityPlayer.UnitySendMessage(COMMUNICATE, "AndroidCancelBack", "");
	}

	@Override
	public void OnOKClick(int dialogID)
	{
		UnityPlayer.UnitySendMessage(COMMUNICATE, "AndroidOKBack", "");
	}
	
	@Override
	public void OnEditChange(String text)
	{		
		UnityPlayer.UnitySendMessage(COMMUNICATE, "AndroidEditBack", text);
	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		// MobileAgent session tracking resumes before Unity is told that the process resumed;
		// onPause mirrors this order.
		MMPurchase.Instance().onResume(this);
		UnityPlayer.UnitySendMessage(COMMUNICATE, "OnProcessResume", "");
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		MMPurchase.Instance().onPause(this);
		UnityPlayer.UnitySendMessage(COMMUNICATE, "OnProcessPause", "");
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only the BACK key-down is consumed, and returning true skips the activity's default back
		// handling, so leaving the game is up to Unity. The key-up and all other keys take the
		// normal path.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK)
		{
			UnityPlayer.UnitySendMessage(COMMUNICATE, "OnSystemKeyPress", "BACK");
			return true;
		}
		else
		{
			return super.dispatchKeyEvent(event);
		}
    }
	
	public void ShowAlertDialog(String title,String message,String ok)
	{
		AlertDialogParam rp = new AlertDialogParam();
		rp.mTitle = title;
		rp.mMessage = message;
		rp.mOKText = ok;
		CGameAlertDialog.Instance().CallDialog(4, rp);
	}

	public void ShowSingleChoiceDialog(String title,String[] items)
	{
		SingleChoiceParam so = new SingleChoiceParam(title, items);
		CGameAlertDialog.Instance().CallDialog(3, so);
	}
	
	@Override
	public void OnSingleChoiceChange(int which)
	{
		// The chosen index is sent as decimal text; for example, 2 becomes "2".
		UnityPlayer.UnitySendMessage(COMMUNICATE, "AndroidSingleChoiceBack", Integer.toString(which));
	}
	
	public void Order(String code)
	{
		// When the SDK is not ready, the code is parked in MMPurchase and Init starts.
		// MMPurchase.onInitFinish places the parked code once IAPListener marks the SDK ready. A
		// second Order before init ends replaces the parked code and calls Init again.
		if (!MMPurchase.Instance().IsSDKInit())
		{
			MMPurchase.Instance().SetInitOrder(code);
			MMPurchase.Instance().Init(this);
		}
		else
		{
			MMPurchase.Instance().order(code);
		}
	}
	
	@Override
	public void OnInitFinish(int status)
	{
		// status is not read here. IAPListener has already turned it into the ready flag, so only
		// a not-ready result triggers the SIM warning toast and SDKInitFailed.
		if (!MMPurchase.Instance().IsSDKInit())
		{
			WarningInitException();
			UnityPlayer.UnitySendMessage(COMMUNICATE, "SDKInitFailed", "");
		}
	}
	
	@Override
	public void onBillingFinish(int status,String paycode,String tradeID)
	{
		// Unity receives paycode@tradeID. For example, paycode P1 with status 1001 and tradeID T9
		// gives "P1@T9"; any other status replaces the id with the twenty-zero placeholder.
		String orderTradeID = (1001 == status) ? tradeID : "00000000000000000000";
		String orderKey = paycode + "@" + orderTradeID;
		UnityPlayer.UnitySendMessage(COMMUNICATE, "OnBillingFinish", orderKey);
	}
	
	public void ShowProcessDialog()
	{
		CGameAlertDialog.Instance().CallDialog(5, "");
	}

	public void CancelProcessDialog()
	{
		CGameAlertDialog.Instance().CancelProcessDialog();
	}
	
	public void GetSimCardSubscriberId()
	{
		// Without a SIM an empty id is sent, so Unity gets a SetIMSICode reply in both cases.
		if (!SimCardInfo.Instance().IsSIM())
		{
			UnityPlayer.UnitySendMessage(COMMUNICATE, "SetIMSICode", "");
		}
		else
		{
			UnityPlayer.UnitySendMessage(COMMUNICATE, "SetIMSICode", SimCardInfo.Instance().GetSubscriberId());
		}
	}
	
	public void WarningInitException()
	{
		MMPurchase.Instance().WarningInitException();
	}

	/**
	 * Name of the Unity GameObject that receives every UnitySendMessage from this class.
	 */
	private final String COMMUNICATE = "UiCommunicator";
	
	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
}
