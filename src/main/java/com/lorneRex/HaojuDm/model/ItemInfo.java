/*
 * Wraps a single arbitrary object in the public field obj, which starts null.
 */
package com.lorneRex.HaojuDm.model;

public class ItemInfo {

	public ItemInfo() {

	}

	public Object obj;
}
