/*
 * Callbacks an activity hosting the sliding-menu fragments must implement; RemindfriendsFragment
 * casts its activity to it in onAttach.
 */
package com.lorneRex.HaojuDm.slidingmenu;

import android.support.v4.app.Fragment;

public interface SLMenuListOnItemClickListener {
	public void selectItem();
	public   void intoApprove();
	public void intoMeunFragment();
	public void selectItem(int position, String tag, int chose, String user);
	public void selectItem(Fragment fragment);
}
