/*
 * Shows Dictionary entries as checkbox rows from bath_group_item, each labelled with its
 * designation and ticked from its isCheck flag. Each getView call inflates a fresh row and ignores
 * convertView.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.Dictionary;

import java.util.List;

public class BatchGroupAdapter extends BaseAdapter{
	private Context  mContext;
	private List<Dictionary> mDictionaryList;
    private LayoutInflater mLayoutInflater=null;
	
	
	public BatchGroupAdapter(Context context,List<Dictionary> dictionary){
		this.mContext=context;
		this.mDictionaryList=dictionary;
	}
	
	/**
	 * This constructor sets the inflater that getView uses to build every row.
	 */
	public BatchGroupAdapter(Context context,List<Dictionary> dictionary,String string){
		this.mContext=context;
		this.mDictionaryList=dictionary;
		mLayoutInflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mDictionaryList.size();
	} 

	@Override
	public Object getItem(int position) {
		return mDictionaryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view =mLayoutInflater.inflate(R.layout.bath_group_item, null);
		CheckBox box=(CheckBox)view.findViewById(R.id.group_checkbox);
		TextView tv_groupName=(TextView)view.findViewById(R.id.group_type);
		
		Dictionary dictionary =mDictionaryList.get(position);
		String  groupName = dictionary.getDesignation();
		tv_groupName.setText(groupName);
		
		// The checked state is read from the model on every bind. Nothing here writes a toggled
		// box back to the Dictionary.
		if(dictionary.isCheck()){
			box.setChecked(true);
		}else{
			box.setChecked(false);
		}
		
		return view;
	}

}
