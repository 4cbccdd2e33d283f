/*
 * Shows phone contacts in channel_contact_item rows, with a checkbox, a formatted phone number, a
 * photo and letter headers. For each row, getView asks getSectionForPosition for the first sort
 * character and getPositionForSection for the first row with that character. Only that first row
 * shows the header, so the list must already be ordered by sort letter. updateListView swaps the
 * list and redraws.
 */
package com.lorneRex.HaojuDm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.PhoneContact;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.List;

public class ChannelContactAdapter extends BaseAdapter implements SectionIndexer {
	private Context mContext;
	private List<PhoneContact> mList = null;
	private LayoutInflater mLayoutInflater=null;
	/**
	 * When true, getView makes the checkbox INVISIBLE, which keeps its space in the row. Set it
	 * before rows are drawn.
	 */
	private boolean             mIsHideCheckBox;   //隐藏 CheckBox  

	
	public ChannelContactAdapter(Context mContext, List<PhoneContact> list) {
		this.mContext = mContext;
		this.mList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void updateListView(List<PhoneContact> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.mList.size();
	}

	public Object getItem(int position) {
		return mList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	public void hideCheckBox(boolean isHide){
		this.mIsHideCheckBox = isHide;
	}

	public View getView(int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		final PhoneContact mContent = mList.get(position);
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.channel_contact_item, null);
			viewHolder.mTvName = (TextView) view.findViewById(R.id.name);
			viewHolder.mTvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.mCheckBox=(CheckBox)view.findViewById(R.id.ischeckbox);
			viewHolder.mTvHead=(ImageView)view.findViewById(R.id.pic);
			viewHolder.mPhone=(TextView)view.findViewById(R.id.phone);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		if(mIsHideCheckBox)
			viewHolder.mCheckBox.setVisibility(View.INVISIBLE);
		
		// 根据position获取分类的首字母的Char ascii值
		int section = getSectionForPosition(position);

		// For example, sort letters B, B, C give headers at positions 0 and 2. Position 1 gets
		// none because section B already starts at 0.
		if (position == getPositionForSection(section)) {
			viewHolder.mTvLetter.setVisibility(View.VISIBLE);
			viewHolder.mTvLetter.setText(mContent.getSortLetters());
		} else {
			viewHolder.mTvLetter.setVisibility(View.GONE);
		}
		
		if(mContent.isCheck()){
			viewHolder.mCheckBox.setChecked(true);
		}else{
			viewHolder.mCheckBox.setChecked(false);
		}
		
		viewHolder.mPhone.setText(SysUtils.changePhoneFormat(mContent.getPhone()));
		
		// Uses the default contact drawable when the contact has no bitmap.
		Bitmap  mBitMap = mContent.getBitMapSrc();
		if(mBitMap !=null){
			viewHolder.mTvHead.setImageBitmap(mBitMap); 
		}else{
			viewHolder.mTvHead.setImageDrawable(mContext.getResources().getDrawable(R.drawable.default_contact_src));
		}
		viewHolder.mTvName.setText(mContent.getName());	
		return view;

	}

	static final class ViewHolder {
		TextView mTvLetter,mTvName,mPhone;
		CheckBox  mCheckBox;
		ImageView mTvHead;
	}

	/**
	 * Returns the char code of the first sort letter. Each contact therefore needs a non-empty
	 * sort string, or charAt throws.
	 */
	public int getSectionForPosition(int position) {
		return mList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * Scans from the start for the first contact whose upper-cased first letter equals the section
	 * code. Returns -1 when no contact matches.
	 */
	@SuppressLint("DefaultLocale")
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mList.get(i).getSortLetters();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}
	@Override
	public Object[] getSections() {
		return null;
	}
	
}
