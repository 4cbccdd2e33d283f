/*
 * Shows and edits one client's basic details (name, mobile, sex, source, visit, intention, state,
 * star flag and avatar) inside a fragment, and copies the chosen values into the shared
 * Global.addClientParameterMap when saveParameter is called. newInstance stores the client and two
 * flags in static fields, and onCreateView reads them through initView, showViewData and
 * viewShowData to fill the widgets. Tapping a row launches a picker activity under a request code,
 * and onActivityResult writes the returned label and id back into the string fields and sets
 * Global.hasEdit. The avatar path goes camera or album (request 0), then crop (request 1), with
 * the temporary file name kept in the "temp" shared preferences across those activities.
 */
package com.lorneRex.HaojuDm.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.ClearEditText;
import com.lorneRex.HaojuDm.customview.PhotoMe;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.AsyncBitmapLoader;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Dictionary;
import com.lorneRex.HaojuDm.utils.ImageTools;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;

/**
 * 客户信息
 */
public class BaseClientMsg extends Fragment implements View.OnClickListener ,
		AddClientClickListener {

	public static final String TAG = "BaseClientMsg";

	/**
	 * Static, so every instance shares the client, add-mode flag and mobile flag from the most
	 * recent newInstance call; nothing is put in the fragment's arguments.
	 */
	private static AppContact mAppContact;
	private static boolean mIsAddClient;
	private PhotoMe mPhotoMe;
	private TextView mDialogPhoto,dialog_picture;
	private ClearEditText mMobileEd;
	private TextView mVsitTv, mAvatarTv;
	private TextView mSexTv;
	private TextView mSourceTv;
	private TextView mIntentionTv;
	private TextView mStateTv;
	private ImageView mIsStarImg;
	private RelativeLayout mSexRl;
	private RelativeLayout mSourceRl;
	private RelativeLayout mVisitRl;
	private RelativeLayout mIntentionRl;
	private RelativeLayout mStateRl;
	private RelativeLayout mClientPicLinear;
	private EditText mNameEd;
	
	/**
	 * Display labels for each field; the pickers receive these as the current value and
	 * viewShowData puts them in the text views.
	 */
	private String mNameString = "";
	private String mMobileString = "";
	private String mSexString = "";
	private String mSourceString = "";
	private String mVisitString = "";
	private String mIntentionString = "";
	private String mStateString = "";
	/**
	 * Star flag copied from the client in showViewData; 1 shows the star image, any other value
	 * hides it.
	 */
	private int mIsStart;

	/**
	 * Ids written by saveParameter, paired with the labels above; mVisitId starts at "0", so a new
	 * client whose visit row is never touched saves as not visited.
	 */
	private String mSexId = "";
	private String mSourceClientId = "";
	private String mVisitId = "0";
	private String mIntentionId = "";
	private String mStateId = "";
	private static boolean mIsMobile;

	/**
	 * Set true only when a cropped photo comes back, and sent as the string isPhotoGraph by
	 * saveParameter.
	 */
	private boolean mIsPhotoGraph = false;
	/**
	 * Avatar name: the client's stored avatar when editing, or the timestamped .png name made for
	 * a new photo; null after a cancelled photo request.
	 */
	private String mFileName = "";
	private Bitmap mPhoto = null;
	private View mViewMask;
	private ImageView mClientPicImageV;
	private View view;
	/**
	 * Keeps showViewData to one run per fragment instance, even if onCreateView runs again.
	 */
	private boolean mShowDateOnce = true;
	private SharedPreferences mSharedPref;
	/**
	 * 显示客户性别
	 */
	public static final int SEX_REQUEST_CODE = 10;
	public static final int SOURCE_REQUEST_CODE = 14; // 客户来源
	/**
	 * 客户意向
	 */
	public static final int INTENTION_REQUEST_CODE = 9;
	/**
	 * 客户状态
	 */
	public static final int STATE_REQUEST_CODE = 6;
	/**
	 * 客户到访
	 */
	public static final int VISIT_REQUEST_CODE = 4;
	public static final int HASSELECTNUM = 99;
	private Activity mThisActivity;
	private AsyncBitmapLoader mAsyncBitmapLoader;


	/**
	 * 实例化fragment
	 * @param appContact 客户实体
	 * @param isAddClient 是否添加客户
	 * @param isMobile 手机号格式化标志
	 * @return fragment
	 */
	static BaseClientMsg newInstance(AppContact appContact,
			boolean isAddClient, boolean isMobile) {
		// The arguments go into static fields, not the new object, so a second call before this
		// fragment builds its view changes what it shows.
		BaseClientMsg newFragment = new BaseClientMsg();
		mAppContact = appContact;
		mIsAddClient = isAddClient;
		mIsMobile = isMobile;
		return newFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The activity is cached first because the DictionaryDao lookups and the later intents
		// need it.
		mThisActivity = getActivity();
		view = inflater.inflate(R.layout.base_client_msg, container, false);
		// initView must run before viewShowData: it fills the string fields, and may call
		// showViewData, which viewShowData then writes into the widgets.
		initView(view);
		viewShowData();
		return view;
	}

	/**
	 * 初始化视图
	 * @param view 视图
	 */
	private void initView(View view) {
		Log.e(TAG, "initView");
		mAsyncBitmapLoader = AsyncBitmapLoader.getInstance();
		mPhotoMe = (PhotoMe) view.findViewById(R.id.photome);
		mViewMask = view.findViewById(R.id.view_mask);
		mClientPicLinear = (RelativeLayout) view
				.findViewById(R.id.client_pic_linear);
		mIsStarImg = (ImageView) view.findViewById(R.id.is_star);
		mAvatarTv = (TextView)view.findViewById(R.id.tv_avatar);
		
		mClientPicImageV = (ImageView) view.findViewById(R.id.client_pic_img);
		mNameEd = (EditText) view.findViewById(R.id.name_ed);
		mMobileEd = (ClearEditText) view.findViewById(R.id.mobile_ed);
		
		//字符显示区分
		mMobileEd.intitIsPhone(true);
		mSexRl = (RelativeLayout) view.findViewById(R.id.sex_rl);
		mSexTv = (TextView) view.findViewById(R.id.sex_tv);
		mSourceRl = (RelativeLayout) view.findViewById(R.id.source_rl);
		mSourceTv = (TextView) view.findViewById(R.id.source_tv);
		mVisitRl = (RelativeLayout) view.findViewById(R.id.visit_rl);
		mVsitTv = (TextView) view.findViewById(R.id.visit_tv);
		mIntentionRl = (RelativeLayout) view.findViewById(R.id.intention_rl);
		mIntentionTv = (TextView) view.findViewById(R.id.intention_tv);
		mStateRl = (RelativeLayout) view.findViewById(R.id.state_rl);
		mStateTv = (TextView) view.findViewById(R.id.state_tv);
		
		mSexRl.setOnClickListener(this);
		mSourceRl.setOnClickListener(this);
		mVisitRl.setOnClickListener(this);
		mIntentionRl.setOnClickListener(this);
		mStateRl.setOnClickListener(this);
		mClientPicLinear.setOnClickListener(this);
		
		View viewPhoto = mPhotoMe.getView();
		// The mask view is shown while the photo chooser is open and hidden when it closes.
		mPhotoMe.setOnStatusListener(new PhotoMe.onStatusListener() {

			@Override
			public void onShow() {
				mViewMask.setVisibility(View.VISIBLE);
			}

			@Override
			public void onDismiss() {
				mViewMask.setVisibility(View.GONE);
			}
		});
		mDialogPhoto = (TextView) viewPhoto.findViewById(R.id.dialog_photo);
		dialog_picture = (TextView)viewPhoto .findViewById(R.id.dialog_picture);
		mDialogPhoto.setOnClickListener(this);
		dialog_picture.setOnClickListener(this);
		// When adding, only name and mobile come from the passed client and the mobile field is
		// made non-focusable; the other fields keep their empty defaults, and viewShowData
		// replaces the sex and state defaults.
		if (mIsAddClient) {
			mNameString = mAppContact.getName();
			mMobileString = mAppContact.getMobile();
			mMobileEd.setFocusable(false);
		} else {
			if (mShowDateOnce) {
				showViewData();
				mShowDateOnce =false;
			}
		
		}
	}
	
	
	/**
	 * 读取客户信息
	 */
	private void showViewData() {
		mNameString = mAppContact.getName();
		mMobileString = mAppContact.getMobile();
		// Sex is an int on the client; 1 maps to female, 2 to male, anything else to unknown. For
		// example getSex() 0 gives "0" and the label 未知.
		mSexId = mAppContact.getSex() + "";
		
		/*
		 * 性别
		 */
		if(mSexId.equals("1")){
			mSexString = "女";
		}else if(mSexId.equals("2")){
			mSexString = "男";
		}else{
			mSexString="未知";
		}
		/*
		 * 来源
		 */
		mSourceClientId = mAppContact.getSourceClient();
		// Source, intention and state labels come from the local dictionary table, looked up by id
		// and by the request code that names the dictionary type.
		mSourceString = new DictionaryDao(mThisActivity).getDesignation(
				mSourceClientId, SOURCE_REQUEST_CODE);
		android.util.Log.e(TAG,"sourceClientId="+mSourceClientId);
		/*
		 * 是否到访:1到访 0未到访
		 */
		mVisitId = mAppContact.getVisit();
		Log.e(TAG, "到访"+mVisitId);
		// Only "1" and "0" set a label; any other value leaves mVisitString as it was.
		if(mVisitId.equals("1")){
			mVisitString="到访";
		}else if(mVisitId.equals("0")){
			mVisitString = "未到访";
		}
		/*
		 * 客户意向
		 */
		mIntentionId = mAppContact.getIntention();
		mIntentionString = new DictionaryDao(mThisActivity).getDesignation(
				mIntentionId, INTENTION_REQUEST_CODE);
		/*
		 * 客户状态
		 */
		mStateId = mAppContact.getClientGroup();
		mStateString = new DictionaryDao(mThisActivity).getDesignation(mStateId,
				STATE_REQUEST_CODE);

		/*
		 * 头像
		 */
		mFileName = mAppContact.getAvatar();

		// Loads the avatar here; viewShowData calls showAvatar again with the same name when not
		// adding.
		showAvatar(mFileName);
		// Empty intention and state ids are set to "", so saveParameter stores "" rather than null
		// for a client without them.
		if (TextUtils.isEmpty(mIntentionId)) {
			mIntentionId = "";
		}
		if (TextUtils.isEmpty(mStateId)) {
			mStateId = "";
		}
		mIsStart = mAppContact.getIsStar();
	}
	
	/**
	 * 加载界面数据
	 */
	private void viewShowData() {
		if (mNameString != null) {
			mNameEd.setText(mNameString);
			mNameEd.setSelection(mNameString.length());
		}
		// The number always passes through phoneFormatt and formatPhone; with mIsMobile,
		// formatPhone is applied a second time.
		if (mIsMobile) {
			mMobileEd.setText(SysUtils
					.formatPhone(SysUtils.formatPhone(SysUtils.phoneFormatt(mMobileString))));
		} else {
			android.util.Log.e(TAG, "=====");
			mMobileEd.setText(SysUtils.formatPhone(SysUtils.phoneFormatt(mMobileString)));
		}

		// A missing sex label defaults to male (id "2") and marks the form edited, so a new client
		// has a sex to save.
		if ("".equals(mSexString) || mSexString == null) {
			mSexTv.setText("男");
			mSexString = "男";
			mSexId = "2";
			Global.hasEdit=true;
		} else {
			mSexTv.setText(mSexString);
		}
		
		mSourceTv.setText(mSourceString);
		
		mVsitTv.setText(mVisitString);
		mIntentionTv.setText(mIntentionString);

		// A missing state label defaults to 跟进中 with id "10", again marking the form edited.
		if ("".equals(mStateString) || mStateString == null) {
			mStateString="跟进中";
			mStateTv.setText(mStateString);
			mStateId="10";
			Global.hasEdit=true;
		} else {
			mStateTv.setText(mStateString);
		}

		if (!mIsAddClient) {
			showAvatar(mFileName);
		}

		if (mIsStart == 1) {
			mIsStarImg.setVisibility(View.VISIBLE);
		} else {
			mIsStarImg.setVisibility(View.GONE);
		}
		// mPhoto is a field, so a cropped photo is shown again when the view is rebuilt, without
		// reloading it.
		if (mPhoto != null) {
			mClientPicImageV.setImageBitmap(mPhoto);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.client_pic_linear: // 客户头像设置
			// The photo chooser toggles only with a network connection; otherwise a toast is shown
			// instead.
			if (SysUtils.isNetAvailable(mThisActivity)) {
				if (mPhotoMe.isShow()) {
					mPhotoMe.dismiss();
				} else {
					mPhotoMe.show();
				}
			} else {
				SysUtils.showToast(mThisActivity, getResources().getString(R.string.net_error));
			}
			break;
		case R.id.sex_rl: // 客户性别设置
			// Sex and visit use TransactionEditSelect with "type" and "value" extras, while
			// source, intention and state go through ToTextViewItemSelect; onActivityResult reads
			// each kind differently.
			Intent intent = new Intent(mThisActivity, TransactionEditSelect.class);
			intent.putExtra("type", SEX_REQUEST_CODE);
			Log.e(TAG, "性别==" + mSexString);
			intent.putExtra("value", mSexString);
			startActivityForResult(intent, SEX_REQUEST_CODE);
			SysUtils.goIn(mThisActivity);
			break;
		case R.id.source_rl: // 客户来源
			ToTextViewItemSelect(SOURCE_REQUEST_CODE, mSourceString);
			SysUtils.goIn(mThisActivity);
			break;
		case R.id.visit_rl: // 客户到访
			Intent intentVisit = new Intent(mThisActivity, TransactionEditSelect.class);
			intentVisit.putExtra("type", VISIT_REQUEST_CODE);
			intentVisit.putExtra("value", mVisitString);
			startActivityForResult(intentVisit, VISIT_REQUEST_CODE);
			SysUtils.goIn(mThisActivity);
			break;
		case R.id.intention_rl: // 客户意向
			ToTextViewItemSelect(INTENTION_REQUEST_CODE, mIntentionString);
			SysUtils.goIn(mThisActivity);
			break;
		case R.id.state_rl: // 客户状态
			ToTextViewItemSelect(STATE_REQUEST_CODE, mStateString);
			SysUtils.goIn(mThisActivity);
			break;
		case R.id.dialog_photo: // 相机
			// Camera and album both use request 0, so onActivityResult tells them apart only by
			// whether the result carries a data Uri.
			int REQUEST_CODE = 0;

			// 激活相机
			Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// The preferences are cleared and the new name committed before launching, so
			// onActivityResult reads back this same name after the external activity returns.
			mSharedPref = mThisActivity.getSharedPreferences("temp",
					Context.MODE_PRIVATE);
			mFileName = String.valueOf(System.currentTimeMillis()) + ".png";

			SharedPreferences.Editor clearEditor = mSharedPref.edit();
			clearEditor.clear();
			clearEditor.commit();

			SharedPreferences.Editor editor = mSharedPref.edit();
			editor.putString("tempName", mFileName);
			editor.commit();
			// The camera writes its full image to this file in the external storage root, which
			// case 0 of onActivityResult opens when no data Uri comes back.
			Uri imguri = Uri.fromFile(new File(Environment
					.getExternalStorageDirectory(), mFileName));

			// 相机会将照片存储在imguri的路径下
			openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
			startActivityForResult(openCameraIntent, REQUEST_CODE);
			mPhotoMe.dismiss();
			break;
		case R.id.dialog_picture:

			// 调用相册
			Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
			openAlbumIntent.setDataAndType(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

			mSharedPref = mThisActivity.getSharedPreferences("temp",
					Context.MODE_PRIVATE);
			// The album path also makes a name, used later when the cropped bitmap is saved to the
			// card.
			mFileName = String.valueOf(System.currentTimeMillis()) + ".png";

			SharedPreferences.Editor clearEditor2 = mSharedPref.edit();
			clearEditor2.clear();
			clearEditor2.commit();

			SharedPreferences.Editor editor2 = mSharedPref.edit();
			editor2.putString("tempName", mFileName);
			editor2.commit();
			startActivityForResult(openAlbumIntent, 0);
			mPhotoMe.dismiss();
			break;
		}
	}

	/**
	 * Sends the dictionary type as both the Which extra and the request code, so the result routes
	 * to the matching case in onActivityResult.
	 */
	public void ToTextViewItemSelect(final int which, final String value) {
		Log.e(TAG, "选择了which" + which);

		Intent intent = new Intent(mThisActivity, TextViewItemSelect.class);
		intent.putExtra("Which", which);
		intent.putExtra("TextValue", value);
		startActivityForResult(intent, which);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Uri uri;
		switch (requestCode) {
		case VISIT_REQUEST_CODE: // 到访
			// Each picker case is wrapped in try/catch, so a cancelled picker with null data
			// leaves the fields unchanged without throwing.
			try {
				mVisitString = data.getStringExtra("value").toString();
				mVisitId = data.getStringExtra("type").toString();

				// The id is rebuilt from the label: "未到访" gives "0" and any other label gives "1",
				// replacing the returned type extra.
				if (mVisitString.equals("未到访")) {
					mVisitId = "0";
				} else {
					mVisitId = "1";
				}
				mVsitTv.setText(mVisitString);
				Global.hasEdit = true;
			} catch (Exception e) {
			}
			break;
		case SEX_REQUEST_CODE: // 性别
			try {
				mSexString = data.getStringExtra("value").toString();
				mSexId = data.getStringExtra("type").toString();
				mSexTv.setText(mSexString);
				Global.hasEdit = true;
				android.util.Log.v("devtag2", "sexString = " + mSexString + " sexId = "
						+ mSexId);
			} catch (Exception e) {
			}
			break;
		case INTENTION_REQUEST_CODE: // 意向
			try {
				// Dictionary pickers return a serialized Dictionary whose designation becomes the
				// label and whose idNum becomes the saved id.
				Dictionary dictionary = (Dictionary) data.getExtras()
						.getSerializable("value");
				mIntentionString = dictionary.getDesignation();
				mIntentionTv.setText(mIntentionString);
				mIntentionId = dictionary.getIdNum();
				Global.hasEdit = true;
			} catch (Exception e) {
			}
			break;
		case STATE_REQUEST_CODE: // 状态
			try {
				Dictionary dictionary = (Dictionary) data.getExtras()
						.getSerializable("value");
				mStateString = dictionary.getDesignation();
				mStateTv.setText(mStateString);
				mStateId = dictionary.getIdNum();
				Global.hasEdit = true;
				android.util.Log.v("devtag2", "stateString = " + mStateString
						+ " stateId = " + mStateId);
			} catch (Exception e) {
			}
			break;
		case SOURCE_REQUEST_CODE: // 来源
			try {
				Dictionary dictionary = (Dictionary) data.getExtras()
						.getSerializable("value");
				mSourceString = dictionary.getDesignation();
				mSourceTv.setText(mSourceString);
				mSourceClientId = dictionary.getIdNum();
				Log.e(TAG, "回调客户来源"+mSourceClientId);
				Global.hasEdit = true;
			} catch (Exception e) {
			}
			break;
		default:
			break;

		}
		// A photo result (camera/album 0, crop 1) other than RESULT_OK clears mFileName; the
		// selection pickers (results 97, 99) leave the avatar's name as it is.
		if (resultCode == Activity.RESULT_OK) {
			// Any request that returns RESULT_OK, picker results included, reaches this block and
			// reloads mFileName from the "temp" preferences, getting "" if nothing was stored.
			mPhotoMe.dismiss();
			Log.e(TAG, "头像返回值");
			mFileName = mThisActivity.getSharedPreferences("temp",
					Context.MODE_PRIVATE).getString("tempName", "");

			switch (requestCode) {
			case 0:
				// The album returns a content Uri in data; when no Uri arrives, as when the camera
				// writes to EXTRA_OUTPUT, the file built from the stored name is cropped instead.
				if (data != null && data.getData() != null) {
					uri = data.getData();
				} else {
					uri = Uri.fromFile(new File(Environment
							.getExternalStorageDirectory(), mFileName));
				}
				// The crop result returns as request 1, handled by the next case.
				cropImage(uri, 500, 500, 1);
				break;
			case 1:
				mIsPhotoGraph = true;
				mClientPicImageV.setVisibility(View.VISIBLE);
				mAvatarTv.setVisibility(View.GONE);

				Uri photoUri = data.getData();
				mPhoto = null;
				if (photoUri != null) {
					// The crop may give a file Uri or, with return-data, a bitmap in the "data"
					// extra; the extra is tried only when decoding the Uri path yields nothing.
					mPhoto = BitmapFactory.decodeFile(photoUri.getPath());
				}
				if (mPhoto == null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						mPhoto = (Bitmap) extra.get("data");
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						if (mPhoto != null) {
							// Only the extra-bitmap path stores a Base64 JPEG at quality 100 under
							// avatarContent; a bitmap decoded from a Uri is not put in the map.
							mPhoto.compress(Bitmap.CompressFormat.JPEG, 100, stream);
							byte[] b = stream.toByteArray();
							// 将图片流以字符串形式存储下来
							Global.addClientParameterMap.put("avatarContent",
									Base64.encodeToString(b, 0));
						}
					}
				}
				// Resets ImageTools.isUpload before the bitmap is saved to the card under
				// mFileName in the img folder.
				ImageTools.isUpload = false;
				Log.e(TAG, "保存的名称" + mFileName);
				ImageTools.savePhotoToSDCard(mThisActivity, mPhoto, mFileName, "img");
				
				mClientPicImageV.setImageBitmap(mPhoto);
				Global.hasEdit = true;
				break;
			}
		} else if (requestCode == 0 || requestCode == 1) {
			// A cancelled or failed camera, album or crop request drops the avatar name, so
			// saveParameter then sends an empty fileName.
			mFileName = null;
		}
	}

	/**
	 * 裁剪图片
	 */
	public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
		// Uses the camera app's crop action at a 1:1 aspect with return-data true, so the cropped
		// bitmap can come back in the result's extras; the intent asks for 300 by 300 whatever
		// outputX and outputY are passed.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 300);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, requestCode);
	}

	@Override
	public void saveParameter() {
		// 保存客户信息到参数表

		if(mMobileEd==null){
			mMobileEd = (ClearEditText) view.findViewById(R.id.mobile_ed);
		}
		if(mNameEd == null){
			mNameEd = (EditText) view.findViewById(R.id.name_ed);
		}
		mMobileString = mMobileEd.getText().toString();
		mNameString = mNameEd.getText().toString();

		// A null or empty name is sent as "", so fileName in the map is never null.
		if (mFileName != null && !mFileName.equals("")) {
			Global.addClientParameterMap.put("fileName", mFileName);
		} else {
			Global.addClientParameterMap.put("fileName", "");

		}
		// Ids, not labels, go into the map, except name and mobile, which are the raw field text;
		// isPhotoGraph is sent as "true" or "false".
		Global.addClientParameterMap.put("stateId", mStateId);
		Global.addClientParameterMap.put("visitId", mVisitId);
		Global.addClientParameterMap.put("intentionId", mIntentionId);
		Global.addClientParameterMap.put("sourceClientId", mSourceClientId);
		Global.addClientParameterMap.put("sexId", mSexId);
		Global.addClientParameterMap.put("nameString", mNameString);
		Global.addClientParameterMap.put("mobileString", mMobileString);
		Global.addClientParameterMap.put("isPhotoGraph", mIsPhotoGraph +"");
	}
	
	private void showAvatar(String avatarUrl){
		android.util.Log.e(TAG,"avatarUrl"+avatarUrl);
		// A non-empty name is loaded through AsyncBitmapLoader: the callback sets the image when
		// it arrives, and a bitmap returned by the call itself is set at once.
		if(avatarUrl != null && !avatarUrl.equals("")){
			mClientPicImageV.setVisibility(View.VISIBLE);
			mAvatarTv.setVisibility(View.GONE);
			Bitmap bitmap = mAsyncBitmapLoader.loadBitmap(mClientPicImageV,avatarUrl,new AsyncBitmapLoader.ImageCallBack() {
				
				@Override
				public void imageLoad(ImageView imageView, Bitmap bitmap) {
					imageView.setImageBitmap(bitmap);
					
				}
			});
			
			Log.e(TAG,"头像地址 = http://api.example/"+avatarUrl);
			
			if(bitmap != null){
				mClientPicImageV.setImageBitmap(bitmap);
			}
		}else{
			Log.e(TAG, "头像地址 = 为空");
			// Without an avatar, a text badge shows the client's last name on a background chosen
			// from the client's colour code; unknown codes fall back to pink.
			mClientPicImageV.setVisibility(View.GONE);
			mAvatarTv.setVisibility(View.VISIBLE);
			mAvatarTv.setText(mAppContact.getLastName());
			if(mAppContact.getBgColors().equals("fea075")){
				mAvatarTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.client_yellow_bg));
			}else if(mAppContact.getBgColors().equals("ef7e9c")){
				mAvatarTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.client_pink_bg));
			}else if(mAppContact.getBgColors().equals("79afef")){
				mAvatarTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.client_blue_bg));
			}else{
				mAvatarTv.setBackgroundDrawable(getResources().getDrawable(R.drawable.client_pink_bg));
			}
		}
	}

}
