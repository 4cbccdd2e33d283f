package com.lorneRex.HaojuDm.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.utils.Log;
import com.lorneRex.HaojuDm.utils.SysUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 把手机里与客户的通话记录和短信存入沟通记录表，再交给UpLoadingContactService上传，完成后停止
 */
public class SMsgAndPhoneRecordService extends Service {

	private static final String TAG = "SMsgAndPhoneRecordService";
	/**
	 * 同时被首页和主框架启动时只读一次
	 */
	private boolean mIsRunning = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (!mIsRunning) {
			mIsRunning = true;
			new Thread(new Runnable() {
				@Override
				public void run() {
					int count = loadRecords();
					Log.e(TAG, "新增通话短信记录" + count + "条");
					// 只上传沟通记录
					Intent upload = new Intent(SMsgAndPhoneRecordService.this,
							UpLoadingContactService.class);
					upload.putExtra("isSinglCommunication", true);
					startService(upload);
					stopSelf();
				}
			}).start();
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 读取每个客户号码的通话和短信记录，已存过的（号码、时间、类型相同）跳过
	 */
	private int loadRecords() {
		List<AppContact> contacts = new ContactDao(this).getCustomer("select * from appContact where");
		CommunicationDao communicationDao = new CommunicationDao(this);
		String[] uidProjectId = SysUtils.getUidProjectId(this);
		String sql = "select * from Communication where phoneNum=? and time=? and type=? and uid=? and projectId=?";
		int count = 0;
		for (AppContact contact : contacts) {
			String mobile = SysUtils.phoneFormatt(contact.getMobile());
			List<Communication> records = new ArrayList<Communication>();
			records.addAll(SysUtils.getCall(this, mobile, contact.getName()));
			records.addAll(SysUtils.getSmsInPhone(this, mobile, contact.getName()));
			for (Communication record : records) {
				String[] args = { record.getPhoneNum(), record.getTime(), record.getType(),
						uidProjectId[0], uidProjectId[1] };
				if (communicationDao.findCommunicationType(sql, args).isEmpty()) {
					record.setClientId(contact.getcId());
					communicationDao.insertCid(record);
					count++;
				}
			}
		}
		return count;
	}
}
