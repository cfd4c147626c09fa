/*
 * Declares the Retrofit endpoints for the mall: categories, goods lists and details, the shopping
 * cart, order confirmation and creation, order counts by status, receipt confirmation, and order
 * lists and details. Every method posts a single form-encoded field named data, marked NonNull,
 * and returns an RxJava Observable of the typed reply. Two families of order paths exist: the
 * mall/order ones and the plain order ones, each with its own response types, so a caller must
 * pick the family that matches the order it holds.
 */
package com.lanririo.guimi.net.retrofit.service;

import android.support.annotation.NonNull;

import com.lanririo.guimi.net.BaseInfoModel;
import com.lanririo.guimi.vo.gson.AddShoppingCartResponseInfo;
import com.lanririo.guimi.vo.gson.DifferentStatusOrderAmountInfo;
import com.lanririo.guimi.vo.gson.GoodsOrderConfirmData;
import com.lanririo.guimi.vo.gson.GoodsOrderInfo;
import com.lanririo.guimi.vo.gson.GoodsOrderList;
import com.lanririo.guimi.vo.gson.MallGoodsKinds;
import com.lanririo.guimi.vo.gson.MallOrderDetailInfo;
import com.lanririo.guimi.vo.gson.MallOrderInfo;
import com.lanririo.guimi.vo.gson.MallOrderList;
import com.lanririo.guimi.vo.gson.ShoppingCartInfo;
import com.lanririo.guimi.vo.gson.StagingGoodsDetail;
import com.lanririo.guimi.vo.gson.StagingMallGoodsList;
import com.lanririo.guimi.vo.gson.UpdateShoppintCartResponseInfo;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface MallService {
    /**
     * 获取商品分类
     */
    @FormUrlEncoded
    @POST("/api/v2/goods/category")
    Observable<MallGoodsKinds> getMallGoodsKinds(@Field("data") @NonNull String content);

    /**
     * 按分类获取商品列表
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/goods/list")
    Observable<StagingMallGoodsList> getMallGoodsListByClass(@Field("data") @NonNull String content);

    /**
     * 获取单个商品的详情
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/goods/detail")
    Observable<StagingGoodsDetail> getStagingGoodsDetail(@Field("data") @NonNull String content);

    /**
     * 加入购物车
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/cart/add")
    Observable<AddShoppingCartResponseInfo> addGoodsToShoppingCart(@Field("data") @NonNull String content);

    /**
     * 更新购物车
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/cart/modify")
    Observable<UpdateShoppintCartResponseInfo> updateShoppingCartGoodsInfo(@Field("data") @NonNull String content);

    /**
     * 查询购物车里的商品
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/cart/list")
    Observable<ShoppingCartInfo> getShoppingCartGoodsList(@Field("data") @NonNull String content);

    /**
     * 确认商城订单信息
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/order/confirm_mall_order")
    Observable<GoodsOrderConfirmData> confirmGoodsOrder(@Field("data") @NonNull String content);

    /**
     * 创建商城订单
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/order/create_order")
    Observable<MallOrderInfo> createMallOrder(@Field("data") @NonNull String content);

    /**
     * Returns how many orders sit in each status, for example to show badge counts.
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/order/order_count")
    Observable<DifferentStatusOrderAmountInfo> getTheNumberOfDifferentOrderStatus(@Field("data") @NonNull String content);

    /**
     * Marks goods as received through the general update_order_info path. The reply is only
     * BaseInfoModel, so it carries no order data beyond the base fields.
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/order/update_order_info")
    Observable<BaseInfoModel> confirmReceiveGoods(@Field("data") @NonNull String content);

    /**
     * Uses the order/buy path rather than mall/order, and its result is parsed as GoodsOrderList
     * instead of MallOrderList.
     */
    @FormUrlEncoded
    @POST("/api/v2/order/buy/list")
    Observable<GoodsOrderList> getGoodsOrderList(@Field("data") @NonNull String content);

    /**
     * Reads a single order from the plain order family, paired with getGoodsOrderList.
     */
    @FormUrlEncoded
    @POST("/api/v2/order/info")
    Observable<GoodsOrderInfo> getGoodsOrderInfo(@Field("data") @NonNull String content);

    /**
     * Lists mall orders from the mall/order family as MallOrderList.
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/order/order_list")
    Observable<MallOrderList> getStagingMallOrderList(@Field("data") @NonNull String content);

    /**
     * Reads one mall order's detail, paired with getStagingMallOrderList.
     */
    @FormUrlEncoded
    @POST("/api/v2/mall/order/order_info")
    Observable<MallOrderDetailInfo> getStagingMallOrderDetail(@Field("data") @NonNull String content);

}
