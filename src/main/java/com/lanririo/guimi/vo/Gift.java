/*
 * Builds Gift objects from server JSON and filters and orders them for different screens.
 * parseJson maps one JSON object to a Gift; the list methods loop over an array with it, drop
 * entries by type and stock, and some sort the result with one of three comparators.
 * phraseForChatPage instead walks category groups and tags each gift with its group. Every list
 * method catches exceptions and returns the gifts collected before the failure.
 */
package com.lanririo.guimi.vo;


import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Gift {
	public static final int SORT_BY_DAYS = 1;
	public static final int SORT_BY_VALUES = 2;

	// 礼物种类 系统礼物
	public static final int TYPE_SYSTEM = 1;
	// 礼物种类 购买礼物
	public static final int TYPE_BUY = 2;
	// 语音聊天接通价格
	public static final int TYPE_VOICE_CALL_PRICE = 3;

	public int giftId;
	public String name;
	public int price;
	public int type;//系统礼物 1, 付费礼物 2,  语音聊天接通价格 3,
	public String sourceUrl;
	public String svgaUrl;
	public int ownAmount;

	public int sysAmount;
	public int exchangeRate;

	public int activityGiftAmount;
	public int day;
	public int todayHasSignIn;

	public int exchangedAmount;
	public int accountInAmount;
	public int allAmount;
	public int exchangeBaseAmount;
	public int isActive;
	public int giftType;
	public int giftLimitAmount;
	public long giftCutDownTime;
	public int isVip;// 是否为vip专属

	public String giftGroupTypeName;
	public int giftGroupType;
	// 分组 种类 1普通礼物 \n2.限时特惠\n3. 限量礼物\n4特效礼物

	public static final int GROUP_TYPE_COMMON = 1;
	public static final int GROUP_TYPE_LIMIT_TIME = 2;
	public static final int GROUP_TYPE_LIMIT_AMOUNT = 3;
	public static final int GROUP_TYPE_SPECIAL_EFFECTS = 4;

	public static Gift parseJson(JSONObject json) {
		Gift gift = new Gift();
		// optInt and optString do not throw for a missing key, so absent keys give 0 or an empty
		// string rather than failing the parse.
		gift.giftId = json.optInt("gift_id");
		gift.name = json.optString("gift_name");
		gift.sourceUrl = json.optString("gift_pic");
		gift.ownAmount = json.optInt("gift_balance");
		gift.price = json.optInt("gift_price");
		// type and giftType are both read from gift_type, so they hold the same value after
		// parseJson.
		gift.type = json.optInt("gift_type");
		gift.isVip = json.optInt("is_vip");
		gift.sysAmount = json.optInt("gift_reward_balance");
		// The exchange rate key depends on the type: system gifts use sys_gift_exchange_rate,
		// bought gifts present_gift_exchange_rate, and any other type leaves it 0.
		if (gift.type == TYPE_SYSTEM) {
			gift.exchangeRate = json.optInt("sys_gift_exchange_rate");
		} else if (gift.type == TYPE_BUY) {
			gift.exchangeRate = json.optInt("present_gift_exchange_rate");
		}
		gift.activityGiftAmount = json.optInt("gift_total");
		gift.day = json.optInt("1");
		gift.todayHasSignIn = json.optInt("sign_in");
		gift.exchangedAmount = json.optInt("gift_exchanged");
		gift.accountInAmount = json.optInt("gift_entry_frozen");
		gift.allAmount = json.optInt("gift_total");
		gift.exchangeBaseAmount = json.optInt("gift_exchange_base");
		gift.isActive = json.optInt("is_active");
		gift.giftType = json.optInt("gift_type");
		gift.giftLimitAmount = json.optInt("limit_gift_total");
		gift.giftCutDownTime = json.optLong("countdown_time");
		gift.svgaUrl = json.optString("svga_url");
		return gift;
	}

	/**
	 * Orders by total value, allAmount times price, highest first. Equal non-zero values fall back
	 * to higher price first: 2 at price 10 and 4 at price 5 both give 20, and the price-10 gift
	 * sorts first.
	 */
	public class GiftValueComparator implements Comparator<Gift> {

		@Override
		public int compare(Gift lhs, Gift rhs) {
			int lv = lhs.allAmount * lhs.price - rhs.allAmount * rhs.price;

			int diff = lhs.price - rhs.price;
			if (lv > 0) {
				return -1;
			} else if (lv < 0) {
				return 1;
			} else if (lv == 0) {
				// Reaching this branch means both products are equal, so checking lhs alone tells
				// whether both are zero.
				if (lhs.allAmount * lhs.price == 0) {
					// both values are zero: ascending by price
					if (diff > 0) {
						return 1;
					} else if (diff < 0) {
						return -1;
					}
					return 0;

				} else {
					if (lhs.price > rhs.price) {
						return -1;
					} else if (lhs.price < rhs.price) {
						return 1;
					}
					return 0;
				}

			}

			return 0;
		}

	}

	/**
	 * Sorts ascending by giftType, then ascending by price; giftType 1 at price 50 comes before
	 * giftType 2 at price 10.
	 */
	public class GiftShowTypeComparator implements Comparator<Gift> {

		@Override
		public int compare(Gift lhs, Gift rhs) {
			if (lhs.giftType > rhs.giftType) {
				return 1;
			} else if (lhs.giftType < rhs.giftType) {
				return -1;
			} else {
				if (lhs.price > rhs.price) {
					return 1;
				} else if (lhs.price < rhs.price) {
					return -1;
				} else {
					return 0;
				}
			}
		}

	}

	/**
	 * Ascending by day. Like the other comparators it is a non-static inner class, so it is
	 * created through a Gift instance.
	 */
	public class DayComparator implements Comparator<Gift> {

		@Override
		public int compare(Gift lhs, Gift rhs) {
			if (lhs.day > rhs.day) {
				return 1;
			} else if (lhs.day == rhs.day) {
				return 0;
			} else if (lhs.day < rhs.day) {
				return -1;
			}

			return 0;
		}

	}

	public static List<Gift> parseJsonArray(JSONArray jsonArray) {
		return parseJsonArray(jsonArray, 0);

	}

	public static List<Gift> parseJsonArray(JSONArray jsonArray, int type) {
		// type: SORT_BY_DAYS, SORT_BY_VALUES, or anything else for no sorting
		List<Gift> giftList = new ArrayList<>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				Gift gift = parseJson(jsonArray.getJSONObject(i));
				giftList.add(gift);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Sorting runs even after a parse failure, so a partial list is still ordered.
		switch (type) {

		case SORT_BY_DAYS:
			Collections.sort(giftList, new Gift().new DayComparator());
			break;
		case SORT_BY_VALUES:
			Collections.sort(giftList, new Gift().new GiftValueComparator());
			break;

		default:
			break;
		}
		return giftList;
	}

	/**
	 * 解析有数量的 用于背包
	 *
	 * @param jsonArray
	 * @return
	 */
	public static List<Gift> paseHasNumJsonArray(JSONArray jsonArray) {
		List<Gift> giftList = new ArrayList<>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				Gift gift = parseJson(jsonArray.getJSONObject(i));
				// System gifts with sysAmount 0 are dropped; every other gift, including
				// voice-call price entries, is kept.
				if (gift.type == TYPE_SYSTEM && gift.sysAmount == 0) {
					// 系统礼物为0不显示
				} else {
					giftList.add(gift);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return giftList;
	}

	/**
	 * 解析有数量的 用于聊天
	 *
	 * @param jsonArray
	 * @return
	 */
	public static List<Gift> paseHasNumForChatJsonArray(JSONArray jsonArray) {
		List<Gift> giftList = new ArrayList<>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				Gift gift = parseJson(jsonArray.getJSONObject(i));
				if (gift.type == TYPE_SYSTEM && gift.sysAmount == 0) {
					// 系统礼物为0不显示
				} else {
					if (gift.giftType != TYPE_VOICE_CALL_PRICE) {
						giftList.add(gift);

					}
				}
			}

			// The sort is inside the try, so if an entry fails to parse the partial list is
			// returned unsorted.
			Collections.sort(giftList, new Gift().new GiftShowTypeComparator());

		} catch (Exception e) {
			e.printStackTrace();
		}
		return giftList;
	}

	/**
	 * 解析有数量的 用于聊天
	 *
	 * @param array
	 * @return
	 */
	public static List<Gift> phraseForChatPage(JSONArray array) {
		return phraseForChatPage(array, true);
	}

	/**
	 * 解析有数量的 用于聊天
	 *
	 * @param array
	 * @param isShowSysGift
	 * @return
	 */
	public static List<Gift> phraseForChatPage(JSONArray array, boolean isShowSysGift) {
		List<Gift> giftList = new ArrayList<>();
		try {
			for (int i = 0; i < array.length(); i++) {
				JSONObject jsonObject = array.getJSONObject(i);
				// Each element is a category group; its type and name are copied onto every gift
				// in its gift_list.
				int giftGroupType = jsonObject.optInt("gift_cat_type");
				String giftGroupTypeName = jsonObject.optString("gift_cat_name");
				JSONArray jsonArray = jsonObject.optJSONArray("gift_list");
				if (jsonArray != null && jsonArray.length() > 0){
					for (int j = 0; j < jsonArray.length(); j++) {
						JSONObject jobj = jsonArray.optJSONObject(j);
						// optJSONObject gives null for a non-object entry, and parseJson on null
						// throws, ending the whole parse with the gifts gathered so far.
						Gift gift = parseJson(jobj);
						gift.giftGroupType = giftGroupType;
						gift.giftGroupTypeName = giftGroupTypeName;
						if (gift.type == TYPE_SYSTEM) {
							// System gifts need isShowSysGift true and a positive sysAmount; the
							// one-argument overload passes true.
							if(isShowSysGift && gift.sysAmount > 0) {
								// 系统礼物为0不显示
								giftList.add(gift);

							}
						} else {
							if (gift.giftType != TYPE_VOICE_CALL_PRICE) {
								giftList.add(gift);
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return giftList;
	}

	/**
	 * 解析有数量的，但是非系统礼物的 用于背包
	 *
	 * @param jsonArray
	 * @return
	 */
	public static List<Gift> paseNotSysJsonArray(JSONArray jsonArray) {
		List<Gift> giftList = new ArrayList<>();
		try {
			for (int i = 0; i < jsonArray.length(); i++) {
				Gift gift = parseJson(jsonArray.getJSONObject(i));
				// Keeps any type other than 1 and 3, so bought gifts and unknown types both pass.
				if (gift.type != TYPE_SYSTEM && gift.type != TYPE_VOICE_CALL_PRICE) {
					giftList.add(gift);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return giftList;
	}

}
