/*
 * Declares five void callbacks with no bodies; implementing classes supply each one, and only
 * updata and updataSelectMeun take arguments.
 */
package com.lorneRex.HaojuDm.slidingmenu;

public interface UpdataMenuFragment {
	public void checkClientRow();
	public void updataMeunNum();
	public void updata(String name);
	public void updataApprove();
	public void updataSelectMeun(int selected);
	
	
}
