/*
 * Shows the signed-in user's profile (name, sex, QQ, email, phone, avatar), lets the user edit it,
 * and posts changes to the server with Volley. Field values come from the "personinfo" shared
 * preferences on start and are written back there when the server answers a submit; the FINISH
 * message on mHandler then returns the name to the caller. Avatar changes run from the PhotoMe
 * panel through the camera or album and then a crop activity, with the chosen file name kept in
 * the "temp" preferences between those activities. The flags hasEdit, mFlag and mIsBack are shared
 * by the click, key, lifecycle and result callbacks to decide whether to prompt, submit or refill
 * fields. A confirmed account switch starts two services, clears the stored uid and opens the
 * login screen.
 */
package com.lorneRex.HaojuDm.view;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.lorneRex.HaojuDm.R;
import com.lorneRex.HaojuDm.customview.ClearEditText;
import com.lorneRex.HaojuDm.customview.PhotoMe;
import com.lorneRex.HaojuDm.dialog.RotateLoadingDialog;
import com.lorneRex.HaojuDm.global.Global;
import com.lorneRex.HaojuDm.manager.JSONManager;
import com.lorneRex.HaojuDm.manager.JsonObjectPostRequest;
import com.lorneRex.HaojuDm.service.ActionService;
import com.lorneRex.HaojuDm.service.LogOutService;
import com.lorneRex.HaojuDm.utils.ExitAppUtils;
import com.lorneRex.HaojuDm.utils.ImageTools;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the finish, cancel, sex and submit views itself; the avatar, the mask and the
 * two picker-panel items get their own anonymous listeners in showActionPic.
 */
public class MyAccountActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "MyAccountActivity";

    private TextView mUserSex;
    private TextView mTitleInfo;
    private ClearEditText mUserName, mUserQQ, mUserEmail;
    private TextView mUserPhone;
    private LinearLayout mLinearFinsh, mSexLinear, mLinearRight;
    /**
     * Profile store named "personinfo", read for uid, name, gender, qq, email, mobile, avatar and
     * localavatar, and written after a successful submit or an account switch.
     */
    private SharedPreferences mPersonInfo;
    private Button mCancel;
    private Intent mIntent;
    private RequestQueue mQueue;
    private ImageView mImgAvatar;

    private View mViewMask;
    private PhotoMe mPhoto;

    private TextView dialogPhoto, dialog_picture;

    private RotateLoadingDialog mRotateLoadingDialog;
    /**
     * Message code for a successful submit; it is only used with mHandler, separately from the
     * 1001 request code used to start the sex page.
     */
    private static final int FINISH = 1001;
    private static final int ISDISMISS = 1002;
    private static final int SCALE = 5;// 照片缩小比例

    /**
     * Set in onPause so onResume can tell a return from another screen apart from the first resume
     * after onCreate, when initview has just filled the fields.
     */
    private boolean mIsBack = false;
    /**
     * Result of the last verificationData run; true means QQ and email passed the format checks.
     */
    private boolean mFlag = true;
    /**
     * Marks unsaved edits; the shown code only ever sets it to true, so once set, every later back
     * press or finish tap asks for confirmation.
     */
    private boolean hasEdit = false;

    private String mUid;
    private String mUserEmailValue;
    private String mUserQQValue;
    /**
     * Holds the message from the last failed check; when both QQ and email fail, the email message
     * is written last and is the one shown.
     */
    private String mErrorString = "";

    /**
     * Built with no Looper argument while the activity is constructed, so messages are handled on
     * the main thread, where views and dialogs can be touched.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // process incoming messages here
            super.handleMessage(msg);
            // Records a user action for every message handled, whether the submit finished or the
            // leave dialog was confirmed.
            SysUtils.userActionAdd("024003", MyAccountActivity.this);
            switch (msg.what) {
                case FINISH:// 提交资料成功
                    if (mRotateLoadingDialog != null) {
                        mRotateLoadingDialog.cancel();
                    }
                    // An empty name is passed back as an empty string, so the caller always gets a
                    // "name" extra.
                    String name = mUserName.getText().toString();// 姓名
                    if (TextUtils.isEmpty(name)) {
                        name = "";
                    }
                    mIntent.putExtra("name", name);
                    SysUtils.showToast(MyAccountActivity.this, getResources().getString(R.string.update_tips));
                    // Result code 1 carries the launching intent with "name" added, so the caller
                    // gets back the extras it sent plus the new name.
                    setResult(1, mIntent);
                    back();
                    break;
                case ISDISMISS:
                    back();
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_account);
        // 把当先Activity加入到Activity数组中，以便全部退出应用程序
        ExitAppUtils.getInstance().addActivity(this);
        SysUtils.userActionAdd("023901", MyAccountActivity.this);
        initview();
    }

    private void initview() {
        mIntent = getIntent();
        // uid defaults to "0" when none is stored, the same value written on an account switch.
        mPersonInfo = getSharedPreferences("personinfo", 0);
        mQueue = Volley.newRequestQueue(this);
        mUid = mPersonInfo.getString("uid", "0");
        mUserName = (ClearEditText) findViewById(R.id.user_name);
        mUserName.setIsAlwaysNotShowClear(true);

        mUserSex = (TextView) findViewById(R.id.user_sex);

        mUserQQ = (ClearEditText) findViewById(R.id.user_qq);
        mUserQQ.setIsAlwaysNotShowClear(true);

        mUserEmail = (ClearEditText) findViewById(R.id.user_email);
        mUserEmail.setIsAlwaysNotShowClear(true);

        mUserPhone = (TextView) findViewById(R.id.user_phone);

        mSexLinear = (LinearLayout) findViewById(R.id.sex_linear);
        mSexLinear.setOnClickListener(this);

        // Stored gender "1" shows 女 and "2" shows 男; any other value leaves the label as the
        // layout set it.
        String sex = mPersonInfo.getString("gender", "");
        if (sex.equals("1")) {
            mUserSex.setText("女");
        } else if (sex.equals("2")) {
            mUserSex.setText("男");
        }

        mImgAvatar = (ImageView) findViewById(R.id.my_img_avatar);

        mTitleInfo = (TextView) findViewById(R.id.title_info);
        mTitleInfo.setText("我的资料");
        mLinearFinsh = (LinearLayout) findViewById(R.id.linear_finsh);
        mLinearFinsh.setOnClickListener(this);

        mCancel = (Button) findViewById(R.id.cancel);
        mCancel.setOnClickListener(this);

        mLinearRight = (LinearLayout) findViewById(R.id.linear_right);
        mLinearRight.setOnClickListener(this);

        // Fills the text fields before the avatar and picker panel are set up; onResume may fill
        // them again after a return.
        updatedata();// 控件初始化的时候，将数据填入空间中

        mPhoto = (PhotoMe) findViewById(R.id.photome);
        mViewMask = findViewById(R.id.view_mask);

        showavatar();
        showActionPic();

    }

    private void showActionPic() {
        // Tapping the dimmed mask closes the panel only when it is open; the mask itself is shown
        // and hidden by the panel's status listener below.
        mViewMask.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mPhoto.isShow()) {
                    mPhoto.dismiss();
                    return;
                }
            }
        });

        mPhoto.setOnStatusListener(new PhotoMe.onStatusListener() {

            @Override
            public void onShow() {
                mViewMask.setVisibility(View.VISIBLE);
            }

            @Override
            public void onDismiss() {
                mViewMask.setVisibility(View.GONE);
            }
        });
        mImgAvatar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The panel opens or closes only when the network is available; otherwise a
                // network error toast is shown and the panel is left as it is.
                if (SysUtils.isNetAvailable(MyAccountActivity.this)) {
                    if (mPhoto.isShow()) {
                        mPhoto.dismiss();
                    } else {
                        mPhoto.show();
                    }
                } else {
                    SysUtils.showToast(MyAccountActivity.this, getResources().getString(R.string.net_error));
                }
            }
        });
        // 实现dialog中的两个线性控件
        View view = mPhoto.getView();
        dialogPhoto = (TextView) view.findViewById(R.id.dialog_photo);
        dialog_picture = (TextView) view.findViewById(R.id.dialog_picture);

        dialog_picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开选择,本地picture
                Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
                openAlbumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                // The name is the current time in milliseconds plus ".jpg", written with commit so
                // it is stored before the album opens and onActivityResult can read it back.
                SharedPreferences share = getSharedPreferences("temp", Context.MODE_PRIVATE);
                String filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
                SharedPreferences.Editor editor = share.edit();
                editor.putString("tempName", filename);
                editor.commit();
                // 与拍照共用请求码0，返回后进入裁剪
                startActivityForResult(openAlbumIntent, 0);
            }
        });
        dialogPhoto.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 打开摄像头拍照
                int REQUEST_CODE = 0;
                Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                SharedPreferences share = getSharedPreferences("temp", Context.MODE_PRIVATE);
                String filename = String.valueOf(System.currentTimeMillis()) + ".jpg";
                SharedPreferences.Editor editor = share.edit();
                editor.putString("tempName", filename);
                editor.commit();

                // The camera is told to write its picture to this file in the external storage
                // root; onActivityResult rebuilds the same path from the stored name when the
                // result carries no data.
                Uri imguri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), filename));
                openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imguri);
                startActivityForResult(openCameraIntent, REQUEST_CODE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                showCancelDialog();
                break;
            case R.id.linear_finsh:
                // backVerification runs first so hasEdit reflects the current field text before
                // choosing between the leave dialog and going back directly.
                backVerification();
                if (hasEdit) {
                    showDialog();
                } else {
                    back();
                }
                break;
            case R.id.sex_linear:
                // The label currently shown is passed as "sex"; the reply is read in
                // onActivityResult's branch for results other than RESULT_OK, which parses
                // "TextValue".
                Intent sexIntent = new Intent(MyAccountActivity.this, MyAccountUserSexActivity.class);
                sexIntent.putExtra("sex", mUserSex.getText().toString());
                startActivityForResult(sexIntent, 1001);
                SysUtils.goIn(MyAccountActivity.this);
                break;
            case R.id.linear_right:
                submitData();
                break;
            default:
                break;
        }
    }

    /**
     * 提交数据
     */
    private void submitData() {

        // Runs on success: JSONManager unwraps the response, and the returned name, gender, qq and
        // email replace the stored values. If any key is missing, getString throws before commit,
        // so nothing is stored; FINISH is still sent after the catch.
        Response.Listener<JSONObject> listener = new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, "返回值：" + response);
                JSONManager jsonManager = new JSONManager();
                jsonManager.isGotJSONObject(response);
                JSONObject jsonObject = jsonManager.getJsonData();
                try {
                    SharedPreferences.Editor editor = mPersonInfo.edit();
                    editor.putString("name", jsonObject.getString("name"));
                    editor.putString("gender", jsonObject.getString("gender"));
                    editor.putString("qq", jsonObject.getString("qq"));
                    editor.putString("email", jsonObject.getString("email"));
                    editor.commit();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                mHandler.sendEmptyMessage(FINISH);
            }
        };

        // On failure the loading dialog is cancelled and SysUtils reports the error; the screen
        // stays open with the edits kept.
        Response.ErrorListener errorListener = new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (mRotateLoadingDialog != null) {
                    mRotateLoadingDialog.cancel();
                }
                SysUtils.errorMsgCode(error, MyAccountActivity.this);
            }
        };

        Map<String, String> map = new HashMap<String, String>();
        // Maps the label back to the stored codes: 男 gives "2", 女 gives "1", and any other label
        // sends an empty gender.
        String sex = mUserSex.getText().toString().trim();
        String gender = "";
        if (sex.equals("男")) {
            gender = "2";
        } else if (sex.equals("女")) {
            gender = "1";
        }
        map.put("name", mUserName.getText().toString().trim());
        map.put("gender", gender);
        // Email and QQ lose every space, not only the ends: "12 345 678" is sent as "12345678";
        // the name is only trimmed.
        map.put("email", mUserEmail.getText().toString().replace(" ", ""));
        map.put("qq", mUserQQ.getText().toString().replace(" ", ""));

        // The request is built before any check, but it is queued only when the network is up and
        // verificationData leaves mFlag true.
        JsonObjectPostRequest requests = new JsonObjectPostRequest(this, Global.postUpdateUserInfo, listener,
                errorListener, map);
        Log.e("flag", "flag=" + mFlag);
        if (SysUtils.isNetAvailable(MyAccountActivity.this)) {
            // This must run before mFlag is read: it sets mFlag and mErrorString for this call.
            verificationData();
            if (mFlag) {
                // The loading dialog is kept in mRotateLoadingDialog so the success handler and
                // the error listener can cancel it.
                mRotateLoadingDialog = SysUtils.initRotateDialog(this);
                mQueue.add(requests);
            } else {
                SysUtils.showToast(MyAccountActivity.this, mErrorString);
            }
        } else {
            SysUtils.showToast(MyAccountActivity.this, "网络异常");
        }
    }

    /**
     * 回退验证
     */
    private void backVerification() {

        // The name is compared as typed, so a trailing space counts as an edit, while QQ and email
        // are trimmed first. A field that matches its stored value never clears an earlier
        // hasEdit.
        if (!mUserName.getText().toString().equals(mPersonInfo.getString("name", ""))) {
            hasEdit = true;
        }
        if (!mUserQQ.getText().toString().trim().equals(mPersonInfo.getString("qq", ""))) {
            hasEdit = true;
        }
        if (!mUserEmail.getText().toString().trim().equals(mPersonInfo.getString("email", ""))) {
            hasEdit = true;
        }
    }

    /**
     * 验证数据
     */
    private void verificationData() {

        // 验证QQ,Email格式
        mFlag = true;
        // An empty QQ passes; a non-empty one must satisfy SysUtils.isQQ. A format failure also
        // sets hasEdit, so leaving afterwards prompts.
        mUserQQValue = mUserQQ.getText().toString().replace(" ", "");
        if (!mUserQQValue.equals("") && !SysUtils.isQQ(mUserQQValue)) {
            mErrorString = "请输入正确的qq号";
            hasEdit = true;
            mFlag = false;
        } else if (!mUserQQValue.equals(mPersonInfo.getString("qq", ""))) {
            hasEdit = true;
        }
        mUserEmailValue = mUserEmail.getText().toString().replace(" ", "");
        // Same rule as the QQ check but with SysUtils.isEmail; its message overwrites a QQ message
        // set just above.
        if (!mUserEmailValue.equals("") && !SysUtils.isEmail(mUserEmailValue)) {
            hasEdit = true;
            mFlag = false;
            mErrorString = "请输入正确的email";
        } else if (!mUserEmailValue.equals(mPersonInfo.getString("email", ""))) {
            hasEdit = true;
        }

        if (!mUserName.getText().toString().equals(mPersonInfo.getString("name", ""))) {
            hasEdit = true;
        }

    }

    public void showavatar() {

        // "-1" marks that no local avatar path is stored; in that case the avatar URL from
        // preferences is fetched instead.
        String avatarpath = mPersonInfo.getString("localavatar", "-1");
        if (!avatarpath.equals("-1")) {
            Bitmap bitmap = ImageTools.getPhotoFromSDCard(avatarpath);
            mImgAvatar.setImageBitmap(bitmap);
        } else {
            Log.e(TAG, avatarpath);
            String netavatar = mPersonInfo.getString("avatar", "");
            // A maximum width and height of 0 tell Volley not to scale the image, and RGB_565 uses
            // two bytes per pixel; on any load error the default user drawable is shown.
            ImageRequest imageRequest = new ImageRequest(netavatar, new Response.Listener<Bitmap>() {
                @Override
                public void onResponse(Bitmap response) {
                    mImgAvatar.setImageBitmap(response);
                }
            }, 0, 0, Bitmap.Config.RGB_565, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    mImgAvatar.setImageResource(R.drawable.user);
                }
            });

            // With no stored URL no request is queued, and the image view keeps what the layout
            // gave it.
            if (!netavatar.equals("")) {
                mQueue.add(imageRequest);
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Closes the picker panel whatever the result, including the sex page's reply.
        mPhoto.dismiss();
        if (resultCode == RESULT_OK) {

            SharedPreferences share = getSharedPreferences("temp", Context.MODE_PRIVATE);
            // The name saved before the camera or album was launched; an empty string if none was
            // ever saved.
            String fileName = share.getString("tempName", "");
            switch (requestCode) {
                case 0:
                    // 启动裁剪界面

                    Uri uri = data != null && data.getData() != null ? data.getData() : Uri.fromFile(new File(
                            Environment.getExternalStorageDirectory(), fileName));
                    cropImage(uri, 500, 500, 1);
                    break;
                case 1:
                    // 处理照片
                    Bitmap photo = null;
                    // The crop result is first read as a file path from the data URI; when that
                    // yields no bitmap, the "data" extra asked for by return-data is used.
                    Uri photoUri = data.getData();
                    if (photoUri != null) {
                        photo = BitmapFactory.decodeFile(photoUri.getPath());
                    }
                    if (photo == null) {
                        Bundle extra = data.getExtras();
                        if (extra != null) {
                            photo = (Bitmap) extra.get("data");
                            ByteArrayOutputStream stream = new ByteArrayOutputStream();
                            if (photo != null) {
                                photo.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                            }
                        }
                    }
                    // 相册功能/剪切；
                    mImgAvatar.setImageBitmap(photo);
                    // Marks the avatar for upload and hands the bitmap to ImageTools with the
                    // remembered file name and "img", so the name chosen at launch follows the
                    // picture through the crop.
                    ImageTools.isUpload = true;
                    ImageTools.savePhotoToSDCard(this, photo, fileName, "img");
                    break;
                default:
                    break;
            }
        } else {
            // 性别选择页面返回的结果
            try {
                // "1" shows 女 and any other value 男. If data is null the flags stay as they were;
                // if the extra is missing, value.equals throws after the flags are set, the
                // exception is caught and the label is unchanged.
                String value = data.getStringExtra("TextValue");
                Log.e("***", "返回值=" + value);
                mFlag = true;
                hasEdit = true;
                if (value.equals("1")) {
                    mUserSex.setText("女");
                } else {
                    mUserSex.setText("男");
                }
            } catch (Exception e) {
            }

        }
    }

    public void cropImage(Uri uri, int outputX, int outputY, int requestCode) {
        // Uses the common camera crop action with a 1:1 aspect and a 300 by 300 JPEG output, with
        // face detection off; return-data asks for the bitmap in the result's "data" extra.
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
    protected void onPause() {
        super.onPause();
        // Any pause, including the one before another activity opens, marks the next onResume as a
        // return.
        mIsBack = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // On return, name, QQ and email are refilled from the saved preferences only when no
        // unsaved edit is pending. Sex is not refilled, so a picked sex stays.
        backVerification();
        if (mIsBack && !hasEdit) {
            updatedata();
        }
    }

    private void updatedata() {
        // Missing keys give empty strings; the phone number goes through SysUtils.formatPhone into
        // a plain text view, not an edit field.
        String name = mPersonInfo.getString("name", "");
        String mobile = mPersonInfo.getString("mobile", "");
        String email = mPersonInfo.getString("email", "");
        String qq = mPersonInfo.getString("qq", "");
        mUserName.setText(name);
        mUserPhone.setText(SysUtils.formatPhone(mobile));
        mUserEmail.setText(email);
        mUserQQ.setText(qq);
    }

    private void showDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Confirming goes through mHandler with ISDISMISS, which calls back() on the main
                // thread; the negative button only closes the dialog and keeps the edits.
                mHandler.sendEmptyMessage(ISDISMISS);
            }
        };

        DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        SysUtils.alertDialog(listener, listenerNegative, this, "提示", "您没有保存个人信息，确定返回？", "确定", "取消");

    }

    private void showCancelDialog() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                SysUtils.userActionAdd("023904", MyAccountActivity.this);
                // Both services get the uid read before it is reset below, so they receive the
                // account being left rather than "0".
                Intent intent = new Intent(MyAccountActivity.this, ActionService.class);
                intent.putExtra("uid", mPersonInfo.getString("uid", "0"));
                startService(intent);

                Intent logOutIntent = new Intent(MyAccountActivity.this, LogOutService.class);
                logOutIntent.putExtra("uid", mPersonInfo.getString("uid", "0"));
                startService(logOutIntent);

                SharedPreferences.Editor editor = mPersonInfo.edit();
                // uid goes back to "0" and projectId is cleared, written synchronously with commit
                // before LoginActivity starts.
                editor.putString("uid", "0");
                editor.putString("projectId", "");
                editor.commit();
                startActivity(new Intent(MyAccountActivity.this, LoginActivity.class));
                SysUtils.goIn(MyAccountActivity.this);
            }
        };

        DialogInterface.OnClickListener listenerNegative = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        };

        String str = "切换账号后不会删除任何历史数据，下次登录依然可以使用本账号";
        SysUtils.alertDialog(listener, listenerNegative, this, "提示", str, "切换账号", "取消");

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Every key other than back goes to the parent handler. Back returns false
        // only when the unsaved-changes dialog is shown.
        boolean backFlag = true;
        // Only the key-down of back acts here, and backVerification refreshes hasEdit before the
        // choice between prompting and leaving.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            backVerification();
            if (hasEdit) {
                showDialog();
                backFlag = false;
            } else {
                back();
            }
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(keyCode, event);
        }
        return backFlag;
    }

    @Override
    protected void onDestroy() {
        // Stops the request queue created in initview, halting its dispatcher threads before the
        // activity is destroyed.
        mQueue.stop();
        super.onDestroy();
    }

}
