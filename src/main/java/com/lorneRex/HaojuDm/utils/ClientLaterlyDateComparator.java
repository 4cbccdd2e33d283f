/*
 * Sorts contacts oldest first by their latest-contact time, which is parsed from "yyyy-MM-dd
 * HH:mm:ss" text into epoch milliseconds before comparing.
 */
package com.lorneRex.HaojuDm.utils;

import com.lorneRex.HaojuDm.model.AppContact;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;

public class ClientLaterlyDateComparator implements Comparator<AppContact> {
	@Override
	public int compare(AppContact lhs, AppContact rhs) {
		int i = 0;
		try {
			long lhsTime = parseLatelyTime(lhs.getLatelyTime());
			long rhsTime = parseLatelyTime(rhs.getLatelyTime());
			i = lhsTime < rhsTime ? -1 : (lhsTime == rhsTime ? 0 : 1);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return i;
	}

	private static long parseLatelyTime(String latelyTime) {
		try {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(latelyTime));
			return calendar.getTimeInMillis();
		} catch (Exception e) {
			// Text that will not parse, including null, becomes Long.MIN_VALUE, so such contacts
			// sort before every dated one and tie with each other.
			return Long.MIN_VALUE;
		}
	}
}
