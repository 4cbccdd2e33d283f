/*
 * Part of the replacement backend: the endpoints of follow-ups, reminders, deals, analysis, notices and pushes.
 * Follow-ups, deals and reminders live in the tables that user/user/getUpdateData hands out (record, deal, tips),
 * in the wire shapes the app reads there; deal progress, 400 and cloud-phone calls in tables of their own.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

class FollowApi {

	/** Page size of the notice and push lists. */
	private static final int PAGE = 10;

	static void register(final Backend b) {
		final Store s = b.store;

		// 沟通记录：新增(也用于短信和通话记录上传)、修改、删除；时长为秒数，未填为 0
		b.route("client/client/addCommunicateRecord", c -> {
			JSONArray records = new JSONArray(c.get("communicateRecords"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < records.length(); i++) {
				JSONObject r = records.getJSONObject(i);
				Store.Row client = clientByMobile(s, c, r.getString("mobile"));
				String id = s.newId();
				JSONObject record = new JSONObject().put("communicateId", id).put("communicateType", r.getString("communicateType"))
						.put("content", r.optString("content")).put("duration", r.optString("duration").isEmpty() ? "0" : r.optString("duration"))
						.put("communicateTime", r.getString("communicateTime")).put("mobile", r.getString("mobile"))
						.put("name", client == null ? "" : client.data.getString("name"))
						.put("clientId", client == null ? 0 : client.data.getInt("clientId"));
				s.add("record", id, c.session.buildingId(), c.session.uid(), record);
				list.put(new JSONObject().put("localId", r.getInt("localId")).put("serverId", id).put("clientId", record.getInt("clientId")));
			}
			return s.done().put("list", list);
		});
		b.route("client/client/updateCommunicateRecord", c -> {
			Store.Row row = s.own(c, "record", c.get("communicateId"));
			row.data.put("communicateType", c.get("communicateType")).put("content", c.opt("content", ""))
					.put("communicateTime", c.get("communicateTime"));
			s.touch(row);
			return new JSONObject(row.data.toString()).put("operateTime", String.valueOf(s.now()));
		});
		b.route("client/client/removeCommunicateRecord", c -> {
			s.own(c, "record", c.get("communicateId"));
			s.remove("record", c.get("communicateId"));
			return s.done();
		});
		// 400电话、云电话：客户的通话，updateTime(秒)之后的
		for (final String[] call : new String[][] { { "client/client/get400PhoneRecord", "call400" },
				{ "client/client/getCloudPhoneRecord", "cloudCall" } }) {
			b.route(call[0], c -> {
				String clientId = c.get("clientId");
				long since = c.opt("updateTime", "").isEmpty() ? 0 : Long.parseLong(c.opt("updateTime", ""));
				JSONArray list = new JSONArray();
				for (Store.Row row : s.rows(call[1], c.session.buildingId(), c.session.uid())) {
					if (row.data.getString("clientId").equals(clientId) && row.data.getLong("communicateTime") > since) {
						list.put(new JSONObject(row.data.toString()).put("url", b.url() + row.data.getString("url")));
					}
				}
				return new JSONObject().put("list", list);
			});
		}

		// 提醒：新增、修改、完成、删除
		b.route("client/client/addRemind", c -> {
			JSONArray ids = new JSONArray(c.get("clientIds"));
			JSONArray list = new JSONArray();
			for (int i = 0; i < ids.length(); i++) {
				Store.Row client = s.own(c, "client", ids.getJSONObject(i).getString("id"));
				String id = s.newId();
				JSONObject tip = new JSONObject().put("remindId", id).put("clientId", client.data.getString("clientId"))
						.put("name", client.data.getString("name")).put("remindTime", "0").put("timestamp", "0");
				fillRemind(c, tip);
				s.add("tips", id, c.session.buildingId(), c.session.uid(), tip);
				list.put(tip);
			}
			return s.done().put("list", list);
		});
		b.route("client/client/updateRemind", c -> {
			Store.Row row = s.own(c, "tips", c.get("remindId"));
			fillRemind(c, row.data);
			s.touch(row);
			return new JSONObject(row.data.toString()).put("operateTime", String.valueOf(s.now()));
		});
		b.route("client/client/setRemindComplete", c -> {
			Store.Row row = s.own(c, "tips", c.get("remindId"));
			row.data.put("isComplete", Integer.parseInt(c.get("isComplete")));
			s.touch(row);
			return s.done();
		});
		b.route("client/client/removeRemind", c -> {
			s.own(c, "tips", c.get("remindId"));
			s.remove("tips", c.get("remindId"));
			return s.done();
		});

		// 成交：新增、修改、删除，及成交进度
		b.route("client/client/addDeal", c -> {
			Store.Row client = s.own(c, "client", c.get("clientId"));
			String id = s.newId();
			JSONObject deal = new JSONObject().put("dealId", id).put("clientId", client.data.getString("clientId"))
					.put("clientName", client.data.getString("name")).put("mobile", client.data.getString("mobile"))
					.put("mobileArea", client.data.optString("mobileArea")).put("dealStatus", 1);
			Store.Row row = s.add("deal", id, c.session.buildingId(), c.session.uid(), deal);
			return saveDeal(s, c, row, client);
		});
		b.route("client/client/updateDeal", c -> {
			Store.Row row = s.own(c, "deal", c.get("dealId"));
			row.data.put("dealStatus", Integer.parseInt(c.get("dealStatus")));
			return saveDeal(s, c, row, s.own(c, "client", row.data.getString("clientId")));
		});
		b.route("client/client/removeDeal", c -> {
			s.own(c, "deal", c.get("dealId"));
			for (Store.Row p : progress(s, c, c.get("dealId"))) {
				s.remove("dealProgress", p.data.getString("dealProgressId"));
			}
			s.remove("deal", c.get("dealId"));
			return s.done();
		});
		b.route("client/client/getDealProgressList", c -> {
			JSONArray list = new JSONArray();
			for (Store.Row p : progress(s, c, s.own(c, "deal", c.get("dealId")).data.getString("dealId"))) {
				list.put(p.data);
			}
			return new JSONObject().put("list", list);
		});
		b.route("client/client/removeDealProgress", c -> {
			Store.Row p = s.own(c, "dealProgress", c.get("dealProgressId"));
			s.remove("dealProgress", c.get("dealProgressId"));
			Store.Row deal = s.get("deal", p.data.getString("dealId"));
			deal.data.put("hasReceiptMoney", received(s, c, deal));
			s.touch(deal);
			return s.done();
		});

		// 客源分析：按分类统计 timeSlot 天内(0 为今天)新增的客户
		b.route("client/client/analyze", c -> {
			int sort = Integer.parseInt(c.get("clientSort"));
			String[] field = { "clientType", "intentionLevel", "sourceClient", "sourceData", "isVisit" };
			String[] dictionary = { "dealType", "intentionLevel", "sourceClient", "sourceData" };
			List<String> types = new ArrayList<String>();
			if (sort == 4) {
				Collections.addAll(types, "0", "1");
			} else {
				JSONArray dict = s.seed.getJSONObject("dictionaries").getJSONArray(dictionary[sort]);
				for (int i = 0; i < dict.length(); i++) {
					types.add(dict.getJSONObject(i).getString("id"));
				}
			}
			Calendar since = Calendar.getInstance();
			since.set(Calendar.HOUR_OF_DAY, 0);
			since.set(Calendar.MINUTE, 0);
			since.set(Calendar.SECOND, 0);
			since.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(c.get("timeSlot")));
			int[] number = new int[types.size()];
			for (Store.Row client : s.rows("client", c.get("buildingId"), c.session.uid())) {
				String value = client.data.optString(field[sort]);
				if (sort == 0 && !value.isEmpty()) {
					// 客户分类 3 已认筹、4 已定购、5 已签约 即成交类型 1、2、3
					value = String.valueOf(Integer.parseInt(value) - 2);
				}
				if (client.data.getLong("addTime") * 1000 >= since.getTimeInMillis() && types.contains(value)) {
					number[types.indexOf(value)]++;
				}
			}
			JSONArray list = new JSONArray();
			for (int i = 0; i < types.size(); i++) {
				list.put(new JSONObject().put("type", Integer.parseInt(types.get(i))).put("number", String.valueOf(number[i])));
			}
			return new JSONObject().put("list", list);
		});

		// 通知中心与客户推送历史
		b.route("user/user/getNotification", c -> {
			JSONArray list = new JSONArray();
			for (Store.Row n : page(s.rows("notification", null, c.session.uid()), c)) {
				list.put(new JSONObject(n.data.toString()).put("consultantId", n.owner));
			}
			return new JSONObject().put("list", list);
		});
		b.route("user/user/setNotificationHasRead", c -> {
			JSONArray ids = new JSONArray(c.get("notificationIds"));
			for (int i = 0; i < ids.length(); i++) {
				s.own(c, "notification", ids.getJSONObject(i).getString("notificationId")).data.put("isRead", 1);
			}
			return new JSONObject();
		});
		b.route("user/user/getPushList", c -> {
			JSONArray list = new JSONArray();
			for (Store.Row push : page(s.rows("push", c.session.buildingId(), c.session.uid()), c)) {
				Store.Row client = s.get("client", push.data.getString("clientId"));
				if (client != null) {
					JSONObject detail = new JSONObject(client.data.toString()).put("pushReason", push.data.getString("pushReason"));
					list.put(new JSONObject().put("clientPushId", push.data.getInt("clientPushId")).put("clientDetail", detail));
				}
			}
			return new JSONObject().put("list", list);
		});
		b.route("user/user/setClientPushHasRead", c -> {
			int last = Integer.parseInt(c.get("clientPushId"));
			for (Store.Row push : s.rows("push", c.session.buildingId(), c.session.uid())) {
				if (push.data.getInt("clientPushId") <= last) {
					push.data.put("isRead", 1);
				}
			}
			return new JSONObject();
		});
	}

	private static Store.Row clientByMobile(Store s, Backend.Call c, String mobile) throws Exception {
		for (Store.Row client : s.rows("client", c.session.buildingId(), c.session.uid())) {
			if (client.data.getString("mobile").equals(mobile)) {
				return client;
			}
		}
		return null;
	}

	/**
	 * The fields of addRemind / updateRemind. type 1..4 (准时、提前10分钟、30分钟、1小时) count back from the
	 * task day's 09:00; type "" is a time of one's own in remindTime; any other (0: none picked) keeps the time.
	 */
	private static void fillRemind(Backend.Call c, JSONObject tip) throws Exception {
		tip.put("content", c.get("content")).put("remindType", Integer.parseInt(c.get("remindType")))
				.put("actionTime", c.get("actionTime")).put("isComplete", Integer.parseInt(c.get("isComplete")));
		String type = c.get("type");
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		long time;
		if (type.isEmpty()) {
			String remindTime = c.opt("remindTime", "");
			time = remindTime.isEmpty() ? 0 : format.parse(remindTime).getTime();
		} else if (type.matches("[1-4]")) {
			int[] before = { 0, 10, 30, 60 };
			time = format.parse(c.get("actionTime") + " 09:00").getTime() - before[Integer.parseInt(type) - 1] * 60000L;
		} else {
			return;
		}
		tip.put("remindTime", time == 0 ? "0" : format.format(time)).put("timestamp", String.valueOf(time / 1000));
	}

	/** The deal's progress entries, oldest first. */
	private static List<Store.Row> progress(Store s, Backend.Call c, String dealId) throws Exception {
		List<Store.Row> out = new ArrayList<Store.Row>();
		for (Store.Row p : s.rows("dealProgress", c.session.buildingId(), c.session.uid())) {
			if (p.data.getString("dealId").equals(dealId)) {
				out.add(p);
			}
		}
		return out;
	}

	/** 已收款：各进度金额之和 */
	private static String received(Store s, Backend.Call c, Store.Row deal) throws Exception {
		BigDecimal sum = BigDecimal.ZERO;
		for (Store.Row p : progress(s, c, deal.data.getString("dealId"))) {
			sum = sum.add(new BigDecimal(p.data.getString("progressPrice")));
		}
		return sum.toPlainString();
	}

	/**
	 * The form of addDeal / updateDeal into the deal; the progress entry of the deal's type is changed, or a new one
	 * added when the type moved on; the client's type follows the deal (成交类型 n → 客户分类 n+2).
	 */
	private static JSONObject saveDeal(Store s, Backend.Call c, Store.Row row, Store.Row client) throws Exception {
		JSONObject deal = row.data;
		int type = Integer.parseInt(c.get("dealType"));
		deal.put("dealType", type).put("processTime", c.get("processTime")).put("totalPrice", c.get("totalPrice"))
				.put("unitPrice", c.get("unitPrice")).put("downPayment", c.get("downPayment")).put("privilege", c.get("privilege"))
				.put("comment", c.get("comment")).put("paymentMethod", c.opt("paymentMethod", deal.optString("paymentMethod")))
				.put("roomNum", c.opt("roomNum", deal.optString("roomNum"))).put("roomId", c.opt("roomId", deal.optString("roomId")))
				.put("blockId", c.opt("blockId", deal.optString("blockId"))).put("blockName", c.opt("blockName", deal.optString("blockName")));
		List<Store.Row> entries = progress(s, c, deal.getString("dealId"));
		Store.Row last = entries.isEmpty() ? null : entries.get(entries.size() - 1);
		if (last == null || last.data.getInt("processType") != type) {
			String id = s.newId();
			last = s.add("dealProgress", id, c.session.buildingId(), c.session.uid(),
					new JSONObject().put("dealProgressId", id).put("dealId", deal.getString("dealId")).put("processType", type));
		}
		last.data.put("progressPrice", c.get("progressPrice")).put("processTime", c.get("processTime"))
				.put("processComment", c.opt("processComment", ""));
		deal.put("hasReceiptMoney", received(s, c, row));
		client.data.put("clientType", String.valueOf(Math.min(type, 3) + 2));
		s.touch(client);
		deal.put("clientType", client.data.getString("clientType"));
		s.touch(row);
		return new JSONObject(deal.toString()).put("operateTime", String.valueOf(s.now()));
	}

	/** The call's page (1-based "page") of the rows, newest first. */
	private static List<Store.Row> page(List<Store.Row> rows, Backend.Call c) {
		Collections.reverse(rows);
		int from = (Integer.parseInt(c.opt("page", "1")) - 1) * PAGE;
		return rows.subList(Math.min(from, rows.size()), Math.min(from + PAGE, rows.size()));
	}
}
