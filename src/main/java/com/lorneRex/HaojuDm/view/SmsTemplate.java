/*
 * Shows the user's saved SMS templates from the local database and lets them add, edit or delete
 * one, or tap one to hand its text back to the calling screen. Both getData and onActivityResult
 * read every template through MySmsTemplateDao and post the list as a HASDATA message. The handler
 * then swaps the list contents, toggles the empty-state view and refreshes the adapter. Tapping a
 * row's image stores that row in mySmsTemplateItem before the edit/delete popup opens, and both
 * popup actions and the RETURNDELETE reply read that shared field. A delete is sent to the server
 * first, and the local row is removed only when the reply arrives.
 */
package com.lorneRex.HaojuDm.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.PopuItem;
import com.lorneRex.HaojuDm.customview.PopuJar;
import com.lorneRex.HaojuDm.dao.MySmsTemplateDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.MySmsTemplate;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SmsTemplate extends BaseActivity implements
		View.OnClickListener {

	private ImageView left_iv;
	private TextView title_info;
	private ImageView right_iv;
    private ListView allSmsTemplate;   //所有短信模板的ListView
    private Intent intent;
    private ImageView imageview;     //短信模板  编辑  删除 按钮
    private List<MySmsTemplate> smsTemplateList = new ArrayList<MySmsTemplate>();   //所有短信模板的List
    private SmsTemplateAdapter smsTemplateAdapter;   //所有短信模板的Adapter
    /**
     * Action ids for the popup items. ID_EDIT shares the value 2 with RETURNDELETE, but the ids
     * only reach the popup listener and the message codes only reach the handler, so they never
     * meet.
     */
    private static final int ID_DELETE = 1;  //删除id
    private static final int ID_EDIT = 2;    //编辑id
    /**
     * Set when a row's image is tapped, just before the popup is shown, so edit, delete and the
     * delete reply all act on that row.
     */
    private MySmsTemplate mySmsTemplateItem;         //当前选中短信模板
    private RotateLoadingDialog rotateLoadingDialog;   //圆形进度条
    /**
     * Passed to Request as the message code, so the server's delete reply reaches handleMessage
     * under this case.
     */
    private static final int   RETURNDELETE = 2;  //2删除返回
    private PopuJar mPopuJar;   //短信模板 删除 编辑弹窗
    private static final int   HASDATA = 1;  //获取到数据
    private int  position ;    //短信模板的位置
    /**
     * Defaults to true when the starting intent lacks the extra, so rows are pickable unless a
     * caller turns it off.
     */
    private boolean isClickSmsTemplate;     //点击短信模板时是否将其返回
    private View icNodata;
    private TextView nodata_msg;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sms_template);
		ExitAppUtils.getInstance().addActivity(this);
		// Must run before getData, because the HASDATA handling uses the adapter and the no-data
		// view set up here.
		initviwe();// 初始化控件
		getData();
		SysUtils.userActionAdd("022901", this);
	}
	
	
	/**
	 * 初始化控件
	 */
	private void initviwe() {
		// 初始化 PopuJar编辑 删除窗口
		PopuItem editsms = new PopuItem(ID_EDIT, "编辑", null);
		PopuItem deletesms = new PopuItem(ID_DELETE, "删除", null);
		mPopuJar = new PopuJar(this, 0);
		mPopuJar.addPopuItem(editsms);
		mPopuJar.addPopuItem(deletesms);
		intent = getIntent();
		isClickSmsTemplate = intent.getBooleanExtra("isClickSmsTemplate", true);
		allSmsTemplate = (ListView) findViewById(R.id.all_sms_template);
		allSmsTemplate.setSelector(new ColorDrawable(Color.TRANSPARENT));
		allSmsTemplate.setDividerHeight(0);
		icNodata = findViewById(R.id.ic_nodata);
		nodata_msg = (TextView) findViewById(R.id.nodata_msg);
		nodata_msg.setText("您还没有添加短信模板...");
		SysUtils.setNodataMarginTop(icNodata, this);
		left_iv = (ImageView) findViewById(R.id.left_iv);
		title_info = (TextView) findViewById(R.id.title_info);
		right_iv = (ImageView) findViewById(R.id.right_iv);
		right_iv.setImageDrawable(getResources().getDrawable(R.drawable.system_add)); 
		left_iv.setOnClickListener(this); 
		title_info.setText("短信模板");
		right_iv.setOnClickListener(this);
		left_iv.setOnClickListener(this);
		
	    smsTemplateAdapter = new SmsTemplateAdapter();
	    allSmsTemplate.setAdapter(smsTemplateAdapter);
	    allSmsTemplate.setSelector(new ColorDrawable(Color.TRANSPARENT));
	    allSmsTemplate.setDivider(null);
	    
	    //短信模板点击监听
	   allSmsTemplate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	        @Override
	        public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
	                long arg3) {
	        	// When false, row taps do nothing; only the popup image is active.
	        	if(isClickSmsTemplate){
	        		MySmsTemplate mySmsTemplate = smsTemplateList.get(arg2);
	        		// Returns the template text under "SmsTemplate" with result code 12, reusing
	        		// the intent this activity was started with.
	        		intent.putExtra("SmsTemplate",mySmsTemplate.getTemplateName());
	        		setResult(12,intent);
		            finish();
		    		SysUtils.backOut(SmsTemplate.this);
	        	}
	        }
	    });
	   
	    // 短信模板编辑，删除 弹窗点击监听
	    mPopuJar.setOnPopuItemClickListener(new PopuJar.OnPopuItemClickListener()
	    {

	        @Override
	        public void onItemClick(PopuJar PopuJar, int itemPosition, int actionId)
	        {
	            // Any action id other than ID_EDIT falls through to the delete branch.
	            if (actionId == ID_EDIT)
	            {
	            	SysUtils.userActionAdd("022903", SmsTemplate.this);
	                Intent intent = new Intent(SmsTemplate.this, AddSmsTemplate.class);
	                intent.putExtra("mySmsTemplateItem",mySmsTemplateItem);
	                intent.putExtra("isEdit",true);
	                // Request code 11 is the case onActivityResult reloads the list for.
	                startActivityForResult(intent, 11);
	                SysUtils.goIn(SmsTemplate.this);
	            }
	            else
	            {
	            	SysUtils.userActionAdd("022904", SmsTemplate.this);
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {  	
					     public void onClick(DialogInterface dialog, int which) {  
					    	 dialog.dismiss();
					    	 // Without a network the confirm click only closes the dialog; nothing
					    	 // is deleted and no message is shown.
					    	 if(SysUtils.isNetAvailable(SmsTemplate.this)){
					    		 rotateLoadingDialog = SysUtils.initRotateDialog(SmsTemplate.this);
					    		 // The reply is posted to handler with what = RETURNDELETE, and
					    		 // the loading dialog created just above is handed over with the
					    		 // request.
					    		 Request request = new Request(SmsTemplate.this, handler, RETURNDELETE);
  				    			 Map<String,Object> map = new HashMap<String,Object>();
  				    			 map.put("smsTemplateId", mySmsTemplateItem.getTemplateId());
					    		 request.upPost(Global.deleteSmsModule, map, rotateLoadingDialog);
					    	 }
					      }      
					 };       
					 DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {  	
					     public void onClick(DialogInterface dialog, int which) {  
					    	 dialog.dismiss();
					      }      
					 }; 
					 SysUtils.alertDialog(listener, listenerNegative, SmsTemplate.this, "提示", "删除后不可恢复！确定删除？", "确定","取消");
	            }
	        }
	    });
	    mPopuJar.setOnDismissListener(new PopupWindow.OnDismissListener()
	    {
	        @Override
	        public void onDismiss()
	        {
	        }
	    });
	    
	}
	
	
	/**
	 * 获取数据
	 */
	private void getData() {
		// Reads the database on the calling thread, then routes the list through the handler so
		// every list refresh goes through the HASDATA case.
		List<MySmsTemplate> smsListAll = new  MySmsTemplateDao(SmsTemplate.this).getAllMySmsTemplate();
		handler.sendMessage(handler.obtainMessage(HASDATA,smsListAll));
	}

	
	/**
	 *  按钮点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			back();
			break;
		case R.id.right_iv:
			SysUtils.userActionAdd("022905", SmsTemplate.this);
			Intent intent = new Intent(this, AddSmsTemplate.class);
			intent.putExtra("isEdit",false);
			startActivityForResult(intent, 11);
    		SysUtils.goIn(SmsTemplate.this);
			break;
		default:
			break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Reloads whatever the resultCode is, so a cancelled add or edit still rereads the
        // database.
        case 11:
    		List<MySmsTemplate> smsListAll = new  MySmsTemplateDao(SmsTemplate.this).getAllMySmsTemplate();
    		handler.sendMessage(handler.obtainMessage(HASDATA,smsListAll));
        	break;
        }
    }
	@SuppressWarnings("unchecked")
	private Handler handler = new Handler() {
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case RETURNDELETE:
				// The local row is deleted by the id of mySmsTemplateItem only after the server
				// replies, then getData rereads the table so the list matches it.
				rotateLoadingDialog.cancel();
				new MySmsTemplateDao(SmsTemplate.this).deleteMySmsTemplate(mySmsTemplateItem.getTemplateId());  //删除成功，删除数据库的数据
				getData();
				break;
			case HASDATA:
				    // Clearing and refilling keeps the same list object the adapter reads. With
				    // zero rows the no-data view is shown; otherwise it is hidden.
				    smsTemplateList.clear();
				    smsTemplateList.addAll((List<MySmsTemplate>)msg.obj);
					if(smsTemplateList.size() == 0){
						icNodata.setVisibility(View.VISIBLE);
					}else{
						icNodata.setVisibility(View.GONE);
					}
					smsTemplateAdapter.notifyDataSetChanged();
				
				break;
			default:
				break;
			}
		}
	};
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public void back() {
		super.back();
	}
	
	
    /**
     * Reads smsTemplateList directly, so notifyDataSetChanged must follow any change to that list.
     */
    class SmsTemplateAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			return smsTemplateList.size();
		}

		@Override
		public Object getItem(int position) {
			return smsTemplateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View  view = ViewGroup.inflate(SmsTemplate.this, R.layout.sms_template_item, null); 
			TextView smsComtent = (TextView) view.findViewById(R.id.sms_comtent);
			View viewHorizontal = view.findViewById(R.id.view_horizontal);
			imageview = (ImageView) view.findViewById(R.id.sms_img); 
			final MySmsTemplate mySmsTemplate = smsTemplateList.get(position);
			smsComtent.setText(mySmsTemplate.getTemplateName());
			// Hides the divider only on the last row; with three templates, position 2 has none.
			if(position == smsTemplateList.size()-1){
				viewHorizontal.setVisibility(View.GONE);
			}else{
				viewHorizontal.setVisibility(View.VISIBLE);
			}
			imageview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Uses the final position captured for this row, so the popup acts on the row
					// whose image was tapped.
					mySmsTemplateItem  = smsTemplateList.get(position);
				    mPopuJar.show(v);
				}
			});
			return view;
		}
    }
}
