/*
 * Part of the replacement backend: the endpoints of the account and settings: profile,
 * avatar, sign-out, identity check, feedback, and the help and about pages.
 */
package backend;

import org.json.JSONObject;

import java.util.Base64;

class SettingsApi {

	static void register(final Backend b) {
		final Store s = b.store;

		// MyAccountActivity sends name, gender, qq, email; IdentificationApplyActivity only uid and name.
		b.route("user/user/updateUserInfo", c -> {
			JSONObject me = c.session.consultant;
			for (String key : new String[] { "name", "gender", "qq", "email" }) {
				me.put(key, c.opt(key, me.getString(key)));
			}
			return new JSONObject().put("name", me.getString("name")).put("gender", me.getString("gender"))
					.put("qq", me.getString("qq")).put("email", me.getString("email"));
		});
		// UploadPhotoService: avatarName and avatarContent (Base64 of the JPEG, with line breaks).
		b.route("user/user/updateAvatar", c -> {
			String path = "files/avatar/" + c.session.uid() + "/" + c.get("avatarName");
			s.files.put(path, Base64.getMimeDecoder().decode(c.get("avatarContent")));
			c.session.consultant.put("avatar", b.url() + path);
			return new JSONObject().put("avatar", b.url() + path);
		});
		b.route("user/user/logOut", c -> {
			s.sessions.remove(c.session.id);
			return new JSONObject();
		});
		// IdentificationService: multipart with the field uid and the picture in the file part "img".
		b.route("user/user/authenticate", c -> {
			byte[] img = c.files.get("img");
			if (img == null || img.length == 0) {
				throw new Backend.Refused(22003, "missing img");
			}
			String uid = String.valueOf(c.session.uid());
			String path = "files/authentication/" + uid + ".jpg";
			s.files.put(path, img);
			s.add("authentication", uid, "", c.session.uid(), new JSONObject().put("status", "2").put("authImgUrl", b.url() + path));
			return new JSONObject();
		});
		// status "1" not applied, "2" under review, "3" passed, "4" refused (SysUtils.authstatus).
		b.route("user/user/queryAuthenticationState", c -> {
			Store.Row row = s.get("authentication", String.valueOf(c.session.uid()));
			return row != null ? new JSONObject(row.data.toString()) : new JSONObject().put("status", "1").put("authImgUrl", "");
		});
		b.route("other/other/feedback", c -> {
			s.add("feedback", s.newId(), c.session.buildingId(), c.session.uid(), new JSONObject().put("content", c.get("content")));
			return new JSONObject();
		});
		b.page("public/help/device_type/1", "<html><head><meta charset=\"utf-8\"><title>使用帮助</title></head><body>"
				+ "<h3>使用帮助</h3><p>客户：在侧边栏点“客户”，右上角添加客户，或从通讯录导入。</p>"
				+ "<p>跟进与提醒：在客户详情里记录跟进，设置提醒时间，到时会通知您。</p>"
				+ "<p>切换项目：设置 → 服务项目，选择要切换的项目。</p></body></html>");
		b.page("public/aboutUs", "<html><head><meta charset=\"utf-8\"><title>关于我们</title></head><body>"
				+ "<h3>好居大麦 售楼助手</h3><p>为置业顾问管理客户、跟进、成交和短信的工具。</p>"
				+ "<p>客服热线：<a href=\"tel:4001234567\">400 123 4567</a></p></body></html>");
	}
}
