/*
 * Reuses TextViewItemAdapter's single-choice dictionary rows with no selection given, so each row
 * only lists its designation with dividers.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;

import com.lorneRex.HaojuDm.model.Dictionary;

import java.util.List;

/**
 * 筛选弹框的列表：每行显示一个字典项的名称，没有选中行
 */
public class ClientPopuwindowAdapter extends TextViewItemAdapter {

	public ClientPopuwindowAdapter(Context context, List<Dictionary> dictionaryList) {
		super(context, dictionaryList, null);
	}
}
