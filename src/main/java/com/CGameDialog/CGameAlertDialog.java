/*
 * Builds each request by its ID: 0 has OK and Cancel, 1 is a toast, 2 has no buttons, 3 is a
 * single choice, 4 has OK only, 5 is progress and 6 is an edit box, while 100 dismisses the
 * progress dialog. RegisterContext and RegisterCallBack must run before the first request is
 * handled, because every case builds with mContext and answers through mCallBack.
 */
package com.CGameDialog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Singleton that shows the game's dialogs and toasts. The game calls from its own thread, so
 * CallDialog hands each request to mHandler on the main thread; button results go to the callback.
 */
public class CGameAlertDialog
{
	private static CGameAlertDialog mInstance = null;
	
	public static CGameAlertDialog Instance()
	{
		if (null == mInstance)
		{
			mInstance = new CGameAlertDialog();
		}
		return mInstance;
	}
	
	public void RegisterContext(Context context)
	{
		mContext = context;
	}
	
	public Context GetContext()
	{
		return mContext;
	}
	
	public void RegisterCallBack(ICGameAlertDialogCallBack callback)
	{
		mCallBack = callback;
	}
	
	public void CallDialog(int dialogID,Object param)
	{
		// param must be the type the ID's case casts to: AlertDialogParam for 0, 2 and 4,
		// ToastParam for 1, SingleChoiceParam for 3, a String for 5 and EditDialogParam for 6; any
		// other ID is dropped.
		mHandler.sendMessage(mHandler.obtainMessage(dialogID, param));
	}
	
	public void CancelProcessDialog()
	{
		mHandler.sendEmptyMessage(CANCEL_PROCESS);
	}
	
	private Handler mHandler = new Handler(Looper.getMainLooper())
	{
		public void handleMessage(Message msg)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			switch (msg.what)
			{
			case 0:
			case 2:
			case 4:
				// The message is recycled once handled, so the button keeps its own copy of the ID.
				int dialogID = msg.what;
				AlertDialogParam ap = (AlertDialogParam)msg.obj;
				builder.setTitle(ap.mTitle).setMessage(ap.mMessage);
				if (dialogID != 2)
				{
					builder.setPositiveButton(ap.mOKText, (dialog, which) -> mCallBack.OnOKClick(dialogID));
				}
				if (dialogID == 0)
				{
					// Cancel always reports 0, since only dialog 0 gets this button.
					builder.setNegativeButton(ap.mCancelText, (dialog, which) -> mCallBack.OnCancelClick(0));
				}
				builder.show();
				break;
			case 1:
				ToastParam tp = (ToastParam)msg.obj;
				Toast toast = Toast.makeText(mContext, tp.mMessage, tp.mDuration);
				// Worked example: mShowPos 3 picks gravity[2], giving BOTTOM | CENTER_HORIZONTAL,
				// while 0 or 4 skips setGravity.
				if (tp.mShowPos >= 1 && tp.mShowPos <= 3)
				{
					int[] gravity = {Gravity.TOP, Gravity.CENTER, Gravity.BOTTOM};
					toast.setGravity(gravity[tp.mShowPos - 1] | Gravity.CENTER_HORIZONTAL, 0, 0);
				}
				toast.show();
				break;
			case 3:
				SingleChoiceParam sp = (SingleChoiceParam)msg.obj;
				// -1 preselects nothing, and a tap reports the index and closes the list, so there
				// is no OK step.
				builder.setTitle(sp.mTitle).setSingleChoiceItems(sp.mItems, -1, (dialog, which) ->
				{
					mCallBack.OnSingleChoiceChange(which);
					dialog.dismiss();
				}).show();
				break;
			case 5:
				// Indeterminate and not cancelable, so back leaves it up and only CANCEL_PROCESS
				// closes it; only the latest one shown is kept.
				mProcessDialog = ProgressDialog.show(mContext, null, (String)msg.obj, true, false);
				break;
			case 6:
				EditDialogParam ep = (EditDialogParam)msg.obj;
				EditText edit = new EditText(mContext);
				edit.setText(ep.mDefaultText);
				// edit is read when OK is pressed, so the callback gets the typed text rather than
				// mDefaultText.
				builder.setTitle(ep.mTitle).setView(edit).setPositiveButton(android.R.string.ok,
						(dialog, which) -> mCallBack.OnEditChange(edit.getText().toString())).show();
				break;
			case CANCEL_PROCESS:
				if (null != mProcessDialog)
				{
					mProcessDialog.dismiss();
					mProcessDialog = null;
				}
				break;
			default:
				break;
			}
		}
	};
	
	private Context mContext = null;
	private ICGameAlertDialogCallBack mCallBack = null;
	private ProgressDialog mProcessDialog = null;
	
	/**
	 * Kept above the dialog IDs 0 to 6 so it cannot match one.
	 */
	private static final int CANCEL_PROCESS = 100;
}
