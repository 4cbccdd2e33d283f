/*
 * The replacement backend's data, in memory: the seed (backend-seed.json), the sessions, and the
 * tables of what the app stores, each row stamped with the operate time of its last change so that
 * user/user/getUpdateData can answer what was added, changed or removed since a given time.
 */
package backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

	public static class Session {
		public final String id = UUID.randomUUID().toString();
		public final String token = UUID.randomUUID().toString();
		public final JSONObject consultant;

		Session(JSONObject consultant) {
			this.consultant = consultant;
		}

		public int uid() {
			return consultant.optInt("consultantId");
		}

		public String buildingId() {
			return consultant.optString("buildingId", "");
		}
	}

	/** A stored row in the wire shape that the app reads, with its owner and times. */
	public static class Row {
		public final JSONObject data;
		public final String project;
		public final int owner;
		final long created;
		long changed;
		boolean deleted;

		Row(JSONObject data, String project, int owner, long time) {
			this.data = data;
			this.project = project;
			this.owner = owner;
			this.created = time;
			this.changed = time;
		}
	}

	public final JSONObject seed;
	public final Map<String, Session> sessions = new HashMap<String, Session>();
	/** mobile → SMS code, mobile → secret token handed out by authSmsCode (valid until a new code is asked for) */
	public final Map<String, String> smsCodes = new HashMap<String, String>();
	final Map<String, String> secretTokens = new HashMap<String, String>();
	/** downloadable files by path, e.g. the APK that findNewVersion offers */
	public final Map<String, byte[]> files = new HashMap<String, byte[]>();
	private final Map<String, Map<String, Row>> tables = new HashMap<String, Map<String, Row>>();
	private long clock;
	private int lastId;

	Store(JSONObject seed) throws Exception {
		this.seed = seed;
		clock = seed.getLong("operateTime");
		lastId = seed.getInt("firstId");
		JSONObject latest = seed.getJSONObject("latestVersion");
		files.put(latest.getString("file"), ("version " + latest.getString("version")).getBytes(StandardCharsets.UTF_8));
		JSONObject rows = seed.getJSONObject("rows");
		for (java.util.Iterator<String> it = rows.keys(); it.hasNext();) {
			String table = it.next();
			JSONArray list = rows.getJSONArray(table);
			for (int i = 0; i < list.length(); i++) {
				JSONObject r = list.getJSONObject(i);
				JSONObject data = r.getJSONObject("data");
				insert(table, r.getString("id"), r.optString("project", ""), r.optInt("owner"), data, clock);
				if (data.has("url")) {
					// a seeded call's recording: one silent MPEG-1 layer III frame (128 kbit/s, 44.1 kHz)
					byte[] frame = new byte[417];
					frame[0] = (byte) 0xFF;
					frame[1] = (byte) 0xFB;
					frame[2] = (byte) 0x90;
					frame[3] = (byte) 0x64;
					files.put(data.getString("url"), frame);
				}
			}
		}
	}

	/** backend-seed.json, with the rows and keys of each part's backend-seed-<part>.json beside it merged in. */
	static Store seeded() {
		try {
			JSONObject seed = read("/backend-seed.json");
			for (String part : new String[] { "clients", "follow", "sms", "rooms", "settings" }) {
				JSONObject more = read("/backend-seed-" + part + ".json");
				for (java.util.Iterator<String> it = more == null ? null : more.keys(); it != null && it.hasNext();) {
					String key = it.next();
					if (!key.equals("rows")) {
						seed.put(key, more.get(key));
						continue;
					}
					JSONObject rows = more.getJSONObject("rows");
					for (java.util.Iterator<String> t = rows.keys(); t.hasNext();) {
						String table = t.next();
						JSONArray into = seed.getJSONObject("rows").optJSONArray(table);
						if (into == null) {
							into = new JSONArray();
							seed.getJSONObject("rows").put(table, into);
						}
						for (int i = 0; i < rows.getJSONArray(table).length(); i++) {
							into.put(rows.getJSONArray(table).get(i));
						}
					}
				}
			}
			return new Store(seed);
		} catch (Exception e) {
			throw new IllegalStateException("backend seed: " + e, e);
		}
	}

	private static JSONObject read(String name) throws Exception {
		InputStream in = Store.class.getResourceAsStream(name);
		return in == null ? null : new JSONObject(new String(Backend.readAll(in), StandardCharsets.UTF_8));
	}

	/** The time of a change, also sent to the app as operateTime. */
	public long tick() {
		return ++clock;
	}

	public long now() {
		return clock;
	}

	public String newId() {
		return String.valueOf(++lastId);
	}

	private Map<String, Row> table(String name) {
		Map<String, Row> t = tables.get(name);
		if (t == null) {
			t = new LinkedHashMap<String, Row>();
			tables.put(name, t);
		}
		return t;
	}

	private Row insert(String table, String id, String project, int owner, JSONObject data, long time) {
		Row row = new Row(data, project, owner, time);
		table(table).put(id, row);
		return row;
	}

	public Row add(String table, String id, String project, int owner, JSONObject data) {
		return insert(table, id, project, owner, data, tick());
	}

	/** The live row, or null. */
	public Row get(String table, String id) {
		Row row = table(table).get(id);
		return row == null || row.deleted ? null : row;
	}

	/** The calling consultant's live row of a table, or a refusal. */
	public Row own(Backend.Call c, String table, String id) throws Backend.Refused {
		Row row = get(table, id);
		if (row == null || row.owner != c.session.uid()) {
			throw new Backend.Refused(22003, "no " + table + " " + id);
		}
		return row;
	}

	/** The answer of a change: {"operateTime": the time of the last change}. */
	public JSONObject done() throws Exception {
		return new JSONObject().put("operateTime", String.valueOf(now()));
	}

	/** Marks a row changed after its data was edited in place. */
	public void touch(Row row) {
		row.changed = tick();
	}

	public boolean remove(String table, String id) {
		Row row = get(table, id);
		if (row == null) {
			return false;
		}
		row.deleted = true;
		row.changed = tick();
		return true;
	}

	/** Live rows of one consultant; project null matches every project. */
	public List<Row> rows(String table, String project, int owner) {
		List<Row> out = new ArrayList<Row>();
		for (Row row : table(table).values()) {
			if (!row.deleted && row.owner == owner && (project == null || project.equals(row.project))) {
				out.add(row);
			}
		}
		return out;
	}

	/** {"list":{"add":[..],"update":[..],"delete":[ids]}} of one consultant's rows changed after since. */
	public JSONObject changes(String table, String project, int owner, long since) throws Exception {
		JSONArray add = new JSONArray(), update = new JSONArray(), delete = new JSONArray();
		for (Map.Entry<String, Row> e : table(table).entrySet()) {
			Row row = e.getValue();
			if (row.owner != owner || (project != null && !project.equals(row.project)) || row.changed <= since) {
				continue;
			}
			if (row.deleted) {
				if (row.created <= since) {
					delete.put(e.getKey());
				}
			} else if (row.created > since) {
				add.put(row.data);
			} else {
				update.put(row.data);
			}
		}
		return new JSONObject().put("list", new JSONObject().put("add", add).put("update", update).put("delete", delete));
	}

	/** The seed's consultant with this mobile, or null. */
	public JSONObject consultantByMobile(String mobile) throws Exception {
		JSONArray list = seed.getJSONArray("consultants");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getString("mobile").equals(mobile)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** The seed's object of a list whose key has this value, or null. */
	public JSONObject find(String list, String key, String value) throws Exception {
		JSONArray arr = seed.getJSONArray(list);
		for (int i = 0; i < arr.length(); i++) {
			if (arr.getJSONObject(i).getString(key).equals(value)) {
				return arr.getJSONObject(i);
			}
		}
		return null;
	}

	/** Live rows of every consultant in one project. */
	public List<Row> projectRows(String table, String project) {
		List<Row> out = new ArrayList<Row>();
		for (Row row : table(table).values()) {
			if (!row.deleted && project.equals(row.project)) {
				out.add(row);
			}
		}
		return out;
	}
}
