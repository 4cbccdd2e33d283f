/*
 * Part of the replacement backend: the endpoints of SMS templates (issue 6).
 */
package backend;

import org.json.JSONObject;

class SmsApi {

	static void register(final Backend b) {
		final Store s = b.store;

		// 模板不分项目：project 为 ""，getUpdateData 按顾问发出 {moduleId, smsContent}
		b.route("user/user/addSmsModule", c -> {
			String id = s.newId();
			s.add("smsModule", id, "", c.session.uid(), new JSONObject().put("moduleId", id).put("smsContent", c.get("content")));
			return new JSONObject().put("smsTemplateId", id).put("operateTime", String.valueOf(s.now()));
		});
		b.route("user/user/updateSmsModule", c -> {
			Store.Row row = own(s, c);
			row.data.put("smsContent", c.get("content"));
			s.touch(row);
			return new JSONObject().put("smsTemplateId", row.data.getString("moduleId")).put("operateTime", String.valueOf(s.now()));
		});
		b.route("user/user/removeSmsModule", c -> {
			own(s, c);
			s.remove("smsModule", c.get("smsTemplateId"));
			return new JSONObject().put("operateTime", String.valueOf(s.now()));
		});
	}

	/** The caller's live template named by smsTemplateId. */
	private static Store.Row own(Store s, Backend.Call c) throws Backend.Refused {
		Store.Row row = s.get("smsModule", c.get("smsTemplateId"));
		if (row == null || row.owner != c.session.uid()) {
			throw new Backend.Refused(22003, "no such template");
		}
		return row;
	}
}
