/*
 * Drives the client screens of the app end to end under Robolectric. Each test opens the home
 * screen with App.home(), taps views and the activities they start, and hands results back with
 * App.reply. It waits on App.until or App.wait, then checks three places: the backend Store rows,
 * the local DAO tables and the visible list. The tests rely on the seeded data of two clients, 王五
 * with server id 5001 and 赵六 with server id 5002, listed 赵六 first by default. The private helpers
 * at the end open the client list or a batch screen, fill pickers and read names out of list
 * adapters, so most tests begin with clients() or detail().
 */
package com.lorneRex.HaojuDm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.lorneRex.HaojuDm.dao.ContactDao;
import com.lorneRex.HaojuDm.dao.DictionaryDao;
import com.lorneRex.HaojuDm.dao.ContactMsgDao;
import com.lorneRex.HaojuDm.dao.MyGroupDao;
import com.lorneRex.HaojuDm.dao.RemindDao;
import com.lorneRex.HaojuDm.model.AppContact;
import com.lorneRex.HaojuDm.model.MyGroup;
import com.lorneRex.HaojuDm.model.RemindModel;
import com.lorneRex.HaojuDm.service.UpLoadingContactService;
import com.lorneRex.HaojuDm.slidingmenu.SlidingMeunActivity;
import com.lorneRex.HaojuDm.utils.SysUtils;
import com.lorneRex.HaojuDm.view.AddClient;
import com.lorneRex.HaojuDm.view.AddClientFrist;
import com.lorneRex.HaojuDm.view.AppraisalClientActivity;
import com.lorneRex.HaojuDm.view.BatchGroup;
import com.lorneRex.HaojuDm.view.BatchRemind;
import com.lorneRex.HaojuDm.view.BatchStar;
import com.lorneRex.HaojuDm.view.CallDialog;
import com.lorneRex.HaojuDm.view.ChannelContact;
import com.lorneRex.HaojuDm.view.CustomderDetais;
import com.lorneRex.HaojuDm.view.DragListMyGroup;
import com.lorneRex.HaojuDm.view.FeedBack;
import com.lorneRex.HaojuDm.view.LoadLocalRecord;
import com.lorneRex.HaojuDm.view.MassSms;
import com.lorneRex.HaojuDm.view.MyAccountUserNameActivity;
import com.lorneRex.HaojuDm.view.RibbonGroup;
import com.lorneRex.HaojuDm.view.SearchClient;
import com.lorneRex.HaojuDm.view.SendMsg;
import com.lorneRex.HaojuDm.view.TextViewItemSelect;
import com.lorneRex.HaojuDm.view.TransactionEditSelect;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import backend.Store;

/** The client jobs: list, search, add, detail, batch operations, import, appraisal and custom groups. */
@RunWith(RobolectricTestRunner.class)
public class ClientsTest {

	/**
	 * Walks every filter of the client list and checks the names each one leaves, then taps the
	 * letter bar and a row.
	 */
	@Test
	public void theListFiltersSortsByLetterAndOpensADetail() throws Exception {
		SlidingMeunActivity home = App.home();
		ListView list = clients(home);
		// With no filter the list shows 赵六 above 王五; every later assertion on names depends on
		// this seeded order.
		assertEquals(Arrays.asList("赵六", "王五"), names(list));
		// menu[i] and shown[i] go in pairs. The star entry leaves only 王五, the haoju entry only 赵六
		// and the visit entry only 王五, while the newest entry brings back both in the default
		// order.
		int[] menu = { R.id.star_contact, R.id.haoju_contact, R.id.visit_contact, R.id.newestclient };
		String[] shown = { "[王五]", "[赵六]", "[王五]", "[赵六, 王五]" };
		for (int i = 0; i < menu.length; i++) {
			// The all-clients popup is opened again in each round, so every entry is tapped on a
			// fresh popup rather than on one left from the previous pick.
			App.click(home, R.id.all_clientele);
			App.popup().findViewById(menu[i]).performClick();
			App.wait(20);
			assertEquals(shown[i], names(list).toString());
		}
		// Row 1 of the classify tab leaves only 王五. Row 0 is picked again right after, so the
		// state filter below works on the full list.
		tab(home, R.id.classify_layout, 1);
		assertEquals("[王五]", names(list).toString());
		tab(home, R.id.classify_layout, 0);
		// Row 5 of the state tab matches neither client, so the list empties and the no-data view
		// shows; its button then brings both clients back.
		tab(home, R.id.state_layout, 5);
		assertEquals(View.VISIBLE, home.findViewById(R.id.ic_nodata).getVisibility());
		App.click(home, R.id.nodata_btn);
		App.wait(20);
		assertEquals(2, names(list).size());
		// Row 3 of the queue tab reverses the order to 王五 above 赵六, which the row tap below relies
		// on.
		tab(home, R.id.queue_layout, 3);
		assertEquals("[王五, 赵六]", names(list).toString());
		View bar = home.findViewById(R.id.sidrbar);
		assertEquals(View.VISIBLE, bar.getVisibility());
		App.wait(20);
		// The y value is the middle of the 26th of 27 equal bands of the bar; for a bar 540 pixels
		// high that is 540 × 25.5 / 27 = 510. The touch moves the list selection to row 1, checked
		// next.
		touch(bar, bar.getHeight() * 25.5f / 27);
		App.wait(20);
		assertEquals(1, list.getSelectedItemPosition());
		// After the reorder, row 0 is 王五, so the detail that opens carries that name as its title.
		list.performItemClick(null, 0, 0);
		CustomderDetais detail = App.next(home, CustomderDetais.class);
		assertEquals("王五", App.text(detail, R.id.title_info));
	}

	/**
	 * Runs an advanced search by a picked source and then by typed text; each time the matches
	 * replace the home list.
	 */
	@Test
	public void advancedSearchAndTheHomeSearchBoxShowTheMatches() throws Exception {
		SlidingMeunActivity home = App.home();
		App.click(home, R.id.search);
		SearchClient search = App.next(home, SearchClient.class);
		App.click(search, R.id.client_source_from);
		TextViewItemSelect sources = App.next(search, TextViewItemSelect.class);
		// Row 2 of the source picker is the source that only 王五 has.
		pick(sources, 2);
		App.reply(search, sources);
		App.click(search, R.id.sure_search);
		// Handing the search screen's result back to home is what replaces the list with the
		// matches and sets the 搜索结果 title.
		App.reply(home, search);
		App.wait(20);
		ListView list = (ListView) home.findViewById(R.id.clientele_list);
		assertEquals("[王五]", names(list).toString());
		assertEquals("搜索结果", App.text(home, R.id.title_info));

		App.click(home, R.id.search);
		search = App.next(home, SearchClient.class);
		// Typing part of a name into the mobile field also finds 赵六, and the result popup counts
		// the single match.
		App.type(search, R.id.search_mobile, "赵");
		App.click(search, R.id.sure_search);
		App.reply(home, search);
		App.wait(20);
		assertEquals("[赵六]", names(list).toString());
		assertEquals("1 条结果", App.text(App.popup(), R.id.seach_num_tv));
	}

	/**
	 * Adds a client through both add screens and checks the server row, the new group, both local
	 * tables and the list.
	 */
	@Test
	public void anAddedClientIsStoredAndListed() throws Exception {
		SlidingMeunActivity home = App.home();
		ListView list = clients(home);
		App.click(home, R.id.otherpopupwindow);
		App.popup().findViewById(R.id.add_new_custom).performClick();
		AddClientFrist first = App.next(home, AddClientFrist.class);
		// The number belongs to no client yet, so the first screen moves on to the full form;
		// addingChecksTheNumberFirst covers the other cases.
		App.type(first, R.id.mobile_ed, "13900000005");
		App.click(first, R.id.next_step);
		AddClient add = App.next(first, AddClient.class);
		App.type(add, R.id.name_ed, "钱八");
		App.click(add, R.id.tv_intention_msg);
		App.click(add, R.id.intention_arear_rl);
		TextViewItemSelect areas = App.next(add, TextViewItemSelect.class);
		// Row 2 of the area picker is stored as area "3", both on the server and in the local
		// message row.
		pick(areas, 2);
		App.reply(add, areas);
		App.click(add, R.id.tv_minute_msg);
		App.type(add, R.id.remark_ed, "看过样板间");
		// A new group is named from the group picker before it is chosen, so the client's group is
		// the one just created.
		App.click(add, R.id.custom_group_rl);
		RibbonGroup groups = App.next(add, RibbonGroup.class);
		App.click(groups, R.id.right_iv);
		nameGroup(groups, "学区房");
		((ListView) groups.findViewById(R.id.ribbon_list)).performItemClick(null, 0, 0);
		App.reply(add, groups);
		App.click(add, R.id.linear_right);
		// The form finishes only after its save has run, so the toast and the rows below can be
		// read once this returns.
		App.until(() -> add.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

		// The server row is found by mobile number, and its clientId is the key that the local
		// tables use.
		Store.Row row = serverClient("13900000005");
		assertEquals("钱八", row.data.getString("name"));
		assertEquals("2", row.data.getString("gender"));
		assertEquals("3", row.data.getString("area"));
		assertEquals("看过样板间", row.data.getString("intentionRemark"));
		// The only custom group is the one made above, so its id must be both the server
		// clientGroup and the group of the local message row.
		String group = new MyGroupDao(home).getAllMyGroup().get(0).getGroupId();
		assertEquals(group, row.data.getString("clientGroup"));
		assertEquals("学区房", App.store().get("tag", group).data.getString("tagName"));
		int id = row.data.getInt("clientId");
		assertEquals("钱八", new ContactDao(home).getOne(id).getName());
		assertEquals("3", new ContactMsgDao(home).findContactMsgByMobile(id).getArea());
		assertEquals(group, new ContactMsgDao(home).findContactMsgByMobile(id).getGroup());
		// Returning to home from the first add screen refreshes the list, which now has the new
		// client on top.
		App.reply(home, first);
		App.wait(20);
		assertEquals(Arrays.asList("钱八", "赵六", "王五"), names(list));
	}

	/**
	 * Each check stops on the first add screen with its own message and starts no further screen.
	 */
	@Test
	public void addingChecksTheNumberFirst() throws Exception {
		SlidingMeunActivity home = App.home();
		clients(home);
		App.click(home, R.id.otherpopupwindow);
		App.popup().findViewById(R.id.add_new_custom).performClick();
		AddClientFrist first = App.next(home, AddClientFrist.class);
		// The checks run in order: an empty number, then a number too short to be valid, then the
		// number of an existing client.
		App.click(first, R.id.next_step);
		assertEquals("提示请输入手机号/电话", App.toast());
		App.type(first, R.id.mobile_ed, "12345");
		App.click(first, R.id.next_step);
		assertEquals("您输入的手机号码/电话不正确", App.toast());
		App.type(first, R.id.mobile_ed, "13900000001");
		App.click(first, R.id.next_step);
		// The existing-client dialog names the owner. Confirming it clears the field, and no next
		// screen is started.
		App.until(() -> App.inDialog("该号码已是您的客户：王五") != null);
		App.press("确定");
		assertEquals("", App.text(first, R.id.mobile_ed));
		assertNull(shadowOf(first).getNextStartedActivity());
	}

	/**
	 * Opens a detail and checks its fields, the call and SMS actions and the star toggle.
	 */
	@Test
	public void aDetailShowsTheClientCallsTextsAndStars() throws Exception {
		SlidingMeunActivity home = App.home();
		CustomderDetais detail = detail(home, "王五");
		// The header joins name, sex and the mobile grouped 3-4-4 with blanks, and the dial intent
		// below keeps that same spaced number.
		assertEquals("王五/男/139 0000 0001", App.text(detail, R.id.namesexmobilel));
		assertEquals("高", App.text(detail, R.id.intention));
		assertEquals("蜀山区", App.text(detail, R.id.area));
		assertEquals("8000-10000", App.text(detail, R.id.price));
		App.click(detail, R.id.phone);
		CallDialog call = App.next(detail, CallDialog.class);
		App.click(call, R.id.hujiao);
		Intent dial = shadowOf(call).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:139 0000 0001", dial.getDataString());
		App.click(detail, R.id.sms);
		Intent sms = shadowOf(detail).getNextStartedActivity();
		assertEquals(SendMsg.class.getName(), sms.getComponent().getClassName());
		assertEquals("王五", ((AppContact) ((List<?>) sms.getSerializableExtra("SendMsgContact")).get(0)).getName());
		// 王五 starts starred, so the first round offers 取消标星 and sets isStar "0" with the star icon
		// gone. The second round offers 标星 and sets "1" with the icon shown.
		String[] labels = { "取消标星", "标星" };
		for (int i = 0; i < 2; i++) {
			App.click(detail, R.id.right_iv);
			TextView star = (TextView) App.popup().findViewById(R.id.tv_cancel_star);
			assertEquals(labels[i], star.getText().toString());
			star.performClick();
			String isStar = String.valueOf(i);
			// Both the server row and the icon must change before the local value is compared,
			// since the update does not land at once.
			App.until(() -> App.store().get("client", "5001").data.getString("isStar").equals(isStar)
					&& detail.findViewById(R.id.is_star).getVisibility() == (isStar.equals("1") ? View.VISIBLE : View.GONE));
			assertEquals(i, new ContactDao(home).getOne(5001).getIsStar());
		}
	}

	/**
	 * Edits a client with a new cropped avatar and a changed sex, and checks the server, the local
	 * table and the detail header.
	 */
	@Test
	public void anEditSendsTheFormAndTheNewAvatar() throws Exception {
		SlidingMeunActivity home = App.home();
		CustomderDetais detail = detail(home, "王五");
		App.click(detail, R.id.right_iv);
		App.popup().findViewById(R.id.tv_client_edit).performClick();
		AddClient edit = App.next(detail, AddClient.class);
		App.click(edit, R.id.client_pic_linear);
		App.click(edit, R.id.dialog_picture);
		// Picking an album image starts a crop, and the crop result carries a 30×30 bitmap as the
		// new avatar.
		Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, album.getAction());
		shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
		shadowOf(edit).receiveResult(crop, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888)));
		// The edit screen keeps the cropped picture's file name under "tempName" in the "temp"
		// preferences. The server avatar path and the local avatar are both checked against it.
		String photo = edit.getSharedPreferences("temp", 0).getString("tempName", "");
		App.click(edit, R.id.sex_rl);
		TransactionEditSelect sex = App.next(edit, TransactionEditSelect.class);
		// Row 0 of the sex picker is sent as gender "1", which the detail header shows as 女 after
		// the edit.
		pick(sex, 0);
		App.reply(edit, sex);
		App.click(edit, R.id.linear_right);
		App.until(() -> edit.isFinishing());
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		// The avatar goes up through a service, so services are run before the server row is read.
		App.runServices();
		Store.Row row = App.store().get("client", "5001");
		App.until(() -> row.data.getString("avatar").endsWith("/" + photo));
		assertEquals("1", row.data.getString("gender"));
		// The remark was not touched in the form, so its value on the server shows that the
		// unchanged fields are sent along with the change.
		assertEquals("想要三室", row.data.getString("intentionRemark"));
		assertEquals(photo, new ContactDao(home).getOne(5001).getAvatar());
		App.reply(detail, edit);
		assertEquals("王五/女/139 0000 0001", App.text(detail, R.id.namesexmobilel));
	}

	/**
	 * Deletes a client from its detail menu after the confirm dialog.
	 */
	@Test
	public void aDeletedClientLeavesTheServerAndThePhone() throws Exception {
		SlidingMeunActivity home = App.home();
		CustomderDetais detail = detail(home, "赵六");
		App.click(detail, R.id.right_iv);
		App.popup().findViewById(R.id.tv_client_del).performClick();
		assertNotNull(App.inDialog("删除后不可恢复！确定删除？"));
		App.press("确定");
		App.until(() -> detail.isFinishing());
		// The delete removes the client from the server, from the local contact table and from the
		// local message table.
		assertNull(App.store().get("client", "5002"));
		assertNull(new ContactDao(home).getOne(5002));
		assertNull(new ContactMsgDao(home).findContactMsgByMobile(5002));
		App.reply(home, detail);
		App.wait(20);
		assertEquals("[王五]", names((ListView) home.findViewById(R.id.clientele_list)).toString());
	}

	/**
	 * Imports phone contacts through the import screens and then uploads them; a contact added
	 * during an upload waits for the next one.
	 */
	@Test
	public void phoneContactsAreImportedAsClients() throws Exception {
		SlidingMeunActivity home = App.home();
		// The contacts, call log and sms authorities are all served by PhoneStore, so the import
		// screen reads the rows inserted below.
		for (String authority : new String[] { ContactsContract.AUTHORITY, CallLog.AUTHORITY, "sms" }) {
			Robolectric.setupContentProvider(PhoneStore.class, authority);
		}
		// The third entry has 王五's number, so only the first two contacts are offered for import.
		String[][] book = { { "周九", "13900000011" }, { "吴十", "13900000012" }, { "王五", "13900000001" } };
		// Each contact becomes two Data rows sharing CONTACT_ID i + 1, one of name type and one of
		// phone type.
		for (int i = 0; i < book.length; i++) {
			for (int j = 0; j < 2; j++) {
				ContentValues row = new ContentValues();
				row.put(ContactsContract.Data.CONTACT_ID, i + 1);
				row.put(ContactsContract.Data.MIMETYPE, j == 0 ? "vnd.android.cursor.item/name" : "vnd.android.cursor.item/phone_v2");
				row.put(ContactsContract.Data.DATA1, book[i][j]);
				home.getContentResolver().insert(ContactsContract.Data.CONTENT_URI, row);
			}
		}
		clients(home);
		App.click(home, R.id.otherpopupwindow);
		App.popup().findViewById(R.id.imprort_contacts).performClick();
		ChannelContact channel = App.next(home, ChannelContact.class);
		ListView contacts = (ListView) channel.findViewById(R.id.clientele_list);
		App.until(() -> contacts.getAdapter().getCount() == 2);
		App.click(channel, R.id.is_all_select);
		App.wait(10);
		// Selecting all ticks the two offered contacts, and the confirm button shows that count.
		assertEquals("确定(2)", App.text(channel, R.id.send_sure));
		App.click(channel, R.id.send_sure);
		LoadLocalRecord load = App.next(channel, LoadLocalRecord.class);
		// LoadLocalRecord starts the feedback screen when it is done, and the loop waits for that
		// start.
		App.until(() -> {
			App.wait(100);
			return shadowOf(load).peekNextStartedActivity() != null;
		});
		FeedBack done = App.next(load, FeedBack.class);
		assertEquals("成功导入2位联系人", App.text(done, R.id.text_content));
		App.click(done, R.id.left_iv);
		SlidingMeunActivity again = App.next(done, SlidingMeunActivity.class);
		ListView list = (ListView) again.findViewById(R.id.clientele_list);
		// The two imported clients are listed above the two existing ones, and the top row shows
		// today's date.
		App.until(() -> list.getAdapter().getCount() == 4);
		assertEquals("[赵六, 王五]", names(list).subList(2, 4).toString());
		App.wait(20);
		assertNotNull(App.find(list.getChildAt(0), SysUtils.timeStampToTime(System.currentTimeMillis())));
		App.runServices();
		// Local rows with cId -1 have not reached the server yet. Once none are left, both imports
		// have server rows and local ids.
		App.until(() -> new ContactDao(again).getCustomer("select * from appContact where cId=-1 and").isEmpty());
		assertEquals("吴十", serverClient("13900000012").data.getString("name"));
		int id = serverClient("13900000011").data.getInt("clientId");
		assertEquals("周九", new ContactDao(again).getOne(id).getName());
		assertEquals("周九", serverClient("13900000011").data.getString("name"));
		// 来源, as the client's basic-info tab shows it
		assertEquals("导入", new DictionaryDao(again).getDesignation(new ContactDao(again).getOne(id).getSource(), 2));

		// a contact imported while an upload is on its way is kept for the next upload
		ContactDao local = new ContactDao(again);
		// 郑一 gets no server id, and the upload service is started directly rather than through the
		// import screens.
		local.insert(Collections.singletonList(imported("郑一", "13900000013")));
		again.startService(new Intent(again, UpLoadingContactService.class));
		App.runServices();
		while (serverClient("13900000013") == null) {
			Thread.sleep(20);
		}
		// 冯二 is added while that upload is still running. After 郑一 leaves the cId -1 state, 冯二
		// must be the only row still waiting.
		local.insert(Collections.singletonList(imported("冯二", "13900000014")));
		App.until(() -> local.getCustomer("select * from appContact where mobile='13900000013' and cId=-1 and").isEmpty());
		List<AppContact> waiting = local.getCustomer("select * from appContact where cId=-1 and");
		assertEquals(1, waiting.size());
		assertEquals("冯二", waiting.get(0).getName());
	}

	/**
	 * Checks every branch of the appraisal screen by the number typed.
	 */
	@Test
	public void anAppraisalTellsWhoseClientANumberIs() throws Exception {
		SlidingMeunActivity home = App.home();
		App.click(home, R.id.index_addremind);
		AppraisalClientActivity check = App.next(home, AppraisalClientActivity.class);
		// The handlers are called directly with a null view. Empty and too-short numbers give
		// toasts, an own client shows the my-client view, another consultant's client shows that
		// consultant, and an unknown number offers to add it.
		check.appraisal(null);
		assertEquals("请输入客户的手机号码", App.toast());
		App.type(check, R.id.mobile_ed, "12345");
		check.appraisal(null);
		assertEquals("请输入正确的手机或电话号码", App.toast());
		App.type(check, R.id.mobile_ed, "13900000001");
		check.appraisal(null);
		App.until(() -> check.findViewById(R.id.view_my).getVisibility() == View.VISIBLE);
		assertEquals("王五", App.text(check, R.id.my_client_nameTv));
		check.clientDetail(null);
		assertEquals("王五", App.text(App.next(check, CustomderDetais.class), R.id.title_info));
		// This number belongs to another consultant's client. The phone row dials the consultant's
		// number once the 拨打 button of the dialog is pressed.
		App.type(check, R.id.mobile_ed, "13900000009");
		check.appraisal(null);
		App.until(() -> check.findViewById(R.id.view_other).getVisibility() == View.VISIBLE);
		assertEquals("陈七", App.text(check, R.id.client_nameTv));
		assertEquals("李四", App.text(check, R.id.consultant_nameTv));
		App.click(check, R.id.ll_phone);
		App.press("拨打");
		assertEquals("tel:13800000002", shadowOf(check).getNextStartedActivity().getDataString());
		App.type(check, R.id.mobile_ed, "13900000077");
		check.appraisal(null);
		App.until(() -> check.findViewById(R.id.view_add).getVisibility() == View.VISIBLE);
		check.addClient(null);
		Intent add = shadowOf(check).getNextStartedActivity();
		assertEquals(AddClient.class.getName(), add.getComponent().getClassName());
		// The add screen receives the typed number, possibly spaced, so blanks are removed before
		// comparing.
		assertEquals("13900000077", add.getStringExtra("mobileString").replace(" ", ""));
	}

	/**
	 * Adds, renames, drags and deletes custom groups, checking the list, the local table and the
	 * server tags.
	 */
	@Test
	public void customGroupsAreAddedRenamedReorderedAndDeleted() throws Exception {
		SlidingMeunActivity home = App.home();
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 5, 5);
		App.wait(20);
		// Row 5 of the side menu, picked just above, shows the entry that opens the custom groups.
		App.click(home, R.id.mygroup_linear);
		DragListMyGroup groups = App.next(home, DragListMyGroup.class);
		for (String name : new String[] { "高端", "首改" }) {
			App.click(groups, R.id.right_iv);
			nameGroup(groups, name);
		}
		// Saving an empty name and then a name already used both stop with a toast, so the list
		// still holds only the two groups.
		App.click(groups, R.id.right_iv);
		MyAccountUserNameActivity name = App.next(groups, MyAccountUserNameActivity.class);
		App.click(name, R.id.linear_right);
		assertEquals("自定义分组不能为空", App.toast());
		App.type(name, R.id.userinfo_edit, "首改");
		App.click(name, R.id.linear_right);
		assertEquals("分组名称已经存在", App.toast());
		ListView list = (ListView) groups.findViewById(R.id.other_drag_list);
		assertEquals("[高端, 首改]", groupNames(list));
		App.wait(20);
		// Renaming row 0 also renames its server tag, found by the local group id.
		groupMenu(list, 0, "编辑");
		nameGroup(groups, "高端客户");
		App.wait(20);
		assertEquals("[高端客户, 首改]", groupNames(list));
		String top = new MyGroupDao(home).getAllMyGroup().get(0).getGroupId();
		assertEquals("高端客户", App.store().get("tag", top).data.getString("tagName"));
		// The drag presses the middle of row 0, holds past the long-press timeout, moves to the
		// middle of row 1 and lets go. The sure button then saves the new order.
		View row = list.getChildAt(0);
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, row.getHeight() / 2, 0));
		App.wait(ViewConfiguration.getLongPressTimeout() + 100);
		float y = list.getChildAt(1).getTop() + row.getHeight() / 2f;
		for (int action : new int[] { MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP }) {
			list.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), action, 10, y, 0));
		}
		App.click(groups, R.id.sure);
		App.until(() -> "排序完成".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("[首改, 高端客户]", groupNames(list));
		assertEquals("高端客户", new MyGroupDao(home).getAllMyGroup().get(1).getGroupName());
		// The moved group now sits second, and its server order is "1".
		assertEquals("1", App.store().get("tag", top).data.getString("order"));
		App.wait(20);
		// Row 1 is now the moved group, so deleting it removes the same server tag that was
		// checked above.
		groupMenu(list, 1, "删除");
		App.press("确定");
		App.until(() -> list.getAdapter().getCount() == 1);
		assertEquals(1, new MyGroupDao(home).getAllMyGroup().size());
		assertNull(App.store().get("tag", top));
	}

	/**
	 * Moves both ticked clients to a group picked in the batch screen.
	 */
	@Test
	public void batchGroupMovesTheTickedClients() throws Exception {
		SlidingMeunActivity home = App.home();
		MassSms mass = batch(home, R.id.batch_divide_group, "王五", "赵六");
		BatchGroup group = App.next(mass, BatchGroup.class);
		ListView types = (ListView) group.findViewById(R.id.group_list);
		// The picker lists six groups once loaded. Saving with none chosen shows a toast and keeps
		// the screen open.
		App.until(() -> types.getAdapter().getCount() == 6);
		App.click(group, R.id.save);
		assertEquals("请选择分组", App.toast());
		assertFalse(group.isFinishing());
		App.wait(20);
		// Row 2 is saved as group "3" for both clients, on the server and locally, and the screen
		// finishes with result code 3.
		types.performItemClick(types.getChildAt(2), 2, 2);
		App.click(group, R.id.save);
		App.until(() -> group.isFinishing());
		assertEquals(3, shadowOf(group).getResultCode());
		for (int id : new int[] { 5001, 5002 }) {
			assertEquals("3", App.store().get("client", String.valueOf(id)).data.getString("clientType"));
			assertEquals("3", new ContactDao(home).getOne(id).getClientGroup());
		}
	}

	/**
	 * Stars only the ticked client and leaves the other one as it was.
	 */
	@Test
	public void batchStarMarksTheTickedClients() throws Exception {
		SlidingMeunActivity home = App.home();
		// Only 赵六 is ticked. 王五 was already starred and stays so.
		MassSms mass = batch(home, R.id.batch_star, "赵六");
		BatchStar star = App.next(mass, BatchStar.class);
		assertEquals("批量已针对已选1个客户进行标星:", App.text(star, R.id.bath_num));
		App.click(star, R.id.save);
		App.until(() -> star.isFinishing());
		assertEquals("1", App.store().get("client", "5002").data.getString("isStar"));
		assertEquals(1, new ContactDao(home).getOne(5002).getIsStar());
		assertEquals(1, new ContactDao(home).getOne(5001).getIsStar());
	}

	/**
	 * Adds one reminder with the same content to each ticked client, after an empty save is
	 * refused.
	 */
	@Test
	public void batchRemindAddsARemindToEachTickedClient() throws Exception {
		SlidingMeunActivity home = App.home();
		MassSms mass = batch(home, R.id.batch_remind, "王五", "赵六");
		BatchRemind remind = App.next(mass, BatchRemind.class);
		App.click(remind, R.id.save);
		assertEquals("请入提醒内容", App.toast());
		App.type(remind, R.id.remind_content, "周末带家人看房");
		App.click(remind, R.id.save);
		App.until(() -> remind.isFinishing());
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		// One local reminder exists per ticked client, and each one's id names a server tips row
		// with the same content.
		List<RemindModel> local = new RemindDao(home).getAll("select * from remind where content=?", new String[] { "周末带家人看房" });
		assertEquals(2, local.size());
		for (RemindModel one : local) {
			assertEquals("周末带家人看房", App.store().get("tips", one.getRemindid()).data.getString("content"));
		}
	}

	/** Opens the detail of a client from the client list. */
	private static CustomderDetais detail(SlidingMeunActivity home, String name) throws Exception {
		ListView list = clients(home);
		// The row index is looked up by name, so it follows whatever order the list has at the
		// time.
		list.performItemClick(null, names(list).indexOf(name), 0);
		return App.next(home, CustomderDetais.class);
	}

	/** Opens a batch job of the client list's menu, ticks the named clients on its 全部 tab and confirms. */
	private static MassSms batch(SlidingMeunActivity home, int job, String... ticked) throws Exception {
		clients(home);
		App.click(home, R.id.otherpopupwindow);
		App.popup().findViewById(job).performClick();
		MassSms mass = App.next(home, MassSms.class);
		ViewPager pager = (ViewPager) mass.findViewById(R.id.vPager);
		// The tab's view is read from the pager adapter's fragment, so that fragment must already
		// have built its view.
		View tab = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1).getView();
		ListView list = (ListView) tab.findViewById(R.id.clientele_list);
		App.until(() -> list.getAdapter().getCount() == 2);
		// Rows are ticked through getChildAt(pos), which needs both rows laid out and the list
		// unscrolled; the wait gives the list time to lay them out.
		App.wait(20);
		for (String name : ticked) {
			int pos = names(list).indexOf(name);
			list.performItemClick(list.getChildAt(pos), pos, pos);
		}
		App.wait(10);
		// The confirm button sits on the same tab and starts the batch screen that the caller
		// opens with App.next.
		tab.findViewById(R.id.send_sure).performClick();
		return mass;
	}

	/** Types a group name on the name screen that `from` opened last, saves, and hands the result back. */
	private static void nameGroup(Activity from, String name) throws Exception {
		MyAccountUserNameActivity edit = App.next(from, MyAccountUserNameActivity.class);
		App.type(edit, R.id.userinfo_edit, name);
		App.click(edit, R.id.linear_right);
		// The name screen saves before it finishes, so its result is handed back only after that.
		App.until(() -> edit.isFinishing());
		App.reply(from, edit);
		App.wait(20);
	}

	/** Taps a custom group's icon and then an entry of the menu that it opens. */
	private static void groupMenu(ListView list, int pos, String entry) {
		// The icon of row pos is clicked rather than the row, and the menu entry is found by its
		// text.
		list.getChildAt(pos).findViewById(R.id.drag_list_item_image).performClick();
		App.click(App.popup(), entry);
	}

	/**
	 * Lists group names in adapter order as a string such as "[高端, 首改]", so tests compare order as
	 * well as content.
	 */
	private static String groupNames(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((MyGroup) list.getAdapter().getItem(i)).getGroupName());
		}
		return names.toString();
	}

	/** Opens the client list from the side menu and waits for its rows. */
	private static ListView clients(SlidingMeunActivity home) throws Exception {
		((ListView) home.findViewById(R.id.left_menu)).performItemClick(null, 1, 1);
		App.wait(20);
		ListView list = (ListView) home.findViewById(R.id.clientele_list);
		// The list fills after the menu tap, so this waits for at least one row.
		App.until(() -> list.getAdapter().getCount() > 0);
		return list;
	}

	/**
	 * Reads every adapter item as an AppContact, so it needs a list without header rows.
	 */
	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add(((AppContact) list.getAdapter().getItem(i)).getName());
		}
		return names;
	}

	/** Picks row pos of one of the filter tabs above the client list. */
	private static void tab(Activity home, int tab, int pos) {
		App.click(home, tab);
		((ListView) App.popup().findViewById(R.id.module_list)).performItemClick(null, pos, pos);
		App.wait(20);
	}

	/** Picks row pos of a picker screen (TextViewItemSelect, TransactionEditSelect). */
	private static void pick(Activity picker, int pos) {
		((ListView) picker.findViewById(R.id.remeind_select_time)).performItemClick(null, pos, pos);
	}

	/**
	 * Presses and releases at the same instant at x 5, which the bar takes as a tap at height y.
	 */
	private static void touch(View view, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
	}

	/**
	 * Only name and mobile are set. Such rows are later found with cId -1, the mark of a contact
	 * still waiting for upload.
	 */
	private static AppContact imported(String name, String mobile) {
		AppContact contact = new AppContact();
		contact.setName(name);
		contact.setMobile(mobile);
		return contact;
	}

	/**
	 * Scans the consultant's server client rows for the mobile and returns the first match, or
	 * null when no row has it.
	 */
	private static Store.Row serverClient(String mobile) throws Exception {
		for (Store.Row row : App.store().rows("client", "11", 1001)) {
			if (row.data.getString("mobile").equals(mobile)) {
				return row;
			}
		}
		return null;
	}
}
