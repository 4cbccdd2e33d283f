/*
 * Robolectric tests of the SMS features. They cover the mass-SMS screen opened from the home
 * popup, its three recipient tabs, the template list with add, edit and delete, the compose
 * screen, the sending progress and result screens, and the sent history with resend and delete.
 * Sending goes through Robolectric's shadow SmsManager: the test fires the last message's sent
 * PendingIntent by hand with a result code, once for each recipient. The progress screen then
 * moves on to SendSmsSucceedFail. Records are checked both in the local Communication table and in
 * the backend Store.
 */
package com.lorneRex.HaojuDm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.dao.CommunicationDao;
import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.MySmsTemplateDao;
import com.lorneRex.HaojuDm.model.Communication;
import com.lorneRex.HaojuDm.model.MySmsTemplate;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.view.AddSmsTemplate;
import com.lorneRex.HaojuDm.view.MassSms;
import com.lorneRex.HaojuDm.view.SendMsg;
import com.lorneRex.HaojuDm.view.SendMsgSchedule;
import com.lorneRex.HaojuDm.view.SendSmsSucceedFail;
import com.lorneRex.HaojuDm.view.SmsHistory;
import com.lorneRex.HaojuDm.view.SmsTemplate;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.Store;

/** Mass SMS to chosen clients, SMS templates, the sent history and resend. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

	@Test
	public void templatesAreListedAddedEditedAndDeleted() throws Exception {
		MassSms mass = openMassSms(App.signIn());
		Store store = App.store();
		// The seeded account has 2 templates, listed in Store order.
		SmsTemplate templates = fromPopup(mass, R.id.template, SmsTemplate.class);
		ListView list = (ListView) templates.findViewById(R.id.all_sms_template);
		assertEquals("本周六样板间开放，欢迎来访", text(list, 0, R.id.sms_comtent));
		assertEquals(2, list.getAdapter().getCount());

		App.click(templates, R.id.right_iv);
		AddSmsTemplate add = App.next(templates, AddSmsTemplate.class);
		App.type(add, R.id.sms_context_template, "国庆特惠，欢迎到访");
		App.click(add, R.id.linear_right);
		App.until(() -> add.isFinishing());
		assertEquals(add.getString(R.string.add_tips), ShadowToast.getTextOfLatestToast());
		App.reply(templates, add);
		assertEquals("国庆特惠，欢迎到访", text(list, 2, R.id.sms_comtent));
		// The new template's id comes from the local template table at the same index, and the
		// test uses that id to look the row up in the Store.
		String id = local(templates).get(2).getTemplateId();
		assertEquals("国庆特惠，欢迎到访", store.get("smsModule", id).data.getString("smsContent"));

		rowAction(list, 2, "编辑");
		AddSmsTemplate edit = App.next(templates, AddSmsTemplate.class);
		assertEquals("国庆特惠，欢迎到访", App.text(edit, R.id.sms_context_template));
		App.type(edit, R.id.sms_context_template, "国庆特惠，全场九五折");
		App.click(edit, R.id.linear_right);
		App.until(() -> edit.isFinishing());
		App.reply(templates, edit);
		assertEquals("国庆特惠，全场九五折", text(list, 2, R.id.sms_comtent));
		assertEquals("国庆特惠，全场九五折", store.get("smsModule", id).data.getString("smsContent"));

		// Deleting row 0 asks for confirmation first; the list falls from 3 back to 2 only after
		// 确定.
		rowAction(list, 0, "删除");
		App.press("确定");
		App.until(() -> list.getAdapter().getCount() == 2);
		assertNull(store.get("smsModule", "901"));
		// With row 0 gone, the added template moves up from index 2 to index 1.
		assertEquals(id, local(templates).get(1).getTemplateId());
		assertEquals(2, store.rows("smsModule", null, 1001).size());
	}

	@Test
	public void massSmsGoesToTheChosenClientsAndIsStoredAsRecords() throws Exception {
		MassSms mass = openMassSms(App.signIn());
		View tab = tab(mass, 1);
		ListView list = (ListView) tab.findViewById(R.id.clientele_list);
		App.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("王五", text(list, 0, R.id.name));
		// The stamp is formatted with the same pattern and the default time zone, so it matches
		// the row in whatever zone the tests run.
		String added = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1765843200000L));
		assertEquals(added, text(list, 0, R.id.lastCommnunicationTxt).substring(0, added.length()));
		((EditText) tab.findViewById(R.id.search)).setText("赵");
		App.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("赵六", text(list, 0, R.id.name));
		// Clearing the search brings back the full list of 2.
		tab.findViewById(R.id.delete_img).performClick();
		App.until(() -> list.getAdapter().getCount() == 2);
		tab.findViewById(R.id.is_all_select).performClick();
		// A wait of 0 lets queued work run, so the button's count has caught up before it is read.
		App.wait(0);
		TextView sure = (TextView) tab.findViewById(R.id.send_sure);
		assertEquals("确定(2)", sure.getText().toString());
		sure.performClick();

		SendMsg compose = App.next(mass, SendMsg.class);
		assertEquals("群发短信", App.text(compose, R.id.title_info));
		assertEquals("2", App.text(compose, R.id.send_num));
		App.click(compose, R.id.msg_template);
		SmsTemplate pick = App.next(compose, SmsTemplate.class);
		ListView templates = (ListView) pick.findViewById(R.id.all_sms_template);
		App.wait(100);
		// Template row 1 is picked; App.wait gives the list time to fill and lay out first.
		templates.performItemClick(templates.getChildAt(1), 1, 1);
		App.reply(compose, pick);
		assertEquals("新房源已到，请来电咨询", App.text(compose, R.id.msg));
		// Once a template is in use, the template button reads 换模板.
		assertEquals("换模板", App.text(compose, R.id.msg_template));
		App.click(compose, R.id.send_msg);
		assertEquals("短信已发", ShadowToast.getTextOfLatestToast());

		SendMsgSchedule schedule = App.next(compose, SendMsgSchedule.class);
		// Only the last message's parameters are checked: of the two recipients, the one with
		// phone 13900000002.
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000002", sent.getDestinationAddress());
		assertEquals("新房源已到，请来电咨询", sent.getText());
		sent.getSentIntent().send(schedule, Activity.RESULT_OK, null);
		// The sent intent is fired once for each of the 2 recipients, both with RESULT_OK, so the
		// result reports 2 sent.
		sent.getSentIntent().send(schedule, Activity.RESULT_OK, null);
		SendSmsSucceedFail done = App.next(schedule, SendSmsSucceedFail.class);
		assertEquals("恭喜，发送成功", App.text(done, R.id.show_success_fail));
		assertEquals("本次共发送2条短信", App.text(done, R.id.send_much));

		// The query leaves out rows whose serverId is '-1', and ordering by phone fixes indexes:
		// 王五 (client 5001) first, then client 5002.
		String sql = "select * from Communication where type=3 and serverId!='-1' order by phoneNum";
		App.until(() -> new CommunicationDao(done).findCommunicationType(sql, null).size() == 2);
		List<Communication> records = new CommunicationDao(done).findCommunicationType(sql, null);
		assertEquals("王五", records.get(0).getName());
		assertEquals(5001, records.get(0).getClientId());
		assertEquals("新房源已到，请来电咨询", records.get(1).getRemark());
		// The uploaded record is found in the Store by the local communicationId, and it must
		// carry type "3", the text and the client id.
		Store.Row uploaded = App.store().get("record", records.get(1).getCommunicationId());
		assertEquals("3", uploaded.data.getString("communicateType"));
		assertEquals("新房源已到，请来电咨询", uploaded.data.getString("content"));
		assertEquals(5002, uploaded.data.getInt("clientId"));
	}

	@Test
	public void historyListsTheSentSmsAndResendsIt() throws Exception {
		SlidingMeunActivity home = App.home();
		MassSms mass = openMassSms(home);
		App.click(mass, R.id.group);
		View tab = tab(mass, 2);
		ExpandableListView groups = (ExpandableListView) tab.findViewById(R.id.expandableListView);
		assertEquals("新客户", App.text(groups.getChildAt(0), R.id.group_name));
		// Ticking group 0 selects its single member, so the button reads 确定(1).
		groups.getChildAt(0).findViewById(R.id.is_checkbox).performClick();
		App.wait(0);
		TextView sure = (TextView) tab.findViewById(R.id.sure_send);
		assertEquals("确定(1)", sure.getText().toString());
		sure.performClick();
		SendMsg compose = App.next(mass, SendMsg.class);
		// With one recipient, the compose title differs from the two-recipient 群发短信.
		assertEquals("发送短信", App.text(compose, R.id.title_info));
		App.type(compose, R.id.msg, "周末看房有礼");
		App.click(compose, R.id.send_msg);
		SendMsgSchedule schedule = App.next(compose, SendMsgSchedule.class);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000002", sent.getDestinationAddress());
		sent.getSentIntent().send(schedule, Activity.RESULT_OK, null);
		SendSmsSucceedFail done = App.next(schedule, SendSmsSucceedFail.class);

		// The history is opened only after every local record has been uploaded, that is, once
		// none is left without a server id.
		App.until(() -> new CommunicationDao(done).noServerIdCommunication().isEmpty());
		App.click(done, R.id.see_history);
		SmsHistory history = App.next(done, SmsHistory.class);
		ListView list = (ListView) history.findViewById(R.id.sms_history_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("赵六", text(list, 0, R.id.name));
		assertEquals("周末看房有礼", text(list, 0, R.id.msg));
		// The row's time starts with 发送于, two spaces and today's date, so the record keeps the
		// time of sending.
		assertTrue(text(list, 0, R.id.time).startsWith("发送于  " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		list.performItemClick(list.getChildAt(0), 0, 0);
		App.click(App.popup(), "重发");
		SendMsg resend = App.next(history, SendMsg.class);
		assertEquals("周末看房有礼", App.text(resend, R.id.msg));
		// Resend reopens compose with the same text and the one recipient.
		assertEquals("1", App.text(resend, R.id.send_num));

		// After this send, the recent tab of a newly opened mass-SMS screen lists 赵六.
		View recent = tab(openMassSms(home), 0);
		ListView contacts = (ListView) recent.findViewById(R.id.sms_contact);
		App.until(() -> contacts.getAdapter().getCount() == 1);
		assertEquals("赵六", text(contacts, 0, R.id.name));

		// The history list is still live, so its row can be acted on again after the mass-SMS
		// screen was opened.
		list.performItemClick(list.getChildAt(0), 0, 0);
		App.click(App.popup(), "删除");
		App.press("确定");
		assertFalse(history.isFinishing());
		App.until(() -> list.getAdapter().getCount() == 0);
		// Deleting removes the record from both the Store and the local type 3 rows, and the
		// history screen stays open.
		assertTrue(App.store().rows("record", "11", 1001).isEmpty());
		assertTrue(new CommunicationDao(history).findCommunicationType("select * from Communication where type=3", null).isEmpty());
	}

	@Test
	public void aClientWithACommaInTheNameIsPickedOnTheGroupTab() throws Exception {
		SlidingMeunActivity home = App.home();
		// Client 9001 copies client 5002's JSON with a new id, a name containing a comma, and its
		// own phone.
		App.store().add("client", "9001", "11", 1001, new JSONObject(App.store().get("client", "5002").data.toString())
				.put("clientId", "9001").put("name", "张,三").put("mobile", "13900000007"));
		App.fireAlarms();
		// Firing alarms and running services syncs the new client down; the wait ends when the
		// local contacts hold id 9001.
		App.runServices();
		App.until(() -> new ContactDao(home).getOne(9001) != null);
		MassSms mass = openMassSms(home);
		App.click(mass, R.id.group);
		View tab = tab(mass, 2);
		ExpandableListView groups = (ExpandableListView) tab.findViewById(R.id.expandableListView);
		groups.expandGroup(0);
		App.wait(100);
		// In the expanded list the group header is view 0, so view 2 is the second client row, the
		// new one.
		assertEquals("张,三", App.text(groups.getChildAt(2), R.id.name));
		groups.performItemClick(groups.getChildAt(2), 2, 2);
		tab.findViewById(R.id.sure_send).performClick();
		SendMsg compose = App.next(mass, SendMsg.class);
		App.type(compose, R.id.msg, "周末看房有礼");
		App.click(compose, R.id.send_msg);
		App.next(compose, SendMsgSchedule.class);
		// The comma in the name must not affect the recipient: the message goes to 9001's phone.
		assertEquals("13900000007", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
	}

	@Test
	public void emptyInputIsRefused() throws Exception {
		MassSms mass = openMassSms(App.signIn());
		View tab = tab(mass, 1);
		ListView list = (ListView) tab.findViewById(R.id.clientele_list);
		App.until(() -> list.getAdapter().getCount() == 2);
		tab.findViewById(R.id.send_sure).performClick();
		assertEquals("请选中客户", App.toast());
		// With nothing ticked, the click only toasts and starts no activity.
		assertNull(shadowOf(mass).getNextStartedActivity());

		list.performItemClick(list.getChildAt(0), 0, 0);
		tab.findViewById(R.id.send_sure).performClick();
		SendMsg compose = App.next(mass, SendMsg.class);
		// A message of only spaces is refused, like an empty one.
		App.type(compose, R.id.msg, "   ");
		App.click(compose, R.id.send_msg);
		assertEquals("请输入短信内容", App.toast());
		assertNull(shadowOf(compose).getNextStartedActivity());

		SmsTemplate templates = fromPopup(mass, R.id.template, SmsTemplate.class);
		App.click(templates, R.id.right_iv);
		AddSmsTemplate add = App.next(templates, AddSmsTemplate.class);
		App.click(add, R.id.linear_right);
		assertEquals("请输入短信模板内容", App.toast());
		assertFalse(add.isFinishing());
		// An empty template is refused, the add screen stays open, and the Store still has 2
		// templates.
		assertEquals(2, App.store().rows("smsModule", null, 1001).size());
	}

	@Test
	public void aFailedMessageIsCountedAsFailed() throws Exception {
		MassSms mass = openMassSms(App.signIn());
		View tab = tab(mass, 1);
		ListView list = (ListView) tab.findViewById(R.id.clientele_list);
		App.until(() -> list.getAdapter().getCount() == 2);
		tab.findViewById(R.id.is_all_select).performClick();
		tab.findViewById(R.id.send_sure).performClick();
		SendMsg compose = App.next(mass, SendMsg.class);
		App.type(compose, R.id.msg, "周末看房有礼");
		App.click(compose, R.id.send_msg);
		SendMsgSchedule schedule = App.next(compose, SendMsgSchedule.class);
		PendingIntent sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent();
		sent.send(schedule, Activity.RESULT_OK, null);
		// One message reports OK and one reports a generic failure, so the result counts 1 sent
		// and 1 failed and hides the history button.
		sent.send(schedule, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		SendSmsSucceedFail done = App.next(schedule, SendSmsSucceedFail.class);
		assertEquals("发送失败", App.text(done, R.id.title_info));
		assertEquals("哎呀,发送失败", App.text(done, R.id.show_success_fail));
		assertEquals("本次共发送成功1条,失败1条", App.text(done, R.id.send_much));
		assertEquals(View.GONE, done.findViewById(R.id.see_history).getVisibility());
	}

	/** Opens MassSms the way the user does: the side menu's "more" popup, then 群发短信. */
	private static MassSms openMassSms(Activity home) throws Exception {
		App.click(home, R.id.pop);
		App.popup().findViewById(R.id.sms_linear).performClick();
		return App.next(home, MassSms.class);
	}

	/** Clicks the ⋯ icon and an entry of its popup, and opens the screen it starts. */
	private static <T extends Activity> T fromPopup(Activity a, int entry, Class<T> cls) throws Exception {
		App.click(a, R.id.right_iv);
		App.popup().findViewById(entry).performClick();
		return App.next(a, cls);
	}

	/** The view of the MassSms tab at pos (0 recent, 1 all clients, 2 groups). */
	private static View tab(MassSms mass, int pos) {
		App.wait(100);
		// FragmentPagerAdapter tags its fragments "android:switcher:" plus the pager's id and the
		// position; the wait lets the pager create them.
		return mass.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + pos).getView();
	}

	/** The text of a view in the list's row at pos, once the list is laid out. */
	private static String text(ListView list, int pos, int id) {
		App.wait(100);
		// getChildAt indexes only visible rows, so the first visible position is subtracted from
		// the adapter position.
		return App.text(list.getChildAt(pos - list.getFirstVisiblePosition()), id);
	}

	/** Taps the row's icon and an action of the PopuJar that it opens. */
	private static void rowAction(ListView list, int pos, String action) {
		App.wait(100);
		// The icon in each row opens the action popup; a row scrolled out of view has no child to
		// click.
		list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.sms_img).performClick();
		App.click(App.popup(), action);
	}

	private static List<MySmsTemplate> local(Activity a) {
		// The local template table is read straight from its DAO, in the order the table returns.
		return new MySmsTemplateDao(a).getAllMySmsTemplate();
	}

}
