/*
 * Sorts communications oldest first by the ascending natural order of their date values.
 */
package com.lorneRex.HaojuDm.utils;

import com.lorneRex.HaojuDm.model.Communication;

import java.util.Comparator;

public class DateComparator implements Comparator<Communication> {
	@Override
	public int compare(Communication lhs, Communication rhs) {
		return lhs.getDate().compareTo(rhs.getDate());
	}
}
