/*
 * Registers the screens of group "sm" into the caller's map, one put per path under /sm/. Each
 * RouteMeta pairs an activity class with that path and the group name. The method holds no state,
 * and the order of the puts does not matter because every key is distinct. A key already in the
 * map is replaced.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The route table of group "sm": each @Route(path = "/sm/...") screen, as ARouter's annotation
 * processor lays it out. GuimiApplication hands it to ARouter.
 */
public class ARouter$$Group$$sm implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // As in every entry, no parameter types are declared (null) and the two trailing numbers are
    // the same fixed pair. Change a path only together with its key, since lookup goes by the key.
    atlas.put("/sm/delete_video", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmDeleteMyVideoActivity.class, "/sm/delete_video", "sm", null, -1, -2147483648));
    atlas.put("/sm/extract", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmExtractActivity.class, "/sm/extract", "sm", null, -1, -2147483648));
    atlas.put("/sm/insufficient_balance", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmCallInsufficientBalanceActivity.class, "/sm/insufficient_balance", "sm", null, -1, -2147483648));
    atlas.put("/sm/invite", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmInviteActivity.class, "/sm/invite", "sm", null, -1, -2147483648));
    atlas.put("/sm/login", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmLoginActivity.class, "/sm/login", "sm", null, -1, -2147483648));
    atlas.put("/sm/modify_person_info", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmModifyPersonInfoActivity.class, "/sm/modify_person_info", "sm", null, -1, -2147483648));
    atlas.put("/sm/my_video", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmMyVideoActivity.class, "/sm/my_video", "sm", null, -1, -2147483648));
    atlas.put("/sm/perfect_information", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmPerfectInformationActivity.class, "/sm/perfect_information", "sm", null, -1, -2147483648));
    // This target is in ui.sm.widget, as is start_certification, so a search of ui.sm alone misses
    // both.
    atlas.put("/sm/post_feed", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.widget.SmPostFeedActivity.class, "/sm/post_feed", "sm", null, -1, -2147483648));
    // The path says pre_certification while the class is SmPerCertificationActivity, so a text
    // search by the path will not find the class.
    atlas.put("/sm/pre_certification", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmPerCertificationActivity.class, "/sm/pre_certification", "sm", null, -1, -2147483648));
    atlas.put("/sm/register", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmRegisterActivity.class, "/sm/register", "sm", null, -1, -2147483648));
    atlas.put("/sm/start_certification", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.widget.SmStartCertificationActivity.class, "/sm/start_certification", "sm", null, -1, -2147483648));
    atlas.put("/sm/video_list_play", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmVideoListPlayActivity.class, "/sm/video_list_play", "sm", null, -1, -2147483648));
    // Likewise video_play maps to SmVedioPlayActivity as spelled. video_list_play is a different
    // screen, SmVideoListPlayActivity.
    atlas.put("/sm/video_play", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmVedioPlayActivity.class, "/sm/video_play", "sm", null, -1, -2147483648));
    atlas.put("/sm/vip_kind", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmVipKindActivity.class, "/sm/vip_kind", "sm", null, -1, -2147483648));
    atlas.put("/sm/voice_setting", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.SmVoiceSettingActivity.class, "/sm/voice_setting", "sm", null, -1, -2147483648));
  }
}
