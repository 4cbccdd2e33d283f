/*
 * Lists the user's custom groups and returns the tapped one to the calling screen. Groups are
 * loaded from MyGroupDao on creation and again after the add screen returns. Each load is posted
 * to the handler, which refills the list that the adapter shares. A tap highlights the row, puts
 * the group in the result and closes the screen; the add icon opens MyAccountUserNameActivity with
 * request code 11.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.RibbonGroupAdapter;
import com.lorneRex.HaojuDm.dao.MyGroupDao;
import com.lorneRex.HaojuDm.model.MyGroup;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

public class RibbonGroup extends BaseActivity implements View.OnClickListener {

	private TextView titleInfo;
	private ImageView leftIv, addGroup;
	private ListView ribbonList;
	private RibbonGroupAdapter ribbonGroupAdapter;
	private Intent intent;
	/**
	 * What-code for the handler message that carries a freshly loaded group list; both loading
	 * paths post with it.
	 */
	private final int hasGroup = 1;
	private List<MyGroup> myGroupList = new ArrayList<MyGroup>();
	private Handler handle = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case hasGroup:
				// The contents are replaced in place rather than the field being reassigned,
				// because the adapter was built on this same list object and only sees changes
				// made to it.
				myGroupList.clear();
				myGroupList.addAll((List<MyGroup>) msg.obj);
				ribbonGroupAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ribbon_group);
		ExitAppUtils.getInstance().addActivity(this);

		initView();

		getMyGroupData();

	}

	private void initView() {

		intent = getIntent();

		ribbonList = (ListView) findViewById(R.id.ribbon_list);
		ribbonList.setSelector(new ColorDrawable(Color.TRANSPARENT));

		leftIv = (ImageView) findViewById(R.id.left_iv);
		titleInfo = (TextView) findViewById(R.id.title_info);
		addGroup = (ImageView) findViewById(R.id.right_iv);

		addGroup.setImageDrawable(getResources().getDrawable(
				R.drawable.system_add));
		titleInfo.setText("自定义分组");

		ribbonGroupAdapter = new RibbonGroupAdapter(RibbonGroup.this, myGroupList);
		ribbonList.setAdapter(ribbonGroupAdapter);
		addGroup.setOnClickListener(this);
		leftIv.setOnClickListener(this);

		ribbonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {

				// Marks the tapped row as selected and clears every other row, so the adapter
				// redraws a single highlighted group.
				for (int i = 0; i < myGroupList.size(); i++) {
					MyGroup curGroup = myGroupList.get(i);
					if (pos != i) {
						curGroup.setIsSelected(false);
					} else {
						curGroup.setIsSelected(true);
					}
				}
				if (ribbonGroupAdapter != null) {
					ribbonGroupAdapter.notifyDataSetChanged();
				}
				MyGroup myGroup = myGroupList.get(pos);
				Bundle bundle = new Bundle();
				bundle.putSerializable("myGroup", myGroup);
				// The chosen group is added to the intent that launched this screen and returned
				// with result code 96, then back() closes the screen.
				intent.putExtras(bundle);
				setResult(96, intent);
				back();
			}
		});

	}

	private void getMyGroupData() {
		// Reads every group from the DAO on the calling thread, then posts the list so the shared
		// list and adapter are updated inside the handler.
		List<MyGroup> myGroupList = new ArrayList<MyGroup>();
		MyGroupDao myGroupDao = new MyGroupDao(this);
		myGroupList = myGroupDao.getAllMyGroup();
		handle.sendMessage(handle.obtainMessage(hasGroup, myGroupList));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			RibbonGroup.this.finish();
			SysUtils.backOut(this);
			break;

		case R.id.right_iv:
			Intent intent = new Intent(this, MyAccountUserNameActivity.class);
			intent.putExtra("type", 5);
			// The current group count is passed as a string, e.g. three groups send "3".
			intent.putExtra("listorder", myGroupList.size() + "");
			startActivityForResult(intent, 11);
			break;

		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Any return from the add screen reloads all groups, whatever the result code, so a
		// cancelled add just redraws the same list.
		case 11:
			List<MyGroup> myGroupList = new ArrayList<MyGroup>();
			MyGroupDao myGroupDao = new MyGroupDao(this);
			myGroupList = myGroupDao.getAllMyGroup();
			handle.sendMessage(handle.obtainMessage(hasGroup, myGroupList));
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

}
