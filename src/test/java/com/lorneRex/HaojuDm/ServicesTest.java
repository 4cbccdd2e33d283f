/*
 * Exercises the app's background work against the in-process backend Store. Each test signs in,
 * then seeds or changes store rows, or phone calls and messages through PhoneStore. It then fires
 * alarms or starts services and polls with App.until until local DAOs, broadcasts, alarms or
 * notifications show the expected state. sync() is the shared step: it fires the app's alarms,
 * runs services and returns the newest "HaojuDm.index" broadcast, whose tab extras carry counts.
 * Several waits call App.runServices inside the polling loop, so that work queued by earlier work
 * also gets run.
 */
package com.lorneRex.HaojuDm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.CallLog;
import android.widget.ListView;

import com.lorneRex.HaojuDm.dao.ActionDao;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dao.MyGroupDao;
import com.lorneRex.HaojuDm.dao.MySmsTemplateDao;
import com.lorneRex.HaojuDm.dao.PushClientDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.dao.TransactionDao;
import com.lorneRex.HaojuDm.dialog.LoadingDialog;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.model.MyGroup;
import com.lorneRex.HaojuDm.model.MySmsTemplate;
import com.lorneRex.HaojuDm.model.RemindModel;
import com.lorneRex.HaojuDm.service.DailyPushService;
import com.lorneRex.HaojuDm.service.FxService;
import com.lorneRex.HaojuDm.service.UpLoadingContactService;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.view.SplashActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import backend.Store;

/** The background services, each started the way the app starts it, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

	/**
	 * This is the action of the broadcast that ends a sync. sync() compares how many were seen
	 * before and after, so an older broadcast cannot satisfy it.
	 */
	private static final String INDEX = "HaojuDm.index";

	@Test
	public void dictionariesOfAllSixteenTypesAreStored() throws Exception {
		SlidingMeunActivity home = App.signIn();
		// The loading dialog must be showing before services run and dismissed once the
		// dictionaries are stored, as the last assertion checks.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading instanceof LoadingDialog && loading.isShowing());
		App.runServices();
		App.until(() -> !broadcasts("com.getdictionary.success").isEmpty());
		DictionaryDao dictionaries = new DictionaryDao(home);
		// Every type from 1 to 16 inclusive must have at least one stored entry.
		for (int type = 1; type <= 16; type++) {
			assertFalse("type " + type, dictionaries.getDictionary(type).isEmpty());
		}
		assertEquals("庐阳区", dictionaries.getDesignation("340103", 1));
		// The flag in the "logs" preferences records that the dictionary load completed.
		assertTrue(home.getSharedPreferences("logs", 0).getBoolean("100111dicionary", false));
		assertFalse(loading.isShowing());
	}

	@Test
	public void syncPullsWhatWasAddedChangedAndRemovedElsewhere() throws Exception {
		SlidingMeunActivity home = App.signIn();
		Store store = App.store();
		// The new client copies 5001's JSON, so every field the app reads is present. Only id,
		// name, mobile and star flag are overridden.
		store.add("client", "9001", "11", 1001, copy("client", "5001").put("clientId", "9001").put("name", "钱七").put("mobile", "13900000007")
				.put("isStar", "0"));
		store.add("record", "9002", "11", 1001, new JSONObject().put("communicateId", "9002").put("clientId", 5001).put("name", "王五")
				.put("mobile", "13900000001").put("communicateType", "1").put("content", "约周六看房").put("duration", "60")
				.put("communicateTime", "2026-01-05 15:30:00"));
		store.add("deal", "9003", "11", 1001, new JSONObject().put("dealId", "9003").put("clientId", "5001").put("clientName", "王五")
				.put("mobile", "13900000001").put("mobileArea", "安徽合肥").put("dealType", 1).put("dealStatus", 1).put("processTime", "2026-01-06")
				.put("totalPrice", "1200000").put("unitPrice", "12000").put("downPayment", "360000").put("privilege", "").put("comment", "")
				.put("paymentMethod", "1").put("roomNum", "101").put("roomId", "31").put("blockId", "3").put("blockName", "3栋")
				.put("hasReceiptMoney", "0"));
		store.add("tips", "9004", "11", 1001, tip("9004", "回访王五", 1893456000L, 0));
		// Reminder 9007 has an empty timestamp. The sync must still finish and store the other
		// rows.
		store.add("tips", "9007", "11", 1001, tip("9007", "再约王五", 1893456000L, 0).put("timestamp", ""));
		store.add("smsModule", "9005", "", 1001, new JSONObject().put("moduleId", "9005").put("smsContent", "周末开盘，欢迎到访"));
		store.add("tag", "9006", "", 1001, new JSONObject().put("tagId", "9006").put("tagName", "学区房"));
		Intent counts = sync();
		assertEquals("3 1 2", counts.getStringExtra("tab5") + " " + counts.getStringExtra("tab6") + " " + counts.getStringExtra("tab8"));
		// The home screen's client count shows the three clients after the sync.
		assertEquals("3", App.text(home, R.id.allclint));
		assertEquals("钱七", new ContactDao(home).getOne(9001).getName());
		assertEquals("约周六看房", new CommunicationDao(home).findCommunicationByMobile(5001).get(0).getRemark());
		assertEquals(1, new TransactionDao(home).getAll("select * from transactiontable where dealid=?", new String[] { "9003" }).size());
		assertEquals(0, reminder(home, "9004").getIsComplete());
		assertEquals("周末开盘，欢迎到访", template(home, "9005").getTemplateName());
		assertEquals("学区房", group(home, "9006").getGroupName());

		// Edits are made on the live row data and followed by touch, while removals go through
		// remove. The second sync must reflect both kinds.
		Store.Row wang = store.get("client", "5001");
		wang.data.put("name", "王五一").put("isStar", "0");
		store.touch(wang);
		store.remove("client", "5002");
		store.get("record", "9002").data.put("content", "改约周日");
		store.touch(store.get("record", "9002"));
		store.remove("deal", "9003");
		store.get("tips", "9004").data.put("isComplete", 1);
		store.touch(store.get("tips", "9004"));
		store.remove("smsModule", "9005");
		store.get("tag", "9006").data.put("tagName", "学区");
		store.touch(store.get("tag", "9006"));
		counts = sync();
		// tab5 drops from 3 to 2 after client 5002 is removed.
		assertEquals("2 0", counts.getStringExtra("tab5") + " " + counts.getStringExtra("tab6"));
		assertEquals("王五一", new ContactDao(home).getOne(5001).getName());
		assertNull(new ContactDao(home).getOne(5002));
		assertEquals("改约周日", new CommunicationDao(home).findCommunicationByMobile(5001).get(0).getRemark());
		assertEquals(0, new TransactionDao(home).getAll("select * from transactiontable where dealid=?", new String[] { "9003" }).size());
		assertEquals(1, reminder(home, "9004").getIsComplete());
		assertNull(template(home, "9005"));
		assertEquals("学区", group(home, "9006").getGroupName());
	}

	@Test
	public void dailyPushStoresPushedClientsAndFillsTheHomeList() throws Exception {
		SlidingMeunActivity home = App.signIn();
		// a new batch (push id 2): a client of a colleague and one of ours
		App.store().add("push", "2", "11", 1001, new JSONObject().put("clientPushId", 2).put("clientId", "5101").put("pushReason", "近期来电咨询"));
		App.store().add("push", "3", "11", 1001, new JSONObject().put("clientPushId", 2).put("clientId", "5001").put("pushReason", "再次到访"));
		// the next start of the app asks for the pushes after the last one it has (history, type 1)
		Robolectric.buildActivity(SplashActivity.class).setup();
		App.wait(900);
		App.runServices();
		// Reaching lastPushId 2 shows the batch was fetched. Client 5101 is stored as a contact,
		// yet the push list stays empty until the type 2 start below.
		App.until(() -> home.getSharedPreferences("logs", 0).getInt("lastPushId", 0) == 2);
		assertEquals("孙七", new ContactDao(home).getOne(5101).getName());
		assertTrue(new PushClientDao(home).getAll().isEmpty());

		Intent daily = new Intent(home, DailyPushService.class).putExtra("type", 2);
		Robolectric.buildService(DailyPushService.class, daily).create().startCommand(0, 1);
		ListView pushes = (ListView) home.findViewById(R.id.list_push_client);
		// the home list shows the newest batch only
		App.until(() -> pushes.getAdapter() != null && pushes.getAdapter().getCount() == 2);
		assertEquals("孙七", new PushClientDao(home).getAll().get(0).getName());
	}

	@Test
	public void recordedActionsAreUploadedThenRemoved() throws Exception {
		SlidingMeunActivity home = App.signIn();
		ListView menu = (ListView) home.findViewById(R.id.left_menu);
		// Tapping left-menu row 1 records action code 020801 locally.
		menu.performItemClick(null, 1, 1);
		App.wait(10);
		assertTrue(new ActionDao(home).getAll().toString().contains("\"020801\""));
		// Services run again on every poll until the local action table is empty. Only then is the
		// store checked for the uploaded code.
		App.until(() -> {
			App.runServices();
			return new ActionDao(home).getAll().length() == 0;
		});
		StringBuilder codes = new StringBuilder();
		for (Store.Row action : App.store().rows("action", "11", 1001)) {
			codes.append(action.data.getString("code")).append(' ');
		}
		assertTrue(codes.toString(), codes.toString().contains("020801"));
	}

	@Test
	public void callsAndMessagesWithClientsBecomeUploadedFollowUps() throws Exception {
		SlidingMeunActivity home = App.signIn();
		// Registering PhoneStore under both authorities routes the app's call-log and SMS queries
		// to in-memory tables.
		Robolectric.setupContentProvider(PhoneStore.class, "call_log");
		Robolectric.setupContentProvider(PhoneStore.class, "sms");
		Calendar at = Calendar.getInstance();
		at.set(2026, Calendar.JANUARY, 5, 15, 30, 0);
		at.set(Calendar.MILLISECOND, 0);
		ContentResolver phone = home.getContentResolver();
		// The spaced number still matches client 5001's mobile. 13700000000 belongs to no client
		// and must never be uploaded.
		phone.insert(CallLog.Calls.CONTENT_URI, call("139 0000 0001", CallLog.Calls.OUTGOING_TYPE, at.getTimeInMillis(), 75));
		phone.insert(CallLog.Calls.CONTENT_URI, call("13700000000", CallLog.Calls.INCOMING_TYPE, at.getTimeInMillis(), 30));
		ContentValues sms = new ContentValues();
		// The +86-prefixed address still ends up under client 5002.
		sms.put("address", "+8613900000002");
		sms.put("body", "周末来看房");
		// One hour after the call, so the message time reads 16:30:00.
		sms.put("date", at.getTimeInMillis() + 3600000);
		sms.put("type", 1);
		phone.insert(Uri.parse("content://sms/"), sms);

		// started by the home screen and by its index page: Android hands both starts to one instance
		App.until(() -> {
			App.runServices();
			CommunicationDao records = new CommunicationDao(home);
			return records.findCommunicationByMobile(5001).size() + records.findCommunicationByMobile(5002).size() == 2
					&& records.noServerIdCommunication().isEmpty();
		});
		Communication call = new CommunicationDao(home).findCommunicationByMobile(5001).get(0);
		// The outgoing call is stored as type 2 with its 75-second duration, and the message as
		// type 3.
		assertEquals("2 2026-01-05 15:30:00 75", call.getType() + " " + call.getDate() + " " + call.getTime() + " " + call.getCallDuration());
		Communication message = new CommunicationDao(home).findCommunicationByMobile(5002).get(0);
		assertEquals("3 16:30:00 周末来看房", message.getType() + " " + message.getTime() + " " + message.getRemark());
		// uploaded() reads the store row under the server id that the local record was given.
		assertEquals("5001 2 2026-01-05 15:30:00 75", uploaded(call.getCommunicationId()));
		assertEquals("5002 3 2026-01-05 16:30:00 周末来看房", uploaded(message.getCommunicationId()));
		for (Store.Row r : App.store().rows("record", "11", 1001)) {
			assertFalse(r.data.getString("mobile").equals("13700000000"));
		}

		// a message stored while an upload is on its way is kept for the next upload
		CommunicationDao records = new CommunicationDao(home);
		// The first message is pending when the single upload starts. The second is inserted after
		// services ran, so exactly that later one must remain without a server id.
		records.insertCid(message("2026-01-06 09:00:00", "看房前再确认"));
		home.startService(new Intent(home, UpLoadingContactService.class).putExtra("isSinglCommunication", true));
		App.runServices();
		records.insertCid(message("2026-01-06 10:00:00", "带家人来"));
		App.until(() -> records.noServerIdCommunication().size() < 2);
		List<Communication> left = records.noServerIdCommunication();
		assertEquals(1, left.size());
		assertEquals("带家人来", left.get(0).getRemark());
	}

	@Test
	public void theNextUnfinishedReminderRingsAndItsTapOpensTheApp() throws Exception {
		SlidingMeunActivity home = App.signIn();
		// Reminder timestamps are in seconds and alarm times in milliseconds, hence the × 1000
		// below.
		long now = System.currentTimeMillis() / 1000;
		// Reminder 9101 is marked complete, so it never gets the alarm despite being the earliest
		// at now + 600.
		App.store().add("tips", "9101", "11", 1001, tip("9101", "已约好签约", now + 600, 1));
		App.store().add("tips", "9102", "11", 1001, tip("9102", "回访看房", now + 3600, 0));
		assertEquals((now + 3600) * 1000, ring(home).triggerAtTime);
		// an earlier reminder takes the alarm over, with its own text
		App.store().add("tips", "9103", "11", 1001, tip("9103", "带身份证复印件", now + 1800, 0));
		// 9103 at now + 1800 comes before 9102 at now + 3600, so it takes the alarm.
		ShadowAlarmManager.ScheduledAlarm ring = ring(home);
		assertEquals((now + 1800) * 1000, ring.triggerAtTime);

		ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// This drains every start recorded so far, so the next read shows only what the
		// notification tap opens.
		while (app.getNextStartedActivity() != null) {
			// what the restart opened
		}
		// Sending the alarm's PendingIntent starts FxService, which runServices then executes.
		ring.operation.send();
		App.runServices();
		NotificationManager notices = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification is posted under the id R.string.app_name.
		Notification notice = shadowOf(notices).getNotification(R.string.app_name);
		assertEquals("王五/带身份证复印件", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		notice.contentIntent.send();
		assertEquals(SplashActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
	}

	/** Syncs, restarts the app from the launcher and returns the reminder alarm that it sets. */
	private static ShadowAlarmManager.ScheduledAlarm ring(Context home) throws Exception {
		// Several alarms may be scheduled. The loop keeps the last one whose intent targets
		// FxService.
		sync();
		Robolectric.buildActivity(SplashActivity.class).setup();
		App.wait(900);
		App.runServices();
		AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		ShadowAlarmManager.ScheduledAlarm ring = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			if (FxService.class.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
				ring = alarm;
			}
		}
		assertNotNull(ring);
		return ring;
	}

	@Test
	public void homeOffersANewVersionAndDownloadsIt() throws Exception {
		App.signIn();
		// offerVersion returns the package bytes. Its space-separated notes appear in the dialog
		// one per line.
		byte[] apk = App.offerVersion("通话记录同步 推送提醒");
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		App.wait(900);
		App.next(splash, SlidingMeunActivity.class);
		App.until(() -> App.inDialog("升级") != null);
		assertNotNull(App.inDialog("通话记录同步\n推送提醒\n"));
		App.upgrade(apk);
	}

	/** Fires the app's 30-minute alarm, runs GetDataService and returns its "HaojuDm.index" broadcast. */
	private static Intent sync() throws Exception {
		// Counting before firing ensures the wait ends only on a broadcast sent by this sync.
		int before = broadcasts(INDEX).size();
		App.fireAlarms();
		App.runServices();
		App.until(() -> broadcasts(INDEX).size() > before);
		List<Intent> all = broadcasts(INDEX);
		// The newest matching broadcast carries this sync's counts.
		return all.get(all.size() - 1);
	}

	private static List<Intent> broadcasts(String action) {
		List<Intent> out = new ArrayList<Intent>();
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				out.add(i);
			}
		}
		return out;
	}

	private JSONObject copy(String table, String id) throws Exception {
		// The copy goes through toString, so later puts leave the stored row untouched.
		return new JSONObject(App.store().get(table, id).data.toString());
	}

	private String uploaded(String serverId) throws Exception {
		JSONObject r = App.store().get("record", serverId).data;
		return r.getInt("clientId") + " " + r.getString("communicateType") + " " + r.getString("communicateTime") + " "
				+ (r.getString("communicateType").equals("3") ? r.getString("content") : r.getString("duration"));
	}

	private static JSONObject tip(String id, String content, long timestamp, int complete) throws Exception {
		// remindTime and actionTime are formatted from the seconds timestamp in the default time
		// zone.
		return new JSONObject().put("remindId", id).put("clientId", "5001").put("name", "王五").put("content", content)
				.put("isComplete", complete).put("remindType", 1).put("remindTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(timestamp * 1000))
				.put("actionTime", new SimpleDateFormat("yyyy-MM-dd").format(timestamp * 1000))
				.put("timestamp", String.valueOf(timestamp));
	}

	private static RemindModel reminder(Context c, String id) {
		// get(0) throws when the reminder is absent, so callers use this only for reminders that
		// must exist.
		return new RemindDao(c).getAll("select * from remind where remindid=?", new String[] { id }).get(0);
	}

	private static MySmsTemplate template(Context c, String id) {
		// This is a linear search by id. Returning null lets the tests assert that a removed
		// template is gone.
		for (MySmsTemplate t : new MySmsTemplateDao(c).getAllMySmsTemplate()) {
			if (id.equals(t.getTemplateId())) {
				return t;
			}
		}
		return null;
	}

	private static MyGroup group(Context c, String id) {
		for (MyGroup g : new MyGroupDao(c).getAllMyGroup()) {
			if (id.equals(g.getGroupId())) {
				return g;
			}
		}
		return null;
	}

	/** A message with 王五 as the call and SMS reader stores it. */
	private static Communication message(String time, String text) {
		Communication m = new Communication();
		m.setClientId(5001);
		m.setName("王五");
		m.setType("3");
		m.setPhoneNum("13900000001");
		m.setTime(time);
		m.setRemark(text);
		return m;
	}

	private static ContentValues call(String number, int type, long date, int duration) {
		ContentValues v = new ContentValues();
		v.put("number", number);
		v.put("type", type);
		v.put("date", date);
		v.put("duration", duration);
		return v;
	}

}
