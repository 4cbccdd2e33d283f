/*
 * Tests follow-ups, reminders with their alarm and notification, deals with progress entries, the
 * client analysis charts, notices and pushes under Robolectric. Most screens are built straight
 * from the intent that their caller recorded, through build() and pick(), and their result is
 * handed back with App.reply. Two fields carry state between steps: home is set first in every
 * test, and client() stores the details controller that the tab helpers then work on, so client()
 * must run before dealTab, addDeal or addReminder. After an add or edit, details.pause().resume()
 * cycles the details screen before its tab is read again. Checks compare server rows from
 * App.store() with the local DAO tables and the rows that the lists build.
 */
package com.lorneRex.HaojuDm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.achartengine.GraphicalView;
import com.achartengine.chart.BarChart;
import com.achartengine.chart.PieChart;
import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.dao.TransactionDao;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.model.RemindModel;
import com.lorneRex.HaojuDm.model.TransactionModel;
import com.lorneRex.HaojuDm.service.DailyPushService;
import com.lorneRex.HaojuDm.service.FxService;
import com.lorneRex.HaojuDm.slidingmenu.AllCustomerCommunication;
import com.lorneRex.HaojuDm.slidingmenu.AllTransactionFragment;
import com.lorneRex.HaojuDm.slidingmenu.Clientele;
import com.lorneRex.HaojuDm.slidingmenu.IndexActivity;
import com.lorneRex.HaojuDm.slidingmenu.RemindfriendsFragment;
import com.lorneRex.HaojuDm.slidingmenu.SettingFragment;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.view.ChooseRoomActivity;
import com.lorneRex.HaojuDm.view.CustomderDetais;
import com.lorneRex.HaojuDm.view.CustomerAnalyseActivity;
import com.lorneRex.HaojuDm.view.DetailsEditCommunicate;
import com.lorneRex.HaojuDm.view.HaojuPushClientActivity;
import com.lorneRex.HaojuDm.view.RemindEdit;
import com.lorneRex.HaojuDm.view.RoomUserInputActivity;
import com.lorneRex.HaojuDm.view.SelectClientele;
import com.lorneRex.HaojuDm.view.SelectDictionaryPartActivity;
import com.lorneRex.HaojuDm.view.SplashActivity;
import com.lorneRex.HaojuDm.view.SystemNotificitionCenterActivity;
import com.lorneRex.HaojuDm.view.SystemPushClientActivity;
import com.lorneRex.HaojuDm.view.TextViewItemSelect;
import com.lorneRex.HaojuDm.view.TransactionEdit;
import com.lorneRex.HaojuDm.view.TransactionEditSelect;
import com.lorneRex.HaojuDm.view.TransactionScheduleActivity;
import com.lorneRex.HaojuDm.wheelview.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.function.Function;

import backend.Store;

/** Follow-ups, reminders and alarms, deals, client analysis, notices and pushes. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest {

	/**
	 * Set by the first line of every test; menu() and client() find their screens through it.
	 */
	private SlidingMeunActivity home;
	/**
	 * Set by client() to the controller of the details screen it built. dealTab, addDeal and
	 * addReminder work on it, and a second client() call replaces it.
	 */
	private ActivityController<CustomderDetais> details;

	/**
	 * Adds a follow-up on the client tab, then checks the header count under each call filter and
	 * the record in the all-follow-ups list.
	 */
	@Test
	public void followUpAddedOnClientTabShowsWithCallsAndInTheFilteredList() throws Exception {
		home = App.home();
		CustomderDetais wang = client("王五");
		ListView tab = (ListView) wang.findViewById(R.id.communication_list);
		// The header is rebuilt through the adapter rather than taken from the list's children.
		// Its count text names the active filter and the number of records.
		TextView count = (TextView) header(tab).findViewById(R.id.countTxt);
		App.until(() -> count.getText().toString().equals("沟通记录(0)"));
		header(tab).findViewById(R.id.tv_system_add).performClick();
		ShadowActivity.IntentForResult add = shadowOf(wang).getNextStartedActivityForResult();
		// The edit screen is built from the intent that the details screen recorded, client extras
		// included.
		DetailsEditCommunicate edit = build(add, DetailsEditCommunicate.class);
		App.type(edit, R.id.remind_content, "看了样板间");
		App.click(edit, R.id.tv_save);
		App.until(edit::isFinishing);
		assertEquals(edit.getString(R.string.add_tips), ShadowToast.getTextOfLatestToast());
		// 5001 has exactly one server record with the typed content, and the local copy carries
		// the same communicateId.
		Store.Row record = only(rowsOf("record", "5001"));
		assertEquals("看了样板间", record.data.getString("content"));
		assertEquals(5001, record.data.getInt("clientId"));
		Communication local = only(new CommunicationDao(home).findCommunicationByMobile(5001));
		assertEquals(record.data.getString("communicateId"), local.getCommunicationId());
		App.reply(wang, edit);
		App.until(() -> count.getText().toString().equals("沟通记录(1)"));

		// Under the header filter, 400 calls count 2 and cloud calls count 1. Picking 400 again
		// shows a loading dialog, and the count is read only after it closes.
		header(tab).findViewById(R.id.showPopupSearch).performClick();
		App.popup().findViewById(R.id.tv_400).performClick();
		App.until(() -> count.getText().toString().equals("400电话(2)"));
		header(tab).findViewById(R.id.showPopupSearch).performClick();
		App.popup().findViewById(R.id.tv_yun).performClick();
		App.until(() -> count.getText().toString().equals("云电话(1)"));
		header(tab).findViewById(R.id.showPopupSearch).performClick();
		App.popup().findViewById(R.id.tv_400).performClick();
		Dialog loading = ShadowDialog.getLatestDialog();
		App.until(() -> !loading.isShowing());
		assertEquals("400电话(2)", count.getText().toString());

		// Side menu row 2 is the list of all follow-ups. The new record is listed under type "2"
		// and gone under type "3".
		AllCustomerCommunication all = menu(2, AllCustomerCommunication.class);
		ListView list = (ListView) all.getView().findViewById(R.id.all_communication_list);
		App.until(() -> row(list, "看了样板间") >= 0);
		filtered(all.getView(), list, "看了样板间", "2", "3", item -> ((Communication) item).getType());
	}

	/**
	 * Edits and deletes a follow-up from the all-follow-ups list while another client has a
	 * visit-type record.
	 */
	@Test
	public void followUpEditedAndDeletedFromTheListKeepEachClientsOwnVisitFlag() throws Exception {
		home = App.home();
		// 王五's follow-up uses way "4", and 赵六's keeps the default way. 赵六's visit flag must stay
		// "0" through the add, the edit and the delete.
		addFollowUp("王五", "4", "到访看房");
		addFollowUp("赵六", null, "电话沟通");
		assertEquals("0", new ContactDao(home).getOne(5002).getVisit());

		AllCustomerCommunication all = menu(2, AllCustomerCommunication.class);
		ListView list = (ListView) all.getView().findViewById(R.id.all_communication_list);
		App.until(() -> row(list, "电话沟通") >= 0 && row(list, "到访看房") >= 0);
		// The row menu lives in a fragment of home, so the edit screen is recorded as started by
		// home.
		rowAction(list, "电话沟通", "编辑");
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		DetailsEditCommunicate edit = build(started, DetailsEditCommunicate.class);
		App.type(edit, R.id.remind_content, "电话沟通，约周末");
		App.click(edit, R.id.tv_save);
		App.until(edit::isFinishing);
		assertEquals(edit.getString(R.string.update_tips), ShadowToast.getTextOfLatestToast());
		// The server record is found through the local record's id, and both now hold the new
		// content.
		Store.Row record = App.store().get("record", only(new CommunicationDao(home).findCommunicationByMobile(5002)).getCommunicationId());
		assertEquals("电话沟通，约周末", record.data.getString("content"));
		assertEquals("电话沟通，约周末", only(new CommunicationDao(home).findCommunicationByMobile(5002)).getRemark());
		assertEquals("0", new ContactDao(home).getOne(5002).getVisit());
		App.reply(home, edit);
		App.until(() -> row(list, "电话沟通，约周末") >= 0);

		rowAction(list, "电话沟通，约周末", "删除");
		App.press("确定");
		// The delete removes only that record: 王五's stays listed, and the server row and the local
		// rows of 5002 are gone.
		App.until(() -> row(list, "电话沟通，约周末") < 0 && row(list, "到访看房") >= 0);
		assertNull(App.store().get("record", record.data.getString("communicateId")));
		assertEquals(0, new CommunicationDao(home).findCommunicationByMobile(5002).size());
		assertEquals("0", new ContactDao(home).getOne(5002).getVisit());
	}

	/**
	 * Opening 赵六 replaces the details field, yet an add started on 王五's screen still sends client
	 * 5001.
	 */
	@Test
	public void aClientScreenKeepsItsClientWhileAnotherOneIsOpen() throws Exception {
		home = App.home();
		CustomderDetais wang = client("王五");
		client("赵六");
		header((ListView) wang.findViewById(R.id.communication_list)).findViewById(R.id.tv_system_add).performClick();
		assertEquals(5001, ((AppContact) shadowOf(wang).getNextStartedActivityForResult().intent.getSerializableExtra("AppContactInfo")).getcId());
	}

	/**
	 * Each check of the follow-up form stops the save with its toast, and leaving with unsaved
	 * text asks first.
	 */
	@Test
	public void followUpChecksStopTheSaveWithTheirToasts() throws Exception {
		home = App.home();
		CustomderDetais wang = client("王五");
		ListView tab = (ListView) wang.findViewById(R.id.communication_list);
		header(tab).findViewById(R.id.tv_system_add).performClick();
		DetailsEditCommunicate edit = build(shadowOf(wang).getNextStartedActivityForResult(), DetailsEditCommunicate.class);
		ConnectivityManager net = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		// With no active network the save stops with a toast before the fields are checked; the
		// network is restored right after.
		shadowOf(net).setActiveNetworkInfo(null);
		App.click(edit, R.id.tv_save);
		assertEquals("网络失败", ShadowToast.getTextOfLatestToast());
		shadowOf(net).setActiveNetworkInfo(online);
		// The time and way fields are blanked one at a time, with the time put back first, so each
		// toast belongs to one empty field.
		String time = App.text(edit, R.id.timevalue);
		((TextView) edit.findViewById(R.id.timevalue)).setText("");
		App.click(edit, R.id.tv_save);
		assertEquals("请输入沟通时间", ShadowToast.getTextOfLatestToast());
		((TextView) edit.findViewById(R.id.timevalue)).setText(time);
		((TextView) edit.findViewById(R.id.wayvalue)).setText("");
		App.click(edit, R.id.tv_save);
		assertEquals("请选择沟通方式", ShadowToast.getTextOfLatestToast());
		App.type(edit, R.id.remind_content, "未保存");
		// Confirming the back dialog finishes the form without any server record for 5001.
		App.click(edit, R.id.left_iv);
		assertNotNull(App.inDialog("您没有保存沟通信息，确定返回？"));
		App.press("确定");
		assertTrue(edit.isFinishing());
		assertEquals(0, rowsOf("record", "5001").size());
	}

	/**
	 * Adds a reminder from the empty reminder list, then follows it to its alarm, the notification
	 * and the list filter.
	 */
	@Test
	public void reminderAddedFromTheListArmsAnAlarmWhoseNotificationOpensTheApp() throws Exception {
		home = App.home();
		RemindfriendsFragment list = menu(4, RemindfriendsFragment.class);
		list.getView().findViewById(R.id.nodata_btn).performClick();
		RemindEdit edit = App.next(home, RemindEdit.class);
		App.click(edit, R.id.remind_person);
		pick(edit, SelectClientele.class, p -> {
			ListView clients = (ListView) p.findViewById(R.id.clientele_list);
			App.until(() -> position(clients, "王五") >= 0);
			clients.performItemClick(null, position(clients, "王五"), 0);
		});
		App.click(edit, R.id.rel_remind_type);
		// Type id "1" is sent as remindType 1. The remind-time entry id "5" opens the date-time
		// wheel dialog read next.
		pick(edit, SelectDictionaryPartActivity.class, p -> tapId((ListView) p.findViewById(R.id.remeind_select_time), "1"));
		App.click(edit, R.id.remind_time);
		pick(edit, SelectDictionaryPartActivity.class, p -> tapId((ListView) p.findViewById(R.id.remeind_select_time), "5"));
		View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		WheelView year = (WheelView) wheels.findViewById(R.id.year);
		// Moving the year wheel one ahead keeps the picked time in the future; a year back is
		// refused, as reminderChecksStopTheSaveWithTheirToasts shows.
		year.setCurrentItem(year.getCurrentItem() + 1);
		wheels.findViewById(R.id.btn_datetime_sure).performClick();
		TextView remindTime = (TextView) edit.findViewById(R.id.edit_time);
		// The time field reads 无 until a time is chosen, and its text is what is sent to the
		// server as remindTime.
		App.until(() -> !remindTime.getText().toString().equals("无"));
		String time = remindTime.getText().toString();
		App.type(edit, R.id.remind_content, "带合同来签约");
		App.click(edit, R.id.linear_right);
		App.until(edit::isFinishing);
		assertEquals(edit.getString(R.string.add_tips), ShadowToast.getTextOfLatestToast());

		Store.Row tip = only(rowsOf("tips", "5001"));
		assertEquals("5001", tip.data.getString("clientId"));
		assertEquals(time, tip.data.getString("remindTime"));
		assertEquals(1, tip.data.getInt("remindType"));
		RemindModel saved = only(new RemindDao(home).getAll("select * from remind where clientid=?", new String[] { "5001" }));
		assertEquals("带合同来签约", saved.getContent());
		// The local reminder keeps the server timestamp, which is in seconds.
		assertEquals(tip.data.getLong("timestamp"), saved.getTimestamps());
		App.runServices();
		AlarmManager alarms = (AlarmManager) home.getSystemService(Context.ALARM_SERVICE);
		boolean armed = false;
		// An alarm counts only if it starts FxService at the timestamp in milliseconds, so a
		// timestamp of 1700000000 must trigger at 1700000000000.
		for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
			armed |= alarm.operation != null && FxService.class.getName().equals(
					shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())
					&& alarm.triggerAtTime == tip.data.getLong("timestamp") * 1000;
		}
		assertTrue(armed);
		// Firing the alarms and running the services posts a notification under id
		// R.string.app_name. Its text is the client name and the content joined by a slash, and
		// tapping it opens SplashActivity.
		App.fireAlarms();
		App.runServices();
		NotificationManager nm = (NotificationManager) home.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification shown = shadowOf(nm).getNotification(R.string.app_name);
		assertEquals("王五/带合同来签约", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

		ListView rows = (ListView) list.getView().findViewById(R.id.customer_remind_listview);
		// On the reminder list the new row is listed under type "1" and gone under type "2".
		filtered(list.getView(), rows, "带合同来签约", "1", "2", item -> String.valueOf(((RemindModel) item).getRemindType()));
	}

	/**
	 * Adds two reminders on the client tab, edits one, completes it offline and then online, and
	 * deletes the other.
	 */
	@Test
	public void reminderOnClientTabEditedCompletedAndDeleted() throws Exception {
		home = App.home();
		client("王五");
		ViewPager pager = (ViewPager) details.get().findViewById(R.id.vPager);
		// Page 2 of the details pager is the reminders tab, and its list exists only once that
		// page is built.
		pager.setCurrentItem(2);
		App.until(() -> details.get().findViewById(R.id.customer_remind_listview) != null);
		ListView tab = (ListView) details.get().findViewById(R.id.customer_remind_listview);
		addReminder(tab, "回访一");
		addReminder(tab, "回访二");
		App.until(() -> row(tab, "回访一") >= 0 && row(tab, "回访二") >= 0);

		tapRow(tab, "回访一");
		App.click(App.popup(), "编辑");
		RemindEdit edit = App.next(details.get(), RemindEdit.class);
		App.type(edit, R.id.remind_content, "回访一，带资料");
		App.click(edit, R.id.linear_right);
		App.until(edit::isFinishing);
		assertEquals(edit.getString(R.string.update_tips), ShadowToast.getTextOfLatestToast());
		// The details screen is cycled through pause and resume so that the tab shows the edit
		// before it is read.
		details.pause().resume();
		App.until(() -> row(tab, "回访一，带资料") >= 0);
		String id = ((RemindModel) data(tab).getItem(row(tab, "回访一，带资料"))).getRemindid();
		assertEquals("回访一，带资料", App.store().get("tips", id).data.getString("content"));

		// offline the tap sends nothing and the box shows the reminder as it still is
		ConnectivityManager net = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = net.getActiveNetworkInfo();
		shadowOf(net).setActiveNetworkInfo(null);
		// Maps the data row to a child index by adding the headers and taking away the first
		// visible position; with one header and no scroll, row 0 is child 1.
		int shown = row(tab, "回访一，带资料") + tab.getHeaderViewsCount() - tab.getFirstVisiblePosition();
		tab.getChildAt(shown).findViewById(R.id.checkbox_linear).performClick();
		App.wait(50);
		// The offline tap must leave the box unticked.
		assertFalse(((CheckBox) tab.getChildAt(shown).findViewById(R.id.ischeckbox)).isChecked());
		shadowOf(net).setActiveNetworkInfo(online);
		// Back online, the tap goes through a freshly built row view, and the server then marks
		// the reminder complete.
		data(tab).getView(row(tab, "回访一，带资料"), null, tab).findViewById(R.id.checkbox_linear).performClick();
		App.until(() -> App.store().get("tips", id).data.getInt("isComplete") == 1);
		// A completed reminder moves to row 1, below the open one, with the 已完成 title shown, while
		// the open one is titled 未完成.
		App.until(() -> row(tab, "回访一，带资料") == 1);
		View finished = data(tab).getView(1, null, tab);
		assertEquals("已完成", App.text(finished, R.id.remind_type_title));
		assertEquals(View.VISIBLE, finished.findViewById(R.id.remind_type_title).getVisibility());
		assertEquals("未完成", App.text(data(tab).getView(0, null, tab), R.id.remind_type_title));

		// Deleting 回访二 leaves one reminder of 5001 on the server and one in the local table.
		tapRow(tab, "回访二");
		App.click(App.popup(), "删除");
		App.press("确定");
		App.until(() -> row(tab, "回访二") < 0 && row(tab, "回访一，带资料") >= 0);
		assertEquals(1, rowsOf("tips", "5001").size());
		assertEquals(1, new RemindDao(home).getAll("select * from remind where clientid=?", new String[] { "5001" }).size());
	}

	/**
	 * Each check of the reminder form stops the save with its toast, and leaving with unsaved text
	 * asks first.
	 */
	@Test
	public void reminderChecksStopTheSaveWithTheirToasts() throws Exception {
		home = App.home();
		RemindfriendsFragment list = menu(4, RemindfriendsFragment.class);
		list.getView().findViewById(R.id.nodata_btn).performClick();
		RemindEdit edit = App.next(home, RemindEdit.class);
		// With no client chosen, the save stops with the remind_client_error string. With a client
		// but no content, the next toast asks for content.
		App.click(edit, R.id.linear_right);
		assertEquals(edit.getString(R.string.remind_client_error), ShadowToast.getTextOfLatestToast());
		App.click(edit, R.id.remind_person);
		pick(edit, SelectClientele.class, p -> {
			ListView clients = (ListView) p.findViewById(R.id.clientele_list);
			App.until(() -> position(clients, "赵六") >= 0);
			clients.performItemClick(null, position(clients, "赵六"), 0);
		});
		App.click(edit, R.id.linear_right);
		assertEquals("请输入提醒内容", ShadowToast.getTextOfLatestToast());
		App.click(edit, R.id.rel_task_time);
		View wheels = ShadowDialog.getLatestDialog().getWindow().getDecorView();
		WheelView year = (WheelView) wheels.findViewById(R.id.year);
		// Moving the year wheel one back makes the picked time past, and the dialog refuses it
		// with a toast.
		year.setCurrentItem(year.getCurrentItem() - 1);
		wheels.findViewById(R.id.btn_datetime_sure).performClick();
		assertEquals("您选择的时间无效", ShadowToast.getTextOfLatestToast());
		App.type(edit, R.id.remind_content, "未保存");
		// After the back dialog is confirmed, no reminder of 5002 exists on the server.
		App.click(edit, R.id.linear_finsh);
		assertNotNull(App.inDialog("您没有保存提醒信息，确定返回？"));
		App.press("确定");
		App.until(edit::isFinishing);
		assertEquals(0, rowsOf("tips", "5002").size());
	}

	/**
	 * Adds a deal with a typed room and one progress entry, checks it on the server and locally,
	 * then filters it in the all-deals list.
	 */
	@Test
	public void dealAddedOnClientTabWithTypedRoomAndProgressKeepsItsRoom() throws Exception {
		home = App.home();
		client("王五");
		ListView tab = dealTab();
		addDeal(tab);
		// 5001 now has one server deal: room 1201 in block 3, deal type 2, pay way "2", the typed
		// total, and received money equal to the single 定购 progress of 50000.
		Store.Row deal = only(rowsOf("deal", "5001"));
		assertEquals("1201", deal.data.getString("roomNum"));
		assertEquals("3", deal.data.getString("blockName"));
		assertEquals(2, deal.data.getInt("dealType"));
		assertEquals("1200000", deal.data.getString("totalPrice"));
		assertEquals("2", deal.data.getString("paymentMethod"));
		assertEquals("50000", deal.data.getString("hasReceiptMoney"));
		assertEquals(1, progressOf(deal).size());
		TransactionDao dao = new TransactionDao(home);
		TransactionModel local = only(dao.getAll("select * from transactiontable where clientId=?", new String[] { "5001" }));
		dao.close();
		assertEquals(deal.data.getString("dealId"), local.getDealid());
		// Locally the room is kept as the joined label, and the client's group becomes "4".
		assertEquals("3栋，1201室", local.getRoomContent());
		assertEquals("4", new ContactDao(home).getOne(5001).getClientGroup());
		App.until(() -> row(tab, "3栋，1201室") >= 0);

		// Side menu row 3 is the list of all deals. The deal is listed under type "2" and gone
		// under type "3".
		AllTransactionFragment all = menu(3, AllTransactionFragment.class);
		ListView list = (ListView) all.getView().findViewById(R.id.all_transcation_listview);
		App.until(() -> row(list, "3栋，1201室") >= 0);
		filtered(all.getView(), list, "3栋，1201室", "2", "3", item -> String.valueOf(((TransactionModel) item).getType()));
	}

	/**
	 * Edits a deal to add a later progress entry, then deletes one progress entry and checks the
	 * money that is left.
	 */
	@Test
	public void dealEditedWithANextProgressThenAnOlderProgressDeleted() throws Exception {
		home = App.home();
		client("王五");
		addDeal(dealTab());
		AllTransactionFragment all = menu(3, AllTransactionFragment.class);
		ListView list = (ListView) all.getView().findViewById(R.id.all_transcation_listview);
		App.until(() -> row(list, "3栋，1201室") >= 0);
		// Row views are built through the adapter, and the image of the row opens its menu.
		data(list).getView(row(list, "3栋，1201室"), null, list).findViewById(R.id.image).performClick();
		App.click(App.popup(), "编辑");
		TransactionEdit edit = App.next(home, TransactionEdit.class);
		App.until(() -> edit.findViewById(R.id.renchou_layout).getVisibility() == View.VISIBLE);
		App.click(edit, R.id.goto_select);
		// A 签约 progress of 100000 makes the deal type 3 with received money 50000 + 100000 =
		// 150000, two progress rows and client group "5".
		pick(edit, TransactionScheduleActivity.class, p -> progress(p, "签约", "100000"));
		App.click(edit, R.id.linear_right);
		App.until(edit::isFinishing);
		assertEquals(edit.getString(R.string.update_tips), ShadowToast.getTextOfLatestToast());
		Store.Row deal = only(rowsOf("deal", "5001"));
		assertEquals(3, deal.data.getInt("dealType"));
		assertEquals("150000", deal.data.getString("hasReceiptMoney"));
		assertEquals(2, progressOf(deal).size());
		assertEquals("5", new ContactDao(home).getOne(5001).getClientGroup());

		// The filter is set back to all so the list shows the deal again, and it is reopened only
		// once its type reads 3.
		all.getView().findViewById(R.id.all_clientele).performClick();
		App.popup().findViewById(R.id.all).performClick();
		App.until(() -> row(list, "3栋，1201室") >= 0 && ((TransactionModel) data(list).getItem(row(list, "3栋，1201室"))).getType() == 3);
		data(list).getView(row(list, "3栋，1201室"), null, list).findViewById(R.id.image).performClick();
		App.click(App.popup(), "编辑");
		TransactionEdit again = App.next(home, TransactionEdit.class);
		App.until(() -> again.findViewById(R.id.order_layout).getVisibility() == View.VISIBLE);
		// Deleting through renchou_layout's menu leaves one progress, 签约, and hides order_layout.
		// The received money on the same Row object read before drops to 150000 − 50000 = 100000.
		App.click(again, R.id.renchou_layout);
		App.click(App.popup(), "删除");
		App.until(() -> progressOf(deal).size() == 1);
		App.until(() -> again.findViewById(R.id.order_layout).getVisibility() == View.GONE);
		assertEquals("签约", App.text(again, R.id.renchou_progress_state));
		assertEquals("100000", deal.data.getString("hasReceiptMoney"));
	}

	/**
	 * Each check of the deal form stops the save with its toast, and an existing deal opened
	 * unchanged closes without asking.
	 */
	@Test
	public void dealChecksStopTheSaveWithTheirToasts() throws Exception {
		home = App.home();
		client("赵六");
		// 赵六's deal count is kept to show that nothing is added by the refused saves.
		int deals = rowsOf("deal", "5002").size();
		ListView tab = dealTab();
		header(tab).findViewById(R.id.tv_system_add).performClick();
		TransactionEdit edit = App.next(details.get(), TransactionEdit.class);
		// The saves stop in turn on no room, then on a room with no progress, then on a progress
		// saved empty with no money.
		App.click(edit, R.id.linear_right);
		assertEquals("房源信息不能为空", ShadowToast.getTextOfLatestToast());
		typedRoom(edit, "5", "502");
		App.click(edit, R.id.linear_right);
		assertEquals("成交的进度的金额与时间不能为空", ShadowToast.getTextOfLatestToast());
		App.click(edit, R.id.update_progress_btn);
		pick(edit, TransactionScheduleActivity.class, p -> App.click(p, R.id.linear_right));
		App.click(edit, R.id.linear_right);
		assertEquals("成交的进度的金额不能为空", ShadowToast.getTextOfLatestToast());
		// Leaving after changes asks first, and confirming keeps the deal count unchanged.
		App.click(edit, R.id.linear_finsh);
		assertNotNull(App.inDialog("您没有保存成交信息，确定返回？"));
		App.press("确定");
		App.until(edit::isFinishing);
		assertEquals(deals, rowsOf("deal", "5002").size());
		details.pause().resume();
		App.until(() -> row(tab, "1栋，102室") >= 0);
		data(tab).getView(row(tab, "1栋，102室"), null, tab).findViewById(R.id.image).performClick();
		App.click(App.popup(), "编辑");
		TransactionEdit unchanged = App.next(details.get(), TransactionEdit.class);
		// The existing deal's price is shown grouped by thousands, and leaving that unchanged form
		// finishes at once without a dialog.
		assertEquals("1,074,000", App.text(unchanged, R.id.edit_price));
		App.click(unchanged, R.id.linear_finsh);
		assertTrue(unchanged.isFinishing());
	}

	/**
	 * Switches the analysis between classifications and spans, then taps a chart part and follows
	 * it to the client list it filters.
	 */
	@Test
	public void analysisByEachClassificationAndSpanAndTappingAPartListsItsClients() throws Exception {
		home = App.home();
		long now = System.currentTimeMillis() / 1000;
		// 5001 is added now and 5002 ten days ago (10 × 86400 = 864000 seconds), so the span
		// chosen later decides which of them counts.
		App.store().get("client", "5001").data.put("addTime", String.valueOf(now));
		App.store().get("client", "5002").data.put("addTime", String.valueOf(now - 10 * 86400));
		home.findViewById(R.id.pop).performClick();
		App.popup().findViewById(R.id.statistics_linear).performClick();
		ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
		CustomerAnalyseActivity analyse = build(started, CustomerAnalyseActivity.class);
		ViewGroup charts = (ViewGroup) analyse.findViewById(R.id.customer_circle);
		// The default chart is a pie, by source it is a bar chart, and by visit it is a pie again.
		App.until(() -> chart(charts) instanceof PieChart);
		choose(analyse, R.id.customer_layout, "按信息来源");
		App.until(() -> chart(charts) instanceof BarChart);
		choose(analyse, R.id.customer_layout, "按到访情况");
		// In the default span no unvisited client counts (0.0 and 0%). Over 30 days one of the two
		// clients is unvisited (1.0 and 50%).
		App.until(() -> chart(charts) instanceof PieChart && find(App.popup(), "未到访0.0，") != null);
		assertNotNull(find(App.popup(), "0%"));
		choose(analyse, R.id.time_layout, "最近30天");
		App.until(() -> find(App.popup(), "未到访1.0，") != null);
		assertNotNull(find(App.popup(), "50%"));

		GraphicalView donut = (GraphicalView) charts.getChildAt(0);
		// The chart is measured, laid out and drawn at 480×480 so that it has the geometry a touch
		// is matched against.
		donut.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
		donut.layout(0, 0, 480, 480);
		donut.draw(new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)));
		// below the centre (255, 242): the second part, as the first one is turned to the top
		donut.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 255, 340, 0));
		donut.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 255, 340, 0));
		App.until(() -> find(App.popup(), "已到访1.0，") != null);
		// Tapping the part's popup finishes the analysis with result code 0x20 and the part's
		// classify ids, and home then opens the client list filtered to the visited client only.
		App.popup().performClick();
		assertTrue(analyse.isFinishing());
		assertEquals(0x20, shadowOf(analyse).getResultCode());
		assertEquals("4", shadowOf(analyse).getResultIntent().getStringExtra("classifyId"));
		assertEquals("1", shadowOf(analyse).getResultIntent().getStringExtra("classifyTypeId"));
		App.reply(home, analyse);
		App.until(() -> home.getSupportFragmentManager().findFragmentById(R.id.content) instanceof Clientele);
		ListView clients = (ListView) home.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(R.id.clientele_list);
		App.until(() -> position(clients, "王五") >= 0);
		assertEquals(-1, position(clients, "赵六"));
	}

	/**
	 * Opens notices and push history, follows each to its screen, and clears the home screen's
	 * all-received mark after a daily push run.
	 */
	@Test
	public void noticesAreMarkedReadPushHistoryOpensClientsAndHomeMarksAllReceived() throws Exception {
		home = App.home();
		SettingFragment settings = menu(5, SettingFragment.class);
		settings.getView().findViewById(R.id.system_notice).performClick();
		SystemNotificitionCenterActivity notices = App.next(home, SystemNotificitionCenterActivity.class);
		ListView list = (ListView) notices.findViewById(R.id.list_notificitions);
		App.until(() -> row(list, "今日有新的推荐客户") >= 0 && row(list, "欢迎使用销售助手") >= 0);
		// Opening the notice center marks both notices read on the server.
		App.until(() -> App.store().get("notification", "1").data.getInt("isRead") == 1
				&& App.store().get("notification", "2").data.getInt("isRead") == 1);
		int target = row(list, "今日有新的推荐客户");
		// The click position is one more than the data index, the offset of one leading header.
		// The notice opens home with the "bool" extra set.
		list.performItemClick(data(list).getView(target, null, list), target + 1, 0);
		Intent opened = shadowOf(notices).getNextStartedActivity();
		assertEquals(SlidingMeunActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(opened.getBooleanExtra("bool", false));

		// the list of all pushes asks for the first page on its first load-more
		HaojuPushClientActivity all = Robolectric.buildActivity(HaojuPushClientActivity.class).setup().get();
		// Built on its own, the list of all pushes shows the seeded push after its first load-more
		// call.
		all.OnLoadMore();
		App.until(() -> row((ListView) all.findViewById(R.id.list_push_client), "近期多次浏览本项目") >= 0);

		settings.getView().findViewById(R.id.contact_history).performClick();
		SystemPushClientActivity pushes = App.next(home, SystemPushClientActivity.class);
		ListView history = (ListView) pushes.findViewById(R.id.list_push_client);
		App.until(() -> row(history, "近期多次浏览本项目") >= 0);
		int pushed = row(history, "近期多次浏览本项目");
		// A pushed client row opens that client's details with client 5002 in the extras.
		history.performItemClick(data(history).getView(pushed, null, history), pushed + 1, 0);
		Intent client = shadowOf(pushes).getNextStartedActivity();
		assertEquals(CustomderDetais.class.getName(), client.getComponent().getClassName());
		assertEquals(5002, ((AppContact) client.getSerializableExtra("AppContactInfo")).getcId());

		Fragment index = menu(0, IndexActivity.class);
		View allReceived = index.getView().findViewById(R.id.all_receive);
		// the push service (XG) starts the daily push run when the day's recommended clients arrive
		home.startService(new Intent(home, DailyPushService.class).putExtra("type", 2));
		// After the daily push run the index shows all_receive, and tapping it hides it again and
		// marks push 1 read on the server.
		App.runServices();
		App.until(() -> allReceived.getVisibility() == View.VISIBLE);
		allReceived.performClick();
		App.until(() -> allReceived.getVisibility() == View.GONE);
		assertEquals(1, App.store().get("push", "1").data.getInt("isRead"));
	}

	// ---------------------------------------------------------------- helpers

	/** The chart shown in the analysis screen's container, or null. */
	private static Object chart(ViewGroup charts) {
		// Returns null while the container has no GraphicalView child, so App.until can wait for a
		// given chart type.
		return charts.getChildCount() > 0 && charts.getChildAt(0) instanceof GraphicalView ? ((GraphicalView) charts.getChildAt(0)).mChart : null;
	}

	/** Opens one of the analysis drop-downs and taps an entry; the tap outside closes an open part's pop-up first. */
	private static void choose(Activity analyse, int dropDown, String entry) {
		PopupWindow open = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		if (open != null) {
			open.dismiss();
		}
		App.click(analyse, dropDown);
		// The entry is matched by its shown text in the drop-down's module_list.
		tapRow((ListView) App.popup().findViewById(R.id.module_list), entry);
	}

	/** The deals tab of the open client details. */
	private ListView dealTab() throws Exception {
		((ViewPager) details.get().findViewById(R.id.vPager)).setCurrentItem(3);
		// Page 3 of the pager is the deals tab, and its list exists only after that page is built.
		App.until(() -> details.get().findViewById(R.id.customer_transaction_listview) != null);
		return (ListView) details.get().findViewById(R.id.customer_transaction_listview);
	}

	/** Adds a deal from the client's deals tab: room 3栋1201 typed in, pay way 2, a first progress 定购 of 50000. */
	private void addDeal(ListView tab) throws Exception {
		header(tab).findViewById(R.id.tv_system_add).performClick();
		TransactionEdit edit = App.next(details.get(), TransactionEdit.class);
		typedRoom(edit, "3", "1201");
		// The amounts are typed as plain digits. Pay way "2" and the 定购 progress of 50000 are what
		// the deal tests then expect on the server.
		App.type(edit, R.id.edit_price, "1200000");
		App.type(edit, R.id.edit_per_price, "15000");
		App.type(edit, R.id.edit_real_price, "360000");
		App.click(edit, R.id.pay_method_layout);
		pick(edit, TextViewItemSelect.class, p -> tapId((ListView) p.findViewById(R.id.remeind_select_time), "2"));
		App.click(edit, R.id.update_progress_btn);
		pick(edit, TransactionScheduleActivity.class, p -> progress(p, "定购", "50000"));
		App.click(edit, R.id.linear_right);
		App.until(edit::isFinishing);
		assertEquals(edit.getString(R.string.add_tips), ShadowToast.getTextOfLatestToast());
		// Cycling the details screen lets the caller read the deals tab with the new deal.
		details.pause().resume();
	}

	/** Picks a room by hand: the room picker's "手动输入" screen hands its room back through the picker. */
	private static void typedRoom(TransactionEdit edit, String block, String room) {
		App.click(edit, R.id.choose_room_layout);
		// The room chooser is recorded but never built. Its hand-typed screen is built on its own,
		// and that screen's result is fed to the edit screen as if the chooser had sent it.
		ShadowActivity.IntentForResult chooser = shadowOf(edit).getNextStartedActivityForResult();
		assertEquals(ChooseRoomActivity.class.getName(), chooser.intent.getComponent().getClassName());
		RoomUserInputActivity input = Robolectric.buildActivity(RoomUserInputActivity.class).setup().get();
		App.type(input, R.id.edit_ban, block);
		App.type(input, R.id.edit_room, room);
		App.click(input, R.id.confirm);
		shadowOf(edit).receiveResult(chooser.intent, shadowOf(input).getResultCode(), shadowOf(input).getResultIntent());
		// The edit screen joins block and room into one label, such as "3栋，1201室" for block 3 and
		// room 1201.
		assertEquals(block + "栋，" + room + "室", App.text(edit, R.id.room_content));
	}

	/** Fills the progress screen: type picked by name, money, a date from the date dialog; then saves. */
	private static void progress(TransactionScheduleActivity p, String type, String money) throws Exception {
		App.click(p, R.id.rel_schedule_type);
		// The progress type is picked by its shown text in a TransactionEditSelect.
		pick(p, TransactionEditSelect.class, s -> tapRow((ListView) s.findViewById(R.id.remeind_select_time), type));
		App.type(p, R.id.schedule_money, money);
		App.click(p, R.id.schedule_time);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// updateDate takes a zero-based month, so month 10 shows as 11 in the time field.
		date.updateDate(2026, 10, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		TextView time = (TextView) p.findViewById(R.id.schedule_time);
		App.until(() -> time.getText().toString().equals("2026-11-20"));
		// The remark is built from the type, for example 定购款已付.
		App.type(p, R.id.edit_remark, type + "款已付");
		App.click(p, R.id.linear_right);
	}

	/** Adds a reminder with the default type and no alarm time from the "+ 新增提醒" row of the client's tab. */
	private void addReminder(ListView tab, String content) throws Exception {
		// The whole header row is clicked here, whereas the follow-up and deal tabs click its
		// tv_system_add child.
		header(tab).performClick();
		RemindEdit edit = App.next(details.get(), RemindEdit.class);
		App.type(edit, R.id.remind_content, content);
		App.click(edit, R.id.linear_right);
		App.until(edit::isFinishing);
		// The pause and resume lets the next add or read see this reminder on the tab.
		details.pause().resume();
	}

	/** Adds a follow-up on the client's tab: way by dictionary id (null keeps the default), content. */
	private void addFollowUp(String name, String way, String content) throws Exception {
		CustomderDetais screen = client(name);
		ListView tab = (ListView) screen.findViewById(R.id.communication_list);
		header(tab).findViewById(R.id.tv_system_add).performClick();
		DetailsEditCommunicate edit = build(shadowOf(screen).getNextStartedActivityForResult(), DetailsEditCommunicate.class);
		// A null way skips the picker and keeps the way that the form fills in by default.
		if (way != null) {
			App.click(edit, R.id.communicate_way);
			pick(edit, TextViewItemSelect.class, p -> tapId((ListView) p.findViewById(R.id.remeind_select_time), way));
		}
		App.type(edit, R.id.remind_content, content);
		App.click(edit, R.id.tv_save);
		App.until(edit::isFinishing);
	}

	/** Taps the icon of the list row showing `text` and then an entry of its popup menu. */
	private static void rowAction(ListView list, String text, String action) {
		for (int i = 0; i < data(list).getCount(); i++) {
			// Row views are built with getView(i, null, list), so rows off the screen are found
			// too; the test fails when no row shows the text.
			View row = data(list).getView(i, null, list);
			if (find(row, text) != null) {
				row.findViewById(R.id.dialog_img).performClick();
				App.click(App.popup(), action);
				return;
			}
		}
		fail("no row " + text);
	}

	/**
	 * Lets picker steps be written as lambdas that throw checked exceptions.
	 */
	private interface Step<T> {
		void run(T t) throws Exception;
	}

	/** Opens a row of the side menu and returns its screen. */
	@SuppressWarnings("unchecked")
	private <T extends Fragment> T menu(int row, Class<T> cls) throws Exception {
		ListView menu = (ListView) home.findViewById(R.id.left_menu);
		menu.performItemClick(null, row, row);
		// Waits until the fragment in R.id.content is of the asked class, then returns that
		// fragment.
		App.until(() -> cls.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content)));
		return (T) home.getSupportFragmentManager().findFragmentById(R.id.content);
	}

	/** Opens the client's details from the client list, as a user taps its row. */
	private CustomderDetais client(String name) throws Exception {
		Clientele clients = menu(1, Clientele.class);
		ListView list = (ListView) clients.getView().findViewById(R.id.clientele_list);
		App.until(() -> position(list, name) >= 0);
		list.performItemClick(null, position(list, name), 0);
		// The list starts the details for a result. The recorded intent is built into a new
		// controller kept in details, so each call replaces the previous one.
		ShadowActivity.IntentForResult open = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(CustomderDetais.class.getName(), open.intent.getComponent().getClassName());
		details = Robolectric.buildActivity(CustomderDetais.class, open.intent).setup();
		return details.get();
	}

	private static int position(ListView list, String name) {
		// Returns -1 while the adapter is not set yet or while no AppContact item has the name, so
		// callers can wait on it.
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof AppContact && name.equals(((AppContact) item).getName())) {
				return i;
			}
		}
		return -1;
	}

	private static <T extends Activity> T build(ShadowActivity.IntentForResult started, Class<T> cls) {
		assertNotNull(started);
		// Checks that the recorded start targets cls, then builds the screen from that same
		// intent, extras included.
		assertEquals(cls.getName(), started.intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started.intent).setup().get();
	}

	/** Opens the picker that `from` started last, lets `pick` choose, and returns its result. */
	private static <T extends Activity> void pick(Activity from, Class<T> cls, Step<T> pick) throws Exception {
		ShadowActivity.IntentForResult started = shadowOf(from).getNextStartedActivityForResult();
		T picker = build(started, cls);
		pick.run(picker);
		// The picker must have finished itself before its result is handed back.
		assertTrue(picker.isFinishing());
		App.reply(from, picker);
	}

	/** The index of the data row that shows `text`, or -1. */
	private static int row(ListView list, String text) {
		// Indexes count data rows only, with headers left out, so they fit data(list).getItem and
		// getView.
		for (int i = 0; i < data(list).getCount(); i++) {
			if (find(data(list).getView(i, null, list), text) != null) {
				return i;
			}
		}
		return -1;
	}

	/** Taps the row of a list whose text is `text`. */
	private static void tapRow(ListView list, String text) {
		// Unlike row(), the indexes here include header rows, as performItemClick takes positions
		// of the full adapter.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (find(row, text) != null) {
				list.performItemClick(row, i, i);
				return;
			}
		}
		fail("no row " + text);
	}

	/** Taps the row of a dictionary list whose entry has this id. */
	private static void tapId(ListView list, String id) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Items are read as Dictionary entries and matched on getIdNum; the test fails when
			// none has the id.
			if (id.equals(((com.lorneRex.HaojuDm.model.Dictionary) list.getAdapter().getItem(i)).getIdNum())) {
				list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
				return;
			}
		}
		fail("no entry " + id);
	}

	/** The list's rows without its headers and footers. */
	private static ListAdapter data(ListView list) {
		ListAdapter a = list.getAdapter();
		// Unwraps a HeaderViewListAdapter, and returns any other adapter as it is.
		return a instanceof android.widget.HeaderViewListAdapter ? ((android.widget.HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	private static View header(ListView list) {
		// Builds position 0 of the full adapter, the first header of the lists it is used on,
		// afresh on every call.
		return list.getAdapter().getView(0, null, list);
	}

	/** Filters a list screen by type `in` (the row showing `text` is listed), then by type `out`: the row is gone and every row left is of type out. */
	private static void filtered(View screen, ListView list, String text, String in, String out, Function<Object, String> type) throws Exception {
		filter(screen, in);
		App.until(() -> row(list, text) >= 0);
		filter(screen, out);
		// After the second filter the screen shows either no-data or rows, and every row left must
		// map to type out through the given function.
		App.until(() -> screen.findViewById(R.id.ic_nodata).getVisibility() == View.VISIBLE || data(list).getCount() > 0);
		assertEquals(-1, row(list, text));
		for (int i = 0; i < data(list).getCount(); i++) {
			assertEquals(out, type.apply(data(list).getItem(i)));
		}
	}

	/** The title-bar filter of a list screen: opens its popup and taps the entry with this dictionary id. */
	private static void filter(View screen, String id) {
		screen.findViewById(R.id.all_clientele).performClick();
		// The popup entries are dictionary items, picked by id through tapId.
		tapId((ListView) App.popup().findViewById(R.id.popuwindow_list), id);
	}

	/** The view under root that shows `text`, blanks around it aside (an unread notice ends in a blank for its icon). */
	private static View find(View root, String text) {
		return App.find(root, shown -> shown.trim().equals(text));
	}

	/** The consultant's rows of a server table that belong to the client. */
	private List<Store.Row> rowsOf(String table, String clientId) throws Exception {
		List<Store.Row> out = new java.util.ArrayList<Store.Row>();
		for (Store.Row r : App.store().rows(table, "11", 1001)) {
			if (clientId.equals(r.data.optString("clientId"))) {
				out.add(r);
			}
		}
		return out;
	}

	/** The progress entries of a deal on the server. */
	private List<Store.Row> progressOf(Store.Row deal) throws Exception {
		List<Store.Row> out = new java.util.ArrayList<Store.Row>();
		for (Store.Row r : App.store().rows("dealProgress", "11", 1001)) {
			// Progress rows are matched to the deal by dealId, read from the deal row on each
			// call, so the helper can be called again after changes.
			if (deal.data.getString("dealId").equals(r.data.getString("dealId"))) {
				out.add(r);
			}
		}
		return out;
	}

	private static <T> T only(List<T> list) {
		// Fails unless the list has exactly one element, then returns that element.
		assertEquals(1, list.size());
		return list.get(0);
	}
}
