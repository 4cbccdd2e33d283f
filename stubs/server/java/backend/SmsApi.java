/*
 * Part of the replacement backend: the endpoints of SMS templates.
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
			return s.done().put("smsTemplateId", id);
		});
		b.route("user/user/updateSmsModule", c -> {
			Store.Row row = s.own(c, "smsModule", c.get("smsTemplateId"));
			row.data.put("smsContent", c.get("content"));
			s.touch(row);
			return s.done().put("smsTemplateId", row.data.getString("moduleId"));
		});
		b.route("user/user/removeSmsModule", c -> {
			s.own(c, "smsModule", c.get("smsTemplateId"));
			s.remove("smsModule", c.get("smsTemplateId"));
			return s.done();
		});
	}
}
