/*
 * Shows recently contacted people as rows with an avatar or a name initial, the name, the last
 * contact time, a formatted phone number, a check box and a star mark. Rows are reused through a
 * Container kept in the row tag, and every field is reset on each bind so recycled rows carry
 * nothing over. Avatars come from the AsyncBitmapLoader instance; the image view's tag under
 * R.id.pic records which URL a row is waiting for, so a late callback only draws into a row that
 * still wants that image.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.manager.AsyncBitmapLoader;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Class Name: LateyContactsAdapter
 * Class Description: 最近联系人列表
 */
public class LateyContactsAdapter extends BaseAdapter{

	private Context mContext;

	private AsyncBitmapLoader mAsyncBitmapLoader;

	private List<AppContact> mLatelyContactsList = new ArrayList<AppContact>();

	private LayoutInflater mLayoutInflater = null;

	public LateyContactsAdapter(Context context, List<AppContact> latelyContactsList) {
		this.mContext = context;
		this.mLatelyContactsList = latelyContactsList;
		// Taken from AsyncBitmapLoader.getInstance rather than created for each adapter.
		mAsyncBitmapLoader = AsyncBitmapLoader.getInstance();
		mLayoutInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mLatelyContactsList.size();
	}

	@Override
	public Object getItem(int position) {
		return mLatelyContactsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Container container;
		if (convertView == null) {
			container = new Container();
			convertView = mLayoutInflater.inflate(R.layout.latey_contacts_list_item, null);
			container.mNamePrefix = (TextView) convertView.findViewById(R.id.prefix);
			container.mPic = (ImageView) convertView.findViewById(R.id.pic);
			container.mName = (TextView) convertView.findViewById(R.id.name);
			container.mLateLyTime = (TextView) convertView.findViewById(R.id.time);
			container.mCheckBox = (CheckBox) convertView.findViewById(R.id.ischeckbox);
			container.mPhoneNum = (TextView) convertView.findViewById(R.id.phone);
			container.mStarImg = (ImageView) convertView.findViewById(R.id.star);
			convertView.setTag(container);
		} else {
			container = (Container) convertView.getTag();
		}

		AppContact appcontct = mLatelyContactsList.get(position);
		showLastName(container, appcontct);
		container.mName.setText(appcontct.getName());
		container.mLateLyTime.setText("联系于"+appcontct.getLatelyTime());
		container.mPhoneNum.setText(SysUtils.changePhoneFormat(appcontct.getMobile()));
        
		// The check state comes from the model on every bind; a recycled row would otherwise keep
		// the box state of the contact it showed before.
		if(appcontct.isCheck()){
            container.mCheckBox.setChecked(true);
		}else{
            container.mCheckBox.setChecked(false);
		}
		
		// Only an isStar value of 1 shows the star; 0 or any other value hides it with GONE.
		if(appcontct.getIsStar() == 1){
            container.mStarImg.setVisibility(View.VISIBLE);
		}else{
            container.mStarImg.setVisibility(View.GONE);
		}

		return convertView;
	}

	/**
	 * 有头像时加载头像, 否则显示姓氏并按颜色设置背景
	 */
	private void showLastName(Container container, AppContact appcontct) {
		// The initial text is set even when an avatar will be shown, since in that case the prefix
		// view is only hidden.
		container.mNamePrefix.setText(appcontct.getLastName());
		if(appcontct.getAvatar()!= null && !appcontct.getAvatar().equals("")){
		    container.mNamePrefix.setVisibility(View.GONE);
		    container.mPic.setVisibility(View.VISIBLE);
		    // loadBitmap may return a bitmap at once, which is set below. If it returns null, the
		    // callback sets the image when it arrives, if the view still shows this avatar.
		    final String avatarUrl = appcontct.getAvatar();
		    // Marking the view with this URL before loading lets the callback compare it; if the
		    // row is rebound to another contact meanwhile, the tag changes and the older image is
		    // ignored.
		    container.mPic.setTag(R.id.pic, avatarUrl);
		    // Clears the previous contact's picture so a recycled row shows nothing until the new
		    // avatar arrives.
		    container.mPic.setImageDrawable(null);
		    Bitmap bitmap = mAsyncBitmapLoader.loadBitmap(container.mPic, avatarUrl, new AsyncBitmapLoader.ImageCallBack() {
                @Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					if (avatarUrl.equals(imageView.getTag(R.id.pic))) {
						imageView.setImageBitmap(bitmap);
					}
				}
			});
			if(bitmap!=null){
				container.mPic.setImageBitmap(bitmap);
			}
        } else {
            container.mNamePrefix.setVisibility(View.VISIBLE);
            container.mPic.setVisibility(View.GONE);
            
            //头像
			if(appcontct.getBgColors().equals("fea075")){
				// Each of three color codes selects a matching background drawable; a code
				// matching none of them sets no background here.
				container.mNamePrefix.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.client_yellow_bg));
			}else if(appcontct.getBgColors().equals("ef7e9c")){

				container.mNamePrefix.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.client_pink_bg));

			}else if(appcontct.getBgColors().equals("79afef")){
				container.mNamePrefix.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.client_blue_bg));
			}

		}
	}
	
	class Container {

        /**
		 * Field name 首字母
		 */
		TextView mNamePrefix;

        /**
		 * Field pic 是否显示头像
		 */
		ImageView mPic;

        /**
		 * Field name 名字文件
		 */
		TextView mName;

        /**
		 * Field time 上联时间
		 */
		TextView mLateLyTime;

        /**
		 * Field ischeckbox 是否选中
		 */
		CheckBox mCheckBox;

        /**
		 * Field phone 电话号码
		 */
		TextView mPhoneNum;

		/**
		 * 标记用户是否重要
		 */
		ImageView mStarImg;
		
	}

}
