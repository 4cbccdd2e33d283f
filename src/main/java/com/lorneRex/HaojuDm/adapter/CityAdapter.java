/*
 * Shows city names in city_list_item rows and marks the selected city with a right arrow. Each
 * getView call inflates a new row without reusing convertView.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.CityModel;

import java.util.List;

public class CityAdapter extends BaseAdapter{
	private Context  mContext;
	private List<CityModel> mCitys;
    private LayoutInflater mLayoutInflater=null;
	
	
	public CityAdapter(Context context,List<CityModel> areasModel){
		this.mContext=context;
		this.mCitys=areasModel;
		mLayoutInflater=LayoutInflater.from(mContext);
	}
	
	@Override
	public int getCount() {
		return mCitys.size();
	}

	@Override
	public Object getItem(int position) {
		return mCitys.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view =mLayoutInflater.inflate(R.layout.city_list_item, null);
		TextView tv_city = (TextView)view.findViewById(R.id.city_name);
		View bottomLine=view.findViewById(R.id.line);
		
		CityModel cityModel= mCitys.get(position);
		// The line view is INVISIBLE on the first row, which keeps the space it takes, and visible
		// on every later row.
		if(position==0){
			bottomLine.setVisibility(View.INVISIBLE);
		}else{
			bottomLine.setVisibility(View.VISIBLE);
		}
		
		// Arrow visibility follows getIsSelected. INVISIBLE rather than GONE keeps the arrow's
		// space in the layout.
		if(cityModel.getIsSelected()){
			view.findViewById(R.id.right_arrow).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.right_arrow).setVisibility(View.INVISIBLE);
		}
		tv_city.setText(cityModel.getCityname());
		return view;
	}
}
