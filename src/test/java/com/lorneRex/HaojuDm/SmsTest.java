package com.lorneRex.HaojuDm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.PendingIntent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorneRex.HaojuDm.dao.CommunicationDao;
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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import backend.Backend;
import backend.Store;

/** Mass SMS to chosen clients, SMS templates, the sent history and resend. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

	@Test
	public void templatesAreListedAddedEditedAndDeleted() throws Exception {
		Backend server = App.backend();
		MassSms mass = openMassSms(App.signIn());
		Store store = server.store;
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
		returnTo(templates, add);
		assertEquals("国庆特惠，欢迎到访", text(list, 2, R.id.sms_comtent));
		String id = local(templates).get(2).getTemplateId();
		assertEquals("国庆特惠，欢迎到访", store.get("smsModule", id).data.getString("smsContent"));

		rowAction(list, 2, "编辑");
		AddSmsTemplate edit = App.next(templates, AddSmsTemplate.class);
		assertEquals("国庆特惠，欢迎到访", ((TextView) edit.findViewById(R.id.sms_context_template)).getText().toString());
		App.type(edit, R.id.sms_context_template, "国庆特惠，全场九五折");
		App.click(edit, R.id.linear_right);
		App.until(() -> edit.isFinishing());
		returnTo(templates, edit);
		assertEquals("国庆特惠，全场九五折", text(list, 2, R.id.sms_comtent));
		assertEquals("国庆特惠，全场九五折", store.get("smsModule", id).data.getString("smsContent"));

		rowAction(list, 0, "删除");
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		App.until(() -> list.getAdapter().getCount() == 2);
		assertNull(store.get("smsModule", "901"));
		assertEquals(id, local(templates).get(1).getTemplateId());
		assertEquals(2, store.rows("smsModule", null, 1001).size());
	}

	@Test
	public void massSmsGoesToTheChosenClientsAndIsStoredAsRecords() throws Exception {
		Backend server = App.backend();
		MassSms mass = openMassSms(App.signIn());
		View tab = tab(mass, 1);
		ListView list = (ListView) tab.findViewById(R.id.clientele_list);
		App.until(() -> list.getAdapter().getCount() == 2);
		assertEquals("王五", text(list, 0, R.id.name));
		String added = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(1765843200000L));
		assertEquals(added, text(list, 0, R.id.lastCommnunicationTxt).substring(0, added.length()));
		((EditText) tab.findViewById(R.id.search)).setText("赵");
		App.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("赵六", text(list, 0, R.id.name));
		tab.findViewById(R.id.delete_img).performClick();
		App.until(() -> list.getAdapter().getCount() == 2);
		tab.findViewById(R.id.is_all_select).performClick();
		App.wait(0);
		TextView sure = (TextView) tab.findViewById(R.id.send_sure);
		assertEquals("确定(2)", sure.getText().toString());
		sure.performClick();

		SendMsg compose = App.next(mass, SendMsg.class);
		assertEquals("群发短信", textOf(compose, R.id.title_info));
		assertEquals("2", textOf(compose, R.id.send_num));
		App.click(compose, R.id.msg_template);
		SmsTemplate pick = App.next(compose, SmsTemplate.class);
		ListView templates = (ListView) pick.findViewById(R.id.all_sms_template);
		App.wait(100);
		templates.performItemClick(templates.getChildAt(1), 1, 1);
		returnTo(compose, pick);
		assertEquals("新房源已到，请来电咨询", textOf(compose, R.id.msg));
		assertEquals("换模板", textOf(compose, R.id.msg_template));
		App.click(compose, R.id.send_msg);
		assertEquals("短信已发", ShadowToast.getTextOfLatestToast());

		SendMsgSchedule schedule = App.next(compose, SendMsgSchedule.class);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000002", sent.getDestinationAddress());
		assertEquals("新房源已到，请来电咨询", sent.getText());
		sent.getSentIntent().send(schedule, Activity.RESULT_OK, null);
		sent.getSentIntent().send(schedule, Activity.RESULT_OK, null);
		SendSmsSucceedFail done = App.next(schedule, SendSmsSucceedFail.class);
		assertEquals("恭喜，发送成功", textOf(done, R.id.show_success_fail));
		assertEquals("本次共发送2条短信", textOf(done, R.id.send_much));

		String sql = "select * from Communication where type=3 and serverId!='-1' order by phoneNum";
		App.until(() -> new CommunicationDao(done).findCommunicationType(sql, null).size() == 2);
		List<Communication> records = new CommunicationDao(done).findCommunicationType(sql, null);
		assertEquals("王五", records.get(0).getName());
		assertEquals(5001, records.get(0).getClientId());
		assertEquals("新房源已到，请来电咨询", records.get(1).getRemark());
		Store.Row uploaded = server.store.get("record", records.get(1).getCommunicationId());
		assertEquals("3", uploaded.data.getString("communicateType"));
		assertEquals("新房源已到，请来电咨询", uploaded.data.getString("content"));
		assertEquals(5002, uploaded.data.getInt("clientId"));
	}

	@Test
	public void historyListsTheSentSmsAndResendsIt() throws Exception {
		App.backend();
		SlidingMeunActivity home = App.signIn();
		App.runServices();
		MassSms mass = openMassSms(home);
		App.click(mass, R.id.group);
		View tab = tab(mass, 2);
		ExpandableListView groups = (ExpandableListView) tab.findViewById(R.id.expandableListView);
		assertEquals("新客户", ((TextView) groups.getChildAt(0).findViewById(R.id.group_name)).getText().toString());
		groups.getChildAt(0).findViewById(R.id.is_checkbox).performClick();
		App.wait(0);
		TextView sure = (TextView) tab.findViewById(R.id.sure_send);
		assertEquals("确定(1)", sure.getText().toString());
		sure.performClick();
		SendMsg compose = App.next(mass, SendMsg.class);
		assertEquals("发送短信", textOf(compose, R.id.title_info));
		App.type(compose, R.id.msg, "周末看房有礼");
		App.click(compose, R.id.send_msg);
		SendMsgSchedule schedule = App.next(compose, SendMsgSchedule.class);
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000002", sent.getDestinationAddress());
		sent.getSentIntent().send(schedule, Activity.RESULT_OK, null);
		SendSmsSucceedFail done = App.next(schedule, SendSmsSucceedFail.class);

		App.click(done, R.id.see_history);
		SmsHistory history = App.next(done, SmsHistory.class);
		ListView list = (ListView) history.findViewById(R.id.sms_history_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("赵六", text(list, 0, R.id.name));
		assertEquals("周末看房有礼", text(list, 0, R.id.msg));
		assertTrue(text(list, 0, R.id.time).startsWith("发送于  " + new SimpleDateFormat("yyyy-MM-dd").format(new Date())));
		list.performItemClick(list.getChildAt(0), 0, 0);
		click(latestPopup().getContentView(), "重发");
		SendMsg resend = App.next(history, SendMsg.class);
		assertEquals("周末看房有礼", textOf(resend, R.id.msg));
		assertEquals("1", textOf(resend, R.id.send_num));

		View recent = tab(openMassSms(home), 0);
		ListView contacts = (ListView) recent.findViewById(R.id.sms_contact);
		App.until(() -> contacts.getAdapter().getCount() == 1);
		assertEquals("赵六", text(contacts, 0, R.id.name));
	}

	@Test
	public void emptyInputIsRefused() throws Exception {
		Backend server = App.backend();
		MassSms mass = openMassSms(App.signIn());
		View tab = tab(mass, 1);
		ListView list = (ListView) tab.findViewById(R.id.clientele_list);
		App.until(() -> list.getAdapter().getCount() == 2);
		tab.findViewById(R.id.send_sure).performClick();
		App.wait(0);
		assertEquals("请选中客户", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mass).getNextStartedActivity());

		list.performItemClick(list.getChildAt(0), 0, 0);
		tab.findViewById(R.id.send_sure).performClick();
		SendMsg compose = App.next(mass, SendMsg.class);
		App.type(compose, R.id.msg, "   ");
		App.click(compose, R.id.send_msg);
		App.wait(0);
		assertEquals("请输入短信内容", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(compose).getNextStartedActivity());

		SmsTemplate templates = fromPopup(mass, R.id.template, SmsTemplate.class);
		App.click(templates, R.id.right_iv);
		AddSmsTemplate add = App.next(templates, AddSmsTemplate.class);
		App.click(add, R.id.linear_right);
		App.wait(0);
		assertEquals("请输入短信模板内容", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());
		assertEquals(2, server.store.rows("smsModule", null, 1001).size());
	}

	@Test
	public void aFailedMessageIsCountedAsFailed() throws Exception {
		App.backend();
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
		sent.send(schedule, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		SendSmsSucceedFail done = App.next(schedule, SendSmsSucceedFail.class);
		assertEquals("发送失败", textOf(done, R.id.title_info));
		assertEquals("哎呀,发送失败", textOf(done, R.id.show_success_fail));
		assertEquals("本次共发送成功1条,失败1条", textOf(done, R.id.send_much));
		assertEquals(View.GONE, done.findViewById(R.id.see_history).getVisibility());
	}

	/** Opens MassSms the way the user does: the side menu's "more" popup, then 群发短信. */
	private static MassSms openMassSms(Activity home) throws Exception {
		App.click(home, R.id.pop);
		latestPopup().getContentView().findViewById(R.id.sms_linear).performClick();
		return App.next(home, MassSms.class);
	}

	/** Clicks the ⋯ icon and an entry of its popup, and opens the screen it starts. */
	private static <T extends Activity> T fromPopup(Activity a, int entry, Class<T> cls) throws Exception {
		App.click(a, R.id.right_iv);
		latestPopup().getContentView().findViewById(entry).performClick();
		return App.next(a, cls);
	}

	private static PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The view of the MassSms tab at pos (0 recent, 1 all clients, 2 groups). */
	private static View tab(MassSms mass, int pos) {
		App.wait(100);
		return mass.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vPager + ":" + pos).getView();
	}

	private static String textOf(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The text of a view in the list's row at pos, once the list is laid out. */
	private static String text(ListView list, int pos, int id) {
		App.wait(100);
		return ((TextView) list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	/** Taps the row's icon and an action of the PopuJar that it opens. */
	private static void rowAction(ListView list, int pos, String action) {
		App.wait(100);
		list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(R.id.sms_img).performClick();
		click(latestPopup().getContentView(), action);
	}

	/** Clicks the view under root that shows this text. */
	private static void click(View root, String text) {
		View v = find(root, text);
		assertNotNull(text, v);
		v.performClick();
	}

	private static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static List<MySmsTemplate> local(Activity a) {
		return new MySmsTemplateDao(a).getAllMySmsTemplate();
	}

	/** Hands the result of a finished screen back to the one that started it for a result. */
	private static void returnTo(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}
}
