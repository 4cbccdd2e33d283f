/*
 * Binds a list of TransactionModel records to all_transaction_list_item rows, one transaction per
 * row. The constructor builds two lookup tables once: deal types with labels and colours from
 * DictionaryDao group 12, and four deal states fixed in code. getView fills a cached ViewHolder
 * from each model and uses those tables to set each label's text and background colour. Clicks on
 * the row image go, with the row position, to a listener set through setOnclickImage. refreshData
 * swaps the list and redraws.
 */
package com.lorneRex.HaojuDm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.model.TransactionModel;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.view.RoomDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AllTransactionAdapter extends BaseAdapter{
	private LayoutInflater mLayoutInflater;
	private Context  mContext;
	private List<TransactionModel> mData;
	/**
	 * Callback for image clicks; while it is null, clicks on the image do nothing.
	 */
	private TransactionOnclickImage  mTransactionOnclickImage=null;
	
	/**
	 * Keyed by the numeric dictionary id. Each value holds a "desc" label and a "color" string
	 * that getView passes to Color.parseColor.
	 */
	private Map<Integer, Map<String, String>> mDealTypeMap=null; //  交易类型
	private Map<Integer, Map<String, String>> mDealStatus=null; //  交易状态
	
	@SuppressLint("UseSparseArrays")
	public AllTransactionAdapter(Context content,List<TransactionModel> data){
		this.mContext=content;
		this.mData=data;
		mLayoutInflater=LayoutInflater.from(this.mContext);
		
		// Runs only from the constructor, so refreshData does not rebuild the type or state
		// tables.
		initData();
	}
	/*
	 * 设置监听
	 */
	public void setOnclickImage(TransactionOnclickImage listener){
		mTransactionOnclickImage=listener;
	}
	private void initData(){

		DictionaryDao btypedao = new DictionaryDao(mContext);
		mDealTypeMap = new HashMap<Integer, Map<String,String>>();
		List<Dictionary> dictionaryList = btypedao.getDictionary(12); //交易类型
		 List<String> colos =new ArrayList<String>();
		 colos.add("#fdb022");
		 colos.add("#f36a46");
		 colos.add("#c2b5ac");
		 colos.add("#23aafb");
		 
		// Ids 1 to 4 take colos.get(id - 1), so id 3 gets "#c2b5ac". Larger ids get "#ccc", which
		// getView never parses because it hides any type above 4. Integer.parseInt throws
		// NumberFormatException for a non-numeric id.
		for (Dictionary diction : dictionaryList) {
			Map<String,String> renchou = new HashMap<String, String>();
			renchou.put("desc", diction.getDesignation());
			int  idNum = Integer.parseInt(diction.getIdNum());
			if(idNum>colos.size()){
				renchou.put("color", "#ccc");
			}else{
				renchou.put("color",colos.get(idNum-1) );
			}
			mDealTypeMap.put(idNum, renchou);
		}
		
		// The four states are set in code rather than read from the dictionary: 1 有效, 2 取消, 3 退房
		// and 4 换房, each with its own colour. getView hides the state label for any other value.
		Map<Integer, Map<String, String>> mDealStatusMap=new HashMap<Integer, Map<String,String>>();
		mDealStatus = mDealStatusMap;
		
		Map<String,String> renchou =  new HashMap<String, String>();
		renchou.put("desc", "有效" );
		renchou.put("color", "#27ae60" );
		mDealStatusMap.put(1,renchou);

		Map<String,String> renchou1 =  new HashMap<String, String>();
		renchou1.put("desc", "取消" );
		renchou1.put("color", "#c1c1c1" );
		mDealStatusMap.put(2,renchou1);
		
		Map<String,String> renchou2 =  new HashMap<String, String>();
		renchou2.put("desc", "退房" );
		renchou2.put("color", "#fd594d" );
		mDealStatusMap.put(3,renchou2);
		
		Map<String,String> renchou3 =  new HashMap<String, String>();
		renchou3.put("desc", "换房" );
		renchou3.put("color", "#f23a78" );
		mDealStatusMap.put(4,renchou3);
	}
	/**
	 * Keeps the given list reference as it is and redraws the visible rows.
	 */
	public void refreshData(List<TransactionModel> data){
		this.mData = data;
		notifyDataSetChanged();
	}
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null instead of throwing when the list is null or the position is past the end.
		if(mData != null && position < getCount()) {
			return mData.get(position);
		}
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final TransactionModel model = mData.get(position);
		ViewHolder viewHolder = null;
		// On first use a row inflates the layout and stores its child views in the tag; recycled
		// rows reuse that holder.
		if(convertView==null){
			convertView=mLayoutInflater.inflate(R.layout.all_transaction_list_item, null);
			viewHolder=new ViewHolder();
			viewHolder.mTime = (TextView)convertView.findViewById(R.id.time);
			viewHolder.mOrderType = (TextView)convertView.findViewById(R.id.order_type);
			viewHolder.mPrice = (TextView)convertView.findViewById(R.id.price);
			viewHolder.mRemark=(TextView)convertView.findViewById(R.id.remark);
			viewHolder.mName = (TextView)convertView.findViewById(R.id.name);
			viewHolder.mImage = (ImageView)convertView.findViewById(R.id.image);
			viewHolder.mPhoneNum=(TextView)convertView.findViewById(R.id.phone_num);
			viewHolder.mTvOrderRoom=(TextView)convertView.findViewById(R.id.tv_order_room);
			viewHolder.mViewBottom=convertView.findViewById(R.id.view_bottom);
			viewHolder.mTopBlankLayout=(LinearLayout)convertView.findViewById(R.id.transaction_top_blank);
			viewHolder.mTransactionLine=convertView.findViewById(R.id.transaction_line);
			
			viewHolder.mOtherConsultant= (TextView)convertView.findViewById(R.id.tv_other);
			viewHolder.mOrderStatusTv=(TextView)convertView.findViewById(R.id.order_status);
			convertView.setTag(viewHolder);
		}else{
			viewHolder =(ViewHolder)convertView.getTag();
		}
		
		// A non-empty remark is shown and the bottom spacer is hidden; otherwise the reverse. Both
		// branches set both views, so a recycled row keeps nothing from its previous model.
		if(!model.getRemark().equals("")){
			viewHolder.mRemark.setVisibility(View.VISIBLE);
			viewHolder.mRemark.setText(model.getRemark());
			viewHolder.mViewBottom.setVisibility(View.GONE);
		}else{
			viewHolder.mRemark.setVisibility(View.GONE);
			viewHolder.mViewBottom.setVisibility(View.VISIBLE);
		}
		
		
		// A consultant id of 0 marks the deal as one's own, and the clickable image is shown. Any
		// other id hides the image and shows that consultant's name instead.
		if(model.getConsultanId() == 0){    // 自己发布的
			viewHolder.mImage.setVisibility(View.VISIBLE);
			viewHolder.mOtherConsultant.setVisibility(View.GONE);
		}else{
			viewHolder.mImage.setVisibility(View.GONE);
			viewHolder.mOtherConsultant.setVisibility(View.VISIBLE);
			viewHolder.mOtherConsultant.setText(model.getConsultanName());
		}
		// This is the same ImageView as viewHolder.mImage, found by the same id. A new listener is
		// attached on every bind, so the callback gets this row's position rather than the
		// position the recycled view was first built for.
		final ImageView mview = (ImageView)convertView.findViewById(R.id.image);
		viewHolder.mImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mTransactionOnclickImage!=null)
					mTransactionOnclickImage.OnclickImage(mview, position);
			}
		});
		viewHolder.mTime.setText(model.getDealTime());
		
		// Builds the room label with "-" placeholders. For example, building "5" with an empty
		// room number gives "5栋，- 室".
		String string = "";
		if(!model.getBuildingNo().equals("")){
			string+=model.getBuildingNo()+"栋";
		}else{
			string+="- 栋";
		}
		if(!model.getRoomNumber().equals("")){
			string+="，"+model.getRoomNumber()+"室";
		}else{
			string+="，- 室";
		}
		viewHolder.mTvOrderRoom.setText(string);
		
		String unit=" 元";
		// If SysUtils.getNumKb throws for any reason, the raw amount is shown unformatted.
		try {
			viewHolder.mPrice.setText(SysUtils.getNumKb(model.getShowTotalMoney())+unit);
		} catch (Exception e) {
			viewHolder.mPrice.setText(model.getShowTotalMoney()+unit);
		}
		
		viewHolder.mName.setText(model.getClientName());
		String phone = SysUtils.changePhoneFormat(model.getPhone());
		// The phone's location is appended in parentheses only when it is non-empty.
		if(!TextUtils.isEmpty(model.getPhoneAddress())){   //  显示归属地
			phone+=" ("+model.getPhoneAddress()+")";
		}
		viewHolder.mPhoneNum.setText(phone);
		
		// The type label is shown only for ids 1 to 4 that are present in the dictionary table.
		// Type 5, or an id missing from group 12, hides it.
		if((mDealTypeMap.get(model.getType())==null )||(model.getType()<=0)||(model.getType()>4)){
			viewHolder.mOrderType.setVisibility(View.GONE);
		}else{
			viewHolder.mOrderType.setVisibility(View.VISIBLE);
			Map<String,String> map = mDealTypeMap.get(model.getType());
			viewHolder.mOrderType.setText(map.get("desc"));
			viewHolder.mOrderType.setBackgroundColor(Color.parseColor(map.get("color")));
		}
		
		// The state label appears only for the four states built in initData.
		if(mDealStatus.get(model.getCurState())==null){
			viewHolder.mOrderStatusTv.setVisibility(View.GONE);
		}else{
			viewHolder.mOrderStatusTv.setVisibility(View.VISIBLE);
			Map<String,String> map2 = mDealStatus.get(model.getCurState());
			viewHolder.mOrderStatusTv.setText(map2.get("desc"));
			viewHolder.mOrderStatusTv.setBackgroundColor(Color.parseColor(map2.get("color")));
		}
		
		// Inside RoomDetailActivity the first row hides its top spacer and separator line. In
		// other hosts these views keep their layout defaults.
		if(mContext instanceof RoomDetailActivity){
			if(position==0){
				viewHolder.mTopBlankLayout.setVisibility(View.GONE);
				viewHolder.mTransactionLine.setVisibility(View.GONE);
			}else{
				viewHolder.mTopBlankLayout.setVisibility(View.VISIBLE);
				viewHolder.mTransactionLine.setVisibility(View.VISIBLE);
			}
		}
		
		
		return convertView;
	}
	/**
	 * Child views of one row, kept in the row's tag so findViewById runs only when the row is
	 * first inflated.
	 */
	private class ViewHolder{
		TextView mTime,mOrderType,mPrice,mName,mPhoneNum,mRemark,mTvOrderRoom;
		TextView mOtherConsultant,mOrderStatusTv;
		View  mViewBottom;
		ImageView mImage;
		LinearLayout mTopBlankLayout;
		View mTransactionLine;
	}
	/**
	 * Receives the clicked image view and the adapter position of its row.
	 */
	public interface TransactionOnclickImage{
		void OnclickImage(View view, int position);
	}
}
