/*
 * Shows the user's projects and, when one is chosen, tells the server about the switch, stores it
 * as the active project, then opens either the incremental-loading screen or the main menu. Every
 * step is chained through cityHandler. A tap sends a switch request, and its reply arrives as
 * BACKCUTPROJECT, which saves the project and posts INTENTCODE. INTENTCODE refreshes the
 * dictionary if the city code changed and then asks whether update data exists; that reply,
 * CHECKUPDATEDATA, picks the next screen. BACKPROJECT replies are parsed into the list through
 * UPDATAADAPTER.
 */
package com.lorneRex.HaojuDm.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.adapter.ProjectAdapter;
import com.lorneRex.HaojuDm.dialog.LoadingDialog;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.model.ProjectMode;
import com.lorneRex.HaojuDm.service.DailyPushService;
import com.lorneRex.HaojuDm.service.GetAllDictionary;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.Request;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectProjectActivity extends BaseActivity implements
		View.OnClickListener {
	private SharedPreferences logs;
	private SharedPreferences personinfo;
	private ImageView leftIv;
	private TextView title;
	private ListView listVProjectList; // <---- 项目列表
	private ProjectAdapter projectAdapter;
	private ImageView deleteProjectImg; // <---- 删除项目按钮
	private TextView useyaoqingma, tvSendAdvice, tvYaoQingMaHelp;// <--- 邀请码

	private List<ProjectMode> projectModes = new ArrayList<ProjectMode>(); // 项目列表
	private ProjectMode projectMode; // 项目实体

	/**
	 * Posted as the city code in INTENTCODE after a switch, where it is compared with the stored
	 * per-user, per-project city code.
	 */
	private String cityCode = "3401";

	private LoadingDialog mLoadingDialog = null; // 更新数据框
	private BroadcastReceiver mBroadCastReceiver = null;
	private IntentFilter intentFilter = null; // 接收广播

	/**
	 * Message codes shared by the Request callbacks and by the handler when it posts to itself;
	 * each matches one case in cityHandler.
	 */
	static final int BACKPROJECT = 1; // <--- 返回项目对象
	static final int UPDATAADAPTER = 2; // <--- 更新Adapter
	static final int INTENTCODE = 3; // 通知切换分站
	static final int BACKCUTPROJECT = 4; // <--- 返回项目切换结果
	static final int CHECKUPDATEDATA = 6; // <--- 是否有更新数据
	private RotateLoadingDialog rotateLoadingDialog;

	/**
	 * Request codes for onActivityResult; only addProjectRequestCode has a case there.
	 */
	static final int selectCityRequestCode = 1;
	static final int addProjectRequestCode = 5;

	@Override
	protected void onDestroy() {
		// A receiver exists only if an INTENTCODE message found a changed city code, so the null
		// check avoids unregistering one that was never registered.
		if (mBroadCastReceiver != null) {
			unregisterReceiver(mBroadCastReceiver);
		}
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.select_project);
		logs = getSharedPreferences("logs", Context.MODE_PRIVATE);
		personinfo = getSharedPreferences("personinfo", Context.MODE_PRIVATE);
		// 加入管理类
		ExitAppUtils.getInstance().addActivity(this);
		// 统计打开项目次数
		SysUtils.userActionAdd("020301", this);

		initView();
	}

	/**
	 * Created with no Looper during construction, so it runs on the main thread and may touch the
	 * list and dialogs directly.
	 */
	Handler cityHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case BACKPROJECT: // <--- 获取查询项目数据
				backProject((JSONObject) msg.obj);
				break;
			case UPDATAADAPTER:
				// Refills the same list object that initView handed to ProjectAdapter, then asks
				// the adapter to redraw.
				projectModes.clear();
				projectModes.addAll((List<ProjectMode>) msg.obj);
				projectAdapter.notifyDataSetChanged();
				break;
			case INTENTCODE:
				// 用来判断分站是否与上次选择的分站是否相同,如果不同则更改为最新的分站代码，然后广播中获取字典表数据并更新。
				String[] uidpid = SysUtils.getUidProjectId(SelectProjectActivity.this);
				// The key is the two strings from getUidProjectId plus "cityCode"; with the ""
				// default, a first visit always counts as changed because cityCode is non-empty.
				String citycode = logs.getString(
						uidpid[0] + uidpid[1] + "cityCode", "");
				String modelCityCode = (String) msg.obj;
				if (!citycode.equals(modelCityCode)) {
					SharedPreferences.Editor edit = logs.edit();
					edit.putString(uidpid[0] + uidpid[1] + "cityCode", modelCityCode);
					edit.commit();
					// 弹出数据更新框
					mLoadingDialog = SysUtils.initDialog(SelectProjectActivity.this,
							"正在更新数据，请稍候...");
					// This receiver is the only thing that closes the update dialog, and it closes
					// it on the first success broadcast.
					mBroadCastReceiver = new BroadcastReceiver() {

						@Override
						public void onReceive(Context context, Intent intent) {
							if (mLoadingDialog != null) {
								mLoadingDialog.cancel();
							}
						}
					};

					// 实例化过滤器并设置要过滤的广播
					IntentFilter intentFilter = new IntentFilter(
							"com.getdictionary.success");
					// 注册广播接收者
					registerReceiver(mBroadCastReceiver, intentFilter);
					// The service starts only after the receiver is registered, so its success
					// broadcast cannot arrive with nothing listening.
					startService(new Intent(SelectProjectActivity.this,
							GetAllDictionary.class));
				}

				// 更新消息标签
				Intent intent2 = new Intent(SelectProjectActivity.this, DailyPushService.class);
				intent2.putExtra("type", 1);
				startService(intent2);
				Global.isActionFfalg = true;
				// The reply comes back as CHECKUPDATEDATA, which picks the next screen.
				checkHasUpdateData();
				break;
			case BACKCUTPROJECT:
				// projectMode was set at tap time; the reply in msg.obj is not read here, so any
				// reply counts as success.
				saveProjectId(personinfo, projectMode);
				cityHandler.sendMessage(cityHandler.obtainMessage(
						INTENTCODE, cityCode));
				// sendMessage only queues INTENTCODE, so this cancel runs first, and that case
				// later passes the same dialog object to checkHasUpdateData.
				rotateLoadingDialog.cancel();
				break;
			case CHECKUPDATEDATA:
				try {
					// A missing or non-boolean field throws and falls to the catch branch, which
					// opens the main menu and also goes back.
					boolean hasUpdateData = ((JSONObject) msg.obj)
							.getBoolean("hasUpdateData");
					Intent intentselect = new Intent();
					Log.e("hasUpdateData", "hasUpdateData = " + hasUpdateData);
					// true leads to IncreasementLoadingActivity and false to SlidingMeunActivity;
					// back() closes this screen either way.
					if (hasUpdateData) {
						intentselect.setClass(SelectProjectActivity.this,
								IncreasementLoadingActivity.class);
					} else {
						intentselect.setClass(SelectProjectActivity.this,
								SlidingMeunActivity.class);
					}
					startActivity(intentselect);
					back();
				} catch (JSONException e) {
					Log.e("hasUpdateData", "hasUpdateData = JSONException");
					startActivity(new Intent(SelectProjectActivity.this,
							SlidingMeunActivity.class));
					back();
				}
				break;
			default:
				break;
			}
		};
	};

	private void initView() {
		deleteProjectImg = (ImageView) findViewById(R.id.delete_project);
		leftIv = (ImageView) findViewById(R.id.left_iv);
		title = (TextView) findViewById(R.id.title_info);
		listVProjectList = (ListView) findViewById(R.id.project_list);
		useyaoqingma = (TextView) findViewById(R.id.use_yaoqingma);
		tvSendAdvice = (TextView) findViewById(R.id.send_advice);
		tvYaoQingMaHelp = (TextView) findViewById(R.id.yaoqingma_help);

		title.setText("选择项目");
		projectAdapter = new ProjectAdapter(this, projectModes);
		listVProjectList.setAdapter(projectAdapter);

		deleteProjectImg.setOnClickListener(this);
		tvSendAdvice.setOnClickListener(this);
		tvYaoQingMaHelp.setOnClickListener(this);
		leftIv.setOnClickListener(this);
		useyaoqingma.setOnClickListener(this);
		listVProjectList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int location, long id) {
				// Positions at or past the end of projectModes are ignored rather than throwing
				// IndexOutOfBoundsException.
				if (location < projectModes.size()) {
					// Kept in a field because saveProjectId needs it only when the server reply
					// arrives as BACKCUTPROJECT.
					projectMode = projectModes.get(location);
					updateServerProject(projectMode.getProjectId());

				}
			}
		});
	}

	public void saveProjectId(SharedPreferences personinfo, ProjectMode pMode) {
		// commit() writes synchronously, so both keys are stored before the INTENTCODE step runs.
		SharedPreferences.Editor editor = personinfo.edit();
		editor.putString("projectId", pMode.getProjectId()); // <---- 当前激活的项目ID
		editor.putString("projectName", pMode.getName()); // <---当前激活的项目名称
		editor.commit();
	}

	// 上传当前切换的项目
	private void updateServerProject(String newBuildingId) {
		// Without a network, nothing happens: no dialog, no request, no message, and the tap is
		// dropped silently.
		if (SysUtils.isNetAvailable(this)) {
			rotateLoadingDialog = SysUtils.initRotateDialog(this);
			Map<String, Object> map = new HashMap<String, Object>();
			// The previously active id, or "" if none has been saved yet.
			map.put("oldBuildingId", personinfo.getString("projectId", ""));
			map.put("newBuildingId", newBuildingId);
			Request request = new Request(this, cityHandler, BACKCUTPROJECT);
			request.isSaveTime = false;
			request.upPost(Global.postUpdateProjecturl, map, rotateLoadingDialog);
		}
	}

	private void checkHasUpdateData() {
		Request request = new Request(this, cityHandler, CHECKUPDATEDATA);
		request.isSaveTime = false;
		// 切换项目，根据时间确定是否有增量包
		request.upPost(Global.gethasUpdateData + "/lastUpdateTime/"
				+ (SysUtils.getOperateTime(this)), null, rotateLoadingDialog);
	}

	private void backProject(JSONObject jobj) {
		// Items are collected here and the shown list is replaced only through UPDATAADAPTER. For
		// three items where the second lacks buildingId, the first is kept, a toast is shown and
		// one item is displayed; with no "list" key the display is cleared.
		List<ProjectMode> cacheProjectModes = new ArrayList<ProjectMode>();
		try {

			JSONArray array = jobj.getJSONArray("list");
			int cnt = array.length();
			for (int i = 0; i < cnt; i++) {
				ProjectMode pMode = new ProjectMode();
				JSONObject obj = (JSONObject) array.get(i);
				String buildingName = obj.getString("buildingName");
				String buildingId = obj.getString("buildingId");
				pMode.setName(buildingName);
				pMode.setProjectId(buildingId);
				cacheProjectModes.add(pMode);
			}
		} catch (JSONException e) {
			// The toast appears on any parse failure, not only when the city has no projects; the
			// partial list is still posted afterwards.
			SysUtils.showToast(this, "该城市暂无项目，请切换其他城市！");
		}
		cityHandler.sendMessage(cityHandler.obtainMessage(UPDATAADAPTER,
				cacheProjectModes));
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onClick(View view) {
		// Only the title-bar back icon has an action; other clicks fall to default.
		switch (view.getId()) {
		case R.id.left_iv:
			back();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case addProjectRequestCode:
			// A cancelled result leaves data null, and a missing extra leaves pMode null; either
			// NullPointerException is swallowed and nothing is switched. resultCode is not
			// checked.
			try {
				ProjectMode pMode = (ProjectMode) data.getSerializableExtra("ProjectModel");
				projectMode = pMode;
				updateServerProject(pMode.getProjectId());
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void back() {
		super.back();
	}

}
