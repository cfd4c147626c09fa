// Stands in for the app server's API handlers of the SM side, short videos, gift packs, the mall, treasure draws and games.
package com.lanririo.guimi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.lanririo.guimi.stubserver.Apis2.pageOf;
import static com.lanririo.guimi.stubserver.StubServer.E_BALANCE;
import static com.lanririo.guimi.stubserver.StubServer.E_NOT_FOUND;
import static com.lanririo.guimi.stubserver.StubServer.E_PARAM;
import static com.lanririo.guimi.stubserver.StubServer.Fail;
import static com.lanririo.guimi.stubserver.StubServer.Req;
import static com.lanririo.guimi.stubserver.StubServer.num;
import static com.lanririo.guimi.stubserver.StubServer.o;
import static com.lanririo.guimi.stubserver.StubServer.on;
import static com.lanririo.guimi.stubserver.StubServer.str;

/**
 * Registers route handlers that read and change the shared in-memory records of Store: user
 * balances and settings, videos, gift packs, carts, mall orders, treasure draws and bought combos.
 * Failures are raised as Fail with a code and message. register must run once before any of these
 * routes can be served, since each route exists only after its on call. A gift pack's shares are
 * fixed when it is sent and handed out in grab order, and a draw settles inside the purchase that
 * sells its last code.
 */
class Apis3 {
	static final int E_PACK_BALANCE = 80000033, E_PACK_EMPTY = 80000034;

	static void register() {
		sm();
		packs();
		mall();
		games();
	}

	static JsonObject find(List<JsonObject> list, String key, String value, String what) {
		for (JsonObject x : list)
			if (str(x, key).equals(value))
				return x;
		throw new Fail(E_NOT_FOUND, what + "不存在");
	}

	/** The codes of a draw the user bought. */
	static int mine(JsonObject f, String uid) {
		int n = 0;
		for (JsonObject b : Store.list("fight_buys"))
			if (str(b, "goods_fight_id").equals(str(f, "goods_fight_id")) && str(b, "uid").equals(uid))
				n += num(b, "goods_num");
		return n;
	}

	/** A draw as TreasureInfo and TreasureDetailInfo read it: open (wish_status 1) until drawn (2), for the user asking. */
	static JsonObject fightView(JsonObject f, String uid) {
		JsonObject out = f.deepCopy();
		int total = num(f, "total_num"), left = num(f, "left_num");
		boolean drawn = num(f, "status") == 2;
		JsonObject o = o("wish_status", drawn ? 2 : 1, "now_people", total - left, "need_people", total, "residue_people", left,
				"now_user_wish_count", mine(f, uid), "game_coin", num(f, "unit_price"), "aiai_coin", num(f, "unit_price"),
				"wish_coin", num(f, "unit_price"), "is_on_sale", 1, "lottery_aiai_num", str(f, "winner_uid"),
				"nick_name", str(f, "winner_nick_name"), "lottery_wish_count", drawn ? mine(f, str(f, "winner_uid")) : 0,
				"pic_id", drawn ? str(Store.user(str(f, "winner_uid")), "picList").split(",")[0] : "");
		for (String k : o.keySet())
			out.add(k, o.get(k));
		return out;
	}

	static JsonObject fightPage(List<JsonObject> fights, Req r) {
		String me = r.myUid();
		List<JsonElement> list = new ArrayList<>();
		for (JsonObject f : fights)
			list.add(fightView(f, me));
		JsonObject out = pageOf("list", list, r);
		out.addProperty("count_num", list.size());
		return out;
	}

	static JsonObject pay(JsonObject u, int cost, int code) {
		if (num(u, "balance_coin") < cost)
			throw new Fail(code, "余额不足，请充值");
		u.addProperty("balance_coin", num(u, "balance_coin") - cost);
		return u;
	}

	// ---------------------------------------------------------------- jobs 10, 22: SM side, videos, voice feeds

	static JsonObject videoView(JsonObject v) {
		JsonObject out = v.deepCopy();
		JsonObject u = Store.users.get(str(v, "uid"));
		for (String k : new String[]{"nickName", "vipType", "smType", "gender", "city", "user_type", "age", "picList",
				"video_switch", "voice_switch", "voice_call_price", "video_call_price", "appellation_id"})
			out.add(k, u == null || !u.has(k) ? StubServer.json("") : u.get(k));
		return out;
	}

	static void sm() {
		on("api/v2/getconfig", r -> StubServer.APIS.get("api/config").run(r));
		// the tips beside the entries of the settings page, from the user's own state
		on("api/v2/uc/get_conf", r -> {
			JsonObject u = r.me();
			JsonObject out = new JsonObject();
			for (String k : new String[]{"recharge", "service_center", "growth_cneter", "game", "my_joy", "setting", "staging_mall",
					"help", "feedback", "share", "about"})
				out.add(k, o("tip", "", "ver", 0, "type", 0, "text_type", 0));
			out.add("recharge", o("tip", "余额 " + num(u, "balance_coin"), "ver", 0, "type", 0, "text_type", 1));
			if (num(u, "is_vip") == 1)
				out.add("service_center", o("tip", "VIP", "ver", 0, "type", 0, "text_type", 1));
			int replies = 0;
			for (JsonObject fb : Store.list("feedback:" + str(u, "uid")))
				replies += fb.getAsJsonArray("reply_list").size();
			out.add("feedback", o("tip", replies == 0 ? "" : String.valueOf(replies), "ver", replies, "type", replies == 0 ? 0 : 1, "text_type", 0));
			return out;
		});
		on("api/v1/user/voice_video_config", r -> {
			JsonObject u = r.me();
			Apis2.checkPrices(r);
			for (String k : new String[]{"voice_switch", "video_switch"})
				if (r.s(k) != null)
					u.addProperty(k, r.i(k, 0));
			for (String k : new String[]{"voice_call_price", "video_call_price"})
				if (r.s(k) != null)
					u.addProperty(k, (int) r.d(k, 0));
			if (r.s("display") != null)
				u.addProperty("display", r.s("display"));
			return u;
		});
		on("api/v1/user/certify", r -> {
			JsonObject u = r.me();
			if (r.s("certify_text", "").isEmpty() && r.s("pic1") == null)
				throw new Fail(E_PARAM, "缺少参数 certify_text");
			u.addProperty("certify_status", 1);
			JsonObject c = o("uid", str(u, "uid"), "certify_text", r.s("certify_text", ""), "pic1", r.s("pic1", ""),
					"pic2", r.s("pic2", ""), "pic3", r.s("pic3", ""), "status", 1, "create_time", Store.now());
			Store.list("certify").add(c);
			return "已提交，等待审核";
		});
		// videos reach the server after the cloud upload; each user lists, plays and removes them
		Api token = r -> {
			JsonObject u = r.me();
			// a Qiniu upload token: access key, signature and the url-safe Base64 of the upload policy
			String policy = java.util.Base64.getUrlEncoder().encodeToString(o("scope", "guimi", "deadline", Store.secs() + 3600, "uid", str(u, "uid"))
					.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			// The signature part is a hex MD5 of "upload" plus the encoded policy, which
			// formUpload recomputes to accept the token. Qiniu instead signs the encoded policy
			// with HMAC-SHA1 keyed by the secret key and URL-safe Base64-encodes that digest, so a
			// real Qiniu upload would not accept these tokens.
			return o("token", "guimi:" + StubServer.md5("upload" + policy) + ":" + policy, "domain", StubServer.base() + "api/download_pic/",
					"key", "v" + Store.id(), "expire", Store.secs() + 3600);
		};
		on("api/video_token", token);
		on("api/oss_upload_token", token);
		on("api/v1/voice/token", token);
		on("api/v1/user/video_update", r -> {
			String me = r.myUid();
			if ("1".equals(r.s("remove_video"))) {
				JsonObject v = find(Store.list("videos"), "video_id", r.need("video_id"), "视频");
				if (!str(v, "uid").equals(me))
					throw new Fail(E_PARAM, "无权操作");
				v.addProperty("is_del", "1");
				return o("video_id", str(v, "video_id"));
			}
			JsonObject v = o("video_id", Store.id(), "uid", me, "video_url", r.need("video_url"), "video_thumb_img", r.s("video_thumb_img", ""),
					"video_width", r.s("video_width", "0"), "video_height", r.s("video_height", "0"), "video_desc", r.s("video_desc", ""),
					"is_del", "0", "gift_total", "0", "review_status", "1", "create_time", Store.now(), "modify_time", Store.now());
			Store.list("videos").add(0, v);
			return videoView(v);
		});
		on("api/v1/user/video_list", r -> videos(r, "", true));
		on("api/v1/user/my_video", r -> videos(r, r.myUid(), false));
		on("api/v1/video/video_list_by_user", r -> videos(r, r.need("uid"), false));
		on("api/v1/user/upload_voice", r -> StubServer.APIS.get("api/upload_voice").run(r));
		on("api/v1/user/remove_voice", r -> {
			r.p.addProperty("remove_voice", "1");
			return StubServer.APIS.get("api/upload_voice").run(r);
		});
		on("api/v1/user/voice_list", r -> {
			String me = r.myUid();
			List<JsonElement> list = new ArrayList<>();
			for (JsonObject u : Store.users.values())
				if (!str(u, "voice_signature").isEmpty() && !Store.rel("block", str(u, "uid"), me))
					list.add(Store.view(u, me));
			JsonObject out = pageOf("list", list, r);
			out.addProperty("page", r.i("page", 0));
			return out;
		});
		Api nearby = r -> {
			String me = r.myUid();
			List<String> uids = new ArrayList<>();
			for (JsonObject u : Store.users.values())
				if (!str(u, "uid").equals(me) && !Store.rel("block", str(u, "uid"), me)
						&& (!"1".equals(r.s("online")) || num(u, "onlineStatus") == 1))
					uids.add(str(u, "uid"));
			return pageOf("list", Apis.views(uids, me), r);
		};
		on("api/v1/accosted/nearbyonline", nearby);
		on("api/v1/accosted/randomlist", nearby);
		on("api/v1/user/getinviteinfo", r -> {
			JsonObject u = r.me();
			// the invited (first level) and whom they invited (second level) who are not members yet
			int[] notVip = new int[2];
			for (JsonObject i : Store.users.values())
				if (num(i, "is_vip") == 0 && str(i, "invited_by").equals(str(u, "uid")))
					notVip[0]++;
				else if (num(i, "is_vip") == 0 && str(Store.users.get(str(i, "invited_by")), "invited_by").equals(str(u, "uid")))
					notVip[1]++;
			return o("min_exchange", "100", "invite_reward_total", str(u, "invite_reward_total"), "invite_reward_balance",
					str(u, "invite_reward_total"), "invite_reward_frozen", "0", "reward_vip_month", str(u, "reward_vip_month"),
					"level1_invite", str(u, "level1_invite"), "level1_invite_not_vip", String.valueOf(notVip[0]), "level2_invite", str(u, "level2_invite"),
					"level2_invite_not_vip", String.valueOf(notVip[1]));
		});
		on("api/v1/shop/exchange_reward", r -> {
			JsonObject u = r.me();
			double amount = r.d("amount", 0), have = Double.parseDouble(str(u, "invite_reward_total"));
			if (amount <= 0 || amount > have)
				throw new Fail(E_BALANCE, "可兑换奖励不足");
			u.addProperty("invite_reward_total", String.valueOf((long) (have - amount)));
			return o("amount", amount, "balance", str(u, "invite_reward_total"));
		});
		on("api/v1/activity_ad_list", r -> o("list", new JsonArray(), "type", r.i("type", 0)));
		on("api/v1/catch_log", r -> StubServer.APIS.get("api/catch_log").run(r));
		// VIP on the SM side is bought with money: an order for the payment service, which answers unpaid;
		// paid from the balance (3, coins) or the invite reward (4, yuan) it is taken here and the VIP days granted, or refused
		on("api/v1/combo/buy", r -> {
			String me = r.myUid();
			JsonObject combo = find(Store.list("combos"), "combo_id", r.need("combo_id"), "套餐");
			int payType = r.i("pay_type", 1);
			boolean settled = payType == 3 || payType == 4;
			if (settled) {
				JsonObject u = r.me();
				long reward = (long) Double.parseDouble(str(u, "invite_reward_total"));
				if (payType == 3)
					pay(u, num(combo, "price"), E_BALANCE);
				else if (reward < num(combo, "price") / 10)
					throw new Fail(E_BALANCE, "可用奖励不足");
				else
					u.addProperty("invite_reward_total", String.valueOf(reward - num(combo, "price") / 10));
				u.addProperty("vipType", 1);
				u.addProperty("is_vip", 1);
				u.addProperty("vip_end_time", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(new java.util.Date(System.currentTimeMillis() + num(combo, "days") * 24L * 3600 * 1000)));
			}
			String no = "V" + Store.secs() + Store.id();
			JsonObject order = o("order_no", no, "uid", me, "combo_id", str(combo, "combo_id"), "rmb", num(combo, "price") / 10,
					"pay_type", payType, "pay_status", settled ? "paid" : "unpaid", "status", settled ? 1 : 0, "create_time", Store.now());
			Store.orders.put(no, order);
			order.add("pay_info", Apis2.wxPay(no));
			return o("ali_order", r.i("pay_type", 1) == 2 ? Apis2.aliPay(no, num(combo, "price") / 10) : "", "order", order);
		});
		on("api/v1/coin/conf", r -> {
			JsonObject u = r.me();
			JsonArray vip = new JsonArray();
			for (JsonObject c : Store.list("combos"))
				// "rmb" in fen, as the VIP list reads it; the original price in yuan, shown as it is
				vip.add(o("title", str(c, "combo_name"), "rmb", num(c, "price") * 10, "combo_id", str(c, "combo_id"),
						"original_price", num(c, "price") / 10, "normal_price", num(c, "price") / 10, "tag", 0, "ext_content", ""));
			JsonArray channel = StubServer.json(List.of(o("type", 1, "name", "微信"), o("type", 2, "name", "支付宝"))).getAsJsonArray();
			return o("title", "充值", "balance_coin", num(u, "balance_coin"), "list", Store.list("recharge"), "wx_list", Store.list("recharge"),
					"alipay_list", Store.list("recharge"), "reward_list", new JsonArray(), "channel", channel, "cs_ad_url", "", "cs_ad_url_android", "",
					"member_list", o("title", "VIP", "list", vip, "balance_list", vip, "wx_list", vip, "alipay_list", vip,
							"reward_list", new JsonArray(), "channel", channel));
		});
	}

	/**
	 * Qiniu's form upload, where the setting guimi.uploadUrl points the app: a token handed out above, the file
	 * (stored as its key) and the "x:" fields; then the app's server's part when the store calls it back: a
	 * video with a topic becomes a video feed of the user whose session token rides in x:token.
	 */
	static JsonObject formUpload(Req r) {
		String[] token = r.s("token", "").split(":");
		if (token.length != 3 || !StubServer.md5("upload" + token[2]).equals(token[1]))
			return o("error", "bad token");
		String key = r.s("key", r.s("file"));
		if (!r.files.containsKey("file"))
			return o("error", "file not specified");
		Store.files.put(key, r.files.get("file"));
		if (r.s("x:topic_id") != null) {
			Req feed = new Req("api/add_feeds");
			feed.p.addProperty("token", r.s("x:token", ""));
			feed.p.addProperty("content", r.s("x:desc", ""));
			feed.p.addProperty("topic_id", r.s("x:topic_id"));
			feed.p.addProperty("video_url", StubServer.base() + "api/download_pic/" + key);
			try {
				StubServer.APIS.get("api/add_feeds").run(feed);
			} catch (Fail f) {
				return o("error", f.getMessage());
			}
		}
		// "hash" repeats the storage key here, whereas Qiniu answers a form upload with the stored
		// file's content hash.
		return o("hash", key, "key", key);
	}

	static JsonObject videos(Req r, String uid, boolean others) {
		String me = r.myUid();
		List<JsonElement> list = new ArrayList<>();
		for (JsonObject v : Store.list("videos"))
			if ("0".equals(str(v, "is_del")) && (uid.isEmpty() || str(v, "uid").equals(uid)) && !Store.rel("block", str(v, "uid"), me))
				list.add(videoView(v));
		JsonObject out = pageOf("list", list, r);
		out.addProperty("page", r.i("page", 0));
		return out;
	}

	// ---------------------------------------------------------------- job 13: gift packs (red envelopes) in chats and groups

	static JsonObject packView(JsonObject pack, String me) {
		JsonObject v = pack.deepCopy();
		JsonArray grabs = pack.getAsJsonArray("list");
		JsonObject mine = null;
		for (JsonElement e : grabs)
			if (str(e.getAsJsonObject(), "uid").equals(me))
				mine = e.getAsJsonObject();
		v.addProperty("is_grab", mine != null ? 1 : 0);
		JsonArray only = pack.getAsJsonArray("members");
		v.addProperty("is_receive_red", only.size() == 0 || only.contains(new com.google.gson.JsonPrimitive(me)) ? 1 : 0);
		v.addProperty("grab_num", grabs.size());
		v.addProperty("left_count", num(pack, "red_count") - grabs.size());
		// grab_info: the reader's own take (its num), which the pack's details show under the header
		if (mine != null)
			v.add("grab_info", mine);
		v.remove("shares");
		return v;
	}

	static void packs() {
		Api send = r -> {
			String me = r.myUid();
			JsonObject u = Store.users.get(me);
			JsonObject gift = Store.gift(r.need("gift_id"));
			int num = r.i("gift_num", 0), count = r.i("red_count", 0);
			if (num <= 0 || count <= 0 || count > num)
				throw new Fail(E_PARAM, "红包数量不正确");
			pay(u, num * num(gift, "gift_price"), E_PACK_BALANCE);
			JsonArray shares = new JsonArray();
			int left = num;
			for (int k = count; k > 0; k--) {
				int share = k == 1 ? left : Math.max(1, left / k);
				shares.add(share);
				left -= share;
			}
			String id = Store.id();
			JsonObject pack = o("red_id", id, "uid", me, "envelop_uid", me, "envelop_nick", str(u, "nickName"), "nick", str(u, "nickName"),
					"envelop_pic_list", str(u, "picList"), "envelop_gender", num(u, "gender"), "envelop_vip_type", num(u, "vipType"),
					"gift_id", str(gift, "gift_id"), "gift_name", str(gift, "gift_name"), "gift_num", num, "num", num, "red_count", count,
					"red_type", 1, "gift_cat_type", 0, "svga_url", "", "desc", r.s("desc", ""), "place_type", r.s("place_type", r.s("group_id") == null ? "1" : "2"),
					"place_id", r.s("place_id", r.s("group_id", "")), "create_time", Store.now(), "is_timeout", 0, "list", new JsonArray(),
					"shares", shares, "members", r.arr("red_members"));
			Store.list("packs").add(0, pack);
			if (r.i("is_public_notice", 0) == 1 && num * num(gift, "gift_price") >= Apis2.NOTICE_MIN) {
				JsonObject g = Store.groups.get(str(pack, "place_id"));
				Apis2.notice("{from} 在 {to} 发了 {count} 个 {obj} 的礼物红包", u, g == null ? Store.users.getOrDefault(str(pack, "place_id"), o())
						: o("uid", str(g, "group_id"), "nickName", str(g, "group_name")), gift, num);
			}
			return packView(pack, me);
		};
		// the app reads the pack of red_envelop, red_info, red_grab and red_get_list under "data"
		on("api/red_envelop", r -> o("data", send.run(r)));
		on("api/red_packets_send", r -> {
			if (r.s("gift_id") != null)
				return send.run(r);
			List<JsonElement> list = new ArrayList<>();
			for (JsonObject p : Store.list("packs"))
				if (str(p, "place_id").equals(r.need("group_id")))
					list.add(packView(p, r.myUid()));
			return o("list", list);
		});
		Api info = r -> packView(find(Store.list("packs"), "red_id", r.need("red_id"), "红包"), r.myUid());
		on("api/red_info", r -> o("data", info.run(r)));
		on("api/red_packets_info", info);
		Api grab = r -> {
			String me = r.myUid();
			JsonObject pack = find(Store.list("packs"), "red_id", r.need("red_id"), "红包");
			JsonArray grabs = pack.getAsJsonArray("list");
			for (JsonElement e : grabs)
				if (str(e.getAsJsonObject(), "uid").equals(me))
					return packView(pack, me);
			JsonArray only = pack.getAsJsonArray("members");
			if (only.size() > 0 && !only.contains(new com.google.gson.JsonPrimitive(me)))
				throw new Fail(E_PARAM, "这个红包不是给你的");
			if (grabs.size() >= num(pack, "red_count"))
				throw new Fail(E_PACK_EMPTY, "红包已被抢光");
			int share = pack.getAsJsonArray("shares").get(grabs.size()).getAsInt();
			JsonObject u = Store.users.get(me);
			JsonObject gift = Store.gift(str(pack, "gift_id"));
			u.addProperty("charm_total", u.get("charm_total").getAsLong() + (long) share * num(gift, "gift_price"));
			grabs.add(o("uid", me, "nick_name", str(u, "nickName"), "pic_id", str(u, "picList").split(",")[0], "gender", num(u, "gender"),
					"is_vip", num(u, "is_vip"), "num", share, "gift_name", str(gift, "gift_name"), "create_time", Store.now(),
					"nick", str(u, "nickName"), "pic_list", str(u, "picList"), "grab_num", share, "vipType", num(u, "vipType")));
			return packView(pack, me);
		};
		on("api/red_grab", r -> o("data", grab.run(r)));
		on("api/red_packets_grab", grab);
		Api records = r -> {
			JsonObject pack = find(Store.list("packs"), "red_id", r.need("red_id"), "红包");
			return pageOf("list", StubServer.list(pack.getAsJsonArray("list")), r);
		};
		on("api/red_get_list", r -> {
			JsonObject data = (JsonObject) info.run(r);
			data.add("list", ((JsonObject) records.run(r)).get("list"));
			return o("data", data);
		});
		on("api/red_packets_get_list", records);
	}

	// ---------------------------------------------------------------- jobs 15, 16: mall, cart, orders, treasure draws (unpaid)

	static void mall() {
		on("api/v2/goods/category", r -> Store.list("goods_class"));
		on("api/v2/mall/goods/list", r -> {
			String cat = r.s("cat_id", "");
			List<JsonElement> list = new ArrayList<>();
			for (JsonObject g : Store.list("goods"))
				if (cat.isEmpty() || cat.equals(str(g, "cat_id")))
					list.add(g);
			JsonObject out = pageOf("list", list, r);
			out.addProperty("count_num", list.size());
			return out;
		});
		on("api/v2/mall/goods/detail", r -> {
			JsonObject g = find(Store.list("goods"), "goods_id", r.need("goods_id"), "商品").deepCopy();
			g.addProperty("active_goods_price", str(g, "goods_price"));
			g.add("goods_detail_imgs", StubServer.json(List.of(str(g, "goods_img"))));
			g.add("goods_desc_imgs", new JsonArray());
			// one spec with one item; the app keys a SKU by the chosen items' ids joined by "_"
			g.add("goods_spec_list", StubServer.json(List.of(o("spec_name", "规格", "spec_item_list",
					StubServer.json(List.of(o("item_id", str(g, "goods_id"), "item_name", "默认", "is_selected", 1)))))));
			g.add("goods_sku_list", StubServer.json(List.of(o("key", str(g, "goods_id"), "price", str(g, "goods_price"), "goods_sku_id", str(g, "goods_sku_id")))));
			return g;
		});
		// the cart: one line per SKU, selected lines are what "source" 2 orders buy
		on("api/v2/mall/cart/add", r -> {
			List<JsonObject> cart = Store.list("cart:" + r.myUid());
			JsonObject g = find(Store.list("goods"), "goods_sku_id", r.need("goods_sku_id"), "商品");
			int n = Math.max(1, r.i("num", 1));
			JsonObject line = null;
			for (JsonObject c : cart)
				if (str(c, "goods_sku_id").equals(str(g, "goods_sku_id")))
					line = c;
			if (line == null) {
				line = o("goods_sku_id", str(g, "goods_sku_id"), "goods_id", str(g, "goods_id"), "goods_name", str(g, "goods_name"),
						"goods_img", str(g, "goods_img"), "key", "default", "key_name", "默认", "price", str(g, "goods_price"), "num", "0",
						"limit_num", "99", "is_on_sale", "1", "is_selected", "1");
				cart.add(line);
			}
			line.addProperty("num", String.valueOf(Math.min(99, parse(str(line, "num")) + n)));
			return o("total_num", String.valueOf(cartCount(cart, false)));
		});
		on("api/v2/mall/cart/modify", r -> {
			List<JsonObject> cart = Store.list("cart:" + r.myUid());
			String sku = r.s("goods_sku_id", "");
			int action = r.i("action", 0);
			for (JsonObject c : new ArrayList<>(cart))
				if (sku.isEmpty() || str(c, "goods_sku_id").equals(sku)) {
					if (action == 1)
						c.addProperty("is_selected", r.s("is_selected", "1"));
					else if (action == 2)
						cart.remove(c);
					else if (action == 3)
						c.addProperty("num", String.valueOf(Math.max(1, Math.min(99, r.i("num", 1)))));
				}
			return cartSummary(cart);
		});
		on("api/v2/mall/cart/list", r -> {
			List<JsonObject> cart = Store.list("cart:" + r.myUid());
			JsonObject out = cartSummary(cart);
			out.addProperty("total_num", cartCount(cart, false));
			out.add("list", StubServer.json(new ArrayList<>(cart)));
			return out;
		});
		on("api/v2/mall/order/confirm_mall_order", r -> {
			List<JsonObject> lines = orderLines(r);
			double total = 0;
			JsonArray infos = new JsonArray();
			for (JsonObject c : lines) {
				total += Double.parseDouble(str(c, "price")) * parse(str(c, "num"));
				JsonObject i = c.deepCopy();
				i.addProperty("goods_num", str(c, "num"));
				infos.add(i);
			}
			List<?> first = (List<?>) StubServer.APIS.get("api/mall_addr_default").run(r);
			JsonObject addr = first.isEmpty() ? o() : (JsonObject) first.get(0);
			return o("total_price", total, "goods_infos", infos, "address_info", o("address_id", str(addr, "address_id"),
					"consignee", str(addr, "consignee"), "mobile", str(addr, "mobile"),
					"address", str(addr, "province") + str(addr, "city") + str(addr, "district") + str(addr, "address")));
		});
		// an order is placed unpaid; the payment service answers unpaid, so it stays waiting for payment
		on("api/v2/mall/order/create_order", r -> {
			String me = r.myUid();
			List<JsonObject> lines = orderLines(r);
			if (lines.isEmpty())
				throw new Fail(E_PARAM, "没有要购买的商品");
			JsonObject addr = find(Store.list("addr:" + me), "address_id", r.need("address_id"), "收货地址");
			double total = 0;
			JsonArray goods = new JsonArray();
			for (JsonObject c : lines) {
				total += Double.parseDouble(str(c, "price")) * parse(str(c, "num"));
				goods.add(o("goods_id", str(c, "goods_id"), "goods_sku_id", str(c, "goods_sku_id"), "goods_name", str(c, "goods_name"),
						"goods_img", str(c, "goods_img"), "goods_price", str(c, "price"), "goods_num", str(c, "num"), "spec_key", str(c, "key"),
						"spec_key_name", str(c, "key_name")));
			}
			String no = "M" + Store.secs() + Store.id();
			JsonObject order = o("order_no", no, "uid", me, "order_amount", String.format("%.2f", total), "order_time", Store.now(),
					"order_status", "0", "order_status_text", "待付款", "pay_status", "0", "pay_status_text", "未付款",
					"shipping_status", "0", "shipping_status_text", "未发货", "shipping_name", "", "invoice_no", "",
					"consignee", str(addr, "consignee"), "mobile", str(addr, "mobile"),
					"address", str(addr, "province") + str(addr, "city") + str(addr, "district") + str(addr, "address"),
					"instalment_tips", "", "instalment_info", new JsonArray(), "order_goods_info", goods);
			Store.orders.put(no, order);
			if (r.i("source", 1) == 2)
				Store.list("cart:" + me).removeIf(c -> "1".equals(str(c, "is_selected")));
			return order;
		});
		on("api/v2/mall/order/order_list", r -> {
			int type = r.i("order_type", 0);
			List<JsonElement> list = new ArrayList<>();
			for (JsonObject ord : myOrders(r))
				if (type == 0 || parse(str(ord, "order_status")) == type - 1)
					list.add(ord);
			return pageOf("list", list, r);
		});
		on("api/v2/mall/order/order_info", r -> myOrder(r));
		// the goods bought, one entry per order with its first goods
		on("api/v2/order/buy/list", r -> {
			List<JsonElement> list = new ArrayList<>();
			for (JsonObject ord : myOrders(r))
				list.add(brief(ord));
			JsonObject out = pageOf("list", list, r);
			out.addProperty("total_num", list.size());
			return out;
		});
		on("api/v2/order/info", r -> brief(myOrder(r)));
		on("api/v2/mall/order/order_count", r -> {
			int[] n = new int[3];
			for (JsonObject ord : myOrders(r)) {
				int st = parse(str(ord, "order_status"));
				if (st < 3)
					n[st]++;
			}
			return o("no_paid_count", n[0], "no_shipping_count", n[1], "no_receive_count", n[2]);
		});
		// action 1 confirms receipt of shipped goods, 2 cancels an unpaid order
		on("api/v2/mall/order/update_order_info", r -> {
			JsonObject ord = myOrder(r);
			int st = parse(str(ord, "order_status"));
			if (r.i("action", 1) == 2) {
				if (st != 0)
					throw new Fail(E_PARAM, "订单不可取消");
				ord.addProperty("order_status", "4");
				ord.addProperty("order_status_text", "已取消");
			} else {
				if (st != 2)
					throw new Fail(E_PARAM, "订单未发货");
				ord.addProperty("order_status", "3");
				ord.addProperty("order_status_text", "已完成");
			}
			return ord;
		});
		on("api/get_shop", r -> o("url", StubServer.base() + "static/shop.html", "list", Store.list("goods")));
		on("api/login_shop", r -> {
			JsonObject u = r.me();
			return o("url", StubServer.base() + "static/shop.html?uid=" + str(u, "uid"), "uid", str(u, "uid"));
		});
		// treasure draws: each code costs coins; a draw is made when all codes are sold
		// the lists carry their total as "count_num", which TreasureBaseFragment pages by
		on("api/mall_wish_list", r -> fightPage(Store.list("fights"), r));
		on("api/mall_wish_lottery_list", r -> fightPage(Store.list("fights"), r));
		on("api/mall_wish_lottery_top", r -> o("list", Store.list("fights")));
		// what the personal wish page reads: the game coins held
		on("api/game_coin_conf", r -> o("game_coin_balance", num(r.me(), "balance_game_coin"), "list", Store.list("fights")));
		on("api/mall_wish_lottery_history_list", r -> {
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject f : Store.list("fights"))
				if (num(f, "status") == 2 && str(f, "goods_id").equals(r.s("goods_id", str(f, "goods_id"))))
					list.add(f);
			return fightPage(list, r);
		});
		on("api/mall_wish_detail", r -> fightView(find(Store.list("fights"), "goods_fight_id", r.need("goods_fight_id"), "商品"), r.myUid()));
		on("api/mall_award_info", r -> fightView(find(Store.list("fights"), "goods_fight_id", r.need("goods_fight_id"), "商品"), r.myUid()));
		// checks the count and hands back the balances the pay screen weighs the price against
		on("api/mall_wish_buy_check", r -> {
			JsonObject u = r.me();
			JsonObject f = find(Store.list("fights"), "goods_fight_id", r.need("goods_fight_id"), "商品");
			int n = Math.max(1, r.i("buy_num", 1));
			if (n > num(f, "left_num"))
				throw new Fail(E_PARAM, "剩余份数不足");
			return o("goods_fight_id", str(f, "goods_fight_id"), "buy_num", n, "amount", n * num(f, "unit_price"),
					"balance_coin", num(u, "balance_coin"), "balance_game_coin", num(u, "balance_game_coin"),
					"balance_wish_coin", num(u, "balance_wish_coin"));
		});
		// pay_type 1 game coins, 2 coins (beans), 3 wish coins
		on("api/mall_order_create", r -> {
			String me = r.myUid();
			JsonObject u = Store.users.get(me);
			JsonObject f = find(Store.list("fights"), "goods_fight_id", r.need("goods_fight_id"), "商品");
			int n = Math.max(1, r.i("goods_num", 1)), type = r.i("pay_type", 1);
			if (n > num(f, "left_num"))
				throw new Fail(E_PARAM, "剩余份数不足");
			if (type < 1 || type > 3)
				throw new Fail(E_PARAM, "支付方式错误");
			String purse = new String[]{"balance_game_coin", "balance_coin", "balance_wish_coin"}[type - 1];
			if (num(u, purse) < n * num(f, "unit_price"))
				throw new Fail(E_BALANCE, "余额不足，请充值");
			u.addProperty(purse, num(u, purse) - n * num(f, "unit_price"));
			JsonArray codes = new JsonArray();
			for (int k = 0; k < n; k++)
				codes.add(String.valueOf(10000001 + num(f, "total_num") - num(f, "left_num") + k));
			f.addProperty("left_num", num(f, "left_num") - n);
			JsonObject rec = o("order_id", Store.id(), "goods_fight_id", str(f, "goods_fight_id"), "goods_id", str(f, "goods_id"), "uid", me,
					"aiai_num", me, "nick_name", str(u, "nickName"), "goods_num", n, "wish_goods_code", codes, "order_time", Store.now());
			Store.list("fight_buys").add(0, rec);
			if (num(f, "left_num") == 0) {
				List<JsonObject> buys = new ArrayList<>();
				for (JsonObject b : Store.list("fight_buys"))
					if (str(b, "goods_fight_id").equals(str(f, "goods_fight_id")))
						buys.add(b);
				int pick = (int) (Store.secs() % num(f, "total_num"));
				String lucky = String.valueOf(10000001 + pick);
				for (JsonObject b : buys)
					if (b.getAsJsonArray("wish_goods_code").contains(new com.google.gson.JsonPrimitive(lucky))) {
						f.addProperty("lottery_code", lucky);
						f.addProperty("winner_uid", str(b, "uid"));
						f.addProperty("winner_nick_name", str(b, "nick_name"));
					}
				f.addProperty("status", 2);
				f.addProperty("lottery_time", Store.now());
			}
			return rec;
		});
		on("api/mall_order_list", r -> {
			String id = r.need("goods_fight_id");
			List<JsonElement> list = new ArrayList<>();
			for (JsonObject b : Store.list("fight_buys"))
				if (str(b, "goods_fight_id").equals(id))
					list.add(b);
			JsonObject out = pageOf("list", list, r);
			out.addProperty("count_num", list.size());
			return out;
		});
		// my wish codes, one entry an order, as a plain array (WishCodeListFragment)
		on("api/mall_code_my_list", r -> {
			String me = r.myUid(), id = r.s("goods_fight_id", "");
			List<JsonElement> list = new ArrayList<>();
			for (JsonObject b : Store.list("fight_buys"))
				if (str(b, "uid").equals(me) && (id.isEmpty() || str(b, "goods_fight_id").equals(id)))
					list.add(b);
			return r.page(list);
		});
		// "my wish records": the draws I bought codes of
		on("api/mall_my_wish_list", r -> {
			String me = r.myUid();
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject f : Store.list("fights"))
				if (mine(f, me) > 0)
					list.add(f);
			return fightPage(list, r);
		});
		// "my winning records": the draws I won
		on("api/mall_my_luttery_list", r -> {
			String me = r.myUid();
			List<JsonObject> list = new ArrayList<>();
			for (JsonObject f : Store.list("fights"))
				if (me.equals(str(f, "winner_uid")))
					list.add(f);
			return fightPage(list, r);
		});
		on("api/mall_award_add", r -> {
			String me = r.myUid();
			JsonObject f = find(Store.list("fights"), "goods_fight_id", r.need("goods_fight_id"), "商品");
			if (!me.equals(str(f, "winner_uid")))
				throw new Fail(E_PARAM, "你没有中奖");
			JsonObject addr = find(Store.list("addr:" + me), "address_id", r.need("address_id"), "地址");
			f.add("award_address", addr);
			return f;
		});
	}

	static int cartCount(List<JsonObject> cart, boolean selected) {
		int n = 0;
		for (JsonObject c : cart)
			if (!selected || "1".equals(str(c, "is_selected")))
				n += parse(str(c, "num"));
		return n;
	}

	static JsonObject cartSummary(List<JsonObject> cart) {
		double total = 0;
		boolean all = !cart.isEmpty();
		for (JsonObject c : cart)
			if ("1".equals(str(c, "is_selected")))
				total += Double.parseDouble(str(c, "price")) * parse(str(c, "num"));
			else
				all = false;
		return o("total_count", cartCount(cart, true), "total_price", String.format("%.2f", total), "periodic_payment", "",
				"is_select_all", all ? 1 : 0);
	}

	/** What an order buys: source 1 the goods_sku_id given ("buy now"), source 2 the selected cart lines. */
	static List<JsonObject> orderLines(Req r) {
		List<JsonObject> lines = new ArrayList<>();
		if (r.s("goods_sku_id") != null && !r.s("goods_sku_id").isEmpty()) {
			JsonObject g = find(Store.list("goods"), "goods_sku_id", r.s("goods_sku_id"), "商品");
			lines.add(o("goods_sku_id", str(g, "goods_sku_id"), "goods_id", str(g, "goods_id"), "goods_name", str(g, "goods_name"),
					"goods_img", str(g, "goods_img"), "key", "default", "key_name", "默认", "price", str(g, "goods_price"),
					"num", String.valueOf(Math.max(1, r.i("goods_num", 1)))));
		} else
			for (JsonObject c : Store.list("cart:" + r.myUid()))
				if ("1".equals(str(c, "is_selected")))
					lines.add(c);
		return lines;
	}

	static List<JsonObject> myOrders(Req r) {
		String me = r.myUid();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject ord : Store.orders.values())
			if (str(ord, "order_no").startsWith("M") && str(ord, "uid").equals(me))
				out.add(0, ord);
		return out;
	}

	static JsonObject myOrder(Req r) {
		JsonObject ord = Store.orders.get(r.need("order_no"));
		if (ord == null || !str(ord, "order_no").startsWith("M") || !str(ord, "uid").equals(r.myUid()))
			throw new Fail(E_NOT_FOUND, "订单不存在");
		return ord;
	}

	static JsonObject brief(JsonObject ord) {
		JsonObject first = ord.getAsJsonArray("order_goods_info").get(0).getAsJsonObject();
		return o("order_no", str(ord, "order_no"), "order_time", str(ord, "order_time"), "shipping_status_text", str(ord, "shipping_status_text"),
				"order_goods_info", o("goods_name", str(first, "goods_name"), "goods_img", str(first, "goods_img"),
						"goods_num", str(first, "goods_num"), "spec_key_name", str(first, "spec_key_name")));
	}

	static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- job 17: game lobby and game coins

	/** Game coins a coin buys: the rate the buy records show game-coin prices at (price × 1000). */
	static final int GAME_COIN_BASE = 1000;

	static void games() {
		on("api/v2/game/get_lobby_info", r -> {
			r.me();
			return o("game_config", o("game_coin_base", GAME_COIN_BASE), "banner", new JsonArray(), "game_list", Store.list("games"));
		});
		// game coins are bought with the user's coins, GAME_COIN_BASE game coins for one
		on("api/v2/game/coin/recharge", r -> {
			JsonObject u = r.me();
			int coins = r.i("aiai_coin_amount", 0);
			if (coins <= 0)
				throw new Fail(E_PARAM, "缺少参数 aiai_coin_amount");
			pay(u, coins, E_BALANCE);
			u.addProperty("balance_game_coin", num(u, "balance_game_coin") + coins * GAME_COIN_BASE);
			return o("aiai_num", str(u, "uid"), "nickName", str(u, "nickName"), "game_coin_base", GAME_COIN_BASE,
					"game_coin_balance", String.valueOf(num(u, "balance_game_coin")), "aiai_coin_balance", String.valueOf(num(u, "balance_coin")));
		});
		on("api/v2/game/coin/combo_list", r -> {
			String me = r.myUid();
			JsonArray list = new JsonArray();
			for (JsonObject c : Store.list("combos")) {
				boolean has = Store.list("bought:" + me).stream().anyMatch(b -> str(b, "combo_id").equals(str(c, "combo_id")));
				list.add(o("id", parse(str(c, "combo_id")), "name", str(c, "combo_name"), "price", num(c, "price"), "is_has", has ? 1 : 0));
			}
			return o("combo_list", list);
		});
		on("api/v2/game/coin/user_buy_combo", r -> {
			JsonObject u = r.me();
			JsonObject combo = find(Store.list("combos"), "combo_id", r.need("combo_id"), "套餐");
			int cost = num(combo, "price") * GAME_COIN_BASE;
			if (num(u, "balance_game_coin") < cost)
				throw new Fail(E_BALANCE, "游戏币不足");
			u.addProperty("balance_game_coin", num(u, "balance_game_coin") - cost);
			u.addProperty("is_vip", 1);
			u.addProperty("vip_permission", 1);
			String id = Store.id();
			Store.list("bought:" + str(u, "uid")).add(0, o("combo_id", str(combo, "combo_id"), "combo_name", str(combo, "combo_name"),
					"name", str(combo, "combo_name"), "buy_time", Store.now(), "create_time", Store.now(), "payment", "2",
					"use_price", String.valueOf(cost), "price", num(combo, "price"), "permission_list", combo.get("permission_list")));
			return o("result", 1, "res_info", "购买成功", "insert_id", id, "balance", String.valueOf(num(u, "balance_game_coin")),
					"vip_permission", "1", "feed_img_limit", String.valueOf(num(u, "feed_img_limit")));
		});
		on("api/v2/game/coin/bought_combo_list", r -> pageOf("list", Store.list("bought:" + r.myUid()), r));
	}

	interface Api extends StubServer.Api {
	}
}
