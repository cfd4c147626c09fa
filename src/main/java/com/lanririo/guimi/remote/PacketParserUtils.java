/*
 * Converts between JSON text and packet objects for two protocols: control packets keyed by a
 * string "action", and undercover game packets keyed by a numeric "action_code". Each parser first
 * handles blank or unusable text, then copies optional keys into setters only when they are
 * present, and finally switches on the action to read action-specific fields. The serializers do
 * the reverse: they write common fields first, then let action-specific cases, several of which
 * fall through, add or overwrite keys. Parsing a control packet can also run the remote
 * controller's packet interceptors as a side effect.
 */
package com.lanririo.guimi.remote;

import android.text.TextUtils;
import android.util.Log;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.bluetooth.BluetoothContext;
import com.lanririo.guimi.remote.game.model.UndercoverPacket;
import com.lanririo.guimi.remote.model.CrlPacket;
import com.lanririo.guimi.remote.model.Packet;
import com.lanririo.guimi.remote.model.Packet.Action;
import com.lanririo.guimi.remote.model.Packet.Status;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.StringUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Packet工具类
 */
public class PacketParserUtils {
	/**
	 * 解析远程通讯接收到的packet
	 * @param text packet的string格式
	 * @return packet
	 * @throws Exception 可能抛出的异常
	 */
	public static Packet parsePacket(String text) throws Exception {
		LogUtils.info("packetParse","remote receive packet : "+ text);
		Packet packet=null;
		// Null, empty or whitespace-only text, for example "  ", yields a plain Packet with
		// Action.alive instead of an error.
		if (text==null||TextUtils.isEmpty(text.trim())) {
			packet = new Packet(Action.alive);
		}else {
			CrlPacket crlPacket = new CrlPacket();
			JSONObject jsonObject = null;
			try {
				// If the top-level value is not an object, for example "[1]", the cast throws
				// ClassCastException; the JSONException catch below does not handle it, so it
				// reaches the caller.
				jsonObject = (JSONObject) new JSONTokener(text).nextValue();

			} catch (JSONException ex) {
				// Malformed JSON is only logged; jsonObject stays null and the packet is marked
				// invalid below.
				Log.w("PacketParserUtils", text, ex);
			}
			// Text that parses but has no "action" key also yields a CrlPacket with
			// Action.invalid.
			if(jsonObject==null||!jsonObject.has("action")){
				crlPacket.setAction(Action.invalid);
				packet=crlPacket;
			}else{
				if (jsonObject.has("version")) {
					crlPacket.setChannel(jsonObject.getString("version"));
				}
				// An action name that is not an Action constant makes valueOf throw
				// IllegalArgumentException, which propagates to the caller.
				Action action = Action.valueOf(jsonObject.getString("action"));
				crlPacket.setAction(action);
				// Optional keys are copied only when present, so a missing key leaves the
				// CrlPacket's default for that field.
				if (jsonObject.has("tk")) {
					crlPacket.setTicket(jsonObject.optString("tk"));
				}
				if (jsonObject.has("s_id")) {
					crlPacket.setExtra(jsonObject.optString("s_id"));
				}
				if (jsonObject.has("msg")) {
					crlPacket.setDeviceId(jsonObject.optString("msg"));
				}
				if(jsonObject.has("modle")){
					// optInt returns 0 when the value is not numeric, so "modle":"x" sets level 0.
					crlPacket.setLevel(jsonObject.optInt("modle"));
				}
				if(jsonObject.has("didi_order_no")){
					crlPacket.setPayload(jsonObject.optString("didi_order_no"));
				}
				if(jsonObject.has("order_type")){
					crlPacket.setPriority(jsonObject.optInt("order_type"));
				}
				if(jsonObject.has("extra_info")){
					crlPacket.setContent(jsonObject.optString("extra_info"));
				}
				switch (action) {
					case invite:
						if (jsonObject.has("from")) {
							crlPacket.setFrom(jsonObject.optString("from"));
						}
						if (jsonObject.has("to")) {
							crlPacket.setTo(jsonObject.optString("to"));
						}
						break;
					// These two actions also read "is_c", then fall through to read "status" like
					// the status actions that follow.
					case apply_status:
					case conn_status:
						if (jsonObject.has("is_c")) {
							crlPacket.setIndex(jsonObject.optInt("is_c"));
						}
						// 继续读取status
					case accept_status:
					case cancel_status:
					case control_status:
					case auth_status://服务端验证鉴权
					case close_status: //中断连接
					case refuse_status: //拒绝请求
					case reset_status://重置通道
						if (jsonObject.has("status")) {
							// An unknown status name makes valueOf throw, ending the parse.
							crlPacket.setStatus(Status.valueOf(jsonObject.optString("status")));
						}
						break;
					case check_status:
						if (jsonObject.has("status")) {
							crlPacket.setStatus(Status.valueOf(jsonObject.optString("status")));
						}
						break;
					case control:
						if (jsonObject.has("token")) {
							crlPacket.setRoomId(jsonObject.getString("token"));
						}
						if (jsonObject.has("s_id")) {
							crlPacket.setExtra(jsonObject.optString("s_id"));
						}
						if (jsonObject.has("tk")) {
							crlPacket.setTicket(jsonObject.optString("tk"));
						}
						JSONObject body = null;
						if (jsonObject.has("body")) {
							// getJSONObject throws if "body" is not an object. The model falls
							// back to stop when "model" is missing or fromValue throws. "delay"
							// and "data" are required, because getInt throws when they are absent.
							body = jsonObject.getJSONObject("body");
							try {
								crlPacket.setModel(CrlPacket.Model
										.fromValue(body.getInt("model")));
							} catch (Exception e) {
								e.printStackTrace();
								crlPacket.setModel(CrlPacket.Model.stop);
							}
							crlPacket.setLength(body.getInt("delay"));
							// The cast keeps only the low 8 bits, so a data value of 300 is stored
							// as 44.
							crlPacket.setFlag((byte) body.getInt("data"));
							// When "list_data" is present, "list_duration" must be present too, or
							// getInt throws.
							if (body.has("list_data")) {
								crlPacket.setName(body.getString("list_data"));
								crlPacket.setTimeout(body
										.getInt("list_duration"));
							}
						}
						break;
					case result:
						if (jsonObject.has("status")) {
							crlPacket.setStatus(Status.valueOf(jsonObject.getString("status")));
						}
						if (jsonObject.has("token")) {
							crlPacket.setRoomId(jsonObject.getString("token"));
						}
						break;
					case msg:
						if (jsonObject.has("msg")) {
							crlPacket.setDeviceId(jsonObject.optString("msg"));
						}
						// The whole message object is kept on the packet, so callers can read keys
						// this parser ignores.
						crlPacket.setData(jsonObject);
						break;
					case error:
					case close:
						if (jsonObject.has("msg")) {
							crlPacket.setDeviceId(jsonObject.optString("msg"));
						}
						if (jsonObject.has("result")) {
							JSONObject result_obj = jsonObject.getJSONObject("result");
							if(result_obj.has("errCode")){
								crlPacket.setSequence(result_obj.optInt("errCode"));
							}
							if(result_obj.has("errMsg")){
								// When both are present, "result.errMsg" replaces the top-level
								// "msg" in the same field.
								crlPacket.setDeviceId(result_obj.optString("errMsg"));
							}
						}
						break;
					default:
						break;
				}
				// This second switch runs after all fields are filled, so the status check sees
				// the parsed packet in its final state.
				switch (action) {
					case cancel_status:
					case close_status: //中断连接
					case refuse_status: //拒绝请求
						if (jsonObject.has("status")) {
							Status status =Status.valueOf(jsonObject.optString("status"));
							if (Status.error== status) {
								CrlPacket resetPacket = new CrlPacket();
								resetPacket.setAction(Action.reset);
								// The ticket is the current time in milliseconds written as a
								// decimal string.
								resetPacket.setTicket(System.currentTimeMillis()+"");
								resetPacket.setAccessToken(AccountHandler.getInstance().getAccessToken());
								// The parsed packet goes to the remote controller's interceptors
								// here, so they see it before parsePacket returns it.
								BluetoothContext.getInstance().getRemoteController().notifyPacketInterceptors(crlPacket);
							}
						}
						break;
					default:
						break;
				}
				packet=crlPacket;
			}
		}
		return packet;
	}
	/**
	 * 把远程通讯的packet序列化为string
	 * @param packet 要发送的packet
	 * @return packet的json字符串
	 * @throws Exception 可能抛出的异常
	 */
	public static String serializePacket(Packet packet) throws Exception {
		// Common fields are written first; the action cases below may overwrite "action", "tk",
		// "access_token" and other keys.
		JSONObject json = new JSONObject();
		json.put("tk", packet.getTicket());
		json.put("action", packet.getAction());
		json.put("access_token", packet.getAccessToken2());
		json.put("modle", packet.getLevel());
		// Level and priority are always written, but payload and content only when non-empty.
		if(StringUtils.isNotEmpty(packet.getPayload())){
			json.put("didi_order_no", packet.getPayload());
		}
		json.put("order_type", packet.getPriority());
		if(StringUtils.isNotEmpty(packet.getContent())){
			json.put("extra_info", packet.getContent());
		}
		// Several cases fall through: check writes status, flag, s_id, action, access_token, to
		// and tk; accept, refuse and cancel write the same set without status and flag; auth
		// continues into reset.
		switch (packet.getAction()) {
			case invite:
				json.put("action", packet.getAction().name());
				json.put("from", packet.getFrom());
				// With org.json, putting a null value removes the key, so a null recipient or
				// extra leaves that field out of the output.
				json.put("to", packet.getTo());
				json.put("s_id", packet.getExtra());
				break;
			case control:
				// A control packet must be a CrlPacket with a non-null model, otherwise the cast
				// or getModel().getValue() throws.
				CrlPacket crlPacket = (CrlPacket) packet;
				json.put("action", packet.getAction().name());
				json.put("token", packet.getRoomId());
				json.put("s_id", packet.getExtra());
				json.put("tk", packet.getTicket());
				JSONObject body = new JSONObject();
				body.put("model", crlPacket.getModel().getValue());
				body.put("data", crlPacket.getFlag());
				body.put("delay", crlPacket.getLength());
				json.put("body", body);
				break;
			case close:
				json.put("action", packet.getAction().name());
				json.put("s_id", packet.getExtra());
				json.put("tk", packet.getTicket());
				break;
			case check:
				json.put("status", packet.getCode());
				json.put("flag", packet.getCount());
				// 继续写入s_id
			case accept:
			case refuse:
			case cancel:
				json.put("s_id", packet.getExtra());
				// 继续写入公共字段
			case apply:
				json.put("action", packet.getAction().name());
				json.put("access_token", packet.getAccessToken2());
				json.put("to", packet.getTo());
				json.put("tk", packet.getTicket());
				break;
			case auth:
				json.put("action", packet.getAction());
				json.put("access_token", packet.getAccessToken2());
				json.put("tk", packet.getTicket());
				// 继续写入action和tk
			case reset:
				// Auth arrives here as well, so its action and ticket are written a second time
				// with the same values.
				json.put("action", packet.getAction());
				json.put("tk", packet.getTicket());
				break;
			default:
				break;
		}
		LogUtils.info("packetParse","remote send packet : "+ json.toString());
		return  json.toString();
	}

	/**
	 * 序列化谁是卧底游戏的包
	 * @param packet 游戏的包
	 * @return 包的json字符串
	 * @throws Exception 可能抛出的异常
	 */
	public static String  serializeUndercoverPacket(UndercoverPacket packet)throws Exception{
		JSONObject json = new JSONObject();
		json.put("access_token", packet.getAccessToken2());
		// The game protocol identifies the action by a numeric code rather than a name.
		json.put("action_code", packet.getAction2().value);
		switch (packet.getAction2()){
			case enterRoom:
				json.put("room_id", packet.getRoomId());
				json.put("room_type", packet.getRoomType());
				break;
			case changeStatus:
				json.put("msg", packet.getStatus2().getValue());
				// seat_id is added only when the status value is 1 and tips is non-empty.
				if(packet.getStatus2().getValue()==1&& StringUtils.isNotEmpty(packet.getTips())){
					json.put("seat_id", packet.getTips());
				}
				break;
			case endVoice:
				json.put("msg", packet.getHint());
				break;
			case vote:
				json.put("msg",packet.getRoomNumber());
				break;
			default:
				break;
		}
		return  json.toString();
	}
	public static Packet  parseUndercoverPacket(String text)throws Exception{

		UndercoverPacket undercoverPacket=null;
		// Blank text, unparsable text and text without "action_code" all yield a bare
		// UndercoverPacket with no action set.
		if(text==null||TextUtils.isEmpty(text.trim())){
			undercoverPacket=new UndercoverPacket();
		}else{
			JSONObject jsonObject = null;
			try {
				jsonObject = (JSONObject) new JSONTokener(text).nextValue();

			} catch (JSONException ex) {
				Log.w("PacketParserUtils", text, ex);
			}
			if(jsonObject==null||!jsonObject.has("action_code")){
				undercoverPacket=new UndercoverPacket();
			}else{
				undercoverPacket=new UndercoverPacket();
				// has() has already confirmed "action_code" exists, so optInt yields its value; a
				// non-numeric value becomes 0 before fromValue.
				undercoverPacket.setAction(UndercoverPacket.GameAction.fromValue(jsonObject.optInt("action_code")));
				// Dispatches on the action that setAction just stored.
				switch (undercoverPacket.getAction2()){
					case enterRoomSelf:
						if(jsonObject.has("msg")){
							// "msg" must be a JSON object here; otherwise optJSONObject returns
							// null and the has() call below throws.
							JSONObject msg=jsonObject.optJSONObject("msg");
							if(msg.has("room_id")){
								undercoverPacket.setSerial(msg.optString("room_id"));
							}
							if(msg.has("seat_id")){
								// The seat number is stored as a decimal string, for example 4
								// becomes "4".
								undercoverPacket.setAnswer(String.valueOf(msg.optInt("seat_id")));
							}
							if(msg.has("players_info")){
								undercoverPacket.setPlayers(UndercoverPacket.PlayerInfo.parseList(msg.optJSONArray("players_info")));
							}
						}
						break;
					case start:
						if(jsonObject.has("msg")) {
							undercoverPacket.setRoomId(jsonObject.optString("msg"));
						}
						break;
					case enterRoomOther:
					case changeStatusOther:

						if(jsonObject.has("msg")){
							jsonObject.optJSONObject("msg");
							// getJSONObject throws JSONException when "msg" is not an object.
							undercoverPacket.setPlayer(UndercoverPacket.PlayerInfo.parse(jsonObject.getJSONObject("msg")));
						}
						break;
					case currentSpeakSeat:
						if(jsonObject.has("msg")) {
							// "msg" is read as an integer and stored as text; a non-numeric value
							// becomes "0".
							undercoverPacket.setMsg(String.valueOf(jsonObject.optInt("msg")));
						}
						if(jsonObject.has("tips")){
							undercoverPacket.setExtra(jsonObject.optString("tips"));
						}
						if(jsonObject.has("pk")){
							JSONArray array=jsonObject.optJSONArray("pk");
							// Each entry of "pk" becomes an int, and non-numeric entries become 0,
							// so [2,"x"] gives {2, 0}; "pk" itself must be an array.
							int[] pkSeats=new int[array.length()];
							for(int i=0;i<array.length();i++){
								pkSeats[i]=array.optInt(i);
							}
							undercoverPacket.setPk(pkSeats);
						}
						if(jsonObject.has("common_count")){
							undercoverPacket.setWinner(jsonObject.optInt("common_count"));
						}
						if(jsonObject.has("dinting_count")){
							undercoverPacket.setUserType(jsonObject.optInt("dinting_count"));
						}
						break;
					case result:
						if(jsonObject.has("msg")){
							undercoverPacket.setVotePlayers(UndercoverPacket.VotePlayerInfo.parseList(jsonObject.optJSONArray("msg")));
						}
						// "result" must be an object when present, because r is dereferenced
						// without a null check.
						if(jsonObject.has("result")){
							JSONObject r=jsonObject.optJSONObject("result");
							if(r.has("out_seat")){
								undercoverPacket.setDintingCount(r.optInt("out_seat"));
							}
							if(r.has("out_role")){
								undercoverPacket.setCommonCount(r.optInt("out_role"));
							}
							if(r.has("common_word")){
								undercoverPacket.setDintingWord(r.optString("common_word"));
							}
							if(r.has("dinting_word")){
								undercoverPacket.setCommonWord(r.optString("dinting_word"));
							}
						}
						if(jsonObject.has("pk")){
							JSONArray array=jsonObject.optJSONArray("pk");
							int[] pkSeats=new int[array.length()];
							for(int i=0;i<array.length();i++){
								pkSeats[i]=array.optInt(i);
							}
							undercoverPacket.setPkSeats(pkSeats);
						}
						break;
					case gameOver:
						if(jsonObject.has("msg")) {
							undercoverPacket.setResult(UndercoverPacket.UnderCoverResultInfo.parse(jsonObject.optJSONObject("msg")));
						}
						break;
					case errorInof:
						// Error and reconnection details are parsed from the whole top-level
						// object rather than from "msg".
						undercoverPacket.setError(UndercoverPacket.ErrorInfo.parse(jsonObject));
						break;
					case reConnectPlayerInfo:
						undercoverPacket.setReConnection(UndercoverPacket.ReConnectionInfo.parse(jsonObject));
						break;
					case gameStartModel:
						if(jsonObject.has("msg")) {
							undercoverPacket.setSeatId(jsonObject.optInt("msg"));
						}
						break;
					default:
						break;
				}
			}

		}
		// The result is never null: every path through this method creates an UndercoverPacket.
		return  undercoverPacket;
	}

}
