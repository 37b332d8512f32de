/*
 * Opens the URL through ACTION_VIEW from CGameAlertDialog's registered context, so RegisterContext
 * must come first.
 */
package com.CGameDialog;

import android.content.Intent;
import android.net.Uri;

public class SysCaller
{
	public static void OpenWebSite(String url)
	{
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		CGameAlertDialog.Instance().GetContext().startActivity(intent);
	}
}
