/*
 * Drives a four-tab search filter bar (intention, state, visit, sort) for a user list. A click on
 * a tab fills a list of Dictionary choices and shows it in a full-screen PopupWindow dropped below
 * the anchor layout. Picking a row recolors and relabels that tab, stores its position and id, and
 * passes all four current ids to the registered listener. The field mCurType records which tab
 * opened the popup. The item-click callback, the dismiss callback and the adapter all read it to
 * know which position and id fields to use. initListener must be called after construction so that
 * clicks reach onClick, and resetHistoryParam puts labels, colors and ids back to their defaults.
 */
package com.lorneRex.HaojuDm.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.Dictionary;

import java.util.ArrayList;
import java.util.List;

/**
 * One onClick serves all four tab layouts, and it tells them apart by comparing the clicked view
 * against each stored layout.
 */
public class UserSearchDialogUtil implements View.OnClickListener{

	/**
	 * The popup is shown just below this layout, offset 2 pixels downward, whichever tab was
	 * clicked.
	 */
	private LinearLayout mTotalAnchorLayout = null ;
	private TextView mOpinionTextView = null ;
	private TextView mStateTextView = null ;
	private TextView mVisitTextView = null ;
	private TextView mQueueTextView = null ;
	private ImageView mOpinionImageView = null ;
	private ImageView mStateImageView = null ;
	private ImageView mVisitImageView = null ;
	private ImageView mQueueImageView = null ;
	private RelativeLayout mOpinionLayout = null ;
	private RelativeLayout mStateLayout = null ;
	private RelativeLayout mVisitLayout = null ;
	private RelativeLayout mQueueLayout = null ;

	// 弹框部分 /////////////////////////////////////////////////////////////////
	private PopupWindow mPopModuleListWindow = null;
	/**
	 * Inflated again on every tab click, together with its ListView and PopupWindow.
	 */
	private View mPopupWindowView = null;
	private ListView mPopModuleListView = null;

	/**
	 * 弹框列表 适配器
	 */
	private ModuleListBaseAdapter mModuleListBaseAdapter = null;

	/**
	 * List 选择的 回调接口 
	 */
	private IOnModelListSelectListener mIOModelListSelectListener = null ;

	/**
	 * Built from the constructor's context and used both for the popup layout and for the list
	 * rows.
	 */
	private LayoutInflater mLayoutInflater = null ;
	private Context mContext = null ;

	/**
	 * 当前的类型
	 * 0 表示意向
	 * 1 表示状态
	 * 2 表示到访
	 * 3 表示排序
	 */
	private int mCurType = -1 ;
	
	/**
	 * 当前选中的意向
	 * value : 0 表示选中的是全部
	 */
	private int mCurOpinionPos = 0 ;
	/**
	 * 当前选中的状态
	 * value : 0 表示选中的是全部
	 */
	private int mCurStatePos = 0 ;
	/**
	 * 当前选中的到访
	 * value : 0 表示选中的是全部
	 */
	private int mCurVisitPos = 0 ;
	
	/**
	 * 当前选中的排序
	 */
	private int mCurQueuePos = 0 ;
	
	/**
	 * 当前选中的 意向 的 Id
	 */
	private String mCurOpinionId = "" ;
	/**
	 * 当前选中的 状态 的 Id
	 */
	private String mCurClassifyId = "" ;
	/**
	 * 当前选中的 到访 的 Id
	 * 1：已到访
	 * 0：未到访
	 */
	private String mCurVisitId = "" ;
	/**
	 * 当前选中的 排序 的 Id
	 */
	private String mQueueId = "0" ;

	/**
	 * 弹框列表 ( 存放 Dictionary 类对象 )
	 */
	private List<Dictionary> mModuleStringList = new ArrayList<Dictionary>();
	
	public void setOnListSelectListener( IOnModelListSelectListener ioModelListSelectListener ){
		this.mIOModelListSelectListener = ioModelListSelectListener ;
	}
	public IOnModelListSelectListener getOnListSelectListener( ){
		return this.mIOModelListSelectListener;
	}
	/**
	 * Each tab layout must contain its own corner ImageView id. Otherwise findViewById returns
	 * null and the later setImageResource calls fail.
	 */
	public UserSearchDialogUtil( Context context
			,TextView opinionTextView
			,TextView stateTextView
			,TextView visitTextView
			,TextView queueTextView
			,LinearLayout userSearchLayout
			,RelativeLayout opinionLayout
			,RelativeLayout stateLayout
			,RelativeLayout visitLayout
			,RelativeLayout queueLayout ){
	
		this.mOpinionTextView = opinionTextView ;
		this.mStateTextView = stateTextView ;
		this.mVisitTextView = visitTextView ;
		this.mQueueTextView = queueTextView ;
		this.mTotalAnchorLayout = userSearchLayout ;
		this.mOpinionLayout = opinionLayout ;
		this.mStateLayout = stateLayout ;
		this.mVisitLayout = visitLayout ;
		this.mQueueLayout = queueLayout ;
		
		this.mOpinionImageView = (ImageView) this.mOpinionLayout.findViewById( R.id.clasify_corner );
		this.mStateImageView = (ImageView) this.mStateLayout.findViewById( R.id.state_corner );
		this.mVisitImageView = (ImageView) this.mVisitLayout.findViewById( R.id.visit_corner );
		this.mQueueImageView = (ImageView) this.mQueueLayout.findViewById( R.id.queue_corner );
		
		this.mContext = context ;
		this.mLayoutInflater = LayoutInflater.from( this.mContext );
	}
	
	/**
	 * 初始化 监听器
	 */
	public void initListener(){
		// Until this runs, tab clicks never reach onClick, so no popup can open.
		this.mOpinionLayout.setOnClickListener( this );
		this.mStateLayout.setOnClickListener( this );
		this.mVisitLayout.setOnClickListener( this );
		this.mQueueLayout.setOnClickListener( this );
	}
	@Override
	public void onClick(View v) {
		// The list is refilled from scratch for the clicked tab. The adapter reads this same
		// field, so stale rows from the previous tab never show.
		this.mModuleStringList.clear(); 

		mPopupWindowView = this.mLayoutInflater.inflate( R.layout.clientele_pop , null );
		this.mPopModuleListView = (ListView) this.mPopupWindowView.findViewById( R.id.module_list );
		this.mPopModuleListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int pos,
					long id) {
				// pos indexes the list built for the current tab, so this relies on mCurType still
				// matching the list that was filled in onClick.
				Dictionary curDictionary = mModuleStringList.get( pos );
				switch( mCurType ){
				case 0:
					mCurOpinionPos = pos ;
					mOpinionTextView.setTextColor( Color.parseColor("#2ea8e1") );
					mOpinionTextView.setText( curDictionary.getDesignation() );
					mOpinionImageView.setImageResource( R.drawable.user_search_blue );
					mCurOpinionId = curDictionary.getIdNum() ;
					break;
				case 1:
					mCurStatePos = pos ;
					mStateTextView.setText( curDictionary.getDesignation() );
					mStateTextView.setTextColor( Color.parseColor("#2ea8e1") );
					mStateImageView.setImageResource( R.drawable.user_search_blue );
					mCurClassifyId = curDictionary.getIdNum() ;
					break;
				case 2:
					mCurVisitPos = pos ;
					mVisitTextView.setText( curDictionary.getDesignation() );
					mVisitTextView.setTextColor( Color.parseColor("#2ea8e1") );
					mVisitImageView.setImageResource( R.drawable.user_search_blue );
					// The visit id comes from the row position, not from the Dictionary id.
					// Position 0 gives "", 1 gives "1" and 2 gives "0". Any position above 2
					// leaves mCurVisitId unchanged.
					switch( pos ){
						case 0:
							mCurVisitId = "" ;
							break ;
						case 1:
							mCurVisitId = "1" ;
							break ;
						case 2:
							mCurVisitId = "0" ;
							break ;
					}
					break;
					
				case 3:
					mCurQueuePos = pos ;
					mQueueTextView.setText( curDictionary.getDesignation() );
					mQueueTextView.setTextColor( Color.parseColor("#2ea8e1") );
					mQueueImageView.setImageResource( R.drawable.user_search_blue );
					mQueueId = curDictionary.getIdNum() ;
					break;
				}
				// 取消 窗口的显示
				if( mPopModuleListWindow != null ){
					mPopModuleListWindow.dismiss();
				}

				// All four ids are sent on every selection, not only the changed one. For example,
				// choosing visit position 1 with nothing else chosen sends "", "", "1", "0".
				if( mIOModelListSelectListener != null ){
					mIOModelListSelectListener.notifySelectItemList( mCurOpinionId ,mCurClassifyId ,mCurVisitId ,mQueueId ) ;
				}
			}
		});
		// A focusable popup that fills its parent. The key and click listeners below let the back
		// key or a tap outside the list close it.
		this.mPopModuleListWindow = new PopupWindow( mPopupWindowView , ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT,true );
		this.mPopupWindowView.setFocusable(true);
		this.mPopupWindowView.setFocusableInTouchMode(true);
		this.mPopupWindowView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key is consumed only while a popup exists, and every other key passes
				// through.
				if( keyCode == KeyEvent.KEYCODE_BACK && mPopModuleListWindow != null ){
					mPopModuleListWindow.dismiss();
					return true ;
				}
				return false;
			}
		}); 
		this.mPopModuleListWindow.setFocusable(true);
		// Taps on the popup's root view, outside the list rows, close the popup.
		this.mPopupWindowView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if( mPopModuleListWindow != null ){
					mPopModuleListWindow.dismiss();
				}
			}
		});
		
		// The tab is highlighted as soon as its popup opens. The dismiss callback turns it gray
		// again if its position is still 0.
		if( v == this.mOpinionLayout ){
			this.mOpinionImageView.setImageResource( R.drawable.user_search_blue );
			this.mOpinionTextView.setTextColor( Color.parseColor("#2ea8e1") );
			
			// The "全部" entry with an empty id is placed first, so position 0 means no intention
			// filter. Dictionary rows of type 9 follow from position 1.
			Dictionary totalOpinionDic = new Dictionary( "全部" , "" );
			this.mModuleStringList.add( totalOpinionDic ) ;
			this.mModuleStringList.addAll( new DictionaryDao( this.mContext ).getDictionary(9) );
			this.mCurType = 0 ;
		}else if( v == this.mStateLayout ){
			this.mStateImageView.setImageResource( R.drawable.user_search_blue );
			this.mStateTextView.setTextColor( Color.parseColor("#2ea8e1") );

			// The same "全部" first entry is used here, followed by Dictionary rows of type 6.
			Dictionary totalClassifyDic = new Dictionary( "全部" , "" );
			this.mModuleStringList.add( totalClassifyDic ) ;
			this.mModuleStringList.addAll( new DictionaryDao( this.mContext ).getDictionary(6) );
			this.mCurType = 1 ;
		}else if( v == this.mVisitLayout ){
			this.mCurType = 2 ;
			this.mVisitImageView.setImageResource( R.drawable.user_search_blue );
			this.mVisitTextView.setTextColor( Color.parseColor("#2ea8e1") );
			// No "全部" entry is prepended here, so each list position equals the index into
			// Global.isNewCome, and the index is also stored as the id.
			for( int i = 0 ; i < Global.isNewCome.length ; i ++ ){
				Dictionary tempDictionary = new Dictionary( Global.isNewCome[i] , String.valueOf( i ) );
				this.mModuleStringList.add( tempDictionary );
			}
		}else if( v == this.mQueueLayout ){
			this.mCurType = 3 ;
			this.mQueueImageView.setImageResource( R.drawable.user_search_blue );
			this.mQueueTextView.setTextColor( Color.parseColor("#2ea8e1") );
			// The sort choices use the index as the id as well, which the item callback stores in
			// mQueueId through getIdNum.
			for( int i = 0 ; i < Global.queueWay.length ; i ++ ){
				Dictionary tempDictionary = new Dictionary( Global.queueWay[i] , String.valueOf( i ));
				this.mModuleStringList.add( tempDictionary );
			}
		}
		// A new adapter is made on every open. It reads the shared list and the current position
		// fields directly.
		this.mModuleListBaseAdapter = new ModuleListBaseAdapter();
		this.mPopModuleListView.setAdapter( this.mModuleListBaseAdapter );
		
		int[] location = new int[2] ;
		this.mTotalAnchorLayout.getLocationInWindow( location );
		this.mPopModuleListWindow.showAsDropDown( this.mTotalAnchorLayout , 0 , 2 );
	
		// The listener is attached after showing, but before any user interaction can dismiss the
		// popup.
		this.mPopModuleListWindow.setOnDismissListener( new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Only the tab that opened the popup is updated. If its position is 0, both its
				// icon and its text turn gray. Otherwise the icon stays blue and the text keeps
				// the blue set on click. For sort, position 0 is the first queueWay entry, so
				// choosing it grays the tab too.
				switch( mCurType ){
					case 0:
						if( mCurOpinionPos == 0 ){
							mOpinionImageView.setImageResource( R.drawable.user_search_gray );
							mOpinionTextView.setTextColor( Color.parseColor("#888888") );
						}else{
							mOpinionImageView.setImageResource( R.drawable.user_search_blue );
						}
						break;
					case 1:
						if( mCurStatePos == 0 ){
							mStateImageView.setImageResource( R.drawable.user_search_gray );
							mStateTextView.setTextColor( Color.parseColor("#888888") );
						}else{
							mStateImageView.setImageResource( R.drawable.user_search_blue );
						}
						break;
					case 2:
						if( mCurVisitPos == 0 ){
							mVisitImageView.setImageResource( R.drawable.user_search_gray );
							mVisitTextView.setTextColor( Color.parseColor("#888888") );
						}else{
							mVisitImageView.setImageResource( R.drawable.user_search_blue );
						}
						break;
					case 3:
						if( mCurQueuePos == 0 ){
							mQueueImageView.setImageResource( R.drawable.user_search_gray );
							mQueueTextView.setTextColor( Color.parseColor("#888888") );
						}else{
							mQueueImageView.setImageResource( R.drawable.user_search_blue );
						}
						break;
				}
			}
		});
	}
	
	/**
	 * 设置为 重置状态
	 */
	public void resetHistoryParam(){
		// This restores the original labels and gray colors and resets each position to 0. The ids
		// go back to "" and mQueueId to "0", which match the initial field values. It neither
		// notifies the listener nor closes an open popup.
		this.mOpinionTextView.setTextColor( Color.parseColor("#888888") );
		this.mOpinionTextView.setText( "意向" );
		this.mOpinionImageView.setImageResource( R.drawable.user_search_gray );
		this.mStateTextView.setTextColor( Color.parseColor("#888888") );
		this.mStateTextView.setText( "状态" );
		this.mStateImageView.setImageResource( R.drawable.user_search_gray );
		this.mVisitTextView.setTextColor( Color.parseColor("#888888") );
		this.mVisitTextView.setText( "到访" );
		this.mVisitImageView.setImageResource( R.drawable.user_search_gray );
		this.mQueueTextView.setTextColor( Color.parseColor("#888888") );
		this.mQueueTextView.setText( "排序" );
		this.mQueueImageView.setImageResource( R.drawable.user_search_gray );
		
		mCurType = -1 ;
		mCurOpinionPos = 0 ;
		mCurStatePos = 0 ;
		mCurVisitPos = 0 ;
		mCurQueuePos = 0 ;
		mCurOpinionId = "" ;
		mCurClassifyId = "" ;
		mCurVisitId = "" ;
		mQueueId = "0" ;
	}

	// model 列表 适配器 //////////////////////////////////////////////////////////////////////////////////////////////////
	public class ModuleListBaseAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return mModuleStringList.size();
		}

		@Override
		public Object getItem(int pos) {
			return mModuleStringList.get( pos );
		}

		@Override
		public long getItemId(int pos) {
			return pos ;
		}

		@Override
		public View getView(int pos, View convertView, ViewGroup parent) {
			Dictionary curModelUni = mModuleStringList.get( pos );
			ModelViewHolder modelViewHolder = null ;
			// A row view is inflated only when no recycled view is offered. Recycled rows reuse
			// the holder stored in the view's tag.
			if( convertView == null ){
				convertView = mLayoutInflater.inflate( R.layout.clientele_modify_adapter , null );

				modelViewHolder = new ModelViewHolder();
				modelViewHolder.mModleTextView = (TextView) convertView.findViewById( R.id.title );
				
				convertView.setTag( modelViewHolder );
			}else{
				modelViewHolder = (ModelViewHolder) convertView.getTag();
			}
			
			modelViewHolder.mModleTextView.setText( curModelUni.getDesignation() );
			// A row is drawn blue when its position equals the stored position for the current
			// tab, and gray otherwise. Because positions default to 0, the first row is blue on a
			// tab's first open.
			switch( mCurType ){
			case 0:
				if( pos == mCurOpinionPos ){
					modelViewHolder.mModleTextView.setTextColor( Color.parseColor("#2ea8e1") );
					
				}else{
					modelViewHolder.mModleTextView.setTextColor( Color.parseColor("#888888") );
				}
				break;
			case 1:
				if( pos == mCurStatePos ){
					modelViewHolder.mModleTextView.setTextColor( Color.parseColor("#2ea8e1") );
					
				}else{
					modelViewHolder.mModleTextView.setTextColor( Color.parseColor("#888888") );
				}
				break;
			case 2:
				if( pos == mCurVisitPos ){
					modelViewHolder.mModleTextView.setTextColor( Color.parseColor("#2ea8e1") );
					
				}else{
					modelViewHolder.mModleTextView.setTextColor( Color.parseColor("#888888") );
				}
				break;
			case 3:
				if( pos == mCurQueuePos ){
					modelViewHolder.mModleTextView.setTextColor( Color.parseColor("#2ea8e1") );
					
				}else{
					modelViewHolder.mModleTextView.setTextColor( Color.parseColor("#888888") );
				}
				break;
			}
			return convertView;
		}

	}

	/**
	 * Caches the row's title TextView so that recycled rows skip the findViewById call.
	 */
	public static class ModelViewHolder{
		public TextView mModleTextView = null ;
	}
	/**
	 * Called after every row selection. opinionId and classifyId come from Dictionary getIdNum and
	 * are empty for "全部". visitId is "", "1" or "0", and queueWay is the index of the chosen sort
	 * entry as a string.
	 */
	public interface IOnModelListSelectListener{
		public void notifySelectItemList( String opinionId , String classifyId , String visitId ,String queueWay );
	}
}
