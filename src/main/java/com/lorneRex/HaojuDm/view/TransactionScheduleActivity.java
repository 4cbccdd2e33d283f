/*
 * Collects one deal-progress event (type, amount, date, remark) and hands it back to the calling
 * screen as a result. initView reads the "transactiontype" extra and, when a "transaction" model
 * is passed, prefills every field and locks the type row, so the screen edits an event instead of
 * adding one. The type is picked in TransactionEditSelect and comes back through onActivityResult,
 * while the date comes from ChooseTimePickerDialog as a DATE message posted to mHandler. Saving
 * returns result code 100 with the type, the amount with commas removed, the date text and the
 * remark.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.ClearEditText;
import com.lorneRex.HaojuDm.dialog.ChooseTimePickerDialog;
import com.lorneRex.HaojuDm.model.TransactionModel;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 
 * ClassName: 事件
 * @Description: 事件的增加跟修改
 */
public class TransactionScheduleActivity extends BaseActivity  implements View.OnClickListener{
	
	/** 类别 */
	private LinearLayout mFinish;
	private LinearLayout mRightSaveLl;
	private RelativeLayout mScheduleTypeRel;
	private TextView mScheduleTv;
	/** 金额，时间，点 */
	private EditText mMoneyEt;
	private TextView mTimeTv;
	/** 备注 */
	private ClearEditText mRemakeCet;
	
	/**
	 * Request code matched in onActivityResult to recognise the type picker's reply.
	 */
	private static final int REQUESTCODE1 = 10000;
	private static int DATE = 1000;
	/**
	 * Type code from 1 to 4, one more than its index in mBargainTypeArray; it starts at 3, the
	 * third label, and is replaced by the model's type or by the picker's reply.
	 */
	private int mScheduleType = 3;
	private int mCurTransactionType = 0;
	private TransactionModel mCurTransactionModel = null;
	/**
	 * 时间选择框
	 */
	private ChooseTimePickerDialog mChooseTimePickerDialog = null;
	/**
	 * Created with the activity on the UI thread, so the date picker's message is handled here and
	 * can update mTimeTv directly; only messages whose what equals DATE are used, with obj holding
	 * the display text.
	 */
	private Handler mHandler = new Handler() { 

		@Override public void handleMessage(Message msg) { 
			super.handleMessage(msg); 
			if (msg.what == DATE) { 
				mTimeTv.setText((CharSequence) msg.obj); 

			}
		}
	};
	/**
	 * Labels for type codes 1 to 4, in order, so type 2 shows the second entry.
	 */
	private String[] mBargainTypeArray = new String[]
			{"认筹","定购","签约","已放贷"};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.transaction_schedule);
		
		initView();
	}
	
	private void initView() {
		// Passed on unchanged to the type picker so it can offer the choices for this kind of
		// transaction; 0 when the extra is absent.
		mCurTransactionType = getIntent().getIntExtra("transactiontype", 0);
		String title_txt = getString(R.string.schedule_title);
		((TextView)findViewById(R.id.title_info)).setText(title_txt);
		mRightSaveLl = (LinearLayout) findViewById(R.id.linear_right);
		mMoneyEt = (EditText) findViewById(R.id.schedule_money);
		// Commas are stripped while the amount is being edited, and the text is reformatted
		// through SysUtils.getNumKb when focus leaves, e.g. "12,000" becomes "12000" on focus.
		mMoneyEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			public void onFocusChange(View view, boolean isfocusable) {
				String curMoney = null;
				if(isfocusable){
					curMoney = mMoneyEt.getText().toString();
					mMoneyEt.setText(curMoney.replaceAll(",", ""));
				}else{
					curMoney = mMoneyEt.getText().toString();
					mMoneyEt.setText(SysUtils.getNumKb(curMoney));
				}
				
			}
		});
		mTimeTv = (TextView) findViewById(R.id.schedule_time);
		mScheduleTv = (TextView) findViewById(R.id.text_schedule_type);
		mScheduleTypeRel = (RelativeLayout) findViewById(R.id.rel_schedule_type);
		mFinish = (LinearLayout) findViewById(R.id.linear_finsh);
		
		//YYYY-MM-DD
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String timestr = sdf.format(new Date());
		mTimeTv.setText(timestr);
		
		mRemakeCet = (ClearEditText) findViewById(R.id.edit_remark);
		mRemakeCet.setIsAlwaysNotShowClear(false);
		
		mRightSaveLl.setOnClickListener(this);
		mTimeTv.setOnClickListener(this);
		mScheduleTypeRel.setOnClickListener(this);
		mFinish.setOnClickListener(this);
		mCurTransactionModel = 
				(TransactionModel)getIntent().getSerializableExtra("transaction");
		// A passed model means editing: its type selects the label at getType() - 1, so a type
		// outside 1 to 4 throws ArrayIndexOutOfBoundsException.
		if(mCurTransactionModel != null){
			mScheduleType = mCurTransactionModel.getType();
			mScheduleTv.setText(mBargainTypeArray[mCurTransactionModel.getType() - 1]);
			//默认不能修改事项
			mScheduleTypeRel.setEnabled(false);
			mTimeTv.setText(mCurTransactionModel.getDealTime());
			String progressRemark = mCurTransactionModel.getBargainProgressRemark();
			if(progressRemark != null){
				mRemakeCet.setText(progressRemark);
				// Puts the cursor after the prefilled text.
				mRemakeCet.setSelection(progressRemark.length());
			}
			
			String progressMoney = SysUtils.getNumKb(mCurTransactionModel.getBargainProgressMoney());
			if(progressMoney != null){
				mMoneyEt.setText(progressMoney);
				mMoneyEt.setSelection(progressMoney.length());
			}
			
		}
		// The remark takes the first focus, leaving the amount field unfocused.
		mRemakeCet.requestFocus();
	}
	
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.linear_finsh:
				back();
				break;
				
			case R.id.linear_right:{
				Intent dataIntent = new Intent();
				dataIntent.putExtra("scheduleType", mScheduleType);
				// Commas are removed again because the field still holds the formatted form if it
				// had no focus at save time.
				dataIntent.putExtra("money", mMoneyEt.getText().toString().replaceAll(",", ""));
				dataIntent.putExtra("time", mTimeTv.getText().toString());
				dataIntent.putExtra("remark", mRemakeCet.getText().toString());
				// Callers must check for result code 100 to read these extras.
				setResult(100, dataIntent);
				back();
			}
				break;
			case R.id.rel_schedule_type:{
				// The current label and the fixed type 3 tell the picker what is selected; its
				// reply arrives under REQUESTCODE1.
				Intent intent = new Intent(TransactionScheduleActivity.this, TransactionEditSelect.class);
		        intent.putExtra("value", mScheduleTv.getText().toString());
		        intent.putExtra("type",3);
		        intent.putExtra("transactiontype", mCurTransactionType);
		        startActivityForResult(intent,REQUESTCODE1);
		        SysUtils.goIn(this);
				
			}
		        break;
			case R.id.schedule_time:
				showDateTimePicker();
				break;
		}
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        
        if(REQUESTCODE1 == requestCode){
            if(data != null){
                // Any reply with data is applied whatever the resultCode; "type" arrives as a
                // string and must parse as an integer.
                mScheduleType = Integer.parseInt(data.getStringExtra("type"));
                mScheduleTv.setText(data.getStringExtra("value"));
            }
            
        }
        
    }
	
	/**
     * 时间对话框
     */
    private void showDateTimePicker(){
        // A new dialog is built on each tap and handed mHandler, so the chosen date comes back as
        // a DATE message.
        mChooseTimePickerDialog = new ChooseTimePickerDialog(TransactionScheduleActivity.this, mHandler);
        mChooseTimePickerDialog.showDateTimePicker();
    }
}
