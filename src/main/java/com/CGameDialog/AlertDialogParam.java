/*
 * Texts for dialogs 0, 2 and 4; dialog 2 reads only the title and message, 4 adds the OK text.
 */
package com.CGameDialog;

public class AlertDialogParam
{
	public String mTitle;
	public String mMessage;
	public String mOKText;
	public String mCancelText;
}
