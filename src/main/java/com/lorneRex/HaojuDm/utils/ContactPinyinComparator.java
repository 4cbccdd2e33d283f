package com.lorneRex.HaojuDm.utils;

import com.lorneRex.HaojuDm.model.AppContact;

import java.util.Comparator;

/**
 * 客户按拼音首字母排序，"@"排在最前，"#"排在最后，同一字母的客户相邻（分组标题依赖这一点）。
 */
public class ContactPinyinComparator implements Comparator<AppContact> {

	@Override
	public int compare(AppContact o1, AppContact o2) {
		int rank1 = rank(o1.getSortLetters());
		int rank2 = rank(o2.getSortLetters());
		if (rank1 != rank2) {
			return rank1 - rank2;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}

	private int rank(String sortLetters) {
		if (sortLetters.equals("@")) {
			return 0;
		} else if (sortLetters.equals("#")) {
			return 2;
		}
		return 1;
	}
}
