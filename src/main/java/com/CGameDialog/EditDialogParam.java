/*
 * Title and starting text for edit dialog 6; the typed text returns through OnEditChange.
 */
package com.CGameDialog;

public class EditDialogParam
{
	public String mTitle;
	public String mDefaultText;
}
