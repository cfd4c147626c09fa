/*
 * Wraps the mall endpoints: goods categories and lists, goods details, the shopping cart, order
 * confirmation and creation, order lists and details, receipt or cancellation, and per-status
 * order counts. Every request method fills a key-sorted TreeMap with the access token and its own
 * arguments as strings, then passes it through ParamsOkhttpUtils.genParams. It then calls the
 * matching MallService method on a proxy from the shared Retrofit instance and subscribes the
 * caller's NetSubscriber after RxHelper.singleModeThread(). Several methods choose which keys to
 * send from a mode argument (source or action). The void wrappers fix that argument and fill
 * unused parameters with placeholders that are never sent. Each subscriber is kept in
 * mSubscription and returned for cancelling.
 */
package com.lanririo.guimi.net.retrofit.api;

import android.text.TextUtils;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.net.BaseInfoModel;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.ParamsOkhttpUtils;
import com.lanririo.guimi.net.RetrofitFactory;
import com.lanririo.guimi.net.RxHelper;
import com.lanririo.guimi.net.retrofit.service.MallService;
import com.lanririo.guimi.util.LogUtils;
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

import java.math.BigDecimal;
import java.util.TreeMap;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

public class MallServiceApi {
    /**
     * Collects every subscriber started here, so unsubscribing it cancels all pending mall
     * requests of this instance at once.
     */
    CompositeSubscription mSubscription = new CompositeSubscription();

    /*
    * 获取商城商品分类
    * */
    public Subscription getMallGoodsKinds(NetSubscriber<MallGoodsKinds> subscriber) {
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        // A new MallService proxy is built from the shared Retrofit instance on every call.
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        // Subscribing starts the request. The same subscriber is then kept in mSubscription and
        // returned, so the caller can cancel this request alone.
        apiService.getMallGoodsKinds(jsonData).compose(RxHelper.<MallGoodsKinds>singleModeThread())
                .subscribe(subscriber);

        mSubscription.add(subscriber);
        return subscriber;
    }

    /*
   * 通过分类ID获取分类商品整列
   * @param cat_id  分类ID
   * @return StagingMallGoodsList
   * */
    public Subscription getGoodsListByClass(String cat_id,int page,int limit,NetSubscriber<StagingMallGoodsList> subscriber) {
        // All four keys are always sent; a null cat_id is stored as a null value, which TreeMap
        // allows.
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        para.put("limit", "" + limit);
        para.put("page", "" + page);
        para.put("cat_id", cat_id);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        apiService.getMallGoodsListByClass(jsonData).compose(RxHelper.<StagingMallGoodsList>singleModeThread())
                .subscribe(subscriber);

        mSubscription.add(subscriber);
        return subscriber;
    }

    /*
    * 通过商品ID获取购买商品信息。
    *
    * @param goods_id 商品ID
    *
    * @return StagingGoodsDetail
    *
    * */
    public Subscription getStagingGoodsDetail(String goods_id, NetSubscriber<StagingGoodsDetail> subscriber) {
        // goods_id is put before the token, but the TreeMap orders keys itself, so insertion order
        // has no effect on what genParams receives.
        TreeMap<String, String> para = new TreeMap<>();
        para.put("goods_id", goods_id);
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        apiService.getStagingGoodsDetail(jsonData).compose(RxHelper.<StagingGoodsDetail>singleModeThread()).
                subscribe(subscriber);
        mSubscription.add(subscriber);
        return subscriber;
    }

    /*
*
* 获取交易订单列表
* @param page 请求页码
* @param limit 请求每页的长度
* */
    public Subscription getGoodsOrderList(int page, int limit, NetSubscriber<GoodsOrderList> subscriber) {
        // Unlike the cart and order-list calls, which fix limit at 20, this one takes limit from
        // the caller.
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        para.put("limit", "" + limit);
        para.put("page", "" + page);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        apiService.getGoodsOrderList(jsonData).compose(RxHelper.<GoodsOrderList>singleModeThread())
                .subscribe(subscriber);

        // As in every method here, the subscriber is added to mSubscription only after
        // subscribing, so the request is already running when it is recorded.
        mSubscription.add(subscriber);
        return subscriber;
    }

    /*
    * 获取商品包裹的详细信息
    * @param goods_order_no 商品订单编号
    * */
    public Subscription getGoodsOrderInfo(String goods_order_no,NetSubscriber<GoodsOrderInfo> subscriber){
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        // The goods order number is sent under the key order_no, the same key the mall order calls
        // use.
        para.put("order_no", goods_order_no);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        // The parameter string is logged before the request is made, so it appears in the log even
        // if the call later fails.
        LogUtils.info("sss","jsonData:"+jsonData);
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        apiService.getGoodsOrderInfo(jsonData).compose(RxHelper.<GoodsOrderInfo>singleModeThread())
                .subscribe(subscriber);
        mSubscription.add(subscriber);
        return subscriber;
    }

    /*
      * 立即购买确认订单页面 source 1为立即购买，2为购买电商购物车
      * @return GoodsOrderConfirmData
      * */
    public Subscription confirmGoodsOrder(String goods_sku_id, int num,int source, NetSubscriber<GoodsOrderConfirmData> subscriber) {
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        // Only source 1 sends the SKU and quantity. Any other source sends just token and source,
        // and goods_sku_id and num are ignored. Example: source 1, SKU "s1" and num 3 give
        // goods_num "3" and source "1".
        if (source==1) {
            para.put("goods_sku_id", goods_sku_id);
            para.put("goods_num", "" + num);
        }
        para.put("source", ""+source);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        LogUtils.info("sss","jsonData:"+jsonData);
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        apiService.confirmGoodsOrder(jsonData).compose(RxHelper.<GoodsOrderConfirmData>singleModeThread())
                .subscribe(subscriber);
        mSubscription.add(subscriber);
        return subscriber;
    }

    /***
     * 将物品添加到购物车
     *
     * @param goods_sku_id      goods_sku_id
     * @param num               购买数量
     */
    public Subscription addGoodsToShoppingCart(String goods_sku_id, int num, NetSubscriber<AddShoppingCartResponseInfo> subscriber) {
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        para.put("goods_sku_id", goods_sku_id);
        // num is sent as its decimal text without a range check, so 0 or a negative count reaches
        // the server unchanged.
        para.put("num", "" + num);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        LogUtils.info("sss", "jsonData:" + jsonData);
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        apiService.addGoodsToShoppingCart(jsonData).compose(RxHelper.<AddShoppingCartResponseInfo>singleModeThread())
                .subscribe(subscriber);
        mSubscription.add(subscriber);
        return subscriber;
    }

    /***
     * 获取购物车中的商品列表
     * @param page       页码
     * @return ShoppingCartInfo
     */
    public Subscription getShoppingCartGoodsList(int page, NetSubscriber<ShoppingCartInfo> subscriber) {
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        // The page size is fixed at 20 here, so the caller only chooses the page.
        para.put("limit", "20");
        para.put("page", "" + page);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        LogUtils.info("sss", "jsonData:" + jsonData);
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        apiService.getShoppingCartGoodsList(jsonData).compose(RxHelper.<ShoppingCartInfo>singleModeThread())
                .subscribe(subscriber);
        mSubscription.add(subscriber);
        return subscriber;
    }

    /***
     *
     * @param action  操作方式： 1，表示为选中或取消；2，表示为删除；3，表示为修改数量
     * @param goods_sku_id  action等于2或3时为必传项
     * @param num  action等于3时为必传项
     * @param is_selected   action等于1时为必传项
     */
    public Subscription updateShoppingCartGoodsInfo(int action, String goods_sku_id, int num,
                                                    int is_selected, NetSubscriber<UpdateShoppintCartResponseInfo> subscriber) {
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        para.put("action", ""+action);
        // Action 1 always sends is_selected and adds goods_sku_id only when that value is neither
        // null nor empty. Any action other than 1, 2 or 3 sends only token and action. For
        // example, action 3 with SKU "s1" and num 4 yields action "3", goods_sku_id "s1" and num
        // "4".
        if (action==1){
            para.put("is_selected",""+is_selected);
            if (!TextUtils.isEmpty(goods_sku_id)){
                para.put("goods_sku_id",goods_sku_id);
            }
        } else if (action==2||action==3){
            // For actions 2 and 3 the SKU is always put, even when null or empty, unlike action 1.
            para.put("goods_sku_id",goods_sku_id);
            if (action==3){
                para.put("num",""+num);
            }
        }
        String jsonData = ParamsOkhttpUtils.genParams(para);
        LogUtils.info("sss", "jsonData:" + jsonData);
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        apiService.updateShoppingCartGoodsInfo(jsonData).compose(RxHelper.<UpdateShoppintCartResponseInfo>singleModeThread())
                .subscribe(subscriber);
        mSubscription.add(subscriber);
        return subscriber;
    }

    /*
    * 通过是否选中商品的对购物车商品对其进行更新操作
    * @param is_selected 0,未选中商品；1，选中商品
    * */
    public void updateShoppingCartGoodsInfoBySelect(int is_selected,String goods_sku_id,NetSubscriber<UpdateShoppintCartResponseInfo> subscriber){
        // Passing 0 for num is harmless because action 1 never sends num; an empty or null SKU
        // leaves goods_sku_id out of the request.
        updateShoppingCartGoodsInfo(1,goods_sku_id,0,is_selected,subscriber);
    }
    /*
    * 通过删除商品的对购物车商品对其进行更新操作
    * */
    public void updateShoppingCartGoodsInfoByDelete(String goods_sku_id,NetSubscriber<UpdateShoppintCartResponseInfo> subscriber){
        // num 0 and is_selected -1 are placeholders; action 2 sends neither.
        updateShoppingCartGoodsInfo(2,goods_sku_id,0,-1,subscriber);
    }
    /*
    * 通过改变商品的数量的对购物车商品对其进行更新操作
    * */
    public void updateShoppingCartGoodsInfoByChangeAmount(String goods_sku_id,int goods_num,NetSubscriber<UpdateShoppintCartResponseInfo> subscriber){
        // is_selected -1 is a placeholder that action 3 never sends.
        updateShoppingCartGoodsInfo(3,goods_sku_id,goods_num,-1,subscriber);
    }

    /*
    * 获取订单列表
    * @param page 页码
    * @param order_type 1，待支付；2，待收货；6，待评价；5，全部订单
    *
    * @return MallOrderList
    *
    * */
    public Subscription getMallOrderList(int order_type,int page, NetSubscriber<MallOrderList> subscriber) {
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        // limit is fixed at 20; order_type is sent as given, without checking it against the
        // listed values.
        para.put("limit", "20");
        para.put("page","" + page);
        para.put("order_type",""+order_type);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        LogUtils.info("sss", "jsonData:" + jsonData);
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        apiService.getStagingMallOrderList(jsonData).compose(RxHelper.<MallOrderList>singleModeThread())
                .subscribe(subscriber);
        mSubscription.add(subscriber);
        return subscriber;
    }

    /*
       * 获取订单详情
       *
       * @param order_no 订单号
       *
       * @return  MallOrderDetailInfo
       * */
    public Subscription getMallOrderDetail(String order_no, NetSubscriber<MallOrderDetailInfo> subscriber) {
        // order_no is sent as given; a null one stays a null map value, which TreeMap accepts.
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        para.put("order_no", order_no);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        LogUtils.info("sss", "jsonData:" + jsonData);
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        apiService.getStagingMallOrderDetail(jsonData).compose(RxHelper.<MallOrderDetailInfo>singleModeThread())
                .subscribe(subscriber);
        mSubscription.add(subscriber);
        return subscriber;
    }

    /*
    * 创建发货订单的方式
    * @param source
    * @param order_amount 订单总价
    * @param goods_sku_id 商品ID，如果是立即购买这个字段必传
    * @param goods_num 购买产品数量，同样，立即购买必传，未立即购买不传
    * @param address_id 收货地址ID
    *
    * @return  MallOrderInfo
    * */
    public Subscription createMallOrder(int source,double order_amount,String goods_sku_id,int goods_num,String address_id,NetSubscriber<MallOrderInfo> subscriber) {
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        // source is sent as its decimal text. The amount then goes through BigDecimal.valueOf,
        // which uses the double's shortest text, so 12.5 stays "12.5" and 99.0 becomes "99".
        // toPlainString is needed because stripping 100.0 gives 1E+2, which it writes as "100".
        para.put("source", ""+source);
        // Whole amounts are sent without a decimal part; fractional amounts keep their digits.
        para.put("order_amount", BigDecimal.valueOf(order_amount).stripTrailingZeros().toPlainString());
        // SKU and quantity are sent only for a positive quantity, so a quantity of 0 or less omits
        // both keys whatever the source. Through string concatenation, a null goods_sku_id or
        // address_id is sent as the text "null".
        if (goods_num>0){
            para.put("goods_sku_id", ""+goods_sku_id);
            para.put("goods_num", ""+goods_num);
        }
        para.put("address_id", ""+address_id);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        LogUtils.info("sss", "jsonData:" + jsonData);
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        apiService.createMallOrder(jsonData).compose(RxHelper.<MallOrderInfo>singleModeThread())
                .subscribe(subscriber);
        mSubscription.add(subscriber);
        return subscriber;
    }

    /*
    * 从立即购买到下单
    * @param order_amount 订单总价
    * @param goods_sku_id 商品ID，如果是立即购买这个字段必传
    * @param goods_num 购买产品数量，同样，立即购买必传，未立即购买不传
    * @param address_id 收货地址ID
    *
    * @return  MallOrderInfo
    * */
    public void createMallOrderFromBuyNow(double order_amount,String goods_sku_id, int goods_num, String address_id, NetSubscriber<MallOrderInfo> subscriber){
        // If goods_num is 0 or less, createMallOrder drops the SKU and quantity even though source
        // is 1.
        createMallOrder(1,order_amount,goods_sku_id,goods_num,address_id,subscriber);
    }
    /*
   * 从购物车到下单
   * @param order_amount 订单总价
   * @param address_id 收货地址ID
   *
   * @return  MallOrderInfo
   * */
    public void createMallOrderFromShoppingCart(double order_amount,String address_id, NetSubscriber<MallOrderInfo> subscriber){
        // The "0" SKU and zero quantity are never sent, because createMallOrder only adds them for
        // a positive quantity.
        createMallOrder(2,order_amount,"0",0,address_id,subscriber);
    }

    /*
    * 确认收货
    *
    * @param order_no 货物订单号
    * @param action 1为取消订单，2为确认收货
    * */
    public Subscription confirmReceiveGoods(String order_no,int action, NetSubscriber<BaseInfoModel> subscriber){
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        para.put("order_no",order_no);
        // action goes out as its decimal text with no check, so values other than 1 or 2 reach the
        // server unchanged.
        para.put("action",""+action);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        LogUtils.info("sss","jsonData:"+jsonData);
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        apiService.confirmReceiveGoods(jsonData).compose(RxHelper.<BaseInfoModel>singleModeThread())
                .subscribe(subscriber);
        mSubscription.add(subscriber);
        return subscriber;
    }

    /*
       * 返回不同状态订单的数量
       *
       * @return  DifferentStatusOrderAmountInfo
       * */
    public Subscription getTheNumberOfDifferentOrderStatus(NetSubscriber<DifferentStatusOrderAmountInfo> subscriber) {
        // Only the token is sent; the counts for every order status come back in one
        // DifferentStatusOrderAmountInfo.
        TreeMap<String, String> para = new TreeMap<>();
        String token = AccountHandler.getInstance().getAccessToken();
        para.put("token", token);
        String jsonData = ParamsOkhttpUtils.genParams(para);
        LogUtils.info("sss", "jsonData:" + jsonData);
        MallService apiService = RetrofitFactory.getInstance().getmRetrofit().create(MallService.class);
        apiService.getTheNumberOfDifferentOrderStatus(jsonData).compose(RxHelper.<DifferentStatusOrderAmountInfo>singleModeThread())
                .subscribe(subscriber);
        mSubscription.add(subscriber);
        return subscriber;
    }
}
