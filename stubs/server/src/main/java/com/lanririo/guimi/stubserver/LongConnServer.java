// Stands in for the app's long-connection server: call signalling and global messages, one JSON object a line.
package com.lanririo.guimi.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.lanririo.guimi.stubserver.StubServer.o;
import static com.lanririo.guimi.stubserver.StubServer.str;

/**
 * Reads the packets the app writes ("action" with its fields) and answers with the packets
 * PacketParserUtils reads: auth_status, call_invite_status, call_start_status, call_end_status,
 * call_stop_status, call_notice_status and msg.
 */
class LongConnServer extends Thread {
	static final String OK = "ok", FAIL = "error";
	/** The "tk" (send time) of the packet being answered, echoed in the answers. */
	static String tk = "";

	final ServerSocket server;
	final List<Peer> peers = new CopyOnWriteArrayList<>();
	final Map<String, Peer> byUid = new ConcurrentHashMap<>(), remoteByUid = new ConcurrentHashMap<>();
	final Undercover undercover = new Undercover();

	LongConnServer(int port) throws IOException {
		super("long-connection");
		setDaemon(true);
		server = new ServerSocket(port, 50, InetAddress.getByName(StubServer.HOST));
	}

	class Peer extends Thread {
		final Socket socket;
		final OutputStream out;
		volatile String uid;
		/** True for the remote-control connection, which signs in with "access_token". */
		volatile boolean remote;
		/** True for the Undercover game connection, whose packets carry an "action_code". */
		volatile boolean game;

		Peer(Socket socket) throws IOException {
			super("long-connection-peer");
			setDaemon(true);
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		synchronized void send(JsonObject packet) {
			try {
				out.write((packet + "\n").getBytes(StandardCharsets.UTF_8));
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		void close() {
			if (peers.remove(this))
				synchronized (Store.class) {
					undercover.leave(this);
				}
			if (uid != null && !game)
				(remote ? remoteByUid : byUid).remove(uid, this);
			try {
				socket.close();
			} catch (IOException ignored) {
			}
		}

		@Override
		public void run() {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				for (String line; (line = in.readLine()) != null; ) {
					line = line.trim();
					if (line.isEmpty())
						continue;
					JsonObject p;
					try {
						p = new JsonParser().parse(line).getAsJsonObject();
					} catch (Exception e) {
						continue;
					}
					try {
						synchronized (Store.class) {
							if (p.has("action_code"))
								undercover.onPacket(this, p);
							else
								onPacket(this, p);
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					}
				}
			} catch (IOException ignored) {
			} finally {
				close();
			}
		}
	}

	/** Every few seconds: warns a caller whose balance covers less than a minute more, and hangs up when it covers none. */
	void watchBalances() {
		while (!server.isClosed()) {
			try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				return;
			}
			try {
				synchronized (Store.class) {
					checkBalances();
				}
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
	}

	void checkBalances() {
		tk = String.valueOf(System.currentTimeMillis());
		for (JsonObject call : Store.calls.values()) {
			if (!"started".equals(str(call, "status")))
				continue;
			int left = Calls.minutesLeft(call);
			if (left < 0) {
				Calls.end(str(call, "from_uid"), str(call, "order_no"), "balance");
				for (String uid : new String[]{str(call, "from_uid"), str(call, "to_uid")})
					toUid(uid, reply("call_stop_status", false, "余额不足，通话已结束", o("order_no", str(call, "order_no"))));
			} else if (left < 1 && !call.has("noticed")) {
				call.addProperty("noticed", 1);
				toUid(str(call, "from_uid"), reply("call_notice_status", false, "余额不足一分钟，请及时充值", o("order_no", str(call, "order_no"))));
			}
		}
	}

	@Override
	public void run() {
		Thread watch = new Thread(this::watchBalances, "long-connection-balance");
		watch.setDaemon(true);
		watch.start();
		while (!server.isClosed()) {
			try {
				Peer peer = new Peer(server.accept());
				peers.add(peer);
				peer.start();
			} catch (IOException e) {
				break;
			}
		}
	}

	void close() {
		try {
			server.close();
		} catch (IOException ignored) {
		}
		for (Peer p : peers)
			p.close();
	}

	static JsonObject reply(String action, boolean ok, String msg, JsonObject extra) {
		JsonObject r = o("action", action, "status", ok ? OK : FAIL, "msg", msg, "tk", tk);
		if (extra != null)
			r.add("extra_data", extra);
		return r;
	}

	void toUid(String uid, JsonObject packet) {
		toUid(uid, packet, false);
	}

	void toUid(String uid, JsonObject packet, boolean remote) {
		Peer p = uid == null ? null : (remote ? remoteByUid : byUid).get(uid);
		if (p != null)
			p.send(packet);
	}

	/** A global message to every signed-in connection, as GlobalMsg.parseJson reads it. */
	void broadcast(JsonObject msg) {
		JsonObject packet = msg.deepCopy();
		packet.addProperty("action", "msg");
		for (Peer p : peers)
			if (p.uid != null && !p.remote && !p.game)
				p.send(packet);
	}

	static String field(JsonObject p, String... keys) {
		for (String k : keys) {
			String v = str(p, k);
			if (!v.isEmpty())
				return v;
		}
		JsonObject body = p.has("data") && p.get("data").isJsonObject() ? p.getAsJsonObject("data") : null;
		return body == null ? "" : field(body, keys);
	}

	void onPacket(Peer peer, JsonObject p) {
		String action = str(p, "action");
		tk = p.has("tk") ? str(p, "tk") : String.valueOf(System.currentTimeMillis());
		switch (action) {
			case "auth": {
				peer.remote = !p.has("token") && p.has("access_token");
				String token = field(p, "token", "access_token");
				String uid = Store.tokens.get(token);
				if (uid == null) {
					peer.send(reply("auth_status", false, "登录已失效，请重新登录", null));
					return;
				}
				Peer old = (peer.remote ? remoteByUid : byUid).put(uid, peer);
				peer.uid = uid;
				if (old != null && old != peer) {
					old.send(reply("auth_error", false, "账号已在其他设备登录", null));
					old.uid = null;
				}
				peer.send(reply("auth_status", true, "", o("uid", uid)));
				return;
			}
			case "alive":
				return;
			default:
		}
		if (peer.uid == null) {
			peer.send(reply(action + "_status", false, "未登录", null));
			return;
		}
		if (peer.remote) {
			remote(peer, action, p);
			return;
		}
		Calls.Result r;
		switch (action) {
			case "call_invite":
				r = Calls.apply(peer.uid, field(p, "to_uid"), Math.max(1, Apis3.parse(field(p, "call_type"))));
				if (r.low) {
					peer.send(reply("call_notice_status", false, r.msg, null));
					peer.send(reply("call_invite_status", false, r.msg, null));
				} else {
					peer.send(reply("call_invite_status", r.ok, r.msg, r.ok ? o("order_no", str(r.call, "order_no")) : null));
					if (r.ok)
						toUid(str(r.call, "to_uid"), o("action", "call_invite", "msg", "", "extra_data", r.call));
				}
				return;
			case "call_start":
				r = Calls.start(peer.uid, field(p, "order_no"));
				peer.send(reply("call_start_status", r.ok, r.msg, r.call == null ? null : o("order_no", str(r.call, "order_no"))));
				if (r.ok)
					toUid(Calls.other(r.call, peer.uid), reply("call_start_status", true, "", o("order_no", str(r.call, "order_no"))));
				return;
			case "call_end":
				r = Calls.end(peer.uid, field(p, "order_no"), "hangup");
				endPackets(peer, r);
				return;
			case "call_refuse":
			case "call_cancel":
				r = Calls.stop(peer.uid, field(p, "order_no"), action.contains("refuse") ? "refused" : "cancelled");
				peer.send(reply(action + "_status", r.ok, r.msg, null));
				if (r.ok)
					toUid(Calls.other(r.call, peer.uid), reply("call_stop_status", true, action.contains("refuse") ? "对方已拒绝" : "对方已取消", o("order_no", str(r.call, "order_no"))));
				return;
			default:
				peer.send(reply(action + "_status", false, "未知操作", null));
		}
	}

	/** Remote controls in progress: the applicant's uid, the owner's uid and whether the owner accepted, by s_id. */
	final Map<String, String[]> controls = new ConcurrentHashMap<>();

	/**
	 * The remote-control packets (com.lanririo.guimi.remote): one user applies to drive another's toy,
	 * the owner accepts or refuses, then control packets are relayed until either side closes.
	 */
	void remote(Peer peer, String action, JsonObject p) {
		String sid = str(p, "s_id");
		String[] s = controls.get(sid);
		String other = s == null ? null : peer.uid.equals(s[0]) ? s[1] : peer.uid.equals(s[1]) ? s[0] : null;
		switch (action) {
			case "apply": {
				String to = field(p, "to");
				if (!Store.users.containsKey(to) || to.equals(peer.uid)) {
					peer.send(o("action", "apply_status", "status", FAIL, "msg", "用户不存在", "tk", tk));
					return;
				}
				if (!remoteByUid.containsKey(to) || Store.rel("block", to, peer.uid)) {
					peer.send(o("action", "apply_status", "status", FAIL, "msg", "对方不在线", "tk", tk));
					return;
				}
				String id = "S" + Store.id();
				controls.put(id, new String[]{peer.uid, to, "0"});
				peer.send(o("action", "apply_status", "status", OK, "s_id", id, "is_c", 0, "tk", tk));
				toUid(to, o("action", "invite", "from", peer.uid, "to", to, "s_id", id, "tk", tk), true);
				return;
			}
			case "check": {
				// the owner's answer to an invite: status 1 can be driven, otherwise "flag" says why not;
				// the applicant hears it as conn_status, is_c 1 making it the controller
				boolean owner = other != null && peer.uid.equals(s[1]), ok = owner && "1".equals(str(p, "status"));
				peer.send(o("action", "check_status", "status", owner ? OK : FAIL, "s_id", sid, "tk", tk));
				if (!owner)
					return;
				if (ok) {
					s[2] = "1";
					record(other, peer.uid, "遥控了TA的玩具");
					record(peer.uid, other, "遥控了你的玩具");
				} else
					controls.remove(sid);
				toUid(other, o("action", "conn_status", "status", ok ? OK : FAIL, "msg", ok ? "" : "对方暂时无法被遥控",
						"is_c", 1, "s_id", sid, "tk", tk), true);
				return;
			}
			case "reset":
				peer.send(o("action", "reset_status", "status", OK, "tk", tk));
				return;
			default:
		}
		if (other == null) {
			peer.send(o("action", action + "_status", "status", FAIL, "msg", "会话不存在", "s_id", sid, "tk", tk));
			return;
		}
		switch (action) {
			case "accept":
				if (!peer.uid.equals(s[1]))
					break;
				s[2] = "1";
				peer.send(o("action", "accept_status", "status", OK, "s_id", sid, "tk", tk));
				toUid(other, o("action", "conn_status", "status", OK, "is_c", 1, "s_id", sid, "tk", tk), true);
				return;
			case "control":
			case "msg":
				if (!"1".equals(s[2]))
					break;
				toUid(other, p, true);
				if (action.equals("control"))
					peer.send(o("action", "control_status", "status", OK, "s_id", sid, "tk", tk));
				return;
			case "refuse":
			case "cancel":
			case "close":
				controls.remove(sid);
				toUid(other, p, true);
				peer.send(o("action", action + "_status", "status", OK, "s_id", sid, "tk", tk));
				return;
			default:
		}
		peer.send(o("action", action + "_status", "status", FAIL, "msg", "操作无效", "s_id", sid, "tk", tk));
	}

	/** An entry of the user's remote-control messages (api/get_conn_list) about the other user. */
	static void record(String uid, String otherUid, String info) {
		JsonObject u = Store.user(otherUid);
		Store.list("conn:" + uid).add(0, o("id", Store.id(), "other_aiai_num", otherUid, "other_nick", str(u, "nickName"),
				"other_picList", str(u, "picList"), "time", String.valueOf(Store.secs()), "info", info, "is_red", 0,
				"is_vip", StubServer.num(u, "is_vip"), "gender", StubServer.num(u, "gender"), "user_type", StubServer.num(u, "user_type")));
	}

	void endPackets(Peer peer, Calls.Result r) {
		JsonObject extra = r.call == null ? null : o("order_no", str(r.call, "order_no"), "duration", StubServer.num(r.call, "duration"),
				"cost", StubServer.num(r.call, "cost"), "from_nickname", str(r.call, "from_nickname"), "to_nickname", str(r.call, "to_nickname"));
		if (peer != null)
			peer.send(reply("call_end_status", r.ok, r.msg, extra));
		if (r.ok)
			for (String uid : new String[]{str(r.call, "from_uid"), str(r.call, "to_uid")})
				if (peer == null || !uid.equals(peer.uid))
					toUid(uid, reply("call_end_status", true, "", extra));
	}
}
