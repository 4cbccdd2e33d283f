/*
 * Lists a fixed array of filter choices, one text row each, with a check mark on the row whose
 * text equals the currently selected value. Each getView call inflates a new row, and convertView
 * is not reused.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;

public class SearchClientFiltrateItemAdapter extends BaseAdapter {
	private String[] mSearchData;
	private String mHasSelectData;
    private Context mContext;
    private LayoutInflater mLayoutInflater = null;

	public SearchClientFiltrateItemAdapter(Context context, String[] searchData, String hasSelectData) {
		mContext = context;
		mSearchData = searchData;
		mHasSelectData = hasSelectData;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mSearchData.length;
	}

	@Override
	public Object getItem(int position) {
		return mSearchData[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = mLayoutInflater.inflate(R.layout.search_list_item, null);
		TextView textView = (TextView) view.findViewById(R.id.criteria);
		ImageView imgDuiGou = (ImageView) view.findViewById(R.id.duigou);
		View viewHorizontal = view.findViewById(R.id.view_horizontal);
		String searchDataNames = mSearchData[position];
		textView.setText(searchDataNames);
		// Selection is an exact, case-sensitive string match, and mHasSelectData must be non-null
		// here; INVISIBLE rather than GONE keeps the check mark's space, so row texts stay
		// aligned.
		if(mHasSelectData.equals(searchDataNames)){
			imgDuiGou.setVisibility(View.VISIBLE);
		}else{
			imgDuiGou.setVisibility(View.INVISIBLE);
		}
		//移除最后一行的分割线
		if(position == mSearchData.length-1) {
			// Only the last row, at position length minus 1, loses its divider.
			viewHorizontal.setVisibility(View.GONE);
		}else {
			viewHorizontal.setVisibility(View.VISIBLE);
		}
		return view;
	}

}
