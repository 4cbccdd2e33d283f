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
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lhs.getLatelyTime()));  
			calendar.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(rhs.getLatelyTime()));  
			i = lhs.getLastName().compareTo(rhs.getLastName());
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		return i;
	}
}
