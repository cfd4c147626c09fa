/*
 * Turns the logged-in user's VIP and certification status codes into permission checks and UI.
 * Instance methods gate an action: if the user is not an active VIP, they show a prompt dialog.
 * Static helpers map status codes, read from the current user or passed as ints or strings, to
 * booleans, drawable ids, labels and view visibility. The two dialogs are built lazily, cached per
 * instance, and their confirm button routes to /sm/vip_kind. String overloads parse with
 * Integer.valueOf and delegate to the int versions; some swallow parse failures and some let them
 * propagate.
 */
package com.lanririo.guimi.ui.sm.smUIUtil;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.view.View;
import android.widget.ImageView;

import com.lanririo.guimi.AccountHandler;
import com.lanririo.guimi.R;
import com.lanririo.guimi.ui.sm.dialog.SmCustomizeDialog;
import com.lanririo.guimi.ui.widget.XAADraweeView;
import com.lanririo.guimi.util.ARoutUtil;

public class SmCertificationUtil {
    /**
     * Used only as the builder context for the two dialogs.
     */
    private Context context;
    /**
     * Shared by both showVipDialog overloads, so whichever overload creates it first fixes its
     * left-button listener and cancel settings for this instance.
     */
    private SmCustomizeDialog vipDialog;
    /**
     * Shared by both showVipExpiredDialog overloads in the same way as vipDialog.
     */
    private SmCustomizeDialog vipExpiredDialog;

    public SmCertificationUtil(Context context){
        this.context = context;
    }

    /**
     * Returns true without any check when the logged-in user's gender is 0. For any other gender
     * it returns true only for VIP type 1; type 2 shows the expired prompt and other types show
     * the join prompt, both returning false.
     */
    public boolean isCanUpdateIdPhoto(){
        boolean isCanUpdateIdPhoto = true;

        if (AccountHandler.getInstance().getLoginUser().getGender() != 0){
            if (isSmVipExpired()) { // 2 vip过期
                showVipExpiredDialog();
                isCanUpdateIdPhoto = false;
            } else if(!isSmVip()){ // 0 没开通 1 vip已开通
                showVipDialog();
                isCanUpdateIdPhoto = false;
            }
        }
        return isCanUpdateIdPhoto;
    }

    /**
     * Returns true only when the VIP type is 1; in every other case a prompt is shown and false is
     * returned, so callers just stop on false.
     */
    public boolean checkVipPermmision() {
        boolean isHasPermmision = false;
        if (!isSmVip()) {
            showVipDialog();
        } else if (isSmVipExpired()) {
            showVipExpiredDialog();
        } else {
            isHasPermmision = true;
        }

        return isHasPermmision;
    }

    /**
     * Same result as checkVipPermmision(), but if this call creates the dialog, it gets the given
     * left-button listener and cannot be cancelled.
     */
    public boolean checkVipPermmision(SmCustomizeDialog.OnLeftBtnClickListener l) {
        boolean isHasPermmision = false;
        if (!isSmVip()) {
            showVipDialog(l);
        } else if (isSmVipExpired()) {
            showVipExpiredDialog(l);
        } else {
            isHasPermmision = true;
        }

        return isHasPermmision;
    }

    private static void openPreCertification() {
        ARoutUtil.navigate("/sm/pre_certification");
    }

    /**
     * Built once per instance; outside-touch cancel is set to false before every show, even on a
     * dialog first built by the listener overload.
     */
    private void showVipDialog() {
        if (vipDialog == null) {
            vipDialog = new SmCustomizeDialog.Builder(context)
                    .content("尚未开通会员功能，无法进行相关的操作。开通会员，获取更多权益。")
                    .title("会员专属")
                    .leftBtnStr("取消")
                    .rightBtnStr("确认")
                    .rightBtnClickListener(() -> ARoutUtil.navigate("/sm/vip_kind"))
                    .build();
        }
        vipDialog.setCanceledOnTouchOutside(false);
        vipDialog.show();
    }

    /**
     * Sets the left listener and disables both outside-touch and back-press cancel, but only while
     * building; an already cached dialog is shown as it was built.
     */
    private void showVipDialog(SmCustomizeDialog.OnLeftBtnClickListener l) {
        if (vipDialog == null) {
            vipDialog = new SmCustomizeDialog.Builder(context)
                    .content("尚未开通会员功能，无法进行相关的操作。开通会员，获取更多权益。")
                    .title("会员专属")
                    .leftBtnStr("取消")
                    .leftBtnClickListener(l)
                    .rightBtnStr("确认")
                    .rightBtnClickListener(() -> ARoutUtil.navigate("/sm/vip_kind"))
                    .build();
            vipDialog.setCanceledOnTouchOutside(false);
            vipDialog.setCancelable(false);
        }
        vipDialog.show();
    }

    /**
     * Same build-once rule as showVipDialog(l): the listener and cancel settings apply only when
     * this call creates the dialog.
     */
    private void showVipExpiredDialog(SmCustomizeDialog.OnLeftBtnClickListener l) {
        if(vipExpiredDialog == null) {
            vipExpiredDialog = new SmCustomizeDialog.Builder(context)
                    .content("会员已过期，无法进行相关的操作。开通会员，获取更多权益。")
                    .title("会员已过期")
                    .leftBtnStr("取消")
                    .rightBtnStr("确认")
                    .rightBtnClickListener(() -> ARoutUtil.navigate("/sm/vip_kind"))
                    .leftBtnClickListener(l)
                    .build();
            vipExpiredDialog.setCanceledOnTouchOutside(false);
            vipExpiredDialog.setCancelable(false);
        }
        vipExpiredDialog.show();
    }

    /**
     * Expired prompt without a left-button listener; outside-touch cancel is reset to false before
     * each show.
     */
    private void showVipExpiredDialog() {
        if (vipExpiredDialog == null) {
            vipExpiredDialog = new SmCustomizeDialog.Builder(context)
                    .content("会员已过期，无法进行相关的操作。开通会员，获取更多权益。")
                    .title("会员已过期")
                    .leftBtnStr("取消")
                    .rightBtnStr("确认")
                    .rightBtnClickListener(() -> ARoutUtil.navigate("/sm/vip_kind"))
                    .build();
        }
        vipExpiredDialog.setCanceledOnTouchOutside(false);
        vipExpiredDialog.show();
    }

    /**
     * 认证已经通过
     * 2 是已认证
     *
     * @return 如果认证已经通过返回true, 否则返回false
     */
    public static boolean isCertifyPass() {
        // Reads the logged-in user on every call and dereferences getLoginUser() directly, so a
        // user must be logged in.
        return AccountHandler.getInstance().getLoginUser().getCertificteStatue() == 2;
    }

    /**
     * 用户的证件照认证是否已经通过
     * 2 是已认证
     *
     * @return 如果认证已经通过返回true, 否则返回false
     */
    public static boolean isUserCertifyPass(int certificteStatue) {
        // Checks a status code the caller already holds instead of reading the logged-in user.
        return certificteStatue == 2;
    }


    /**
     * 认证尚未通过
     * 0 未认证    3 认证未通过
     *
     * @return 如果认证尚未通过返回true, 否则返回false
     */
    public static boolean isCertifyNotPass() {
        // Statuses other than 0, 2 and 3 make both this and isCertifyPass() false, so the two are
        // not exact opposites.
        return AccountHandler.getInstance().getLoginUser().getCertificteStatue() == 0 ||
                AccountHandler.getInstance().getLoginUser().getCertificteStatue() == 3;
    }


    /**
     * Integer.valueOf throws NumberFormatException for null or non-numeric text and nothing here
     * catches it; "02" parses to 2 and returns true.
     */
    public static boolean isUserCertifyPass(String certificteStatue) {
        return isUserCertifyPass(Integer.valueOf(certificteStatue));
    }

    /**
     * 是否是VIP
     *
     * @return 如果是vip返回true, 否则返回false
     *
     * 0 没开通
     * 1 vip已开通
     * 2 vip过期
     */
    public static boolean isSmVip(){
        // Only type 1 counts, so an expired VIP (type 2) gets false here.
        return AccountHandler.getInstance().getLoginUser().getSmVipType() == 1;
    }

    /**
     * vip是否过期
     *
     * @return 如果vip过期返回true，否则返回false
     *
     * 0 没开通
     * 1 vip已开通
     * 2 vip过期
     */
    private static boolean isSmVipExpired() {
        // Private, so outside code tests expiry only through isUserSmVipExpired(int) with a type
        // it already has.
        return AccountHandler.getInstance().getLoginUser().getSmVipType() == 2;
    }

    /**
     * 判断用户vip是否过期
     */
    public static boolean isUserSmVipExpired(int smVipType){
        return smVipType == 2;
    }

    /**
     * 用户的参加的认证已经通过
     * 2 是已认证
     *
     * @return 如果认证已经通过返回true, 否则返回false
     */
    public static boolean isUserInfoCertifyPass(int infoCeritficationStatu) {
        return infoCeritficationStatu == 2;
    }

    /**
     * 用户的参加的认证已经通过
     * 2 是已认证
     *
     * @return 如果认证已经通过返回true, 否则返回false
     */
    public static boolean isUserInfoCertifyPass(String infoCeritficationStatue) {
        // Like the other String overload, null or non-numeric text throws NumberFormatException to
        // the caller.
        return isUserInfoCertifyPass(Integer.valueOf(infoCeritficationStatue));
    }

    /**
     * 判断用户是否是VIP
     *
     * @param smVipType int 0 不是vip; 1 是vip; 2 vip已经过期
     */
    public static boolean isUerInfoVip(int smVipType) {
        return smVipType == 1;
    }


    /**
     * 设置vip的标识, 如果是vip显示vip的头像框,否则去处
     *
     * @param smVipType     是否是vip
     */
    public static void setSmVip(XAADraweeView xaaDraweeView, int smVipType) {
        // Type 1 turns the VIP frame on and type 2 the expired mark on, each branch setting only
        // that one flag; any other type turns both off.
        if (isUerInfoVip(smVipType)) {
            xaaDraweeView.setVipAvatar(true);
        } else if (isUserSmVipExpired(smVipType)) {
            xaaDraweeView.setVipExpired(true);
        } else {
            xaaDraweeView.setVipAvatar(false);
            xaaDraweeView.setVipExpired(false);
        }
    }

    /**
     * 设置vip的标识, 如果是vip显示vip的头像框,否则去处
     *
     * @param smVipType     是否是vip
     */
    public static void setSmVip(XAADraweeView xaaDraweeView, String smVipType) {
        // An unparsable string leaves the view unchanged because the exception is swallowed.
        try {
            setSmVip(xaaDraweeView, Integer.valueOf(smVipType));
        } catch (Exception e) {
        }
    }

    /**
     * 获取User介绍中我的标签中SM的标签图片资源
     *
     * @param userTag 用户类型
     *
     * @return userTag 为null或者不是数字 返回0
     */
    public static int getSmTagResId(String userTag) {
        // Starts at 0 so null or non-numeric text gives 0 instead of a drawable; "1" gives
        // sm_ic_tag_m and "x" gives 0, while the int overload never returns 0.
        int result = 0;
        try {
            result = getSmTagResId(Integer.valueOf(userTag));
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取User介绍中我的标签中SM的标签图片资源
     * 获取用户的标注图标, s m s&m的标注
     *
     * @param userTag 用户类型
     */
    public static int getSmTagResId(int userTag) {
        int resId;
        // 0 maps to the S tag and 1 to the M tag; 2 and every other value, negatives included,
        // fall through to the S&M tag.
        switch (userTag) {
            case 0:
                resId = R.drawable.sm_ic_tag_s;
                break;
            case 1:
                resId = R.drawable.sm_ic_tag_m;
                break;
            case 2:
            default:
                resId = R.drawable.sm_ic_tag_s_and_m;
                break;
        }

        return resId;
    }

    public static int getGenderResId(int gender) {
        int resId;

        // Only gender 1 gets the man tag; 0, 2 and any other value get the women tag.
        if (gender == 1) {
            resId = R.drawable.sm_ic_tag_man;
        } else {
            resId = R.drawable.sm_ic_tag_women;
        }

        return resId;
    }


    /**
     * 根据不同的id返回对应的资源文件中的图片id
     */

    public static int getAppellationImage(String appellationId) {
        // 0 means no image, both for unparsable text and for ids the int overload leaves unmapped.
        int resId = 0;
        try {
           resId = getAppellationImage(Integer.valueOf(appellationId));
        } catch (Exception e) {
        }

        return resId;
    }

    public static int getAppellationImage(int appellationId)
    {
        int appellationResId = 0;

        // Maps ids 1 to 5 and 11 to 15 to badge drawables; 6 to 10 and all other ids stay 0, so
        // callers must treat 0 as no image.
        switch (appellationId)
        {
            case 1:
                appellationResId = R.drawable.sm_ic_zj;

            break;
            case 2:
                appellationResId = R.drawable.sm_ic_bj;

                break;
            case 3:
                appellationResId = R.drawable.sm_ic_hj;

                break;
            case 4:
                appellationResId = R.drawable.sm_ic_gj;

                break;
            case 5:
                appellationResId = R.drawable.sm_ic_king;

                break;
            case 11:
                appellationResId = R.drawable.sm_ic_cai_ren;

                break;
            case 12:
                appellationResId = R.drawable.sm_ic_gui_ren;

                break;
            case 13:
                appellationResId = R.drawable.sm_ic_bing_fei;

                break;
            case 14:
                appellationResId = R.drawable.sm_ic_gui_fei;

                break;
            case 15:
                appellationResId = R.drawable.sm_ic_huanghou;

                break;
        }

        return appellationResId;
    }

    /**
     * 设置用户的vip图标, 类型无法解析时隐藏图标
     *
     * @param vipImg     vip图标对应的ImageView
     * @param vipType    vip类型 0:未开通 1:vip 2:已过期
     */
    public static void setVipImg(ImageView vipImg, String vipType) {
        // Any parse failure, including null, hides the icon rather than leaving the previous one
        // visible.
        try {
            setVipImg(vipImg, Integer.valueOf(vipType));
        } catch (Exception e) {
            vipImg.setVisibility(View.GONE);
        }
    }

    /**
     * 设置用户的vip图标
     *
     * @param vipImg  vip图标对应的ImageView
     * @param vipType vip类型 0:未开通 1:vip 2:已过期
     */
    public static void setVipImg(ImageView vipImg, int vipType) {
        // Case order does not matter here: only 1 and 2 show the icon, 2 also greyed out, and
        // every other value hides it.
        switch (vipType) {
            default:
                vipImg.setVisibility(View.GONE);
                break;
            case 1:
                vipImg.setVisibility(View.VISIBLE);
                vipImg.setImageResource(R.drawable.sm_ic_vip);
                break;
            case 2:
                vipImg.setVisibility(View.VISIBLE);
                avatarGray(vipImg);
                vipImg.setImageResource(R.drawable.sm_ic_vip);
                break;
        }
    }

    private static void avatarGray(ImageView img) {
        // Saturation 0 makes the matrix a greyscale conversion, so the icon keeps its shape but
        // loses colour; the filter stays on the ImageView until another is set.
        ColorMatrix cm = new ColorMatrix();
        cm.setSaturation(0);
        img.setColorFilter(new ColorMatrixColorFilter(cm));
    }

    /**
     * 获取SM描述
     */
    public static String getSMDescription(int type)
    {
        // 0 gives "S", 1 gives "M", and 2 or any other value gives "S&M", matching the mapping in
        // getSmTagResId(int).
        String description = "S&M";
        switch (type) {
            case 0:
                description = "S";
                break;
            case 1:
                description = "M";
                break;
            case 2:
            default:
                description = "S&M";
                break;
        }
        return description;
    }

    public static void setCeritificationStutaVisibleStatu(View certificationView, int ceritificationStatu)
    {
        // Only status 2 shows the view; every other status uses GONE, so the view takes no layout
        // space.
        if (ceritificationStatu == 2) {
            certificationView.setVisibility(View.VISIBLE);
        } else {
            certificationView.setVisibility(View.GONE);
        }
    }

    public static void setCeritificationStutaVisibleStatu(View certificationView, String ceritificationStutaS)
    {
        // An unparsable string leaves the view's visibility as it was.
        try{
            int ceritificationStatu = Integer.valueOf(ceritificationStutaS);
            setCeritificationStutaVisibleStatu(certificationView, ceritificationStatu);
        }catch (Exception e){
        }
    }
}
