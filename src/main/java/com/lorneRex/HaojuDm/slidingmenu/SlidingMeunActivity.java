package com.lorneRex.HaojuDm.slidingmenu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dialog.LoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.service.DownlodeApkService;
import com.lorneRex.HaojuDm.service.GetAllDictionary;
import com.lorneRex.HaojuDm.service.SMsgAndPhoneRecordService;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.view.CustomerAnalyseActivity;
import com.lorneRex.HaojuDm.view.MyAccountActivity;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SlidingMeunActivity extends SlidingFragmentActivity implements
		SLMenuListOnItemClickListener {
	private final static String TAG = "SlidingMeunActivity";
	private Fragment mFragment=null;
	private SlidingMenu mSlidingMenu;
	private boolean mBool=false;
	private int  mWidthOff;
	private SharedPreferences mPersonInfoPre,mLogPre;
	private MenuFragment mMenuFragment;
	private BroadcastReceiver mBroadCastReceiver=null;
	private LoadingDialog mLoadingDialog=null;
	private Dialog mMenuDialog;
	private int mWhichMeun;
	private String mDownloadUrl="";
	private static final int UPDATEVISON=1001;
	@SuppressLint("NewApi")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ExitAppUtils.getInstance().addActivity(this);
		Global.slidingMainActivity = SlidingMeunActivity.this;
		mPersonInfoPre = getSharedPreferences("personinfo", 0);
		mLogPre=getSharedPreferences("logs",0);
		mWidthOff=SysUtils.getSlidingMeunWidth(this);
		// 设置主面板
		setContentView(R.layout.frame_content);
		//左边菜单
		setBehindContentView(R.layout.frame_menu);
		mSlidingMenu = getSlidingMenu();
		mSlidingMenu.setMode(SlidingMenu.LEFT);
		mSlidingMenu.setShadowWidth(5);
		mSlidingMenu.setShadowDrawable(R.drawable.drawer_shadow);
		// 设置滑动阴影的宽度
		mSlidingMenu.setShadowWidthRes(R.dimen.three);
		mSlidingMenu.setBehindWidth(mWidthOff);
		// 设置渐入渐出效果的值
		mSlidingMenu.setFadeDegree(0.35f);
		mSlidingMenu.setBehindScrollScale(0);
		mSlidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		FragmentTransaction mFt = getSupportFragmentManager().beginTransaction();
		mMenuFragment = new MenuFragment();
		mMenuFragment.setSlidingMenu(mSlidingMenu);
		Intent intent=getIntent();
		mBool=intent.getBooleanExtra("bool", false);
		boolean importClient = intent.getBooleanExtra("import", false);
		mFt.replace(R.id.menu, mMenuFragment);
		if(mBool){
			if(importClient){
				mFragment = Clientele.newInstance("",0,"");
				mFt.replace(R.id.content, mFragment);
			}
			else
			{
				mFragment = Clientele.newInstance("",2, "");
				mFt.replace(R.id.content, mFragment);
			}
		}else{
			mFt.replace(R.id.content, new IndexActivity());
		}
		mFt.commit();
		showExit();
		Log.e("SlidingMeunActivity", "进入===IncremnetAlermService.class");
		String[] uidpid=SysUtils.getUidProjectId(this);
		if(!mLogPre.getBoolean(uidpid[0]+uidpid[1]+"dicionary", false)){
			startService(new Intent(this,GetAllDictionary.class));
			mBroadCastReceiver=new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					if (mLoadingDialog != null) {
						mLoadingDialog.cancel();
					}
				}
			};
			mLoadingDialog = SysUtils.initDialog(SlidingMeunActivity.this, "正在更新数据，请稍候...");
			IntentFilter intentFilter=new IntentFilter("com.getdictionary.success");
			registerReceiver(mBroadCastReceiver, intentFilter);
		}
		startService(new Intent(this,SMsgAndPhoneRecordService.class));
		obtainSimpleInfo(this);
		findVersion();
	}
	
	@Override
	public void onPostCreate(Bundle savedInstanceState) {
		super.onPostCreate(savedInstanceState);
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				if (mPersonInfoPre.getBoolean("showSlidingMeun", true)) {
					SharedPreferences.Editor mEditor = mPersonInfoPre.edit();
					mEditor.putBoolean("showSlidingMeun", false);
					mEditor.commit();
					mSlidingMenu.showMenu(false);
				}
			}
		});
		if(mBool){
			Global.menuFragment=mMenuFragment;
			/** 更新侧边栏 */
			mMenuFragment.updataSelectMeun(1);
		}
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			toggle();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	 /** 从统计中进入客户 */
	 public void createClientFragmentForAnalyse(int  classifyId,int classifyTypeId){
		    Global.menuFragment=mMenuFragment;
		    // 在侧边栏选中客户
			mMenuFragment.updataSelectMeun(1);
			SysUtils.userActionAdd("020705", this);
		    mWhichMeun=2;
		    mFragment = Clientele.newInstanceForCustomerAnalyse("", 5, "",classifyId,classifyTypeId);
			if (mFragment != null) {
				FragmentManager fragmentManager = getSupportFragmentManager();
				fragmentManager.beginTransaction().replace(R.id.content, mFragment).commit();
				mSlidingMenu.showContent();
			}
	 }

	@Override
	/** 侧边栏选择了项之后的处理 */
	public void selectItem(int mWhich, String customerTag, int weixinTag, String sql) {
		Global.menuFragment=mMenuFragment;
		/** 更新侧边栏 */  
		mMenuFragment.updataSelectMeun(mWhich);
		switch (mWhich) {
		case 0: // 首页
		    SysUtils.userActionAdd("020704",this);
		    mWhichMeun=1;
			mFragment = IndexActivity.newInstance("IndexActivity");
			break;
		case 1: // 客户
		    SysUtils.userActionAdd("020705", this);
		    mWhichMeun=2;
			mFragment = Clientele.newInstance(customerTag, weixinTag, sql);
			break;
		case 2: // 增值
		    mWhichMeun=3;
		    SysUtils.userActionAdd("020706", this);
			mFragment = AllCustomerCommunication.newInstance("AllCustomerCommunication");
			break;
		case 3:  // 全部订单
		    mWhichMeun=4;
			mFragment = AllTransactionFragment.newInstance("AllTransactionFragment");
			break;	
		case 4: //  提醒
		    mWhichMeun=5;
		    mFragment = RemindfriendsFragment.newInstance("0");
			break;
		case 5: //  设置
			mWhichMeun=6;
			mFragment = SettingFragment.newInstance("SettingFragment");
			break;
		}
		if (mFragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			fragmentManager.beginTransaction().replace(R.id.content, mFragment).commit();
			mSlidingMenu.showContent();
		}
	}
	
	@Override
	public void selectItem(Fragment fragment) {
		if (fragment != null) {
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction ft = fragmentManager.beginTransaction();
			ft.replace(R.id.content,fragment);
			ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			ft.addToBackStack(null);
			ft.commit();
			setTitle("设置");
			mSlidingMenu.showContent();
		} else {
			Log.e("MainActivity", "Error in creating fragment");
		}
	}
	@Override
	//首页时返回桌面，其他页面时回到首页
	public void onBackPressed() {
		if(mWhichMeun==1){
			Intent intents = new Intent();
	        intents.setAction(Intent.ACTION_MAIN);
	        intents.addCategory(Intent.CATEGORY_HOME);
	        startActivity(intents);
		}else{
			selectItem(0,"",-1,"");	
		}
	}
	/**
	 * 公共数据统计跳转到客户列表的時候接受的数据
	 * */
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		Log.v("tester2", "类型 = ");
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==32) //请求结果是32的时候意味着，是公共行为统计跳转过来值，返回的数据方式是intent
		{
			String classifyId=data.getStringExtra("classifyId"); //第一级分类的id
			String classifyTypeId=data.getStringExtra("classifyTypeId"); //推进分类的id或者是客户的认知度分类id或者推进的分类id
			Log.v("tester2", "类型 = "+ classifyId +" 子类  = "+classifyTypeId);
			createClientFragmentForAnalyse(Integer.valueOf(classifyId), Integer.valueOf(classifyTypeId));
		}else
		{
			String userName="";
			try
			{
				userName=data.getStringExtra("name");
			}catch(Exception e)
			{
			}
			Global.menuFragment=mMenuFragment;
			com.lorneRex.HaojuDm.utils.Log.e("SlidingMeunActivity", "userName="+userName);
			mMenuFragment.updata(userName);
		}	
	}

	@Override
	public void selectItem() {
		Intent intent=new Intent(this,MyAccountActivity.class);
		startActivityForResult(intent, 1);
	}
	
	public  void intoMeunFragment(){
		Global.menuFragment=mMenuFragment;
		mMenuFragment.updataMeunNum();
	}
	protected void onDestroy() {
		super.onDestroy();
		if(mBroadCastReceiver!=null) unregisterReceiver(mBroadCastReceiver);
		ExitAppUtils.getInstance().delActivity(this);
	}
    public void intoApprove(){
    	Global.menuFragment=mMenuFragment;
    	mMenuFragment.updataApprove();
    }
    		/*
    		 * 获取软件信息
    		 */
	public void obtainSimpleInfo(Context context) {
		Map<String, String> mHashMap = new HashMap<String, String>();
		PackageManager mPackageManager = context.getPackageManager();
		PackageInfo mPackageInfo = null;
		try {
			mPackageInfo = mPackageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		mHashMap.put("versionName", mPackageInfo.versionName);
		mHashMap.put("versionCode", "" + mPackageInfo.versionCode);
		mHashMap.put("MODEL", "" + Build.MODEL);
		mHashMap.put("SDK_INT", "" + Build.VERSION.SDK_INT);
		mHashMap.put("PRODUCT", "" + Build.PRODUCT);
		mHashMap.put("SDK版本:", android.os.Build.VERSION.SDK + "");
		mHashMap.put("系统版本:", android.os.Build.VERSION.RELEASE + "");
	}
	
	private void findVersion(){
		mLogPre=getSharedPreferences("logs", 0);
		Long visonTime =mLogPre.getLong("VisionTime", 0L);
		Long currenttime=new Date().getTime();
		if(currenttime-visonTime>1000*60*60*24*7){
			if(SysUtils.isNetAvailable(this)){
				Request mRequest=new Request(SlidingMeunActivity.this, mHandler, UPDATEVISON);
				mRequest.isSaveTime=false;
				mRequest.upPost(Global.findNewVersion+"/deviceVersion/type/1"+SysUtils.getVersionName(SlidingMeunActivity.this), null, null);
			}
		}
	}
	
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATEVISON:
				JSONObject dataJSONObject=(JSONObject) msg.obj;
				if (dataJSONObject.has("versionContent")) {
					try {  
						String vNo=dataJSONObject.getString("versionContent");
						mDownloadUrl=dataJSONObject.getString("downloadUrl");
						showPopuWindow(vNo);
					} catch (JSONException e) {
					  e.printStackTrace();
					}
				} 
				break;
			}
		}
	};
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add("menu");
		return true;
	}

	/**
	 * 捕获menu键监听
	 */
	public boolean onMenuOpened(int featureId, Menu menu) {
		if (mMenuDialog != null) {
			if (!mMenuDialog.isShowing()) {
				mMenuDialog.show();
			} else {
				mMenuDialog.dismiss();
			}
		}
		return false;
	}

	private void showExit() {
		final View view = getLayoutInflater().inflate(R.layout.item_dialog, null);
		view.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				mMenuDialog.dismiss();
				dialog();
			}
		});
		mMenuDialog = new Dialog(this, R.style.transparentFrameWindowStyle);
		mMenuDialog.setContentView(view,new ViewGroup.LayoutParams(getWindowManager().getDefaultDisplay().getWidth() - 10,ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = mMenuDialog.getWindow();
		window.setWindowAnimations(R.style.main_menu_animstyle);
		WindowManager.LayoutParams wl = window.getAttributes();
		wl.x = 0;
		wl.y = getWindowManager().getDefaultDisplay().getHeight();
		mMenuDialog.onWindowAttributesChanged(wl);
		mMenuDialog.setCanceledOnTouchOutside(true);
		view.setFocusableInTouchMode(true);
		mMenuDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				boolean bool=false;
				if (keyCode == KeyEvent.KEYCODE_MENU) {
					if (mMenuDialog != null) {
						if (mMenuDialog.isShowing()) {
							Log.e("***", "进入了dilog 监听");
							mMenuDialog.dismiss();
							bool=true;
						}
					}
				}
				return bool;
			}
		});
	}
	
	 public void dialog(){
		 DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				Intent intents = new Intent();
		        intents.setAction(Intent.ACTION_MAIN);
		        intents.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
		        intents.addCategory(Intent.CATEGORY_HOME);
		        startActivity(intents);
			}
		 };
		 DialogInterface.OnClickListener listenerNegative=new DialogInterface.OnClickListener() {          		
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		 };
		 String str="您要离开星辰助手！";
		 SysUtils.alertDialog(listener, listenerNegative, SlidingMeunActivity.this, "提示", str, "离开", "取消");
	 }
	 
	 private void showPopuWindow( String content){
		 DialogInterface.OnClickListener listener=new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					appUpdate();
				}
			 };
			 DialogInterface.OnClickListener listenerNegative=new DialogInterface.OnClickListener() {          		
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					SharedPreferences.Editor edit=mLogPre.edit();
					edit.putLong("VisionTime",System.currentTimeMillis());
					edit.commit();
					
				}
			 };
			 String[] arr=content.split(" ");
			 String newString="";
			 for(int i=0;i<arr.length;i++){
				 newString+=arr[i]+"\n";
			 }
			 SysUtils.alertDialog(listener, listenerNegative, SlidingMeunActivity.this, "新版本升级提示", newString, "升级", "暂不");
	 }
	 
	 private void appUpdate(){
		 if(!mDownloadUrl.equals("")){
			 SysUtils.showToast(this, "正在下载");
			 Intent intent=new Intent(this,DownlodeApkService.class);
			 intent.putExtra("downloadUrl", mDownloadUrl);
			 startService(intent);
		 }
	 }
	 
	 public void startCustomerAnalyseActivity()
	 {
		 toggle();
		 Intent gotoCustomerAnalyseIntent = new Intent(this,CustomerAnalyseActivity.class);
		 startActivityForResult(gotoCustomerAnalyseIntent,1);
	 }
}
