/*
 * Applies one star or unstar choice to every contact in a list passed in by the caller. The choice
 * is sent to the server and then written to local storage. Tapping either option row sets
 * mIsAllStar to 1 or 0 and moves the check mark. Save checks the network, opens a loading dialog
 * and posts a JSON array built from the list and the flag. The reply comes back through mHandler,
 * which closes the dialog, stores the returned operateTime, updates the local contacts with the
 * same flag, returns result code 1 and finishes.
 */
package com.lorneRex.HaojuDm.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak")
public class BatchStar extends BaseActivity implements View.OnClickListener {
	private Button mSave;
	private TextView mTitleInfo;
	private ImageView mLeftIv;
	private RelativeLayout mYesStar;
	private RelativeLayout mNoStar;
	private ImageView mAllStarImg;
	private ImageView mCacleStarImg;
	private TextView mBathNum;
	private Intent mIntent;
	private List<AppContact> mAppContactlist;
	private final String Tag = "BatchStar";
	private RotateLoadingDialog mRotateLoadingDialog;
	/**
	 * Star value sent for every selected contact and written locally: 1 marks, 0 unmarks; initView
	 * starts it at 1.
	 */
	private int mIsAllStar;
	/**
	 * Tags the upload reply so mHandler can recognise it, and is also the result code handed back
	 * to the caller.
	 */
	private static final int RETURNBATCHStAR = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.batch_star);
		ExitAppUtils.getInstance().addActivity(this);
		mIntent = getIntent();
		// The caller must put a serializable List<AppContact> under "starContact"; the count text,
		// the upload body and the local update all read this list.
		mAppContactlist = (List<AppContact>) mIntent
				.getExtras().getSerializable("starContact");
		initView();
		SysUtils.userActionAdd("021901", BatchStar.this);
	}

	private void initView() {
		mBathNum = (TextView) findViewById(R.id.bath_num);
		mYesStar = (RelativeLayout) findViewById(R.id.yes_star);
		mAllStarImg = (ImageView) findViewById(R.id.all_star_img);

		mNoStar = (RelativeLayout) findViewById(R.id.no_star);
		mCacleStarImg = (ImageView) findViewById(R.id.cacle_star_img);
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mLeftIv = (ImageView) findViewById(R.id.left_iv);
		mSave = (Button) findViewById(R.id.save);
		mSave.setOnClickListener(this);
		mTitleInfo.setText("批量标星");
		mBathNum.setText("批量已针对已选" + mAppContactlist.size() + "个客户进行标星:");
		mYesStar.setOnClickListener(this);
		mNoStar.setOnClickListener(this);
		mLeftIv.setOnClickListener(this);
		// Star is the default choice, so the check mark starts on the star row, matching
		// mIsAllStar = 1 below.
		selectItem(mAllStarImg, mCacleStarImg);
		mIsAllStar = 1;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.yes_star:
			SysUtils.userActionAdd("021903", BatchStar.this);
			selectItem(mAllStarImg, mCacleStarImg);
			mIsAllStar = 1;
			break;
		case R.id.save:
			if (SysUtils.isNetAvailable(BatchStar.this)) {
				// The dialog built here is handed to the request and cancelled in mHandler when
				// the reply arrives.
				mRotateLoadingDialog = SysUtils
						.initRotateDialog(BatchStar.this);
				upLoadingBatchStat();
			} else {
				SysUtils.showToast(BatchStar.this, "网络失败");
			}

			break;
		case R.id.no_star:
			SysUtils.userActionAdd("021904", BatchStar.this);
			selectItem(mCacleStarImg, mAllStarImg);
			mIsAllStar = 0;
			break;
		case R.id.left_iv:
			back();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows the check drawable on img and hides img1, so only one of the two options looks chosen
	 * at a time.
	 */
	public void selectItem(ImageView img, ImageView img1) {
		img.setVisibility(View.VISIBLE);
		img.setImageDrawable(getResources().getDrawable(
				R.drawable.select_duihao));
		img1.setVisibility(View.INVISIBLE);
	}

	/**
	 * 提交批量标星
	 */
	public void upLoadingBatchStat() {
		if (SysUtils.isNetAvailable(BatchStar.this)) {
			Request reques = new Request(BatchStar.this, mHandler,
					RETURNBATCHStAR);
			// For two contacts with ids 5 and 9 and mIsAllStar 0, the body's clientArray is
			// [{"clientId":5,"isStar":0},{"clientId":9,"isStar":0}].
			reques.upPost(Global.batchStar, Parameter(), mRotateLoadingDialog);
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case RETURNBATCHStAR:
				SysUtils.userActionAdd("021905", BatchStar.this);
				mRotateLoadingDialog.cancel();
				JSONObject data = (JSONObject) msg.obj;
				returnWorked(data);
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 提交成功
	 */
	protected void returnWorked(JSONObject data) {
		String operateTime;
		try {
			// If the reply has no operateTime, the JSONException skips the local update and
			// result, and the screen stays open.
			operateTime = data.getString("operateTime");
			SysUtils.saveOperateTime(operateTime, this);
			// Local rows change only after the server has answered, using whichever flag is
			// selected at that moment.
			new ContactDao(this).updateContact(mAppContactlist, mIsAllStar);
			// The caller gets result code 1 together with the same intent that started this
			// screen.
			setResult(RETURNBATCHStAR, mIntent);
			finish();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public Map<String, Object> Parameter() {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("clientArray", changeArrayDateToJson());
		return map;
	}

	/**
	 * 格式化json
	 */
	public String changeArrayDateToJson() {

		JSONArray array = null;

		try {
			array = new JSONArray();
			JSONObject stoneObject;
			int clientId;
			AppContact app;
			for (int i = 0; i < mAppContactlist.size(); i++) {
				app = mAppContactlist.get(i);
				clientId = app.getcId();
				stoneObject = new JSONObject();
				stoneObject.put("clientId", clientId);
				// Every entry carries the same flag, so one request stars or unstars the whole
				// selection.
				stoneObject.put("isStar", mIsAllStar);
				array.put(stoneObject);
			}

		} catch (Exception e) {

		}
		// Logs the full JSON payload just before it is returned for the request body.
		Log.e(Tag, array.toString());
		return array.toString();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void back() {
		super.back();
	}

}
