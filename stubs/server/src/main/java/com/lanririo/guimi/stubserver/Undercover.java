// Stands in for the game server of the Undercover voice room: seats, words, speaking turns, votes and results.
package com.lanririo.guimi.stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.lanririo.guimi.stubserver.StubServer.num;
import static com.lanririo.guimi.stubserver.StubServer.o;
import static com.lanririo.guimi.stubserver.StubServer.str;

/**
 * Packets carry a numeric "action_code" (UndercoverPacket.GameAction): the app sends auth 101,
 * enterRoom 102, changeStatus 103, endVoice 104, vote 105, reConnect 106; the server answers authS 201,
 * enterRoomSelf 202, enterRoomOther 203, changeStatusOther 204, start 205, currentSpeakSeat 206,
 * result 207, gameOver 208, reConnectPlayerInfo 209 and errorInof 400.
 */
class Undercover {
	static final int SEATS = 6, MIN_PLAYERS = 4;
	static final int SIT = 1, READY = 2, STAND = 3, LEAVE = 4, WAIT_SPEAK = 5, SPEAK = 6, WAIT_VOTE = 7, WAIT_RESULT = 9, DEAD = 10;
	static final String[][] WORDS = {{"牛奶", "豆浆"}, {"饺子", "包子"}, {"眉毛", "胡子"}, {"蝴蝶", "蜜蜂"}};

	static class Player {
		final LongConnServer.Peer peer;
		final String uid;
		// a player who has entered and not sat down stands: the app keeps seats only for seated players
		int seat, status = STAND, type, vote;
		String word = "", speech = "";

		Player(LongConnServer.Peer peer, String uid) {
			this.peer = peer;
			this.uid = uid;
		}
	}

	static class Room {
		final String id;
		final Map<String, Player> players = new LinkedHashMap<>();
		boolean playing;
		int round, speaker, games;
		String common = "", undercover = "";

		Room(String id) {
			this.id = id;
		}
	}

	final Map<String, Room> rooms = new LinkedHashMap<>();
	final Map<LongConnServer.Peer, Room> roomOf = new LinkedHashMap<>();

	static JsonObject packet(int code, Object msg) {
		JsonObject p = o("action_code", code);
		if (msg != null)
			p.add("msg", StubServer.json(msg));
		return p;
	}

	/** A player as others see them: the word only for its owner or at the end, the role once out or at the end. */
	JsonObject info(Player p, boolean withWord) {
		JsonObject u = Store.users.get(p.uid);
		return o("seat_id", p.seat, "aiai_num", p.uid, "status", p.status, "nickname", str(u, "nickName"),
				"pic_id", str(u, "picList").split(",")[0], "word", withWord ? p.word : "", "pk", 0,
				"user_type", p.status == DEAD ? p.type : 0, "msg", p.speech);
	}

	JsonObject revealed(Player p) {
		JsonObject i = info(p, true);
		i.addProperty("user_type", p.type);
		return i;
	}

	JsonArray infos(Room r, Player viewer) {
		JsonArray a = new JsonArray();
		for (Player p : r.players.values())
			a.add(info(p, p == viewer));
		return a;
	}

	void toAll(Room r, JsonObject packet) {
		for (Player p : r.players.values())
			p.peer.send(packet);
	}

	void changed(Room r, Player p) {
		for (Player x : r.players.values())
			if (x != p)
				x.peer.send(packet(204, info(p, false)));
	}

	List<Player> seated(Room r) {
		List<Player> out = new ArrayList<>();
		for (Player p : r.players.values())
			if (p.seat > 0)
				out.add(p);
		out.sort((a, b) -> a.seat - b.seat);
		return out;
	}

	List<Player> alive(Room r) {
		List<Player> out = new ArrayList<>();
		for (Player p : seated(r))
			if (p.status != DEAD)
				out.add(p);
		return out;
	}

	void leave(LongConnServer.Peer peer) {
		Room r = roomOf.remove(peer);
		if (r == null)
			return;
		Player p = r.players.remove(peer.uid);
		if (p == null)
			return;
		boolean inGame = r.playing && p.seat > 0 && p.status != DEAD;
		p.status = LEAVE;
		changed(r, p);
		if (inGame) {
			if (p.type == 2)
				over(r, 2);
			else if (alive(r).size() <= 3)
				over(r, 1);
			else if (r.speaker == p.seat)
				nextSpeaker(r);
			else if (r.speaker == 0 && alive(r).stream().allMatch(x -> x.vote != 0))
				count(r);
		}
		if (r.players.isEmpty())
			rooms.remove(r.id);
	}

	void onPacket(LongConnServer.Peer peer, JsonObject in) {
		int code = num(in, "action_code");
		if (code == 101 || code == 106) {
			String uid = Store.tokens.get(str(in, "access_token"));
			if (uid == null) {
				peer.send(o("action_code", 400, "type", 1, "msg", "登录已失效，请重新登录"));
				return;
			}
			peer.uid = uid;
			peer.game = true;
			if (code == 101) {
				peer.send(packet(201, "ok"));
				return;
			}
			Room r = roomOf.get(peer);
			Player p = r == null ? null : r.players.get(uid);
			if (p != null)
				peer.send(o("action_code", 209, "players_info", infos(r, p), "tips", tips(r), "pk", new JsonArray(),
						"dinting_count", r.round, "common_count", alive(r).size()));
			else
				peer.send(packet(201, "ok"));
			return;
		}
		if (peer.uid == null) {
			peer.send(o("action_code", 400, "type", 1, "msg", "未登录"));
			return;
		}
		Room r = roomOf.get(peer);
		Player me = r == null ? null : r.players.get(peer.uid);
		if (code == 102) {
			leave(peer);
			String id = str(in, "room_id");
			r = id.isEmpty() ? null : rooms.get(id);
			if (r == null)
				for (Room x : rooms.values())
					if (!x.playing && seated(x).size() < SEATS && id.isEmpty())
						r = x;
			if (r == null) {
				r = new Room(id.isEmpty() ? "U" + Store.id() : id);
				rooms.put(r.id, r);
			}
			me = new Player(peer, peer.uid);
			r.players.put(peer.uid, me);
			roomOf.put(peer, r);
			peer.send(packet(202, o("room_id", r.id, "seat_id", 0, "players_info", infos(r, me))));
			for (Player x : r.players.values())
				if (x != me)
					x.peer.send(packet(203, info(me, false)));
			return;
		}
		if (me == null) {
			peer.send(o("action_code", 400, "type", 2, "msg", "不在房间中"));
			return;
		}
		switch (code) {
			case 103:
				status(r, me, num(in, "msg"), num(in, "seat_id"));
				break;
			case 104:
				if (!r.playing || me.status != SPEAK) {
					peer.send(o("action_code", 400, "type", 3, "msg", "还没轮到你发言"));
					return;
				}
				me.speech = str(in, "msg");
				me.status = WAIT_VOTE;
				changed(r, me);
				nextSpeaker(r);
				break;
			case 105:
				if (!r.playing || r.speaker != 0 || me.status == DEAD || me.vote != 0) {
					peer.send(o("action_code", 400, "type", 3, "msg", "现在不能投票"));
					return;
				}
				int target = num(in, "msg");
				if (target == me.seat || target > 0 && alive(r).stream().noneMatch(p -> p.seat == target)) {
					peer.send(o("action_code", 400, "type", 3, "msg", "不能投给这个座位"));
					return;
				}
				me.vote = target > 0 ? target : -1;
				me.status = WAIT_RESULT;
				changed(r, me);
				if (alive(r).stream().allMatch(p -> p.vote != 0))
					count(r);
				break;
			default:
				peer.send(o("action_code", 400, "type", 2, "msg", "未知操作"));
		}
	}

	void status(Room r, Player me, int status, int seat) {
		if (r.playing && me.seat > 0 && status != LEAVE) {
			me.peer.send(o("action_code", 400, "type", 3, "msg", "游戏进行中"));
			return;
		}
		if (status == LEAVE) {
			leave(me.peer);
			return;
		}
		if (status == SIT) {
			if (me.seat == 0) {
				boolean taken = seat < 1 || seat > SEATS;
				for (Player p : r.players.values())
					taken |= p.seat == seat;
				if (taken)
					for (seat = 1; seat <= SEATS; seat++) {
						int s = seat;
						if (r.players.values().stream().noneMatch(p -> p.seat == s))
							break;
					}
				if (seat > SEATS) {
					me.peer.send(o("action_code", 400, "type", 4, "msg", "座位已满"));
					return;
				}
				me.seat = seat;
			}
			me.status = SIT;
		} else if (status == READY && me.seat > 0)
			me.status = READY;
		else if (status == STAND) {
			me.seat = 0;
			me.status = STAND;
		}
		// the player too learns the seat and status the server gave
		toAll(r, packet(204, info(me, false)));
		List<Player> s = seated(r);
		if (s.size() >= MIN_PLAYERS && s.stream().allMatch(p -> p.status == READY))
			start(r);
	}

	void start(Room r) {
		List<Player> s = seated(r);
		String[] pair = WORDS[r.games++ % WORDS.length];
		r.common = pair[0];
		r.undercover = pair[1];
		Player spy = s.get((int) ((Store.secs() + r.games) % s.size()));
		r.playing = true;
		r.round = 0;
		for (Player p : r.players.values()) {
			p.type = p == spy ? 2 : 1;
			p.word = p.seat == 0 ? "" : p == spy ? r.undercover : r.common;
			p.status = p.seat == 0 ? p.status : WAIT_SPEAK;
			p.speech = "";
			p.peer.send(packet(205, p.word));
		}
		round(r);
	}

	String tips(Room r) {
		return r.speaker == 0 ? "第" + r.round + "轮投票" : "第" + r.round + "轮发言";
	}

	void round(Room r) {
		r.round++;
		r.speaker = -1;
		for (Player p : alive(r)) {
			p.vote = 0;
			p.status = WAIT_SPEAK;
		}
		nextSpeaker(r);
	}

	/** The next living seat after the current speaker speaks; after the last one, seat 0: time to vote. */
	void nextSpeaker(Room r) {
		Player next = null;
		for (Player p : alive(r))
			if (p.seat > r.speaker && next == null)
				next = p;
		r.speaker = next == null ? 0 : next.seat;
		if (next != null)
			next.status = SPEAK;
		int undercover = (int) alive(r).stream().filter(p -> p.type == 2).count();
		toAll(r, o("action_code", 206, "msg", r.speaker, "tips", tips(r), "common_count", alive(r).size() - undercover,
				"dinting_count", undercover));
	}

	/** All living players voted: the seat with the most votes is out (the lowest seat of a tie). */
	void count(Room r) {
		Map<Integer, JsonArray> votes = new LinkedHashMap<>();
		for (Player p : alive(r))
			votes.computeIfAbsent(p.vote, k -> new JsonArray()).add(p.seat);
		int out = -1, most = 0;
		for (Player p : alive(r)) {
			int n = votes.containsKey(p.seat) ? votes.get(p.seat).size() : 0;
			if (n > most) {
				most = n;
				out = p.seat;
			}
		}
		JsonArray list = new JsonArray();
		votes.forEach((seat, from) -> list.add(o("seat_id", seat, "vote_from", from)));
		Player gone = null;
		for (Player p : alive(r))
			if (p.seat == out)
				gone = p;
		if (gone != null) {
			gone.status = DEAD;
			changed(r, gone);
		}
		// no "pk": the app reads any pk list as a tie
		toAll(r, o("action_code", 207, "msg", list, "result", o("out_seat", out, "out_role",
				gone == null ? 0 : gone.type, "common_word", r.common, "dinting_word", r.undercover)));
		boolean spyAlive = alive(r).stream().anyMatch(p -> p.type == 2);
		if (!spyAlive)
			over(r, 2);
		else if (alive(r).size() <= 3)
			over(r, 1);
		else
			round(r);
	}

	/** The end of a game: 1 the undercover won, 2 the others won; the seated players sit again. */
	void over(Room r, int winner) {
		if (!r.playing)
			return;
		JsonArray spies = new JsonArray(), others = new JsonArray();
		for (Player p : seated(r))
			(p.type == 2 ? spies : others).add(revealed(p));
		r.playing = false;
		r.speaker = 0;
		toAll(r, packet(208, o("winner", winner, "dinting_word", r.undercover, "common_word", r.common,
				"dinting_users", spies, "common_users", others)));
		for (Player p : seated(r)) {
			p.status = SIT;
			p.word = "";
			p.type = 0;
			p.vote = 0;
			changed(r, p);
		}
	}
}
