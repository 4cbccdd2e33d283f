/*
 * Declares a single callback, saveParameter, which takes no arguments and returns nothing.
 */
package com.lorneRex.HaojuDm.view;

public interface AddClientClickListener {
	public void saveParameter();
}
