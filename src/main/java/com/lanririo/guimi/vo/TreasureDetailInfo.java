/*
 * Builds the detail view of one treasure draw from a single JSON object: base fields come from
 * TreasureInfo.parseInfo on the same object, then each optional key is copied only when present,
 * so absent keys leave field defaults. Prices in three currencies, share targets, join and award
 * state, detail images, SKU variants keyed by their spec-item combination and spec groups with
 * selectable items all end up in one Serializable object. parse never throws; any exception stops
 * filling and returns what was read so far.
 */
package com.lanririo.guimi.vo;

import com.lanririo.guimi.Define;
import com.lanririo.guimi.util.net.ParamsUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TreasureDetailInfo implements Serializable {
	
	/**
	 * Values stored in isJoin; parse sets isJoin to 1 whenever now_user_wish_count is non-zero.
	 */
	public static final int TREASURE_DETAIL_NO_JION=0;
	public static final int TREASURE_DETAIL_JION=1;
	
	/**
	 * Values compared against isAward, which parse copies from award_status unchanged.
	 */
	public static final int TREASURE_HAS_AWARD=1;
	public static final int TREASURE_NO_AWARD=0;
	public static final int TREASURE_AWARD_EXPIRED = 2;
	
	/**
	 * Values for saleStatus, copied from is_on_sale.
	 */
	public static final int TREASURE_IS_ON_SALE=1;
	public static final int TREASURE_IS_OFF_SALE=0;

	/**
	 * 夺宝基本信息   是必须的
	 */
	public TreasureInfo treasureBaseInfo;
	/**
	 * 夺宝小票图片地址
	 */
	public String photoSrc;	
	/**
	 * 详情图片
	 */
	public List<String>googdsDetailImgs=new ArrayList<>();

	/**
	 * 剩余参与人数
	 */
	public int residuePeople;
	/**
	 * 当前愿力
	 */
	public int currentWishNum;	
	/**
	 * 限制最大许愿力
	 */
	public int limitWihsNum;
	/**
	 * 0:没有参与   1：已经参与
	 */
	public int isJoin;
	/**
	 * 是否中奖
	 */
	public int isAward;
	
	public String awardString;

	/**
	 * 当前是否上架
	 */
	public int saleStatus;
	
	/**
	 * 爱易币（游戏币）单价
	 */
	public int gameCoinUnitPrice;
	/**
	 * 爱币（零钱）单价
	 */
	public int aiaiBeansUnitPrice;
	/**
	 * 愿力币单价
	 */
	public int wishCountUnitPrice;
	/**
	 * 话题id
	 */
	public String shareTopicId;
	
	/**
	 * feedid
	 * */
	public String shareFeedId;
	/**
	 * 话题名字
	 */
	public String shareTopicTitle;
	
	public String nextGoodsFightId;
	
	/**
	 * 下期商品ID
	 */
	public int nextGoodsFight;
	
	/**
	 * 是否分享
	 */
	public boolean shareStatus;
	
	public String activeNeedNum;

	//规格集合
	public Map<String ,GoodsSkuBean> skuMap = new HashMap<>();
	//types_sku
	public List<GoodsSpecBean> goodsSpecBeanList = new ArrayList<>();


	/**
	 * 当前参与者是否已经下过单
	 */
	public boolean isBuy = false;
	/**
	 * 商品的价格
	 */
	public String goodsPrice = "";
	
	
	public static TreasureDetailInfo parse(JSONObject obj){
		TreasureDetailInfo detail = new TreasureDetailInfo();
		
		try {
			// treasureBaseInfo is filled from this same top-level object, so keys such as goods_id
			// and countdown_time are read there, not in this method.
			detail.treasureBaseInfo=TreasureInfo.parseInfo(obj);
			if(obj.has("limit_num")){
				detail.limitWihsNum = obj.optInt("limit_num") ;
			}
			if(obj.has("pic_id")){
				// The image address is the configured download prefix followed by pic_id, then
				// passed through ParamsUtils.appendCommonQuery.
				detail.photoSrc= ParamsUtils.appendCommonQuery(Define.downloadPicPathUrl + obj.optString("pic_id"));
			}
			if(obj.has("residue_people")){
				detail.residuePeople = obj.optInt("residue_people") ;
			}
			if(obj.has("now_user_wish_count")){
				detail.currentWishNum = obj.optInt("now_user_wish_count") ;
				// isJoin is derived rather than read: now_user_wish_count 3 gives currentWishNum 3
				// and isJoin 1, while 0 gives isJoin 0; without the key isJoin keeps 0.
				if(obj.optInt("now_user_wish_count")==0){
					detail.isJoin = 0 ;
				}else{
					detail.isJoin = 1 ;
				}
			}
			if(obj.has("award_status")){
				detail.isAward = obj.optInt("award_status") ;
			}
			if(obj.has("award_status_text")){
				detail.awardString=obj.optString("award_status_text");
			}
			
			if(obj.has("game_coin")){
				detail.gameCoinUnitPrice = obj.optInt("game_coin") ;
			}
			if(obj.has("aiai_coin")){
				detail.aiaiBeansUnitPrice = obj.optInt("aiai_coin") ;
			}
			if(obj.has("wish_coin")){
				detail.wishCountUnitPrice = obj.optInt("wish_coin") ;
			}
			if(obj.has("share_topic_id")){
				detail.shareTopicId = obj.optString("share_topic_id") ;
			}
			if(obj.has("share_feed_id")){
				detail.shareFeedId = obj.optString("share_feed_id") ;
			}
			if(obj.has("share_topic_title")){
				detail.shareTopicTitle = obj.optString("share_topic_title") ;
			}
			if(obj.has("next_goods_fight_id")){
				detail.nextGoodsFightId = obj.optString("next_goods_fight_id") ;
			}
			
			if(obj.has("next_goods_fight")){
				detail.nextGoodsFight = obj.optInt("next_goods_fight") ;
			}
			
			if(obj.has("share_status")){
				// Only the value 1 counts as shared; 0, 2 or a non-numeric value give false.
				detail.shareStatus = obj.optInt("share_status")==1?true:false ;
			}
			
			//添加成功惊叹号的参与人数
			if(obj.has("active_need_people")){
				detail.activeNeedNum = obj.optString("active_need_people") ;
			}
			//是否上架
			if(obj.has("is_on_sale")){
				detail.saleStatus = obj.optInt("is_on_sale");
			}
			if(obj.has("goods_detai_imgs")){
				JSONArray array=obj.optJSONArray("goods_detai_imgs");
				if(array!=null){
					for(int i=0;i<array.length();i++){
						try{
							// Each element is added as a string, keeping the array's order.
							detail.googdsDetailImgs.add(array.optString(i));
						}catch(Exception e){
							continue;
						}
					}
				}
			}
			if (obj.has("is_buy")) {
				// Only 1 marks the current user as having ordered; other values or an absent key
				// leave false.
				detail.isBuy = obj.optInt("is_buy") == 1;
			}

			//sku对象
			if (obj.has("goods_sku_list")) {
				GoodsSkuBean goodsSkuBean;
				JSONArray skuArray = obj.optJSONArray("goods_sku_list");
				for (int k = 0; k < skuArray.length(); k++) {
					goodsSkuBean = new GoodsSkuBean();
					JSONObject skuObj = skuArray.optJSONObject(k);
					goodsSkuBean.id = skuObj.optString("goods_id");
					goodsSkuBean.skuId = skuObj.optString("goods_sku_id");
					goodsSkuBean.key = skuObj.optString("key");
					goodsSkuBean.keyName = skuObj.optString("key_name");
					goodsSkuBean.price = skuObj.optString("price");
					// Keyed by the spec-item combination string, so a later SKU with an equal key
					// replaces the earlier one, and a SKU without key is stored under the empty
					// string.
					detail.skuMap.put(goodsSkuBean.key,goodsSkuBean);
				}
			}
			//goods_spec
			if (obj.has("goods_spec_list")) {
				GoodsSpecBean goodsSpecBean;
				JSONArray specArray = obj.optJSONArray("goods_spec_list");
				for (int k = 0; k < specArray.length(); k++) {
					goodsSpecBean = new GoodsSpecBean();
					JSONObject specObj = specArray.optJSONObject(k);
					goodsSpecBean.specName = specObj.optString("spec_name");
					JSONArray itemArray = specObj.optJSONArray("spec_item_list");
					for (int j = 0; j < itemArray.length(); j++) {
						GoodsSpecBean.SpecItem item = new GoodsSpecBean.SpecItem();
						item.itemId = itemArray.optJSONObject(j).optInt("item_id");
						item.itemName = itemArray.optJSONObject(j).optString("item_name");
						// Any positive is_selected marks the item selected; 0, negatives or a
						// missing key do not.
						if(itemArray.optJSONObject(j).optInt("is_selected") > 0){
							item.isSelected = true;
						}else{
							item.isSelected =false;
						}

						goodsSpecBean.specItemList.add(item);
					}
					// Spec groups keep the order of goods_spec_list, and items keep the order of
					// spec_item_list within each group.
					detail.goodsSpecBeanList.add(goodsSpecBean);
				}

			}
			//goodsPrice
			if(obj.has("goods_price")){
				detail.goodsPrice = obj.optString("goods_price");
			}

		} catch (Exception e) {
		}
		// Never null; after a parse exception it holds only fields set before the failure, and
		// treasureBaseInfo stays null if parseInfo itself failed.
		return detail;
	}

	/**
	 * One purchasable variant read from goods_sku_list; every field is a string, with price kept
	 * exactly as the server sent it.
	 */
	public static class GoodsSkuBean implements Serializable{

		//格式如："4;6",其中"4"和"6"为spec_item_id,分号分隔
		public String key;
		/**
		 * 规格类型名称
		 * 格式："颜色:蓝色;尺寸8"
		 */
		public String keyName;
		public String skuId;
		/**
		 * id goodID
		 */
		public String id;
		//价格
		public String price;


	}

	/**
	 * One spec group such as colour or size, named by specName with its options in specItemList.
	 */
	public static class GoodsSpecBean implements Serializable {
		public String specName;
		public List<SpecItem> specItemList = new ArrayList<>();


		public static class SpecItem implements Serializable {
			public int itemId;
			public String itemName;
			public boolean isSelected;//是否选中颜色或尺寸等

		}

	}
}
