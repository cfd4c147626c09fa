/*
 * Feeds a photo list through the IRecyclerViewIntermediary contract: the adapter given to
 * setAdapter asks it for counts, items, holders and bindings, and it answers from the photoInfos
 * list. Binding sets each photo cell to itemWidth, with a height taken from a size parsed out of
 * the photo URL or, failing that, from a random height ratio kept per position. It then loads the
 * image through Fresco at that size. The same binding makes taps on the photo or the name open the
 * user's profile, and sends taps on the follow control through a chain of checks to a follow
 * request. GuanZhuHandler handles the reply by updating the list entry and notifying the adapter,
 * so setAdapter must be called before a follow reply can arrive.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.GuimiApplication;
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.sm.smUIUtil.SmCertificationUtil;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.ui.widget.adapter.recycleViewEndlessAdapter.IRecyclerViewIntermediary;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.ToastUtil;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.vo.IdPhotoInfo;
import com.lanririo.guimi.vo.NicknameRemarkManager;
import com.lanririo.guimi.vo.Userinfo;

import cz.msebera.android.httpclient.Header;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class IdPhotoIntermediary implements IRecyclerViewIntermediary{
    /**
     * Receives the redraw notice after a successful follow; stays null until setAdapter is called.
     */
    private RecyclerView.Adapter adapter;
    private Map<Integer, Point> sizeCache = new Hashtable<Integer, Point>();
    private final Random random;
    /**
     * Height ratios keyed by position. The field is static, so every instance shares them, and a
     * position gets the same random ratio each time it is bound.
     */
    private static final SparseArray<Double> ratioCache = new SparseArray<Double>();
    public Context context;
    /**
     * Target width in pixels for every photo cell; all heights are derived from it.
     */
    public int itemWidth;
    /**
     * Backing data; successful follow replies change its entries in place.
     */
    public List<IdPhotoInfo> photoInfos;
    private UserProcessor userProcessor;

    public void setAdapter(RecyclerView.Adapter adapter) {
        this.adapter = adapter;
    }

    public IdPhotoIntermediary(Context context, List photoInfos, int itemWidth) {
        this.context = context;
        this.photoInfos = photoInfos;
        this.itemWidth = itemWidth;
        random = new Random();
        userProcessor = new UserProcessor(context);
    }

    @Override
    public int getItemCount() {
        return photoInfos.size();
    }

    @Override
    public Object getItem(int position) {
        return photoInfos.get(position);
    }

    @Override
    public RecyclerView.ViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.list_item_id_photo, parent, false);
        return new ViewHolder(view,context);
    }

    @Override
    public void populateViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindContentView((ViewHolder) holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows report one fixed view type, which matches getViewHolder building the same
        // layout for every row.
        return 7898 ;
    }

    /**
     * The listeners capture the final position. Rebinding a recycled holder replaces them, so a
     * tap always refers to the row that was bound last.
     */
    private void bindContentView(ViewHolder holder, final int position) {
        // Taps on the photo and on the name both open UserInfoActivity with this row's Userinfo as
        // the extra.
        holder.photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.extraUserInfo, photoInfos.get(position).userinfo);
                context.startActivity(intent);
            }
        });

        holder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.extraUserInfo, photoInfos.get(position).userinfo);
                context.startActivity(intent);
            }
        });

        holder.favouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order. An incomplete own profile first prompts for completion.
                // A row belonging to the logged-in user (same non-empty aiaiNum) shows a toast. An
                // already-followed user (isFollow 1) shows a toast. A blocked user (isBlock 1)
                // shows a dialog. Only a row that passes all four sends the follow request.
                if (!AccountHandler.getInstance().isInfoComplete()) {
                    AccountHandler.getInstance().checkInfoComplete(context);
                } else if (StringUtils.isNotEmpty(photoInfos.get(position).userinfo.getAiaiNum())
                        && photoInfos.get(position).userinfo.getAiaiNum().equals(AccountHandler.getInstance().getLoginUser().getAiaiNum())) {
                    // The cast requires context to be an Activity.
                    Utils.showToastOnUiThread((Activity) context, GuimiApplication.getInstance().getString(
                            R.string.id_you_cant_follow_youself));
                } else{
                   if (photoInfos.get(position).userinfo.getIsFollow() == 1) {
                        Toast.makeText(context,GuimiApplication
                               .getInstance().getString(
                                               R.string.id_cant_focus_on_yourself),
                               Toast.LENGTH_SHORT).show();
                   } else {
                       if( photoInfos.get(position).userinfo.getIsBlock()==1){
                           new ComDialog(context, "", GuimiApplication.getInstance().getString(R.string.dialog_you_must_remove_the_one_from_blacklist_before_follow),1,false)
                                   .show();
                       }else {
                           // The handler keeps this position so the reply updates this row's
                           // entry.
                           userProcessor.followUser(new GuanZhuHandler(position),AccountHandler.getInstance().getAccessToken(),
                                   photoInfos.get(position).userinfo.getAiaiNum());
                       }
                   }


                }
            }
        });

        resetImageSize(holder.photoView, position);
        Userinfo userinfo = photoInfos.get(position).userinfo;
        // The icon is shown only for VIP users and hidden otherwise.
        if (SmCertificationUtil.isUerInfoVip(photoInfos.get(position).userinfo.getIsVip())) {
            holder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            holder.vipIcon.setVisibility(View.GONE);
        }
        holder.nameText.setText(NicknameRemarkManager.getInstance().getRemarkName(userinfo.getAiaiNum(), userinfo.getNickName()));
        holder.favouriteNumText.setText(Tools.formatCount(photoInfos.get(position).userinfo.getFollowNum()) + "粉丝");
        // isFollow 1 shows the followed label and icon; any other value shows the follow prompt.
        if (photoInfos.get(position).userinfo.getIsFollow() == 1) {
            Drawable drawable= holder.favouriteText.getResources().getDrawable(R.drawable.sm_ic_has_attention);
            // setCompoundDrawables draws nothing until bounds are set, so the bounds are set to
            // the drawable's minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.favouriteText.setText("已关注");
            holder.favouriteText.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable= holder.favouriteText.getResources().getDrawable(R.drawable.sm_ic_attention_flag);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.favouriteText.setText("关注");
            holder.favouriteText.setCompoundDrawables(drawable, null, null, null);
        }

    }

    /**
     * Sets the cell's layout size and then starts the image load decoded at that same size.
     */
    private void resetImageSize(XAADraweeView draweeView, int position) {
        Point point = null;
        // When the URL gives a nonzero width and height, the height is scaled to keep the aspect
        // ratio. For example, a 600×800 source with itemWidth 300 gives ratio 0.5 and height 400.
        if ((point = Tools.parseSizeFromUrl(photoInfos.get(position).photoSrc))
                .x != 0 && point.y != 0) {
            int originalWidth = point.x;
            int originalHeight = point.y;
            double ratio = itemWidth / (double) originalWidth;
            int newHeight = (int) (originalHeight * ratio);
            point = new Point(itemWidth, newHeight);
        } else {
            // Otherwise the height is itemWidth times the cached ratio for this position, e.g. 300
            // × 1.2 = 360.
            point = new Point(itemWidth, (int) (itemWidth * getPositionRatio(position)));
        }
        // The cast requires the photo view to sit directly in a RelativeLayout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) draweeView.getLayoutParams();
        if (position==1){
            LogUtils.debug("IdPhotoAdapter","position为：-----------"+position+"  Ratio为:"+getPositionRatio(position));
        }
        layoutParams.width = point.x;
        layoutParams.height = point.y;
        draweeView.setLayoutParams(layoutParams);
        // ResizeOptions makes Fresco decode close to the cell size rather than the full image.
        // Auto-rotate applies the image's orientation metadata.
        ImageRequest request= ImageRequestBuilder.newBuilderWithSource(Uri.parse(photoInfos.get(position).photoSrc))
                .setResizeOptions(new ResizeOptions(point.x,point.y))
                .setAutoRotateEnabled(true)
                .build();
        // Passing the old controller lets Fresco reuse it when a view is recycled.
        draweeView.setController(Fresco.newDraweeControllerBuilder()
                                   .setOldController(draweeView.getController())
                                   .setImageRequest(request)
                                   .build());


    }
    /**
     * Returns the stored ratio for a position, creating and storing one on first use.
     */
    private double getPositionRatio(int position) {
        double ratio = ratioCache.get(position, 0.0);
        // 0.0 is the "absent" default. Generated ratios are at least 1.0, so a stored value never
        // collides with it.
        if (ratio == 0) {
            ratio = getRandomHeightRatio();
            ratioCache.append(position, ratio);
        }
        return ratio;
    }

    private double getRandomHeightRatio() {
        // nextDouble is in [0, 1) and halving gives [0, 0.5), so ratios fall in [1.0, 1.5) and
        // fallback cells are always at least as tall as they are wide.
        return (random.nextDouble() / 2) + 1;
    }

    /**
     * Looks up the row's views once per inflated layout. It gives the photo a top-rounded Fresco
     * hierarchy built from a background drawable.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        public ViewHolder(View v ,Context context) {
            super(v);
            photoView = (XAADraweeView) v.findViewById(R.id.liip_photo);
            favouriteLayout = (LinearLayout) v.findViewById(R.id.liip_favourite_layout);
            favouriteText = (TextView) v.findViewById(R.id.liip_img_favourite);
            favouriteNumText = (TextView) v.findViewById(R.id.liip_favourite_num);
            vipIcon = (ImageView) v.findViewById(R.id.liip_img_vip);
            nameText = (TextView) v.findViewById(R.id.liip_name_tv);
            nameLayout = v.findViewById(R.id.liip_name_layout);
            photoView.setHierarchy(FrescoUtils.createTopRoundedHierarchy(context, R.drawable.shape_feeds_list_zan_bg));
        }

        XAADraweeView photoView;
        LinearLayout favouriteLayout;
        View nameLayout;
        TextView favouriteText;
        TextView favouriteNumText;
        ImageView vipIcon;
        TextView nameText;
    }

    /**
     * Reply handler for one follow request, tied to the list position given at construction.
     */
    class GuanZhuHandler extends JsonHttpResponseHandler {

        int position;

        public GuanZhuHandler(int position) {
            this.position = position;
        }

        @Override
        public void onSuccess(int statusCode, Header[] headerArray, JSONObject response) {
            try {
                // Only ret 0 together with a result field counts as success. A non-zero or missing
                // ret shows errormsg when one is present.
                if (response.has("ret")&&response.getInt("ret") == 0) {
                    if (response.has("result")) {
                        if (response.has("ret")&&response.getInt("ret") == 0) {
                            if (response.has("result")) {
                                //粉丝加一，修改关注状态
                                photoInfos.get(position).userinfo.setFollowNum((Integer.parseInt(photoInfos.get(position).userinfo.getFollowNum())+1)+"");
                                photoInfos.get(position).userinfo.setIsFollow(1);
                                // The adapter is notified at position + 1, one past the list
                                // index.
                                adapter.notifyItemChanged(position+1);
                                // The tip appears once per logged-in account. The flag key is the
                                // account number followed by attention_tip, and it is set right
                                // after the toast.
                                if(!PrefUtils.getBoolean(AccountHandler.getInstance().getLoginUser().getAiaiNum()+"attention_tip",false)){
                                    ToastUtil.showToast(context, context.getString(R.string.attention_success_tip));
                                    PrefUtils.putBoolean(AccountHandler.getInstance().getLoginUser().getAiaiNum()+"attention_tip",true);
                                }
                            }
                        }else if (response.has("errormsg")) {
                            ToastUtil.showToast(context,response.getString("errormsg"));
                        }
                    }
                } else {
                    if (response.has("errormsg")) {
                        Utils.showToastOnUiThread((Activity)context, response.getString("errormsg"));
                    }
                }
            }catch (Exception e){
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
            // Shows the HTTP status code, then passes the failure on to the base handler.
            Toast.makeText(context, "Error StatusCode:" + statusCode, Toast.LENGTH_SHORT).show();
            super.onFailure(statusCode, headers, responseString, throwable);
        }
    }

}
