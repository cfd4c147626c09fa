// Checks the stand-in servers the way the app talks to them: signed "data" form posts and JSON lines.
package com.lanririo.guimi.stubserver;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class StubServerTest {
	static final int HTTP = 28188, TCP = 28189;

	@BeforeClass
	public static void up() throws Exception {
		StubServer.start(HTTP, TCP);
	}

	@AfterClass
	public static void down() {
		StubServer.stop();
	}

	static JsonObject post(String path, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + HTTP + "/api/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = c.getOutputStream()) {
			out.write(("data=" + URLEncoder.encode(json, "UTF-8")).getBytes(StandardCharsets.UTF_8));
		}
		return new JsonParser().parse(new String(StubServer.readAll(c.getInputStream()), StandardCharsets.UTF_8)).getAsJsonObject();
	}

	static String login(String name, String pwd) throws Exception {
		JsonObject code = post("get_code", "{\"username\":\"" + name + "\",\"password\":\"" + pwd + "\"}");
		assertEquals(code.toString(), 0, code.get("ret").getAsInt());
		String c = code.getAsJsonObject("result").get("code").getAsString();
		return post("get_token", "{\"code\":\"" + c + "\"}").getAsJsonObject("result").get("access_token").getAsString();
	}

	@Test
	public void registerLoginLogout() throws Exception {
		assertEquals(0, post("config", "{\"token\":\"\"}").get("ret").getAsInt());
		assertEquals(TCP, post("get_conn_addr", "{}").getAsJsonArray("result").get(0).getAsJsonObject().get("port").getAsInt());
		assertEquals(0, post("captcha_send", "{\"phone_num\":\"13900000001\",\"type\":\"1\"}").get("ret").getAsInt());
		String code = StubServer.captchaOf("13900000001");
		assertNotNull(code);
		assertEquals(4005, post("register_by_phone", "{\"phone_num\":\"13900000001\",\"captcha\":\"1\",\"password\":\"p\"}").get("errorcode").getAsInt());
		JsonObject reg = post("register_by_phone", "{\"phone_num\":\"13900000001\",\"captcha\":\"" + code + "\",\"password\":\"p\"}");
		assertEquals(0, reg.getAsJsonObject("result").get("balance_coin").getAsInt());
		String token = login("13900000001", "p");
		assertEquals("13900000001", post("get_account_info", "{\"token\":\"" + token + "\"}").getAsJsonObject("result").get("phoneNum").getAsString());
		assertEquals(0, post("logout", "{\"token\":\"" + token + "\"}").get("ret").getAsInt());
		assertEquals(4017, post("get_account_info", "{\"token\":\"" + token + "\"}").get("errorcode").getAsInt());
		assertEquals(4003, post("get_code", "{\"username\":\"13900000001\",\"password\":\"x\"}").get("errorcode").getAsInt());
		assertEquals(4004, post("get_code", "{\"username\":\"13900000002\",\"password\":\"p\"}").get("errorcode").getAsInt());
		assertEquals(4001, post("get_code", "{\"username\":\"13900000001\"}").get("errorcode").getAsInt());
	}

	@Test
	public void paidCallNeedsBalanceAndFreeCallRuns() throws Exception {
		post("register", "{\"username\":\"caller\",\"password\":\"p\"}");
		post("register", "{\"username\":\"callee\",\"password\":\"p\"}");
		String a = login("caller", "p"), b = login("callee", "p");
		String calleeUid = post("get_account_info", "{\"token\":\"" + b + "\"}").getAsJsonObject("result").get("uid").getAsString();
		post("user_voice_call", "{\"token\":\"" + b + "\",\"newstatus\":\"1\"}");
		try (Socket sa = new Socket("127.0.0.1", TCP); Socket sb = new Socket("127.0.0.1", TCP)) {
			BufferedReader ra = reader(sa), rb = reader(sb);
			send(sa, "{\"action\":\"auth\",\"tk\":\"1\",\"token\":\"" + a + "\"}");
			send(sb, "{\"action\":\"auth\",\"tk\":\"1\",\"token\":\"" + b + "\"}");
			assertEquals("ok", line(ra).get("status").getAsString());
			assertEquals("ok", line(rb).get("status").getAsString());
			Store.users.get(calleeUid).addProperty("voice_call_price", 5);
			send(sa, "{\"action\":\"call_invite\",\"tk\":\"2\",\"to_uid\":\"" + calleeUid + "\",\"call_type\":1}");
			assertEquals("call_notice_status", line(ra).get("action").getAsString());
			assertEquals("error", line(ra).get("status").getAsString());
			Store.users.get(calleeUid).addProperty("voice_call_price", 0);
			send(sa, "{\"action\":\"call_invite\",\"tk\":\"3\",\"to_uid\":\"" + calleeUid + "\",\"call_type\":1}");
			JsonObject applied = line(ra);
			assertEquals("ok", applied.get("status").getAsString());
			String order = applied.getAsJsonObject("extra_data").get("order_no").getAsString();
			assertEquals("call_invite", line(rb).get("action").getAsString());
			send(sb, "{\"action\":\"call_start\",\"tk\":\"4\",\"order_no\":\"" + order + "\",\"call_type\":1}");
			assertEquals("call_start_status", line(rb).get("action").getAsString());
			assertEquals("call_start_status", line(ra).get("action").getAsString());
			send(sa, "{\"action\":\"call_end\",\"tk\":\"5\",\"order_no\":\"" + order + "\",\"call_type\":1}");
			assertEquals("ok", line(ra).get("status").getAsString());
			assertEquals(order, line(rb).getAsJsonObject("extra_data").get("order_no").getAsString());
		}
		assertEquals(220000015, post("new_present_order", "{\"token\":\"" + a + "\",\"gift_id\":\"1\",\"count\":\"1\",\"to_uid\":\"" + calleeUid + "\"}").get("errorcode").getAsInt());
	}

	static BufferedReader reader(Socket s) throws Exception {
		s.setSoTimeout(5000);
		return new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
	}

	static void send(Socket s, String json) throws Exception {
		s.getOutputStream().write((json + "\n").getBytes(StandardCharsets.UTF_8));
		s.getOutputStream().flush();
	}

	static JsonObject line(BufferedReader r) throws Exception {
		return new JsonParser().parse(r.readLine()).getAsJsonObject();
	}
}
