/*
 * Registers the screens of group "ly" into the map the caller passes. Each key is a path under
 * /ly/, and its RouteMeta names an activity class, the same path and the group name. The method
 * only calls put and keeps no state of its own, so the caller decides when the group is loaded.
 * Calling it twice just overwrites each key with an equal entry.
 */
package com.alibaba.android.arouter.routes;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;

import java.util.Map;

/**
 * The route table of group "ly": each @Route(path = "/ly/...") screen, as ARouter's annotation
 * processor lays it out. GuimiApplication hands it to ARouter.
 */
public class ARouter$$Group$$ly implements IRouteGroup {
  @Override
  public void loadInto(Map<String, RouteMeta> atlas) {
    // Each key must stay identical to the path inside its RouteMeta. Every entry passes null for
    // the parameter types and the same two numbers, -1 and Integer.MIN_VALUE.
    atlas.put("/ly/group_create", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.CreateGroupActivity.class, "/ly/group_create", "ly", null, -1, -2147483648));
    atlas.put("/ly/group_info", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.LyGroupInfoActivity.class, "/ly/group_info", "ly", null, -1, -2147483648));
    atlas.put("/ly/group_perfect_info", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.PerfectGroupInfoActivity.class, "/ly/group_perfect_info", "ly", null, -1, -2147483648));
    atlas.put("/ly/group_profile", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.LyGroupProfileActivity.class, "/ly/group_profile", "ly", null, -1, -2147483648));
    // This target lives in the ui package, not in ui.sm like the rest of the group.
    atlas.put("/ly/group_profile_modify", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.LyGroupProfileModifyActivity.class, "/ly/group_profile_modify", "ly", null, -1, -2147483648));
    atlas.put("/ly/group_profile_modify_class", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.LyModifyGroupSortActivity.class, "/ly/group_profile_modify_class", "ly", null, -1, -2147483648));
    atlas.put("/ly/group_profile_modify_header", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.LyModifyGroupHeaderActivity.class, "/ly/group_profile_modify_header", "ly", null, -1, -2147483648));
    atlas.put("/ly/group_search", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.LyGroupSearchActivity.class, "/ly/group_search", "ly", null, -1, -2147483648));
    atlas.put("/ly/group_tag", RouteMeta.build(RouteType.ACTIVITY, com.lanririo.guimi.ui.sm.LyGroupTagActivity.class, "/ly/group_tag", "ly", null, -1, -2147483648));
  }
}
