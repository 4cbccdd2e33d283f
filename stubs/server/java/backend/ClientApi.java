/*
 * Part of the replacement backend: the endpoints of the clients: add, check, edit, remove,
 * star, group, import, appraisal, avatar and the consultant's own client tags (custom groups).
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Base64;

class ClientApi {

	/** The client fields that client/client/add and update take, in the CustomerDetail wire shape. */
	private static final String[] FIELDS = { "name", "mobile", "phone", "gender", "clientType", "isVisit", "intentionLevel",
			"sourceClient", "region", "area", "avgPrice", "downPayment", "room", "census", "paymentWay", "clientGroup",
			"intentionRemark", "avatarColor", "avatar" };

	static void register(final Backend b) {
		final Store s = b.store;

		b.route("client/client/checkClientValid", c -> {
			Store.Row row = byMobile(s, c.session.buildingId(), c.session.uid(), c.get("mobile"));
			return new JSONObject().put("isValid", row == null ? "1" : "0")
					.put("msg", row == null ? "" : "该号码已是您的客户：" + row.data.getString("name"));
		});
		b.route("client/client/add", c -> {
			c.get("name");
			c.get("mobile");
			String id = s.newId();
			JSONObject data = new JSONObject().put("clientId", id).put("isStar", "0").put("sourceData", "5").put("mobileArea", "")
					.put("addTime", String.valueOf(System.currentTimeMillis() / 1000));
			for (String f : FIELDS) {
				data.put(f, c.opt(f, ""));
			}
			s.add("client", id, c.session.buildingId(), c.session.uid(), data);
			return new JSONObject().put("clientId", Integer.parseInt(id)).put("addTime", data.getString("addTime"))
					.put("sourceData", data.getString("sourceData")).put("operateTime", String.valueOf(s.now()));
		});
		b.route("client/client/update", c -> {
			Store.Row row = s.own(c, "client", c.get("clientId"));
			for (String f : FIELDS) {
				row.data.put(f, c.opt(f, row.data.optString(f)));
			}
			s.touch(row);
			return s.done();
		});
		b.route("client/client/remove", c -> {
			s.remove("client", s.own(c, "client", c.get("clientId")).data.getString("clientId"));
			return s.done();
		});
		b.route("client/client/mark", c -> {
			JSONArray list = new JSONArray(c.get("clientArray"));
			for (int i = 0; i < list.length(); i++) {
				Store.Row row = s.own(c, "client", String.valueOf(list.getJSONObject(i).getInt("clientId")));
				row.data.put("isStar", String.valueOf(list.getJSONObject(i).getInt("isStar")));
				s.touch(row);
			}
			return s.done();
		});
		b.route("client/client/batchGroup", c -> {
			JSONArray list = new JSONArray(c.get("clientIds"));
			String type = c.get("clientType");
			for (int i = 0; i < list.length(); i++) {
				Store.Row row = s.own(c, "client", list.getJSONObject(i).getString("id"));
				row.data.put("clientType", type);
				s.touch(row);
			}
			return s.done();
		});
		// The phone book's contacts: those whose mobile is not yet a client of the consultant
		// become clients; the reply lists the new ones with their ids.
		b.route("client/client/import", c -> {
			JSONArray in = new JSONArray(c.get("importData"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < in.length(); i++) {
				JSONObject one = in.getJSONObject(i);
				String mobile = one.getString("mobile");
				if (byMobile(s, c.session.buildingId(), c.session.uid(), mobile) != null) {
					continue;
				}
				String id = s.newId();
				JSONObject data = new JSONObject().put("clientId", id).put("isStar", "0").put("sourceData", "2").put("mobileArea", "")
						.put("clientType", "1").put("addTime", String.valueOf(System.currentTimeMillis() / 1000));
				for (String f : FIELDS) {
					data.put(f, "");
				}
				data.put("name", one.getString("client_name")).put("mobile", mobile).put("phone", one.optString("phone"))
						.put("avatarColor", one.optString("avatarColor"));
				s.add("client", id, c.session.buildingId(), c.session.uid(), data);
				list.put(new JSONObject().put("clientId", Integer.parseInt(id)).put("mobile", mobile).put("addtime",
						data.getString("addTime")));
			}
			return s.done().put("list", list);
		});
		// Whose client a number is in the project: the consultant's own, another consultant's, or
		// nobody's (empty data).
		b.route("client/client/IdentifyClient", c -> {
			String mobile = c.get("mobile");
			JSONArray consultants = s.seed.getJSONArray("consultants");
			for (int i = 0; i < consultants.length(); i++) {
				JSONObject consultant = consultants.getJSONObject(i);
				Store.Row row = byMobile(s, c.session.buildingId(), consultant.getInt("consultantId"), mobile);
				if (row == null) {
					continue;
				}
				JSONObject data = new JSONObject().put("consultantId", String.valueOf(row.owner))
						.put("clientName", row.data.getString("name")).put("lastVisitTime", lastVisit(s, row));
				if (row.owner == c.session.uid()) {
					return data.put("clientId", row.data.getString("clientId"));
				}
				return data.put("consultantName", consultant.getString("name")).put("consultantMobile",
						consultant.getString("mobile"));
			}
			return new JSONObject();
		});
		// The photo comes as Base64 text; it is kept as a file that the avatar URL serves.
		b.route("client/client/updateClientAvatar", c -> {
			Store.Row row = s.own(c, "client", c.get("clientId"));
			String path = "avatar/" + row.data.getString("clientId") + "/" + c.get("avatarName");
			s.files.put(path, Base64.getMimeDecoder().decode(c.get("avatarContent")));
			row.data.put("avatar", b.url() + path);
			s.touch(row);
			return s.done().put("avatar", row.data.getString("avatar"));
		});
		b.route("client/client/addClientTag", c -> {
			String id = s.newId();
			s.add("tag", id, c.session.buildingId(), c.session.uid(), new JSONObject().put("tagId", id).put("tagName", c.get("title")));
			return s.done().put("groupId", id);
		});
		b.route("client/client/updateClientTag", c -> {
			Store.Row row = s.own(c, "tag", c.get("groupId"));
			row.data.put("tagName", c.get("title"));
			s.touch(row);
			return s.done();
		});
		b.route("client/client/removeClientTag", c -> {
			s.remove("tag", s.own(c, "tag", c.get("groupId")).data.getString("tagId"));
			return s.done();
		});
		b.route("client/client/orderClientTag", c -> {
			JSONArray orders = new JSONArray(c.get("orders"));
			for (int i = 0; i < orders.length(); i++) {
				Store.Row row = s.own(c, "tag", orders.getJSONObject(i).getString("groupId"));
				row.data.put("order", orders.getJSONObject(i).getString("order"));
				s.touch(row);
			}
			return s.done();
		});
	}

	private static Store.Row byMobile(Store s, String project, int owner, String mobile) throws Exception {
		for (Store.Row row : s.rows("client", project, owner)) {
			if (row.data.getString("mobile").replace(" ", "").equals(mobile.replace(" ", ""))) {
				return row;
			}
		}
		return null;
	}

	/** The time of the client's latest visit record (communicateType 4), or "". */
	private static String lastVisit(Store s, Store.Row client) throws Exception {
		String last = "";
		for (Store.Row r : s.rows("record", client.project, client.owner)) {
			if (r.data.optString("clientId").equals(client.data.getString("clientId")) && "4".equals(r.data.optString("communicateType"))
					&& r.data.optString("communicateTime").compareTo(last) > 0) {
				last = r.data.optString("communicateTime");
			}
		}
		return last;
	}
}
