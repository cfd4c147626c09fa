// Stands in for the app server's storage: what the app sent in this run, kept in memory.
package com.lanririo.guimi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static com.lanririo.guimi.stubserver.StubServer.o;
import static com.lanririo.guimi.stubserver.StubServer.str;

class Store {
	/** Accounts by uid, in the fields AccountDao and UserDao read. */
	static Map<String, JsonObject> users;
	/** Login name (phone, user name, e-mail, "plattype:openid") to uid. */
	static Map<String, String> logins;
	static Map<String, String> passwords;
	static Map<String, String> tokens;
	/** Tokens of an account that signed in again elsewhere. */
	static Map<String, String> replaced;
	/** One-time login codes of the get_code step, to uid. */
	static Map<String, String> loginCodes;
	static Map<String, String> captchas;
	static Map<String, byte[]> files;
	/** Relations "from>to" of a kind: follow, praise, block, visit. */
	static Map<String, Set<String>> relations;
	static Map<String, JsonObject> feeds;
	static Map<String, List<JsonObject>> comments;
	static Map<String, JsonObject> groups;
	static Map<String, JsonObject> calls;
	static Map<String, JsonObject> orders;
	/** Named lists of records per uid or per key (addresses, feedback, tips, devices ...). */
	static Map<String, List<JsonObject>> lists;
	static Map<String, String> remarks;
	static int nextUid, nextId;

	static void reset() {
		users = new LinkedHashMap<>();
		logins = new HashMap<>();
		passwords = new HashMap<>();
		tokens = new HashMap<>();
		replaced = new HashMap<>();
		loginCodes = new HashMap<>();
		captchas = new HashMap<>();
		files = new HashMap<>();
		relations = new HashMap<>();
		feeds = new LinkedHashMap<>();
		comments = new HashMap<>();
		groups = new LinkedHashMap<>();
		calls = new LinkedHashMap<>();
		orders = new LinkedHashMap<>();
		lists = new HashMap<>();
		remarks = new HashMap<>();
		nextUid = 100001;
		nextId = 1;
		catalog();
	}

	/** The operator's catalog: what the server offers before any user acts (prices in coins). */
	static void catalog() {
		String[][] gifts = {{"玫瑰", "1"}, {"棒棒糖", "5"}, {"香吻", "10"}, {"钻戒", "100"}, {"跑车", "500"}};
		for (int k = 0; k < gifts.length; k++)
			list("gifts").add(o("gift_id", String.valueOf(k + 1), "id", String.valueOf(k + 1), "gift_name", gifts[k][0],
					"gift_price", Integer.parseInt(gifts[k][1]), "price", Integer.parseInt(gifts[k][1]),
					"gift_pic", StubServer.base() + "static/gift/" + (k + 1) + ".png", "charm", Integer.parseInt(gifts[k][1]),
					"gift_type", 2, "gift_cat_type", 0, "is_active", 1, "is_vip", 0, "svga_url", ""));
		String[] classes = {"同城", "兴趣", "情感", "游戏"};
		for (int k = 0; k < classes.length; k++) {
			list("group_class").add(o("class_id", String.valueOf(k + 1), "class_name", classes[k], "id", String.valueOf(k + 1), "name", classes[k], "class_pic", ""));
			list("topic_class").add(o("class_id", String.valueOf(k + 1), "class_name", classes[k]));
		}
		String[] topics = {"今日心情", "晒照片", "深夜话题", "旅行"};
		for (int k = 0; k < topics.length; k++)
			list("topics").add(o("topic_id", String.valueOf(k + 1), "topic_title", topics[k], "title", topics[k],
					"class_id", String.valueOf(k % classes.length + 1), "topic_class_id", String.valueOf(k % classes.length + 1),
					"pic", "", "description", topics[k], "desc", topics[k], "is_active", 1, "is_recommend", 1, "is_hot", 0, "is_new", 0,
					"is_special", 0, "topic_recommend", 1, "flag", 0));
		int[][] combos = {{1, 300, 30}, {2, 800, 90}, {3, 3000, 365}};
		for (int[] c : combos)
			list("combos").add(o("combo_id", String.valueOf(c[0]), "combo_name", "VIP " + c[2] + "天", "price", c[1], "days", c[2],
					"id", String.valueOf(c[0]), "name", "VIP " + c[2] + "天", "desc", "VIP " + c[2] + "天", "is_has", 0,
					"permission_list", StubServer.json(List.of(o("permission_id", 1, "permission_name", "VIP 标识")))));
		int[][] recharge = {{6, 60}, {30, 300}, {98, 980}, {298, 2980}};
		// the offers' price ("rmb") in fen, as the app reads it
		for (int k = 0; k < recharge.length; k++)
			list("recharge").add(o("id", String.valueOf(k + 1), "rmb", recharge[k][0] * 100, "total_coin", recharge[k][1],
					"normal_coin", recharge[k][1], "ext_coin", 0, "tag", 0, "ext_content", ""));
		for (int k = 1; k <= 3; k++) {
			JsonArray pics = new JsonArray();
			for (int n = 1; n <= 8; n++)
				pics.add(o("img_id", k + "_" + n, "static_pic", StubServer.base() + "static/face/" + k + "_" + n + ".png",
						"dynamic_pic", StubServer.base() + "static/face/" + k + "_" + n + ".gif", "remark", "表情 " + n));
			list("facepacks").add(o("face_pack_id", String.valueOf(k), "name", "表情包 " + k, "face_pack_name", "表情包 " + k,
					"cover", StubServer.base() + "static/face/" + k + ".png", "count", 8, "price", 0, "id", String.valueOf(k),
					"title", "表情包 " + k, "pic", StubServer.base() + "static/face/" + k + ".png", "content", "8 个表情",
					"is_vip_free", k == 3 ? 1 : 0, "pics", pics));
		}
		String[] kinds = {"数码", "美妆", "服饰"};
		for (int k = 0; k < kinds.length; k++) {
			list("goods_class").add(o("cat_id", String.valueOf(k + 1), "cat_name", kinds[k]));
			list("goods").add(o("goods_id", String.valueOf(k + 1), "goods_sku_id", "sku" + (k + 1), "cat_id", String.valueOf(k + 1),
					"goods_name", kinds[k] + "商品", "goods_price", String.valueOf(99 * (k + 1)) + ".00",
					"goods_img", StubServer.base() + "static/goods/" + (k + 1) + ".png", "active_goods_label", ""));
			list("fights").add(o("goods_fight_id", String.valueOf(k + 1), "goods_id", String.valueOf(k + 1), "goods_name", kinds[k] + "商品",
					"goods_pic", StubServer.base() + "static/goods/" + (k + 1) + ".png", "unit_price", 1, "total_num", 10 * (k + 1),
					"left_num", 10 * (k + 1), "status", 1, "lottery_code", "", "winner_uid", "",
					"id", String.valueOf(k + 1), "goods_fight", String.valueOf(k + 1), "goods_img", StubServer.base() + "static/goods/" + (k + 1) + ".png",
					"now_people", 0, "need_people", 10 * (k + 1), "wish_status", 0, "lottery_status", 0, "countdown_time", 0));
		}
		// "native" games open the app's own screens ("dinting": the Undercover hall); the others their web page
		list("games").add(o("game_category", "dinting", "name", "谁是卧底", "icon", "", "describe", "语音推理游戏",
				"agreement", "native", "game_detail", ""));
		list("games").add(o("game_category", "ball", "name", "欢乐球球", "icon", "", "describe", "网页小游戏",
				"agreement", "across", "game_detail", StubServer.base() + "play/ball"));
		for (String m : new String[]{"轻音乐", "节奏"})
			list("music").add(o("name", m, "netUrl", StubServer.base() + "static/music/" + (list("music").size() + 1) + ".mp3"));
		list("chatrooms").add(o("chatroom_id", "1", "name", "聊天室", "hx_chatroom_id", "hxroom1", "online", 0));
	}

	static JsonObject topic(String id) {
		for (JsonObject t : list("topics"))
			if (str(t, "topic_id").equals(id))
				return t;
		return null;
	}

	static List<JsonObject> topics() {
		return list("topics");
	}

	static JsonObject gift(String id) {
		for (JsonObject g : list("gifts"))
			if (str(g, "gift_id").equals(id))
				return g;
		throw new StubServer.Fail(StubServer.E_NOT_FOUND, "礼物不存在");
	}

	static JsonObject facePack(String id) {
		for (JsonObject p : list("facepacks"))
			if (str(p, "face_pack_id").equals(id))
				return p;
		return null;
	}

	static String id() {
		return String.valueOf(nextId++);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static long secs() {
		return System.currentTimeMillis() / 1000;
	}

	static String saveFile(String name, byte[] content) {
		String id = StubServer.md5(id() + name).substring(0, 16);
		files.put(id, content);
		return id;
	}

	/** A new account: zero balance, no VIP, nothing paid. */
	static JsonObject newUser(String login, String password) {
		String uid = String.valueOf(nextUid++);
		String now = now();
		JsonObject u = o("userId", Integer.parseInt(uid), "uid", uid, "userName", login, "nickName", "",
				"faceUrl", "", "gender", -1, "age", 0, "platType", 0, "phoneNum", "", "email", "", "status", 1,
				"user_status", 0, "real_bind", 0, "platform", 2, "city", "", "registerTime", now,
				"lastLoginTime", now, "lastLogoutTime", "", "signature", "", "taglist", "", "birthday", "",
				"star", "", "picList", "", "display", "0", "visited_number", "0", "like_number", "0",
				"follow_number", "0", "userDev", "", "istest", 0, "hx_pwd", StubServer.md5("hx" + uid).substring(0, 12),
				"user_type", 0, "recharged_total", 0, "charm_total", 0, "balance_coin", 0, "balance_game_coin", 0,
				"voice_signature", "", "voice_time", 0, "feeds_total", 0, "incognito_visit", 0, "is_vip", 0,
				"vipType", 0, "vip_permission", 0, "vip_name", "", "vip_end_time", "", "photo_src", "",
				"photo_publish_time", "", "feed_img_limit", 9, "voice_switch", 0, "video_switch", 0,
				"voice_call_price", 0, "video_call_price", 0, "radar_modle_switch", 0, "level", 0, "is_sign_in", 0,
				"active_time", now, "certify_status", 0, "smType", 0, "appellation_id", 0, "level1_invite", "0",
				"level2_invite", "0", "invite_reward_total", "0", "reward_vip_month", "0", "weixinNum", "",
				"qqNum", "", "mood", "", "onlineStatus", 1);
		users.put(uid, u);
		logins.put(login, uid);
		passwords.put(uid, password);
		return u;
	}

	static JsonObject user(String uid) {
		JsonObject u = uid == null ? null : users.get(uid);
		if (u == null)
			throw new StubServer.Fail(StubServer.E_NO_ACCOUNT, "用户不存在");
		return u;
	}

	static boolean rel(String kind, String from, String to) {
		return relations.getOrDefault(kind, Set.of()).contains(from + ">" + to);
	}

	static boolean setRel(String kind, String from, String to, boolean on) {
		Set<String> set = relations.computeIfAbsent(kind, k -> new LinkedHashSet<>());
		return on ? set.add(from + ">" + to) : set.remove(from + ">" + to);
	}

	/** The uids on the other side of a relation: to (forward) or from (backward) the given uid. */
	static List<String> related(String kind, String uid, boolean forward) {
		List<String> out = new ArrayList<>();
		for (String pair : relations.getOrDefault(kind, Set.of())) {
			String[] ft = pair.split(">");
			if (forward && ft[0].equals(uid))
				out.add(ft[1]);
			if (!forward && ft[1].equals(uid))
				out.add(ft[0]);
		}
		java.util.Collections.reverse(out);
		return out;
	}

	static List<JsonObject> list(String key) {
		return lists.computeIfAbsent(key, k -> new ArrayList<>());
	}

	/** A user as another user sees them: the profile with the relation flags and counts. */
	static JsonObject view(JsonObject u, String viewer) {
		JsonObject v = u.deepCopy();
		String uid = str(u, "uid");
		v.remove("hx_pwd");
		v.remove("email");
		v.addProperty("isfollow", rel("follow", viewer, uid) ? 1 : 0);
		v.addProperty("isfans", rel("follow", uid, viewer) ? 1 : 0);
		v.addProperty("ispraise", rel("praise", viewer, uid) ? 1 : 0);
		v.addProperty("isblock", rel("block", viewer, uid) ? 1 : 0);
		v.addProperty("blockout", rel("block", uid, viewer) ? 1 : 0);
		v.addProperty("nick_name", str(u, "nickName"));
		String remark = remarks.get(viewer + ">" + uid);
		v.addProperty("remark_name", remark == null ? "" : remark);
		return v;
	}

	/** The counters kept in the account from the relations and feeds. */
	static void counts(JsonObject u) {
		String uid = str(u, "uid");
		u.addProperty("follow_number", String.valueOf(related("follow", uid, false).size()));
		u.addProperty("like_number", String.valueOf(related("praise", uid, false).size()));
		u.addProperty("visited_number", String.valueOf(related("visit", uid, false).size()));
		int n = 0;
		JsonArray mine = new JsonArray();
		for (JsonObject f : feeds.values())
			if (str(f, "uid").equals(uid)) {
				n++;
				if (mine.size() < 4)
					mine.add(o("feed_id", str(f, "feed_id"), "content", str(f, "content"), "pic_1", str(f, "pic_1"),
							"is_video_topic", StubServer.num(f, "is_video_topic"), "video_url", str(f, "video_url")));
			}
		u.addProperty("feeds_total", n);
		u.add("feeds_list", mine);
	}
}
