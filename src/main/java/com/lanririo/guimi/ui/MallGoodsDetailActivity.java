/*
 * Shows one mall product. onCreate binds views, sizes the image pager, wires click handlers and
 * then requests the product detail by the ID carried in the launching intent. When the request
 * succeeds, fillData stores the result in goodsDetail and builds the swipeable header images, the
 * price texts, the cart badge and a stack of description images. Clicks on the add-to-cart and
 * staging-buy controls open a purchase dialog only after goodsDetail has been filled. The cart
 * badge is refreshed from the shared account count on resume, after data loads and when that
 * dialog closes.
 */
package com.lanririo.guimi.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.net.NetSubscriber;
import com.lanririo.guimi.net.retrofit.api.MallServiceApi;
import com.lanririo.guimi.ui.dialog.StagingGoodsBuyDialog;
import com.lanririo.guimi.ui.widget.AiAiPagerIndicator;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.AdsPagerAdapter;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.vo.gson.StagingGoodsDetail;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class MallGoodsDetailActivity extends BaseActionBarActivity implements View.OnClickListener {
    /**
     * Set from the intent extra in initData; the empty default only holds until then.
     */
    private String goodsId = "";
    /**
     * Header pager pages, rebuilt by fillData on each call and handed to the adapter as its page
     * list.
     */
    private List<View> pageViews = new ArrayList<>();

    @BindView(R.id.amgd_viewpager)
    ViewPager amgdViewpager;
    @BindView(R.id.amgd_viewpager_indicator)
    AiAiPagerIndicator amgdViewpagerIndicator;
    @BindView(R.id.amgd_tv_title)
    TextView amgdTvTitle;
    @BindView(R.id.amgd_tv_coupon_tips)
    TextView amgdtvCoupon;
    @BindView(R.id.amgd_tv_current_price)
    TextView amgdTvCurrentPrice;
    @BindView(R.id.amgd_tv_original_price)
    TextView amgdTvOriginalPrice;
    @BindView(R.id.amgd_tv_staging_month_price)
    TextView amgdTvStagingMonthPrice;
    @BindView(R.id.amgd_layout_desc)
    LinearLayout amgdLayoutDesc;

    @BindView(R.id.amgd_img_shopping_cart)
    ImageView amgdImgShoppingCart;
    @BindView(R.id.amgd_tv_shopping_cart_number)
    TextView amgdTvShoppingCartNumber;
    @BindView(R.id.amgd_tv_add_to_shopping_cart)
    TextView amgdTvAddToShoppingCart;
    @BindView(R.id.amgd_tv_staging_price)
    TextView amgdTvStagingPrice;
    @BindView(R.id.amgd_layout_staging_buy)
    LinearLayout amgdLayoutStagingBuy;
    @BindView(R.id.amgd_layout_desc_image)
    LinearLayout amgdLayoutDescImage;
    @BindView(R.id.amgd_layout_original_price)
    RelativeLayout amgdLayoutOriginalPrice;
    @BindView(R.id.amgd_layout_shopping_cart)
    RelativeLayout amgdLayoutShoppingCart;
    @BindView(R.id.amgd_view_splte_line)
    View amgdViewSplteLine;

    /**
     * The extra key used here must stay identical to the one initData reads back.
     */
    public static Intent buildIntent(Context context, String goodsId) {
        Intent intent = new Intent(context, MallGoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding has to follow setContentView and precede initView, which reads the pager's
        // layout params; initData comes last because its callback writes to the bound views.
        setContentView(R.layout.activity_mall_goods_detail);
        ButterKnife.bind(this);
        this.initView();
        initActionBar();
        this.initEvent();
        this.initData();
    }

    void initActionBar() {
        this.getTitleBar().display(2);
        // The left title-bar button finishes the activity, returning to whatever launched it.
        this.getTitleBar().getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MallGoodsDetailActivity.this.finish();
            }
        });
        this.getTitleBar().getTitleText().setText("商品详情");
    }

    /**
     * 填充视图控件
     */
    void initView() {
        // The cast assumes the pager's parent is a RelativeLayout. The pager height becomes 80% of
        // screen width, so a screen 1080 px wide gives (int)(864.0) = 864 px.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) amgdViewpager.getLayoutParams();
        layoutParams.height = (int) (Tools.getScreenSize(GuimiApplication.getInstance()).x * 0.8);
        amgdViewpager.setLayoutParams(layoutParams);
    }

    /**
     * 填充控件行为
     */
    void initEvent() {
        amgdLayoutShoppingCart.setOnClickListener(this);
        amgdTvAddToShoppingCart.setOnClickListener(this);
        amgdLayoutStagingBuy.setOnClickListener(this);
    }

    /**
     * 填充数据
     */
    void initData() {
        // A missing extra leaves goodsId null, and that value is passed to the request as is.
        goodsId = getIntent().getStringExtra("goods_id");
        // The false argument is a NetSubscriber constructor option. A successful response goes to
        // fillData, and a failure message string is shown as a long toast.
        new MallServiceApi().getStagingGoodsDetail(goodsId, new NetSubscriber<StagingGoodsDetail>(false) {
            @Override
            public void onFailed(Throwable e) {
            }

            @Override
            public void onFailed(String failureMsg) {
                Toast.makeText(MallGoodsDetailActivity.this, failureMsg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(StagingGoodsDetail apiResponse) {
                fillData(apiResponse);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reads the shared cart count each time the screen returns to the foreground, for example
        // after the cart screen opened from onClick. A count of 10 or more uses the multiple
        // background and 1 to 9 the single one; 0 or less hides the badge.
        if (AccountHandler.getInstance().getShoppingCartCount() > 0) {
            if(AccountHandler.getInstance().getShoppingCartCount() > 9){
                amgdTvShoppingCartNumber.setBackgroundResource(R.drawable.shape_mall_red_point_multiple_bg);
            }else{
                amgdTvShoppingCartNumber.setBackgroundResource(R.drawable.shape_mall_red_point_single_bg);
            }
            amgdTvShoppingCartNumber.setText(AccountHandler.getInstance().getShoppingCartCount() + "");
            amgdTvShoppingCartNumber.setVisibility(View.VISIBLE);
        } else {
            amgdTvShoppingCartNumber.setVisibility(View.GONE);
        }
    }

    /**
     * Both are null until the first successful detail response; selectGoodsParams checks
     * goodsDetail before opening the dialog.
     */
    AdsPagerAdapter pagerAdapter;
    StagingGoodsDetail goodsDetail;

    void fillData(StagingGoodsDetail stagingGoodsDetail) {
        goodsDetail = stagingGoodsDetail;
        // Clearing first keeps a repeated call from appending a second set of header pages.
        pageViews.clear();
        for (String url : stagingGoodsDetail.getResult().getGoods_detail_imgs()) {
            // Each header image is a freshly inflated drawee. The request resizes decoding to the
            // screen width by 80% of it, matching the pager height set in initView, and enables
            // auto-rotation.
            XAADraweeView draweeView = (XAADraweeView) LayoutInflater.from(this).inflate(R.layout.view_head_image, null);
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url))
                    .setResizeOptions(new ResizeOptions(Tools.getScreenSize(this).x, (int) (Tools.getScreenSize(this).x * 0.8)))
                    .setAutoRotateEnabled(true).build();
            // Passing the view's old controller lets Fresco reuse it; the gray placeholder shows
            // until the image arrives.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setOldController(draweeView.getController())
                    .setImageRequest(request).build();
            GenericDraweeHierarchyBuilder builder = new GenericDraweeHierarchyBuilder(draweeView.getResources());
            builder.setPlaceholderImage(getResources().getDrawable(R.drawable.gray_place_bg));
            draweeView.setHierarchy(builder.build());
            draweeView.setController(controller);
            pageViews.add(draweeView);
        }
        pagerAdapter = new AdsPagerAdapter(pageViews);
        amgdViewpager.setAdapter(pagerAdapter);
        // Selecting a page moves the indicator; setupCount and updatePosition(0) below make the
        // indicator start in step with the first page.
        amgdViewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                amgdViewpagerIndicator.updatePosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        amgdViewpagerIndicator.setupCount(pageViews.size());
        amgdViewpagerIndicator.updatePosition(0);

        amgdTvTitle.setText(stagingGoodsDetail.getResult().getGoods_name());

        // Parsing failures, including a null string, fall back to 0 so the plain-price branch
        // runs. For example, "89.00" gives 89 and shows the active price with the label and the
        // original price. An empty string or "abc" shows goods_price as the current price and
        // hides the coupon, the original price and the divider.
        double active_goods_price = 0;
        try {
            active_goods_price = Double.parseDouble(stagingGoodsDetail.getResult().getActive_goods_price());
        } catch (Exception e) {
            e.printStackTrace();
            active_goods_price = 0;
        }
        if (active_goods_price > 0) {
            amgdLayoutOriginalPrice.setVisibility(View.VISIBLE);
            amgdtvCoupon.setVisibility(View.VISIBLE);
            amgdtvCoupon.setText(stagingGoodsDetail.getResult().getActive_goods_label());
            amgdTvCurrentPrice.setText("¥" + stagingGoodsDetail.getResult().getActive_goods_price());
            // The original price is shown without the ¥ prefix that the current price gets.
            amgdTvOriginalPrice.setText(stagingGoodsDetail.getResult().getGoods_price());
        } else {
            amgdtvCoupon.setVisibility(View.GONE);
            amgdLayoutOriginalPrice.setVisibility(View.GONE);
            amgdViewSplteLine.setVisibility(View.GONE);
            amgdTvCurrentPrice.setText("¥" + stagingGoodsDetail.getResult().getGoods_price());
        }
        // The monthly and staging price texts are hidden each time data is filled, whatever the
        // response contains.
        amgdTvStagingMonthPrice.setVisibility(View.GONE);
        // Same badge rule as onResume, except that single-digit counts here use the normal
        // red-point drawable.
        if (AccountHandler.getInstance().getShoppingCartCount() > 0) {
            if(AccountHandler.getInstance().getShoppingCartCount() > 9){
                amgdTvShoppingCartNumber.setBackgroundResource(R.drawable.shape_mall_red_point_multiple_bg);
            }else{
                amgdTvShoppingCartNumber.setBackgroundResource(R.drawable.ic_red_point_bg_normal);
            }
            amgdTvShoppingCartNumber.setVisibility(View.VISIBLE);
            amgdTvShoppingCartNumber.setText(AccountHandler.getInstance().getShoppingCartCount() + "");
        } else {
            amgdTvShoppingCartNumber.setVisibility(View.GONE);
        }

        amgdTvStagingPrice.setVisibility(View.GONE);

        // Description images are appended after any children already in the container, one
        // inflated view per URL, each sized by getHeightFromUrl.
        for (int i = 0; i < stagingGoodsDetail.getResult().getGoods_desc_imgs().size(); i++) {
            View view = generateDescImage(stagingGoodsDetail.getResult().getGoods_desc_imgs().get(i));
            amgdLayoutDescImage.addView(view);
        }
    }

    /**
     * Inflates a view that holds a deep-zoom image and a drawee, both sized to the URL's aspect at
     * full screen width. The scale view is given a local file. When no cached file exists yet, the
     * drawee downloads the image. Once Fresco reports the final image, the main disk cache is
     * queried again with the URL string as key, and the file found there goes to the scale view.
     */
    View generateDescImage(String url) {
        View descView = LayoutInflater.from(this).inflate(R.layout.layout_single_deep_zoom_picture, null);
        final SubsamplingScaleImageView descImageView = (SubsamplingScaleImageView) descView.findViewById(R.id.lsdzp_ssiv);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) descImageView.getLayoutParams();
        params.height = getHeightFromUrl(url);
        descImageView.setLayoutParams(params);

        final XAADraweeView draweeView = (XAADraweeView) descView.findViewById(R.id.lsdzp_draweeview);
        RelativeLayout.LayoutParams draweeParams = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
        draweeParams.height = getHeightFromUrl(url);
        draweeView.setLayoutParams(draweeParams);

        // Use the disk-cached file directly when present, otherwise load it through Fresco first
        FileBinaryResource cachedResource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(Uri.parse(url).toString()));
        File cachedFile = cachedResource != null ? cachedResource.getFile() : null;
        if (cachedFile != null && cachedFile.exists()) {
            descImageView.setImage(ImageSource.uri(Uri.fromFile(cachedFile)));
        } else {
            BaseControllerListener controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                    super.onFinalImageSet(id, imageInfo, animatable);
                    FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(Uri.parse(url).toString()));
                    // If the lookup after loading still finds no cached resource, the scale view
                    // is left without an image.
                    if (resource != null) {
                        descImageView.setImage(ImageSource.uri(Uri.fromFile(resource.getFile())));
                    }
                }
            };
            // This drawee load is what fills the disk cache that the listener then reads.
            draweeView.setController(Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setUri(Uri.parse(url)).build());
        }
        return descView;
    }

    /**
     * Reads the width and height query parameters and scales them to screen width with integer
     * math, multiplying before dividing. With screen width 1080 and ...?width=750&height=1500,
     * 1500*1080/750 = 2160. A missing or non-numeric parameter, or width=0 (division by zero), is
     * caught and yields the screen width, which gives a square.
     */
    public int getHeightFromUrl(String url) {
        int[] r = new int[2];
        r[0] = Tools.getScreenSize(this).x;
        try {
            Uri uri = Uri.parse(url);
            String w = uri.getQueryParameter("width");
            String h = uri.getQueryParameter("height");
            int width = Integer.parseInt(w);
            r[1] = Integer.parseInt(h) * r[0] / width;
        } catch (Exception e) {
            r[1] = r[0];
        }
        return r[1];
    }

    @Override
    public void onClick(View v) {
        // Add-to-cart opens the dialog with buyMode 1 and staging buy with buyMode 2; the cart
        // area launches the shopping cart screen.
        switch (v.getId()) {
            case R.id.amgd_layout_shopping_cart:
                startActivity(ShoppingCartActivity.buildIntent(this));
                break;
            case R.id.amgd_tv_add_to_shopping_cart:
                selectGoodsParams(1);
                break;
            case R.id.amgd_layout_staging_buy:
                selectGoodsParams(2);
                break;
        }
    }

    /**
     * Does nothing until the detail request has succeeded. On dismiss, the badge is shown or
     * hidden from the shared cart count and its text is updated. Its background stays as last set
     * by onResume or fillData.
     */
    void selectGoodsParams(int buyMode) {
        if (goodsDetail != null) {
            StagingGoodsBuyDialog dialog = new StagingGoodsBuyDialog(this, buyMode, goodsDetail);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (AccountHandler.getInstance().getShoppingCartCount() > 0) {
                        amgdTvShoppingCartNumber.setVisibility(View.VISIBLE);
                        amgdTvShoppingCartNumber.setText(AccountHandler.getInstance().getShoppingCartCount() + "");
                    } else {
                        amgdTvShoppingCartNumber.setVisibility(View.GONE);
                    }
                }
            });
            dialog.showBottom();
        }
    }
}
