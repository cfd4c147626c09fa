// Stands in for the app server's API handlers of jobs 4 to 23.
package com.lanririo.guimi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.lanririo.guimi.stubserver.StubServer.E_BALANCE;
import static com.lanririo.guimi.stubserver.StubServer.E_EXISTS;
import static com.lanririo.guimi.stubserver.StubServer.E_FEED_DELETED;
import static com.lanririo.guimi.stubserver.StubServer.E_NOT_FOUND;
import static com.lanririo.guimi.stubserver.StubServer.E_PARAM;
import static com.lanririo.guimi.stubserver.StubServer.Fail;
import static com.lanririo.guimi.stubserver.StubServer.Req;
import static com.lanririo.guimi.stubserver.StubServer.list;
import static com.lanririo.guimi.stubserver.StubServer.num;
import static com.lanririo.guimi.stubserver.StubServer.o;
import static com.lanririo.guimi.stubserver.StubServer.on;
import static com.lanririo.guimi.stubserver.StubServer.str;

class Apis2 {
	/** Fields of the account a profile edit may set. */
	static final List<String> EDITABLE = Arrays.asList("nickName", "nickname", "gender", "city", "age", "star", "birthday",
			"signature", "taglist", "mood", "weixinNum", "qqNum", "height", "weight", "job", "income", "smType",
			"lat", "lng", "location", "incognito_visit", "radar_modle_switch", "voice_call_price", "video_call_price");
	/** The highest voice and video call prices a minute, as the config tells the app. */
	static final int VOICE_PRICE_MAX = 100, VIDEO_PRICE_MAX = 200;

	/** Refuses a price for a price field (video_call_price or voice_call_price) that is out of its range. */
	static void checkPrice(String field, double price) {
		if (price < 0 || price > (field.startsWith("video") ? VIDEO_PRICE_MAX : VOICE_PRICE_MAX))
			throw new Fail(E_PARAM, "价格超出范围");
	}

	/** Refuses a request whose voice or video price is out of its range, before anything of it is stored. */
	static void checkPrices(Req r) {
		for (String k : new String[]{"voice_call_price", "video_call_price"})
			if (r.s(k) != null)
				checkPrice(k, r.d(k, -1));
	}

	static void register() {
		profile();
		people();
		feeds();
		groups();
		calls();
		money();
		misc();
	}

	/** What WeChat's payment needs to take the money for an order (its stand-in answers unpaid). */
	static JsonObject wxPay(String no) {
		// WeChat's app payment expects sign to be the merchant-key signature over all the other
		// fields, but this stub hashes only "pay" plus the order number, so the WeChat SDK cannot
		// complete a payment from these fields.
		return o("appid", "", "partnerid", "", "prepayid", no, "package", "Sign=WXPay",
				"noncestr", StubServer.md5(no).substring(0, 16), "timestamp", String.valueOf(Store.secs()), "sign", StubServer.md5("pay" + no));
	}

	/** Alipay's order string for an order (its stand-in answers unpaid). */
	static String aliPay(String no, Object fee) {
		// Alipay's app payment takes a signed order string that carries the app id and the order's
		// details, but this stub sends only the order number and the fee, unsigned, so the Alipay
		// SDK cannot complete a payment from it.
		return "order_no=" + no + "&total_fee=" + fee;
	}

	static JsonObject pageOf(String key, List<? extends JsonElement> all, Req r) {
		JsonObject out = o(key, r.page(all), "allcount", all.size(), "allacount", all.size(), "all_count", all.size(), "count", all.size());
		out.addProperty("is_end", r.offset() + r.limit() >= all.size() ? 1 : 0);
		return out;
	}

	// ---------------------------------------------------------------- job 4: profile

	static void profile() {
		Api edit = r -> {
			JsonObject u = r.me();
			checkPrices(r);
			for (String k : EDITABLE)
				if (r.p.has(k)) {
					String field = k.equals("nickname") ? "nickName" : k;
					String v = r.s(k);
					if (field.equals("nickName") && v.trim().isEmpty())
						throw new Fail(E_PARAM, "昵称不能为空");
					if (u.has(field) && u.get(field).isJsonPrimitive() && u.get(field).getAsJsonPrimitive().isNumber())
						u.addProperty(field, (int) r.d(k, 0));
					else
						u.addProperty(field, v);
				}
			// an invite code (the inviter's number), credited once: a first-level invite to the inviter, a second-level one to theirs
			JsonObject by = Store.users.get(r.s("invite_code", ""));
			if (by != null && by != u && str(u, "invited_by").isEmpty()) {
				u.addProperty("invited_by", str(by, "uid"));
				by.addProperty("level1_invite", String.valueOf(Integer.parseInt(str(by, "level1_invite")) + 1));
				JsonObject top = Store.users.get(str(by, "invited_by"));
				if (top != null)
					top.addProperty("level2_invite", String.valueOf(Integer.parseInt(str(top, "level2_invite")) + 1));
			}
			return u;
		};
		on("api/update_account_info_alt", edit);
		on("api/update_account_info", edit);
		on("api/v1/user/updateaccountinfo", edit);
		on("api/v1/user/completeaccountinfo", edit);
		// pictures: piclist is the new order, "new_N" standing for the file sent under that name
		Api pics = r -> {
			JsonObject u = r.me();
			JsonArray out = new JsonArray();
			for (String id : r.s("piclist", "").split(",")) {
				id = id.trim();
				if (id.isEmpty())
					continue;
				String sent = r.files.containsKey(id) ? r.s(id) : id;
				if (!sent.startsWith("new_"))
					out.add(sent);
			}
			for (String name : r.files.keySet())
				if (!r.s("piclist", "").contains(name))
					out.add(r.s(name));
			StringBuilder sb = new StringBuilder();
			for (JsonElement e : out)
				sb.append(sb.length() == 0 ? "" : ",").append(e.getAsString());
			u.addProperty("picList", sb.toString());
			u.addProperty("faceUrl", out.size() == 0 ? "" : StubServer.base() + "api/download_pic/" + out.get(0).getAsString());
			return o("piclist", out, "faceUrl", str(u, "faceUrl"));
		};
		on("api/upload_account_pic_alt", pics);
		on("api/v1/user/uploadaccountpic", pics);
		on("api/display", r -> {
			JsonObject u = r.me();
			u.addProperty("display", r.need("newstatus"));
			return o("display", str(u, "display"));
		});
		on("api/upload_voice", r -> {
			JsonObject u = r.me();
			if ("1".equals(r.s("remove_voice")) || "true".equals(r.s("remove_voice"))) {
				u.addProperty("voice_signature", "");
				u.addProperty("voice_time", 0);
			} else {
				u.addProperty("voice_signature", StubServer.base() + "api/download_pic/" + r.need("voice"));
				u.addProperty("voice_time", r.i("voice_time", 0));
			}
			return o("voice_signature", str(u, "voice_signature"), "voice_time", num(u, "voice_time"));
		});
		// ID photos: submitted, then waiting for review (photo_status 0 none, 1 checking, 2 refused, 3 passed)
		on("api/id_photo_submit", r -> {
			JsonObject u = r.me();
			u.addProperty("photo_src", r.need("photo_src"));
			u.addProperty("photo_publish_time", Store.now());
			u.addProperty("photo_status", 1);
			return o("photo_src", str(u, "photo_src"), "photo_status", 1);
		});
		on("api/id_photo_status", r -> {
			JsonObject u = r.me();
			return o("photo_src", str(u, "photo_src"), "photo_status", u.has("photo_status") ? num(u, "photo_status") : 0,
					"photo_publish_time", str(u, "photo_publish_time"));
		});
		on("api/id_photo_delete", r -> {
			JsonObject u = r.me();
			u.addProperty("photo_src", "");
			u.remove("photo_status");
			return o();
		});
		on("api/accosted_recommend_list", r -> {
			String me = r.myUid();
			List<JsonElement> all = new ArrayList<>();
			for (JsonObject u : Store.users.values())
				if (!str(u, "uid").equals(me) && !str(u, "photo_src").isEmpty()) {
					Store.counts(u);
					all.add(Store.view(u, me));
				}
			JsonObject out = pageOf("list", all, r);
			out.add("photo_list", out.get("list"));
			return out;
		});
	}

	// ---------------------------------------------------------------- jobs 5, 6: people, relations, remarks

	static void people() {
		on("api/search_user", r -> {
			String me = r.myUid();
			String uid = r.need("uid");
			JsonObject u = Store.users.get(uid);
			if (u == null)
				for (JsonObject x : Store.users.values())
					if (uid.equals(str(x, "phoneNum")) || uid.equals(str(x, "nickName")))
						u = x;
			if (u == null)
				throw new Fail(StubServer.E_NO_ACCOUNT, "用户不存在");
			if (!str(u, "uid").equals(me) && num(Store.users.get(me), "incognito_visit") == 0)
				Store.setRel("visit", me, str(u, "uid"), true);
			Store.counts(u);
			return Store.view(u, me);
		});
		on("api/select_user", r -> {
			String me = r.myUid();
			return Apis.views(Arrays.asList(r.s("uidlist", "").split(",")), me);
		});
		rel("api/follow", "follow", true);
		rel("api/unfollow", "follow", false);
		rel("api/praise", "praise", true);
		rel("api/block_user", "block", true);
		rel("api/unblock_user", "block", false);
		on("api/follow_list", r -> userList("followlist", "follow", true, r));
		on("api/fans_list", r -> userList("fanslist", "follow", false, r));
		on("api/user_blocklist", r -> userList("blocklist", "block", true, r));
		on("api/praise_list", r -> userList("plikelist", "praise", false, r));
		on("api/get_visited_list", r -> userList("visited_list", "visit", false, r));
		on("api/get_online_list", r -> {
			String me = r.myUid();
			int gender = r.i("gender", -1);
			List<String> uids = new ArrayList<>();
			for (JsonObject u : Store.users.values())
				if (!str(u, "uid").equals(me) && (gender < 0 || gender == 2 || num(u, "gender") == gender)
						&& !Store.rel("block", str(u, "uid"), me))
					uids.add(str(u, "uid"));
			return pageOf("userlist", Apis.views(uids, me), r);
		});
		on("api/report_only", r -> {
			String me = r.myUid();
			Store.user(r.need("report_uid"));
			Store.list("reports").add(o("uid", me, "report_uid", r.s("report_uid"), "reason", r.s("report_reason", ""), "time", Store.now()));
			return o();
		});
		on("api/user_remark_list", r -> {
			String me = r.myUid();
			List<JsonElement> all = new ArrayList<>();
			Store.remarks.forEach((k, v) -> {
				if (k.startsWith(me + ">"))
					all.add(o("from_uid", me, "to_uid", k.substring(me.length() + 1), "remark_name", v));
			});
			return pageOf("list", all, r);
		});
		on("api/user_update_remark", r -> {
			String me = r.myUid();
			String to = r.need("to_uid");
			Store.user(to);
			String name = r.s("remark_name", "");
			if (name.isEmpty())
				Store.remarks.remove(me + ">" + to);
			else
				Store.remarks.put(me + ">" + to, name);
			return o("to_uid", to, "remark_name", name);
		});
		on("api/user_top_list", r -> {
			String me = r.myUid();
			List<JsonObject> all = new ArrayList<>(Store.users.values());
			boolean charm = r.i("top_id", 1) % 2 == 0;
			all.sort((a, b) -> Long.compare(b.get(charm ? "charm_total" : "recharged_total").getAsLong(),
					a.get(charm ? "charm_total" : "recharged_total").getAsLong()));
			List<String> uids = new ArrayList<>();
			for (JsonObject u : all)
				uids.add(str(u, "uid"));
			return pageOf("top_list", Apis.views(uids, me), r);
		});
		on("api/user_top_info", r -> {
			r.me();
			// the tables of the top lists: odd ids rank by wealth, even ids by charm (as user_top_list reads them)
			JsonArray tables = new JsonArray();
			tables.add(o("top_id", "1", "top_title", "财富榜", "top_description", "", "top_url", "", "top_pic", "", "top_active_pic", "", "top_gender", r.s("gender", "")));
			tables.add(o("top_id", "2", "top_title", "魅力榜", "top_description", "", "top_url", "", "top_pic", "", "top_active_pic", "", "top_gender", r.s("gender", "")));
			return tables;
		});
	}

	static void rel(String path, String kind, boolean on) {
		on(path, r -> {
			String me = r.myUid();
			String uid = r.need("uid");
			Store.user(uid);
			if (uid.equals(me))
				throw new Fail(E_PARAM, "不能对自己操作");
			if (on && kind.equals("follow") && Store.rel("block", uid, me))
				throw new Fail(E_PARAM, "对方已将你拉黑");
			if (on && kind.equals("block"))
				Store.setRel("follow", uid, me, false);
			Store.setRel(kind, me, uid, on);
			return Store.view(Store.users.get(uid), me);
		});
	}

	static JsonObject userList(String key, String kind, boolean forward, Req r) {
		String me = r.myUid();
		List<String> uids = Store.related(kind, me, forward);
		String search = r.s("search", "");
		List<JsonElement> all = new ArrayList<>();
		for (JsonElement e : Apis.views(uids, me)) {
			JsonObject v = e.getAsJsonObject();
			if (!search.isEmpty() && !str(v, "nickName").contains(search) && !str(v, "uid").contains(search)
					&& !str(v, "remark_name").contains(search))
				continue;
			v.addProperty("follow_uid", str(v, "uid"));
			v.addProperty("follow_nickname", str(v, "nickName"));
			v.addProperty("follow_picList", str(v, "picList"));
			v.addProperty("follow_sign", str(v, "signature"));
			all.add(v);
		}
		return pageOf(key, all, r);
	}

	// ---------------------------------------------------------------- job 9: feeds, comments, topics

	static JsonObject feedView(JsonObject f, String viewer) {
		JsonObject v = f.deepCopy();
		String id = str(f, "feed_id");
		JsonObject author = Store.users.get(str(f, "uid"));
		boolean anon = num(f, "anonymous") == 1;
		v.addProperty("nick_name", anon ? "匿名" : str(author, "nickName"));
		v.addProperty("gender", num(author, "gender"));
		v.addProperty("pic_id", anon ? "" : str(author, "picList").split(",")[0]);
		v.addProperty("is_vip", num(author, "is_vip"));
		v.addProperty("vipType", num(author, "vipType"));
		v.addProperty("level", num(author, "level"));
		v.addProperty("is_own", str(f, "uid").equals(viewer) ? 1 : 0);
		v.addProperty("is_like", Store.rel("like", viewer, "f" + id) ? 1 : 0);
		List<String> likers = Store.related("like", "f" + id, false);
		JsonArray likes = new JsonArray();
		for (String uid : likers) {
			JsonObject u = Store.users.get(uid);
			if (u != null)
				likes.add(o("uid", uid, "nick_name", str(u, "nickName"), "pic_id", str(u, "picList").split(",")[0], "gender", num(u, "gender")));
		}
		v.add("like_list", likes);
		v.addProperty("like_total", likers.size());
		v.addProperty("comment_total", Store.comments.getOrDefault(id, List.of()).size());
		if (anon)
			v.addProperty("uid", str(f, "uid").equals(viewer) ? viewer : "");
		return v;
	}

	static JsonObject videoFeed(JsonObject f, String me) {
		JsonObject v = feedView(f, me);
		JsonObject u = Store.users.get(str(f, "uid"));
		String author = str(f, "uid");
		v.addProperty("feed_type", "video");
		v.addProperty("data_type", 1);
		v.addProperty("aiai_num", num(f, "anonymous") == 1 && !author.equals(me) ? "" : author);
		v.addProperty("is_follow", Store.rel("follow", me, author) ? 1 : 0);
		v.addProperty("is_block", Store.rel("block", me, author) ? 1 : 0);
		v.addProperty("star", str(u, "star"));
		v.addProperty("voice_signature", str(u, "voice_signature"));
		v.addProperty("voice_time", num(u, "voice_time"));
		v.addProperty("recharged_total", num(u, "recharged_total"));
		v.addProperty("user_type", String.valueOf(num(u, "user_type")));
		v.addProperty("user_status", num(u, "user_status"));
		v.addProperty("gender", String.valueOf(num(u, "gender")));
		v.addProperty("is_hot_top", "0");
		v.add("present_gift_list", giftsOf("feed:" + str(f, "feed_id")));
		int total = 0;
		for (JsonElement g : v.getAsJsonArray("present_gift_list"))
			total += num(g.getAsJsonObject(), "gift_total");
		v.addProperty("present_gift_total", total);
		// the gift the video's gift button offers: the catalog's first
		v.add("gift_info", Store.list("gifts").get(0));
		v.remove("like_list");
		return v;
	}

	static JsonObject feed(Req r) {
		JsonObject f = Store.feeds.get(r.need("feed_id"));
		if (f == null || num(f, "is_del") == 1)
			throw new Fail(E_FEED_DELETED, "该动态已被删除");
		return f;
	}

	static void feeds() {
		Api post = r -> {
			String me = r.myUid();
			String content = r.s("content", "");
			boolean anyPic = r.s("pic_1") != null && !r.s("pic_1").isEmpty();
			if (content.trim().isEmpty() && !anyPic && r.s("video_url") == null)
				throw new Fail(E_PARAM, "内容不能为空");
			String id = Store.id();
			JsonObject topic = Store.topic(r.s("topic_id", ""));
			JsonObject f = o("feed_id", id, "uid", me, "content", content, "topic_id", r.s("topic_id", ""),
					"topic_title", topic == null ? "" : str(topic, "topic_title"), "anonymous", r.i("anonymous", 0),
					"is_pic", anyPic ? 1 : 0, "is_friend_topic", r.i("is_friend_topic", 0), "create_time", Store.now(),
					"modify_time", Store.now(), "is_del", 0, "review_status", 1, "is_top", 0, "is_hot", 0,
					"is_video_topic", r.s("video_url") == null ? 0 : 1, "video_url", r.s("video_url", ""),
					"video_thumb_img", r.s("video_thumb_img", ""), "video_width", r.i("video_width", 0),
					"video_height", r.i("video_height", 0), "goods_fight_id", r.s("goods_fight_id", ""),
					"present_gift_total", 0, "data_type", 1);
			for (int k = 1; k <= 9; k++)
				f.addProperty("pic_" + k, r.s("pic_" + k, ""));
			Store.feeds.put(id, f);
			return feedView(f, me);
		};
		on("api/add_feeds", post);
		on("api/v1/feeds/add_feeds", post);
		// pictures of a feed: the stored ids, in the order of "piclist" (the file field names)
		Api upload = r -> {
			r.me();
			JsonArray ids = new JsonArray();
			List<String> names = new ArrayList<>();
			for (String name : r.s("piclist", "").split(","))
				if (r.files.containsKey(name.trim()))
					names.add(name.trim());
			for (String name : new java.util.TreeSet<>(r.files.keySet()))
				if (!names.contains(name))
					names.add(name);
			// each picture as the address it is served at, with its size as the feed lists read it
			for (String name : names) {
				String size = "";
				try {
					java.awt.image.BufferedImage img = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(r.files.get(name)));
					if (img != null)
						size = "?width=" + img.getWidth() + "&height=" + img.getHeight();
				} catch (java.io.IOException ignored) {
				}
				ids.add(StubServer.base() + "api/download_pic/" + r.s(name) + size);
			}
			return ids;
		};
		on("api/feeds_upload", upload);
		on("api/v1/feeds/upload", upload);
		// type 0 newest, 2 of whom the user follows, 5 the circle of a user (theirs and whom they follow), 6 hot; a uid alone: that user's feeds
		on("api/feeds_list", r -> {
			String me = r.myUid();
			String uid = r.s("uid", ""), topic = r.s("topic_id", ""), last = r.s("last_feed_id", "");
			int type = r.i("type", -1);
			String circle = type == 5 ? (uid.isEmpty() ? me : uid) : null;
			List<JsonObject> all = new ArrayList<>();
			List<JsonObject> feeds = new ArrayList<>(Store.feeds.values());
			java.util.Collections.reverse(feeds);
			for (JsonObject f : feeds) {
				String author = str(f, "uid");
				boolean anon = num(f, "anonymous") == 1;
				if (num(f, "is_del") == 1 || (!topic.isEmpty() && !topic.equals(str(f, "topic_id")))
						|| Store.rel("block", me, author) || Store.rel("block", author, me) || type == 2 && !Store.rel("follow", me, author)
						|| (circle != null ? !(author.equals(circle) || Store.rel("follow", circle, author))
						: !uid.isEmpty() && (!uid.equals(author) || anon && !uid.equals(me))))
					continue;
				all.add(feedView(f, me));
			}
			if (type == 6)
				all.sort((a, b) -> num(b, "like_total") + num(b, "comment_total") - num(a, "like_total") - num(a, "comment_total"));
			// paged by cursor: the first page without last_feed_id, then what follows that feed
			int from = 0;
			for (int k = 0; k < all.size() && !last.isEmpty(); k++)
				if (str(all.get(k), "feed_id").equals(last))
					from = k + 1;
			r.p.addProperty("page", "0");
			return pageOf("list", all.subList(from, all.size()), r);
		});
		on("api/feeds_detail", r -> feedView(feed(r), r.myUid()));
		on("api/video_detail", r -> videoFeed(feed(r), r.myUid()));
		// video feeds: the feeds posted with a video, as the video list screens read them
		on("api/video_list", r -> {
			String me = r.myUid();
			String topic = r.s("topic_id", "");
			List<JsonElement> all = new ArrayList<>();
			List<JsonObject> feeds = new ArrayList<>(Store.feeds.values());
			java.util.Collections.reverse(feeds);
			for (JsonObject f : feeds)
				if (num(f, "is_video_topic") == 1 && num(f, "is_del") == 0 && (topic.isEmpty() || topic.equals(str(f, "topic_id")))
						&& !Store.rel("block", str(f, "uid"), me))
					all.add(videoFeed(f, me));
			JsonObject out = pageOf("list", all, r);
			JsonObject t = Store.topic(topic);
			// a topic open to posting takes new videos
			out.addProperty("topic_id", num(t, "topic_id"));
			out.addProperty("is_release", t != null && num(t, "is_active") == 1 ? 1 : 0);
			out.addProperty("topic_bg_pic", str(t, "pic"));
			out.addProperty("total_num", all.size());
			return out;
		});
		on("api/video_present_gift_list", r -> {
			String me = r.myUid();
			String feedId = r.s("feed_id", "");
			List<JsonElement> all = new ArrayList<>();
			for (JsonObject p : Store.list("presents"))
				if (!feedId.isEmpty() && feedId.equals(str(p, "feed_id"))) {
					JsonObject from = Store.users.get(str(p, "from_uid"));
					all.add(o("gift_id", str(p, "gift_id"), "gift_total", String.valueOf(num(p, "gift_total")), "from_aiai_num", str(p, "from_uid"),
							"create_time", str(p, "create_time"), "gift_name", str(p, "gift_name"), "pic_id", str(from, "picList").split(",")[0],
							"nick_name", str(from, "nickName"), "signature", str(from, "signature"), "is_vip", num(from, "is_vip"),
							"user_type", num(from, "user_type")));
				}
			JsonObject out = pageOf("list", all, r);
			out.addProperty("total_num", all.size());
			out.add("gift_list", Store.list("gifts").isEmpty() ? new JsonArray() : StubServer.json(new ArrayList<>(Store.list("gifts"))));
			return out;
		});
		on("api/add_feed_like", r -> {
			String me = r.myUid();
			JsonObject f = feed(r);
			String key = "f" + str(f, "feed_id");
			boolean on = !Store.rel("like", me, key);
			Store.setRel("like", me, key, on);
			return feedView(f, me);
		});
		on("api/praise_user_list", r -> {
			String me = r.myUid();
			JsonObject f = feed(r);
			JsonObject out = pageOf("user_list", Apis.views(Store.related("like", "f" + str(f, "feed_id"), false), me), r);
			out.add("like_list", out.get("user_list"));
			return out;
		});
		on("api/add_comment", r -> {
			String me = r.myUid();
			JsonObject f = feed(r);
			String text = r.need("reply_content");
			JsonObject u = Store.users.get(me);
			JsonObject to = null;
			String toId = r.s("comment_id", "");
			for (JsonObject c : Store.comments.getOrDefault(str(f, "feed_id"), List.of()))
				if (str(c, "comment_id").equals(toId))
					to = c;
			JsonObject c = o("comment_id", Store.id(), "feed_id", str(f, "feed_id"), "feed_uid", str(f, "uid"), "uid", me,
					"nick_name", str(u, "nickName"), "gender", num(u, "gender"), "pic_id", str(u, "picList").split(",")[0],
					"is_vip", num(u, "is_vip"), "vipType", num(u, "vipType"), "reply_content", text,
					"anonymous", r.i("anonymous", 0), "create_time", Store.now(), "to_comment_id", to == null ? "" : str(to, "comment_id"),
					"to_uid", to == null ? "" : str(to, "uid"), "to_nick_name", to == null ? "" : str(to, "nick_name"),
					"to_anonymous", to == null ? 0 : num(to, "anonymous"));
			Store.comments.computeIfAbsent(str(f, "feed_id"), k -> new ArrayList<>()).add(c);
			String notify = to != null ? str(to, "uid") : str(f, "uid");
			if (!notify.equals(me))
				Store.list("tips:" + notify).add(0, o("tips_id", Store.id(), "tips_type", 1, "feed_id", str(f, "feed_id"),
						"from_uid", me, "nickName", str(u, "nickName"), "pic_id", str(u, "picList").split(",")[0], "gender", num(u, "gender"),
						"is_vip", num(u, "is_vip"), "vipType", String.valueOf(num(u, "vipType")), "reply_content", text,
						"content", str(f, "content"), "pic_1", str(f, "pic_1"), "is_pic", num(f, "is_pic"), "is_del", 0,
						"anonymous", r.i("anonymous", 0), "create_time", Store.now()));
			JsonObject v = c.deepCopy();
			v.addProperty("is_own", 1);
			return v;
		});
		on("api/comment_list", r -> {
			String me = r.myUid();
			JsonObject f = feed(r);
			String last = r.s("last_comment_id", "");
			List<JsonElement> all = new ArrayList<>();
			for (JsonObject c : Store.comments.getOrDefault(str(f, "feed_id"), List.of()))
				if (last.isEmpty() || last.equals("0") || parse(str(c, "comment_id")) > parse(last)) {
					JsonObject v = c.deepCopy();
					v.addProperty("is_own", str(c, "uid").equals(me) ? 1 : 0);
					all.add(v);
				}
			r.p.addProperty("page", "0");
			return pageOf("comment_list", all, r);
		});
		on("api/del_comment", r -> {
			String me = r.myUid();
			String id = r.need("comment_id");
			for (List<JsonObject> cs : Store.comments.values())
				for (JsonObject c : cs)
					if (str(c, "comment_id").equals(id)) {
						if (!str(c, "uid").equals(me) && !str(c, "feed_uid").equals(me))
							throw new Fail(E_PARAM, "无权删除");
						cs.remove(c);
						return o("comment_id", id);
					}
			throw new Fail(E_NOT_FOUND, "评论不存在");
		});
		on("api/del_feeds", r -> {
			String me = r.myUid();
			JsonObject f = feed(r);
			if (!str(f, "uid").equals(me))
				throw new Fail(E_PARAM, "无权删除");
			f.addProperty("is_del", 1);
			return o("feed_id", str(f, "feed_id"));
		});
		on("api/feeds_report", r -> {
			String me = r.myUid();
			Store.list("reports").add(o("uid", me, "to_uid", r.s("to_uid", ""), "type", r.s("type", ""),
					"complaint", r.s("complaint", ""), "reason", r.s("reason", ""), "time", Store.now()));
			return o();
		});
		on("api/tips_info", r -> o("count", Store.list("tips:" + r.myUid()).size()));
		on("api/tips_list", r -> {
			JsonObject out = pageOf("list", Store.list("tips:" + r.myUid()), r);
			out.add("data", out.get("list"));
			return out;
		});
		on("api/tips_clear", r -> {
			Store.list("tips:" + r.myUid()).clear();
			return o();
		});
		on("api/tips_del", r -> {
			String id = r.need("tips_id");
			Store.list("tips:" + r.myUid()).removeIf(t -> str(t, "tips_id").equals(id));
			return o("tips_id", id);
		});
		// topics and circles: the operator's catalog plus what users follow
		Api topics = r -> {
			String me = r.myUid();
			List<JsonElement> all = new ArrayList<>();
			for (JsonObject t : Store.topics())
				all.add(topicView(t, me));
			JsonObject out = pageOf("list", all, r);
			out.add("recom_list", out.get("list"));
			out.addProperty("count_num", all.size());
			out.addProperty("total_num", all.size());
			return out;
		};
		for (String p : new String[]{"api/topic_list", "api/topic_main_list", "api/topic_main_recommend_list", "api/topic_recommend",
				"api/topic_list_recommend", "api/v1/topic/main/list"})
			on(p, topics);
		// all circles, and the ones a feed may be posted to, as plain arrays
		on("api/feeds_topic_list", r -> topicArray(r, false));
		on("api/feeds_filter_topic_list", r -> topicArray(r, true));
		on("api/topic_list_class", r -> Store.list("topic_class"));
		on("api/topic_list_followed", r -> {
			String me = r.myUid();
			List<JsonElement> all = new ArrayList<>();
			for (JsonObject t : Store.topics())
				if (Store.rel("topic", me, str(t, "topic_id")))
					all.add(topicView(t, me));
			return pageOf("list", all, r);
		});
		on("api/topic_list_follow", r -> topicFollow(r, true));
		on("api/topic_list_unfollow", r -> topicFollow(r, false));
		on("api/feed_ad_list", r -> o("ad_list", new JsonArray()));
	}

	static int parse(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static List<JsonElement> topicArray(Req r, boolean postable) {
		String me = r.myUid();
		List<JsonElement> all = new ArrayList<>();
		for (JsonObject t : Store.topics())
			if (!postable || num(t, "is_special") == 0)
				all.add(topicView(t, me));
		return all;
	}

	static JsonObject topicView(JsonObject t, String me) {
		JsonObject v = t.deepCopy();
		String id = str(t, "topic_id");
		int n = 0;
		for (JsonObject f : Store.feeds.values())
			if (id.equals(str(f, "topic_id")) && num(f, "is_del") == 0)
				n++;
		v.addProperty("feeds_total", n);
		v.addProperty("active_num", n);
		v.addProperty("is_follow", Store.rel("topic", me, id) ? 1 : 0);
		v.addProperty("followed", Store.rel("topic", me, id) ? 1 : 0);
		v.addProperty("follow_total", Store.related("topic", id, false).size());
		return v;
	}

	static JsonObject topicFollow(Req r, boolean on) {
		String me = r.myUid();
		JsonObject t = Store.topic(r.need("topic_id"));
		if (t == null)
			throw new Fail(E_NOT_FOUND, "话题不存在");
		Store.setRel("topic", me, str(t, "topic_id"), on);
		return topicView(t, me);
	}

	// ---------------------------------------------------------------- job 8: groups

	static JsonObject group(Req r) {
		JsonObject g = Store.groups.get(r.need("group_id"));
		if (g == null)
			throw new Fail(E_NOT_FOUND, "群组不存在");
		return g;
	}

	static List<String> members(JsonObject g) {
		List<String> out = new ArrayList<>();
		g.getAsJsonArray("members").forEach(e -> out.add(e.getAsString()));
		return out;
	}

	/** Member type as the group screens read it: 0 not in the group, 1 member, 2 owner, 3 manager. */
	static int memType(JsonObject g, String uid) {
		if (str(g, "owner_uid").equals(uid))
			return 2;
		if (g.getAsJsonArray("managers").contains(new com.google.gson.JsonPrimitive(uid)))
			return 3;
		return members(g).contains(uid) ? 1 : 0;
	}

	static JsonObject groupView(JsonObject g, String me) {
		JsonObject v = g.deepCopy();
		List<String> m = members(g);
		String id = str(g, "group_id");
		JsonObject owner = Store.users.get(str(g, "owner_uid"));
		v.addProperty("group_number", m.size());
		v.addProperty("group_max_number", num(g, "max_members"));
		v.addProperty("mem_type", memType(g, me));
		v.addProperty("group_owner", str(g, "owner_uid"));
		v.addProperty("group_creator", str(g, "owner_uid"));
		v.addProperty("group_owner_nickname", str(owner, "nickName"));
		v.addProperty("group_owner_piclist", str(owner, "picList"));
		v.addProperty("group_owner_gender", num(owner, "gender"));
		v.addProperty("group_owner_is_vip", num(owner, "is_vip"));
		v.addProperty("group_pic1", str(g, "group_pic"));
		for (int k = 2; k <= 6; k++)
			v.addProperty("group_pic" + k, "");
		v.addProperty("is_del", 0);
		v.addProperty("group_level", 1);
		v.addProperty("tickets", num(g, "tickets"));
		v.add("tag_list", new JsonArray());
		String cls = str(g, "class_id");
		v.addProperty("class_name", Store.list("group_class").stream().filter(c -> str(c, "class_id").equals(cls)).map(c -> str(c, "class_name")).findFirst().orElse(""));
		v.addProperty("girlNum", (int) m.stream().filter(uid -> num(Store.users.get(uid), "gender") == 2).count());
		int pending = 0;
		boolean applied = false;
		for (JsonObject a : Store.list("apply:" + id))
			if (num(a, "apply_result") == 0) {
				pending++;
				applied |= str(a, "uid").equals(me);
			}
		v.addProperty("had_apply", applied ? 1 : 0);
		v.addProperty("group_join_number", canManage(g, me) ? pending : 0);
		v.addProperty("group_apply_num", pending);
		JsonObject notice = g.getAsJsonObject("notice").deepCopy();
		JsonObject by = Store.users.get(str(notice, "uid"));
		notice.addProperty("aiai_num", str(notice, "uid"));
		notice.addProperty("nick_name", str(by, "nickName"));
		notice.addProperty("pic_list", str(by, "picList"));
		notice.addProperty("gender", num(by, "gender"));
		notice.addProperty("is_vip", num(by, "is_vip"));
		v.add("notice", notice);
		v.add("member_list", StubServer.json(memberViews(g, m, me)));
		v.remove("members");
		v.remove("managers");
		return v;
	}

	/** The users as the member and black lists show them: their number, name, picture and role in the group. */
	static List<JsonElement> memberViews(JsonObject g, List<String> uids, String me) {
		List<JsonElement> out = Apis.views(uids, me);
		for (JsonElement e : out) {
			JsonObject u = e.getAsJsonObject();
			String uid = str(u, "uid");
			u.addProperty("mem_id", uid);
			u.addProperty("black_id", uid);
			u.addProperty("aiai_num", uid);
			u.addProperty("nick_name", str(u, "nickName"));
			u.addProperty("pic_list", str(u, "picList"));
			u.addProperty("certify_status", String.valueOf(num(Store.users.get(uid), "certify_status")));
			u.addProperty("age", num(u, "age"));
			u.addProperty("mem_type", memType(g, uid));
			u.addProperty("group_id", str(g, "group_id"));
			u.addProperty("status", 1);
		}
		return out;
	}

	static boolean canManage(JsonObject g, String me) {
		return str(g, "owner_uid").equals(me) || list(g.getAsJsonArray("managers")).contains(new com.google.gson.JsonPrimitive(me));
	}

	/**
	 * Tells the IM service the group's members (none once it is dismissed), as the app's server does through
	 * the IM's REST API; a user's IM name is "aiai" and the number. The IM service is the Hyphenate stand-in of
	 * the app's process when the app runs in this one; the servers alone have none to tell.
	 */
	static void toIm(JsonObject g, List<String> uids) {
		List<String> users = new ArrayList<>();
		for (String uid : uids)
			users.add("aiai" + uid);
		try {
			Object im = Class.forName("com.hyphenate.chat.EMClient").getMethod("getInstance").invoke(null);
			Object groups = im.getClass().getMethod("groupManager").invoke(im);
			groups.getClass().getMethod("setMembers", String.class, List.class).invoke(groups, str(g, "group_hx_id"), users);
		} catch (ClassNotFoundException e) {
			// the servers run alone
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static void groups() {
		Api create = r -> {
			String me = r.myUid();
			String name = r.s("group_name", r.s("name", ""));
			if (name.trim().isEmpty())
				throw new Fail(E_PARAM, "缺少参数 group_name");
			if (createMax(r.me()) == 0)
				throw new Fail(E_VIP, "开通年会员即可创建群组");
			if (Store.groups.values().stream().filter(x -> str(x, "owner_uid").equals(me)).count() >= createMax(r.me()))
				throw new Fail(E_PARAM, "创建群组已达上限");
			String id = Store.id();
			JsonArray members = new JsonArray();
			members.add(me);
			JsonObject g = o("group_id", id, "group_hx_id", "hxg" + id, "group_name", name,
					"group_description", r.s("group_description", r.s("description", "")), "group_pic", r.s("group_pic", r.s("group_pic1", "")),
					"class_id", r.s("class_id", "0"), "tag_id", r.s("class_id", "0"), "owner_uid", me, "tickets", r.i("tickets", 0), "create_time", Store.now(),
					"notice", o("message", "", "time", "", "uid", ""), "members", members, "managers", new JsonArray(), "is_official", 0, "max_members", 500);
			Store.groups.put(id, g);
			toIm(g, members(g));
			return groupView(g, me);
		};
		on("api/v1/group/create", create);
		on("api/group_info", r -> groupView(group(r), r.myUid()));
		on("api/v1/group/info", r -> groupView(group(r), r.myUid()));
		on("api/group_info_by_hx", r -> {
			String hx = r.need("group_hx_id");
			for (JsonObject g : Store.groups.values())
				if (str(g, "group_hx_id").equals(hx))
					return groupView(g, r.myUid());
			throw new Fail(E_NOT_FOUND, "群组不存在");
		});
		Api list = r -> {
			String me = r.myUid();
			String cls = r.s("class_id", ""), kw = r.s("k_word", ""), tag = r.s("tag_id", "");
			List<JsonElement> all = new ArrayList<>();
			for (JsonObject g : Store.groups.values())
				if ((cls.isEmpty() || cls.equals(str(g, "class_id"))) && (tag.isEmpty() || tag.equals(str(g, "tag_id"))) && (kw.isEmpty() || str(g, "group_name").contains(kw) || str(g, "group_id").equals(kw)))
					all.add(groupView(g, me));
			return pageOf("group_list", all, r);
		};
		for (String p : new String[]{"api/group_list", "api/group_list_v2", "api/group_official_list", "api/group_recommend_list",
				"api/v1/group/list"})
			on(p, list);
		// search results: by class, the first entry holding every match ("is_all"), or one class's matches
		on("api/group_search", r -> {
			JsonArray all = ((JsonObject) list.run(r)).getAsJsonArray("group_list");
			JsonArray classes = new JsonArray();
			classes.add(o("class_id", "0", "class_name", "全部", "is_all", 1, "groups", all));
			for (JsonObject c : Store.list("group_class")) {
				JsonArray in = new JsonArray();
				for (JsonElement g : all)
					if (str(g.getAsJsonObject(), "class_id").equals(str(c, "class_id")))
						in.add(g);
				classes.add(o("class_id", str(c, "class_id"), "class_name", str(c, "class_name"), "is_all", 0, "groups", in));
			}
			return o("data_list", classes);
		});
		Api oneClass = r -> o("data_list", ((JsonObject) list.run(r)).getAsJsonArray("group_list"));
		on("api/group_search_by_class", oneClass);
		on("api/v1/group/search", oneClass);
		on("api/group_joined_list", r -> {
			String me = r.myUid();
			List<JsonElement> all = new ArrayList<>();
			for (JsonObject g : Store.groups.values())
				if (members(g).contains(me))
					all.add(groupView(g, me));
			return pageOf("group_list", all, r);
		});
		// the categories together with the recommended groups (the ones with the most members first)
		on("api/group_class", r -> {
			String me = r.myUid();
			List<JsonObject> gs = new ArrayList<>(Store.groups.values());
			gs.sort((a, b) -> members(b).size() - members(a).size());
			List<JsonElement> views = new ArrayList<>();
			for (JsonObject g : gs)
				views.add(groupView(g, me));
			JsonObject out = pageOf("group_list", views, r);
			out.add("class_list", StubServer.json(new ArrayList<>(Store.list("group_class"))));
			out.add("list", out.get("class_list"));
			return out;
		});
		on("api/v1/group/class", r -> o("class_list", Store.list("group_class"), "list", Store.list("group_class")));
		Api join = r -> {
			String me = r.myUid();
			JsonObject g = group(r);
			if (members(g).contains(me))
				throw new Fail(E_EXISTS, "你已在群中");
			if (Store.rel("gblack", str(g, "group_id"), me))
				throw new Fail(E_PARAM, "你已被禁止加入该群");
			for (JsonObject a : Store.list("apply:" + str(g, "group_id")))
				if (str(a, "uid").equals(me) && num(a, "apply_result") == 0)
					throw new Fail(E_EXISTS, "已申请，请等待审核");
			JsonObject u = Store.users.get(me);
			JsonObject a = o("apply_id", Store.id(), "group_id", str(g, "group_id"), "uid", me, "aiai_num", me, "nick_name", str(u, "nickName"),
					"pic_list", str(u, "picList"), "gender", num(u, "gender"), "vipType", num(u, "vipType"), "apply_result", 0,
					"create_time", Store.now(), "message", r.s("message", ""));
			Store.list("apply:" + str(g, "group_id")).add(0, a);
			return a;
		};
		on("api/group_join", join);
		on("api/v1/group/join", join);
		Api cancel = r -> {
			String me = r.myUid();
			JsonObject g = group(r);
			Store.list("apply:" + str(g, "group_id")).removeIf(a -> str(a, "uid").equals(me) && num(a, "apply_result") == 0);
			return groupView(g, me);
		};
		on("api/group_cancel_join", cancel);
		on("api/v1/group/cancel_join", cancel);
		on("api/group_join_list", r -> {
			String me = r.myUid();
			JsonObject g = group(r);
			if (!canManage(g, me))
				throw new Fail(E_PARAM, "无权操作");
			return pageOf("apply_list", Store.list("apply:" + str(g, "group_id")), r);
		});
		on("api/group_deal_join", r -> {
			String me = r.myUid();
			JsonObject g = group(r);
			if (!canManage(g, me))
				throw new Fail(E_PARAM, "无权操作");
			String id = r.need("apply_id");
			for (JsonObject a : Store.list("apply:" + str(g, "group_id")))
				if (str(a, "apply_id").equals(id)) {
					boolean ok = r.i("deal_result", 1) == 1;
					a.addProperty("apply_result", ok ? 1 : 2);
					a.addProperty("deal_aiai_num", me);
					a.addProperty("deal_nick_name", str(Store.users.get(me), "nickName"));
					a.addProperty("modify_time", Store.now());
					if (ok && !members(g).contains(str(a, "uid")))
						g.getAsJsonArray("members").add(str(a, "uid"));
					toIm(g, members(g));
					return a;
				}
			throw new Fail(E_NOT_FOUND, "申请不存在");
		});
		on("api/join_from_invite", r -> {
			String me = r.myUid();
			JsonObject g = group(r);
			String sn = r.need("invite_sn");
			if (!Store.list("invite:" + str(g, "group_id")).stream().anyMatch(i -> str(i, "invite_sn").equals(sn) && str(i, "uid").equals(me)))
				throw new Fail(E_PARAM, "邀请已失效");
			if (!members(g).contains(me))
				g.getAsJsonArray("members").add(me);
			toIm(g, members(g));
			return groupView(g, me);
		});
		on("api/group_invite", r -> {
			String me = r.myUid();
			JsonObject g = group(r);
			if (!members(g).contains(me))
				throw new Fail(E_PARAM, "你不在群中");
			JsonArray invited = new JsonArray();
			for (JsonElement e : r.arr("members")) {
				String uid = e.getAsString();
				Store.user(uid);
				String sn = StubServer.md5(str(g, "group_id") + uid + Store.id()).substring(0, 10);
				Store.list("invite:" + str(g, "group_id")).add(o("uid", uid, "from_uid", me, "invite_sn", sn));
				invited.add(o("uid", uid, "invite_sn", sn));
			}
			return o("group_id", str(g, "group_id"), "list", invited);
		});
		Api quit = r -> {
			String me = r.myUid();
			JsonObject g = group(r);
			if (str(g, "owner_uid").equals(me)) {
				Store.groups.remove(str(g, "group_id"));
				toIm(g, new ArrayList<>());
				return o("group_id", str(g, "group_id"), "dismissed", 1);
			}
			g.getAsJsonArray("members").remove(new com.google.gson.JsonPrimitive(me));
			g.getAsJsonArray("managers").remove(new com.google.gson.JsonPrimitive(me));
			toIm(g, members(g));
			return o("group_id", str(g, "group_id"));
		};
		on("api/group_quit", quit);
		on("api/v1/group/quit", quit);
		on("api/v1/group/delete", r -> {
			String me = r.myUid();
			JsonObject g = group(r);
			if (!str(g, "owner_uid").equals(me))
				throw new Fail(E_PARAM, "无权操作");
			Store.groups.remove(str(g, "group_id"));
			toIm(g, new ArrayList<>());
			return o("group_id", str(g, "group_id"));
		});
		Api update = r -> {
			String me = r.myUid();
			JsonObject g = group(r);
			if (!canManage(g, me))
				throw new Fail(E_PARAM, "无权操作");
			for (String k : new String[]{"group_name", "group_description", "group_pic", "class_id"})
				if (r.s(k) != null && !r.s(k).isEmpty())
					g.addProperty(k, r.s(k));
			// the tags are the classes (api/v1/group/tags): a group's tag follows its class
			g.addProperty("tag_id", str(g, "class_id"));
			if (r.s("group_pic1") != null)
				g.addProperty("group_pic", r.s("group_pic1"));
			return groupView(g, me);
		};
		on("api/group_update", update);
		on("api/v1/group/update", update);
		on("api/group_modify_message", r -> {
			String me = r.myUid();
			JsonObject g = group(r);
			if (!canManage(g, me))
				throw new Fail(E_PARAM, "无权操作");
			g.add("notice", o("message", r.s("message", ""), "time", Store.now(), "uid", me));
			return groupView(g, me);
		});
		on("api/group_member_list", r -> pageOf("member_list", memberViews(group(r), members(group(r)), r.myUid()), r));
		on("api/group_del_member", r -> memberOp(r, "del"));
		on("api/group_black_member", r -> memberOp(r, "black"));
		on("api/group_add_manager", r -> memberOp(r, "addm"));
		on("api/group_remove_manager", r -> memberOp(r, "rmm"));
		on("api/group_blacklist", r -> {
			JsonObject g = group(r);
			return pageOf("blacklist", memberViews(g, Store.related("gblack", str(g, "group_id"), true), r.myUid()), r);
		});
		on("api/group_cancel_black", r -> {
			String me = r.myUid();
			JsonObject g = group(r);
			if (!canManage(g, me))
				throw new Fail(E_PARAM, "无权操作");
			Store.setRel("gblack", str(g, "group_id"), r.need("black_id"), false);
			return o("group_id", str(g, "group_id"));
		});
		on("api/v1/group/tags", r -> {
			JsonArray tags = new JsonArray();
			for (JsonObject c : Store.list("group_class"))
				tags.add(o("tag_id", str(c, "class_id"), "tag_name", str(c, "class_name")));
			return o("ticket_pic", "", "tag_list", tags);
		});
		on("api/v1/group/create_info", r -> {
			String me = r.myUid();
			int created = 0;
			for (JsonObject g : Store.groups.values())
				if (str(g, "owner_uid").equals(me))
					created++;
			return o("create_pic", "", "create_max", createMax(r.me()), "created", created, "help_url", StubServer.base() + "static/help/help.html");
		});
	}

	/** Groups a user may own: five for a member (vipType 1), none otherwise. */
	static int createMax(JsonObject u) {
		return num(u, "vipType") == 1 ? 5 : 0;
	}

	static JsonObject memberOp(Req r, String op) {
		String me = r.myUid();
		JsonObject g = group(r);
		String mem = r.need("mem_id");
		boolean owner = str(g, "owner_uid").equals(me);
		if (op.endsWith("m") ? !owner : !canManage(g, me))
			throw new Fail(E_PARAM, "无权操作");
		if (mem.equals(str(g, "owner_uid")))
			throw new Fail(E_PARAM, "不能对群主操作");
		com.google.gson.JsonPrimitive p = new com.google.gson.JsonPrimitive(mem);
		switch (op) {
			case "black":
				Store.setRel("gblack", str(g, "group_id"), mem, true);
			case "del":
				g.getAsJsonArray("members").remove(p);
				g.getAsJsonArray("managers").remove(p);
				break;
			case "addm":
				if (!members(g).contains(mem))
					throw new Fail(E_PARAM, "不是群成员");
				if (!g.getAsJsonArray("managers").contains(p))
					g.getAsJsonArray("managers").add(p);
				break;
			default:
				g.getAsJsonArray("managers").remove(p);
		}
		toIm(g, members(g));
		return groupView(g, me);
	}

	// ---------------------------------------------------------------- job 11, 12: call settings and billing

	static void calls() {
		on("api/user_voice_call", r -> {
			JsonObject u = r.me();
			u.addProperty("voice_switch", r.i("newstatus", 0));
			return o("voice_switch", num(u, "voice_switch"), "voice_call_price", num(u, "voice_call_price"));
		});
		on("api/user_video_switch", r -> {
			JsonObject u = r.me();
			u.addProperty("video_switch", r.i("status", 0));
			u.addProperty("video_status", r.i("status", 0));
			return o("video_switch", num(u, "video_switch"), "video_call_price", num(u, "video_call_price"));
		});
		on("api/voice_call_set_price", r -> {
			JsonObject u = r.me();
			int price = (int) r.d("price", -1);
			String field = r.i("type", 1) == 2 ? "video_call_price" : "voice_call_price";
			checkPrice(field, price);
			u.addProperty(field, price);
			return o("voice_call_price", num(u, "voice_call_price"), "video_call_price", num(u, "video_call_price"));
		});
		// billing of the call in progress: start, the periodic balance check (which bills the minutes begun), end
		Api balance = r -> {
			String me = r.myUid();
			JsonObject call = Calls.current(me);
			if (call == null) {
				JsonObject u = Store.users.get(me);
				return o("balance", num(u, "balance_coin"), "to_call_price", 0, "count", 0, "gift_count", 0, "gift_total", 0, "is_first_free", 0);
			}
			if (!Calls.bill(call)) {
				Calls.Result s = Calls.end(me, str(call, "order_no"), "balance");
				if (StubServer.tcp != null)
					StubServer.tcp.endPackets(null, s);
				throw new Fail(E_BALANCE, "余额不足，通话已结束");
			}
			return Calls.billing(call);
		};
		on("api/social_call_balance", balance);
		on("api/didi_call_balance", balance);
		Api start = r -> {
			String me = r.myUid();
			String no = r.s("order_no", r.s("didi_order_id", ""));
			JsonObject call = Store.calls.get(no);
			if (call == null) {
				// a DiDi order taken by a recipient: its creator calls the taker
				JsonObject order = Store.orders.get(no);
				String from = order == null ? me : str(order, "aiai_num");
				String to = order == null ? r.s("to_uid", "") : str(order, "driver_aiai_num");
				int type = order == null ? r.i("call_type", r.i("type", 1)) : num(order, "order_type") == 3 ? 2 : 1;
				Calls.Result a = Calls.apply(from, to, type, no);
				if (!a.ok)
					throw new Fail(a.low ? E_BALANCE : E_PARAM, a.msg);
				call = a.call;
			}
			Calls.Result s = Calls.start(me, str(call, "order_no"));
			if (!s.ok)
				throw new Fail(E_PARAM, s.msg);
			Calls.bill(s.call);
			return Calls.billing(s.call);
		};
		on("api/v2/social/call/start", start);
		on("api/didi_call_start", start);
		Api end = r -> {
			String me = r.myUid();
			String no = r.s("order_no", r.s("didi_order_id", ""));
			Calls.Result s = Calls.end(me, no, "hangup");
			if (!s.ok)
				throw new Fail(E_NOT_FOUND, s.msg);
			if (StubServer.tcp != null)
				StubServer.tcp.endPackets(null, s);
			return Calls.billing(s.call);
		};
		on("api/v2/social/call/end", end);
		on("api/didi_call_end", end);
		on("api/call_close", end);
		on("api/v1/call/report", r -> {
			String me = r.myUid();
			Store.list("call_reports").add(o("uid", me, "data", r.p.deepCopy(), "time", Store.now()));
			return o();
		});
		// DiDi orders: a caller posts an order, a recipient grabs it, the call is billed like any other
		// what DiDi orders cost: follow orders by charge level, calls by the minute plus an optional gift
		on("api/didi_config", r -> {
			r.me();
			JsonArray charge = new JsonArray();
			for (int c : new int[]{10, 30, 50})
				charge.add(o("extra_id", c, "content", c + " 爱爱币", "price", c));
			JsonArray gifts = new JsonArray();
			for (JsonObject g : Store.list("gifts"))
				gifts.add(o("extra_id", parse(str(g, "gift_id")), "name", str(g, "gift_name"), "price", num(g, "gift_price")));
			JsonObject out = o("system_fee", 0, "didi_version", 1, "follow", o("charge", charge));
			for (String k : new String[]{"voice", "video", "yt"})
				out.add(k, o("price", k.equals("video") ? 20 : 10, "extra_gift_info", o("content", gifts)));
			return out;
		});
		on("api/didi_follow_free", r -> {
			JsonObject u = r.me();
			String today = Store.now().substring(0, 10);
			int used = 0;
			for (JsonObject ord : Store.orders.values())
				if (str(ord, "order_no").startsWith("D") && str(ord, "aiai_num").equals(str(u, "uid")) && num(ord, "order_type") == 1
						&& "0".equals(str(ord, "order_price")) && str(ord, "create_time").startsWith(today))
					used++;
			int total = 3;
			return o("aiai_num", str(u, "uid"), "user_level", String.valueOf(num(u, "level")), "user_vip", String.valueOf(num(u, "is_vip")),
					"follow_total", total, "residue_follow_total", Math.max(0, total - used), "voice_free", firstFree(u, 2),
					"video_free", firstFree(u, 3), "yt_free", firstFree(u, 4));
		});
		// DiDi orders: type 1 follow (extra_id the charge level in coins, 0 free), matched at once with a user who takes
		// follow orders; 2 voice, 3 video, 4 yuetiao (extra_id the gift added, msg the extra message), waiting for a taker
		on("api/didi_order_create", r -> {
			String me = r.myUid();
			JsonObject u = Store.users.get(me);
			JsonElement ext = r.p.get("order_ext_info");
			JsonObject info = ext != null && ext.isJsonObject() ? ext.getAsJsonObject() : new JsonObject();
			int type = r.i("order_type", 1);
			int extra = parse(str(info, "extra_id").isEmpty() ? r.s("extra_id", "0") : str(info, "extra_id"));
			JsonObject config = (JsonObject) StubServer.APIS.get("api/didi_config").run(r);
			String no = "D" + Store.secs() + Store.id();
			JsonObject order = o("order_no", no, "order_type", type, "aiai_num", me, "nick_name", str(u, "nickName"),
					"pic_id", str(u, "picList").split(",")[0], "gender", String.valueOf(num(u, "gender")), "is_vip", num(u, "is_vip"),
					"user_type", num(u, "user_type"), "msg", str(info, "msg").isEmpty() ? r.s("msg", "") : str(info, "msg"),
					"order_price", String.valueOf(extra), "driver_aiai_num", "", "status", 0, "didi_version", r.i("didi_version", 1),
					"create_time", Store.now());
			if (type == 1) {
				int left = num((JsonObject) StubServer.APIS.get("api/didi_follow_free").run(r), "residue_follow_total");
				if (extra == 0 && left == 0)
					throw new Fail(E_PARAM, "今日免费次数已用完");
				JsonObject taker = null;
				for (JsonObject x : Store.users.values())
					if (taker == null && !str(x, "uid").equals(me) && num(x, "didi_switch_1") == 1 && !Store.rel("follow", str(x, "uid"), me))
						taker = x;
				if (taker == null)
					throw new Fail(E_NOT_FOUND, "暂时没有匹配到用户，请稍后再试");
				if (extra > 0)
					Apis3.pay(u, extra, E_BALANCE);
				Store.setRel("follow", str(taker, "uid"), me, true);
				taker.addProperty("charm_total", taker.get("charm_total").getAsLong() + extra);
				order.addProperty("status", 1);
				order.addProperty("driver_aiai_num", str(taker, "uid"));
				order.add("follow_info", o("aiai_num", parse(str(taker, "uid")), "pic_id", str(taker, "picList").split(",")[0],
						"nick_name", str(taker, "nickName"), "is_vip", num(taker, "is_vip"), "user_type", num(taker, "user_type"),
						"gender", String.valueOf(num(taker, "gender")), "residue_follow_total", extra == 0 ? left - 1 : left));
				Store.orders.put(no, order);
				return order;
			}
			// a call order costs its first minute (price plus platform fee) and the gift; the first one is free but for the gift
			JsonObject kind = config.getAsJsonObject(type == 2 ? "voice" : type == 3 ? "video" : "yt");
			int gift = extra > 0 ? num(Store.gift(String.valueOf(extra)), "gift_price") : 0;
			int cost = firstFree(u, type) > 0 ? gift : num(config, "system_fee") + num(kind, "price") + gift;
			if (cost > num(u, "balance_coin"))
				throw new Fail(E_BALANCE, "余额不足，请充值");
			order.addProperty("order_price", String.valueOf(num(kind, "price")));
			if (gift > 0) {
				JsonObject g = Store.gift(String.valueOf(extra));
				order.addProperty("extra_gift_id", String.valueOf(extra));
				order.addProperty("extra_gift_name", str(g, "gift_name"));
				order.addProperty("extra_gift_info", str(g, "gift_pic"));
				order.addProperty("extra_gift_total", 1);
			}
			Store.orders.put(no, order);
			for (JsonObject x : Store.users.values())
				if (!str(x, "uid").equals(me) && num(x, "didi_switch_" + type) == 1) {
					JPush.push(x, "didi_order", order.toString());
					if (StubServer.tcp != null)
						StubServer.tcp.toUid(str(x, "uid"), o("action", "didi", "didi_order_no", no, "order_type", type, "from", me,
								"to", str(x, "uid"), "extra_info", order.toString(), "tk", String.valueOf(System.currentTimeMillis())), true);
				}
			return order;
		});
		// accept_status: 1 take the order, 2 ignore it, 10 the creator cancels it
		on("api/didi_order_grap", r -> {
			String me = r.myUid();
			JsonObject order = Store.orders.get(r.need("order_no"));
			if (order == null || !str(order, "order_no").startsWith("D"))
				throw new Fail(E_NOT_FOUND, "订单不存在");
			int op = r.i("accept_status", 1);
			boolean mine = str(order, "aiai_num").equals(me);
			if (op == 10) {
				if (!mine)
					throw new Fail(E_PARAM, "无权操作");
				if (num(order, "status") == 0) {
					order.addProperty("status", 3);
					if (num(order, "order_type") == 1 && parse(str(order, "order_price")) > 0) {
						JsonObject u = Store.users.get(me);
						u.addProperty("balance_coin", num(u, "balance_coin") + parse(str(order, "order_price")));
					}
				}
				return order;
			}
			if (mine)
				throw new Fail(E_PARAM, "不能接自己的订单");
			if (op == 2)
				return order;
			if (num(order, "status") != 0)
				throw new Fail(E_PARAM, "订单已被抢或已取消");
			order.addProperty("status", 1);
			order.addProperty("driver_aiai_num", me);
			if (num(order, "order_type") == 1) {
				// a follow order: the taker follows the creator and earns what the creator paid
				Store.setRel("follow", me, str(order, "aiai_num"), true);
				JsonObject taker = Store.users.get(me);
				taker.addProperty("charm_total", taker.get("charm_total").getAsLong() + parse(str(order, "order_price")));
			}
			if (StubServer.tcp != null)
				StubServer.tcp.toUid(str(order, "aiai_num"), o("action", "didi", "didi_order_no", str(order, "order_no"),
						"order_type", num(order, "order_type"), "from", me, "to", str(order, "aiai_num"), "extra_info", order.toString(),
						"tk", String.valueOf(System.currentTimeMillis())), true);
			return order;
		});
		on("api/v2/didi/comment/set", r -> didiConfig(r.me()));
		on("api/v2/didi/user/switch", r -> {
			JsonObject u = r.me();
			String type = r.need("business_type");
			u.addProperty("didi_switch_" + type, r.i("switch_value", 0));
			return didiConfig(u);
		});
		// the comment on the other side of a DiDi order (or a call) that took place: who it was, and the labels
		on("api/v2/didi/comment/wait", r -> {
			String me = r.myUid();
			JsonObject deal = didiDeal(r.need("order_no"), me);
			JsonObject other = Store.users.get(me.equals(str(deal, "from_uid")) ? str(deal, "to_uid") : str(deal, "from_uid"));
			JsonArray finished = new JsonArray();
			for (JsonObject l : Store.list("didi_labels")) {
				int n = 0;
				for (JsonObject c : Store.list("didi_comments"))
					for (JsonElement id : c.getAsJsonArray("label_ids"))
						if (str(c, "to_uid").equals(str(other, "uid")) && id.getAsString().equals(str(l, "label_id")))
							n++;
				if (n > 0)
					finished.add(o("label_id", str(l, "label_id"), "label_content", str(l, "label_content"), "comment_total", String.valueOf(n)));
			}
			return o("order_no", str(deal, "order_no"), "aiai_num", str(other, "uid"), "nick_name", str(other, "nickName"),
					"pic_id", str(other, "picList").split(",")[0], "user_type", String.valueOf(num(other, "user_type")),
					"is_vip", num(other, "is_vip"), "gender", String.valueOf(num(other, "gender")), "call_type", num(deal, "call_type"),
					"finish_label", finished, "more_label", Store.list("didi_labels"), "is_comment", Store.list("didi_comments").stream()
							.anyMatch(c -> str(c, "uid").equals(me) && str(c, "order_no").equals(str(deal, "order_no"))) ? 1 : 0);
		});
		on("api/v2/didi/comment/add", r -> {
			String me = r.myUid();
			JsonObject deal = didiDeal(r.need("order_no"), me);
			if (!me.equals(str(deal, "from_uid")))
				throw new Fail(E_NOT_FOUND, "订单不存在");
			int star = r.i("star", 0);
			if (star < 1 || star > 5)
				throw new Fail(E_PARAM, "请选择评分");
			JsonObject c = o("uid", me, "to_uid", str(deal, "to_uid"), "order_no", str(deal, "order_no"), "call_type", num(deal, "call_type"),
					"star", star, "label_ids", r.arr("label_ids"), "time", Store.now());
			Store.list("didi_comments").add(c);
			return c;
		});
	}

	/** The two sides of a DiDi order taken by a recipient, or of a call: from_uid, to_uid, call_type (1 voice, 2 video, 3 yuetiao). */
	static JsonObject didiDeal(String no, String me) {
		JsonObject order = Store.orders.get(no), call = Store.calls.get(no);
		JsonObject deal = order != null && no.startsWith("D") && !str(order, "driver_aiai_num").isEmpty()
				? o("order_no", no, "from_uid", str(order, "aiai_num"), "to_uid", str(order, "driver_aiai_num"), "call_type", num(order, "order_type") - 1)
				: call;
		if (deal == null || !(me.equals(str(deal, "from_uid")) || me.equals(str(deal, "to_uid"))))
			throw new Fail(E_NOT_FOUND, "订单不存在");
		return deal;
	}

	/** 1 while none of the user's DiDi orders of this type was taken yet: the first call by DiDi is free. */
	static int firstFree(JsonObject u, int type) {
		for (JsonObject ord : Store.orders.values())
			if (str(ord, "order_no").startsWith("D") && str(ord, "aiai_num").equals(str(u, "uid")) && num(ord, "order_type") == type
					&& !str(ord, "driver_aiai_num").isEmpty())
				return 0;
		return 1;
	}

	/** The DiDi settings of a user with the stars and labels of the comments on their calls. */
	static JsonObject didiConfig(JsonObject u) {
		String uid = str(u, "uid");
		JsonObject out = o("aiai_num", uid);
		String[] names = {"follow", "voice", "video", "yt"};
		for (int k = 0; k < names.length; k++) {
			int sw = num(u, "didi_switch_" + (k + 1));
			double stars = 0;
			int n = 0;
			for (JsonObject c : Store.list("didi_comments"))
				if (str(c, "to_uid").equals(uid) && num(c, "call_type") == k) {
					stars += num(c, "star");
					n++;
				}
			out.addProperty(names[k] + "_status", String.valueOf(sw));
			out.add(names[k], o("switch_status", String.valueOf(sw), "avg_star", n == 0 ? 0 : stars / n,
					"comment_total", String.valueOf(n), "finish_label", new JsonArray()));
		}
		return out;
	}

	// ---------------------------------------------------------------- jobs 13-16: gifts, wallet, VIP, mall (unpaid)

	/** The least coins a gift or gift pack costs for its public notice (the config's shop.notice_minimum). */
	static final int NOTICE_MIN = 100;

	/** A global message, as GlobalMsg.parseJson reads it: kept for notice_list and pushed to every signed-in connection. */
	static JsonObject notice(String message, JsonObject from, JsonObject to, JsonObject gift, int count) {
		JsonObject msg = o("id", Store.id(), "message", message, "priority", 0,
				"from_nick_name", str(from, "nickName"), "from_uid", str(from, "uid"), "to_nick_name", str(to, "nickName"), "to_uid", str(to, "uid"),
				"from_pic_list", str(from, "picList"), "to_pic_list", str(to, "picList"), "gift_id", str(gift, "gift_id"),
				"gift_name", str(gift, "gift_name"), "gift_pic", str(gift, "gift_pic"), "gift_total", count, "speed", 0,
				"notice_type", 1, "send_time", Store.now());
		Store.list("notices").add(0, msg);
		if (StubServer.tcp != null)
			StubServer.tcp.broadcast(msg);
		return msg;
	}

	static void money() {
		// the chat page's gifts: one entry per gift category, each with its gift_list
		on("api/gift_main_list", r -> {
			r.me();
			JsonArray cats = new JsonArray();
			for (JsonObject g : Store.list("gifts")) {
				JsonObject cat = null;
				for (JsonElement c : cats)
					if (num(c.getAsJsonObject(), "gift_cat_type") == num(g, "gift_cat_type"))
						cat = c.getAsJsonObject();
				if (cat == null)
					cats.add(cat = o("gift_cat_type", num(g, "gift_cat_type"), "gift_cat_name", "礼物", "gift_list", new JsonArray()));
				cat.getAsJsonArray("gift_list").add(g);
			}
			return cats;
		});
		on("api/gift_list", r -> {
			r.me();
			return o("gift_list", giftsOf(r.s("uid", "")));
		});
		on("api/new_present_order", r -> {
			String me = r.myUid();
			JsonObject u = Store.users.get(me);
			JsonObject gift = Store.gift(r.need("gift_id"));
			String to = r.need("to_uid");
			JsonObject target = Store.user(to);
			int count = Math.max(1, r.i("count", 1));
			int cost = num(gift, "gift_price") * count;
			if (num(u, "balance_coin") < cost)
				throw new Fail(E_BALANCE, "余额不足，请充值");
			u.addProperty("balance_coin", num(u, "balance_coin") - cost);
			target.addProperty("charm_total", target.get("charm_total").getAsLong() + cost);
			JsonObject order = o("order_no", "P" + Store.secs() + Store.id(), "from_uid", me, "to_uid", to, "gift_id", str(gift, "gift_id"),
					"gift_name", str(gift, "gift_name"), "gift_pic", str(gift, "gift_pic"), "gift_total", count, "gift_price", num(gift, "gift_price"),
					"feed_id", r.s("feed_id", ""), "create_time", Store.now(), "from_nick_name", str(u, "nickName"), "to_nick_name", str(target, "nickName"));
			Store.list("presents").add(0, order);
			if (cost >= NOTICE_MIN && r.i("is_public_notice", 0) == 1)
				notice("{from} 送给 {to} {count} 个 {obj}", u, target, gift, count);
			// the chat's gift message reads the order's fields and its count at the top of the answer
			JsonObject out = order.deepCopy();
			out.addProperty("count", count);
			out.addProperty("balance_coin", num(u, "balance_coin"));
			return out;
		});
		on("api/present_order_list", r -> {
			String me = r.myUid();
			int type = r.i("type", 1); // 1 received, 2 sent, 3 given by the system's activities (none here)
			List<JsonElement> all = new ArrayList<>();
			int total = 0, amount = 0;
			for (JsonObject p : Store.list("presents"))
				if (type < 3 && str(p, type == 1 ? "to_uid" : "from_uid").equals(me)) {
					all.add(p);
					total += num(p, "gift_total");
					amount += num(p, "gift_total") * num(p, "gift_price");
				}
			JsonObject out = pageOf("present_order_list", all, r);
			out.addProperty("present_order_total", total);
			out.addProperty("present_order_total_amount", amount);
			return out;
		});
		// global messages, newest first; type 1: the most valuable gifts first
		on("api/notice_list", r -> {
			r.me();
			String last = r.s("last_notice_id", "");
			List<JsonObject> all = new ArrayList<>();
			for (JsonObject n : Store.list("notices"))
				if (last.isEmpty() || last.equals("0") || parse(str(n, "id")) < parse(last))
					all.add(n);
			if (r.i("type", 0) == 1)
				all.sort((a, b) -> num(b, "gift_total") * num(Store.gift(str(b, "gift_id")), "gift_price")
						- num(a, "gift_total") * num(Store.gift(str(a, "gift_id")), "gift_price"));
			if (!last.isEmpty())
				r.p.addProperty("page", "0");
			return pageOf("notice_list", all, r);
		});
		// recharge: an order is made, the payment service answers unpaid, the balance stays
		on("api/coin_conf", r -> {
			JsonObject u = r.me();
			return o("balance_coin", num(u, "balance_coin"), "wx_list", Store.list("recharge"), "alipay_list", Store.list("recharge"),
					"reward_list", new JsonArray(), "list", Store.list("recharge"), "title", "充值",
					"channel", StubServer.json(List.of(o("type", 1, "name", "微信"), o("type", 2, "name", "支付宝"))));
		});
		on("api/coin_recharge", r -> {
			String me = r.myUid();
			double rmb = r.d("rmb", 0);
			if (rmb <= 0)
				throw new Fail(E_PARAM, "缺少参数 rmb");
			String no = "R" + Store.secs() + Store.id();
			JsonObject order = o("order_no", no, "uid", me, "rmb", rmb, "total_coin", r.i("total_coin", 0), "pay_way", r.s("pay_way", ""),
					"status", 0, "pay_status", "unpaid", "create_time", Store.now());
			// what the payment service needs to take the money; it answers unpaid, so nothing is credited
			order.add("pay_info", wxPay(no));
			Store.orders.put(no, order);
			return order;
		});
		on("api/coin_recharge_list", r -> {
			String me = r.myUid();
			List<JsonElement> all = new ArrayList<>();
			for (JsonObject ord : Store.orders.values())
				if (str(ord, "order_no").startsWith("R") && str(ord, "uid").equals(me))
					all.add(ord);
			return pageOf("list", all, r);
		});
		on("api/mall_order_pay_order", r -> {
			String me = r.myUid();
			JsonObject ord = Store.orders.get(r.need("order_no"));
			if (ord == null || !me.equals(str(ord, "uid")))
				throw new Fail(E_NOT_FOUND, "订单不存在");
			// what the payment service needs, as the coin recharge builds it (Alipay takes an order string); it answers unpaid
			String no = str(ord, "order_no");
			Object pay = "alipay".equals(r.s("pay_code", "")) ? aliPay(no, str(ord, "order_amount")) : wxPay(no);
			return o("order_no", no, "pay_status", "unpaid", "status", 0, "pay_info", pay);
		});
		// VIP services bought with coins
		on("api/combo_list", r -> {
			r.me();
			return pageOf("combo_list", Store.list("combos"), r);
		});
		Api buy = r -> {
			String me = r.myUid();
			JsonObject u = Store.users.get(me);
			JsonObject combo = null;
			for (JsonObject c : Store.list("combos"))
				if (str(c, "combo_id").equals(r.need("combo_id")))
					combo = c;
			if (combo == null)
				throw new Fail(E_NOT_FOUND, "套餐不存在");
			if (num(u, "balance_coin") < num(combo, "price"))
				throw new Fail(E_BALANCE, "余额不足，请充值");
			u.addProperty("balance_coin", num(u, "balance_coin") - num(combo, "price"));
			u.addProperty("is_vip", 1);
			u.addProperty("vip_permission", 1);
			JsonObject rec = o("combo_id", str(combo, "combo_id"), "combo_name", str(combo, "combo_name"), "name", str(combo, "combo_name"),
					"price", num(combo, "price"), "use_price", String.valueOf(num(combo, "price")), "payment", "爱爱币", "uid", me,
					"create_time", Store.now(), "buy_time", Store.now(), "id", str(combo, "id"), "desc", str(combo, "desc"),
					"permission_list", combo.get("permission_list"));
			Store.list("bought:" + me).add(0, rec);
			return o("res_info", "购买成功", "balance", num(u, "balance_coin"), "vip_permission", 1);
		};
		on("api/combo_buy", buy);
		on("api/combo_bought", r -> {
			JsonObject out = pageOf("list", Store.list("bought:" + r.myUid()), r);
			out.add("permission_list", out.get("list"));
			return out;
		});
		// exchange of received gifts for cash: accounts and orders
		on("api/exchange_account_list", r -> pageOf("accountlist", Store.list("xacc:" + r.myUid()), r));
		on("api/exchange_account_add", r -> {
			String me = r.myUid();
			JsonObject a = o("id", Store.id(), "account_id", r.need("account_id"), "account_name", r.need("account_name"),
					"is_default", r.i("is_default", 0));
			Store.list("xacc:" + me).add(a);
			return a;
		});
		on("api/exchange_account_update", r -> {
			for (JsonObject a : Store.list("xacc:" + r.myUid()))
				if (str(a, "id").equals(r.need("id"))) {
					a.addProperty("account_id", r.s("account_id", str(a, "account_id")));
					a.addProperty("account_name", r.s("account_name", str(a, "account_name")));
					a.addProperty("is_default", r.i("is_default", num(a, "is_default")));
					return a;
				}
			throw new Fail(E_NOT_FOUND, "账户不存在");
		});
		on("api/exchange_account_del", r -> {
			String id = r.need("id");
			Store.list("xacc:" + r.myUid()).removeIf(a -> str(a, "id").equals(id));
			return o("id", id);
		});
		// each gift received, less what open or done orders exchanged, one at a time at 10 fen a coin of its price
		on("api/get_exchange_info", r -> {
			JsonObject u = r.me();
			JsonArray gifts = giftsOf(str(u, "uid"));
			int[] all = new int[2];
			for (JsonElement e : gifts) {
				JsonObject g = e.getAsJsonObject();
				int out = 0;
				for (JsonObject ord : Store.list("xorders:" + str(u, "uid")))
					for (JsonElement x : num(ord, "status") == 4 ? new JsonArray() : ord.getAsJsonArray("exchange_gift"))
						out += str(x.getAsJsonObject(), "gift_id").equals(str(g, "gift_id")) ? num(x.getAsJsonObject(), "exchange_total") : 0;
				g.addProperty("gift_exchanged", out);
				g.addProperty("gift_balance", num(g, "gift_total") - out);
				g.addProperty("gift_exchange_base", 1);
				g.addProperty("gift_exchange_rate", 10);
				all[0] += num(g, "gift_total");
				all[1] += out;
			}
			return o("charm_total", u.get("charm_total").getAsLong(), "gift_list", gifts, "gift_total_all", all[0], "gift_exchanged_all", all[1],
					"gift_balance_all", all[0] - all[1], "gift_entry_frozen_all", 0, "gift_exchanged_frozen_all", 0);
		});
		// the cash asked for in fen, taken from the charm in coins (10 fen a coin); the order waits (1) until it is paid out
		on("api/shop_exchange", r -> {
			JsonObject u = r.me();
			double cash = r.d("exchange_amount_cash", 0);
			long charm = u.get("charm_total").getAsLong();
			if (cash <= 0 || cash / 10 > charm)
				throw new Fail(E_BALANCE, "可兑换余额不足");
			u.addProperty("charm_total", charm - (long) (cash / 10));
			JsonArray sent = r.p.has("exchange_gift") ? r.p.getAsJsonArray("exchange_gift") : new JsonArray();
			JsonArray gifts = new JsonArray();
			for (JsonElement x : sent)
				if (num(x.getAsJsonObject(), "exchange_total") > 0)
					gifts.add(o("gift_id", str(x.getAsJsonObject(), "gift_id"), "gift_name", str(Store.gift(str(x.getAsJsonObject(), "gift_id")), "gift_name"),
							"gift_total", num(x.getAsJsonObject(), "exchange_total")));
			JsonObject ord = o("order_id", Store.id(), "uid", str(u, "uid"), "exchange_amount_cash", cash, "account_id", r.s("account_id", ""),
					"account_name", r.s("account_name", ""), "exchange_type", r.s("exchange_type", ""), "status", 1, "create_time", Store.now(),
					"exchange_time", Store.now(), "exchange_amount", cash, "exchange_gift", sent, "gift_list", gifts);
			Store.list("xorders:" + str(u, "uid")).add(0, ord);
			return ord;
		});
		on("api/exchange_list", r -> pageOf("exchange_list", Store.list("xorders:" + r.myUid()), r));
		on("api/exchange_order_detail", r -> xorder(r));
		on("api/cancel_exchange", r -> {
			JsonObject u = r.me();
			JsonObject ord = xorder(r);
			if (num(ord, "status") != 1)
				throw new Fail(E_PARAM, "订单不可取消");
			ord.addProperty("status", 4);
			u.addProperty("charm_total", u.get("charm_total").getAsLong() + (long) (ord.get("exchange_amount_cash").getAsDouble() / 10));
			return ord;
		});
		// mall addresses and treasure draws
		on("api/mall_addr_list", r -> pageOf("list", Store.list("addr:" + r.myUid()), r));
		// the default address as a list of one, which the app reads as an array
		on("api/mall_addr_default", r -> {
			List<JsonObject> addrs = Store.list("addr:" + r.myUid());
			for (JsonObject a : addrs)
				if (num(a, "is_default") == 1)
					return List.of(a);
			// with none marked default, the first one the user added
			return addrs.isEmpty() ? List.of() : List.of(addrs.get(0));
		});
		on("api/mall_addr_opt", r -> {
			String me = r.myUid();
			List<JsonObject> addrs = Store.list("addr:" + me);
			String id = r.s("address_id", "");
			if (r.i("addr_type", 1) == 3) {
				addrs.removeIf(a -> str(a, "address_id").equals(id));
				return o("address_id", id);
			}
			JsonObject a = null;
			for (JsonObject x : addrs)
				if (str(x, "address_id").equals(id))
					a = x;
			if (a == null) {
				a = o("address_id", Store.id());
				addrs.add(a);
			}
			for (String k : new String[]{"consignee", "mobile", "province", "city", "district", "address"})
				a.addProperty(k, k.equals("consignee") || k.equals("mobile") || k.equals("address") ? r.need(k) : r.s(k, ""));
			a.addProperty("is_default", r.i("is_default", 0));
			if (num(a, "is_default") == 1)
				for (JsonObject x : addrs)
					if (x != a)
						x.addProperty("is_default", 0);
			return a;
		});
	}

	static JsonObject xorder(Req r) {
		for (JsonObject ord : Store.list("xorders:" + r.myUid()))
			if (str(ord, "order_id").equals(r.need("order_id")))
				return ord;
		throw new Fail(E_NOT_FOUND, "订单不存在");
	}

	/** Gifts a user (or "feed:id") received, summed per gift. */
	static JsonArray giftsOf(String to) {
		JsonArray out = new JsonArray();
		for (JsonObject gift : Store.list("gifts")) {
			int n = 0;
			for (JsonObject p : Store.list("presents"))
				if (str(p, "gift_id").equals(str(gift, "gift_id"))
						&& (to.startsWith("feed:") ? ("feed:" + str(p, "feed_id")).equals(to) : str(p, "to_uid").equals(to)))
					n += num(p, "gift_total");
			if (n > 0) {
				JsonObject g = gift.deepCopy();
				g.addProperty("gift_total", n);
				g.addProperty("count", n);
				out.add(g);
			}
		}
		return out;
	}

	// ---------------------------------------------------------------- jobs 7, 17, 18, 20, 21: the rest

	static void misc() {
		on("api/feedback_add", r -> {
			String me = r.myUid();
			JsonObject fb = o("feed_back_id", Store.id(), "uid", me, "content", r.need("content"), "class_id", r.s("class_id", ""),
					"pic_1", r.s("pic_1", ""), "pic_2", r.s("pic_2", ""), "pic_3", r.s("pic_3", ""), "type", r.s("type", ""),
					"be_reported_uid", r.s("be_reported_uid", ""), "create_time", Store.now(), "status", 0, "reply_list", new JsonArray());
			Store.list("feedback:" + me).add(0, fb);
			return fb;
		});
		on("api/feedback_list", r -> pageOf("list", Store.list("feedback:" + r.myUid()), r));
		// one feedback with a page of its replies
		on("api/feedback_detail", r -> {
			for (JsonObject fb : Store.list("feedback:" + r.myUid()))
				if (str(fb, "feed_back_id").equals(r.need("feed_back_id"))) {
					JsonObject out = pageOf("comment_list", list(fb.getAsJsonArray("reply_list")), r);
					for (String k : fb.keySet())
						if (!k.equals("reply_list"))
							out.add(k, fb.get(k));
					return out;
				}
			throw new Fail(E_NOT_FOUND, "反馈不存在");
		});
		on("api/feedback_reply", r -> {
			JsonObject u = r.me();
			String me = str(u, "uid");
			for (JsonObject fb : Store.list("feedback:" + me))
				if (str(fb, "feed_back_id").equals(r.need("feed_back_id"))) {
					JsonObject reply = o("comment_id", Store.id(), "feed_back_id", str(fb, "feed_back_id"), "from_uid", me,
							"nick_name", str(u, "nickName"), "reply_content", r.need("reply_content"), "create_time", Store.now());
					fb.getAsJsonArray("reply_list").add(reply);
					return reply;
				}
			throw new Fail(E_NOT_FOUND, "反馈不存在");
		});
		on("api/jpush_relation", r -> {
			JsonObject u = r.me();
			u.addProperty("register_id", r.need("register_id"));
			return o();
		});
		// Bluetooth toys bound to the account
		on("api/get_dev_list", r -> o("list", Store.list("dev:" + r.myUid())));
		on("api/bind_devices", r -> {
			String me = r.myUid();
			String mac = r.need("mac");
			Store.list("dev:" + me).removeIf(d -> str(d, "mac").equals(mac));
			JsonObject d = o("mac", mac, "devtype", r.s("devtype", ""), "devname", r.s("devname", ""), "bind_time", Store.now());
			Store.list("dev:" + me).add(d);
			return d;
		});
		on("api/unbind", r -> {
			String mac = r.need("mac");
			if (!Store.list("dev:" + r.myUid()).removeIf(d -> str(d, "mac").equals(mac)))
				throw new Fail(E_NOT_FOUND, "设备未绑定");
			return o("mac", mac);
		});
		// radar: users who opened it, with their moods
		on("api/radar_open", r -> {
			JsonObject u = r.me();
			u.addProperty("radar_modle_switch", 1);
			return o("radar_modle_switch", 1);
		});
		on("api/radar_close", r -> {
			JsonObject u = r.me();
			u.addProperty("radar_modle_switch", 0);
			return o("radar_modle_switch", 0);
		});
		on("api/radar_update_moods", r -> {
			JsonObject u = r.me();
			u.addProperty("mood", r.need("content"));
			return o("mood", str(u, "mood"));
		});
		Api radar = r -> {
			String me = r.myUid();
			int gender = r.i("gender", -1);
			List<String> uids = new ArrayList<>();
			for (JsonObject u : Store.users.values())
				if (!str(u, "uid").equals(me) && num(u, "radar_modle_switch") == 1 && (gender < 0 || gender == 2 || num(u, "gender") == gender))
					uids.add(str(u, "uid"));
			return pageOf("list", Apis.views(uids, me), r);
		};
		on("api/radar_moods_list", radar);
		on("api/atj_doyen_list", radar);
		// chat rooms
		on("api/chatroom_list", r -> pageOf("list", Store.list("chatrooms"), r));
		on("api/chatroom_user_activate", r -> {
			Store.setRel("room", r.need("chatroom_id"), r.myUid(), true);
			return o("chatroom_id", r.s("chatroom_id"));
		});
		on("api/chatroom_user_logout", r -> {
			Store.setRel("room", r.need("chatroom_id"), r.myUid(), false);
			return o("chatroom_id", r.s("chatroom_id"));
		});
		// remote-control messages between users
		on("api/get_conn_list", r -> pageOf("list", Store.list("conn:" + r.myUid()), r));
		on("api/del_conn", r -> {
			String id = r.need("id");
			Store.list("conn:" + r.myUid()).removeIf(c -> str(c, "id").equals(id));
			return o("id", id);
		});
		on("api/del_all_conn", r -> {
			Store.list("conn:" + r.myUid()).clear();
			return o();
		});
		// emoji packs: the catalog (the first pack is the hot one) and each user's downloads in their order;
		// a members-only pack (is_vip_free 1) is for VIP accounts only
		on("api/face_pack_down_list", r -> {
			JsonObject me = r.me();
			List<JsonElement> more = new ArrayList<>();
			for (JsonObject p : Store.list("facepacks"))
				more.add(facePackView(p, me));
			JsonElement hot = more.remove(0);
			return o("count_num", more.size() + 1, "hot_list", List.of(hot), "more_list", r.page(more));
		});
		on("api/my_face_pack_down_list", r -> myPacks(r.myUid()));
		on("api/user_down_face_pack_list", r -> {
			JsonObject me = r.me();
			JsonObject p = Store.facePack(r.need("face_pack_id"));
			if (p == null)
				throw new Fail(E_NOT_FOUND, "表情包不存在");
			if (num(facePackView(p, me), "is_permission") != 1)
				throw new Fail(E_VIP, "您还不是会员无法下载");
			List<JsonObject> mine = Store.list("faces:" + str(me, "uid"));
			if (!mine.contains(p))
				mine.add(p);
			return myPacks(str(me, "uid"));
		});
		on("api/user_del_face_pack_list", r -> {
			String me = r.myUid();
			Store.list("faces:" + me).remove(Store.facePack(r.need("face_pack_id")));
			return myPacks(me);
		});
		on("api/user_face_pack_sort", r -> {
			String me = r.myUid();
			JsonElement sort = r.p.get("ids_sort");
			if (sort == null || !sort.isJsonObject())
				throw new Fail(E_PARAM, "缺少参数 ids_sort");
			JsonObject at = sort.getAsJsonObject();
			Store.list("faces:" + me).sort(java.util.Comparator.comparingInt(p -> num(at, str(p, "face_pack_id"))));
			return myPacks(me);
		});
		on("api/face_pack_list", r -> {
			JsonObject me = r.me();
			JsonArray out = new JsonArray();
			for (JsonElement p : myPacks(str(me, "uid")))
				out.add(facePackView(p.getAsJsonObject(), me));
			return out;
		});
		on("api/face_pack_use", r -> o("face_pack_id", r.s("face_pack_id", ""), "img_id", r.s("img_id", "")));
		on("api/static_file_list", r -> o("music", Store.list("music"), "list", Store.list("music")));
	}

	/** A members-only download asked for by an account without VIP. */
	static final int E_VIP = 4030;

	static JsonArray myPacks(String me) {
		JsonArray out = new JsonArray();
		for (JsonObject p : Store.list("faces:" + me))
			out.add(p);
		return out;
	}

	/** A catalog pack as the user sees it: whether it is downloaded and whether they may download it. */
	static JsonObject facePackView(JsonObject p, JsonObject me) {
		JsonObject v = p.deepCopy();
		v.addProperty("is_down", Store.list("faces:" + str(me, "uid")).contains(p) ? 1 : 0);
		v.addProperty("is_permission", num(p, "is_vip_free") == 0 || num(me, "is_vip") == 1 ? 1 : 0);
		return v;
	}

	interface Api extends StubServer.Api {
	}
}
