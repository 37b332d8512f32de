/*
 * Answers arrive on the main thread: OK comes from dialogs 0 and 4, Cancel only from 0.
 */
package com.CGameDialog;

public interface ICGameAlertDialogCallBack
{
	void OnOKClick(int dialogID);
	void OnCancelClick(int dialogID);
	void OnEditChange(String text);
	void OnSingleChoiceChange(int which);
}
