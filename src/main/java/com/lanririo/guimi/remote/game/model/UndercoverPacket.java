/*
 * Models one message of the undercover game: action and status codes, room, seat, players, votes,
 * words and results, with nested info types that are each filled from a JSONObject by a static
 * parse method. Those parse methods read only keys that are present. Except for
 * VotePlayerInfo.parse, they swallow exceptions and return whatever they filled so far, and the
 * list parsers build on the single-item ones. For sending, toBuffer puts the current access token
 * on the packet, serializes it through PacketParserUtils and returns newline-terminated bytes. The
 * GameAction and Status enums map integer codes to constants, giving invalid and none for unknown
 * codes.
 */
package com.lanririo.guimi.remote.game.model;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.remote.PacketParserUtils;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class UndercoverPacket extends BaseGamePacket {

	private String serial;
	private GameAction action2;
	/**
	 * Starts as Status.none, so getStatus2 returns null only after setStatus(null) has been
	 * called.
	 */
	private Status status2 = Status.none;
	private String roomNumber;
	private String roomId2;
	/**
	 * Public and also reached through getSequence and setSequence2; both paths read and write this
	 * same field.
	 */
	public int sequence2;
	public int getSequence() {
		return this.sequence2;
	}

	public void setSequence2(int sequence) {
		this.sequence2 = sequence;
	}

	private String msg;
	private List<PlayerInfo> players;
	private String tips;
	private PlayerInfo player;

	private String answer;
	private int commonCount;
	private int dintingCount;
	private int[] pk; // pk位置
	private List<VotePlayerInfo> votePlayers;
	private int winner;

	/**
	 * Returns the stored array itself, not a copy, so a caller's writes to it change this packet's
	 * pkSeats.
	 */
	public int[] getPkSeats() {
		return pkSeats;
	}

	public void setPkSeats(int[] pkSeats) {
		this.pkSeats = pkSeats;
	}

	private ReConnectionInfo reConnection;
	private String commonWord;
	private String dintingWord;
	private String extra2;
	private UnderCoverResultInfo result;
	private ErrorInfo error;
	private int userType;
	private int seatId;
	// 房间模式, sent as room_type
	private int mode;

	/**
	 * Null until setPkSeats runs; kept apart from the pk array, which has its own getPk and setPk.
	 */
	private int[] pkSeats = null;

	public String getDintingWord() {
		return dintingWord;
	}

	public String getCommonWord() {
		return commonWord;
	}

	public void setDintingWord(String dintingWord) {
		this.dintingWord = dintingWord;
	}

	public void setCommonWord(String commonWord) {
		this.commonWord = commonWord;
	}

	public int getDintingCount() {
		return dintingCount;
	}

	public int getCommonCount() {
		return commonCount;
	}

	public void setDintingCount(int dintingCount) {
		this.dintingCount = dintingCount;
	}

	public void setCommonCount(int commonCount) {
		this.commonCount = commonCount;
	}

	public int[] getPk() {
		return pk;
	}

	public void setPk(int[] pk) {
		this.pk = pk;
	}

	public int getWinner() {
		return winner;
	}

	public int getUserType() {
		return userType;
	}

	public ErrorInfo getError() {
		return error;
	}
	/**
	 * Starts empty rather than null, so callers can use the hint without a null check unless
	 * setHint(null) was called.
	 */
	private String hint = "";

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public void setWinner(int winner) {
		this.winner = winner;
	}

	public void setUserType(int userType) {
		this.userType = userType;
	}

	public void setResult(UnderCoverResultInfo result) {
		this.result = result;
	}

	public UnderCoverResultInfo getResult() {
		return result;
	}

	public void setError(ErrorInfo error) {
		this.error = error;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public List<VotePlayerInfo> getVotePlayers() {
		return votePlayers;
	}

	public void setVotePlayers(List<VotePlayerInfo> votePlayers) {
		this.votePlayers = votePlayers;
	}

	/**
	 * Reads roomId2; roomNumber is a separate field with its own normalising setter.
	 */
	public String getRoomId() {
		return roomId2;
	}

	public void setRoomId(String roomId) {
		this.roomId2 = roomId;
	}

	public String getExtra() {
		return extra2;
	}

	public void setExtra(String extra) {
		this.extra2 = extra;
	}

	/**
	 * Error payload of a numeric type and a message, left at 0 and null when their keys are
	 * missing.
	 */
	public static class ErrorInfo {
		int type;
		String msg;

		public int getType() {
			return type;
		}

		public String getMsg() {
			return msg;
		}

		public void setType(int type) {
			this.type = type;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		/**
		 * Reads type and msg only when their keys exist; optInt yields 0 for a value that is not a
		 * number, and any exception is swallowed, returning whatever was set before it.
		 */
		public static ErrorInfo parse(JSONObject json) {
			ErrorInfo info = new ErrorInfo();
			try {
				if (json.has("type")) {
					info.setType(json.optInt("type"));
				}

				if (json.has("msg")) {
					info.setMsg(json.optString("msg"));
				}
			} catch (Exception ex) {
			}
			return info;
		}
	}

	/**
	 * End-of-game summary: the winner code, the common and dinting words, and the players listed
	 * on each side.
	 */
	public static class UnderCoverResultInfo {
		List<PlayerInfo> commonUsers;
		List<PlayerInfo> dintingUsers;

		/**
		 * Each key is optional; a present user list always becomes a non-null list through
		 * PlayerInfo.parseList, possibly cut short at the first element that is not an object.
		 */
		public static UnderCoverResultInfo parse(JSONObject json) {
			UnderCoverResultInfo info = new UnderCoverResultInfo();
			try {
				if (json.has("winner")) {
					info.setWinner(json.optInt("winner"));
				}

				if (json.has("dinting_word")) {
					info.setDintingWord(json.optString("dinting_word"));
				}

				if (json.has("common_word")) {
					info.setCommonWord(json.optString("common_word"));
				}

				if (json.has("dinting_users")) {
					info.setDintingUsers(PlayerInfo.parseList(json
							.optJSONArray("dinting_users")));
				}

				if (json.has("common_users")) {
					info.setCommonUsers(PlayerInfo.parseList(json
							.optJSONArray("common_users")));
				}
			} catch (Exception ex) {
			}
			return info;
		}

		public List<PlayerInfo> getCommonUsers() {
			return commonUsers;
		}

		public List<PlayerInfo> getDintingUsers() {
			return dintingUsers;
		}

		public int getWinner() {
			return winner;
		}

		public String getDintingWord() {
			return dintingWord;
		}

		public String getCommonWord() {
			return commonWord;
		}

		public void setCommonUsers(List<PlayerInfo> commonUsers) {
			this.commonUsers = commonUsers;
		}

		public void setDintingUsers(List<PlayerInfo> dintingUsers) {
			this.dintingUsers = dintingUsers;
		}

		public void setWinner(int winner) {
			this.winner = winner;
		}

		public void setDintingWord(String dintingWord) {
			this.dintingWord = dintingWord;
		}

		public void setCommonWord(String commonWord) {
			this.commonWord = commonWord;
		}

		int winner;
		String dintingWord;
		String commonWord;

	}

	/**
	 * A seat id with the seats listed in vote_from, plus optional voter names.
	 */
	public static class VotePlayerInfo {
		int seatId;
		int[] voteFrom;
		/**
		 * parse never fills this; it stays null unless setVoteNames is called.
		 */
		String[] voteNames;

		public String[] getVoteNames() {
			return voteNames;
		}

		public int getSeatId() {
			return seatId;
		}

		public int[] getVoteFrom() {
			return voteFrom;
		}

		public void setVoteFrom(int[] voteFrom) {
			this.voteFrom = voteFrom;
		}

		public void setSeatId(int seatId) {
			this.seatId = seatId;
		}

		public void setVoteNames(String[] voteNames) {
			this.voteNames = voteNames;
		}

		/**
		 * Has no try block, unlike the other parse methods, so an exception here reaches the
		 * caller; parseList catches it and stops at that element.
		 */
		public static VotePlayerInfo parse(JSONObject json) {
			VotePlayerInfo info = new VotePlayerInfo();

			if (json.has("seat_id")) {
				info.setSeatId(json.optInt("seat_id"));
			}
			if (json.has("vote_from")) {
				// optJSONArray gives null if vote_from is not an array, and the length call then
				// throws; otherwise each entry is copied, with non-numbers read as 0, e.g. [3,
				// "x"] becomes {3, 0}.
				JSONArray votes = json.optJSONArray("vote_from");
				int[] votesArr = new int[votes.length()];
				for (int i = 0; i < votes.length(); i++) {
					votesArr[i] = votes.optInt(i);
				}
				info.setVoteFrom(votesArr);
			}

			return info;
		}

		/**
		 * Builds the list in array order; on a null array or the first element that is not an
		 * object, the exception is caught and the entries read so far are returned, e.g. [{...},
		 * 5, {...}] gives one entry.
		 */
		public static List<VotePlayerInfo> parseList(JSONArray jsons) {
			List<VotePlayerInfo> list = new ArrayList<VotePlayerInfo>();
			try {
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject json = jsons.getJSONObject(i);
					VotePlayerInfo info = VotePlayerInfo.parse(json);
					list.add(info);
				}
			} catch (Exception ex) {
			}
			return list;
		}
	}

	/**
	 * One player's seat, identity, status, word, type, pk flag and message; absent keys leave
	 * null, 0 or false.
	 */
	public static class PlayerInfo {

		public void setNickname(String nickname) {
			this.nickname = nickname;
		}

		public void setPicId(String picId) {
			this.picId = picId;
		}

		public void setSeatId(int seatId) {
			this.seatId = seatId;
		}

		public void setAiaiNum(String aiaiNum) {
			this.aiaiNum = aiaiNum;
		}

		public void setStatus(Status status) {
			this.status = status;
		}

		public void setWord(String word) {
			this.word = word;
		}

		public void setUserType(int userType) {
			this.userType = userType;
		}

		public void setPk(boolean pk) {
			this.pk = pk;
		}

		String nickname;
		String picId;
		int seatId;
		String aiaiNum;
		Status status;
		String word;
		int userType;
		boolean pk;

		public String getNickname() {
			return nickname;
		}

		public String getPicId() {
			return picId;
		}

		public int getSeatId() {
			return seatId;
		}

		public String getAiaiNum() {
			return aiaiNum;
		}

		public Status getStatus() {
			return status;
		}

		public String getWord() {
			return word;
		}

		public int getUserType() {
			return userType;
		}

		public boolean isPk() {
			return pk;
		}
		
		private String msg;
		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		/**
		 * Copies each present key through its setter; any exception is swallowed and the partly
		 * filled player is returned rather than null.
		 */
		public static PlayerInfo parse(JSONObject json) {
			PlayerInfo info = new PlayerInfo();
			try {
				if (json.has("seat_id")) {
					info.setSeatId(json.optInt("seat_id"));
				}

				if (json.has("aiai_num")) {
					info.setAiaiNum(json.optString("aiai_num"));
				}

				if (json.has("status")) {
					// Status.fromValue maps an unknown code to Status.none, so status is never
					// null once the key is present.
					info.setStatus(Status.fromValue(json.optInt("status")));
				}

				if (json.has("nickname")) {
					info.setNickname(json.optString("nickname"));
				}

				if (json.has("pic_id")) {
					info.setPicId(json.optString("pic_id"));
				}

				if (json.has("word")) {
					info.setWord(json.optString("word"));
				}

				if (json.has("pk")) {
					// Only the integer 1 counts as pk; 0, 2 or a non-numeric value all give false.
					info.setPk(json.optInt("pk") == 1 ? true : false);
				}

				if (json.has("user_type")) {
					info.setUserType(json.optInt("user_type"));
				}
				if (json.has("msg")) {
					info.setMsg(json.optString("msg"));
				}
			} catch (Exception ex) {
			}
			return info;
		}

		/**
		 * Same contract as VotePlayerInfo.parseList: order is kept, a null array gives an empty
		 * list, and the first non-object element ends the list.
		 */
		public static List<PlayerInfo> parseList(JSONArray jsons) {
			List<PlayerInfo> list = new ArrayList<PlayerInfo>();
			try {
				for (int i = 0; i < jsons.length(); i++) {
					JSONObject json = jsons.getJSONObject(i);
					PlayerInfo info = PlayerInfo.parse(json);
					list.add(info);
				}
			} catch (Exception ex) {
			}
			return list;
		}
	}

	/**
	 * Side counts, tips, pk seats and player list, all read from one JSON object.
	 */
	public static class ReConnectionInfo {
		int dintingCount;
		int commonCount;
		String tips;
		int[] pk;
		List<PlayerInfo> players;

		public int getDintingCount() {
			return dintingCount;
		}

		public int getCommonCount() {
			return commonCount;
		}

		public String getTips() {
			return tips;
		}

		public int[] getPk() {
			return pk;
		}

		public List<PlayerInfo> getPlayers() {
			return players;
		}

		public void setDintingCount(int dintingCount) {
			this.dintingCount = dintingCount;
		}

		public void setCommonCount(int commonCount) {
			this.commonCount = commonCount;
		}

		public void setTips(String tips) {
			this.tips = tips;
		}

		public void setPk(int[] pk) {
			this.pk = pk;
		}

		public void setPlayers(List<PlayerInfo> players) {
			this.players = players;
		}

		/**
		 * Reads each key only if present; a pk value that is not an array makes pks null, the
		 * length call throws, the catch ends parsing, and players_info, read after it, stays
		 * unset.
		 */
		public static ReConnectionInfo parse(JSONObject json) {
			ReConnectionInfo info = new ReConnectionInfo();
			try {
				if (json.has("dinting_count")) {
					info.setDintingCount(json.optInt("dinting_count"));
				}

				if (json.has("common_count")) {
					info.setCommonCount(json.optInt("common_count"));
				}

				if (json.has("tips")) {
					info.setTips(json.optString("tips"));
				}

				if (json.has("pk")) {
					JSONArray pks = json.optJSONArray("pk");

					// Copies the JSON array into an int array of the same length, with non-numeric
					// entries becoming 0.
					int[] pksArr = new int[pks.length()];
					for (int i = 0; i < pks.length(); i++) {
						pksArr[i] = pks.optInt(i);
					}
					info.setPk(pksArr);
				}

				if (json.has("players_info")) {
					info.setPlayers(PlayerInfo.parseList(json
							.optJSONArray("players_info")));
				}
			} catch (Exception ex) {
			}
			return info;
		}
	}

	public ReConnectionInfo getReConnection() {
		return reConnection;
	}

	public void setReConnection(ReConnectionInfo reConnection) {
		this.reConnection = reConnection;
	}

	public PlayerInfo getPlayer() {
		return player;
	}

	public void setPlayer(PlayerInfo player) {
		this.player = player;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public List<PlayerInfo> getPlayers() {
		return players;
	}

	public String getTips() {
		return tips;
	}

	public void setPlayers(List<PlayerInfo> players) {
		this.players = players;
	}

	/**
	 * Normalises the number through an integer parse, e.g. "0042" is stored as "42"; null or
	 * non-numeric input throws NumberFormatException and leaves the old value in place.
	 */
	public void setRoomNumber(String roomNumber) {
		this.roomNumber = String.valueOf(Integer.valueOf(roomNumber));
	}

	public String getRoomNumber() {
		return roomNumber;
	}

	public String getSerial() {
		return serial;
	}

	public Status getStatus2() {
		return status2;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public GameAction getAction2() {
		return action2;
	}

	/**
	 * Named setAction but writes action2, which getAction2 returns.
	 */
	public void setAction(GameAction action) {
		this.action2 = action;
	}

	/**
	 * Writes status2, read back through getStatus2; it does not touch any PlayerInfo status.
	 */
	public void setStatus(Status state) {
		this.status2 = state;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public int getSeatId() {
		return seatId;
	}

	public void setSeatId(int seatId) {
		this.seatId = seatId;
	}

	/**
	 * Returns the value setMode writes; only the accessor names differ.
	 */
	public int getRoomType() {
		return mode;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	@Override
	public ByteBuffer toBuffer() {
		// The current account token is set on the packet first, so it is in place before the
		// serializer reads the packet.
		this.setAccessToken(AccountHandler.getInstance().getAccessToken());
		ByteBuffer bb;
		try {
			String content = PacketParserUtils
					.serializeUndercoverPacket(this);
			// A trailing newline ends each message in the byte stream.
			content += "\n";
			// getBytes uses the platform default charset, so how non-ASCII words are encoded
			// depends on that setting.
			byte[] bbb = content.getBytes();
			// The buffer is sized exactly to the bytes, so after put its position equals its
			// capacity.
			bb = ByteBuffer.allocate(bbb.length);
			bb.put(bbb);
			// flip sets the limit to the written length and the position to 0, so the caller reads
			// the whole message from the start.
			bb.flip();
		} catch (Exception e) {
			bb = ByteBuffer.wrap("\n".getBytes());
			bb.flip();
		}
		return bb;
	}

	/**
	 * Integer codes for game actions; fromValue turns a received code into a constant.
	 */
	public static enum GameAction {
		invalid(-1), auth(101), authS(201), enterRoom(102), enterRoomSelf(
				202), enterRoomOther(203), changeStatus(103), changeStatusOther(
				204), start(205), endVoice(104), currentSpeakSeat(206), vote(
				105), result(207), gameOver(208), errorInof(400), reConnect(106), reConnectPlayerInfo(
				209), gameStartModel(200);

		private GameAction(int index) {
			this.value = index;
		}

		public int value;

		/**
		 * Linear scan over all constants where the first match wins; an unmatched code such as 999
		 * yields invalid rather than null.
		 */
		public static GameAction fromValue(int value) {
			GameAction status = null;
			for (GameAction s : GameAction.values()) {
				if (s.value == value) {
					status = s;
					break;
				}
			}
			if (status == null) {
				status = invalid;
			}
			return status;
		}
	}

	/**
	 * Integer codes for room and player states, used both for the packet's status2 and for each
	 * PlayerInfo.
	 */
	public static enum Status {
		none(-1), enter(110), sitDown(1), standUp(3), ready(2), start(114), waitToSpeak(
				5), speak(6), waitToVote(7), vote(8), abstain(123), waitResult(
				9), showResult(124), abstaResult(125), watchShowResult(126), dead(
				10), undercoverDead(127), pk(11), alive(120), leaf(4),standUpGameStart(128);

		int value;

		public int getValue() {
			return value;
		}

		Status(int value) {
			this.value = value;
		}

		/**
		 * Same lookup as GameAction.fromValue; an unknown code such as 0 yields none.
		 */
		public static Status fromValue(int value) {
			Status status = null;
			for (Status s : Status.values()) {
				if (s.value == value) {
					status = s;
					break;
				}
			}
			if (status == null) {
				status = none;
			}
			return status;
		}
	}
}
