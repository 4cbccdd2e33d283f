/*
 * Part of the replacement backend: the endpoints of rooms, sales control and ranking.
 * The blocks, cells and rooms of each project are the seed's "sellControl" (backend-seed-rooms.json);
 * the deals are the store's table "deal" (DealDetail wire shape, owner = consultant). A room's sale state follows
 * the deals in force on it (dealStatus 1 有效); a room without one keeps the seed's state.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class RoomApi {

	static void register(final Backend b) {
		final Store s = b.store;

		b.route("user/user/isExistSellControl", c -> new JSONObject().put("isExist", blocks(s, c.session.buildingId()).length() > 0 ? 1 : 0));
		b.route("user/user/getDefaultSellControl", c -> {
			JSONArray blocks = blocks(s, c.session.buildingId());
			JSONObject data = new JSONObject().put("blockList", names(blocks, "block")).put("cellList", new JSONArray());
			if (blocks.length() > 0) {
				JSONObject block = blocks.getJSONObject(0);
				JSONArray cells = block.getJSONArray("cells");
				data.put("defaultBlock", name(block, "block")).put("cellList", names(cells, "cell"));
				if (cells.length() > 0) {
					data.put("defaultCell", name(cells.getJSONObject(0), "cell"));
				}
			}
			return data;
		});
		b.route("user/user/getBuildingBlock", c -> new JSONObject().put("list", names(blocks(s, c.get("buildingId")), "block")));
		b.route("user/user/getBuildingCell", c -> {
			JSONObject block = block(s, c.session.buildingId(), c.get("blockId"));
			return new JSONObject().put("list", block == null ? new JSONArray() : names(block.getJSONArray("cells"), "cell"));
		});
		// searchType 2: the chart (every room of a cell, or of one sale state); 1: rooms for sale, for a deal.
		b.route("user/user/searchRoom", c -> {
			JSONObject block = block(s, c.session.buildingId(), c.get("blockId"));
			String cellId = c.opt("cellId", ""), roomNum = c.opt("roomNum", ""), state = c.opt("saleState", "0");
			boolean forDeal = c.opt("searchType", "1").equals("1");
			JSONArray list = new JSONArray();
			JSONObject data = new JSONObject().put("list", list);
			JSONArray cells = block == null ? new JSONArray() : block.getJSONArray("cells");
			for (int i = 0; i < cells.length(); i++) {
				JSONObject cell = cells.getJSONObject(i);
				if (!cellId.isEmpty() && !cellId.equals(cell.getString("cellId"))) {
					continue;
				}
				data.put("floorHouseCount", cell.getInt("floorHouseCount"));
				JSONArray rooms = cell.getJSONArray("rooms");
				for (int j = 0; j < rooms.length(); j++) {
					JSONObject room = room(s, c.session.buildingId(), rooms.getJSONObject(j));
					int sale = room.getInt("saleState");
					boolean shown = forDeal ? sale == 1 && room.getString("roomNum").contains(roomNum)
							: state.equals("0") || state.equals(String.valueOf(sale));
					if (!shown) {
						continue;
					}
					list.put(room.put("blockId", block.getString("blockId"))
							.put("blockName", block.getString("blockName")).put("cellId", cell.getString("cellId"))
							.put("roomName", block.getString("blockName") + "栋" + cell.getString("cellName") + "单元" + room.getString("roomNum") + "室"));
				}
			}
			return data;
		});
		b.route("user/user/getBuildingHouse", c -> {
			JSONObject block = block(s, c.get("buildingId"), c.get("blockId"));
			JSONObject room = null;
			JSONArray cells = block == null ? new JSONArray() : block.getJSONArray("cells");
			for (int i = 0; i < cells.length(); i++) {
				if (cells.getJSONObject(i).getString("cellId").equals(c.get("cellId"))) {
					JSONArray rooms = cells.getJSONObject(i).getJSONArray("rooms");
					for (int j = 0; j < rooms.length(); j++) {
						if (rooms.getJSONObject(j).getString("roomNum").equals(c.get("roomNum"))) {
							room = room(s, c.get("buildingId"), rooms.getJSONObject(j));
						}
					}
				}
			}
			if (room == null) {
				throw new Backend.Refused(22003, "no such room");
			}
			JSONArray list = new JSONArray();
			for (Store.Row row : s.projectRows("deal", c.get("buildingId"))) {
				JSONObject d = row.data;
				if (d.getString("roomId").equals(room.getString("roomId"))) {
					list.put(new JSONObject().put("dealId", d.getString("dealId")).put("clientId", d.getString("clientId"))
							.put("clientName", d.getString("clientName")).put("dealTime", d.getString("processTime"))
							.put("mobile", d.getString("mobile")).put("consultantName", consultantName(s, row))
							.put("consultantId", String.valueOf(row.owner)).put("dealType", d.getInt("dealType"))
							.put("hasReceiptMoney", d.optString("hasReceiptMoney")).put("privilege", d.optString("privilege"))
							.put("dealStatus", d.getInt("dealStatus")).put("comment", d.optString("comment")));
				}
			}
			return room.put("blockName", block.getString("blockName")).put("list", list);
		});
		// dealType 0 counts every deal; timeSlot 0 every day, else the deals of the last timeSlot days.
		b.route("user/user/getConsultantRanking", c -> {
			String type = c.opt("dealType", "0");
			int days = Integer.parseInt(c.opt("timeSlot", "0"));
			Map<Integer, Integer> counts = new LinkedHashMap<Integer, Integer>();
			Map<Integer, String> names = new LinkedHashMap<Integer, String>();
			for (Store.Row row : s.projectRows("deal", c.opt("buildinId", c.session.buildingId()))) {
				LocalDate time = LocalDate.parse(row.data.getString("processTime").substring(0, 10));
				if ((type.equals("0") || type.equals(row.data.getString("dealType")))
						&& (days == 0 || !time.isBefore(LocalDate.now().minusDays(days)))) {
					counts.put(row.owner, counts.containsKey(row.owner) ? counts.get(row.owner) + 1 : 1);
					names.put(row.owner, consultantName(s, row));
				}
			}
			List<Integer> ids = new ArrayList<Integer>(counts.keySet());
			ids.sort((x, y) -> counts.get(x).equals(counts.get(y)) ? x - y : counts.get(y) - counts.get(x));
			JSONArray list = new JSONArray();
			for (int id : ids) {
				JSONObject consultant = s.find("consultants", "consultantId", String.valueOf(id));
				list.put(new JSONObject().put("consultantName", names.get(id)).put("signNumber", counts.get(id))
						.put("consultantPic", consultant == null ? "" : consultant.getString("avatar")));
			}
			return new JSONObject().put("list", list);
		});
	}

	/** The blocks of a project's sales control (each with its cells and their rooms); none if it has no chart. */
	private static JSONArray blocks(Store s, String project) throws Exception {
		JSONArray blocks = s.seed.getJSONObject("sellControl").optJSONArray(project);
		return blocks == null ? new JSONArray() : blocks;
	}

	private static JSONObject block(Store s, String project, String blockId) throws Exception {
		JSONArray blocks = blocks(s, project);
		for (int i = 0; i < blocks.length(); i++) {
			if (blocks.getJSONObject(i).getString("blockId").equals(blockId)) {
				return blocks.getJSONObject(i);
			}
		}
		return null;
	}

	/**
	 * A copy of a seed room whose saleState follows the furthest deal in force on it (dealStatus 1 有效; 取消, 退房
	 * and 换房 hold no room): 认筹 → 2 (已认筹), 定购 → 3 (已定购), 签约 and beyond → 10 (已签约), the states of the
	 * chart's legend (dictionary buildingStatus).
	 */
	private static JSONObject room(Store s, String project, JSONObject seed) throws Exception {
		int type = 0;
		for (Store.Row deal : s.projectRows("deal", project)) {
			if (deal.data.optString("roomId").equals(seed.getString("roomId")) && deal.data.getInt("dealStatus") == 1) {
				type = Math.max(type, deal.data.getInt("dealType"));
			}
		}
		JSONObject room = new JSONObject(seed.toString());
		return type == 0 ? room : room.put("saleState", new int[] { 2, 3, 10 }[Math.min(type, 3) - 1]);
	}

	/** {blockId, blockName} or {cellId, cellName} of a block or cell. */
	private static JSONObject name(JSONObject o, String kind) throws Exception {
		return new JSONObject().put(kind + "Id", o.getString(kind + "Id")).put(kind + "Name", o.getString(kind + "Name"));
	}

	private static JSONArray names(JSONArray list, String kind) throws Exception {
		JSONArray out = new JSONArray();
		for (int i = 0; i < list.length(); i++) {
			out.put(name(list.getJSONObject(i), kind));
		}
		return out;
	}

	private static String consultantName(Store s, Store.Row deal) throws Exception {
		JSONObject consultant = s.find("consultants", "consultantId", String.valueOf(deal.owner));
		return consultant != null ? consultant.getString("name") : deal.data.optString("consultantName");
	}
}
