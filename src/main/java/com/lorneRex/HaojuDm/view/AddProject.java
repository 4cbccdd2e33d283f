/*
 * Collects a project name, posts it with the city code the caller passed in, and hands the new
 * project back to the caller. Tapping save calls addProject, which sends the request. The JSON
 * reply reaches mHandler under BACKADDPROJECT, and backAddProject turns it into a ProjectMode,
 * puts it on the launching intent and closes the screen.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.ProjectMode;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/** 添加项目 **/
public class AddProject extends BaseActivity implements View.OnClickListener {
	private TextView mTitleInfo, mTvSave;
	private ImageView mLeftIv;
	private EditText mAddProjectEd;
	/**
	 * mCityCode comes from the "cityCode" extra and is null if the caller gave none.
	 * mAddProjectName keeps the name read at save time, so the returned ProjectMode carries the
	 * text that was sent.
	 */
	private String mCityCode, mAddProjectName;
	private static final int BACKADDPROJECT = 1;
	private RotateLoadingDialog mRotateLoadingDialog;
	/**
	 * The launching intent is kept so the result is written back onto that same intent object.
	 */
	private Intent mIntent;

	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case BACKADDPROJECT:// 返回新增项目的数据
				// The dialog exists here because addProject creates it before sending the request
				// that leads to this message.
				mRotateLoadingDialog.cancel();
				backAddProject((JSONObject) msg.obj);
				break;

			default:
				break;
			}

			super.handleMessage(msg);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_project);
		mLeftIv = (ImageView) findViewById(R.id.left_iv);
		mTitleInfo = (TextView) findViewById(R.id.title_info);
		mTitleInfo.setText("添加项目");
		mTvSave = (TextView) findViewById(R.id.tv_save);
		mAddProjectEd = (EditText) findViewById(R.id.add_project_name);
		mTvSave.setOnClickListener(this);
		mLeftIv.setOnClickListener(this);
		mIntent = getIntent();
		mCityCode = mIntent.getStringExtra("cityCode");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_iv:
			back();
			break;
		case R.id.tv_save:
			mAddProjectName = mAddProjectEd.getText().toString();
			// TextUtils.isEmpty only rejects an empty string, so a name made of spaces is still
			// sent.
			if(!TextUtils.isEmpty(mAddProjectName)){
				addProject(mAddProjectName);
			}else{
				SysUtils.showToast(this, "项目不能为空");
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	public void back() {
		super.back();
	}

	/** 添加项目 **/
	public void addProject(String addProjectName) {
		// Without a network the method returns, and no request or dialog is created.
		if (SysUtils.isNetAvailable(this)) {
			mRotateLoadingDialog = SysUtils.initRotateDialog(this);
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("areaCode", mCityCode);
			map.put("projectName", addProjectName);
			Request request = new Request(this, mHandler, BACKADDPROJECT);
			request.upPost(Global.addProject, map, mRotateLoadingDialog);
		}
	}

	protected void backAddProject(JSONObject obj) {
		try {
			// If projectId is missing, getString throws and the catch only prints it, so the
			// screen stays open with no result set.
			String projectId = obj.getString("projectId");
			Log.e("projectId", projectId + "");
			ProjectMode projectMode = new ProjectMode();
			projectMode.setProjectId(projectId);
			projectMode.setName(mAddProjectName);
			mIntent.putExtra("ProjectModel", projectMode);
			// Result code 0 equals Activity.RESULT_CANCELED, so the caller has to look for the
			// ProjectModel extra rather than for RESULT_OK.
			setResult(0, mIntent);
			back();
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
