/*
 * Declares callbacks for a selected parent index, one also carrying a keyboard flag.
 */
package com.lorneRex.HaojuDm.dialog;

public interface IOnGerneralListSelectListener {
    public void notifyParentSelect(int index);
    
    public void notifyParentSelectServer(int index, boolean isShowToServerKeyBoard);
}
