/*
 * Binds TransactionModel records into rows that show the deal time, a coloured deal-type label,
 * the room number, the amount with its unit, an optional remark and the building number. Inflated
 * rows are reused through a ViewHolder kept in the view tag.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.TransactionModel;

import java.util.List;

/**
 * 客户交易记录
 * 
 */
public class CustomerTransactionAdapter extends BaseAdapter {

	private Context mContext;
	private List<TransactionModel> mTransactionModelList;
	private LayoutInflater mLayoutInflater;

	public CustomerTransactionAdapter(Context content,
			List<TransactionModel> transactionModelList) {
		mContext = content;
		mTransactionModelList = transactionModelList;
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mTransactionModelList.size();
	}

	@Override
	public Object getItem(int position) {
		if (null != mTransactionModelList && position < getCount()) {
			return mTransactionModelList.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The position comes from the list view and is assumed to be in range, unlike the guarded
		// getItem.
		TransactionModel transactionModel = mTransactionModelList.get(position);
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(
					R.layout.customer_transaction_list_item, null);
			holder = new ViewHolder();
			holder.mTime = (TextView) convertView.findViewById(R.id.time);
			holder.mOrderType = (TextView) convertView
					.findViewById(R.id.order_type);
			holder.mFrom = (TextView) convertView.findViewById(R.id.from);
			holder.mPrice = (TextView) convertView.findViewById(R.id.price);
			holder.mRemark = (TextView) convertView.findViewById(R.id.remark);
			holder.mBuildingNo = (TextView) convertView
					.findViewById(R.id.buildingno);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.mTime.setText(transactionModel.getDealTime());
		// Types 1, 2 and 3 each set their own label and colour. Other types show an empty,
		// uncoloured label.
		switch (transactionModel.getType()) {
		case 1:// 认筹
			holder.mOrderType.setText("认筹");
			holder.mOrderType.setBackgroundColor(Color.parseColor("#fdb022"));
			break;
		case 2:// 定购
			holder.mOrderType.setText("定购");
			holder.mOrderType.setBackgroundColor(Color.parseColor("#f36a46"));
			break;
		case 3:// 签约
			holder.mOrderType.setText("签约");
			holder.mOrderType.setBackgroundColor(Color.parseColor("#c2b5ac"));
			break;
		default:
			holder.mOrderType.setText("");
			holder.mOrderType.setBackgroundColor(Color.TRANSPARENT);
			break;
		}
		// String.valueOf makes sure a CharSequence is passed, so the int resource-id overload of
		// setText is never chosen.
		holder.mFrom.setText(String.valueOf(transactionModel.getRoomNumber()));
		// Unit "2" means plain yuan and any other unit means ten-thousand yuan; number 120 with
		// unit "1" shows "120万元", and with unit "2" shows "120元".
		String unit = "万元";
		if (transactionModel.getUnit().equals("2")) {
			unit = "元";
		}
		holder.mPrice.setText(transactionModel.getNumber() + unit);
		// Visibility is set on both branches because a recycled row may still have the other state
		// from an earlier item.
		if (!transactionModel.getRemark().equals("")) {
			holder.mRemark.setVisibility(View.VISIBLE);
			holder.mRemark.setText(transactionModel.getRemark());
		} else {
			holder.mRemark.setVisibility(View.GONE);
		}
		// The text is set even when the view is then hidden; building "3" shows as "#3".
		holder.mBuildingNo.setText("#" + transactionModel.getBuildingNo());
		if(transactionModel.getBuildingNo().equals("")){
			holder.mBuildingNo.setVisibility(View.GONE);
		}else{
			holder.mBuildingNo.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	/**
	 * Holds the six text views found once when a row is inflated.
	 */
	private class ViewHolder {
		TextView mTime;
		TextView mOrderType;
		TextView mFrom;
		TextView mPrice;
		TextView mRemark;
		TextView mBuildingNo;
	}

}
