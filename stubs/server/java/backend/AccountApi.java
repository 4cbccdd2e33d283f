/*
 * Part of the replacement backend: sign-in (a plain stand-in: the SMS code goes to the log), the
 * session, the consultant's projects, dictionaries, incremental data, daily push, action log and
 * version check.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Random;
import java.util.UUID;

class AccountApi {

	/** The sections of user/user/getUpdateData and the tables behind them. */
	static final String[][] SECTIONS = { { "CustomerDetail", "client" }, { "RecordDetail", "record" },
			{ "DealDetail", "deal" }, { "TipsDetail", "tips" }, { "SmsModule", "smsModule" }, { "ClientTag", "tag" } };

	static void register(final Backend b) {
		final Store s = b.store;
		final Random random = new Random();

		b.openRoute("site/getSmsCode", c -> {
			String mobile = c.get("mobile");
			if (s.consultantByMobile(mobile) == null) {
				throw new Backend.Refused(2001, "unknown mobile");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			s.smsCodes.put(mobile, code);
			s.secretTokens.remove(mobile);
			Backend.log("SMS code for " + mobile + ": " + code);
			return new JSONObject();
		});
		b.openRoute("site/authSmsCode", c -> {
			String mobile = c.get("mobile");
			String code = s.smsCodes.get(mobile);
			if (code == null) {
				throw new Backend.Refused(2004, "no code or expired");
			}
			if (!code.equals(c.get("smsCode"))) {
				throw new Backend.Refused(2002, "wrong code");
			}
			s.smsCodes.remove(mobile);
			String secret = UUID.randomUUID().toString();
			s.secretTokens.put(mobile, secret);
			return new JSONObject().put("secretToken", secret).put("currentTime", String.valueOf(System.currentTimeMillis() / 1000));
		});
		b.openRoute("site/getCompanyList", c -> {
			JSONObject consultant = signedIn(s, c);
			JSONArray list = new JSONArray();
			JSONArray ids = consultant.getJSONArray("companies");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject company = s.find("companies", "companyId", ids.getString(i));
				list.put(new JSONObject().put("companyId", company.getInt("companyId")).put("companyName", company.getString("companyName")));
			}
			return new JSONObject().put("list", list);
		});
		b.openRoute("site/login", c -> {
			JSONObject consultant = signedIn(s, c);
			String companyId = c.get("companyId");
			JSONObject company = s.find("companies", "companyId", companyId);
			if (company == null || !consultant.getJSONArray("companies").toString().contains("\"" + companyId + "\"")) {
				throw new Backend.Refused(2005, "not in this company");
			}
			consultant.put("companyId", companyId);
			Store.Session session = new Store.Session(consultant);
			s.sessions.put(session.id, session);
			c.session = session;
			String buildingId = consultant.optString("buildingId", "");
			JSONObject building = buildingId.isEmpty() ? null : s.find("buildings", "buildingId", buildingId);
			return new JSONObject().put("qq", consultant.getString("qq")).put("gender", consultant.getString("gender"))
					.put("consultantId", consultant.getInt("consultantId")).put("name", consultant.getString("name"))
					.put("avatar", consultant.getString("avatar")).put("email", consultant.getString("email"))
					.put("mobile", consultant.getString("mobile")).put("buildingId", buildingId)
					.put("buildingName", building == null ? "" : building.getString("buildingName"))
					.put("companyId", company.getInt("companyId")).put("companyName", company.getString("companyName"))
					.put("needChooseBuilding", building == null);
		});
		b.route("user/user/getConsultantAuthorization", c -> {
			String companyId = c.get("companyId");
			JSONArray list = new JSONArray();
			JSONArray ids = c.session.consultant.getJSONArray("buildings");
			for (int i = 0; i < ids.length(); i++) {
				JSONObject building = s.find("buildings", "buildingId", ids.getString(i));
				if (building.getString("companyId").equals(companyId)) {
					list.put(new JSONObject().put("buildingId", building.getInt("buildingId")).put("buildingName",
							building.getString("buildingName")));
				}
			}
			return new JSONObject().put("list", list);
		});
		b.route("user/user/updateProject", c -> {
			String id = c.get("newBuildingId");
			if (!c.session.consultant.getJSONArray("buildings").toString().contains("\"" + id + "\"")) {
				throw new Backend.Refused(22003, "not authorized for " + id);
			}
			c.session.consultant.put("buildingId", id);
			return new JSONObject();
		});
		b.route("user/user/hasUpdateData", c -> {
			JSONObject data = updateData(s, c, Long.parseLong(c.opt("lastUpdateTime", "0")));
			boolean has = false;
			for (String[] section : SECTIONS) {
				JSONObject list = data.getJSONObject(section[0]).getJSONObject("list");
				has |= list.getJSONArray("add").length() + list.getJSONArray("update").length() + list.getJSONArray("delete").length() > 0;
			}
			return new JSONObject().put("hasUpdateData", has);
		});
		b.route("user/user/getUpdateData", c -> updateData(s, c, Long.parseLong(c.opt("lastUpdateTime", "0"))));
		b.route("user/user/clientParams", c -> {
			JSONObject dictionaries = s.seed.getJSONObject("dictionaries");
			JSONObject data = new JSONObject();
			for (java.util.Iterator<String> it = dictionaries.keys(); it.hasNext();) {
				String name = it.next();
				data.put(name, new JSONObject().put("list", dictionaries.get(name)));
			}
			JSONObject regions = s.seed.getJSONObject("regions");
			data.put("region", new JSONObject().put("list", regions.optJSONArray(c.opt("areaCode", "3401")) == null
					? new JSONArray() : regions.getJSONArray(c.opt("areaCode", "3401"))));
			return data;
		});
		b.route("user/user/getDailyPush", c -> {
			int last = Integer.parseInt(c.opt("lastPushId", "0"));
			JSONArray list = new JSONArray();
			for (Store.Row push : s.rows("push", c.session.buildingId(), c.session.uid())) {
				Store.Row client = s.get("client", push.data.getString("clientId"));
				if (push.data.getInt("clientPushId") > last && client != null) {
					JSONObject detail = new JSONObject(client.data.toString()).put("pushReason", push.data.getString("pushReason"));
					list.put(new JSONObject().put("clientPushId", push.data.getInt("clientPushId")).put("clientDetail", detail));
				}
			}
			return new JSONObject().put("list", list);
		});
		b.route("user/user/addUserAction", c -> {
			JSONArray actions = new JSONArray(c.get("actionInfo"));
			for (int i = 0; i < actions.length(); i++) {
				s.add("action", s.newId(), c.session.buildingId(), c.session.uid(), actions.getJSONObject(i));
			}
			return new JSONObject();
		});
		b.route("other/other/findNewVersion", c -> {
			// The app asks ".../deviceVersion/type/1" + its version name, so the last segment is "1" + version.
			String asked = c.extra.length == 0 ? "" : c.extra[c.extra.length - 1];
			JSONObject latest = s.seed.getJSONObject("latestVersion");
			JSONObject data = new JSONObject();
			if (!asked.equals("1" + latest.getString("version"))) {
				data.put("latestVesion", latest.getString("version")).put("versionContent", latest.getString("content"))
						.put("downloadUrl", b.url() + latest.getString("file"));
			}
			return data;
		});
		b.route("user/user/allNotificationIsRead", c -> {
			for (Store.Row n : s.rows("notification", null, c.session.uid())) {
				if (n.data.optInt("isRead") == 0) {
					return new JSONObject().put("isRead", 0);
				}
			}
			return new JSONObject().put("isRead", 1);
		});
	}

	/** What changed for the consultant since the given operate time, by section. */
	private static JSONObject updateData(Store s, Backend.Call c, long since) throws Exception {
		JSONObject data = s.done();
		for (String[] section : SECTIONS) {
			boolean perProject = !section[1].equals("smsModule") && !section[1].equals("tag");
			data.put(section[0], s.changes(section[1], perProject ? c.session.buildingId() : null, c.session.uid(), since));
		}
		return data;
	}

	/** The consultant whose mobile and secret token (from authSmsCode) the call carries. */
	private static JSONObject signedIn(Store s, Backend.Call c) throws Exception {
		String mobile = c.get("mobile");
		String secret = s.secretTokens.get(mobile);
		if (secret == null || !secret.equals(c.get("secretToken"))) {
			throw new Backend.Refused(2003, "not verified");
		}
		return s.consultantByMobile(mobile);
	}
}
