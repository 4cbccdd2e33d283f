package com.lorneRex.HaojuDm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorneRex.HaojuDm.dao.MySmsTemplateDao;
import com.lorneRex.HaojuDm.model.MySmsTemplate;
import com.lorneRex.HaojuDm.view.AddSmsTemplate;
import com.lorneRex.HaojuDm.view.MassSms;
import com.lorneRex.HaojuDm.view.SmsTemplate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import backend.Backend;
import backend.Store;

/** Mass SMS to chosen clients, SMS templates, the sent history and resend. */
@RunWith(RobolectricTestRunner.class)
public class SmsTest {

	@Test
	public void templatesAreListedAddedEditedAndDeleted() throws Exception {
		MassSms mass = openMassSms(App.signIn());
		Store store = App.backend().store;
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

		rowAction(templates, list, 2, "编辑");
		AddSmsTemplate edit = App.next(templates, AddSmsTemplate.class);
		assertEquals("国庆特惠，欢迎到访", ((TextView) edit.findViewById(R.id.sms_context_template)).getText().toString());
		App.type(edit, R.id.sms_context_template, "国庆特惠，全场九五折");
		App.click(edit, R.id.linear_right);
		App.until(() -> edit.isFinishing());
		returnTo(templates, edit);
		assertEquals("国庆特惠，全场九五折", text(list, 2, R.id.sms_comtent));
		assertEquals("国庆特惠，全场九五折", store.get("smsModule", id).data.getString("smsContent"));

		rowAction(templates, list, 0, "删除");
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		App.until(() -> list.getAdapter().getCount() == 2);
		assertNull(store.get("smsModule", "901"));
		assertEquals(id, local(templates).get(1).getTemplateId());
		assertEquals(2, store.rows("smsModule", null, 1001).size());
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

	/** The text of a view in the list's row at pos, once the list is laid out. */
	private static String text(ListView list, int pos, int id) {
		App.wait(100);
		return ((TextView) list.getChildAt(pos - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	/** Taps the row's icon and an action of the PopuJar that it opens. */
	private static void rowAction(Activity a, ListView list, int pos, String action) {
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
