/*
 * Shows a completion screen on the feedback_success layout, with behavior chosen by the int extra
 * "What". When "What" is 1, the title and body are rewritten to report the number of imported
 * contacts, taken from the "hasSelectNum" string extra. In that mode, both the left image tap and
 * the back key first start SlidingMeunActivity with "bool" and "import" set true, and then leave
 * this screen.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;

public class FeedBack extends BaseActivity {

	private ImageView mLeftIv;
	private TextView mTitleInfo;
	private TextView mTextContent;
	private Intent mIntent;
	/**
	 * Stays 0 when the launching intent has no "What" extra, so only an explicit 1 switches on the
	 * import mode.
	 */
	private int mWhat;
	private String mHasSelectNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_success);
		ExitAppUtils.getInstance().addActivity(this);
		intView();
		
	}
	
	private void intView(){
		mLeftIv = (ImageView)findViewById(R.id.left_iv);
		mTitleInfo = (TextView)findViewById(R.id.title_info);
		mTextContent = (TextView)findViewById(R.id.text_content);
		
		mIntent = getIntent();
	
		mWhat = mIntent.getIntExtra("What", 0);
		
		if (mWhat ==1) {
			mHasSelectNum = mIntent.getStringExtra("hasSelectNum");
			mTitleInfo.setText("导入完成");
			mTextContent.setText("成功导入"+mHasSelectNum+"位联系人");
		}
		
		mLeftIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mWhat==1) {
					Intent intent = new Intent(FeedBack.this,SlidingMeunActivity.class);
					intent.putExtra("bool", true);
					intent.putExtra("import", true);
					startActivity(intent);
				}
				SysUtils.backOut(FeedBack.this);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// The navigation runs only for ACTION_DOWN, so it starts once for each press.
			if (event.getAction() == KeyEvent.ACTION_DOWN) {
				if (mWhat == 1) {
					Intent intent = new Intent(FeedBack.this,SlidingMeunActivity.class);
					intent.putExtra("bool", true);
					intent.putExtra("import", true);
					startActivity(intent);
				}
				back();
			}
		}
		// Returns false without calling super, so the back key is reported as not consumed.
		return false;
	}
	
}
