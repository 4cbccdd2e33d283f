/*
 * Lets the user pick one locally stored contact, or mark several of them for a batch operation.
 * Contacts come from ContactDao and are sorted by pinyin, sometimes on a background thread and
 * sometimes directly. Each result is posted to handler as a HASDATA message, which copies it into
 * SourceDateList, the list the adapter shares. Tapping a row returns that contact with result code
 * 100. The popup menu instead enters selection mode through showTick and sets batchFlag, and the
 * confirm button hands the checked contacts to a batch screen. When that screen returns, selection
 * mode ends and the full list is reloaded.
 */
package com.lorneRex.HaojuDm.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.NetworkResponse;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.ClienteleAdapter;
import com.lorneRex.HaojuDm.customview.SideBar;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JSONManager;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.utils.ContactPinyinComparator;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 选择客户
 */
@SuppressLint({ "DefaultLocale", "HandlerLeak" }) 
public class SelectClientele extends BaseActivity implements View.OnClickListener{
	// 有数据
	private static final int HASDATA = 1;
	//已经选择了多少个人
	public static final int HASSELECTNUM = 99;
	// Launch intent, read in initViews for the indexSearch flag and its searchEdit query.
	private Intent intent;
	private SideBar sideBar;
	private TextView dialog;
	private ClienteleAdapter adapter;
	private ListView sortListView;
	private EditText search;
	private ImageView searchClientel;
	private ContactPinyinComparator pinyinComparator;
	private ImageView leftImg;
	private ImageView otherPopupwindow;
	private ImageView down_img;
	private LinearLayout allClientele;
	// The list the adapter was built with. Every load replaces its contents in place (clear, then
	// addAll), so the adapter keeps seeing the same list object. The check flags on its items are
	// the selection state that the select-all and confirm buttons read and write.
	private List<AppContact> SourceDateList = new ArrayList<AppContact>();
	private View head;
	private SharedPreferences personinfo;
	private String uid;// 用户编号
	private final String Tag = "Clientele";
	private Handler handler;
	private Button isAllSelect;
	private Button sendSure;
	private LinearLayout btnsLinearLayout ;
	//是否全选
	private boolean isAllCheckBox ;
	//批量操作类型：1分组，2星标，3提醒
	private int batchFlag;
	//已经选择了几个客户
	private int hasSelectNum;
	private TextView addNewCustomTV;
	private TextView massTexting;
	private TextView batchDivideGroup;
	private TextView batchStar;
	private TextView batchRemind;
	private Activity thisActivity;
	private TextView title_info;
	private PopupWindow popupWindow;
	private ImageView deleteImg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clientele);
		ExitAppUtils.getInstance().addActivity(this);
		isAllCheckBox = false;
		batchFlag=0;
		// Keeps the keyboard hidden when the screen opens and stops the window from resizing or
		// panning when the keyboard does appear.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
		personinfo = getSharedPreferences("personinfo", Activity.MODE_PRIVATE);
		// Empty string when no user id was saved; it is used only to build request parameters.
		uid = personinfo.getString("uid", "");
		// Created on the UI thread, so its messages are handled there. Background loaders post
		// their results here instead of touching SourceDateList or the adapter themselves.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case HASDATA:
//					加载数据
					SourceDateList.clear();
					// msg.obj is a separately built, already sorted list rather than
					// SourceDateList itself, so clearing first does not wipe the incoming data.
					SourceDateList.addAll((List<AppContact>) msg.obj);
					adapter.notifyDataSetChanged();
					break;
				case HASSELECTNUM:
//					已经选择了几个人
					hasSelectNum=(Integer)msg.obj;
					// Shows the count on the confirm button; for example, 3 checked contacts give
					// 确定(3).
					sendSure.setText("确定("+hasSelectNum+")");
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
		initViews();
	}

	private void initViews() {
		intent=this.getIntent();
		btnsLinearLayout = (LinearLayout) findViewById(R.id.btns);
		// The batch button bar stays hidden until one of the batch popup entries calls showTick.
		btnsLinearLayout.setVisibility(View.GONE);
		isAllSelect=(Button) findViewById(R.id.is_all_select);
		sendSure=(Button) findViewById(R.id.send_sure);
		isAllSelect.setOnClickListener(this);
		sendSure.setOnClickListener(this);
		// 按拼音排序的比较器
		pinyinComparator = new ContactPinyinComparator();
		sideBar = (SideBar) findViewById(R.id.sidrbar);
		dialog = (TextView) findViewById(R.id.dialog);
		leftImg = (ImageView) findViewById(R.id.left);
		leftImg.setImageResource(R.drawable.back);
		title_info=(TextView) findViewById(R.id.title_info);
		title_info.setText("选择");
		allClientele = (LinearLayout) findViewById(R.id.all_clientele);
		searchClientel = (ImageView) findViewById(R.id.search_clientel);
       searchClientel.setVisibility(View.GONE);
		head = findViewById(R.id.head);
		otherPopupwindow = (ImageView) findViewById(R.id.otherpopupwindow);
		otherPopupwindow.setVisibility(View.GONE);
		down_img = (ImageView) findViewById(R.id.down_img);
		down_img.setVisibility(View.GONE);
		sideBar.setTextView(dialog);
		search=(EditText) findViewById(R.id.search);
		search.setFocusable(true);
		search.setFocusableInTouchMode(true);
		search.setOnEditorActionListener(new searchEdit());
		search.addTextChangedListener(new SearchWatcher());
		searchClientel.setOnClickListener(this);
		leftImg.setOnClickListener(this);
		allClientele.setOnClickListener(this);
		deleteImg=(ImageView) findViewById(R.id.delete_img);
		deleteImg.setOnClickListener(this);
		
		// 设置右侧触摸监听
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				// 该字母首次出现的位置
				int position = adapter.getPositionForSection(s.charAt(0));
				// -1 means no loaded contact falls under that letter, so the list is left where it
				// is.
				if (position != -1) {
					sortListView.setSelection(position);
				}
			}
		});
		sortListView = (ListView) findViewById(R.id.clientele_list);
		
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
//				这里要利用adapter.getItem(position)来获取当前position所对应的对象
				AppContact appContact = (AppContact) adapter.getItem(position);
				// Picking a row ends this screen and hands the chosen contact back to the caller
				// under AppContactInfo, with result code 100.
				Intent intent = new Intent(SelectClientele.this, CustomderDetais.class);
				intent.putExtra("AppContactInfo", appContact);
				setResult(100, intent);
				finish();
			}
		});
		
		// When launched with a query from elsewhere, that query is run synchronously here instead
		// of loading every contact.
		boolean indexSearch=intent.getBooleanExtra("indexSearch", false);
		if (indexSearch) {
			ContactDao contactDao=new ContactDao(this);
			List<AppContact> SourceDateList=contactDao.findSearchContact(intent.getStringExtra("searchEdit"));
			// 根据a-z进行排序源数据
			Collections.sort(SourceDateList, pinyinComparator);
			// The message is handled only after onCreate returns, and by then adapter below has
			// been assigned, so handleMessage can notify it.
			handler.sendMessage(handler.obtainMessage(HASDATA, SourceDateList));
		}else {
			getClientData();
		}
		adapter = new ClienteleAdapter(this, SourceDateList);
		sortListView.setAdapter(adapter);
		
	}
	
	/**
	 * 获取联系人列表
	 */
	private void getClientData() {
		// Queries and sorts all contacts on a new thread so the database read does not block the
		// UI, then posts the list to handler. Loads can overlap with searches, and because each
		// HASDATA replaces the list, whichever message is handled last decides what is shown.
		new Thread(new Runnable() {
			@Override
			public void run() {
				ContactDao contactDao = new ContactDao(SelectClientele.this);
				// 查询我的全部客户
				List<AppContact> SourceDateList=contactDao.getCustomer("select * from appContact where");
				// 根据a-z进行排序源数据
				Collections.sort(SourceDateList, pinyinComparator);
				// 显示全部客户信息
				handler.sendMessage(handler.obtainMessage(HASDATA, SourceDateList));
			}
		}).start();
	}
	
	@Override
	public void onClick(View v) {
		// One handler serves the title bar, the batch button bar and the rows of the popup menu
		// built in showOtherpopupwindow.
		switch (v.getId()) {
//		返回
		case R.id.left:
			back();
			break;
//		搜索列表
		case R.id.search_clientel:
			Intent searchIntent=new Intent(this,SearchClient.class);
			startActivity(searchIntent);
			break;
//		右上角三个点触发区域
		case R.id.otherpopupwindow:
			showOtherpopupwindow();
			break;
//		全选功能
			case R.id.is_all_select:
				// Toggles between checking every loaded contact and clearing all checks. The count
				// sent is either 0 or the full list size; for example, 40 loaded contacts give
				// 确定(40).
				if (isAllCheckBox) {
					isAllCheckBox = false;
					isAllSelect.setText("全选");
					for (AppContact phoneModel : SourceDateList) {
						phoneModel.setCheck(false);
					}
					handler.sendMessage(handler.obtainMessage(HASSELECTNUM, 0));
				}else {
					isAllCheckBox = true;
					isAllSelect.setText("取消");
					for (AppContact phoneModel : SourceDateList) {
						phoneModel.setCheck(true);
					}
					handler.sendMessage(handler.obtainMessage(HASSELECTNUM, SourceDateList.size()));
				}
				// Redraws the rows so their check boxes follow the new flags.
				adapter.notifyDataSetChanged();
				break;
		case R.id.send_sure:
			// batchFlag chooses the target screen. It starts at 0, where the button does nothing,
			// and is set only by the popup entries handled below.
			switch (batchFlag) {
			case 1:
//				批量分组
				List<AppContact> appContactGroup=new ArrayList<AppContact>();
				// Collects only the checked contacts; with none checked, an empty list is still
				// sent.
				for (AppContact appContact : SourceDateList) {
					if (appContact.isCheck()) {
						appContactGroup.add(appContact);
					}
				}
				Intent intentGroup=new Intent(SelectClientele.this, BatchGroup.class);
				Bundle bundleGroup =new Bundle();
				bundleGroup.putSerializable("groupContact", (Serializable)appContactGroup);
				intentGroup.putExtras(bundleGroup);
				// Each batch screen is started with request code 2, which onActivityResult takes
				// as the signal to leave selection mode and reload.
				startActivityForResult(intentGroup, 2);
				break;
			case 2:
//			批量星标
				List<AppContact> appContactStar=new ArrayList<AppContact>();
				for (AppContact appContact : SourceDateList) {
					if (appContact.isCheck()) {
						appContactStar.add(appContact);
					}
				}
				Intent intent=new Intent(SelectClientele.this, BatchStar.class);
				Bundle bundle =new Bundle();
				bundle.putSerializable("starContact", (Serializable)appContactStar);
				intent.putExtras(bundle);
				startActivityForResult(intent, 2);
				break;
			case 3:
//				批量提醒
				List<AppContact> appContactRemind=new ArrayList<AppContact>();
				for (AppContact appContact : SourceDateList) {
					if (appContact.isCheck()) {
						appContactRemind.add(appContact);
					}
				}
				Intent intentRemind=new Intent(SelectClientele.this, BatchRemind.class);
				Bundle bundleRemind =new Bundle();
				bundleRemind.putSerializable("remindContact", (Serializable)appContactRemind);
				// 只是用于区分Intent
				bundleRemind.putBoolean("BatchRemind", true);
				intentRemind.putExtras(bundleRemind);
				startActivityForResult(intentRemind, 2);
				break;
			default:
				break;
			}
			break;
		case R.id.mass_texting:
			Intent SendSms=new Intent(SelectClientele.this, MassSms.class);
			startActivity(SendSms);
			// Closes the popup most recently created by initPopuWindow.
			dismiss();
			break;
		case R.id.batch_divide_group:
//			全选框显示
			hasSelectNum=0;
			// Each batch entry resets the count, records which batch screen the confirm button
			// will open, and enters selection mode.
			batchFlag=1;
			showTick();
			dismiss();
			break;
		case R.id.batch_star:
//			全选框显示
			hasSelectNum=0;
			batchFlag=2;
			showTick();
			dismiss();
			break;
		case R.id.batch_remind:
//			全选框显示
			hasSelectNum=0;
			batchFlag=3;
			showTick();
			dismiss();
			break;
		// Clearing the search leaves selection mode; the watcher reloads every contact in the
		// background.
		case R.id.delete_img:
			search.setText("");
			deleteImg.setVisibility(View.INVISIBLE);
			// The HASDATA message from the reload started by the text watcher also supplies the
			// redraw that noShowTick leaves out.
			noShowTick();
		default:
			break;
		}
		
	}
	

	// Enters selection mode: clears every check, resets the confirm and select-all labels to
	// match, shows the button bar, tells the adapter to draw check boxes, then redraws at once.
	public void showTick(){
		for (AppContact phoneModel : SourceDateList) {
			phoneModel.setCheck(false);
		}
		isAllCheckBox = false;
		sendSure.setText("确定(0)");
				isAllSelect.setText("全选");
		btnsLinearLayout.setVisibility(View.VISIBLE);
		adapter.setFlag(true);
		adapter.notifyDataSetChanged();
	}
	// Leaves selection mode without redrawing and without clearing batchFlag. Callers such as
	// onActivityResult and the two search listeners follow it with a HASDATA message, whose
	// handling calls notifyDataSetChanged.
	public void noShowTick(){
		for (AppContact phoneModel : SourceDateList) {
			phoneModel.setCheck(false);
		}
		adapter.setFlag(false);
		isAllCheckBox = false;
		btnsLinearLayout.setVisibility(View.GONE);
	}
	
	
//	显示搜索所有客户
	private void showSearchAllContact() {
		initPopuWindow(R.layout.all_clientele_popupwindow);
		int xoff = popupWindow.getWidth()/2 - head.getWidth()/2;
		popupWindow.showAsDropDown(head, -xoff, 0);
	}
	
	//	显示右上角所有选项
	private void showOtherpopupwindow() {
		// Listeners are attached after every inflate because initPopuWindow builds a fresh view
		// each time.
		View viewOther=initPopuWindow(R.layout.clientele_other_popupwindow);
		// Places the popup's left edge at the right edge of head, directly below it.
		int xoff = head.getWidth();;
		popupWindow.showAsDropDown(head, xoff, 0);
		addNewCustomTV=(TextView) viewOther.findViewById(R.id.add_new_custom);
		massTexting=(TextView) viewOther.findViewById(R.id.mass_texting);
		batchDivideGroup=(TextView) viewOther.findViewById(R.id.batch_divide_group);
		batchStar=(TextView) viewOther.findViewById(R.id.batch_star);
		batchRemind=(TextView) viewOther.findViewById(R.id.batch_remind);
		addNewCustomTV.setOnClickListener(this);
		massTexting.setOnClickListener(this);
		batchDivideGroup.setOnClickListener(this);
		batchStar.setOnClickListener(this);
		batchRemind.setOnClickListener(this);
	}
	
	// Inflates the given layout into a new popup 192 pixels wide and as tall as its content, and
	// stores it in popupWindow, replacing any earlier reference. Callers show it, and dismiss
	// closes it. The background drawable together with the focusable and outside-touchable
	// settings lets a tap outside the popup close it.
	public View initPopuWindow(int layout){
		View view = LinearLayout.inflate(this, layout, null);
		popupWindow = new PopupWindow(view, 192, LayoutParams.WRAP_CONTENT);
		//设置Pop背景
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// 设置PopupWindow可获得焦点
	    popupWindow.setFocusable(true);  
	    // 设置PopupWindow是否能响应外部点击事件
	    popupWindow.setOutsideTouchable(true);  
	    popupWindow.update();
	    return view;
	}
	

    public void dismiss() {
    	popupWindow.dismiss();
    }

	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Request code 2 comes back from each of the three batch screens, whatever their result
		// code. The contacts they changed are reloaded on the UI thread, sorted, and posted like
		// any other load.
		case 2:
			noShowTick();
			ContactDao contactDao = new ContactDao(SelectClientele.this);
			List<AppContact> allList=contactDao.getCustomer("select * from appContact where");
			Collections.sort(allList, pinyinComparator);
			handler.sendMessage(handler.obtainMessage(HASDATA, allList));
			break;

		default:
			break;
		}
	}
	
	
	
	
public void getAllContact(){
	if(SysUtils.isNetAvailable(this)) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final RequestQueue queue = Volley.newRequestQueue(SelectClientele.this);
				Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						queue.stop();
						Log.e(Tag,"获取全部客户列表"+response);
						JSONManager jsonManager = new JSONManager();
						jsonManager.isGotJSONObject(response);
						JSONObject jsonData = jsonManager.getJsonData();
						try {
							JSONArray allContactJSONArray=jsonData.getJSONArray("list");
							JSONObject contactJSONbject ;
							for (int i = 0; i < allContactJSONArray.length(); i++) {
								contactJSONbject=allContactJSONArray.getJSONObject(i);
								contactJSONbject.getString("clientid");
								contactJSONbject.getString("phone");
								contactJSONbject.getString("source");
								contactJSONbject.getString("ismark");
								contactJSONbject.getString("name");
								contactJSONbject.getString("isVisit");
								contactJSONbject.getString("intentionLevel");

								contactJSONbject.getString("pinyin");
								contactJSONbject.getString("name");
							}
							allContactJSONArray=null;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				};
				Response.ErrorListener errorListener = new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							queue.stop();
							error.printStackTrace();
							NetworkResponse networkResponses = error.networkResponse;
							// 超时或无网络时没有响应数据
							if (networkResponses != null) {
								String errorString = new String(networkResponses.data);
								Log.e(Tag, "错误"+errorString);
							}
						}
				};
				JsonObjectPostRequest request = new JsonObjectPostRequest(
						SelectClientele.this,
						Global.getAllContact+getParameter(uid, "0", "0", "0"), 
      listener, 
      errorListener,
      null
      );
				queue.add(request);
			}
		}).start();
	}
}

	// Builds the query string appended to the request URL; for example, getParameter("7", "0",
	// "0", "0") gives ?uid=7&type=0&mark=0&source=0. Values are inserted as given.
	public String getParameter(String uid,String type,String mark,String source){
		return "?uid="+uid+"&type="+type+"&mark="+mark+"&source="+source;
	}
	// Runs a search when the keyboard's search key is pressed. It hides the keyboard, queries with
	// the trimmed text on the UI thread, leaves selection mode and posts the sorted result.
	// Returning false leaves the action unconsumed.
	class searchEdit implements TextView.OnEditorActionListener {
		@SuppressWarnings("unused")
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			if (actionId==EditorInfo.IME_ACTION_SEARCH) {
    			//隐藏软键盘
				InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
				String searchEdit=search.getText().toString().trim();
				ContactDao contactDao=new ContactDao(SelectClientele.this);
				List<AppContact> SourceDateList=contactDao.findSearchContact(searchEdit);
				noShowTick();
				// 根据a-z进行排序源数据
				Collections.sort(SourceDateList, pinyinComparator);
				handler.sendMessage(handler.obtainMessage(HASDATA, SourceDateList));
			}
			return false;
		}
	}
    // Re-filters on every change to the search box, so results follow typing without pressing the
    // search key.
    class SearchWatcher implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
//			s:输入框中原来的内容 
//			 * start：即将被替换内容的起始位置 
//			 * count：即将被替换的字符数 
//			 * after：替换后新内容的字符数 
			Log.e("beforeTextChanged",""+count);
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
			Log.e("onTextChanged",""+count);
//			 s:输入框中变化后的内容 
//			 * start：光标所在位置 
//			 * before：被改变的内容的数量 
//			 * count：新增内容的数量 
			if (s.length()!=0) {
				// The clear icon is shown only while the box holds text.
				deleteImg.setVisibility(View.VISIBLE);
				deleteImg.setImageDrawable(getResources().getDrawable(R.drawable.login_err));
			}else {
				deleteImg.setVisibility(View.GONE);
			}
			// A non-empty query replaces the list; emptying the box reloads the full list.
			if (s.toString().equals("")) {
				getClientData();
			} else {
			// A non-empty query reads the database directly on the UI thread on each keystroke,
			// while the empty case goes through the background loader.
			ContactDao contactDao=new ContactDao(SelectClientele.this);
				List<AppContact> SourceDateList=contactDao.findSearchContact(s.toString());
				noShowTick();
				// 根据a-z进行排序源数据
				Collections.sort(SourceDateList, pinyinComparator);
				handler.sendMessage(handler.obtainMessage(HASDATA, SourceDateList));
			}
		}

		@Override
		public void afterTextChanged(Editable s) {
			 // s:变化后的所有内容
			Log.e("onTextChanged",""+s.toString().length());
		}
	}
}
