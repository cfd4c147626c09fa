// Stands in for the app server's API handlers: one entry per URL of the app's Define.
package com.lanririo.guimi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.lanririo.guimi.stubserver.StubServer.E_CAPTCHA;
import static com.lanririo.guimi.stubserver.StubServer.E_EXISTS;
import static com.lanririo.guimi.stubserver.StubServer.E_NO_ACCOUNT;
import static com.lanririo.guimi.stubserver.StubServer.E_PARAM;
import static com.lanririo.guimi.stubserver.StubServer.E_PWD;
import static com.lanririo.guimi.stubserver.StubServer.Fail;
import static com.lanririo.guimi.stubserver.StubServer.Req;
import static com.lanririo.guimi.stubserver.StubServer.md5;
import static com.lanririo.guimi.stubserver.StubServer.num;
import static com.lanririo.guimi.stubserver.StubServer.o;
import static com.lanririo.guimi.stubserver.StubServer.on;
import static com.lanririo.guimi.stubserver.StubServer.str;

/**
 * Holds the config and account handlers. Each handler reads the request r and the shared Store
 * maps, then returns JSON or throws Fail with a code and a message. Store.logins maps a login key
 * (name, phone, e-mail or platform:openid) to a uid, and Store.tokens maps a token to a uid.
 */
class Apis {
	/** The newest app version published (0: none newer than the caller's). */
	static int publishedVersion;

	static void register() {
		accounts();
		Apis2.register();
		Apis3.register();
		JPush.register();
	}

	// ---------------------------------------------------------------- jobs 1-3: config, accounts

	static void accounts() {
		// device report + global config (splash)
		on("api/config", r -> {
			// A missing or unknown token is no error here: the device is still recorded, with an
			// empty uid, and the config is still sent.
			String token = r.s("token");
			String uid = token == null ? null : Store.tokens.get(token);
			if (uid != null) {
				JsonObject u = Store.users.get(uid);
				u.addProperty("userDev", r.s("client_device_brand", "") + " " + r.s("client_device_model", ""));
				u.addProperty("active_time", Store.now());
			}
			// One entry is appended per call, so a device that calls again is listed again.
			Store.list("devices").add(o("clientid", r.s("clientid", ""), "brand", r.s("client_device_brand", ""),
					"model", r.s("client_device_model", ""), "os", r.s("client_os_version", ""),
					"resolution", r.s("client_resolution", ""), "uid", uid == null ? "" : uid, "time", Store.now()));
			return o("env", 1, "timestamp", String.valueOf(Store.secs()), "heart_beat_interval", 60,
					"busy_beat_interval", 10, "help_page", StubServer.base() + "static/help/help.html",
					"show_userdisplay_aiaicoins", 1, "show_userdisplay_gift_detail", 1, "show_chat_gift_button", 1,
					"show_broadcast_entry", 1, "show_richcharm_value", 1, "show_large_pay", 0, "large_pay_uid", 0,
					"shop", o("notice_minimum", Apis2.NOTICE_MIN), "top_open", 1, "ad_list", new JsonArray(),
					"type_switch", new JsonArray(), "chat_to_mall_key", new JsonArray(), "no_dev_tips", new JsonArray(),
					"admin_user_list", "", "vip_kf", "", "radar_content", "", "exchange_help_url", "",
					"share_title", "", "share_description", "", "share_icon", "", "share_url", StubServer.base(),
					"show_wish_aiai_pay", 0, "show_wish_coin_pay", 0, "show_instalment_pay", 0,
					"voice_call_price_min", 1, "voice_call_price_max", Apis2.VOICE_PRICE_MAX, "video_call_price_min", 1,
					"video_call_price_max", Apis2.VIDEO_PRICE_MAX);
		});
		// long connection address: entry 0 the normal one, entry 1 the undercover game room
		on("api/get_conn_addr", r -> {
			// Both entries give this server's host and TCP port, so the normal connection and the
			// game room connection reach the same listener.
			JsonArray a = new JsonArray();
			a.add(o("ip", StubServer.HOST, "port", StubServer.tcpPort));
			a.add(o("ip", StubServer.HOST, "port", StubServer.tcpPort));
			return a;
		});
		on("api/check_ver", r -> {
			int mine = r.i("appver", 0);
			// The answer never goes below the caller's version. With appver 12 and
			// publishedVersion 0 or 10, the answer is 12 with the up-to-date text; with
			// publishedVersion 15 it is 15 with the url of app-15.apk.
			int cur = Math.max(mine, publishedVersion);
			return o("currentver", cur, "title", "新版本", "content", cur > mine ? "新版本 " + cur : "已是最新版本",
					"isforce", 0, "app_ver", String.valueOf(cur), "url", StubServer.base() + "static/app-" + cur + ".apk");
		});
		on("api/check_hx_user", r -> {
			JsonObject u = r.me();
			return o("uid", str(u, "uid"), "hx_pwd", str(u, "hx_pwd"), "exists", 1);
		});
		// verification code: computed from the phone and kept until used
		on("api/captcha_send", r -> {
			String phone = r.need("phone_num");
			int type = r.i("type", 1);
			// Type 2 needs a registered phone; any other type, including the default 1, needs an
			// unregistered one.
			boolean known = Store.logins.containsKey(phone);
			if (type == 2 && !known)
				throw new Fail(E_NO_ACCOUNT, "该手机号未注册");
			if (type != 2 && known)
				throw new Fail(E_EXISTS, "该手机号已注册");
			// The code depends only on the phone, so asking again gives the same code. floorMod
			// keeps a negative hashCode from giving a negative offset, so the code is 100000 plus
			// 0 to 899999, always six digits.
			String code = String.valueOf(100000 + Math.floorMod(md5("captcha" + phone).hashCode(), 900000));
			// This overwrites any earlier code for the phone; only a handler that used it
			// successfully removes it.
			Store.captchas.put(phone, code);
			System.out.println("text message to " + phone + ": verification code " + code);
			return o("phone_num", phone, "type", type);
		});
		on("api/register", r -> {
			String name = r.need("username");
			String pwd = r.need("password");
			if (Store.logins.containsKey(name))
				throw new Fail(E_EXISTS, "该账号已注册");
			JsonObject u = Store.newUser(name, pwd);
			if (name.contains("@"))
				u.addProperty("email", name);
			return u;
		});
		on("api/register_by_phone", r -> {
			String phone = r.need("phone_num");
			String pwd = r.need("password");
			// The captcha is checked first and removed only after the account exists, so a failed
			// call leaves the code usable for a retry.
			checkCaptcha(phone, r.need("captcha"));
			if (Store.logins.containsKey(phone))
				throw new Fail(E_EXISTS, "该手机号已注册");
			JsonObject u = Store.newUser(phone, pwd);
			u.addProperty("phoneNum", phone);
			u.addProperty("real_bind", 1);
			u.addProperty("smType", Math.max(0, r.i("smType", 0)));
			Store.captchas.remove(phone);
			return u;
		});
		// log in: password for a one-time code, code for the token
		on("api/get_code", r -> {
			// Sign-in takes two calls: this one checks the password and hands back a one-time
			// code, and api/get_token trades that code for a token.
			String name = r.need("username");
			String pwd = r.need("password");
			String uid = Store.logins.get(name);
			if (uid == null)
				throw new Fail(E_NO_ACCOUNT, "账号不存在");
			// If Store.passwords holds null or nothing for the uid, equals is false, so that
			// account can't sign in with a password.
			if (!pwd.equals(Store.passwords.get(uid)))
				throw new Fail(E_PWD, "密码错误");
			String code = StubServer.newId();
			Store.loginCodes.put(code, uid);
			return o("code", code);
		});
		on("api/get_token", r -> {
			// remove reads and consumes the code in one step, so each code works once; reusing it
			// fails with E_PARAM.
			String uid = Store.loginCodes.remove(r.need("code"));
			if (uid == null)
				throw new Fail(E_PARAM, "授权码无效");
			return token(uid);
		});
		on("api/other_login", r -> {
			String openid = r.need("openid");
			// Accounts are keyed by platform and openid: plattype 1 with openid abc gives the key
			// 1:abc, so one openid on two platforms makes two accounts.
			String key = r.need("plattype") + ":" + openid;
			String uid = Store.logins.get(key);
			boolean had = uid != null;
			// Profile fields are taken from the request only when the account is created; later
			// sign-ins leave them unchanged.
			if (!had) {
				JsonObject u = Store.newUser(key, null);
				u.addProperty("platType", r.i("plattype", 0));
				u.addProperty("nickName", r.s("nickname", ""));
				u.addProperty("gender", r.i("gender", 0));
				u.addProperty("faceUrl", r.s("faceurl", ""));
				uid = str(u, "uid");
			}
			JsonObject t = token(uid);
			// This is 1 when the key had an account before this call and 0 when the account was
			// just created.
			t.addProperty("has_registed", had ? 1 : 0);
			return t;
		});
		on("api/logout", r -> {
			JsonObject u = r.me();
			// Only this request's token is removed; other tokens of the same uid stay in
			// Store.tokens.
			Store.tokens.remove(r.s("token"));
			u.addProperty("lastLogoutTime", Store.now());
			return o("uid", str(u, "uid"));
		});
		on("api/get_account_info", r -> {
			JsonObject u = r.me();
			Store.counts(u);
			return u;
		});
		// find password by text message
		on("api/find_pwd_by_msg", r -> {
			String phone = r.need("phone_num");
			String uid = Store.logins.get(phone);
			if (uid == null)
				throw new Fail(E_NO_ACCOUNT, "该手机号未注册");
			checkCaptcha(phone, r.need("captcha"));
			Store.passwords.put(uid, r.need("password"));
			Store.captchas.remove(phone);
			// This signs the account out on every device, and unlike token(), it does not put
			// these tokens in Store.replaced.
			Store.tokens.values().removeIf(uid::equals);
			return o("uid", uid);
		});
		// find password by e-mail: the mail goes to a known address only
		on("api/find_back_pwd", r -> {
			String email = r.need("email");
			String uid = Store.logins.get(email);
			if (uid == null)
				throw new Fail(E_NO_ACCOUNT, "该邮箱未注册");
			// Here the request is only appended to the mails list.
			Store.list("mails").add(o("to", email, "uid", uid, "time", Store.now()));
			return o("email", email);
		});
		on("api/email_bind_phone", r -> {
			JsonObject u = r.me();
			String phone = r.need("phone_num");
			checkCaptcha(phone, r.need("captcha"));
			return bindPhone(u, phone);
		});
		on("api/change_phone_num", r -> {
			JsonObject u = r.me();
			String phone = r.need("phone_num");
			// Unlike api/email_bind_phone, this needs the account password, and the password is
			// checked before the captcha.
			if (!r.need("password").equals(Store.passwords.get(str(u, "uid"))))
				throw new Fail(E_PWD, "密码错误");
			checkCaptcha(phone, r.need("captcha"));
			return bindPhone(u, phone);
		});
		on("api/update_pwd_alt", r -> {
			JsonObject u = r.me();
			String uid = str(u, "uid");
			if (!r.need("oldpwd").equals(Store.passwords.get(uid)))
				throw new Fail(E_PWD, "原密码错误");
			// Existing tokens of the account stay valid, unlike after api/find_pwd_by_msg.
			Store.passwords.put(uid, r.need("newpwd"));
			return o("uid", uid);
		});
		on("api/get_user_permission", r -> {
			JsonObject u = r.me();
			return o("vip_permission", num(u, "vip_permission"), "is_vip", num(u, "is_vip"),
					"feed_img_limit", num(u, "feed_img_limit"), "level", num(u, "level"));
		});
		on("api/catch_log", r -> {
			r.me();
			Store.list("logs").add(o("log", r.s("catch_log", ""), "sys", r.s("sys_version", ""), "device", r.s("device", "")));
			return o();
		});
		on("api/feedback", r -> {
			JsonObject u = r.me();
			JsonObject fb = o("id", Store.id(), "uid", str(u, "uid"), "content", r.need("text"),
					"sys_version", r.s("sys_version", ""), "device", r.s("device", ""), "create_time", Store.now(),
					"reply_list", new JsonArray(), "status", 0);
			// Inserted at index 0, so the list runs newest first.
			Store.list("feedback").add(0, fb);
			return fb;
		});
	}

	/**
	 * Fails with E_CAPTCHA when no code is held for the phone or the code differs. It never
	 * removes the code, so each caller removes it after success.
	 */
	static void checkCaptcha(String phone, String code) {
		String sent = Store.captchas.get(phone);
		if (sent == null || !sent.equals(code))
			throw new Fail(E_CAPTCHA, "验证码错误");
	}

	/**
	 * Moves the phone's login key to this user. A phone bound to another uid fails with E_EXISTS,
	 * binding the user's own phone again is allowed, and the previous phone's key is freed.
	 */
	static JsonObject bindPhone(JsonObject u, String phone) {
		String other = Store.logins.get(phone);
		if (other != null && !other.equals(str(u, "uid")))
			throw new Fail(E_EXISTS, "该手机号已绑定其他账号");
		String old = str(u, "phoneNum");
		// Relies on str giving a non-null string; an empty phoneNum frees no key.
		if (!old.isEmpty())
			Store.logins.remove(old);
		Store.logins.put(phone, str(u, "uid"));
		u.addProperty("phoneNum", phone);
		u.addProperty("real_bind", 1);
		Store.captchas.remove(phone);
		return u;
	}

	/**
	 * Makes a new token for uid. Every earlier token of that uid leaves Store.tokens and goes to
	 * Store.replaced, mapped to the uid, so it stays known rather than becoming unknown.
	 */
	static JsonObject token(String uid) {
		String token = md5(StubServer.newId() + uid);
		// one signed-in device per account: the older tokens now get the conflict answer
		Store.tokens.entrySet().removeIf(e -> {
			if (e.getValue().equals(uid))
				Store.replaced.put(e.getKey(), uid);
			return e.getValue().equals(uid);
		});
		Store.tokens.put(token, uid);
		// uid must have an entry in Store.users, or the next line throws NullPointerException.
		JsonObject u = Store.users.get(uid);
		u.addProperty("lastLoginTime", Store.now());
		// expires_in is 30 days in seconds: 30 × 24 × 3600 = 2592000.
		return o("access_token", token, "expires_in", 30L * 24 * 3600, "token_type", "bearer", "scope", "all",
				"uid", uid);
	}

	/**
	 * Keeps the order of uids and skips any uid with no user, so the result can be shorter than
	 * uids; an empty list gives an empty result.
	 */
	static List<JsonElement> views(List<String> uids, String viewer) {
		List<JsonElement> out = new ArrayList<>();
		for (String uid : uids) {
			JsonObject u = Store.users.get(uid);
			if (u != null)
				out.add(Store.view(u, viewer));
		}
		return out;
	}
}
