/*
 * Backs a list of photo cards, each showing a photo, the owner's nickname, a VIP badge, a follow
 * count and a follow icon. getView reuses holders and bindContentView fills them. resetImageSize
 * sizes the photo to the fixed column width, taking the height from a size parsed from the URL or
 * else from a cached random ratio. Tapping the photo or the name opens UserInfoActivity. Tapping
 * follow runs several checks before calling UserProcessor.followUser, whose GuanZhuHandler bumps
 * the count and marks the user followed on success, then refreshes the list.
 */
package com.lanririo.guimi.ui.widget.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.lanririo.guimi.R;
import com.lanririo.guimi.processor.impl.UserProcessor;
import com.lanririo.guimi.ui.UserInfoActivity;
import com.lanririo.guimi.ui.widget.ComDialog;
import com.lanririo.guimi.ui.widget.GuideDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.FrescoUtils;
import com.lanririo.guimi.util.LogUtils;
import com.lanririo.guimi.util.PrefUtils;
import com.lanririo.guimi.util.StringUtils;
import com.lanririo.guimi.util.Tools;
import com.lanririo.guimi.util.Utils;
import com.lanririo.guimi.util.VipUtils;
import com.lanririo.guimi.vo.IdPhotoInfo;

import cz.msebera.android.httpclient.Header;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class IdPhotoAdapter extends BaseAdapter {
    /**
     * Static, so a ratio chosen for a position is shared by every adapter instance and kept for
     * the life of the process.
     */
    private static final SparseArray<Double> ratioCache = new SparseArray<Double>();
    private final Random random;
    private Map<Integer, Point> pointCache=new Hashtable<Integer, Point>();
    public Context context;
    public List<IdPhotoInfo> photos;
    public int width;
    private UserProcessor userProcessor;

    /**
     * The list is raw-typed but is read as IdPhotoInfo everywhere; width is the pixel width that
     * every photo is given.
     */
    public IdPhotoAdapter(Context context, List photos, int width){
        this.context = context;
        this.photos = photos;
        this.width = width;
        random = new Random();
        userProcessor=new UserProcessor(context);
    }

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int i) {
        return photos.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        if(convertView == null){
             convertView = LayoutInflater.from(context).inflate(R.layout.list_item_id_photo, viewGroup, false);
             holder = new ViewHolder(convertView, context);
             convertView.setTag(holder);
        }else{
             holder = (ViewHolder)convertView.getTag();
        }
        bindContentView(holder, i);
        return convertView;
    }
    /**
     * Listeners are reattached on every bind so a recycled view always acts on its current
     * position.
     */
    private void bindContentView(final ViewHolder holder, final int position) {
        holder.photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.extraUserInfo,photos.get(position).userinfo);
                context.startActivity(intent);
            }
        });
        holder.nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, UserInfoActivity.class);
                intent.putExtra(UserInfoActivity.extraUserInfo,photos.get(position).userinfo);
                context.startActivity(intent);
            }
        });
        holder.favouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An incomplete profile is sent to the completion check first and nothing else
                // happens on that tap.
                if(!AccountHandler.getInstance().isInfoComplete()){
                    AccountHandler.getInstance().checkInfoComplete(context);
                }else{
                 // The user's own card (same AiaiNum as the logged-in user) cannot be followed.
                 if(StringUtils.isNotEmpty(photos.get(position).userinfo.getAiaiNum())
                         && photos.get(position).userinfo.getAiaiNum().equals(AccountHandler.getInstance().getLoginUser().getAiaiNum())){

                     Utils.showToastOnUiThread((Activity) context, context.getString(R.string.you_cant_follow_youself));
                 }else{
                     // The very first follow tap only stores the "has_attention" flag and shows a
                     // guide dialog; the request is sent from the next tap on.
                     if (Boolean.valueOf(PrefUtils.getBoolean("has_attention", false))) {

                         if (photos.get(position).userinfo.getIsFollow() == 1) {
                             Toast.makeText(context, R.string.you_already_followed_this_one, Toast.LENGTH_SHORT).show();
                         } else {
                             // A followed user only gets a toast, and a blocked user gets a dialog
                             // asking to unblock first; only the remaining cases send the follow
                             // request.
                             if (photos.get(position).userinfo.getIsBlock() == 1) {
                                 new ComDialog(context, "", context.getString(R.string.you_must_remove_the_one_from_blacklist_before_follow), 1, false).show();
                             } else {
                                 userProcessor.followUser(new GuanZhuHandler(position), AccountHandler.getInstance().getAccessToken(), photos.get(position).userinfo.getAiaiNum());

                             }

                         }
                     } else {
                         PrefUtils.putBoolean("has_attention", true);
                         String tip = holder.favouriteIcon.getContext().getString(R.string.follow_tip);
                         new GuideDialog(context, tip).show();

                     }}}
            }
        });
        resetImageSize(holder.photo, position);
        VipUtils.setVipIcon(photos.get(position).userinfo.getIsVip(), photos.get(position).userinfo.getGender(), holder.vipIcon);
        holder.nameText.setText(photos.get(position).userinfo.getNickName());
        holder.favouriteNum.setText(Tools.formatCount(photos.get(position).userinfo.getFollowNum()));
        // The icon reflects isFollow, so the refresh after a successful follow switches it to the
        // selected image.
        if(photos.get(position).userinfo.getIsFollow()==1){
            holder.favouriteIcon.setImageResource(R.drawable.user_icon_faverite_selected_new);
        }else{
            holder.favouriteIcon.setImageResource(R.drawable.user_icon_faverite_normal_new);
        }
    }
    /**
     * With a parsed size, height keeps the aspect ratio: width 300 and a 600x800 photo give scale
     * 0.5 and height 400. If either dimension is 0, height is width times a ratio in [1.0, 1.5),
     * e.g. 300 × 1.25 = 375.
     */
    public void resetImageSize(XAADraweeView photo, final int position) {
        int mHeight;
        Point size = Tools.parseSizeFromUrl(photos.get(position).photoSrc);
        if(size.x==0||size.y==0){
             mHeight = (int) (width * getPositionRatio(position));
        }else{
                 double scale=(double) width/(double)size.x;
                 mHeight= (int) (size.y*scale);
        }
        int mWidth = width;
        // Assumes the photo's parent is a RelativeLayout; the params object is edited in place and
        // set again so the new size is applied.
        RelativeLayout.LayoutParams photoParam = (RelativeLayout.LayoutParams) photo.getLayoutParams();
        if(1==position){
            LogUtils.debug("IdPhotoAdapter","position为："+"-----------"+position+"  Ratio为:"+getPositionRatio(position));
        }
        photoParam.width=mWidth;
        photoParam.height = mHeight;
        photo.setLayoutParams(photoParam);
        // Resize options decode the image at the displayed size instead of full resolution, and
        // auto-rotate follows the image's orientation data.
        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(Uri.parse(photos.get(position).photoSrc))
                .setResizeOptions(new ResizeOptions(mWidth, mHeight)).setAutoRotateEnabled(true)
                .build();
        // Passing the old controller lets Fresco reuse it when a recycled view is rebound.
        PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder().setOldController(photo.getController()).setImageRequest(imageRequest);
        photo.setController(controller.build());
    }
    private double getPositionRatio(final int position) {
        // 0.0 marks "not cached"; generated ratios are at least 1.0, so a stored value is never
        // mistaken for a miss.
        double ratio = ratioCache.get(position, 0.0);
        if (ratio  == 0) {
            ratio = getRandomHeightRatio();
            ratioCache.append(position, ratio);
        }
        return ratio;
    }
    private double getRandomHeightRatio() {
        // nextDouble is in [0, 1), so halving and adding 1 gives a ratio in [1.0, 1.5).
        return (random.nextDouble() / 2.0) + 1; // height will be 1.0 - 1.5
    }
    static class ViewHolder {
        XAADraweeView photo; // 照片
        LinearLayout favouriteLayout; // 关注部分
       ImageView favouriteIcon; // 关注图标
        TextView favouriteNum; // 关注数量
        XAADraweeView vipIcon;//会员标记;
        TextView nameText;//名字
        RelativeLayout nameLayout;//昵称部分
        /**
         * Looks up every child once per inflated view and gives the photo rounded top corners and
         * the VIP badge a 3dp radius.
         */
        public ViewHolder(View v, Context context){
            photo = (XAADraweeView) v.findViewById(R.id.liip_photo);
            favouriteLayout = (LinearLayout) v.findViewById(R.id.liip_favourite_layout);
            favouriteIcon = (ImageView) v.findViewById(R.id.liip_img_favourite);
            favouriteNum = (TextView) v.findViewById(R.id.liip_favourite_num);
            vipIcon = (XAADraweeView) v.findViewById(R.id.liip_img_vip);
            nameText = (TextView) v.findViewById(R.id.liip_name_tv);
            nameLayout = (RelativeLayout) v.findViewById(R.id.liip_name_layout);
            photo.setHierarchy(FrescoUtils.createTopRoundedHierarchy(context, R.drawable.shape_feeds_list_zan_bg));
            vipIcon.setHierarchy(FrescoUtils.createHierarchyWithRadiusDp(context, 3));
        }
    }
    /**
     * Holds the position that was tapped, so the response updates that list entry.
     */
    class GuanZhuHandler extends JsonHttpResponseHandler {
        int position;
        public GuanZhuHandler(int position){
            this.position = position;
        }
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // Success requires "ret" equal to 0 and a "result" key; a non-zero "ret" with
                // "errormsg" shows that message as a toast.
                if (response.has("ret") && response.getInt("ret") == 0) {
                    if (response.has("result")) {// 成功

                        if (response.has("ret") && response.getInt("ret") == 0) {

                            if (response.has("result")) {// 成功
                                // The follow count is stored as a string; it is parsed,
                                // incremented (e.g. "12" becomes "13") and stored back. A
                                // non-numeric count throws and is caught below, leaving the entry
                                // unchanged.
                                int count = Integer.parseInt(photos.get(position).userinfo.getFollowNum());
                                photos.get(position).userinfo.setFollowNum((count + 1) + "");
                                photos.get(position).userinfo.setIsFollow(1);
                                // Refreshes the list so the new count and selected icon are drawn.
                                notifyDataSetChanged();
                            }
                        } else {
                            // 失败

                            if (response.has("errormsg")) {
                                String errorMsg = response.getString("errormsg");

                                Utils.showToastOnUiThread((Activity) context, errorMsg);
                            }
                        }


                    }
                } else {
                    // 失败

                    if (response.has("errormsg")) {
                        String errorMsg = response.getString("errormsg");

                        Utils.showToastOnUiThread((Activity) context, errorMsg);
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {

            // HTTP-level failures show only the status code; the superclass handler is still
            // called afterwards.
            Toast.makeText(context, "Error StatusCode:" + statusCode, Toast.LENGTH_SHORT).show();

            super.onFailure(statusCode, headers, responseString, throwable);
        }
    }
}
