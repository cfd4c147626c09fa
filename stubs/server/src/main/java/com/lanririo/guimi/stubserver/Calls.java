// Stands in for the app server's call orders: paid voice and video calls, billed by the minute from the caller's balance.
package com.lanririo.guimi.stubserver;

import com.google.gson.JsonObject;

import static com.lanririo.guimi.stubserver.StubServer.num;
import static com.lanririo.guimi.stubserver.StubServer.o;
import static com.lanririo.guimi.stubserver.StubServer.str;

class Calls {
	static class Result {
		boolean ok, low;
		String msg = "";
		JsonObject call;

		static Result fail(String msg, JsonObject call) {
			Result r = new Result();
			r.msg = msg;
			r.call = call;
			return r;
		}

		static Result ok(JsonObject call) {
			Result r = new Result();
			r.ok = true;
			r.call = call;
			return r;
		}
	}

	/** The price a minute the callee asks for this call type (1 voice, 2 video). */
	static int price(JsonObject callee, int type) {
		return num(callee, type == 2 ? "video_call_price" : "voice_call_price");
	}

	/** A call applied for: the callee must take calls of this type and the caller must afford a minute. */
	static Result apply(String from, String to, int type, String orderNo) {
		JsonObject callee = Store.users.get(to), caller = Store.users.get(from);
		if (callee == null || caller == null)
			return Result.fail("用户不存在", null);
		if (from.equals(to))
			return Result.fail("不能呼叫自己", null);
		if (Store.rel("block", to, from))
			return Result.fail("对方已将你拉黑", null);
		if (num(callee, type == 2 ? "video_switch" : "voice_switch") != 1)
			return Result.fail(type == 2 ? "对方未开启视频通话" : "对方未开启语音通话", null);
		for (JsonObject c : Store.calls.values())
			if (("applied".equals(str(c, "status")) || "started".equals(str(c, "status")))
					&& (str(c, "to_uid").equals(to) || str(c, "from_uid").equals(to)))
				return Result.fail("对方忙", null);
		int price = price(callee, type);
		if (price > num(caller, "balance_coin")) {
			Result r = Result.fail("余额不足", null);
			r.low = true;
			return r;
		}
		if (orderNo == null || orderNo.isEmpty())
			orderNo = "C" + Store.secs() + Store.id();
		JsonObject call = o("order_no", orderNo, "from_uid", from, "to_uid", to, "call_type", type, "price", price,
				"status", "applied", "apply_time", Store.secs(), "start_time", 0, "end_time", 0, "duration", 0, "cost", 0, "minutes", 0,
				"from_nickname", str(caller, "nickName"), "to_nickname", str(callee, "nickName"),
				"balance", num(caller, "balance_coin"));
		Store.calls.put(orderNo, call);
		return Result.ok(call);
	}

	static Result apply(String from, String to, int type) {
		return apply(from, to, type, null);
	}

	static String other(JsonObject call, String uid) {
		return uid.equals(str(call, "from_uid")) ? str(call, "to_uid") : str(call, "from_uid");
	}

	static JsonObject find(String uid, String orderNo) {
		JsonObject call = Store.calls.get(orderNo);
		if (call == null || !(uid.equals(str(call, "from_uid")) || uid.equals(str(call, "to_uid"))))
			return null;
		return call;
	}

	/** The callee accepted: the call starts and billing runs from now. */
	static Result start(String uid, String orderNo) {
		JsonObject call = find(uid, orderNo), order = Store.orders.get(orderNo);
		// a DiDi order taken by a recipient: its creator calls the taker, billed like any other call
		if (call == null && order != null && !Store.calls.containsKey(orderNo) && !str(order, "driver_aiai_num").isEmpty()) {
			Result a = apply(str(order, "aiai_num"), str(order, "driver_aiai_num"), num(order, "order_type") == 3 ? 2 : 1, orderNo);
			if (!a.ok)
				return a;
			call = find(uid, orderNo);
		}
		if (call == null)
			return Result.fail("订单不存在", null);
		if ("started".equals(str(call, "status")))
			return Result.ok(call);
		if (!"applied".equals(str(call, "status")))
			return Result.fail("通话已结束", call);
		call.addProperty("status", "started");
		call.addProperty("start_time", Store.secs());
		return Result.ok(call);
	}

	/**
	 * Bills a started call up to now: each begun minute costs the price, taken from the caller and
	 * credited to the callee. Returns false when the caller cannot pay the minutes begun.
	 */
	static boolean bill(JsonObject call) {
		long secs = Math.max(0, Store.secs() - call.get("start_time").getAsLong());
		int minutes = (int) Math.max(1, (secs + 59) / 60), billed = num(call, "minutes");
		JsonObject caller = Store.users.get(str(call, "from_uid")), callee = Store.users.get(str(call, "to_uid"));
		int due = (minutes - billed) * num(call, "price"), paid = Math.min(due, num(caller, "balance_coin"));
		caller.addProperty("balance_coin", num(caller, "balance_coin") - paid);
		callee.addProperty("charm_total", callee.get("charm_total").getAsLong() + paid);
		call.addProperty("minutes", minutes);
		call.addProperty("cost", num(call, "cost") + paid);
		call.addProperty("duration", (int) secs);
		call.addProperty("balance", num(caller, "balance_coin"));
		return paid == due;
	}

	/** Ends a started call, billing the minutes not billed yet. */
	static Result end(String uid, String orderNo, String reason) {
		JsonObject call = find(uid, orderNo);
		if (call == null)
			return Result.fail("订单不存在", null);
		String status = str(call, "status");
		if ("ended".equals(status))
			return Result.ok(call);
		if ("applied".equals(status))
			return stop(uid, orderNo, "cancelled");
		if (!"started".equals(status))
			return Result.fail("通话已结束", call);
		bill(call);
		call.addProperty("status", "ended");
		call.addProperty("end_reason", reason);
		call.addProperty("end_time", Store.secs());
		return Result.ok(call);
	}

	/** The user's call in progress, if any. */
	static JsonObject current(String uid) {
		for (JsonObject c : Store.calls.values())
			if ("started".equals(str(c, "status")) && (uid.equals(str(c, "from_uid")) || uid.equals(str(c, "to_uid"))))
				return c;
		return null;
	}

	/** A call as the billing screens read it (OrderBillingManager's BillingInfo). */
	static JsonObject billing(JsonObject call) {
		JsonObject caller = Store.users.get(str(call, "from_uid")), callee = Store.users.get(str(call, "to_uid"));
		return o("balance", num(caller, "balance_coin"), "to_call_price", num(call, "price"), "count", num(call, "minutes"),
				"gift_count", 0, "gift_total", 0, "gift_name", "", "gift_id", "", "gift_pic", "", "gift_price", "0",
				"from_nick_name", str(caller, "nickName"), "to_nick_name", str(callee, "nickName"), "is_first_free", 0,
				"order_no", str(call, "order_no"), "status", str(call, "status"), "duration", num(call, "duration"), "cost", num(call, "cost"));
	}

	/** A call not yet started: refused by the callee or cancelled by the caller. */
	static Result stop(String uid, String orderNo, String status) {
		JsonObject call = find(uid, orderNo);
		if (call == null)
			return Result.fail("订单不存在", null);
		if (!"applied".equals(str(call, "status")))
			return Result.fail("通话已开始或已结束", call);
		call.addProperty("status", status);
		call.addProperty("end_time", Store.secs());
		return Result.ok(call);
	}

	/** Minutes the caller can still afford after the ones begun; the low-balance notice reads this. */
	static int minutesLeft(JsonObject call) {
		int price = num(call, "price");
		if (price == 0)
			return Integer.MAX_VALUE;
		JsonObject caller = Store.users.get(str(call, "from_uid"));
		long begun = Math.max(1, (Store.secs() - call.get("start_time").getAsLong() + 59) / 60);
		return (int) ((num(caller, "balance_coin") - (begun - num(call, "minutes")) * price) / price);
	}
}
