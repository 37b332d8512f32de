/*
 * Title and items for dialog 3; a pick reports the item's index, counted from 0.
 */
package com.CGameDialog;

public class SingleChoiceParam
{
	public SingleChoiceParam(String title,String[] items)
	{
		mTitle = title;
		mItems = items;
	}
	
	public String mTitle;
	public String[] mItems;
}
