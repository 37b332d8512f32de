/*
 * Toast text and length; mShowPos 1, 2 or 3 places it at the top, center or bottom, and any other
 * value leaves Android's default.
 */
package com.CGameDialog;

public class ToastParam
{
	public String mMessage;
	public int mDuration;
	public int mShowPos;
}
