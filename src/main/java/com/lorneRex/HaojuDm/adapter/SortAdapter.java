/*
 * Feeds an alphabetically grouped city list and implements SectionIndexer over it: each row shows
 * a city name, and the first row of each run sharing a sort letter also shows that letter as a
 * header. getView takes a row's section from its first sort character and shows the header only
 * when getPositionForSection maps that section back to this same position. updateListView swaps in
 * a new list and asks the view to redraw.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.CityModel;

import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
    private List<CityModel> mCityModelList = null;
    private Context mContext;
    private LayoutInflater mLayoutInflater = null;
    
	public SortAdapter(Context context, List<CityModel> list) {
		mContext = context;
		mCityModelList = list;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	public void updateListView(List<CityModel> list){
		mCityModelList = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return mCityModelList.size();
	}

	public Object getItem(int position) {
		return mCityModelList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View view, ViewGroup parent) {
		CityModel mContent = mCityModelList.get(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.city_list_item, null);
			viewHolder.mTvTitle = (TextView) view.findViewById(R.id.title);
			viewHolder.mTvLetter = (TextView) view.findViewById(R.id.catalog);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// With sort letters "A", "A", "B", positions 0 and 2 show headers and position 1 does not,
		// because the first "A" is at position 0.
		int section = getSectionForPosition(position);
		if(position == getPositionForSection(section)){
			viewHolder.mTvLetter.setVisibility(View.VISIBLE);
			viewHolder.mTvLetter.setText(mContent.getSortLetters());
		}else{
			viewHolder.mTvLetter.setVisibility(View.GONE);
		}
		viewHolder.mTvTitle.setText(this.mCityModelList.get(position).getCityname());
		return view;
	}
	
	public int getSectionForPosition(int position) {
		return mCityModelList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * A linear scan returns the first index whose upper-cased first sort character equals section,
	 * or -1 when none does; every item needs a non-empty sort-letter string, or charAt throws.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = mCityModelList.get(i).getSortLetters();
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

	static final class ViewHolder {
		TextView mTvLetter;
		TextView mTvTitle;
		ImageView mTvHead;
	}
}
