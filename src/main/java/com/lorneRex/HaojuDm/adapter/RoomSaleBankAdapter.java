/*
 * Fills the sales ranking list: each RoomSaleBankItem becomes a row with an italic rank number,
 * the consultant's name, a count line chosen by the item's curType, and an avatar loaded through
 * Universal Image Loader. getView reuses rows through a ViewHolder kept in the view's tag, and
 * loadImage hands the avatar URL and the DisplayImageOptions given to the constructor to the
 * shared ImageLoader instance.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.RoomSaleBankItem;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;

public class RoomSaleBankAdapter extends BaseAdapter {
	
	private Context mContext = null;
	
	private ArrayList<RoomSaleBankItem> mRoomSaleBankItemList = null;
	
	private LayoutInflater mLayoutInflater = null;
	
	/**
	 * Display options passed unchanged to every displayImage call made by loadImage.
	 */
	private DisplayImageOptions mDisplayImageOptions = null;
	
	public RoomSaleBankAdapter(Context context, ArrayList<RoomSaleBankItem> roomSaleBankList, 
			DisplayImageOptions options){
		
		mContext = context;
		mRoomSaleBankItemList = roomSaleBankList;
		mLayoutInflater = LayoutInflater.from(mContext);
		mDisplayImageOptions = options;
	}

	@Override
	public int getCount() {
		return mRoomSaleBankItemList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mRoomSaleBankItemList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View adapterview, ViewGroup viewgroup) {
		
		Log.v("rankdev2", "刷新排行的Adapter");
		
		final RoomSaleBankItem curRoomSaleBankItem = mRoomSaleBankItemList.get(pos);
		ViewHolder saleRankHolder = null;
		if(adapterview == null){
			
			adapterview = mLayoutInflater.inflate(R.layout.room_salebank_item, null);
			saleRankHolder = new ViewHolder();
			
			saleRankHolder.mRankNum = (TextView)adapterview.findViewById(R.id.sale_rank_number);
			saleRankHolder.mRankAvatar = (ImageView)adapterview.findViewById(R.id.sale_rank_img);
			saleRankHolder.mRankConsultantName = (TextView)adapterview.findViewById(R.id.sale_rank_name);
			saleRankHolder.mRankSignDesc = (TextView)adapterview.findViewById(R.id.sign_num);
			
			adapterview.setTag(saleRankHolder);
		}
		else{
			saleRankHolder = (ViewHolder)adapterview.getTag();
		}
		
		//设置排名
		SpannableString rankNumString = new SpannableString(String.valueOf(curRoomSaleBankItem.getConsultantNum()));
		// The italic span covers the whole rank text, from 0 to its length; rank 12 gives the text
		// "12" with the span over characters 0 to 2.
		rankNumString.setSpan(new StyleSpan(Typeface.ITALIC), 0, 
				String.valueOf(curRoomSaleBankItem.getConsultantNum()).length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		saleRankHolder.mRankNum.setText(rankNumString);
		
		//设置顾问名称
		saleRankHolder.mRankConsultantName.setText(curRoomSaleBankItem.getConsultantName());
		
		//设置顾问提示信息
		if("0".equals(curRoomSaleBankItem.getCurType())){//签约数
			// curType "0" fills the count through a string resource format, while "1", "2" and "3"
			// build the text by concatenation; any other value sets nothing, so a recycled row
			// keeps the text of the row it last showed.
			saleRankHolder.mRankSignDesc.setText(String.format(mContext.getString(R.string.sale_sign_desc), 
					String.valueOf(curRoomSaleBankItem.getSignNum())));			
		}
		else if("1".equals(curRoomSaleBankItem.getCurType())){//认筹
			saleRankHolder.mRankSignDesc.setText("认筹"+curRoomSaleBankItem.getSignNum()+"组");	
		}
		else if("2".equals(curRoomSaleBankItem.getCurType())){//定购
			saleRankHolder.mRankSignDesc.setText("定购"+curRoomSaleBankItem.getSignNum()+"组");	
		}
		else if("3".equals(curRoomSaleBankItem.getCurType())){//签约
			saleRankHolder.mRankSignDesc.setText("签约"+curRoomSaleBankItem.getSignNum()+"组");	
		}
		
		//设置头像
		try{
			// Avatar loading runs inside a try so that an exception thrown while starting the load
			// is only printed and the row is still returned.
			loadImage(curRoomSaleBankItem.getAvatarUrl(), saleRankHolder.mRankAvatar);
		}
		catch(Exception e){
			e.printStackTrace();
		}
		
		return adapterview;
	}
	
	/**
	 * Clears the view's background first so a recycled row does not keep the previous avatar while
	 * the new one loads, then starts an asynchronous load; on success the listener sets the loaded
	 * bitmap as the background. The start, failure and cancel callbacks do nothing, so a failed
	 * load leaves the background empty.
	 */
	public void loadImage(String url, final ImageView imageview){
		
		imageview.setBackgroundDrawable(null);
		ImageLoader.getInstance().displayImage(
				url, imageview, mDisplayImageOptions,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap bitmap) {
						//如果成功，显示加载好的图片
						imageview.setBackgroundDrawable(new BitmapDrawable(bitmap));
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						
					}
				});	
		
	}
	
	/**
	 * Holds the four views looked up once per inflated row so recycled rows skip findViewById.
	 */
	public static class ViewHolder{
		
		public TextView mRankNum = null;
		public ImageView mRankAvatar = null;
		public TextView mRankConsultantName = null;
		public TextView mRankSignDesc = null;
	}

}
