/*
 * Backs a drag-to-reorder list of MyGroup entries. copyList first snapshots the shown list into a
 * working copy. exchangeCopy then moves entries within that copy, and pastList writes the copy
 * back and sends the shown list to the Handler as message 2. While a drag is under way,
 * setLastFlag, setHeight and setInvisiblePosition tell getView which rows to slide. Rows after the
 * hidden one slide up one row height for flag 1, and rows before it slide down for flag 0.
 */
package com.lorneRex.HaojuDm.adapter;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.model.MyGroup;

import java.util.ArrayList;

/**
 * 拖动列表的Adapter
 * 
 * 
 */
public class DragListAdapter extends BaseAdapter {

	private static final String TAG = "DragListAdapter";
	private LayoutInflater mLayoutInflater = null;
	private Context mContext;

	private int mHeight;

	private ArrayList<MyGroup> mMyGroupList;

	/**
	 * Optional; when null, taps on a row's image do nothing.
	 */
	private IDragDropListViewListener mDragDropClickListener = null;

	// 被拖动的项(要隐藏的项)的序列号
	private int mInvisilePosition = -1;
	private Handler mHandler;

	/**
	 * Gates the slide animations in getView; exchangeCopy sets it to true.
	 */
	private boolean mIsChanged = true;

	/**
	 * A separate list that shares its MyGroup elements with mMyGroupList and is reordered during a
	 * drag.
	 */
	private ArrayList<MyGroup> mCopyList = new ArrayList<MyGroup>();

	public DragListAdapter(Context context, ArrayList<MyGroup> myGroupList,
			Handler handle) {
		this.mContext = context;
		this.mMyGroupList = myGroupList;
		this.mHandler = handle;
		mLayoutInflater = LayoutInflater.from(mContext);

	}

	public interface IDragDropListViewListener {
		/**
		 * 点击项中的图片
		 * 
		 * @param view
		 * @param i
		 */
		public void onNotifyClick(View view, int i);

	}

	public void setDragDropClickListener(
			IDragDropListViewListener dragDropClickListener) {
		this.mDragDropClickListener = dragDropClickListener;
	}

	/**
	 * 设置被拖动的项(要隐藏的项)的序列号
	 * 
	 * @param position
	 */
	public void setInvisiblePosition(int position) {
		this.mInvisilePosition = position;
	}

	/**
	 * 构建列表
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; convertView is never reused.
		View view = mLayoutInflater.inflate(R.layout.drag_list_item, null);
		TextView textView = (TextView) view
				.findViewById(R.id.drag_list_item_text);
		final ImageView imageView = (ImageView) view
				.findViewById(R.id.drag_list_item_image);
		textView.setText(mMyGroupList.get(position).getGroupName());

		if (mIsChanged) {

			// Flag -1 means no drag direction, so no row slides.
			if (mLastFlag != -1) {
				if (mLastFlag == 1) {
					// 向下
					if (position > this.mInvisilePosition) {
						// When dragging down, each row after the hidden one slides up by one row
						// height to fill the gap.
						Animation animation = getFromSelfAnimation(0, -mHeight);
						view.startAnimation(animation);
					}
				} else if (mLastFlag == 0) {
					// 向上
					if (position < this.mInvisilePosition) {
						// When dragging up, each row before the hidden one slides down by one row
						// height.
						Animation animation = getFromSelfAnimation(0, mHeight);
						view.startAnimation(animation);
					}
				}
			}
		}
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mDragDropClickListener != null) {
					mDragDropClickListener.onNotifyClick(imageView, position);
				}
			}
		});
		return view;
	}

	/**
	 * For a copy [A,B,C,D], from 1 to 3 adds B at index 4 and then removes index 1, giving
	 * [A,C,D,B]. From 3 to 1 adds D at index 1 and then removes index 4, giving [A,D,B,C].
	 * copyList must run first and both indices must be valid in the copy.
	 */
	public void exchangeCopy(int from, int to) {
		System.out.println(from + "--" + to);
		Object obj_From = getCopyItem(from);

		// 向add方法插值时 被插值的哪个对象会自动向后移挪位置.索引当请求从第N向第M项拖动时候.如果N大于M,
		// 则向add(m,)放置数据即可,如果N小于M,则向M+1位置add数据
		System.out.println(from + "========" + to);
		Log.d("ON", "startPostion ==== " + from);
		Log.d("ON", "endPosition ==== " + to);

		if (from < to) {
			mCopyList.add(to + 1, (MyGroup) obj_From);
			mCopyList.remove(from);
		} else {
			mCopyList.add(to, (MyGroup) obj_From);
			mCopyList.remove(from + 1);
		}
		mIsChanged = true;

	}

	/**
	 * Reads from the working copy, not the shown list.
	 */
	public Object getCopyItem(int i) {
		return mCopyList.get(i);
	}

	@Override
	public int getCount() {
		return mMyGroupList.size();
	}

	@Override
	public Object getItem(int position) {
		return mMyGroupList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaces the entry at start with obj, so the list size stays the same.
	 */
	public void addDragItem(int start, Object obj) {// 拖拽后回调
		Log.i("DragListAdapter", "start" + start);
		mMyGroupList.remove(start);
		mMyGroupList.add(start, (MyGroup) obj);
	}

	/**
	 * -1 means no direction, 1 means dragging down and 0 means dragging up.
	 */
	private int mLastFlag = -1;

	public void setLastFlag(int flag) {
		mLastFlag = flag;
	}

	public void setHeight(int height) {
		mHeight = height;
	}

	public boolean mIsHidden;

	/**
	 * Must run before exchangeCopy so the copy matches the shown order.
	 */
	public void copyList() {
		mCopyList.clear();
		for (MyGroup myGroup : mMyGroupList) {
			mCopyList.add(myGroup);
		}
	}

	/**
	 * The Handler receives message 2 whose obj is the refilled shown list.
	 */
	public void pastList() {
		mMyGroupList.clear();
		for (MyGroup myGroup : mCopyList) {
			mMyGroupList.add(myGroup);
		}
		mHandler.sendMessage(mHandler.obtainMessage(2, mMyGroupList));
	}

	/**
	 * Moves the view from its own place to an offset of (x, y) pixels over 100 ms and keeps it
	 * there. The second setInterpolator replaces the first, so the motion accelerates.
	 */
	public Animation getFromSelfAnimation(int x, int y) {

		TranslateAnimation go = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, x,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y);

		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

	/**
	 * The reverse of getFromSelfAnimation: starts at the (x, y) offset and ends at the view's own
	 * place.
	 */
	public Animation getToSelfAnimation(int x, int y) {

		TranslateAnimation go = new TranslateAnimation(Animation.ABSOLUTE, x,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.ABSOLUTE, y,
				Animation.RELATIVE_TO_SELF, 0.0f);

		go.setInterpolator(new AccelerateDecelerateInterpolator());
		go.setFillAfter(true);
		go.setDuration(100);
		go.setInterpolator(new AccelerateInterpolator());
		return go;
	}

}
