/*
 * Supplies a ViewPager with a fixed list of fragments, one page per list entry, in list order.
 */
package com.lorneRex.HaojuDm.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * ViewPager 的各个标签页，按列表顺序
 */
public class MassSmsFragmentPagerAdapter extends FragmentPagerAdapter {

	/**
	 * The caller's list itself is kept, so later edits to it change what getItem and getCount
	 * return.
	 */
	private ArrayList<Fragment> mFragmentsList;

	public MassSmsFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.mFragmentsList = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return mFragmentsList.get(position);
	}

	@Override
	public int getCount() {
		return mFragmentsList.size();
	}
}
