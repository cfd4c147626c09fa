/*
 * Sends the mall and treasure requests of the app. Each public method puts its arguments into a
 * TreeMap under the server's field names, passes that map and the stored Context to
 * ParamsUtils.buildSignedParams, and posts the result asynchronously to one fixed Define URL. The
 * caller's JsonHttpResponseHandler goes straight to the client, so results reach the caller only
 * through that handler. Every post here passes the Context, which is what lets cancelRequests
 * match them. When buildSignedParams returns null, the method returns without posting and the
 * handler gets no callback at all.
 */
package com.lanririo.guimi.processor.impl;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.lanririo.guimi.Define;
import com.lanririo.guimi.processor.ITreasureProcessor;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.util.TreeMap;

public class TreasureProcessor implements ITreasureProcessor
{
	/**
	 * Ends with the goods_fight_id= query key and an empty value, so callers complete it by
	 * appending a fight id; for example, id 42 gives .../jisuan.html?goods_fight_id=42. It is
	 * built once, when the class loads, from whatever Define.apiBaseUrl holds at that moment.
	 */
	public static String fightResultUrl = Define.apiBaseUrl
			+ "/api/v2/mall/jisuan.html?goods_fight_id=";
	private String tag = this.getClass().getSimpleName();
	/**
	 * Every post and cancelRequests use this same Context, and AsyncHttpClient groups requests by
	 * the Context they were posted with.
	 */
	private Context context;
	private AsyncHttpClient httpClient;

	public TreasureProcessor(Context c)
	{
		this.context = c;
		httpClient = XAAHttpClient.getInstance();
	}

	public void cancelRequests(boolean mayInterruptIfRunning)
	{
		// This cancels only requests tagged with this processor's context. The posts below pass
		// the context, so they are cancelled here.
		httpClient.cancelRequests(context, mayInterruptIfRunning);
	}

	public void loadTreasureListByCat(
			JsonHttpResponseHandler uiCallbackHandler, String token,
			String limit, String page, int catId)
	{
		// TreeMap keeps its keys in ascending order (cat_id, limit, page, token), so
		// buildSignedParams always receives them in that order, whatever order the puts run in.
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("limit", limit);
		originalParams.put("page", page);
		// catId becomes its decimal text, so 7 gives "7". limit and page are passed on exactly as
		// the caller formatted them.
		originalParams.put("cat_id", catId + "");
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		// On null, nothing is posted and uiCallbackHandler is never invoked. The same check guards
		// every method below.
		if (params != null)
		{
			httpClient.post(context, Define.mallWishListUrl, params, uiCallbackHandler);
		}
	}

	public void loadFightList(JsonHttpResponseHandler uiCallbackHandler,
			String token)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallWishLotteryTopUrl, params,
					uiCallbackHandler);
		}
	}

	public void loadTreasureList(JsonHttpResponseHandler uiCallbackHandler,
			String token, String limit, String page)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("limit", limit);
		originalParams.put("page", page);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallWishLotteryListUrl, params,
					uiCallbackHandler);
		}
	}

	public void loadFightDetail(JsonHttpResponseHandler uiCallbackHandler,
			String token, String goodsFightId, String goodsId)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		// Both ids are sent as the caller's strings. TreeMap accepts null values, so a null id
		// still reaches buildSignedParams.
		originalParams.put("goods_fight_id", goodsFightId);
		originalParams.put("goods_id", goodsId);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallWishDetailUrl, params,
					uiCallbackHandler);
		}
	}

	public void loadFightMembers(JsonHttpResponseHandler uiCallbackHandler,
			String token, String goodsFightId, String limit, String page)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("goods_fight_id", goodsFightId);
		originalParams.put("limit", limit);
		originalParams.put("page", page);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			// Fight members come from Define.mallOrderListUrl, keyed by goods_fight_id and paged
			// with limit and page.
			httpClient.post(context, Define.mallOrderListUrl, params, uiCallbackHandler);
		}
	}

	public void joinFight(JsonHttpResponseHandler uiCallbackHandler,
			String token, String goodsFightId, String buyNum)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("goods_fight_id", goodsFightId);
		// buyNum is sent as buy_num text without any check, and the post goes to
		// Define.mallWishBuyCheckUrl.
		originalParams.put("buy_num", buyNum);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallWishBuyCheckUrl, params,
					uiCallbackHandler);
		}
	}

	public void loadFightRecords(JsonHttpResponseHandler uiCallbackHandler,
			String token, String goodsFightId, String limit, String page)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("goods_fight_id", goodsFightId);
		originalParams.put("limit", limit);
		originalParams.put("page", page);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallCodeMyListUrl, params, uiCallbackHandler);
		}
	}

	public void getDefaultAddress(JsonHttpResponseHandler uiCallbackHandler,
			String token)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallAddrDefaultUrl, params,
					uiCallbackHandler);
		}
	}

	public void loadFightStatus(JsonHttpResponseHandler uiCallbackHandler,
			String token, String goodsFightId)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("goods_fight_id", goodsFightId);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallAwardInfoUrl, params, uiCallbackHandler);
		}
	}

	public void getAddressList(JsonHttpResponseHandler uiCallbackHandler,
			String token, String limit, String page)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("limit", limit);
		originalParams.put("page", page);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallAddrListUrl, params, uiCallbackHandler);
		}
	}

	public void saveAddress(JsonHttpResponseHandler uiCallbackHandler,
			String token, String addrType, String consignee, String mobile,
			String province, String city, String district, String address,
			String isDefault, String addrId)
	{
		// Unlike the other methods, this map is built field by field. Only token is always
		// present, and each other field is added only when StringUtils.isNotEmpty accepts it, so
		// an empty argument leaves that key out of the request instead of sending it blank. For
		// example, passing only city "X" and addrId "5" sends just address_id, city and token.
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		if (StringUtils.isNotEmpty(addrType))
		{
			originalParams.put("addr_type", addrType);
		}
		if (StringUtils.isNotEmpty(consignee))
		{
			originalParams.put("consignee", consignee);
		}
		if (StringUtils.isNotEmpty(mobile))
		{
			originalParams.put("mobile", mobile);
		}
		if (StringUtils.isNotEmpty(province))
		{
			originalParams.put("province", province);
		}
		if (StringUtils.isNotEmpty(city))
		{
			originalParams.put("city", city);
		}
		if (StringUtils.isNotEmpty(district))
		{
			originalParams.put("district", district);
		}
		if (StringUtils.isNotEmpty(address))
		{
			originalParams.put("address", address);
		}
		if (StringUtils.isNotEmpty(isDefault))
		{
			originalParams.put("is_default", isDefault);
		}
		// addrId goes out as address_id, the same key that confirmFightAddress uses.
		if (StringUtils.isNotEmpty(addrId))
		{
			originalParams.put("address_id", addrId);
		}
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallAddrOptUrl, params, uiCallbackHandler);
		}
	}

	public void confirmFightAddress(JsonHttpResponseHandler uiCallbackHandler,
			String token, String goodsFightId, String addrId)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("goods_fight_id", goodsFightId);
		// addrId is sent as address_id, matching the key saveAddress uses, alongside
		// goods_fight_id.
		originalParams.put("address_id", addrId);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallAwardAddUrl, params, uiCallbackHandler);
		}
	}

	public void loadGoodsFights(JsonHttpResponseHandler uiCallbackHandler,
			String token, String goodsId, String limit, String page)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("limit", limit);
		originalParams.put("page", page);
		// goods_id is put last, but TreeMap orders it before limit, page and token.
		originalParams.put("goods_id", goodsId);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallWishLotteryHistoryListUrl, params,
					uiCallbackHandler);
		}
	}

	public void loadAwards(JsonHttpResponseHandler uiCallbackHandler,
			String token, String limit, String page)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("limit", limit);
		originalParams.put("page", page);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallMyWishListUrl, params, uiCallbackHandler);
		}
	}

	/**
	 * Sends exactly the same fields as loadAwards; only the target URL differs.
	 */
	public void loadRecords(JsonHttpResponseHandler uiCallbackHandler,
			String token, String limit, String page)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("limit", limit);
		originalParams.put("page", page);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallMyLutteryListUrl, params,
					uiCallbackHandler);
		}
	}

	public void getGameCoinConfig(JsonHttpResponseHandler uiCallbackHandler,
			String token)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.gameCoinConfUrl, params, uiCallbackHandler);
		}
	}

	public void placeOrder(JsonHttpResponseHandler uiCallbackHandler,
			String token, String goodsFightId, String goodsNum,
			String payType, String payAmount)
	{
		TreeMap<String, String> originalParams = new TreeMap<String, String>();
		originalParams.put("token", token);
		originalParams.put("goods_fight_id", goodsFightId);
		originalParams.put("goods_num", goodsNum);
		originalParams.put("pay_type", payType);
		// payAmount is sent under goods_amount and goodsNum under goods_num. All five values are
		// passed as the caller's strings, with no check or conversion.
		originalParams.put("goods_amount", payAmount);
		RequestParams params = ParamsUtils.buildSignedParams(originalParams,
				context);

		if (params != null)
		{
			httpClient.post(context, Define.mallOrderCreateUrl, params,
					uiCallbackHandler);
		}
	}
}
