package com.lorneRex.HaojuDm.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.AsyncBitmapLoader;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 所有客群
public class AllClienteleSmsAdapter extends BaseAdapter implements SectionIndexer {
    private Map<String, String> communicationTypeMap;
	private LayoutInflater mLayoutInflater = null;
	private List<AppContact> mList = null;
	private Context mContext;
	private AsyncBitmapLoader mAsyncBitmapLoader;
	private Map<String, HashMap<String,String>> mLastCommunicationMap = null;
	/**
	 * Both dictionaries are reloaded into Global on every construction, and getView reads them, so
	 * they must be set before the first row binds. Only type codes "1" to "4" get a label; any
	 * other code falls back to the add time.
	 */
	public AllClienteleSmsAdapter(Context context, List<AppContact> list) {
		this.mContext = context;
		this.mList = list;
		mAsyncBitmapLoader = AsyncBitmapLoader.getInstance();
		mLayoutInflater = LayoutInflater.from(mContext);
		Global.clientTypeDictionaries = new DictionaryDao(mContext).getDictionary(6);
		Global.sourceDictionaries = new DictionaryDao(mContext).getDictionary(2);
		this.communicationTypeMap = new HashMap<String, String>(5);
		communicationTypeMap.put("1", "呼入");
		communicationTypeMap.put("2", "呼出");
		communicationTypeMap.put("3", "短信");
		communicationTypeMap.put("4", "到访");
	}

	/**
	 * Keeps the caller's list reference and redraws, so later changes the caller makes to that
	 * list show on the next refresh.
	 */
	public void updateListView(List<AppContact> list) {
		this.mList = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.all_client_list_item, null);
			viewHolder.mTvTitle = (TextView) view.findViewById(R.id.name);
			viewHolder.mTvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.mCheckBox = (CheckBox) view.findViewById(R.id.ischeckbox);
			viewHolder.mTvPhone = (TextView) view.findViewById(R.id.phone);
			viewHolder.mStarImg = (ImageView) view.findViewById(R.id.star);
			viewHolder.mPrefix = (TextView) view.findViewById(R.id.prefix);
			viewHolder.mIntention = (TextView) view.findViewById(R.id.intention);
			viewHolder.mHaoJuPush = (TextView) view.findViewById(R.id.haoju_push);
			viewHolder.mHasVisit = (TextView) view.findViewById(R.id.hasvisit);
			viewHolder.mPic = (ImageView) view.findViewById(R.id.pic);
			viewHolder.mLastCommunicationTxt = (TextView) view.findViewById(R.id.lastCommnunicationTxt);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		AppContact appcontct = mList.get(position);
		
		// getVisit, getClientGroup, getSource, getSortLetters and getBgColors are dereferenced
		// directly, so each must be non-null for every contact.
		if (appcontct.getVisit().equals("1")){
			viewHolder.mHasVisit.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mHasVisit.setVisibility(View.GONE);
		}
		// The check state is set on every bind because row views are recycled; otherwise a reused
		// row would keep the previous contact's check.
		viewHolder.mCheckBox.setVisibility(View.VISIBLE);
		if (appcontct.isCheck()) {
			viewHolder.mCheckBox.setChecked(true);
		} else {
			viewHolder.mCheckBox.setChecked(false);
		}

		if (appcontct.getIsStar() == 1) {
			viewHolder.mStarImg.setVisibility(View.VISIBLE);
		} else {
			viewHolder.mStarImg.setVisibility(View.GONE);
		}
		// 客户意向
		viewHolder.mIntention.setVisibility(View.GONE);
		for (Dictionary dictionary : Global.clientTypeDictionaries) {
			if (appcontct.getClientGroup().equals("1")) {
				viewHolder.mIntention.setVisibility(View.GONE);
			} else {
				
				if (appcontct.getClientGroup().equals(dictionary.getIdNum())) {
					viewHolder.mIntention.setVisibility(View.VISIBLE);
					viewHolder.mIntention.setText(dictionary.getDesignation());
				}
			}
		}
		// The source label written here is read back by showAddClientType, so this loop must run
		// before showLastCommunication.
		viewHolder.mHaoJuPush.setText("");
		for (Dictionary sourceDictionary : Global.sourceDictionaries) {
			if (appcontct.getSource().equals(sourceDictionary.getIdNum())) {
				viewHolder.mHaoJuPush.setText(sourceDictionary.getDesignation());
			}
		}
		showLastName(viewHolder, appcontct);
		showLastCommunication(viewHolder, appcontct);
		// The letter header shows only on the first row whose sort letters begin with this row's
		// letter. This relies on the list being sorted by sortLetters. For rows "A", "A", "B",
		// only rows 0 and 2 get a header.
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			viewHolder.mTvLetter.setVisibility(View.VISIBLE);
			viewHolder.mTvLetter.setText(appcontct.getSortLetters());
		} else {
			viewHolder.mTvLetter.setVisibility(View.GONE);
		}
		viewHolder.mTvTitle.setText(appcontct.getName());
		viewHolder.mTvPhone.setText(SysUtils.changePhoneFormat(appcontct.getMobile()));
		return view;

	}
	
	/**
	 * A record is looked up by mobile first, then by telephone. With no map, an empty map or no
	 * match, the add time is shown instead.
	 */
	private void showLastCommunication(ViewHolder viewHolder, AppContact appcontct) {
		if (mLastCommunicationMap != null && mLastCommunicationMap.size() > 0) {
			if (mLastCommunicationMap.containsKey(appcontct.getMobile())) {
				showCoumunicationDetal(viewHolder, appcontct, appcontct.getMobile());
			} else if (mLastCommunicationMap.containsKey(appcontct.getTelephone())) {
				showCoumunicationDetal(viewHolder, appcontct, appcontct.getTelephone());
			} else {
				showAddClientType(viewHolder, appcontct.getAddTime());
			}
		} else {
			showAddClientType(viewHolder, appcontct.getAddTime());
		}
	}
	
	@SuppressLint("SimpleDateFormat")
	private void showAddClientType(ViewHolder viewHolder, String time) {
		viewHolder.mLastCommunicationTxt.setTextColor(Color.parseColor("#2da8e1"));
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date date = null;
		if (time != null && !"".equals(time)) {
			date = new Date(Long.parseLong(time));
		} else {
			date = new Date();
		}
		String format = simpleDateFormat.format(date);
		viewHolder.mLastCommunicationTxt.setText(format + " " + viewHolder.mHaoJuPush.getText());
	}
	
	/**
	 * The map entry must hold "type" and "time". time is shown as stored, unformatted, in grey,
	 * followed by the type label.
	 */
	private void showCoumunicationDetal(ViewHolder viewHolder, AppContact appcontct, String mobile) {
		HashMap<String, String> hasmap = mLastCommunicationMap.get(mobile);
		viewHolder.mLastCommunicationTxt.setTextColor(Color.parseColor("#999999"));
		if ((communicationTypeMap.containsKey(hasmap.get("type")))) {
			viewHolder.mLastCommunicationTxt.setText(hasmap.get("time") + " " + communicationTypeMap.get(hasmap.get("type")));
		} else {
			showAddClientType(viewHolder, appcontct.getAddTime());
		}
	}
	
	/**
	 * With an avatar, the initial is hidden and the picture shown. A non-null bitmap returned by
	 * loadBitmap is applied at once; otherwise the callback sets it on the passed view if that
	 * view still shows this avatar.
	 */
	private void showLastName(final ViewHolder holder,AppContact appcontct) {
		holder.mPrefix.setText(appcontct.getLastName());
		if (appcontct.getAvatar() != null && !appcontct.getAvatar().equals("")){
			holder.mPrefix.setVisibility(View.GONE);
			holder.mPic.setVisibility(View.VISIBLE);
	        // 下载头像
	        final String avatarUrl = appcontct.getAvatar();
	        holder.mPic.setTag(R.id.pic, avatarUrl);
	        holder.mPic.setImageDrawable(null);
	        Bitmap bitmap = mAsyncBitmapLoader.loadBitmap(holder.mPic, avatarUrl, new AsyncBitmapLoader.ImageCallBack() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if (avatarUrl.equals(imageView.getTag(R.id.pic))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
	        if (bitmap != null) {
	        	holder.mPic.setImageBitmap(bitmap);
			}
		} else {
			holder.mPrefix.setVisibility(View.VISIBLE);
			holder.mPic.setVisibility(View.GONE);
			// Without an avatar, only these three colour strings change the initial's background.
			if (appcontct.getBgColors().equals("fea075")) {
				holder.mPrefix.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.client_yellow_bg));
			} else if (appcontct.getBgColors().equals("ef7e9c")) {
				holder.mPrefix.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.client_pink_bg));
			} else if (appcontct.getBgColors().equals("79afef")) {
				holder.mPrefix.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.client_blue_bg));
			}
		}
	}
	/**
	 * The section code is the raw first character of the sort letters.
	 */
	@Override
	public int getSectionForPosition(int position) {
		return mList.get(position).getSortLetters().charAt(0);
	}

	/**
	 * This is a linear scan comparing the upper-cased first character. It returns -1 when no row
	 * matches.
	 */
	@Override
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
	// 设置客户的最后沟通时间与沟通方式
	public void setLastCommnuication(
			Map<String, HashMap<String, String>> lastCommunicationMap) {
		this.mLastCommunicationMap = lastCommunicationMap;
	}
	final static class ViewHolder {
		TextView mTvLetter,mHasVisit;
		TextView mTvTitle;
		ImageView mStarImg;
		ImageView mTvHead;
		CheckBox mCheckBox;
		TextView mTvPhone;
		TextView mPrefix,mHaoJuPush, mIntention,mLastCommunicationTxt;
		ImageView mPic;
	}
}
