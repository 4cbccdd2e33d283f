/*
 * Sorts contacts newest first by comparing their add times in reverse, so later additions come
 * ahead.
 */
package com.lorneRex.HaojuDm.utils;

import com.lorneRex.HaojuDm.model.AppContact;

import java.util.Comparator;

public class ClientDateComparator implements Comparator<AppContact> {
	@Override
	public int compare(AppContact lhs, AppContact rhs) {
		return rhs.getAddTime().compareTo(lhs.getAddTime());
	}
}
