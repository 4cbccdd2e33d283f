/*
 * Lets the user pick one option for a deal field chosen by the "type" extra. The options come from
 * a string-array resource or, for type 3, from the progress entries of dictionary table 12 whose
 * id is above the current "transactiontype". initView fills the labels through getArraysData,
 * which for type 3 also keeps the matching Dictionary objects in mTransactionTypeArray. A tap
 * shows the star only on the tapped row, writes "type" and "value" into the launching intent,
 * returns result code 97 and finishes.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.AllSelectItemAdapter;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 此Activity适合成交相关的选择
 */
public class TransactionEditSelect extends BaseActivity implements
		View.OnClickListener {

	private ImageView left_iv;
	private TextView title_info;
	private ListView remeind_select_time;
	private String[] data;
	private Intent intent;
	private String valueString;
	/**
	 * The "type" extra, defaulting to 1, selects the branch taken in getArraysData.
	 */
	private int value;
	private LinearLayout linear_finsh;
    /**
     * 保存过滤转后的数据
     */
	private Dictionary[] mTransactionTypeArray = null;
    /**
     * 当前的成交类型
     */
	private int  mCurTransactionType = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_select_time);
		ExitAppUtils.getInstance().addActivity(this);
		initView();
	}

	private void initView() {

		intent = getIntent();
		mCurTransactionType = intent.getIntExtra("transactiontype", 0); //当前成交类型
		value = intent.getIntExtra("type", 1);			                //需要选择的Type
		valueString = getIntent().getStringExtra("value");              //已经选择的名称
		left_iv = (ImageView) findViewById(R.id.left_iv);
		left_iv.setOnClickListener(this);
		title_info = (TextView) findViewById(R.id.title_info);
		title_info.setText("选择");
		data = getArraysData(value);
		remeind_select_time = (ListView) findViewById(R.id.remeind_select_time);
		remeind_select_time.setDivider(null);
		remeind_select_time.setSelector(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		final AllSelectItemAdapter adapter = new AllSelectItemAdapter(this, data, valueString);
		remeind_select_time.setAdapter(adapter);
		remeind_select_time.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// getChildAt takes an index among the rows now on screen, not an adapter position,
				// so a child's adapter position is getFirstVisiblePosition() plus i. For example,
				// with row 5 first on screen, child 2 is position 7.
				for (int i = 0; i < parent.getCount(); i++) {
					View child = parent.getChildAt(i);
					// rows scrolled off screen have no child view
					if (child == null) {
						continue;
					}
					ImageView img = (ImageView) child.findViewById(R.id.all_star_img);
					if (position == parent.getFirstVisiblePosition() + i) {
						img.setVisibility(View.VISIBLE);
					} else {
						img.setVisibility(View.GONE);
					}
				}
				if (mTransactionTypeArray !=  null) {
				    // For the progress list, the result type is the entry's own id, not its row.
				    // For example, if ids 3 and 4 remain after filtering, tapping the first row
				    // returns "3".
				    intent.putExtra("type", String.valueOf(mTransactionTypeArray[position].getIdNum()));
				    intent.putExtra("value", mTransactionTypeArray[position].getDesignation());
				} else {
				    // For resource arrays, the type is the one-based row number as a string, so
				    // the third row returns "3".
				    intent.putExtra("type", String.valueOf(position + 1));
                    intent.putExtra("value", data[position]);
				}
				TransactionEditSelect.this.setResult(97, intent);
				finish();
				SysUtils.backOut(TransactionEditSelect.this);
			}
		});
		linear_finsh = (LinearLayout) findViewById(R.id.linear_finsh);
		linear_finsh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back();
			}
		});
	}

	/**
	 * Sets the title for the chosen kind and returns the labels to show. Type 10 keeps the generic
	 * title set in initView, and any code not listed returns null.
	 */
	public String[] getArraysData(int Which) {
		Log.v("devtrace","当前的value = " + Which);
		String[] arraysdata = null;
		switch (Which) {
		case 1:
			title_info.setText("成交类型选择");
			arraysdata = getResources().getStringArray(R.array.transaction_type_select);
			break;
		case 2:		
			title_info.setText("成交金额选择");
			arraysdata = getResources().getStringArray(R.array.transaction_price_select);
			break;
		case 3:
		    title_info.setText("成交进度");
            List<Dictionary> dictionaryList = new DictionaryDao(this).getDictionary(12);
            List<Dictionary> tempDictionaryList = new ArrayList<Dictionary>();
            for (Dictionary dictionary : dictionaryList) {
                // Keeps only the stages whose numeric id is above the current deal type. With
                // current type 2 and ids 1 to 4, ids 3 and 4 remain. A non-numeric id makes
                // Integer.valueOf throw NumberFormatException.
                if (Integer.valueOf(dictionary.getIdNum()).intValue() > mCurTransactionType) {
                    tempDictionaryList.add(dictionary);
                }
            }
            // Copying into an array fixes the order used both for the labels below and for the
            // lookup in the click listener.
            mTransactionTypeArray = new Dictionary[tempDictionaryList.size()];
            tempDictionaryList.toArray(mTransactionTypeArray);
            arraysdata = new String[mTransactionTypeArray.length];
            for (int i = 0; i < arraysdata.length; i++) {
                arraysdata[i] = mTransactionTypeArray[i].getDesignation();
            }
			break;
		case 4:
			title_info.setText("到访情况");
			arraysdata = getResources().getStringArray(R.array.visit_select);
			break;
		case 10:
			arraysdata = getResources().getStringArray(R.array.sex_select);
			break;
		case 11:
			title_info.setText("户口");
			arraysdata = getResources().getStringArray(R.array.residence_select);
			break;
		}
		return arraysdata;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			back();
			break;
		}
	}

}
